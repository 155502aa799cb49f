/*
 * Creates the app's Dagger graph once per process from an AppModule built on this application.
 * Screens and services reach the context, ApiClient and SessionPreferences through
 * getAppComponent.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola;

import android.app.Application;

import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppModule;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.DaggerAppComponent;

/**
 * Builds the application-wide Dagger graph that every screen's component depends on.
 */
public class EscolaApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, which Android runs before any activity or service of the process, so
        // callers of getAppComponent find it already set.
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
