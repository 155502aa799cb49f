/*
 * Extends the standard details screen with two more buttons and routes their clicks to status
 * updates.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zalbenia.escolaemmovimento.galatas.R;

/** A requisition the user attends: besides Reply, Conclude and Cancel. */
public class ManagedRequisitionDetailsFragment extends StandardRequisitionDetailsFragment {

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Both buttons are made visible and use this fragment as their listener, so their clicks reach
    // the onClick below.
    for (int id : new int[] {R.id.req_details_conclude_btn, R.id.req_details_cancel_btn}) {
      view.findViewById(id).setVisibility(View.VISIBLE);
      view.findViewById(id).setOnClickListener(this);
    }
    return view;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.req_details_conclude_btn) {
      // The status string is passed to the base class exactly as written.
      updateRequisitionStatus("CONCLUIDA", createComment(0));
    } else if (v.getId() == R.id.req_details_cancel_btn) {
      updateRequisitionStatus("CANCELADA", createComment(0));
    } else {
      // Any other clicked view is handled by the base class.
      super.onClick(v);
    }
  }
}
