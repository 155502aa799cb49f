/*
 * Exercises the requisition details screen under Robolectric. The h4000dp qualifier gives a very
 * tall screen, so long comment lists are laid out and counted as shown. open seeds a requisition,
 * lets RequisitionDetailsActivity.start build the launch intent from a bare launcher activity, and
 * builds the screen from that intent. Tests find and tap views by their visible text through a
 * recursive walk of the decor view. waitFor idles the main looper with short sleeps until a
 * condition holds, because data comes from the local API server. The tests cover comment paging,
 * replies with and without a file, refresh, conclude/archive/unarchive menus and a malformed
 * extra.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parser.json.SupportParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RequisitionDetailsActivityTest {

  private ApiServer api;
  private Application app;
  private RequisitionDetailsActivity activity;

  @Before public void signIn() throws Exception {
    api = ApiServer.start();
    app = RuntimeEnvironment.getApplication();
    StartApp.signIn(app, api);
  }

  @After public void stop() {
    api.stop();
  }

  @Test public void showsRepliesWithAndWithoutAFileLoadsOlderAndRefreshes() throws Exception {
    // 21 comments are seeded. The first load is expected to show c21 but not c1, and loading older
    // comments must then bring c1 in.
    for (int i = 1; i <= 21; i++) {
      api.seed("requisitions/7/comments", new JSONObject().put("id", i).put("message", "c" + i));
    }
    open(new JSONObject().put("id", 7).put("status", "ABERTA"));
    waitFor(() -> texts().contains("c21"));
    assertFalse(texts().contains("c1"));
    click(R.string.req_load_older);
    waitFor(() -> texts().contains("c1"));

    click(R.string.req_reply);
    // The send button is expected to stay disabled until text is typed.
    assertFalse(activity.findViewById(R.id.req_details_message_send_button).isEnabled());
    reply("Obrigado");
    waitFor(() -> texts().contains("Obrigado"));
    // The 21 seeded comments plus this reply give 22 comments.
    assertEquals(22, api.items("requisitions/7/comments").size());

    File photo = new File(app.getCacheDir(), "foto.png");
    Files.write(photo.toPath(), new byte[] {1, 2, 3});
    click(R.string.req_reply);
    // The attach control is tapped before onFileSelected so the fragment is in its pick-a-file
    // state when the file arrives.
    activity.findViewById(R.id.req_details_add_attach).performClick();
    fragment().onFileSelected(new FileData(photo, "image/png"));
    reply("Segue");
    waitFor(() -> texts().contains("foto.png"));
    // The stored file must hold the 3 bytes written above. Index 22 is the 23rd comment, the reply
    // that carries the file.
    assertEquals(3, api.file("foto.png").length);
    assertTrue(api.items("requisitions/7/comments").get(22).getString("fileUrl").endsWith("/files/foto.png"));

    // The new comment and the status change are made directly on the server. onRefresh must pick
    // up both, and once the requisition is concluded the reply option must be gone.
    api.seed("requisitions/7/comments", new JSONObject().put("message", "Novo"));
    // get(0) is the requisition that open seeded, the only one in this test.
    api.items("requisitions").get(0).put("status", "CONCLUIDA");
    fragment().onRefresh();
    waitFor(() -> texts().contains("Novo") && texts().contains("Situação: CONCLUIDA"));
    assertFalse(texts().contains(activity.getString(R.string.req_reply)));
  }

  @Test public void managedIsConcludedThenArchivedAndUnarchived() throws Exception {
    open(new JSONObject().put("id", 8).put("status", "ABERTA").put("managed", true));
    click(R.string.req_conclude);
    waitFor(() -> texts().contains("Situação: CONCLUIDA"));
    assertEquals("CONCLUIDA", api.items("requisitions").get(0).getString("status"));
    // After concluding, archive is visible and unarchive hidden. Each confirmed toggle swaps the
    // two.
    assertMenu(true, false);
    confirm(R.id.action_req_archive);
    waitFor(() -> api.items("requisitions").get(0).optBoolean("archived"));
    assertMenu(false, true);
    confirm(R.id.action_req_unarchive);
    waitFor(() -> !api.items("requisitions").get(0).optBoolean("archived"));
    assertMenu(true, false);
  }

  @Test public void anUnreadableRequisitionLeavesAScreenThatTakesTouches() {
    // "{" is not valid JSON. The screen must still build, accept a touch and not finish.
    Intent intent = new Intent(app, RequisitionDetailsActivity.class).putExtra("EXTRA_REQUISITION", "{");
    activity = Robolectric.buildActivity(RequisitionDetailsActivity.class, intent).setup().get();
    // The arguments are downTime 0, eventTime 0, ACTION_DOWN, x 1, y 1 and metaState 0.
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertFalse(activity.isFinishing());
  }

  private void open(JSONObject requisition) throws Exception {
    api.seed("requisitions", requisition);
    Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
    RequisitionDetailsActivity.start(launcher, SupportParser.parseRequisition(requisition), null);
    // start launches for a result, so the intent is taken from the recorded startActivityForResult
    // call.
    Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
    activity = Robolectric.buildActivity(RequisitionDetailsActivity.class, intent).setup().get();
  }

  private RequisitionDetailsFragment fragment() {
    return (RequisitionDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
  }

  private void reply(String text) {
    ((TextView) activity.findViewById(R.id.req_details_message_edt)).setText(text);
    activity.findViewById(R.id.req_details_message_send_button).performClick();
  }

  private void confirm(int menuItem) {
    shadowOf(activity).clickMenuItem(menuItem);
    // Idling lets the confirmation dialog appear before its positive button is pressed.
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  private void assertMenu(boolean archive, boolean unarchive) throws Exception {
    // The condition is always true, so this just runs the minimum 10 rounds and lets menu
    // invalidation settle before visibility is read.
    waitFor(() -> true);
    assertEquals(archive, activity.mToolbar.getMenu().findItem(R.id.action_req_archive).isVisible());
    assertEquals(unarchive, activity.mToolbar.getMenu().findItem(R.id.action_req_unarchive).isVisible());
  }

  /** Taps the text once it shows. */
  private void click(int text) throws Exception {
    waitFor(() -> texts().contains(activity.getString(text)));
    // Taps only the first shown TextView whose text matches exactly. Views that are hidden or
    // whose ancestors are hidden are never candidates.
    for (TextView view : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
      if (view.getText().toString().equals(activity.getString(text))) {
        view.performClick();
        return;
      }
    }
  }

  /**
   * Lists the texts of every shown TextView, parents before children, in child order.
   */
  private List<String> texts() {
    List<String> texts = new ArrayList<>();
    for (TextView view : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
      texts.add(view.getText().toString());
    }
    return texts;
  }

  /**
   * Walks depth-first and visits every child, even under hidden groups. isShown filters those out,
   * since it requires the view and all its ancestors to be visible. Results go into the caller's
   * list, which is also returned.
   */
  private static List<TextView> shown(View view, List<TextView> shown) {
    if (view.isShown() && view instanceof TextView) {
      shown.add((TextView) view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      shown(((ViewGroup) view).getChildAt(i), shown);
    }
    return shown;
  }

  /** Idles the main thread while the server answers, at least 10 times, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Each round sleeps 20 ms. Worked count: at least 10 rounds always run; after that the loop
    // stops at the first true check or at round 250, about 5 s of sleeping. The final assertTrue
    // fails the test if the condition never held.
    for (int i = 0; i < 10 || (i < 250 && !condition.getAsBoolean()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(condition.getAsBoolean());
  }
}
