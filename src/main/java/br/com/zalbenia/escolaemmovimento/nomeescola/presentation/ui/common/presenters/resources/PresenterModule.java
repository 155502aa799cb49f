package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;

import dagger.Module;
import dagger.Provides;

/**
 * The presenters of the screens that ask for it, made for the given context.
 */
@Module
public class PresenterModule {

    private final Context context;

    public PresenterModule(Context context) {
        this.context = context;
    }

    @Provides
    ResourcesContract.Presenter provideResourcesPresenter(ApiClient apiClient) {
        return new ResourcesPresenter(apiClient);
    }
}
