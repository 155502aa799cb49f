/*
 * Tests the support request form (NOVO_ATENDIMENTO) under Robolectric against a local API server.
 * Each test opens SimpleMenuFragmentActivity with a deliver channel and an optional feed entry,
 * types a description and taps send. When a SendRequisitionIntentService intent was started, the
 * test runs it in place. Results are read from the server's "requisitions" items, the activity's
 * result code and finishing state, toasts and the latest dialog. signIn seeds user 1 and clients
 * 10 and 11 before each test.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents.SendRequisitionIntentService;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.interactions.FeedInteractions;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateSupportFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private SimpleMenuFragmentActivity activity;

    @Before
    public void signIn() throws Exception {
        api = ApiServer.start();
        StartApp.signIn(app, api);
    }

    @After
    public void stop() {
        api.stop();
    }

    /**
     * A null feedEntry opens a new request, while a non-null one opens a reply to that entry. Both
     * extras are wrapped with Parceler, as the activity expects.
     */
    private void open(DeliverChannel channel, FeedEntry feedEntry) {
        Intent intent = new Intent(app, SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem("NOVO_ATENDIMENTO")))
                .putExtra("EXTRA_DELIVER_CHANNEL", Parcels.wrap(channel))
                .putExtra("EXTRA_FEED_ENTRY", Parcels.wrap(feedEntry));
        activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        idle();
    }

    /**
     * The service is run only if sending started one. A refused send, such as one with empty text
     * or no clients, still idles and returns so its toast or dialog can be checked.
     */
    private void send(String text) {
        ((EditText) activity.findViewById(R.id.create_requisition_description)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(SendRequisitionIntentService.class, service).create().handleIntent();
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds channel 5 with the given client ids. For example, channel(10, 11) carries the two
     * clients that signIn seeds.
     */
    private static DeliverChannel channel(Integer... clients) {
        return new DeliverChannel(5, "Secretaria", "Escola Modelo", Arrays.asList(clients));
    }

    @Test
    public void sendsTheRequestWithItsAttachmentAndCloses() throws Exception {
        open(channel(10, 11), null);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        CreateSupportFragment fragment = (CreateSupportFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_activity_fragment_container);
        fragment.onFileSelected(new FileData(photo, "image/jpeg"));
        // One selected file is expected to leave the attachment list with two adapter items.
        idle();
        assertEquals(2, fragment.mRecyclerView.getAdapter().getItemCount());

        send("O ônibus não passou");

        JSONObject sent = api.items("requisitions").get(0);
        assertEquals("O ônibus não passou", sent.getString("description"));
        assertEquals(5, sent.getInt("channelId"));
        // userId 1 is the id of the user that signIn stores in the session.
        assertEquals(1, sent.getInt("userId"));
        assertEquals("photo.jpg", sent.getString("attachmentName"));
        assertTrue(sent.getString("attachmentUrl").endsWith("/files/photo.jpg"));
        // No feed entry was given, so the request must not carry a feedId.
        assertFalse(sent.has("feedId"));
        assertEquals(-20, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.post_message_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyCarriesTheEntryTitleFeedAndAttendant() throws Exception {
        // Worked example: the entry's HTML "<p>Passeio ao <b>museu</b></p>" is expected to be
        // stripped to "Passeio ao museu" and prefixed with "RE: ". The typed text follows after
        // separator lines. The entry id 42 becomes feedId, and the 7 held in FeedInteractions
        // becomes attendantId.
        open(channel(10), new FeedEntry(42, "", "<p>Passeio ao <b>museu</b></p>", new FeedInteractions(7)));

        send("Posso levar lanche?");

        JSONObject sent = api.items("requisitions").get(0);
        // The expected text is built with the platform line separator, because the description
        // joins its parts with it.
        String br = System.lineSeparator();
        assertEquals("RE: Passeio ao museu " + br + " " + br + " Posso levar lanche?", sent.getString("description"));
        assertEquals(42, sent.getInt("feedId"));
        assertEquals(7, sent.getInt("attendantId"));
    }

    @Test
    public void aServerErrorIsShownAndTheScreenStays() {
        open(channel(10), null);
        // Stopping the server makes the upload fail. The screen must stay open and show a toast
        // other than the success one.
        api.stop();

        send("Texto");

        assertFalse(activity.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast != null && !toast.equals(app.getString(R.string.post_message_success)));
    }

    @Test
    public void emptyTextAndAChannelWithoutClientsSendNothing() {
        // This channel has a null client name and no client ids.
        open(new DeliverChannel(5, "Secretaria", null, Collections.<Integer>emptyList()), null);

        // Text of only spaces is refused with the empty-message toast before any channel check, so
        // no dialog appears.
        send("   ");
        assertEquals(app.getString(R.string.error_empty_message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With non-empty text but no clients, nothing reaches the server. The dialog message is
        // expected to be formatted with "sua escola", and its positive button closes the screen.
        send("Texto");
        assertTrue(api.items("requisitions").isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_no_clients_support_channel_feed, "sua escola"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
