/*
 * Contract for a requisition's detail screen. The presenter loads and syncs the requisition, pages
 * its comments, sends comments and status changes, and manages one pending attachment. The view
 * receives each result or error through its own callback.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments.RequisitionComment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.summary.RequisitionSummary;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.viewHolders.AttachmentViewHolder;

import io.realm.OrderedRealmCollection;

import java.util.List;

public interface RequisitionDetailsContract {

  interface RequisitionDetailsView {
    void onAttachmentRemoved();

    void openFeedEntry(FeedEntry feed);

    void onAttachmentSelected(Attachment attachment);

    void onLoadRequisitionError(Exception e);

    void onRequisitionLoaded(Requisition requisition);

    void onCommentsLoaded(List<RequisitionComment> requisitionComments);

    void onLoadCommentsError(Exception e);

    void onSendCommentError(Exception e);

    void onRequisitionsLoaded(List<RequisitionSummary> requisitions);

    /**
     * requisitions holds the one requisition the server returned after the change.
     */
    void onStatusUpdated(List<Requisition> requisitions, String newStatus);

    void onUpdateStatusError(Exception e);

    void onArchiveError(Exception e);

    void onCommentSent(List<RequisitionComment> requisitionComments);

    void onDownloadError(Exception e);
  }

  /**
   * Also an attachment listener, so attachment rows can report a removal straight to the
   * presenter.
   */
  interface RequisitionDetailsPresenter extends AttachmentViewHolder.OnAttachmentListener {
    void attachView(RequisitionDetailsView view);

    void detachView();

    void start();

    /**
     * Only marks the thread; the next fresh load clears it before adding its page.
     */
    void resetComments();

    void loadComments();

    /**
     * Fetches the page before the oldest loaded comment and puts it at the front.
     */
    void loadOlderComments(Requisition requisition);

    /**
     * Returns the list itself, which is changed in place as pages and sent comments arrive.
     */
    OrderedRealmCollection<RequisitionComment> getComments();

    void updateRequisition(Requisition requisition);

    void updateArchived(Requisition requisition);

    /**
     * A non-null date replaces the loaded requisition's last update; null keeps the server's
     * value.
     */
    void syncRequisition(Requisition requisition, String date);

    void changeStatus(RequisitionComment comment, String newStatus);

    void sendComment(RequisitionComment comment);

    void addFile(FileData fileData);

    void downloadAttachment(RequisitionComment comment);

    /**
     * False once the requisition is closed.
     */
    boolean canAttachFiles();
  }
}
