package br.com.zalbenia.escolaemmovimento.nomeescola.common.injection;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;

import dagger.Component;

/**
 * The application graph; the screens' components depend on it for these objects.
 */
@Component(modules = AppModule.class)
public interface AppComponent {

    Context context();

    ApiClient apiClient();

    SessionPreferences sessionPreferences();
}
