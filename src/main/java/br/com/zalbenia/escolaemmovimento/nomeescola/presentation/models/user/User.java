/*
 * A Parceler-parcelable value holding the signed-in user's id, name and e-mail, set once through
 * the constructor and read through getters; ChangePasswordFragment builds its request path from
 * the id.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user;

import org.parceler.Parcel;

/**
 * The signed-in user, as SessionPreferences keeps it.
 */
@Parcel
public class User {

    int id;
    String name;
    String email;

    public User() {
    }

    public User(int id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
