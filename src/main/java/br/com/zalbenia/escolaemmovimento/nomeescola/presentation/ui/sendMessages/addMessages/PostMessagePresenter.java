/*
 * Builds one NewsToPostRequest across the posting screen and hands it to the send service. The
 * schedule and confirmation screens receive the request and give back one that replaces it. The
 * recipient picker fills in its ids, and addFile appends attachments that the adapter lists
 * through getAttachments. sendMessage checks the fields, marks a send in progress and starts the
 * service; onSendStatusReceived or cancelSending ends it, and a success starts a fresh request.
 * bindView must come before any call that reaches the view.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.mappers.StudentDataMapper;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents.SendMessageIntentService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.postMessage.NewsToPostRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.Translations;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.students.StudentData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;

import java.util.List;

public class PostMessagePresenter implements PostMessageContract.Presenter {

    private final Context context;
    private final Translations translations;
    private PostMessageContract.View view;
    /**
     * Replaced whole by the config results and after a successful send, so anything still holding
     * the old object sees none of the later changes.
     */
    private NewsToPostRequest request = new NewsToPostRequest();
    private StudentData recipients;
    /**
     * True from startSendingService until the first status or a cancel, which lets a status that
     * arrives after a cancel be dropped.
     */
    private boolean sending;

    public PostMessagePresenter(Context context) {
        this.context = context;
        // Built once from the recipients label and passed to the picker on each open.
        translations = new Translations(context.getString(R.string.post_message_recipients));
    }

    @Override
    public void bindView(PostMessageContract.View view) {
        this.view = view;
    }

    @Override
    public void unbindView() {
        view = null;
    }

    @Override
    public void configureSchedule() {
        view.openScheduleConfig(request);
    }

    @Override
    public void configureConfirmation() {
        view.openConfirmationConfig(request);
    }

    @Override
    public void onScheduleConfigured(NewsToPostRequest newsToPostRequest) {
        // The request returned by the schedule screen becomes the one that later titles,
        // recipients and attachments are written into.
        request = newsToPostRequest;
    }

    @Override
    public void onConfirmationConfigured(NewsToPostRequest newsToPostRequest) {
        request = newsToPostRequest;
    }

    @Override
    public void openRecipients() {
        // With no choice yet, the picker opens empty; after one, the kept StudentData is sent back
        // as JSON so the picker reopens with those students checked.
        if (recipients == null) {
            view.openReceivers(translations);
        } else {
            view.openReceivers(StudentDataMapper.toJson(recipients), translations);
        }
    }

    @Override
    public void onRecipientsSelected(StudentData studentData, boolean forceUpdate) {
        recipients = studentData;
        // Only the ids go into the request; the names are used just for the recipients line.
        request.setRecipients(studentData.getIds());
        if (forceUpdate) {
            view.updateRecipients(TextUtils.join(", ", studentData.getNames()));
        }
    }

    @Override
    public void addFile(FileData fileData) {
        request.getAttachments().add(new Attachment(fileData.getName(), fileData.getMimeType(), fileData.getFile().getPath()));
        view.refreshMessage();
    }

    @Override
    public List<Attachment> getAttachments() {
        return request.getAttachments();
    }

    @Override
    public void sendMessage(String title, String message) {
        // A null or empty title or body stops here, before the sending flag or the service is
        // touched.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            view.showFillAllFieldsError();
            return;
        }
        request.setTitle(title);
        request.setMessage(message);
        sending = true;
        view.showSendingDialog(true);
        view.startSendingService(request);
    }

    @Override
    public void onSendStatusReceived(int status, Exception exception) {
        // A status with no send in progress, such as one arriving after cancelSending, is ignored.
        if (!sending) {
            return;
        }
        sending = false;
        // On failure the request and recipients are kept, so the same message can be sent again.
        if (status != SendMessageIntentService.STATUS_SUCCESS) {
            view.showSendError(exception);
            return;
        }
        view.showSendingDialog(false);
        view.showSendSuccess();
        // Dropping the request also drops its schedule, confirmation, recipients and attachments;
        // recipients is cleared too, so the picker next opens empty.
        request = new NewsToPostRequest();
        recipients = null;
        view.resetMessage();
    }

    @Override
    public void cancelSending() {
        if (sending) {
            sending = false;
            // Stops the service by its class; because sending was cleared first, any status the
            // service still reports is dropped.
            context.stopService(new Intent(context, SendMessageIntentService.class));
            view.showSendingDialog(false);
        }
    }
}
