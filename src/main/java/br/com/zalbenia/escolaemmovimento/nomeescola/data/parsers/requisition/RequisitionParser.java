/*
 * Parses JSON text into a Requisition through SupportParser, the reverse of RequisitionSerializer.
 * Malformed text is turned into an IllegalArgumentException instead of a checked JSONException.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.requisition;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.parser.json.SupportParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads RequisitionSerializer's JSON text. */
public final class RequisitionParser {

  private RequisitionParser() {
  }

  public static Requisition parse(String json) {
    try {
      return SupportParser.parseRequisition(new JSONObject(json));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
