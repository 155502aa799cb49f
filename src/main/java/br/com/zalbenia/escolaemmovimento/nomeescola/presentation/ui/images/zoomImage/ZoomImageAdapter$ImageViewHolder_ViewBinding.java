/*
 * Fills a page holder's photo view and progress bar from the page's inflated root view, and clears
 * both on unbind. The lookup throws if either id is missing or holds another view type, so the
 * page layout must contain a PhotoView and a ProgressBar under these ids.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.view.View;
import android.widget.ProgressBar;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

public class ZoomImageAdapter$ImageViewHolder_ViewBinding implements Unbinder {
    private ZoomImageAdapter.ImageViewHolder target;

    public ZoomImageAdapter$ImageViewHolder_ViewBinding(ZoomImageAdapter.ImageViewHolder target, View source) {
        this.target = target;

        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.zoom_image_item_view, "field 'mPhotoView'", PhotoView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.zoom_image_item_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ZoomImageAdapter.ImageViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // With target already null, any later unbind throws rather than touching the holder again.
        this.target = null;

        target.mPhotoView = null;
        target.mProgressBar = null;
    }
}
