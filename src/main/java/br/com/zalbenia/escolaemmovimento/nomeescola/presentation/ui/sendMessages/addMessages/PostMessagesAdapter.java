/*
 * Shows the posting form at position 0 and one text row per attachment after it, reading the
 * attachment list from the presenter on each count and bind. The recipients text and a one-shot
 * reset flag live here. A payload Bundle can change the recipients text, and setResetFields
 * followed by a rebind of row 0 clears the form.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import java.util.List;

/**
 * The form (title, body, recipients line), then the attachments.
 */
public class PostMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PostMessageContract.Presenter presenter;
    /**
     * Consumed by the next bind of position 0, which clears the title, body and recipients once
     * and then sets the flag back to false.
     */
    private boolean resetFields;
    /**
     * Text of the recipients line. It changes only through a payload or a reset and is applied on
     * every bind of the form, so null leaves the line empty.
     */
    private String recipients;
    /** The form's holder, kept while it is scrolled out of the list. */
    ViewHolder form;

    public PostMessagesAdapter(PostMessageContract.Presenter presenter) {
        this.presenter = presenter;
        // the form keeps its holder, and what is typed in it, across refreshes
        setHasStableIds(true);
    }

    public void setResetFields(boolean resetFields) {
        this.resetFields = resetFields;
    }

    @Override
    public int getItemCount() {
        // One form row plus the attachments, so two files give three rows.
        return 1 + presenter.getAttachments().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the stable id, so the form is id 0 on every refresh and each
        // attachment row keeps the id of its place.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            // Creating the form row also stores its holder in form.
            return form = new ViewHolder(inflater.inflate(R.layout.post_message_item, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        for (Object payload : payloads) {
            // Every payload is cast to Bundle, so any other payload type throws here; only a
            // Bundle with the flag set to true changes the text.
            if (((Bundle) payload).getBoolean("EXTRA_SHOULD_CHANGE_RECIPIENTS")) {
                recipients = ((Bundle) payload).getString("EXTRA_CHANGE_RECIPIENTS");
            }
        }
        // Payloads only update state; the full bind then runs as usual.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 1 shows attachment 0, row 2 shows attachment 1, and so on.
        if (position > 0) {
            ((TextView) holder.itemView).setText(presenter.getAttachments().get(position - 1).getName());
            return;
        }
        ViewHolder formHolder = (ViewHolder) holder;
        if (resetFields) {
            resetFields = false;
            recipients = null;
            formHolder.mTitleMessage.setText(null);
            formHolder.mMessageBody.setText(null);
        }
        formHolder.mRecipients.setText(recipients);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final EditText mTitleMessage;
        public final EditText mMessageBody;
        final TextView mRecipients;

        ViewHolder(View view) {
            super(view);
            mTitleMessage = view.findViewById(R.id.post_message_title);
            mMessageBody = view.findViewById(R.id.post_message_body);
            mRecipients = view.findViewById(R.id.post_message_recipients);
            // Tapping the recipients line asks the presenter to open the picker with the current
            // choice.
            mRecipients.setOnClickListener(v -> presenter.openRecipients());
        }
    }
}
