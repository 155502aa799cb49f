/*
 * Builds a two-field form whose hints, input types, success message and server call come from a
 * subclass, and submits it off the main thread. submit trims both values and refuses blanks;
 * otherwise it shows the loading dialog while BackgroundTask runs send. The callback hides the
 * dialog, then either toasts success and finishes the activity or passes the exception to the
 * hosting activity's showError.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import java.util.concurrent.Callable;

/**
 * A two-field account form sent to the server: an empty field is refused with a message, a
 * success is reported and closes the screen, a refusal from the server is shown.
 */
public abstract class AccountFormFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; submit reads them, so it can only run once the view exists.
     */
    private EditText firstField;
    private EditText secondField;

    /** The two fields' hints. */
    protected abstract int[] getHints();

    /** The fields' input types. */
    protected abstract int[] getInputTypes();

    protected abstract int getSuccessMessage();

    /** Sends the two values to the server. */
    protected abstract void send(ApiClient apiClient, String first, String second) throws Exception;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_form_fragment, container, false);
        firstField = view.findViewById(R.id.account_form_first);
        secondField = view.findViewById(R.id.account_form_second);
        // Indexes 0 and 1 are read from both arrays, so each subclass must return at least two
        // entries or this throws ArrayIndexOutOfBoundsException.
        firstField.setHint(getHints()[0]);
        secondField.setHint(getHints()[1]);
        firstField.setInputType(getInputTypes()[0]);
        secondField.setInputType(getInputTypes()[1]);
        view.findViewById(R.id.account_form_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Trimming first makes a field holding only spaces count as empty: "   " becomes "" and is
        // refused.
        final String first = firstField.getText().toString().trim();
        final String second = secondField.getText().toString().trim();
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            showToast(R.string.account_form_fill_all_fields);
            return;
        }
        // Read here on the main thread, while requireActivity inside getApplicationComponent still
        // finds the activity, then handed into the background call.
        final ApiClient apiClient = getApplicationComponent().apiClient();
        showProgress(true);
        BackgroundTask.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                send(apiClient, first, second);
                return null;
            }
        }, new BackgroundTask.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                showProgress(false);
                showToast(getSuccessMessage());
                // Skipped when the activity is gone or already finishing, so a late result does
                // not touch it.
                if (!isActivityFinishing()) {
                    requireActivity().finish();
                }
            }

            @Override
            public void onError(Exception e) {
                showProgress(false);
                // uiHelper is cleared on detach, so an error arriving after that is not shown.
                if (uiHelper != null) {
                    uiHelper.showError(e);
                }
            }
        });
    }
}
