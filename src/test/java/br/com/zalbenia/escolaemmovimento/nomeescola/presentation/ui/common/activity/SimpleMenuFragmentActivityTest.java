/*
 * Robolectric tests of SimpleMenuFragmentActivity, each against a fresh local ApiServer with a
 * signed-in user. They check the title, up arrow and toolbar items of a MEU_PERFIL screen, and how
 * pushing a fragment and pressing up walks back. They also cover the main-activity variant, the
 * custom action that opens the first sub-menu, and the settings and log-off items. open() builds
 * its intent through MenuActionNavigator, so the activity reads the same extras the app sends.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.navigation.FragmentFactory;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.navigation.MenuActionNavigator;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences.PreferencesActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleMenuFragmentActivityTest {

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

    /** Opens the menu screen the way MenuActionNavigator does from another screen. */
    private SimpleMenuFragmentActivity open(MenuItem menuItem) {
        // A plain Activity serves as the screen that navigate() starts from; its next started
        // intent is captured rather than launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MenuActionNavigator.navigate(from, null, menuItem);
        Intent intent = shadowOf(from).getNextStartedActivity();
        SimpleMenuFragmentActivity activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        // Runs the main looper's queued tasks, so work posted during setup is done before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheMenuItemsScreenWithItsTitleAndMenuAndGoesBackOnUp() {
        SimpleMenuFragmentActivity activity = open(new MenuItem("MEU_PERFIL"));

        assertEquals("Meu perfil", activity.getTitle().toString());
        assertEquals("Maria Souza", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        // Opened from another screen, so the up arrow shows, unlike the main-activity case below.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Menu menu = activity.mToolbar.getMenu();
        // A plain menu screen shows only settings. The custom action needs sub-menus, and search
        // needs configureSearchView.
        assertTrue(menu.findItem(R.id.action_config).isVisible());
        assertFalse(menu.findItem(R.id.action_custom).isVisible());
        assertFalse(menu.findItem(R.id.action_search).isVisible());

        // Pushes a second fragment with its own title. The first up press pops it, which restores
        // "Meu perfil" and leaves the activity open.
        activity.pushFragment(FragmentFactory.create(activity, new MenuItem("ALTERAR_SENHA"), null), "Alterar senha");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meu perfil", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
        // updateFragmentTitle sets the shown title directly. With only the first fragment left,
        // the next up press finishes the activity.
        activity.updateFragmentTitle("Perfil");
        assertEquals("Perfil", activity.getTitle().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainActivityShowsTheMainTitleWithoutUpArrowAndSearchAfterItsReset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem("MEU_PERFIL")))
                .putExtra("EXTRA_IS_MAIN_ACTIVITY", true);
        // Started directly with EXTRA_IS_MAIN_ACTIVITY, so the app title replaces the item's title
        // and no up arrow shows.
        SimpleMenuFragmentActivity activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Escola", activity.getTitle().toString());
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        ((BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container))
                .configureSearchView(true, true, 0);
        // Opening search, then resetting the title and rebuilding the menu, must leave the search
        // action visible.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        activity.resetFragmentTitle();
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mToolbar.getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void customActionShowsAndOpensTheFirstSubMenu() {
        MenuItem menuItem = new MenuItem("MEU_PERFIL");
        // One sub-menu is enough to show the custom action, which is labelled with that sub-menu's
        // title.
        menuItem.setSubMenus(Collections.singletonList(new MenuItem("ALTERAR_SENHA")));
        SimpleMenuFragmentActivity activity = open(menuItem);

        android.view.MenuItem custom = activity.mToolbar.getMenu().findItem(R.id.action_custom);
        assertTrue(custom.isVisible());
        assertEquals("Alterar senha",
                ((TextView) custom.getActionView().findViewById(R.id.custom_tab_label)).getText().toString());

        // The click starts an activity whose EXTRA_MENU carries the first sub-menu, read back with
        // Parcels.unwrap.
        custom.getActionView().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        MenuItem opened = Parcels.unwrap(next.getParcelableExtra("EXTRA_MENU"));
        assertEquals("ALTERAR_SENHA", opened.getFragmentType());
    }

    @Test
    public void accountItemsOpenPreferencesAndLogOffClearsTheSession() {
        SimpleMenuFragmentActivity activity = open(new MenuItem("MEU_PERFIL"));

        // Settings is checked through the class name of the next started activity, without
        // launching it.
        shadowOf(activity).clickMenuItem(R.id.action_config);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The checks run right after the click, so log-off acts without any confirmation step.
        shadowOf(activity).clickMenuItem(R.id.action_logoff);
        assertNull(SessionPreferences.getInstance(activity).getUser());
        assertTrue(activity.isFinishing());
    }
}
