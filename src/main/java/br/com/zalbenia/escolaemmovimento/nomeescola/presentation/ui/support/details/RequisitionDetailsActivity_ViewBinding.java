/*
 * Binds the toolbar on top of the parent class's bindings. On unbind it clears the toolbar first,
 * then lets the parent clear its own fields.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment_ViewBinding;

import butterknife.internal.Utils;

public class RequisitionDetailsActivity_ViewBinding extends BaseActivityFragment_ViewBinding {
  private RequisitionDetailsActivity target;

  public RequisitionDetailsActivity_ViewBinding(RequisitionDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if the layout lacks a Toolbar with this id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override public void unbind() {
    RequisitionDetailsActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
