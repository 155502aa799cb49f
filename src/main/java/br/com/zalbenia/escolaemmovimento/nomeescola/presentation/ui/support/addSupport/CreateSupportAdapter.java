/*
 * Lays out the requisition form as a list whose row count follows the presenter's single
 * attachment: one row with none, two once a file is picked.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;

/**
 * The description field first, then the attachment, if any.
 */
public class CreateSupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DESCRIPTION = 0;
    private static final int TYPE_ATTACHMENT = 1;

    private final CreateSupportContract.Presenter presenter;

    public CreateSupportAdapter(CreateSupportContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_DESCRIPTION : TYPE_ATTACHMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DESCRIPTION) {
            return new ViewHolder(inflater.inflate(R.layout.create_requisition_description_item, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.create_requisition_attachment_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the attachment row is bound; the description row gets nothing here, so a rebind
        // leaves its typed text alone.
        if (position > 0) {
            ((TextView) holder.itemView).setText(presenter.getAttachment().getName());
        }
    }

    @Override
    public int getItemCount() {
        // Adding a file switches the count from 1 to 2; a later addFile only changes the name
        // shown in row 1.
        return presenter.getAttachment() == null ? 1 : 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public EditText mDescription;

        ViewHolder(View itemView) {
            super(itemView);
            mDescription = itemView.findViewById(R.id.create_requisition_description);
        }
    }
}
