package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.Client;

import java.util.List;

/**
 * The clients (schools) the server lists for a user.
 */
public class ClientsResource {

    private final List<Client> clients;

    public ClientsResource(List<Client> clients) {
        this.clients = clients;
    }

    public List<Client> getClients() {
        return clients;
    }
}
