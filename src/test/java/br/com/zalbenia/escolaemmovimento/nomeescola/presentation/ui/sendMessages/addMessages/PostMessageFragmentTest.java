/*
 * Drives the message-posting screen end to end under Robolectric against a local API server. Setup
 * seeds three students, signs in, opens SimpleMenuFragmentActivity for the ENVIAR_MENSAGEM menu
 * and takes PostMessageFragment from its container. Tests fill the form held by the first view
 * holder of the fragment's RecyclerView. Robolectric does not launch child screens, so the
 * receiver picker and the schedule config are built by hand from the captured intents, and their
 * results are fed back to the host. SendMessageIntentService is also run by hand from the intent
 * that the send menu started. Outcomes are read from the server's "news" items, from toasts and
 * from service stops.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents.SendMessageIntentService;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.dialogs.ConfigSendMessageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.receivers.addReceivers.AddReceiversActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostMessageFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private SimpleMenuFragmentActivity activity;
    private PostMessageFragment fragment;

    @Before
    public void start() throws Exception {
        api = ApiServer.start();
        // Students are seeded before sign-in and in this order, so the picker lists them in order,
        // and checking rows 0 and 1 is expected to send recipient ids 1 and 2.
        for (String name : new String[] {"Ana", "Bruno", "Carla"}) {
            api.seed("students", new JSONObject().put("name", name));
        }
        StartApp.signIn(app, api);
        Intent intent = new Intent(app, SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem("ENVIAR_MENSAGEM")));
        activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        // The main looper is idled before the lookup so that the fragment transaction has
        // committed and the container holds the fragment.
        idle();
        fragment = (PostMessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void postsMessageWithRecipientsScheduleAndAttachment() throws Exception {
        type("Reunião", "Sexta às 19h");

        // Clicking the recipients field only records an intent for the picker, so the picker
        // activity is built from that recorded intent.
        form().mRecipients.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        AddReceiversActivity receivers = Robolectric.buildActivity(AddReceiversActivity.class, started).setup().get();
        ListView list = receivers.findViewById(R.id.add_receivers_list);
        // The students load from the server, so this waits at most 100 idle rounds of about 20 ms
        // each for the list to get its adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            idle();
        }
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        receivers.findViewById(R.id.add_receivers_ok).performClick();
        // Copies the picker's result into the host activity, which then fills the recipients field
        // with the checked names joined by ", ".
        answer(started, receivers);
        assertEquals("Ana, Bruno", form().mRecipients.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_config_message);
        fragment.mConfigScheduleMessageBtn.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // DatePicker months are zero-based, so updateDate(2030, 4, 20) means May 20, which is why
        // the stored scheduleDate is expected to be "2030-05-20".
        ConfigSendMessageActivity config = Robolectric.buildActivity(ConfigSendMessageActivity.class, started).setup().get();
        ((DatePicker) config.findViewById(R.id.config_message_date)).updateDate(2030, 4, 20);
        config.findViewById(R.id.config_message_ok).performClick();
        answer(started, config);

        // The temp file holds the bytes of "pauta". These bytes are read back from the server
        // through the attachment URL to prove the upload happened.
        File file = Files.write(File.createTempFile("pauta", ".txt").toPath(), "pauta".getBytes()).toFile();
        fragment.onFileSelected(new FileData(file, "text/plain"));
        idle();

        send();
        assertEquals(app.getString(R.string.post_message_success), ShadowToast.getTextOfLatestToast());
        JSONObject news = api.items("news").get(0);
        assertEquals("Reunião", news.getString("title"));
        assertEquals("Sexta às 19h", news.getString("message"));
        assertEquals("[1,2]", news.getJSONArray("recipients").toString());
        assertEquals("2030-05-20", news.getString("scheduleDate"));
        String url = news.getJSONArray("attachments").getJSONObject(0).getString("url");
        // The last path segment of the attachment URL is the name under which the server keeps the
        // uploaded file.
        assertEquals("pauta", new String(api.file(url.substring(url.lastIndexOf('/') + 1))));
        // An empty title after success shows that the form was reset.
        assertEquals("", form().mTitleMessage.getText().toString());
    }

    @Test
    public void emptyBodyIsRefusedCancelStopsSendingAndServerErrorIsShown() throws Exception {
        // A title with an empty body must be refused with the fill-all-fields toast, and no send
        // service may be started.
        type("Reunião", "");
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        assertEquals(app.getString(R.string.post_message_error_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        type("Reunião", "Sexta");
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        // With both fields filled, sending shows the dialog tagged DIALOG_MESSAGE. Pressing back
        // on that dialog is expected to stop SendMessageIntentService.
        idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_MESSAGE")).getDialog().onBackPressed();
        idle();
        assertEquals(SendMessageIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With the server down, the send fails. Nothing is stored, the typed title stays and the
        // success toast is not shown.
        api.stop();
        send();
        assertEquals(0, api.items("news").size());
        assertEquals("Reunião", form().mTitleMessage.getText().toString());
        assertNotEquals(app.getString(R.string.post_message_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The holder is looked up again on each call rather than cached, because the adapter may
     * rebind position 0 after a send or a result.
     */
    private PostMessagesAdapter.ViewHolder form() {
        return (PostMessagesAdapter.ViewHolder) fragment.mRecyclerView.findViewHolderForAdapterPosition(0);
    }

    private void type(String title, String body) {
        form().mTitleMessage.setText(title);
        form().mMessageBody.setText(body);
    }

    /**
     * Hands the child screen's result code and result intent to the host through its shadow, then
     * idles so the host can update the form.
     */
    private void answer(Intent started, Activity screen) throws Exception {
        shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Services do not run by themselves under Robolectric. This takes the intent that the send
     * menu started and runs its handleIntent synchronously, then idles so the fragment can react
     * to the result.
     */
    private void send() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SendMessageIntentService.class, service).create().handleIntent();
        idle();
    }

    /**
     * Runs the queued main-looper tasks, then sleeps 20 ms so that background server calls have
     * time to post their replies.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
