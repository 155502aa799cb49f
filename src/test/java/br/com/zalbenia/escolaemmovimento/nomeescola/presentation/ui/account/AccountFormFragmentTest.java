/*
 * Robolectric tests of the account form. Each test signs a user in against a local ApiServer and
 * opens SimpleMenuFragmentActivity on a menu item type. It then fills the two fields, taps Send,
 * and checks the server's stored users, the latest toast and whether the activity finishes. The
 * server is started before every test and stopped after it.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFormFragmentTest {

    private ApiServer api;

    @Before
    public void signIn() throws Exception {
        // Started per test, so each test begins with one stored user whose password is "segredo".
        api = ApiServer.start();
        StartApp.signIn(RuntimeEnvironment.getApplication(), api);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    /**
     * type selects the form. ALTERAR_SENHA reads first as the current password and second as the
     * new one, while CADASTRAR_USUARIO stores second as the new user's email.
     */
    private SimpleMenuFragmentActivity submit(String type, String first, String second) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem(type)));
        SimpleMenuFragmentActivity activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        StartApp.waitForTheMainThread();
        ((EditText) activity.findViewById(R.id.account_form_first)).setText(first);
        ((EditText) activity.findViewById(R.id.account_form_second)).setText(second);
        activity.findViewById(R.id.account_form_send).performClick();
        // The send goes through the server, so the toast and the finish are checked only after
        // this second wait.
        StartApp.waitForTheMainThread();
        return activity;
    }

    @Test
    public void changesThePasswordOnTheServerAndCloses() throws Exception {
        SimpleMenuFragmentActivity activity = submit("ALTERAR_SENHA", "segredo", "novaSenha");

        assertEquals("novaSenha", api.items("users").get(0).getString("password"));
        assertEquals("Senha alterada.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedByTheServerAndShown() throws Exception {
        SimpleMenuFragmentActivity activity = submit("ALTERAR_SENHA", "errada", "novaSenha");

        // The refused change leaves the stored password as it was.
        assertEquals("segredo", api.items("users").get(0).getString("password"));
        assertEquals("Senha atual incorreta.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addsAUserAndRefusesAnEmptyField() throws Exception {
        // The empty field is refused before anything is stored, so the server still holds only the
        // signed-in user.
        SimpleMenuFragmentActivity empty = submit("CADASTRAR_USUARIO", "João", "");
        assertEquals("Preencha todos os campos.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.items("users").size());
        assertFalse(empty.isFinishing());

        SimpleMenuFragmentActivity activity = submit("CADASTRAR_USUARIO", "João Lima", "joao@example.com");
        // The new user is stored at index 1, after the signed-in one.
        assertEquals("joao@example.com", api.items("users").get(1).getString("email"));
        assertEquals("Usuário cadastrado.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
