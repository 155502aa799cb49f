/*
 * Builds yes/no AlertDialogs whose buttons close the dialog before running the caller's listener.
 * The first overload resolves a string resource and hands off to the second. The second leaves the
 * buttons' own listeners null and rebinds them once the dialog is shown, when its buttons and
 * message view exist.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's two-button dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static Dialog createConfirmationDialog(Activity activity, Typeface boldTypeface, Typeface regularTypeface,
                                                  int msgRes, int yesRes, int noRes,
                                                  View.OnClickListener noListener, View.OnClickListener yesListener) {
        // Resolves msgRes now and delegates; the listeners keep their order, no first and then
        // yes.
        return createConfirmationDialog(activity, boldTypeface, regularTypeface, activity.getString(msgRes), yesRes, noRes,
                noListener, yesListener);
    }

    /**
     * A message with yes and no; each button closes the dialog and then runs its listener, if
     * any. The message is set in the regular typeface and the buttons in the bold one.
     */
    public static Dialog createConfirmationDialog(Activity activity, Typeface boldTypeface, Typeface regularTypeface,
                                                  CharSequence message, int yesRes, int noRes,
                                                  final View.OnClickListener noListener, final View.OnClickListener yesListener) {
        // The null listeners here only give the buttons their labels; the real click handling is
        // attached in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(yesRes, null)
                .setNegativeButton(noRes, null)
                .create();
        // The buttons and message view can be reached only once the dialog is shown, so the
        // typefaces and listeners are applied here, and again on each later show.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                bind(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE), boldTypeface, yesListener);
                bind(dialog, dialog.getButton(DialogInterface.BUTTON_NEGATIVE), boldTypeface, noListener);
                TextView messageView = dialog.findViewById(android.R.id.message);
                if (messageView != null) {
                    // The message uses the regular typeface, while both buttons got the bold one
                    // above.
                    messageView.setTypeface(regularTypeface);
                }
            }
        });
        return dialog;
    }

    private static void bind(final Dialog dialog, Button button, Typeface typeface, final View.OnClickListener listener) {
        button.setTypeface(typeface);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is already closing when the listener runs, and a null listener makes
                // the button just close it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
