/*
 * Binds PostMessageFragment's views from the inflated layout. It looks up each required view,
 * stores it in the fragment's fields and wires the schedule, confirmation and cancel buttons to
 * their click handlers. It also reads the inverse action bar flag from resources. unbind clears
 * those fields and listeners and may run only once; a second call throws.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PostMessageFragment_ViewBinding implements Unbinder {

    private PostMessageFragment target;

    /**
     * The clickable views are kept here as well, so unbind can still remove their listeners after
     * the fragment's fields are nulled.
     */
    private View scheduleButton;
    private View confirmationButton;
    private View cancelButton;

    public PostMessageFragment_ViewBinding(final PostMessageFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        target.mConfigScheduleMessageBtn = Utils.findRequiredView(source, R.id.config_post_message_schedule_btn, "field 'mConfigScheduleMessageBtn' and method 'onClickSchedule'");
        scheduleButton = target.mConfigScheduleMessageBtn;
        // The debouncing listener ignores clicks that follow right after another, so a quick
        // double tap reaches onClickSchedule once.
        scheduleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickSchedule();
            }
        });

        target.mConfigConfirmationMessageBtn = Utils.findRequiredView(source, R.id.config_post_message_answer_btn, "field 'mConfigConfirmationMessageBtn' and method 'onClickConfirmation'");
        confirmationButton = target.mConfigConfirmationMessageBtn;
        confirmationButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickConfirmation();
            }
        });

        // Found first as a plain View to keep the listener target, then cast to Button for the
        // field; a view of another type makes castView throw.
        View cancelBtn = Utils.findRequiredView(source, R.id.config_cancel_option_btn, "field 'mConfigDialogCancel' and method 'onClickCancel'");
        target.mConfigDialogCancel = Utils.castView(cancelBtn, R.id.config_cancel_option_btn, "field 'mConfigDialogCancel'", Button.class);
        cancelButton = cancelBtn;
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickCancel();
            }
        });

        target.mConfigDialogContainer = Utils.findRequiredView(source, R.id.config_post_message_dialog_container, "field 'mConfigDialogContainer'");

        target.mConfigDialogView = Utils.findRequiredView(source, R.id.config_post_message_dialog, "field 'mConfigDialogView'");

        Context context = source.getContext();
        // Taken from the resources of source's context rather than from a view, so it follows that
        // context's configuration.
        target.mUseInverseActionbarColors = context.getResources().getBoolean(R.bool.use_inverse_actionbar_colors);
    }

    @Override
    public void unbind() {
        PostMessageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind fails at the check above instead of nulling the
        // fields twice.
        this.target = null;

        target.mRecyclerView = null;
        target.mConfigScheduleMessageBtn = null;
        target.mConfigConfirmationMessageBtn = null;
        target.mConfigDialogCancel = null;
        target.mConfigDialogContainer = null;
        target.mConfigDialogView = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which keep
        // a reference to the fragment.
        scheduleButton.setOnClickListener(null);
        scheduleButton = null;
        confirmationButton.setOnClickListener(null);
        confirmationButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
