/*
 * Writes Requisition and RequisitionComment as JSONObjects with the keys SupportParser reads.
 * org.json's put drops a key whose value is null, so null text fields are left out and read back
 * as null.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.serializer.json;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments.RequisitionComment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;

import org.json.JSONException;
import org.json.JSONObject;

/** Requisitions and comments in the API's JSON, which SupportParser reads back. */
public final class SupportSerializer {

  private SupportSerializer() {
  }

  public static JSONObject toJson(Requisition requisition) throws JSONException {
    // The id and both booleans are always written, so a round trip keeps 0 and false as they were.
    return new JSONObject().put("id", requisition.getId())
        .put("description", requisition.getDescription())
        .put("status", requisition.getStatus())
        .put("attachmentUrl", requisition.getAttachmentUrl())
        .put("lastUpdate", requisition.getLastUpdate())
        .put("managed", requisition.isManaged())
        .put("archived", requisition.isArchived());
  }

  public static JSONObject toJson(RequisitionComment comment) throws JSONException {
    return new JSONObject().put("requisitionId", comment.getRequisitionId())
        .put("parentId", comment.getParentId())
        .put("author", comment.getAuthor())
        .put("message", comment.getMessage())
        .put("date", comment.getDate())
        .put("fileUrl", comment.getFileUrl());
  }
}
