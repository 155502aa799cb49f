/*
 * Dagger module that builds the requisition presenter from the channel and feed entry given to its
 * constructor. It provides that presenter, an adapter over it, and a file-search presenter.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import android.app.Activity;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileSearchContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.SearchFilesPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * One presenter per screen, shared by the fragment and its adapter. The user is the sender,
 * whom the fragment hands to the send service itself.
 */
@Module
public class CreateSupportModule {

    private final CreateSupportContract.Presenter presenter;

    public CreateSupportModule(User user, DeliverChannel deliverChannel, FeedEntry feedEntry) {
        presenter = new CreateSupportPresenter(deliverChannel, feedEntry);
    }

    @Provides
    CreateSupportContract.Presenter providePresenter() {
        return presenter;
    }

    @Provides
    CreateSupportAdapter provideAdapter() {
        // Creates a new adapter per injection, each reading the same presenter.
        return new CreateSupportAdapter(presenter);
    }

    @Provides
    FileSearchContract.FileSearchPresenter provideFilePresenter(Activity activity) {
        return new SearchFilesPresenter(activity);
    }
}
