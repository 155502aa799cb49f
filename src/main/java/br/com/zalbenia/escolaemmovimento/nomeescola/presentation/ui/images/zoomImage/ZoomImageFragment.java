/*
 * Shows the images in a swipeable pager with a thumbnail tab strip and a download action.
 * onCreateView reads the URL array and start position from its arguments, wires the adapter,
 * listeners and tabs, sets the page-counter title, and then releases the activity's postponed
 * enter transition. Pages report zoom through onScaleChanged, and the pager reads it back through
 * isImageAtNormalScale, so currentScale is shared between them. Download goes through
 * ZoomImageFragmentPermissionsDispatcher, which runs download once the storage write permission is
 * granted.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.DialogUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ImagePageTransformer;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.SwipeAbleViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ZoomImageFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, ZoomImageAdapter.ZoomImageListener, SwipeAbleViewPager.SwipeListener {
    @BindView(R.id.zoom_photo_view_pager)
    public SwipeAbleViewPager mViewPager;

    @BindView(R.id.zoom_photo_tab_layout)
    public TabLayout mTabLayout;

    private Unbinder unbinder;
    private ZoomImageAdapter adapter;
    private String[] imageUrls;
    /**
     * Zoom of the current page; it is 1.0 after setup, and paging is refused while it is above
     * 1.0.
     */
    private float currentScale;
    /**
     * Pager index the viewer opened on; it decides which back route the activity takes.
     */
    private int initialPosition;

    /**
     * Called only after the pager has its adapter and current item, so the page with the
     * transition name exists. It returns early if the fragment is detached.
     */
    private void startPostponedTransition() {
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().startPostponedEnterTransition();
        } else {
            getActivity().supportStartPostponedEnterTransition();
        }
    }

    /**
     * These argument keys are the fragment's own and differ from the activity's Intent keys;
     * onCreateView reads them back.
     */
    public static ZoomImageFragment newInstance(String[] urls, int position) {
        ZoomImageFragment fragment = new ZoomImageFragment();
        Bundle args = new Bundle();

        args.putInt("EXTRAS_POSITION", position);
        args.putStringArray("EXTRAS_IMAGES_URL", urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.image_zoom_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without arguments nothing is wired, and the postponed transition is never started here.
        if (getArguments() != null) {
            imageUrls = getArguments().getStringArray("EXTRAS_IMAGES_URL");
            initialPosition = getArguments().getInt("EXTRAS_POSITION");
            adapter = new ZoomImageAdapter(imageUrls, initialPosition, this);
            mViewPager.setAdapter(adapter);
            mViewPager.setPageTransformer(true, new ImagePageTransformer());
            mViewPager.setOnSwipeListener(this);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setCurrentItem(initialPosition);
            // When initialPosition is 0 the pager is already on that page and no selection event
            // fires, so the title is set by calling onPageSelected directly; for other positions
            // this repeats the same title.
            onPageSelected(initialPosition);
            mTabLayout.setupWithViewPager(mViewPager);
            // setupWithViewPager creates the tabs from the adapter first; setupTabs then gives
            // each tab its thumbnail.
            adapter.setupTabs(mTabLayout);
            startPostponedTransition();
            currentScale = 1.0f;

            if (imageUrls.length == 1) {
                // With a single image the tab strip is collapsed to zero height.
                mTabLayout.getLayoutParams().height = 0;
            }
        }

        return view;
    }

    @Override
    public void onDismiss() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onScaleChanged(float newScale) {
        currentScale = newScale;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZoomImageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null && inflater != null) {
            inflater.inflate(R.menu.image_zoom_menu, menu);
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStoragePermissionDialog(PermissionRequest callback) {
        DialogUtils.createConfirmationDialog(getActivity(),
                uiHelper.getBoldTypeface(),
                uiHelper.getRegularTypeface(),
                R.string.permission_download_internal_storage,
                R.string.dialog_message_yes,
                R.string.dialog_message_no,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.cancel();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.proceed();
                    }
                }).show();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStoragePermissionError() {
        showToast(R.string.permission_download_internal_storage_error);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStoragePermissionDeniedError() {
        showToast(R.string.permission_download_internal_storage_error);
    }

    /**
     * The activity uses this to choose between a return animation and the default back.
     */
    public boolean isOnInitialPage() {
        return initialPosition == mViewPager.getCurrentItem();
    }

    // Paging is only allowed while the image is not zoomed in.
    @Override
    public boolean isImageAtNormalScale() {
        return currentScale <= 1.0f;
    }

    /**
     * Uses the page showing when the permission is granted. For example, current item 2 downloads
     * imageUrls[2].
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void download() {
        FileDescriptor imageDescriptor = new FileDescriptor(imageUrls[mViewPager.getCurrentItem()]);
        uiHelper.downloadFile(imageDescriptor);
    }

    @Override
    public boolean allowsBackNavigation() {
        return true;
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        super.onMenuItemSelected(item);

        if (item == null) {
            return;
        }

        // Download starts through ZoomImageFragmentPermissionsDispatcher. Permission results are
        // passed back to it in onRequestPermissionsResult.
        if (item.getItemId() == R.id.action_download) {
            ZoomImageFragmentPermissionsDispatcher.downloadWithPermissionCheck(this);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (getActivity() != null) {
            getActivity().setTitle(getResources().getString(R.string.zoom_images_count, position + 1, adapter.getCount()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
