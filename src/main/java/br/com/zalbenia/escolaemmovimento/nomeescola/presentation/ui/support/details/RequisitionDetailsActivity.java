/*
 * Hosts RequisitionDetailsFragment for one requisition. start turns the requisition into a JSON
 * string extra with SupportSerializer, and onCreate parses it back with SupportParser before
 * adding the fragment. A serialization failure keeps the activity from starting, and a parse
 * failure is only logged and leaves no fragment. Touches, activity results and menu selections are
 * forwarded to the fragment when it exists. The archive and unarchive items follow its state each
 * time the menu is prepared.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parser.json.SupportParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.serializer.json.SupportSerializer;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import org.json.JSONObject;
import org.parceler.Parcels;

public class RequisitionDetailsActivity extends BaseActivityFragment {

  @BindView(R.id.toolbar) public Toolbar mToolbar;

  private RequisitionDetailsFragment requisitionFragment;

  /**
   * Same as the four-argument start, with no animated transition.
   */
  public static void start(Activity activity,
      Requisition requisition, FeedEntry feedEntry) {
    RequisitionDetailsActivity.start(activity, requisition, feedEntry, false);
  }

  public static void start(Activity activity,
      Requisition requisition, FeedEntry feedEntry, boolean showAnimatedTransition) {
    // A null activity or requisition returns without starting anything.
    if (activity == null) {
      return;
    }
    if (requisition == null) {
      return;
    }
    Intent intent = new Intent(activity,
        RequisitionDetailsActivity.class);
    try {
      JSONObject requisitionJson = SupportSerializer.toJson(requisition);
      intent.putExtra("EXTRA_REQUISITION", requisitionJson.toString());
      intent.putExtra("EXTRA_FEED_ENTRY", Parcels.wrap(feedEntry));
      intent.putExtra("EXTRA_SHOW_ANIMATED_TRANSITION", showAnimatedTransition);

      // The scene transition needs Lollipop or later. On older versions the plain start is used,
      // but the flag still travels in the extras, so onCreate still calls setupAnimatedTransition.
      if (showAnimatedTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
        // Both paths use request code 4, which the caller's onActivityResult receives.
        activity.startActivityForResult(intent, 4, options.toBundle());
      } else {
        activity.startActivityForResult(intent, 4);
      }
    } catch (Exception exception) {
      return;
    }
  }

  /**
   * Skips items that the inflated menu does not contain.
   */
  private void setMenuItemVisible(MenuItem menuItem, Boolean isVisible) {
    if (menuItem != null) {
      menuItem.setVisible(isVisible);
    }
  }

  @Override protected BaseFragment getCurrentFragment() {
    return requisitionFragment;
  }

  /**
   * Every touch reaches the fragment, when there is one, before normal dispatch, and the return
   * value is left to super.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (requisitionFragment != null) requisitionFragment.onScreenTouched(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result, whatever its requestCode, goes to the fragment after super has handled it.
    if (requisitionFragment != null) requisitionFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before setContentView, because setupAnimatedTransition runs ahead of the layout. The
    // same flag is later passed to setupToolbar.
    boolean showAnimatedTransition = getIntent().getBooleanExtra("EXTRA_SHOW_ANIMATED_TRANSITION", false);
    if (showAnimatedTransition) {
      setupAnimatedTransition();
    }

    setContentView(R.layout.fragment_container_activity);
    ButterKnife.bind(this);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // A missing extra gives null, which makes new JSONObject throw. That error and any parse
      // error are only logged, so requisitionFragment stays null.
      String requisitionText = extras.getString("EXTRA_REQUISITION", null);
      try {
        JSONObject requisitionJson = new JSONObject(requisitionText);
        Requisition requisition = SupportParser.parseRequisition(requisitionJson);
        requisitionFragment = RequisitionDetailsFragment.newInstance(requisition);
        addFragment(requisitionFragment, R.id.main_activity_fragment_container);
      } catch (Exception e) {
        Timber.e(e);
      }
    }
    // The toolbar is set up even when no fragment was added.
    setupToolbar(getString(R.string.attendance_fragment_action_bar_title), mToolbar, showAnimatedTransition);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_requisition_details, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The fragment sees every selected item first. The return value is still super's, so the
    // fragment cannot mark an item as handled.
    if (requisitionFragment != null) requisitionFragment.onMenuItemSelected(item);
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // requisitionFragment stays null when extras are missing or the requisition text fails to
    // parse. Archive and unarchive visibility is re-read from the fragment each time the menu is
    // prepared.
    if (menu != null && requisitionFragment != null) {
      setMenuItemVisible(menu.findItem(R.id.action_req_archive), requisitionFragment.isClosedAndNotArchived());
      setMenuItemVisible(menu.findItem(R.id.action_req_unarchive), requisitionFragment.isArchived());
    }
    return super.onPrepareOptionsMenu(menu);
  }
}
