/*
 * Loads a user's clients from the API on a background task, turns the JSON array into a
 * ClientsResource and reports it to the attached view. The last successful result is cached in the
 * presenter and handed back at once on later calls unless forceUpdate is set. The view is checked
 * for null before every call to it, so results arriving after detach are not delivered. A success
 * still refreshes the cache.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.Client;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.ClientsResource;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the signed-in user's clients from the server (GET /users/{id}/clients).
 */
public class ResourcesPresenter implements ResourcesContract.Presenter {

    private final ApiClient apiClient;
    private ResourcesContract.View view;
    /**
     * Last successful load; null until one succeeds, and kept unchanged when a later load fails.
     */
    private ClientsResource clientsResource;

    public ResourcesPresenter(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void attachView(ResourcesContract.View view) {
        this.view = view;
    }

    @Override
    public void loadResources(final int userId, boolean forceUpdate) {
        // Cache hit: no loading indicator and no request. With no view attached, the call then
        // does nothing at all.
        if (clientsResource != null && !forceUpdate) {
            if (view != null) {
                view.onResourcesLoaded(clientsResource);
            }
            return;
        }
        if (view != null) {
            view.showLoading(true, null);
        }
        BackgroundTask.run(new Callable<ClientsResource>() {
            @Override
            public ClientsResource call() throws Exception {
                // Each element must have an integer id and a string name; a missing or mistyped
                // field throws JSONException out of call().
                JSONArray array = apiClient.getArray("/users/" + userId + "/clients");
                List<Client> clients = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject client = array.getJSONObject(i);
                    clients.add(new Client(client.getInt("id"), client.getString("name")));
                }
                return new ClientsResource(clients);
            }
        }, new BackgroundTask.Callback<ClientsResource>() {
            @Override
            public void onSuccess(ClientsResource result) {
                // Cached even with no view attached, so the next non-forced load is served from
                // memory.
                clientsResource = result;
                if (view != null) {
                    view.showLoading(false, null);
                    view.onResourcesLoaded(result);
                }
            }

            @Override
            public void onError(Exception e) {
                if (view != null) {
                    view.showLoading(false, null);
                    // Passes the previous cached result, which is null if nothing has loaded yet,
                    // so the view can keep showing older data.
                    view.onResourcesError(e, clientsResource);
                }
            }
        });
    }
}
