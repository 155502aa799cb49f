/*
 * Runs every server call for one requisition in the background through run, whose callbacks reach
 * the view only while one is attached. Comments are fetched by page under the requisition's path:
 * a fresh load appends unseen ids and then resyncs the requisition, while an older load puts its
 * page at the front. Status changes and comments go through post, which stamps the author and time
 * and uploads a picked file first. Downloads save a comment's file in app storage. Several methods
 * take a requisition and replace the held one, so path uses whichever came last.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parser.json.SupportParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.preferences.SessionPreferences;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.serializer.json.SupportSerializer;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments.RequisitionComment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/** One requisition on the server; its thread is an unmanaged RealmList the view's adapter shows. */
public class RequisitionDetailsPresenter implements RequisitionDetailsContract.RequisitionDetailsPresenter {

  /**
   * Callback shape used by run for both the result and the error.
   */
  private interface Then<T> {
    void on(T value);
  }

  private final Context context;
  private final ApiClient apiClient;
  private final SessionPreferences session;
  /**
   * Older pages go to the front and fresh ones to the back, and the id at index 0 is the cursor
   * for the next older page.
   */
  private final RealmList<RequisitionComment> comments = new RealmList<>();
  private Requisition requisition;
  private RequisitionDetailsContract.RequisitionDetailsView view;
  /**
   * The file to go with the next comment; it is cleared when that comment is sent or when the file
   * is removed.
   */
  private Attachment attachment;
  /**
   * Set by resetComments and consumed by the next successful fresh load.
   */
  private boolean reset;

  public RequisitionDetailsPresenter(Context context, ApiClient apiClient, SessionPreferences session,
      Requisition requisition) {
    this.context = context;
    this.apiClient = apiClient;
    this.session = session;
    this.requisition = requisition;
  }

  /** Runs work off the main thread; its result or error reaches an attached view only. */
  private <T> void run(Callable<T> work, final Then<T> done, final Then<Exception> failed) {
    BackgroundTask.run(work, new BackgroundTask.Callback<T>() {
      @Override public void onSuccess(T result) {
        // The view is checked when the result lands, not when the work starts, so a view attached
        // by then gets the result and a detached one gets nothing.
        if (view != null) {
          done.on(result);
        }
      }

      @Override public void onError(Exception e) {
        if (view != null) {
          failed.on(e);
        }
      }
    });
  }

  @Override public void attachView(RequisitionDetailsContract.RequisitionDetailsView view) {
    this.view = view;
  }

  @Override public void detachView() {
    view = null;
  }

  @Override public void start() {
    loadComments();
  }

  @Override public void resetComments() {
    reset = true;
  }

  @Override public void loadComments() {
    // An empty query asks for the server's default page.
    fetchComments("", false);
  }

  @Override public void loadOlderComments(Requisition requisition) {
    this.requisition = requisition;
    // With id 120 at index 0 and requisition 7, this fetches
    // "/requisitions/7/comments?before=120"; an empty list sends no cursor.
    fetchComments(comments.isEmpty() ? "" : "?before=" + comments.get(0).getId(), true);
  }

  private void fetchComments(final String query, final boolean older) {
    run(() -> {
      // Runs off the main thread; a parse error on any element fails the whole page.
      JSONArray array = apiClient.getArray(path() + "/comments" + query);
      List<RequisitionComment> page = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        page.add(SupportParser.parseComment(array.getJSONObject(i)));
      }
      return page;
    }, page -> {
      if (older) {
        // Older pages are prepended whole, with no id check.
        comments.addAll(0, page);
      } else {
        // A reset waits for a fresh load that succeeds; a failed load leaves both the old thread
        // and the flag in place.
        if (reset) {
          comments.clear();
          reset = false;
        }
        for (RequisitionComment comment : page) {
          // Repeating a fresh load adds only comments whose ids are not yet in the list.
          if (!contains(comment.getId())) {
            comments.add(comment);
          }
        }
        // Each fresh load also reloads the requisition, with no date, so the server's last update
        // stands.
        syncRequisition(requisition, null);
      }
      // The view receives only this page, not the merged list.
      view.onCommentsLoaded(page);
    }, e -> view.onLoadCommentsError(e));
  }

  private boolean contains(int commentId) {
    // A linear scan, run once per comment in a fresh page.
    for (RequisitionComment comment : comments) {
      if (comment.getId() == commentId) {
        return true;
      }
    }
    return false;
  }

  @Override public OrderedRealmCollection<RequisitionComment> getComments() {
    return comments;
  }

  @Override public void updateRequisition(Requisition requisition) {
    this.requisition = requisition;
  }

  @Override public void updateArchived(Requisition requisition) {
    this.requisition = requisition;
    // Read before the background call, so the value sent is the one held at call time.
    final boolean archived = requisition.isArchived();
    // Success needs no view update; only an error is reported.
    run(() -> apiClient.put(path() + "/archived", new JSONObject().put("archived", archived)), result -> {
    }, e -> view.onArchiveError(e));
  }

  @Override public void syncRequisition(Requisition requisition, final String date) {
    this.requisition = requisition;
    run(() -> SupportParser.parseRequisition(apiClient.get(path())), loaded -> {
      if (date != null) {
        loaded.setLastUpdate(date);
      }
      view.onRequisitionLoaded(loaded);
    }, e -> view.onLoadRequisitionError(e));
  }

  /** A comment with a message is posted first; the server answers the requisition with the new status. */
  @Override public void changeStatus(final RequisitionComment comment, final String newStatus) {
    run(() -> {
      if (!TextUtils.isEmpty(comment.getMessage())) {
        // This comment is posted without the picked attachment and is not added to the local
        // thread.
        post(comment, null);
      }
      // lastUpdate comes from the device clock through now.
      JSONObject body = new JSONObject().put("status", newStatus).put("lastUpdate", now());
      // Wrapped in a one-element list for onStatusUpdated.
      return Collections.singletonList(SupportParser.parseRequisition(apiClient.put(path() + "/status", body)));
    }, requisitions -> view.onStatusUpdated(requisitions, newStatus), e -> view.onUpdateStatusError(e));
  }

  /** The picked attachment, if any, is uploaded and sent with the comment. */
  @Override public void sendComment(final RequisitionComment comment) {
    // Taken before the work starts. The field is cleared only on success, so a failed send keeps
    // the file for another try.
    final Attachment file = attachment;
    run(() -> post(comment, file), sent -> {
      // Appended directly; because it is now in the list, a later fresh load that returns it skips
      // it by id.
      comments.add(sent);
      attachment = null;
      view.onAttachmentRemoved();
      view.onCommentSent(Collections.singletonList(sent));
    }, e -> view.onSendCommentError(e));
  }

  private RequisitionComment post(RequisitionComment comment, Attachment file) throws Exception {
    // Fills in the author and date on the caller's object before serializing it; the session must
    // hold a user.
    comment.setAuthor(session.getUser().getName());
    comment.setDate(now());
    if (file != null) {
      // The upload's result is stored as the comment's file URL before the comment is posted.
      comment.setFileUrl(apiClient.upload(new File(file.getLocalPath())));
    }
    // The returned comment is the parsed server reply, not the object that was sent.
    return SupportParser.parseComment(apiClient.post(path() + "/comments", SupportSerializer.toJson(comment)));
  }

  @Override public void addFile(FileData fileData) {
    // Replaces any earlier pick; nothing is uploaded until sendComment.
    attachment = new Attachment(fileData.getName(), fileData.getMimeType(), fileData.getFile().getPath());
    if (view != null) {
      view.onAttachmentSelected(attachment);
    }
  }

  @Override public void onRemoveAttachment(Attachment removed) {
    attachment = null;
    if (view != null) {
      view.onAttachmentRemoved();
    }
  }

  /** Saves the comment's file in the app's storage. */
  @Override public void downloadAttachment(final RequisitionComment comment) {
    final String url = comment.getFileUrl();
    if (url != null) {
      // Named after the URL's last path segment, so a URL ending in "/files/report.pdf" is saved
      // as report.pdf in getFilesDir, and two URLs with the same last segment share a file.
      final File file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
      // On success, only the comment's local path changes; the view hears only of errors, and a
      // comment with no URL does nothing.
      run(() -> apiClient.download(url, file), saved -> comment.setLocalPath(saved.getPath()),
          e -> view.onDownloadError(e));
    }
  }

  /** A closed requisition takes no more files. */
  @Override public boolean canAttachFiles() {
    // Reads the held requisition, which must be non-null.
    return !requisition.isClosed();
  }

  private String path() {
    // Requisition id 7 gives "/requisitions/7"; every endpoint in this class hangs off this path.
    return "/requisitions/" + requisition.getId();
  }

  private static String now() {
    // Uses device local time with no zone suffix; a new formatter per call means background calls
    // never share one SimpleDateFormat.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
  }
}
