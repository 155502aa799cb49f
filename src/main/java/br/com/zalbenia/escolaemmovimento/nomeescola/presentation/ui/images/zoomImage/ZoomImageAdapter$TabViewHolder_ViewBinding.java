/*
 * Fills a tab holder's thumbnail ImageView from the tab's custom view and clears it on unbind. A
 * missing or mistyped tab_item_image_view makes the lookup throw, and a second unbind throws
 * IllegalStateException.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.view.View;
import android.widget.ImageView;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZoomImageAdapter$TabViewHolder_ViewBinding implements Unbinder {
    private ZoomImageAdapter.TabViewHolder target;

    public ZoomImageAdapter$TabViewHolder_ViewBinding(ZoomImageAdapter.TabViewHolder target, View source) {
        this.target = target;

        target.mImageTab = Utils.findRequiredViewAsType(source, R.id.tab_item_image_view, "field 'mImageTab'", ImageView.class);
    }

    @Override
    public void unbind() {
        ZoomImageAdapter.TabViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImageTab = null;
    }
}
