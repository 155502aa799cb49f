package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.viewHolders;

import android.view.View;
import android.widget.TextView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;

/**
 * Shows an attachment's name in a layout that includes attachment_view_holder, with a remove
 * button while it is editable.
 */
public class AttachmentViewHolder {

    private final TextView nameView;
    private final View removeButton;
    private OnAttachmentListener listener;
    private Attachment attachment;

    private AttachmentViewHolder(View root, OnAttachmentListener listener) {
        this.listener = listener;
        nameView = root.findViewById(R.id.attachment_name);
        removeButton = root.findViewById(R.id.attachment_remove);
        removeButton.setOnClickListener(v -> this.listener.onRemoveAttachment(attachment));
    }

    public static AttachmentViewHolder create(View root, OnAttachmentListener listener) {
        return new AttachmentViewHolder(root, listener);
    }

    public void setEditable(boolean editable) {
        removeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /** Shows the attachment; a non-null listener replaces the one given to create. */
    public void bind(Attachment attachment, OnAttachmentListener listener) {
        this.attachment = attachment;
        if (listener != null) {
            this.listener = listener;
        }
        nameView.setText(attachment.getName());
    }

    public interface OnAttachmentListener {

        /** The user removed the attachment; the screen hides it (onAttachmentRemoved). */
        void onRemoveAttachment(Attachment attachment);
    }
}
