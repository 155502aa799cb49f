package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.EscolaApplication;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.ActivityComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.DaggerActivityComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.DialogUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.DownloadUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ToolbarController;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics.ImageLoader;

/**
 * Base of every activity: the app's colours and toolbar, its Dagger graph, dialogs, downloads and
 * log off.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * White toolbar with a coloured title instead of a coloured toolbar with a white title.
     */
    protected boolean mUseInverseActionBarColors;

    /**
     * In inverse mode, the title takes the secondary colour instead of the primary one.
     */
    protected boolean mUseSecondaryColorForToolbar;

    private final ToolbarController toolbarController = new ToolbarController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUseInverseActionBarColors = getResources().getBoolean(R.bool.use_inverse_actionbar_colors);
        mUseSecondaryColorForToolbar = getResources().getBoolean(R.bool.use_secondary_color_for_toolbar);
    }

    public AppComponent getAppComponent() {
        return ((EscolaApplication) getApplication()).getAppComponent();
    }

    public ActivityComponent getActivityComponent() {
        return DaggerActivityComponent.builder().appComponent(getAppComponent()).build();
    }

    public int getPrimaryColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    public int getPrimaryDarkColor() {
        return ContextCompat.getColor(this, R.color.colorPrimaryDark);
    }

    public int getSecondaryColor() {
        return ContextCompat.getColor(this, R.color.colorAccent);
    }

    public String getMainTitle() {
        return getString(R.string.main_title);
    }

    public ToolbarController getToolbarController() {
        return toolbarController;
    }

    protected boolean shouldShowBackArrow() {
        return true;
    }

    /**
     * Makes the toolbar the action bar, with the title and, unless shouldShowBackArrow() says
     * otherwise, the Up arrow. The animated transition itself is set up before the content view
     * (setupAnimatedTransition), so the toolbar needs nothing more for it.
     */
    public void setupToolbar(String title, Toolbar toolbar, boolean showAnimatedTransition) {
        setSupportActionBar(toolbar);
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean backArrow = shouldShowBackArrow();
            actionBar.setDisplayHomeAsUpEnabled(backArrow);
            actionBar.setHomeButtonEnabled(backArrow);
        }
    }

    /**
     * The Up arrow goes back as the Back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for window content transitions; must run before setContentView.
     */
    public void setupAnimatedTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
        }
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Colours the toolbar and the status bar, shows or hides the Up arrow and sets the title
     * from titleRes, or from title when titleRes is -1 and title is not null.
     */
    public void applyToolbarColors(int toolbarColor, int statusBarColor, boolean backArrow, int titleRes, String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(toolbarColor));
            actionBar.setDisplayHomeAsUpEnabled(backArrow);
        }
        setStatusBarColor(statusBarColor);
        if (titleRes != -1) {
            setTitle(titleRes);
        } else if (title != null) {
            setTitle(title);
        }
    }

    /**
     * On the white toolbar the icons take the primary colour and the status bar the dark one.
     */
    public void applyInverseToolbarColors() {
        setStatusBarColor(getPrimaryDarkColor());
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            ImageLoader.tint(toolbar.getNavigationIcon(), getPrimaryColor());
            ImageLoader.tint(toolbar.getOverflowIcon(), getPrimaryColor());
        }
    }

    /**
     * Shows a yes/no dialog; confirm runs on yes, cancel on no.
     */
    public void showConfirmationDialog(int msgRes, View.OnClickListener confirm, View.OnClickListener cancel) {
        showConfirmationDialog(getString(msgRes), confirm, cancel);
    }

    public void showConfirmationDialog(CharSequence message, View.OnClickListener confirm, View.OnClickListener cancel) {
        DialogUtils.createConfirmationDialog(this, getBoldTypeface(), getRegularTypeface(), message,
                R.string.dialog_message_yes, R.string.dialog_message_no, cancel, confirm).show();
    }

    public Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Hands the file to the system's DownloadManager, saved under Downloads with its own name.
     */
    public void downloadFile(FileDescriptor fileDescriptor) {
        DownloadUtils.enqueueDownload(fileDescriptor, (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE),
                getPackageManager(), true, true, true, null);
    }

    /**
     * Signs the user out and closes the app's screens.
     */
    public void logoff() {
        SessionPreferences.getInstance(this).clear();
        finishAffinity();
    }
}
