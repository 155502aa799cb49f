/*
 * Supplies one ViewPager page per URL in images and fills the TabLayout tabs with matching
 * thumbnails. Each page comes from a new ImageViewHolder, which inflates the zoomable photo
 * layout, shows a placeholder and spinner, starts an ImageLoader request with itself as listener,
 * and adds its root view to the container. The holder reports zoom changes, and flings at scale
 * 1.0, to the ZoomImageListener. Only the page at initialPosition gets the shared transition name.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;

public class ZoomImageAdapter extends PagerAdapter {
    private String[] images;
    private int initialPosition;
    private ZoomImageAdapter.ZoomImageListener listener;

    public interface ZoomImageListener {
        void onDismiss();
        void onScaleChanged(float newScale);
    }

    /**
     * images is kept as given; getCount and every index lookup read it, so it must not be null.
     */
    public ZoomImageAdapter(String[] imagesUrl, int initialPosition, ZoomImageAdapter.ZoomImageListener listener) {
        this.images = imagesUrl;
        this.initialPosition = initialPosition;
        this.listener = listener;
    }

    /**
     * Reuses the holder stored as the tab's tag when there is one, so a tab only reloads its
     * thumbnail; otherwise it inflates the tab layout, sets it as the custom view and stores a new
     * holder as the tag.
     */
    private void bindTab(String imageUrl, TabLayout.Tab tab, Context context) {
        TabViewHolder holder;

        if (tab.getTag() != null) {
            holder = (TabViewHolder) tab.getTag();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.zoom_image_tab_item, null);
            holder = new TabViewHolder(view);
            tab.setCustomView(view);
            tab.setTag(holder);
        }
        holder.loadThumbnail(imageUrl);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    /**
     * object is the root view createPage returned; removing it from the container ends that page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PhotoView) {
            PhotoView photo = (PhotoView) object;
            photo.setOnScaleChangeListener(null);
            photo.setOnSingleFlingListener(null);
        }
        container.removeView((View) object);
    }

    /**
     * Must run after TabLayout.setupWithViewPager has made one tab per page, since tab i is bound
     * to images[i]; a tab count above images.length would index past the array.
     */
    public void setupTabs(TabLayout tabView) {
        for (int i = 0; i < tabView.getTabCount(); i++) {
            TabLayout.Tab tab = tabView.getTabAt(i);
            bindTab(images[i], tab, tabView.getContext());
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is the root view itself, the same object instantiateItem returned.
        return view == object;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    /**
     * With three URLs and initialPosition 1, only page 1 is passed true and gets the transition
     * name.
     */
    public View createPage(ViewGroup container, int position) {
        return new ImageViewHolder(container.getContext()).bindImage(container, images[position], position == initialPosition);
    }

    /**
     * A new holder is made for each created page and is not cached. It listens to the image load,
     * scale changes and flings for its own page only.
     */
    public class ImageViewHolder implements RequestListener<Drawable>, OnScaleChangedListener, OnSingleFlingListener {
        private View rootView;
        private Context context;

        @BindView(R.id.zoom_image_item_view)
        public PhotoView mPhotoView;

        @BindView(R.id.zoom_image_item_progress_bar)
        public ProgressBar mProgressBar;

        public ImageViewHolder(Context context) {
            this.context = context;
            // Inflated without a parent; bindImage gives the size when it adds the view.
            rootView = LayoutInflater.from(context).inflate(R.layout.zoom_image_item, null);
            ButterKnife.bind(this, rootView);
        }

        public View bindImage(ViewGroup pageContainer, String imageUrl, boolean isInitial) {
            if (isInitial && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPhotoView.setTransitionName(context.getString(R.string.zoom_image_transition_name));
            }

            // Until the load finishes, a centred placeholder icon and the spinner are shown.
            mPhotoView.setImageResource(R.drawable.ic_photo_white_24dp);
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mProgressBar.setVisibility(View.VISIBLE);

            // This holder is the load listener, so the callbacks below hide the spinner on success
            // or failure.
            ImageLoader.loadImage(imageUrl, mPhotoView, false, 0, R.drawable.ic_error_outline_white_48dp, pageContainer.getContext(), this);
            // Match-parent size on both axes is set here because the layout was inflated with no
            // parent.
            pageContainer.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPhotoView.setOnSingleFlingListener(this);
            mPhotoView.setOnScaleChangeListener(this);

            return rootView;
        }

        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            listener.onScaleChanged(mPhotoView.getScale());
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide go on to set the drawable on the view itself.
            mPhotoView.setBackgroundResource(0);
            mProgressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only an unzoomed image, at exactly 1.0, is dismissed by a fling; the fling is
            // reported as consumed either way.
            if (mPhotoView.getScale() == 1.0f) {
                listener.onDismiss();
            }
            return true;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            mProgressBar.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Stored as a tab's tag so bindTab can reuse it.
     */
    public class TabViewHolder {
        @BindView(R.id.tab_item_image_view)
        ImageView mImageTab;

        public TabViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void loadThumbnail(String imageUrl) {
            // The placeholder is reset first so a reused tab does not keep its previous thumbnail
            // while loading; no listener is passed.
            mImageTab.setImageResource(R.drawable.ic_photo_white_24dp);
            ImageLoader.loadImage(imageUrl, mImageTab, true,
                    R.drawable.ic_photo_white_24dp, R.drawable.ic_error_outline_white_48dp, mImageTab.getContext(), null);
        }
    }
}
