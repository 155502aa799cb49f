/*
 * Routes a selected menu item to its screen. The configuration type opens the preferences activity
 * directly. Any other type goes to the generic menu fragment activity. When a fragment is given,
 * that activity is started for a result through the fragment. Otherwise it is started with the
 * menu item wrapped in the intent's extras.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.navigation;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences.PreferencesActivity;

import org.parceler.Parcels;

/**
 * Opens the screen of a menu item: the preferences for "CONFIGURACAO", every other type in a
 * SimpleMenuFragmentActivity (for a result when a fragment asks).
 */
public final class MenuActionNavigator {

    /**
     * Request code passed to startForResult, so the calling fragment can recognize the result of a
     * menu screen.
     */
    public static final int REQUEST_MENU_ACTION = 30;

    private MenuActionNavigator() {
    }

    public static void navigate(Activity activity, Fragment fragment, MenuItem menuItem) {
        if ("CONFIGURACAO".equals(menuItem.getFragmentType())) {
            activity.startActivity(new Intent(activity, PreferencesActivity.class));
            return;
        }
        Intent intent = new Intent(activity, SimpleMenuFragmentActivity.class);
        if (fragment != null) {
            SimpleMenuFragmentActivity.startForResult(activity, fragment, intent, menuItem, REQUEST_MENU_ACTION);
        } else {
            // Only this branch puts the item in the intent here; the for-result branch hands the
            // item to startForResult instead.
            intent.putExtra("EXTRA_MENU", Parcels.wrap(menuItem));
            SimpleMenuFragmentActivity.startWithTransition(activity, intent, false);
        }
    }
}
