/*
 * Stores the signed-in user's id, name and e-mail in the private "session" SharedPreferences file
 * and reads them back. Each call to getInstance builds a new wrapper over that same file, so all
 * instances see the same session.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user.User;

/**
 * Keeps the signed-in user (id, name, e-mail) in SharedPreferences.
 */
public class SessionPreferences {

    private static final String PREFERENCES = "session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";

    private final SharedPreferences preferences;

    private SessionPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SessionPreferences getInstance(Context context) {
        return new SessionPreferences(context);
    }

    /**
     * Signs the user in, as the login does.
     */
    public void setUser(User user) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getUser sees the new user immediately.
        preferences.edit()
                .putInt(KEY_USER_ID, user.getId())
                .putString(KEY_USER_NAME, user.getName())
                .putString(KEY_USER_EMAIL, user.getEmail())
                .apply();
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public User getUser() {
        // The presence of the id key alone marks a signed-in user.
        if (!preferences.contains(KEY_USER_ID)) {
            return null;
        }
        return new User(getCurrentUserId(), preferences.getString(KEY_USER_NAME, null),
                preferences.getString(KEY_USER_EMAIL, null));
    }

    public int getCurrentUserId() {
        // Gives 0 when nobody is signed in.
        return preferences.getInt(KEY_USER_ID, 0);
    }

    public void clear() {
        // Removes every key of the session file, so getUser returns null afterwards.
        preferences.edit().clear().apply();
    }
}
