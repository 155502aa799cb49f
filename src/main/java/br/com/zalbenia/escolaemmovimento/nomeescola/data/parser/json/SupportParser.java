/*
 * Builds Requisition and RequisitionComment objects from the JSON objects SupportSerializer
 * writes, reading each field leniently. Missing numbers give 0, missing booleans give false and
 * missing text gives null, so a partial object does not throw.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parser.json;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments.RequisitionComment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;

import org.json.JSONObject;

/** Reads the API's JSON of requisitions and comments, as SupportSerializer writes it. */
public final class SupportParser {

  private SupportParser() {
  }

  public static Requisition parseRequisition(JSONObject json) {
    Requisition requisition = new Requisition();
    requisition.setId(json.optInt("id"));
    requisition.setDescription(text(json, "description"));
    requisition.setStatus(text(json, "status"));
    requisition.setAttachmentUrl(text(json, "attachmentUrl"));
    requisition.setLastUpdate(text(json, "lastUpdate"));
    requisition.setManaged(json.optBoolean("managed"));
    requisition.setArchived(json.optBoolean("archived"));
    return requisition;
  }

  public static RequisitionComment parseComment(JSONObject json) {
    RequisitionComment comment = new RequisitionComment();
    comment.setId(json.optInt("id"));
    comment.setRequisitionId(json.optInt("requisitionId"));
    // A comment without parentId reads as 0, the same value as an explicit 0.
    comment.setParentId(json.optInt("parentId"));
    comment.setAuthor(text(json, "author"));
    comment.setMessage(text(json, "message"));
    comment.setDate(text(json, "date"));
    comment.setFileUrl(text(json, "fileUrl"));
    return comment;
  }

  /** null when the field is missing or null. */
  private static String text(JSONObject json, String name) {
    // isNull is true both for a missing key and for JSON null, so either case gives null here
    // instead of a string from optString.
    return json.isNull(name) ? null : json.optString(name);
  }
}
