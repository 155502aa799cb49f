/*
 * Holds the message that SendMessageIntentService posts; it reaches the service wrapped by
 * Parceler, and its fields are copied into the /news request body as they are. Both lists start
 * empty, so with no attachments the service's upload loop simply runs zero times.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.postMessage;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * A message to post; recipients are student ids, the schedule date is yyyy-MM-dd.
 */
@Parcel
public class NewsToPostRequest {

    String title;
    String message;
    List<Integer> recipients = new ArrayList<>();
    String scheduleDate;
    boolean readConfirmation;
    List<Attachment> attachments = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Integer> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<Integer> recipients) {
        this.recipients = recipients;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public boolean isReadConfirmation() {
        return readConfirmation;
    }

    public void setReadConfirmation(boolean readConfirmation) {
        this.readConfirmation = readConfirmation;
    }

    public List<Attachment> getAttachments() {
        // Returns the list itself, not a copy. Adding to it is the only way to attach files, since
        // there is no setter.
        return attachments;
    }
}
