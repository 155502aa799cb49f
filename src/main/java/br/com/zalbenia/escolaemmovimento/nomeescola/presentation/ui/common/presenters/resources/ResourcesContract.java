package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.ClientsResource;

public interface ResourcesContract {

    interface View {

        void onResourcesLoaded(ClientsResource clientsResource);

        void showLoading(boolean isLoading, String message);

        void onResourcesError(Exception exception, ClientsResource originalModel);
    }

    interface Presenter {

        /** The view that hears the results; null detaches it. */
        void attachView(View view);

        /** Loads the user's clients; the last ones loaded are reused unless forceUpdate. */
        void loadResources(int userId, boolean forceUpdate);
    }
}
