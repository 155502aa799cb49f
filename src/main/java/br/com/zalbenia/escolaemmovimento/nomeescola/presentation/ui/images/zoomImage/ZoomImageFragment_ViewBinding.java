/*
 * Points the fragment's pager and tab strip fields at the views in its inflated layout, and clears
 * both on unbind. findRequiredViewAsType throws if either id is missing or holds a view of another
 * type, so the fragment layout must hold a SwipeAbleViewPager and a TabLayout under these ids.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import android.view.View;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.SwipeAbleViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ZoomImageFragment_ViewBinding implements Unbinder {
    private ZoomImageFragment target;

    public ZoomImageFragment_ViewBinding(ZoomImageFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.zoom_photo_view_pager, "field 'mViewPager'", SwipeAbleViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.zoom_photo_tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        ZoomImageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so calling unbind twice throws
        // IllegalStateException.
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
