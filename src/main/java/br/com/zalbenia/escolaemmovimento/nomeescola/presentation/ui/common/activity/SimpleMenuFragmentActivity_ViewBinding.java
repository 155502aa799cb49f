/*
 * Binds and releases the three view fields of SimpleMenuFragmentActivity. The constructor lets the
 * base binding run first, then looks up the toolbar, FAB and app bar by id in source with Utils
 * and assigns them to the activity's public fields; unbind nulls them before the base class
 * unbinds its own fields.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SimpleMenuFragmentActivity_ViewBinding extends BaseActivityFragment_ViewBinding {
    private SimpleMenuFragmentActivity target;

    public SimpleMenuFragmentActivity_ViewBinding(SimpleMenuFragmentActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.main_fab, "field 'mFab'", FloatingActionButton.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        SimpleMenuFragmentActivity target = this.target;
        // A second unbind fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFab = null;
        target.mAppBarLayout = null;

        super.unbind();
    }
}
