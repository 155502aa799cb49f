/*
 * Fills the account form with a new user's name and e-mail, using person-name and e-mail
 * keyboards, and posts both as a JSON object to the users endpoint.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account;

import android.text.InputType;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;

import org.json.JSONObject;

/**
 * "Add user": a new user's name and e-mail.
 */
public class AddUserFragment extends AccountFormFragment {

    @Override
    protected int[] getHints() {
        return new int[] {R.string.add_user_name, R.string.add_user_email};
    }

    @Override
    protected int[] getInputTypes() {
        return new int[] {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS};
    }

    @Override
    protected int getSuccessMessage() {
        return R.string.add_user_success;
    }

    @Override
    protected void send(ApiClient apiClient, String name, String email) throws Exception {
        // The body is {"name": ..., "email": ...} with the trimmed values; any exception from put
        // or post reaches the form's error callback.
        apiClient.post("/users", new JSONObject().put("name", name).put("email", email));
    }
}
