/*
 * Turns a Requisition into JSON text through SupportSerializer and wraps the checked JSONException
 * in an unchecked IllegalArgumentException. RequisitionParser reads this text back into a
 * Requisition.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.mappers.requisition;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.serializer.json.SupportSerializer;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;

import org.json.JSONException;

/** A requisition as JSON text, in SupportSerializer's format. */
public final class RequisitionSerializer {

  private RequisitionSerializer() {
  }

  public static String serialize(Requisition requisition) {
    try {
      return SupportSerializer.toJson(requisition).toString();
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
