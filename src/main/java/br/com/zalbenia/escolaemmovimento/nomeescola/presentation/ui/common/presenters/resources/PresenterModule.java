/*
 * Dagger module that supplies three presenters. The resources presenter is built from the injected
 * ApiClient. The message-posting and file-search presenters are built from the context passed to
 * the constructor. No provider carries a scope annotation, so each injection request gets a new
 * presenter instance.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileSearchContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.SearchFilesPresenter;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages.PostMessageContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages.PostMessagePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * The presenters of the screens that ask for it, made for the given context.
 */
@Module
public class PresenterModule {

    /**
     * Held for the module's lifetime and shared by the two presenters that take a context.
     */
    private final Context context;

    public PresenterModule(Context context) {
        this.context = context;
    }

    @Provides
    ResourcesContract.Presenter provideResourcesPresenter(ApiClient apiClient) {
        return new ResourcesPresenter(apiClient);
    }

    @Provides
    PostMessageContract.Presenter providePostMessagePresenter() {
        return new PostMessagePresenter(context);
    }

    @Provides
    FileSearchContract.FileSearchPresenter provideFileSearchPresenter() {
        return new SearchFilesPresenter(context);
    }
}
