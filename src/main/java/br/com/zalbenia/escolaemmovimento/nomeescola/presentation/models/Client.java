package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models;

/**
 * A client of the app: a school the user belongs to.
 */
public class Client {

    private final int id;
    private final String name;

    public Client(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
