package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel;

import java.util.List;

import org.parceler.Parcel;

/**
 * A support channel a requisition is delivered to: its name, the school it belongs to and the
 * clients (schools, by id) it serves the user for; with none it takes no requisitions.
 */
@Parcel
public class DeliverChannel {

    int id;
    String name;
    String clientName;
    List<Integer> clients;

    public DeliverChannel() {
    }

    public DeliverChannel(int id, String name, String clientName, List<Integer> clients) {
        this.id = id;
        this.name = name;
        this.clientName = clientName;
        this.clients = clients;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClientName() {
        return clientName;
    }

    public List<Integer> getClients() {
        return clients;
    }
}
