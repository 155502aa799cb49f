/*
 * Checks under Robolectric that the client preference on the preferences screen is enabled while
 * the signed-in user has the two clients seeded by StartApp.signIn, and disabled once a third
 * client exists. Each test gets a fresh local API server and a signed-in session before it runs,
 * and the server is stopped afterwards.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceFragment;

import br.com.zalbenia.escolaemmovimento.nomeescola.constants.Constants;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolPreferenceFragmentTest {

    private ApiServer api;

    @Before
    public void signIn() throws Exception {
        api = ApiServer.start();
        StartApp.signIn(RuntimeEnvironment.getApplication(), api);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    /**
     * Builds a new PreferencesActivity on every call, so the fragment reads the client list as it
     * is on the server at that moment. The method idles the main thread before reading the
     * preference because the client list arrives from the server.
     */
    private boolean clientPreferenceEnabled() throws Exception {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        StartApp.waitForTheMainThread();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(br.com.zalbenia.escolaemmovimento.galatas.R.id.main_activity_fragment_container);
        return fragment.findPreference(Constants.KEY_CLIENT_PREFERENCE).isEnabled();
    }

    @Test
    public void theClientPreferenceIsEnabledOnlyForExactlyTwoClients() throws Exception {
        assertEquals(true, clientPreferenceEnabled());

        // signIn has already seeded clients 10 and 11, so this third client makes three, and the
        // preference must then be disabled.
        api.seed("users/1/clients", new JSONObject().put("name", "Escola Modelo Sul"));
        assertEquals(false, clientPreferenceEnabled());
    }
}
