/*
 * Shows a requisition's status and, while the requisition is open, a Reply action. Reply swaps the
 * actions row for the write bar, and a send click posts the text through sendComment(0). Hiding
 * the write bar brings the status and actions back through refreshRequisition. The same refresh
 * runs when a newly loaded requisition changes the status.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;

/** A requisition the user follows: its status and, while it is open, Reply. */
public class StandardRequisitionDetailsFragment extends RequisitionDetailsFragment {

  private View actions;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = createView(inflater, container, R.layout.requisition_details_fragment);
    // This must be assigned before hideWriteBar below, because its refreshRequisition sets this
    // view's visibility.
    actions = view.findViewById(R.id.req_details_actions);
    view.findViewById(R.id.req_details_reply_btn).setOnClickListener(this);
    hideWriteBar();
    return view;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.req_details_reply_btn) {
      actions.setVisibility(View.GONE);
      showWriteBar(R.color.white);
    } else if (v.getId() == R.id.req_details_message_send_button) {
      sendComment(0);
    } else {
      super.onClick(v);
    }
  }

  @Override public void onRequisitionLoaded(Requisition requisition) {
    // The check runs before the super call stores the new requisition. It ignores case, so "open"
    // against "OPEN" counts as no change and triggers no refresh.
    boolean statusChanged = !getRequisition().getStatus().equalsIgnoreCase(requisition.getStatus());
    super.onRequisitionLoaded(requisition);
    // The write bar was hidden before the loaded requisition was stored: show its status now.
    if (statusChanged) {
      refreshRequisition();
    }
  }

  @Override protected void refreshRequisition() {
    statusTextView.setText(getString(R.string.req_status, getRequisition().getStatus()));
    statusTextView.setVisibility(View.VISIBLE);
    // A closed requisition never shows Reply; on an open one this undoes the hiding done by a
    // Reply click.
    actions.setVisibility(getRequisition().isClosed() ? View.GONE : View.VISIBLE);
  }

  @Override protected void hideWriteBar() {
    hideButtonsAndStatus();
    refreshRequisition();
  }
}
