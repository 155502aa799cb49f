/*
 * Points ZoomImageActivity's mToolbar at the view with id toolbar after the base binding has
 * filled its own fields, and clears it again on unbind. findRequiredViewAsType throws if the view
 * is missing or of another type.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment_ViewBinding;

import butterknife.internal.Utils;

public class ZoomImageActivity_ViewBinding extends BaseActivityFragment_ViewBinding {
    private ZoomImageActivity target;

    public ZoomImageActivity_ViewBinding(ZoomImageActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ZoomImageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields are, so a second unbind hits the check above and
        // throws.
        this.target = null;

        target.mToolbar = null;

        super.unbind();
    }
}
