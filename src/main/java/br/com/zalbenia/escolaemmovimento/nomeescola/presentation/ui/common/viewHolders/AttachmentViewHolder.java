package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;

/** An attachment's name and, when editable, the button that removes it. */
public class AttachmentViewHolder extends RecyclerView.ViewHolder {

  public interface OnRemoveListener {
    void onRemoveAttachment(Attachment attachment);
  }

  private final TextView nameView;
  private final View removeButton;
  private Attachment attachment;

  private AttachmentViewHolder(View root, OnRemoveListener listener) {
    super(root);
    nameView = root.findViewById(R.id.attachment_name);
    removeButton = root.findViewById(R.id.attachment_remove);
    removeButton.setOnClickListener(v -> listener.onRemoveAttachment(attachment));
  }

  public static AttachmentViewHolder create(View root, OnRemoveListener listener) {
    return new AttachmentViewHolder(root, listener);
  }

  public void setEditable(boolean editable) {
    removeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
  }

  /** onClick (may be null) runs when the attachment is tapped. */
  public void bind(Attachment attachment, View.OnClickListener onClick) {
    this.attachment = attachment;
    nameView.setText(attachment.getName());
    itemView.setOnClickListener(onClick);
  }
}
