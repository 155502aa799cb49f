/*
 * Binds the toolbar into ShowPdfActivity on top of the parent binding and fails at bind time if
 * the layout lacks it. unbind clears the field, throws if called twice and releases the parent
 * binding last.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment_ViewBinding;

import butterknife.internal.Utils;

public class ShowPdfActivity_ViewBinding extends BaseActivityFragment_ViewBinding {
    private ShowPdfActivity target;

    public ShowPdfActivity_ViewBinding(ShowPdfActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ShowPdfActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;

        super.unbind();
    }
}
