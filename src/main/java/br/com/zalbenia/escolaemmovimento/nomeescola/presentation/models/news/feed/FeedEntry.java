package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed;

import org.parceler.Parcel;

/** An entry of the news feed. */
@Parcel
public class FeedEntry {

  String title;
  String description;

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
}
