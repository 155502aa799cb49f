package br.com.zalbenia.escolaemmovimento.nomeescola.constants;

public final class Constants {

    /** The preference that switches between the user's two clients (schools). */
    public static final String KEY_CLIENT_PREFERENCE = "client_preference";

    private Constants() {
    }
}
