/*
 * Contract for the requisition form. The presenter checks the description and the channel, asks
 * the view to start the send service, and then turns the service's status into a success or an
 * error on the view.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;

public interface CreateSupportContract {

    interface View {

        void onRequisitionSent();

        void showEmptyMessageError();

        /** Hands the requisition to SendRequisitionIntentService; its outcome comes to onSendStatus. */
        void startSendService(DeliverChannel deliverChannel, FeedEntry feedEntry, String description, Attachment attachment);

        void showError(Exception exception);

        /**
         * Receives the channel's client name when the channel has no clients.
         */
        void showNoClientsError(String clientName);

        /**
         * Set to true when the send starts, and to false when a status arrives while a view is
         * attached.
         */
        void setLoading(boolean loading);

        void refreshAttachments();
    }

    interface Presenter {

        void attachView(View view);

        void detachView();

        /** The status and error SendRequisitionIntentService broadcasts. */
        void onSendStatus(Integer status, Exception exception);

        /** A requisition takes one attachment. */
        boolean canAddAttachments();

        Attachment getAttachment();

        /**
         * Replaces any earlier attachment and asks the view to refresh it.
         */
        void addFile(FileData fileData);

        /**
         * An empty or blank description is checked first, then the channel's clients.
         */
        void sendRequisition(String description);
    }
}
