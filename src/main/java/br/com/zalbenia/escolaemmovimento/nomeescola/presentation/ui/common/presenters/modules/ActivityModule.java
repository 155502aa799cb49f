package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.modules;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * The screen's activity, for what must be made with it.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }
}
