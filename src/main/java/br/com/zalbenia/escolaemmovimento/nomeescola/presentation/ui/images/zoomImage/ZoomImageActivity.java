/*
 * Hosts a full-screen, paged image viewer. launch puts an array of image URLs and a start index
 * into the Intent, optionally with a shared-element scene animation. onCreate postpones the enter
 * transition, builds a ZoomImageFragment from those extras and shows it, and that fragment resumes
 * the transition once its pager is ready. Menu creation, item selection and back presses are
 * forwarded to the fragment assigned in onCreate.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ZoomImageActivity extends BaseActivityFragment {
    private ZoomImageFragment fragment;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    /**
     * The transition name is set on sharedElement here, and the same string is given to the viewer
     * page at position, which is how the framework pairs the two views for the animation. Below
     * Lollipop, or with a null sharedElement, the activity starts without options and so without
     * the animation.
     */
    public static void launch(String[] urls, int position, View sharedElement, Activity activity) {
        Intent mIntent = new Intent(activity, ZoomImageActivity.class);
        mIntent.putExtra("EXTRA_FILE_DESCRIPTOR", urls);
        mIntent.putExtra("EXTRA_POSITION", position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedElement != null) {
            String transitionName = activity.getResources().getString(R.string.zoom_image_transition_name);
            sharedElement.setTransitionName(transitionName);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, transitionName);
            activity.startActivity(mIntent, compat.toBundle());
        } else {
            activity.startActivity(mIntent);
        }
    }

    /**
     * Holds the enter animation until the fragment calls startPostponedEnterTransition after the
     * pager has its adapter and current page; otherwise the animation could run before the target
     * view exists.
     */
    private void postponeSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        } else {
            supportPostponeEnterTransition();
        }
    }

    /**
     * The title starts empty; the fragment's onPageSelected later sets it to a page counter. The
     * black action bar and status bar match the viewer background.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.black)));
        }
        setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
    }

    @Override
    public void onBackPressed() {
        // Only the page the viewer opened on carries the shared transition name, so only from that
        // page does back take the supportFinishAfterTransition() route. Other pages use the default handling.
        if (fragment.isOnInitialPage()) {
            supportFinishAfterTransition();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Postponed first, before the layout and fragment are created, so the pause covers all of
        // their setup.
        postponeSharedElementTransition();
        setContentView(R.layout.image_zoom_activity);
        // Fills mToolbar, which setupToolbar needs.
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            // Reads the two extras under the same keys launch wrote them with.
            fragment = ZoomImageFragment.newInstance(getIntent().getExtras().getStringArray("EXTRA_FILE_DESCRIPTOR"),
                    getIntent().getExtras().getInt("EXTRA_POSITION"));
            showFragment(fragment, R.id.main_activity_fragment_container, ZoomImageFragment.class.getSimpleName());
        }
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment inflates the download item into this menu.
        fragment.onCreateOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow always takes the supportFinishAfterTransition() route, whatever page is showing.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        // Other items, such as the download action, go to the fragment before the base handling.
        fragment.onMenuItemSelected(item);
        return super.onOptionsItemSelected(item);
    }
}
