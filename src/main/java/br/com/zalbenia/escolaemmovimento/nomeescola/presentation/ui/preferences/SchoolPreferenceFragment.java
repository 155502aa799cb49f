/*
 * Shows the preferences inflated from R.xml.preferences, with the client preference disabled until
 * loaded resources allow it. onCreate injects the presenter through Dagger, attaches this fragment
 * as its view and requests resources for the current session user. The presenter answers through
 * onResourcesLoaded, which enables the preference only when exactly two clients come back. The
 * view is detached in onPause by attaching null and reattached in onResume.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.constants.Constants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.Client;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.ClientsResource;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources.DaggerResourcesComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources.PresenterModule;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources.ResourcesContract;

import java.util.List;

import javax.inject.Inject;

public class SchoolPreferenceFragment extends PreferenceFragment implements ResourcesContract.View {

    /**
     * Assigned by the inject call in onCreate, which must run before attachView and loadResources
     * use it.
     */
    @Inject
    public ResourcesContract.Presenter presenter;

    private Preference preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        preference = getPreferenceManager().findPreference(Constants.KEY_CLIENT_PREFERENCE);
        // Disabled up front so it stays unusable when loading fails or returns any other client
        // count; onResourcesLoaded is the only place that enables it.
        preference.setEnabled(false);

        // The cast requires the hosting activity to extend BaseActivity; any other host throws
        // ClassCastException here.
        AppComponent component = ((BaseActivity) getActivity()).getAppComponent();

        DaggerResourcesComponent.builder().presenterModule(new PresenterModule(getActivity()))
            .appComponent(component).build().inject(this);

        presenter.attachView(this);
        presenter.loadResources(SessionPreferences.getInstance(getActivity()).getCurrentUserId(), false);

    }

    @Override
    public void onResourcesLoaded(ClientsResource clientsResource) {
        if (clientsResource != null) {
            List<Client> clients = clientsResource.getClients();
            // A null resource, a null list or any size other than exactly two leaves the
            // preference disabled; one client or three clients both keep it off.
            if (clients != null && clients.size() == 2) {
                preference.setEnabled(true);
            }
        }
    }

    @Override
    public void showLoading(boolean isLoading, String message) {
    }

    @Override
    public void onResourcesError(Exception exception, ClientsResource originalModel) {
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.attachView(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }
}
