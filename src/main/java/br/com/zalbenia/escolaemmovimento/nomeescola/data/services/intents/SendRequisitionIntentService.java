/*
 * Sends a support requisition in the background. It reads the channel, user and optional
 * attachment from the intent's Parceler extras, uploads the attachment to get its URL, then posts
 * the assembled JSON to /requisitions. Each intent ends with exactly one local broadcast, carrying
 * STATUS_SUCCESS or STATUS_ERROR and, on error, the exception under EXTRA_EXCEPTION.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user.User;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Sends a requisition (POST /requisitions), uploading its attachment first, and broadcasts the
 * outcome locally: STATUS_REQUEST and, on failure, EXTRA_EXCEPTION.
 */
public class SendRequisitionIntentService extends IntentService {

    public static final String BROADCAST_ACTION = "SendRequisitionIntentService.BROADCAST_ACTION";
    public static final String STATUS_REQUEST = "SendRequisitionIntentService.STATUS_REQUEST";
    public static final String EXTRA_EXCEPTION = "EXTRA_EXCEPTION";
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 0;

    public SendRequisitionIntentService() {
        super("SendRequisitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent status = new Intent(BROADCAST_ACTION);
        try {
            // Built directly rather than taken from the app component. Any exception from here on
            // is caught below and reported as STATUS_ERROR.
            ApiClient apiClient = new ApiClient(this);
            DeliverChannel channel = Parcels.unwrap(intent.getParcelableExtra("EXTRA_DELIVER_CHANNEL"));
            User user = Parcels.unwrap(intent.getParcelableExtra("EXTRA_USER"));
            Attachment attachment = Parcels.unwrap(intent.getParcelableExtra("EXTRA_ATTACHMENT"));
            JSONObject requisition = new JSONObject()
                    .put("description", intent.getStringExtra("EXTRA_DESCRIPTION"))
                    .put("channelId", channel.getId())
                    .put("clients", new JSONArray(channel.getClients()))
                    .put("userId", user.getId());
            // The upload happens before the post, so a failed upload means no requisition is sent.
            if (attachment != null) {
                requisition.put("attachmentUrl", apiClient.upload(new File(attachment.getLocalPath())))
                        .put("attachmentName", attachment.getName());
            }
            // feedId and attendantId are sent only when their extras were set, so the 0 defaults
            // never reach the server.
            if (intent.hasExtra("EXTRA_FEED_ID")) {
                requisition.put("feedId", intent.getIntExtra("EXTRA_FEED_ID", 0));
            }
            if (intent.hasExtra("EXTRA_ATTENDANT_ID")) {
                requisition.put("attendantId", intent.getIntExtra("EXTRA_ATTENDANT_ID", 0));
            }
            apiClient.post("/requisitions", requisition);
            // Success is marked only after the post returns without throwing, for example without
            // an ApiException for a status of 400 or more.
            status.putExtra(STATUS_REQUEST, STATUS_SUCCESS);
        } catch (Exception e) {
            status.putExtra(STATUS_REQUEST, STATUS_ERROR).putExtra(EXTRA_EXCEPTION, e);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(status);
    }
}
