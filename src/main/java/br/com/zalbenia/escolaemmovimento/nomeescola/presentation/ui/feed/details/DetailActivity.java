/*
 * Shows one feed entry as a plain text view built in code. The static start picks the entry, wraps
 * it with Parceler under EXTRA_FEED_ENTRY and launches the activity, optionally with a scene
 * transition. onCreate unwraps the entry and shows its title and description, also using the title
 * for the window.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.feed.details;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivity;

import org.parceler.Parcels;

import java.util.ArrayList;

/** A feed entry: its title and description. */
public class DetailActivity extends BaseActivity {

  /** Shows entries.get(position), or feedEntry when the list is empty. */
  public static void start(Activity activity, FeedEntry feedEntry, ArrayList<FeedEntry> entries, int position,
      boolean showAnimatedTransition) {
    // With a non-empty list, position must be a valid index and feedEntry is ignored; position 2
    // of five entries shows the third.
    FeedEntry entry = entries.isEmpty() ? feedEntry : entries.get(position);
    activity.startActivity(new Intent(activity, DetailActivity.class)
        .putExtra("EXTRA_FEED_ENTRY", Parcels.wrap(entry)),
        showAnimatedTransition ? ActivityOptions.makeSceneTransitionAnimation(activity).toBundle() : null);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Relies on start having put the entry under this key.
    FeedEntry entry = Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_FEED_ENTRY"));
    TextView text = new TextView(this);
    // Padding values are in pixels, not density-independent units.
    text.setPadding(32, 32, 32, 32);
    text.setText(entry.getTitle() + "\n\n" + entry.getDescription());
    setContentView(text);
    setTitle(entry.getTitle());
  }
}
