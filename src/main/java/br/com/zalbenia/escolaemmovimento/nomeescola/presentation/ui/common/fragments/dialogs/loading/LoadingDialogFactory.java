/*
 * A DialogFragment that builds an indeterminate ProgressDialog from a message and a touch-outside
 * flag kept in its arguments. create stores both in a Bundle, so onCreateDialog reads them back
 * and they also survive the system recreating the fragment; an optional listener hears
 * cancellation.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.dialogs.loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog with a message; the host shows it under the tag "DIALOG_MESSAGE". Back
 * cancels it, and a touch outside it too when cancelOnTouchOutside.
 */
public class LoadingDialogFactory extends DialogFragment {

    /**
     * Kept only in a field, not in the arguments, so it is lost if the system recreates the dialog
     * fragment.
     */
    private DialogInterface.OnCancelListener onCancelListener;

    public static LoadingDialogFactory create(String message, boolean cancelOnTouchOutside) {
        LoadingDialogFactory dialog = new LoadingDialogFactory();
        Bundle args = new Bundle();
        args.putString("EXTRA_MESSAGE", message);
        args.putBoolean("EXTRA_CANCEL_ON_TOUCH_OUTSIDE", cancelOnTouchOutside);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(requireArguments().getString("EXTRA_MESSAGE"));
        dialog.setCanceledOnTouchOutside(requireArguments().getBoolean("EXTRA_CANCEL_ON_TOUCH_OUTSIDE"));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached only when the dialog is cancelled by the user, by Back or an outside touch;
        // dismissDialog's dismiss does not come through here.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
