/*
 * Dagger module that builds the details presenter from the activity and requisition passed to its
 * constructor, using the ApiClient and SessionPreferences the graph supplies. It also provides a
 * file-search presenter bound to the activity.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.app.Activity;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileSearchContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.SearchFilesPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class RequisitionDetailsModule {

  private final Activity activity;
  private final Requisition requisition;

  public RequisitionDetailsModule(Activity activity, Requisition requisition) {
    this.activity = activity;
    this.requisition = requisition;
  }

  @Provides
  RequisitionDetailsContract.RequisitionDetailsPresenter presenter(ApiClient apiClient, SessionPreferences session) {
    // Passes the application context, so the presenter does not keep a reference to the activity.
    return new RequisitionDetailsPresenter(activity.getApplicationContext(), apiClient, session, requisition);
  }

  @Provides
  FileSearchContract.FileSearchPresenter filePresenter() {
    return new SearchFilesPresenter(activity);
  }
}
