package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments;

import android.content.Context;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.EscolaApplication;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.dialogs.loading.LoadingDialogFactory;

/**
 * Base of every screen fragment: its host (uiHelper), its title, messages, and the hooks its
 * activity asks about menus, Back and touches.
 */
public class BaseFragment extends Fragment {

    /**
     * The hosting activity, when it is a BaseActivityFragment; set while attached.
     */
    protected BaseActivityFragment uiHelper;

    private String title;

    private boolean searchVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivityFragment) {
            uiHelper = (BaseActivityFragment) context;
        }
    }

    @Override
    public void onDetach() {
        uiHelper = null;
        super.onDetach();
    }

    /**
     * Activities hand their menu items to the fragment through here; subclasses react in
     * onMenuItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onMenuItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    public void onMenuItemSelected(MenuItem item) {
    }

    public AppComponent getApplicationComponent() {
        return ((EscolaApplication) requireActivity().getApplication()).getAppComponent();
    }

    public User getUser() {
        return SessionPreferences.getInstance(requireContext()).getUser();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Changes the title this fragment shows, on the fragment and on its activity.
     */
    public void updateTitle(String title) {
        setTitle(title);
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void showToast(int stringRes) {
        if (getContext() != null) {
            showToast(getString(stringRes));
        }
    }

    public void showMessage(int stringRes) {
        showToast(stringRes);
    }

    /**
     * Shows or hides the loading dialog over the screen.
     */
    public void showProgress(boolean show) {
        if (uiHelper == null) {
            return;
        }
        if (show) {
            uiHelper.showDialog(LoadingDialogFactory.create(getString(R.string.loading), false));
        } else {
            uiHelper.dismissDialog(BaseActivityFragment.DIALOG_TAG);
        }
    }

    public boolean isDetachedFromActivity() {
        return getActivity() == null || isDetached();
    }

    public boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Whether the screen point (x, y) falls inside the view's bounds on screen.
     */
    public boolean isPointInsideView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * Shows or hides the toolbar's search for this fragment (hasSearch()); the menu is rebuilt
     * when refreshMenu is set.
     */
    public void configureSearchView(boolean visible, boolean refreshMenu, int hintRes) {
        searchVisible = visible;
        if (refreshMenu && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void setSearchVisible(boolean visible) {
    }

    /** Every touch on the screen, before the views get it. */
    public void onScreenTouched(MotionEvent event) {
    }

    /** Back was pressed while this fragment is on top and allows it. */
    public void onBackPressed() {
    }

    /** This fragment is about to be popped from its activity's stack. */
    public void onBackStackPop() {
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    public boolean shouldConfirmBack() {
        return false;
    }

    /** The message of the dialog that confirms Back; 0 for none. */
    public int getBackConfirmationMessage() {
        return 0;
    }

    public boolean shouldFinishOnBack() {
        return false;
    }

    public boolean showsTitle() {
        return true;
    }

    public boolean isMainScreen() {
        return false;
    }

    /** Whether the fragment fills the toolbar with its own options menu. */
    public boolean showsOptionsMenu() {
        return false;
    }

    public boolean hasCustomMenu() {
        return showsOptionsMenu();
    }

    public boolean hasSearch() {
        return searchVisible;
    }

    public boolean hasCalendarFilter() {
        return false;
    }

    public boolean hasSupportFilter() {
        return false;
    }

    public boolean hasStudentsFilter() {
        return false;
    }
}
