/*
 * Binds the fragment's RecyclerView from its inflated layout and clears it again on unbind,
 * holding the fragment only between those two calls.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CreateSupportFragment_ViewBinding implements Unbinder {
    private CreateSupportFragment target;

    public CreateSupportFragment_ViewBinding(CreateSupportFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a RecyclerView, so a layout
        // mismatch fails at bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.create_requisition_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CreateSupportFragment target = this.target;
        // Because target is cleared, a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
