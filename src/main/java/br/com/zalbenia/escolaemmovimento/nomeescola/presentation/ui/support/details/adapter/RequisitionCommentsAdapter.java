/*
 * Lays out a requisition's thread for a RecyclerView. Row 0 is the requisition, and row 1 is a
 * status row while comments load or once any exist. The comments follow from firstComment() on.
 * Every setter redraws the whole list, and clicks reach the OnCommentItemListener with adapter
 * positions that getComment maps back to comments.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments.RequisitionComment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;

import io.realm.OrderedRealmCollection;

/** The requisition; a row that tells of loading or loads older comments; the comments, oldest first. */
public class RequisitionCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface OnCommentItemListener {
    /** position -1: the requisition's own file. */
    void onRequisitionAttachmentClick(View v, int position);

    void onCommentClick(View v, int position);

    void onCommentAttachmentClick(View v, int position);

    /** position 0: the comments before the first one shown. */
    void onLoadMoreClick(View v, int position);
  }

  private static final int REQUISITION = 0;
  private static final int COMMENT = 1;
  private static final int OLDER = 2;

  private final OnCommentItemListener listener;
  private Requisition requisition;
  private OrderedRealmCollection<RequisitionComment> comments;
  /**
   * Starts true, so the list shows a Loading row before any comments arrive.
   */
  private boolean loading = true;

  public RequisitionCommentsAdapter(OnCommentItemListener listener) {
    this.listener = listener;
  }

  public void setRequisition(Requisition requisition) {
    this.requisition = requisition;
    notifyDataSetChanged();
  }

  public void setComments(OrderedRealmCollection<RequisitionComment> comments) {
    this.comments = comments;
    notifyDataSetChanged();
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
    notifyDataSetChanged();
  }

  private int commentCount() {
    return comments == null ? 0 : comments.size();
  }

  private int firstComment() {
    // For example, loading with no comments gives 2 (the requisition plus a Loading row), and idle
    // with no comments gives 1 (the requisition alone). Three comments give 2, so getItemCount is
    // 5 and the comments sit at positions 2 to 4.
    return loading || commentCount() > 0 ? 2 : 1;
  }

  @Override public int getItemCount() {
    return firstComment() + commentCount();
  }

  @Override public int getItemViewType(int position) {
    // Only position 1 can be OLDER, and only when firstComment() is 2.
    return position == 0 ? REQUISITION : position >= firstComment() ? COMMENT : OLDER;
  }

  /** The comment at the adapter position, or null for the other rows. */
  public RequisitionComment getComment(int position) {
    // For example, position 4 with firstComment 2 gives index 2, while positions 0 and 1 give
    // negative indexes and return null.
    int index = position - firstComment();
    return index >= 0 && index < commentCount() ? comments.get(index) : null;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // simple_list_item_1 is a lone TextView, which the cast when binding the OLDER row relies on.
    // The anonymous subclass is needed because ViewHolder is abstract.
    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
        viewType == OLDER ? android.R.layout.simple_list_item_1 : R.layout.requisition_comment_item, parent, false)) {
    };
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    View row = holder.itemView;
    if (type == OLDER) {
      ((TextView) row).setText(loading ? R.string.loading : R.string.req_load_older);
      // The listener is cleared while loading, so a second tap during a load does nothing. A click
      // flips to loading first, which redraws this row as Loading.
      row.setOnClickListener(loading ? null : v -> {
        setLoading(true);
        listener.onLoadMoreClick(v, 0);
      });
    } else if (type == REQUISITION) {
      // Row 0 always exists, so the requisition must be set before the list is first drawn.
      bind(row, requisition.getStatus(), requisition.getDescription(), requisition.getAttachmentUrl())
          .setOnClickListener(v -> listener.onRequisitionAttachmentClick(v, -1));
    } else if (type == COMMENT) {
      RequisitionComment comment = getComment(position);
      bind(row, comment.getAuthor() + " · " + comment.getDate(), comment.getMessage(), comment.getFileUrl())
          .setOnClickListener(v -> listener.onCommentAttachmentClick(v, holder.getAdapterPosition()));
      // Null for a comment without a file, so a recycled row drops the previous comment's
      // listener.
      row.setOnClickListener(comment.getFileUrl() == null ? null
          : v -> listener.onCommentClick(v, holder.getAdapterPosition()));
    }
  }

  /** Fills a requisition or comment row; answers its file's view. */
  private static View bind(View row, String header, String message, String fileUrl) {
    ((TextView) row.findViewById(R.id.comment_header)).setText(header);
    ((TextView) row.findViewById(R.id.comment_message)).setText(message);
    TextView file = row.findViewById(R.id.comment_attachment);
    file.setVisibility(fileUrl == null ? View.GONE : View.VISIBLE);
    // Shows the url's last path segment, so a url ending in /files/report.pdf shows report.pdf.
    // Null clears old text on a recycled row.
    file.setText(fileUrl == null ? null : Uri.parse(fileUrl).getLastPathSegment());
    return file;
  }
}
