/*
 * Fills the account form with the current and new password, both typed into masked fields, and
 * sends them with PUT to the signed-in user's password path.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account;

import android.text.InputType;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;

import org.json.JSONObject;

/**
 * "Change password": the current password and the new one.
 */
public class ChangePasswordFragment extends AccountFormFragment {

    /**
     * Class text with the password variation hides the typed characters in both fields.
     */
    private static final int PASSWORD_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    @Override
    protected int[] getHints() {
        return new int[] {R.string.change_password_current, R.string.change_password_new};
    }

    @Override
    protected int[] getInputTypes() {
        return new int[] {PASSWORD_INPUT_TYPE, PASSWORD_INPUT_TYPE};
    }

    @Override
    protected int getSuccessMessage() {
        return R.string.change_password_success;
    }

    @Override
    protected void send(ApiClient apiClient, String currentPassword, String newPassword) throws Exception {
        JSONObject body = new JSONObject().put("currentPassword", currentPassword).put("newPassword", newPassword);
        // The path carries the session user's id: a user with id 42 gets /users/42/password.
        apiClient.put("/users/" + getUser().getId() + "/password", body);
    }
}
