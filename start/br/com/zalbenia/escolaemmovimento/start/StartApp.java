/*
 * The start command: runs the app under Robolectric (its host). It starts the API stand-in,
 * signs a user in as the login would, opens SimpleMenuFragmentActivity as the main activity for
 * the menu type given with -Dmenu (default ENVIAR_MENSAGEM; -Dsubmenu adds a first sub-menu) and
 * prints what the screen shows: its title, its texts and its menu items.
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmenu=MEU_PERFIL
 */
package br.com.zalbenia.escolaemmovimento.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Besides the runnable start test, the class serves the other tests: they call signIn and
 * waitForTheMainThread on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so a failing screen build still releases it.
        ApiServer api = ApiServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            signIn(app, api);
            MenuItem menuItem = new MenuItem(System.getProperty("menu", "ENVIAR_MENSAGEM"));
            String submenu = System.getProperty("submenu", "");
            // An empty submenu property means no sub-menu is set.
            if (!submenu.isEmpty()) {
                menuItem.setSubMenus(Collections.singletonList(new MenuItem(submenu)));
            }
            Intent intent = new Intent(app, SimpleMenuFragmentActivity.class)
                    .putExtra("EXTRA_MENU", Parcels.wrap(menuItem))
                    .putExtra("EXTRA_IS_MAIN_ACTIVITY", true);
            // A NOVO_ATENDIMENTO screen also needs a deliver channel. This one uses client ids 10
            // and 11, the clients seeded below by signIn.
            if (menuItem.getFragmentType().equals("NOVO_ATENDIMENTO")) {
                intent.putExtra("EXTRA_DELIVER_CHANNEL",
                        Parcels.wrap(new DeliverChannel(5, "Secretaria", "Escola Modelo", Arrays.asList(10, 11))));
            }
            Activity activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
            // The wait comes before printing so that texts loaded from the server are on screen.
            waitForTheMainThread();
            print(activity);
        } finally {
            api.stop();
        }
    }

    /** The signed-in user, as the login leaves it, and the server the app talks to. */
    public static void signIn(Context context, ApiServer api) throws Exception {
        // Seeds user 1 and exactly two clients, 10 and 11. Tests depend on these values: the user
        // id, the client count of two and the ids matching the channels they build.
        api.seed("users", new JSONObject().put("id", 1).put("name", "Maria Souza")
                .put("email", "maria.souza@example.com").put("password", "segredo"));
        api.seed("users/1/clients", new JSONObject().put("id", 10).put("name", "Escola Modelo"));
        api.seed("users/1/clients", new JSONObject().put("id", 11).put("name", "Escola Modelo Norte"));
        // commit() writes synchronously, so the base URL is stored before any activity built
        // afterwards reads it.
        context.getSharedPreferences(ApiClient.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, api.getBaseUrl()).commit();
        // The session user's id 1 matches the seeded user, so requests made for that user reach
        // the seeded data.
        SessionPreferences.getInstance(context).setUser(new User(1, "Maria Souza", "maria.souza@example.com"));
    }

    /**
     * Waits a fixed 100 rounds of idling and 20 ms sleeps, about 2 s in all, with no exit
     * condition. Callers therefore pay the full wait even when data arrives early.
     */
    public static void waitForTheMainThread() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Prints the view texts first and then the visible toolbar items. The menu part is skipped
     * when the layout has no R.id.toolbar.
     */
    static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Texts:");
        printTexts(activity.getWindow().getDecorView());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            System.out.println("Menu:");
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println("  [" + menu.getItem(i).getTitle() + "]");
                }
            }
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree from the
        // printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as is. An empty EditText with a hint prints as "____
            // (hint)", while other empty text views print nothing.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  ____ (" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
