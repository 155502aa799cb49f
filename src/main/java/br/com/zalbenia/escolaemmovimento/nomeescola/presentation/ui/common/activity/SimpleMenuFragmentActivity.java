/*
 * Hosts a stack of BaseFragment screens built from a MenuItem passed in the launching Intent, and
 * acts as the toolbar, menu and back-button owner for them. onCreate reads the extras, builds the
 * root fragment with FragmentFactory and hands it to pushFragment, which records it on
 * fragmentStack and adds it through addFragment. currentFragment() (the top of fragmentStack)
 * receives forwarded touch events, activity results, permission results and option-menu events,
 * and it decides how back is handled. The flags toolbarHidden and mainActivity are shared by
 * onCreate, the show/hide toolbar overrides and onPrepareOptionsMenu to decide which toolbar items
 * are visible and how the toolbar is coloured.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.navigation.FragmentFactory;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.navigation.MenuActionNavigator;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.gpsTracker.sendPosition.SendPositionFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ToolbarController;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.MenuItemViewBinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.Stack;

import org.parceler.Parcels;

// Activity that hosts a stack of fragments for a menu item
public class SimpleMenuFragmentActivity extends BaseActivityFragment implements FragmentManager.OnBackStackChangedListener,
                                                                                 ToolbarController.ToolbarListener {



    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.main_fab)
    public FloatingActionButton mFab;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout mAppBarLayout;

    /**
     * Unwrapped from the "EXTRA_MENU" extra in onCreate; when null no fragment is created and
     * onPrepareOptionsMenu leaves the menu unchanged.
     */
    private MenuItem menuItem;

    // Toolbar
    private Boolean toolbarHidden;

    /**
     * Read from "EXTRA_IS_MAIN_ACTIVITY"; when true there is no back arrow, showToolbarControls
     * does not re-enable the action bar's home controls, and the account menu items stay visible.
     */
    private Boolean mainActivity;

    /**
     * Set in onCreate and replaced by getMainTitle() for the main activity; onPrepareOptionsMenu
     * puts it back when a SendPositionFragment stops sending.
     */
    private String title;

    // Stack de transações
    private Stack<BaseFragment> fragmentStack;

    /**
     * Defaults to false and is overridden by "EXTRA_HIDE_FAB"; when true getFabForFragment hands
     * fragments null instead of mFab.
     */
    private Boolean hideFab = false;



    /**
     * The extra keeps the requested value even below API 21, where the activity is started without
     * scene options, because onCreate reads only the extra to decide on setupSceneTransition.
     */
    public static void startWithTransition(Activity fromActivity, Intent i, boolean showAnimatedTransition){
        i.putExtra("EXTRA_SHOW_ANIMATED_TRANSITION",showAnimatedTransition);
        if(showAnimatedTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fromActivity.startActivity(i, ActivityOptions.makeSceneTransitionAnimation(fromActivity).toBundle());
        } else {
            fromActivity.startActivity(i);
        }
    }

    /**
     * Always shows the FAB and never animates; when a fragment is given the request is started
     * through it, otherwise through the activity, so the result comes back to whichever started
     * it.
     */
    public static void startForResult(Activity activity,Fragment fragment,Intent i, MenuItem menuItem, int requestCode) {
        i.putExtra("EXTRA_HIDE_FAB", false);
        i.putExtra("EXTRA_MENU", Parcels.wrap(menuItem));
        i.putExtra("EXTRA_SHOW_ANIMATED_TRANSITION", false);        // disable transition when called for result

        if(fragment != null) {
            fragment.startActivityForResult(i, requestCode);
        } else {
            activity.startActivityForResult(i, requestCode);
        }
    }

    /**
     * The null check lets this run against any inflated menu, including a fragment's custom menu
     * that lacks some of these ids.
     */
    private void setMenuItemVisible(Menu menu, int id, boolean visible) {
        if (menu.findItem(id) != null) {
            menu.findItem(id).setVisible(visible);
        }
    }

    /**
     * Toggles the four account entries (config, profile, change password, logoff) as one group.
     */
    private void setMenuItemsVisible(Menu menu, boolean visible) {
        setMenuItemVisible(menu, R.id.action_config, visible);
        setMenuItemVisible(menu, R.id.action_user_profile, visible);
        setMenuItemVisible(menu, R.id.action_change_password, visible);
        setMenuItemVisible(menu, R.id.action_logoff, visible);
    }

    /**
     * Returns true only when a dialog was shown; back then waits for the user, the confirm button
     * pops and cancel leaves the screen as is. A message id of 0 or less means no dialog even if
     * shouldConfirmBack() is true.
     */
    private boolean showBackWarning() {
        BaseFragment fragment = currentFragment();
        if(fragment == null) {
            return false;
        }

        if(fragment.shouldConfirmBack() && fragment.getBackConfirmationMessage() > 0) {
            showConfirmationDialog(fragment.getBackConfirmationMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popFragment();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing to do on cancel
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Lets the top fragment react through onBackStackPop before the base class performs the normal
     * back action.
     */
    private void popFragment() {
        // pop item do backstack
        BaseFragment baseFragment = currentFragment();
        if(baseFragment != null) {
            baseFragment.onBackStackPop();
        }

        // Calling onBackPressed() here instead would re-enter this class's override and repeat the
        // finish and confirmation checks, so the superclass version is named explicitly.
        SimpleMenuFragmentActivity.super.onBackPressed();
        if(fragmentStack.size() > getSupportFragmentManager().getBackStackEntryCount()) {
            fragmentStack.pop();
        }
    }

    /**
     * Empty stack yields null; every forwarding method checks for that before calling the
     * fragment.
     */
    private BaseFragment currentFragment() {
        return fragmentStack.size() > 0 ? fragmentStack.peek() : null;
    }

    @Override
    protected boolean shouldShowBackArrow() {
        return !mainActivity;
    }

    // Hide toolbar controls
    @Override
    protected void hideToolbarControls(android.view.MenuItem drawerItem, Toolbar mToolbar, TabLayout mTabLayout, ToolbarController viewController) {
        // toolbarHidden becomes true only with an action bar; onPrepareOptionsMenu then hides the
        // search and filter items.
        super.hideToolbarControls(drawerItem, mToolbar, mTabLayout, viewController);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            toolbarHidden = true;
        }
    }

    // Show toolbar controls
    @Override
    protected void showToolbarControls(Toolbar mToolbar, TabLayout mTabLayout) {
        super.showToolbarControls(mToolbar, mTabLayout);
        // For the main activity the action bar settings made in onCreate stay as they are.
        if(getSupportActionBar() != null && !mainActivity) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbarHidden = false;
    }

    @Override
    public void pushFragment(BaseFragment fragment, String title) {
        // A null fragment is ignored. The title is stored on the fragment too, so
        // onBackStackChanged() can restore it later, and the class name is used as the tag that
        // it looks up.
        if(fragment != null) {
            fragmentStack.push(fragment);
            setTitle(title);
            fragment.setTitle(title);
            fragment.setMenuVisibility(true);
            addFragment(fragment,R.id.main_activity_fragment_container,fragment.getClass().getName());
        }
    }

    @Override
    public FloatingActionButton getFabForFragment(Fragment fragment) {
        // Callers must cope with null when the launching Intent asked to hide the FAB.
        if(hideFab) {
            return null;
        } else {
            return mFab;
        }
    }

    /*
    Fragment container properties and methods
     */


    // Add fragment to container
    @Override
    protected void addFragment(Fragment fragment, int containerId,String tag) {
        getSupportFragmentManager()
            .beginTransaction()
            .add(containerId,fragment,tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(tag)
            .commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The fragment sees each touch first; its handling does not stop normal dispatch, and the
        // result always comes from super.
        if(currentFragment() != null) {
            currentFragment().onScreenTouched(event);
        }
        return super.dispatchTouchEvent( event );
    }

    // Update fragment title in the stack
    @Override
    public void updateFragmentTitle(String title) {
        // No-op while the stack is empty.
        if(fragmentStack.size() > 0) {
            fragmentStack.peek().updateTitle(title);
        }
    }

    @Override
    public void resetFragmentTitle() {
        // Clears the top fragment's title and re-shows toolbar controls with no tab layout,
        // undoing what the search action hid.
        if(fragmentStack.size() > 0) {
            fragmentStack.peek().updateTitle("");
            showToolbarControls(mToolbar, null);
        }
    }

    /*
    Fragment container callbacks
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the top fragment gets the result, after the superclass has seen it.
        if(currentFragment() != null) {
            currentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Three outcomes: the top fragment may ask to finish the whole activity; otherwise a
     * confirmation dialog may defer the decision; otherwise one entry is popped.
     */
    @Override
    public void onBackPressed() {
        // Caso uma acao seja ativada, lidar
        if(currentFragment() != null && currentFragment().shouldFinishOnBack()) {
            finish();
        } else if(!showBackWarning()) {
            popFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showAnimatedTransition = getIntent().getBooleanExtra("EXTRA_SHOW_ANIMATED_TRANSITION", false);


        // The transition is set up before setContentView, matching the flag passed by
        // startWithTransition or startForResult.
        if(showAnimatedTransition) {
            setupAnimatedTransition();
        }
        setContentView(R.layout.fragment_container_activity);

        // Binding must follow setContentView so the views exist; mFab is used right after.
        ButterKnife.bind(this);
        getActivityComponent().inject(this);

        // Created before pushFragment and before any menu or touch callback relies on
        // currentFragment().
        fragmentStack = new Stack<BaseFragment>();
        toolbarHidden = false;

        if(getIntent() != null && getIntent().getExtras() != null) {
            hideFab = getIntent().getExtras().getBoolean("EXTRA_HIDE_FAB", false);
            menuItem = Parcels.unwrap(getIntent().getExtras().getParcelable("EXTRA_MENU"));

        }

        mFab.setBackgroundTintList(ColorStateList.valueOf(getSecondaryColor()));



        mainActivity = getIntent().getExtras().getBoolean("EXTRA_IS_MAIN_ACTIVITY",false);
        // If menu exists, loading fragments.
        if(menuItem != null) {
            BaseFragment baseFragment = FragmentFactory.create(null, menuItem, getIntent().getExtras());
            // Example: if the fragment shows titles and the menu item's title is empty, the string
            // resource getTitleID() is used; a non-empty title is used directly; if showsTitle()
            // is false the title is "".
            title = baseFragment.showsTitle() ?
                ( TextUtils.isEmpty(menuItem.getTitle()) ? getResources().getString(menuItem.getTitleID()) : menuItem.getTitle() )
                : "";

            // The toolbar is configured before the first push, and pushFragment then sets the same
            // title on the activity.
            setupToolbar(title, mToolbar, showAnimatedTransition);

            pushFragment(baseFragment, title);

            // Listen for back stack changes
            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager().addOnBackStackChangedListener(this);

            // Only the "ESTOU_CHEGANDO" fragment type keeps the screen on, for the lifetime of
            // this window.
            if(menuItem.getFragmentType().equalsIgnoreCase("ESTOU_CHEGANDO")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Se for mainActivity...
            if(mainActivity && getSupportActionBar() != null) {
                // This runs after pushFragment, so the root fragment keeps the menu title while
                // the activity shows getMainTitle().
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                title = getMainTitle();
                setTitle(title);

                mToolbar.setTitleTextAppearance(SimpleMenuFragmentActivity.this, R.style.TextAppearance_Widget_MainGrid_Toolbar_Title);

                // Inverse mode gives a white background with a secondary- or primary-coloured
                // title; otherwise the title is white.
                if(mUseInverseActionBarColors && getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
                    applyInverseToolbarColors();
                    mToolbar.setTitleTextColor(mUseSecondaryColorForToolbar ? getSecondaryColor() : getPrimaryColor());
                } else {
                    mToolbar.setTitleTextColor(ContextCompat.getColor(SimpleMenuFragmentActivity.this, R.color.white));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A fragment with its own menu inflates it; every other fragment gets the shared
        // menu_main_dois layout.
        if(currentFragment() != null && currentFragment().hasCustomMenu()) {
            currentFragment().onCreateOptionsMenu(menu, getMenuInflater());
        } else {
            getMenuInflater().inflate(R.menu.menu_main_dois, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Without a fragment only the superclass handles the item; otherwise the fragment's
        // onOptionsItemSelected(item) runs before the switch for every item.
        if (currentFragment() == null) {
            return super.onOptionsItemSelected(item);
        }

        currentFragment().onOptionsItemSelected(item);
        MenuItem mMenuItem;
        switch (item.getItemId()) {
            // The navigation cases build a MenuItem from a type string and open it through
            // MenuActionNavigator.
            case R.id.action_config:
                mMenuItem = new MenuItem("CONFIGURACAO");
                MenuActionNavigator.navigate(SimpleMenuFragmentActivity.this, null, mMenuItem);
                break;

            case R.id.action_add_user:
                mMenuItem = new MenuItem("CADASTRAR_USUARIO");
                MenuActionNavigator.navigate(SimpleMenuFragmentActivity.this, null, mMenuItem);
                break;

            case R.id.action_user_profile:
                mMenuItem = new MenuItem("MEU_PERFIL");
                MenuActionNavigator.navigate(SimpleMenuFragmentActivity.this, null, mMenuItem);
                break;

            case R.id.action_change_password:
                mMenuItem = new MenuItem("ALTERAR_SENHA");
                MenuActionNavigator.navigate(SimpleMenuFragmentActivity.this, null, mMenuItem);
                break;

            case R.id.action_logoff:
                logoff();
                break;

            case R.id.action_search:
                // Hiding the controls sets toolbarHidden, so the next menu preparation hides
                // search and filters until resetFragmentTitle.
                hideToolbarControls(item, mToolbar, null, getToolbarController());
                break;

            case R.id.action_custom:
                // Opens the first submenu, the same one bound to the custom action view in
                // onPrepareOptionsMenu.
                mMenuItem = menuItem.getSubMenus().get(0);
                MenuActionNavigator.navigate(SimpleMenuFragmentActivity.this, null, mMenuItem);
                break;
        }

        // The superclass sees every item, handled or not, and its value is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cleared on pause and set again in onResume, so toolbar callbacks reach only the resumed
        // activity.
        getToolbarController().setViewController(null);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(menu == null) {
            return super.onPrepareOptionsMenu(null);
        }

        final BaseFragment fragment = currentFragment();
        // Without a fragment or menu item nothing is customised.
        if(fragment == null || menuItem == null) {
            return super.onPrepareOptionsMenu(menu);

        } else if(fragment.hasCustomMenu()) {
            // A fragment with a custom menu prepares it itself; the standard visibility rules
            // below are skipped.
            fragment.onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        }

        // Each item needs both fragment support and a visible toolbar; for example hasSearch()
        // true while toolbarHidden is true leaves search hidden.
        setMenuItemVisible(menu, R.id.action_search, fragment.hasSearch() && !toolbarHidden);
        setMenuItemVisible(menu, R.id.action_filter_calendar, fragment.hasCalendarFilter() && !toolbarHidden);
        setMenuItemVisible(menu, R.id.action_filter_support, fragment.hasSupportFilter() && !toolbarHidden);
        setMenuItemVisible(menu, R.id.action_filter_students, fragment.hasStudentsFilter() && !toolbarHidden); // Filtrar por estudanteds

        // The custom action appears only for non-"MENU_PAI" items with at least one submenu, and
        // it shows that first submenu's image and label.
        if(!menuItem.getFragmentType().equals("MENU_PAI") && menuItem.getSubMenus() != null && menuItem.getSubMenus().size() > 0) {

            final android.view.MenuItem customItem = menu.findItem(R.id.action_custom);
            View actionView = menu.findItem(R.id.action_custom).getActionView();
            ImageView actionButton = actionView.findViewById(R.id.custom_tab_image);
            TextView actionLabel = actionView.findViewById(R.id.custom_tab_label);

            MenuItemViewBinder.bind(menuItem.getSubMenus().get(0), actionButton, actionLabel, this);

            // Taps on the action view are routed through onOptionsItemSelected so they reach the
            // action_custom case.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(customItem);
                }
            });

            menu.findItem(R.id.action_custom).setVisible(true);
        } else {
            menu.findItem(R.id.action_custom).setVisible(false);
        }


        // While a SendPositionFragment is sending, the cancel item shows, the toolbar gets the
        // checked colours and selected title, and the account items hide; otherwise primary
        // colours, the stored title and the account items (main activity only) are restored.
        if (fragment instanceof SendPositionFragment) {
            boolean showCancel = ((SendPositionFragment) fragment).isSendingPosition();
            if (menu.findItem(R.id.action_cancel) != null) {
                menu.findItem(R.id.action_cancel).setVisible(showCancel);

                if (showCancel) {
                    // mostrar botão cancelar
                    int toolbarColor = ContextCompat.getColor(this, R.color.student_class_title_checked);
                    int statusBarColor = ContextCompat.getColor(this, R.color.student_class_status_bar_checked);
                    int selectedTitle = menuItem.getSelectedTitle();

                    applyToolbarColors(toolbarColor, statusBarColor, false, selectedTitle, null);
                    setMenuItemsVisible(menu, false);
                } else {
                    // voltar para o estado original
                    applyToolbarColors(getPrimaryColor(), getPrimaryDarkColor(), !mainActivity, -1, SimpleMenuFragmentActivity.this.title);
                    setMenuItemsVisible(menu, mainActivity);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(currentFragment() != null) {
            // Forwarded only to the top fragment, after the superclass.
            currentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause; registers this activity to receive ToolbarController callbacks.
        getToolbarController().setViewController(SimpleMenuFragmentActivity.this);
    }
    
    @Override
    public void onBackStackChanged() {
        // With no back stack entries there is nothing to read; otherwise the last one is used,
        // e.g. entry 2 of 3 entries.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }

        String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(baseFragment == null) {
            return;
        }
        // Uses the title pushFragment stored on the fragment, so the activity title follows the
        // entry found by tag.
        setTitle(baseFragment.getTitle());
    }
}
