/*
 * Posts a news message in the background. Each attachment is uploaded first and its server URL
 * collected, then the message goes to POST /news with those URLs. The outcome is sent as a local
 * broadcast carrying STATUS_SUCCESS or STATUS_ERROR, plus the exception on error.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.zalbenia.escolaemmovimento.nomeescola.EscolaApplication;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.postMessage.NewsToPostRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Posts a message with its attachments and broadcasts the outcome; once stopped it sends nothing.
 */
public class SendMessageIntentService extends IntentService {

    public static final String BROADCAST_ACTION = "SendMessageIntentService.BROADCAST_ACTION";
    public static final String STATUS_REQUEST = "SendMessageIntentService.STATUS_REQUEST";
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 0;

    /**
     * Volatile because onDestroy sets it on the main thread while onHandleIntent reads it on the
     * IntentService's worker thread.
     */
    private volatile boolean cancelled;

    public SendMessageIntentService() {
        super("SendMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NewsToPostRequest request = Parcels.unwrap(intent.getParcelableExtra("EXTRA_NEWS_TO_POST"));
        ApiClient apiClient = ((EscolaApplication) getApplication()).getAppComponent().apiClient();
        // Starts as success and is switched to error in the catch, so one intent serves both
        // outcomes.
        Intent status = new Intent(BROADCAST_ACTION).putExtra(STATUS_REQUEST, STATUS_SUCCESS);
        try {
            JSONArray attachments = new JSONArray();
            for (Attachment attachment : request.getAttachments()) {
                // Checked before each upload and again before the post. Once the service is
                // stopped, the method returns with no broadcast, and files already uploaded stay
                // on the server.
                if (cancelled) {
                    return;
                }
                attachments.put(new JSONObject().put("name", attachment.getName()).put("mimeType", attachment.getMimeType())
                        .put("url", apiClient.upload(new File(attachment.getLocalPath()))));
            }
            if (cancelled) {
                return;
            }
            apiClient.post("/news", new JSONObject().put("title", request.getTitle())
                    .put("message", request.getMessage())
                    .put("recipients", new JSONArray(request.getRecipients()))
                    .put("scheduleDate", request.getScheduleDate())
                    .put("readConfirmation", request.isReadConfirmation())
                    .put("attachments", attachments));
        } catch (Exception e) {
            // Any failure, whether in an upload or in the post, lands here. The exception travels
            // as a Serializable extra under the literal key "EXTRA_EXCEPTION".
            status.putExtra(STATUS_REQUEST, STATUS_ERROR).putExtra("EXTRA_EXCEPTION", e);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(status);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
