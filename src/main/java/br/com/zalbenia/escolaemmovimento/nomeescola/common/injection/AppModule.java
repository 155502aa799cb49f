/*
 * Supplies the objects AppComponent exposes, all built on the application context. The provider
 * methods carry no scope, so each request gets a fresh ApiClient and a fresh SessionPreferences
 * over the same stored session.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.common.injection;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        // Keeps the application context rather than the one passed in, so the module holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    ApiClient provideApiClient() {
        return new ApiClient(context);
    }

    @Provides
    SessionPreferences provideSessionPreferences() {
        return SessionPreferences.getInstance(context);
    }
}
