/*
 * Two-way contract for the message-posting screen. The view opens the picker and config screens,
 * starts the send service, and shows progress and results. The presenter holds the request being
 * built and reacts to the user and to send statuses.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.postMessage.NewsToPostRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.Translations;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.students.StudentData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;

import java.util.List;

public interface PostMessageContract {

    interface View {

        void openReceivers(Translations translations);

        /**
         * Opens the recipient picker with an earlier choice, passed as StudentData JSON, so those
         * students come back checked.
         */
        void openReceivers(String selected, Translations translations);

        void showSendingDialog(boolean show);

        void startSendingService(NewsToPostRequest newsToPostRequest);

        void openScheduleConfig(NewsToPostRequest newsToPostRequest);

        void openConfirmationConfig(NewsToPostRequest newsToPostRequest);

        void showSendError(Exception ex);

        void updateRecipients(String recipients);

        void resetMessage();

        void showFillAllFieldsError();

        void showSendSuccess();

        void refreshMessage();
    }

    interface Presenter {

        void bindView(View view);

        void unbindView();

        void configureSchedule();

        void configureConfirmation();

        void onScheduleConfigured(NewsToPostRequest newsToPostRequest);

        void onConfirmationConfigured(NewsToPostRequest newsToPostRequest);

        void openRecipients();

        /**
         * When forceUpdate is true, the view's recipients line is refreshed with the chosen names;
         * the ids go into the request either way.
         */
        void onRecipientsSelected(StudentData studentData, boolean forceUpdate);

        void addFile(FileData fileData);

        List<Attachment> getAttachments();

        void sendMessage(String title, String message);

        /**
         * status is compared with SendMessageIntentService.STATUS_SUCCESS, and anything else is
         * treated as a failure carried by exception.
         */
        void onSendStatusReceived(int status, Exception exception);

        void cancelSending();
    }
}
