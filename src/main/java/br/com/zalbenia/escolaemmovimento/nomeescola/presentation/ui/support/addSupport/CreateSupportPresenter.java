/*
 * Validates and starts a requisition send, and holds at most one attachment for it.
 * sendRequisition checks the description, then the channel's clients. It then sets loading and
 * asks the view to start the service with the channel, feed entry, text and attachment. The
 * service's status comes back later through onSendStatus. View calls are skipped while no view is
 * attached.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents.SendRequisitionIntentService;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;

/**
 * A new requisition to the channel, or a reply to the feed entry when there is one.
 */
public class CreateSupportPresenter implements CreateSupportContract.Presenter {

    private final DeliverChannel deliverChannel;
    private final FeedEntry feedEntry;
    private CreateSupportContract.View view;
    private Attachment attachment;

    public CreateSupportPresenter(DeliverChannel deliverChannel, FeedEntry feedEntry) {
        this.deliverChannel = deliverChannel;
        this.feedEntry = feedEntry;
    }

    @Override
    public void attachView(CreateSupportContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onSendStatus(Integer status, Exception exception) {
        // A status arriving while detached is dropped, and nothing replays it on attach.
        if (view == null) {
            return;
        }
        view.setLoading(false);
        if (status == SendRequisitionIntentService.STATUS_SUCCESS) {
            view.onRequisitionSent();
        } else {
            view.showError(exception);
        }
    }

    @Override
    public boolean canAddAttachments() {
        // False once any file is added; addFile itself does not check this.
        return attachment == null;
    }

    @Override
    public Attachment getAttachment() {
        return attachment;
    }

    @Override
    public void addFile(FileData fileData) {
        // Uses the absolute path and replaces any earlier attachment.
        attachment = new Attachment(fileData.getName(), fileData.getMimeType(), fileData.getFile().getAbsolutePath());
        if (view != null) {
            view.refreshAttachments();
        }
    }

    @Override
    public void sendRequisition(String description) {
        if (view == null) {
            return;
        }
        // Whitespace-only text counts as empty. Because the checks run in this order, an empty
        // description is reported even when the channel has no clients.
        if (description == null || description.trim().isEmpty()) {
            view.showEmptyMessageError();
        } else if (deliverChannel.getClients() == null || deliverChannel.getClients().isEmpty()) {
            view.showNoClientsError(deliverChannel.getClientName());
        } else {
            view.setLoading(true);
            // Loading stays on until onSendStatus runs with a view attached.
            view.startSendService(deliverChannel, feedEntry, description, attachment);
        }
    }
}
