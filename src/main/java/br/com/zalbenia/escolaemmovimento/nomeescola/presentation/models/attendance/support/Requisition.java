/*
 * Holds one support requisition's fields as SupportParser fills them and SupportSerializer writes
 * them. The status is a plain string that isClosed interprets.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support;

/** A support requisition and its state; a managed one is attended by the signed-in user. */
public class Requisition {

  private int id;
  private String description;
  private String status;
  private String attachmentUrl;
  private String lastUpdate;
  /**
   * managed and archived start false, which is also what SupportParser gives when the JSON lacks
   * them.
   */
  private boolean managed;
  private boolean archived;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /** Concluded or cancelled: it takes no more replies. */
  public boolean isClosed() {
    // An exact, case-sensitive match on the two status codes. Any other value, including null or
    // "concluida" in lower case, counts as open.
    return "CONCLUIDA".equals(status) || "CANCELADA".equals(status);
  }

  public String getAttachmentUrl() {
    return attachmentUrl;
  }

  public void setAttachmentUrl(String attachmentUrl) {
    this.attachmentUrl = attachmentUrl;
  }

  public String getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(String lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public boolean isManaged() {
    return managed;
  }

  public void setManaged(boolean managed) {
    this.managed = managed;
  }

  public boolean isArchived() {
    return archived;
  }

  public void setArchived(boolean archived) {
    this.archived = archived;
  }
}
