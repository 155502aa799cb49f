package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf.ShowPdfActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage.ZoomImageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.IntentUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ToolbarController;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * An activity that shows BaseFragments in a container and serves them as their uiHelper:
 * dialogs (all under the tag "DIALOG_MESSAGE"), errors, the keyboard and opening files.
 */
public class BaseActivityFragment extends BaseActivity {

    public static final String DIALOG_TAG = "DIALOG_MESSAGE";

    /**
     * Replaces whatever the container shows, outside the back stack.
     */
    public void showFragment(Fragment fragment, int containerId, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }

    public void addFragment(Fragment fragment, int containerId) {
        addFragment(fragment, containerId, fragment.getClass().getName());
    }

    protected void addFragment(Fragment fragment, int containerId, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    public void pushFragment(BaseFragment fragment, String title) {
        setTitle(title);
        fragment.setTitle(title);
        addFragment(fragment, R.id.main_activity_fragment_container, fragment.getClass().getName());
    }

    /**
     * Screens without a floating button hand none to their fragments.
     */
    public FloatingActionButton getFabForFragment(Fragment fragment) {
        return null;
    }

    protected BaseFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    protected void hideToolbarControls(MenuItem drawerItem, Toolbar toolbar, TabLayout tabLayout, ToolbarController viewController) {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    protected void showToolbarControls(Toolbar toolbar, TabLayout tabLayout) {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current fragment may refuse Back and hears it first. The last fragment of the back
     * stack is not popped into an empty screen: the activity finishes instead.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (!fragment.allowsBackNavigation()) {
                return;
            }
            fragment.onBackPressed();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void navigateBack() {
        onBackPressed();
    }

    public void showDialog(DialogFragment dialog) {
        dismissDialog(DIALOG_TAG);
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    public void dismissDialog(String tag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public void showError(Exception exception) {
        String message = exception == null ? null : exception.getMessage();
        Toast.makeText(this, message == null ? getString(R.string.error_generic) : message, Toast.LENGTH_LONG).show();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Opens an image in the gallery screen; sharedView, when given, is animated into it.
     */
    public void showImage(String url, View sharedView) {
        ZoomImageActivity.launch(new String[] {url}, 0, sharedView, this);
    }

    /**
     * Opens a PDF or other document in the PDF screen.
     */
    public void openDocument(FileDescriptor fileDescriptor) {
        ShowPdfActivity.startShowPdf(this, fileDescriptor);
    }

    /**
     * Hands the file to whichever installed app views its type.
     */
    public void openExternalFile(FileDescriptor fileDescriptor) {
        Uri uri = Uri.parse(fileDescriptor.getFileUrl());
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileDescriptor.getFileUrl());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type);
        if (IntentUtils.canResolve(intent, this)) {
            startActivity(intent);
        } else {
            showError(null);
        }
    }

    public boolean shouldTintMenuIcons() {
        return mUseInverseActionBarColors;
    }

    public int getMenuIconColor() {
        return mUseInverseActionBarColors ? getPrimaryColor() : ContextCompat.getColor(this, R.color.white);
    }

    /**
     * A fragment's form was cleared: the keyboard has nothing left to type into.
     */
    public void onFormReset() {
        hideKeyboard();
    }
}
