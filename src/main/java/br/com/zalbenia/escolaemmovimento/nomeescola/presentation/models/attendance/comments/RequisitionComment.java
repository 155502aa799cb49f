/*
 * Holds one comment of a requisition's thread as SupportParser reads it, plus a local path where
 * its file may have been saved. The image and document checks derive the file's kind from the text
 * after the last dot of fileUrl, lower-cased with Locale.US.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments;

import java.io.File;
import java.util.Locale;

/** A comment of a requisition's thread; its file, if any, may be downloaded to localPath. */
public class RequisitionComment {

  private int id;
  private int requisitionId;
  private int parentId;
  private String author;
  private String message;
  private String date;
  private String fileUrl;
  private String localPath;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getRequisitionId() {
    return requisitionId;
  }

  public void setRequisitionId(int requisitionId) {
    this.requisitionId = requisitionId;
  }

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getFileUrl() {
    return fileUrl;
  }

  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public boolean isDownloaded() {
    // True only while the path is set and the file still exists, so a deleted download reads as
    // not downloaded.
    return localPath != null && new File(localPath).exists();
  }

  public boolean isImage() {
    // The whole extension must match, so "jpg" and "jpeg" count but "jpgx" does not.
    return extension().matches("jpe?g|png|gif|webp|bmp");
  }

  public boolean isDocument() {
    return extension().equals("pdf");
  }

  private String extension() {
    String name = fileUrl == null ? "" : fileUrl.toLowerCase(Locale.US);
    // With no dot, lastIndexOf gives -1 and the whole lower-cased URL is returned. A null URL
    // gives "", which matches neither check. ".../Photo.JPG" gives "jpg".
    return name.substring(name.lastIndexOf('.') + 1);
  }
}
