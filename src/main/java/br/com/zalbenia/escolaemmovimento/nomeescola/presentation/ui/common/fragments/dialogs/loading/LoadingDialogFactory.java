package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.dialogs.loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog with a message; the host shows it under the tag "DIALOG_MESSAGE".
 */
public class LoadingDialogFactory extends DialogFragment {

    private DialogInterface.OnCancelListener onCancelListener;

    public static LoadingDialogFactory create(String message, boolean cancelable) {
        LoadingDialogFactory dialog = new LoadingDialogFactory();
        Bundle args = new Bundle();
        args.putString("EXTRA_MESSAGE", message);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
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
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
