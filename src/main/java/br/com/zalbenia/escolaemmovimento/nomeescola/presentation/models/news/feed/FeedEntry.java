/*
 * Holds one news feed entry that Parceler can wrap into a Parcelable. Its interactions carry the
 * support channel attendant who takes replies to it.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.interactions.FeedInteractions;

import org.parceler.Parcel;

/**
 * An entry of the news feed; its description may be HTML.
 */
@Parcel
public class FeedEntry {

    int id;
    String title;
    String description;
    FeedInteractions interactions;

    /**
     * The empty constructor is the one Parceler uses to build the object before filling its
     * fields.
     */
    public FeedEntry() {
    }

    public FeedEntry(int id, String title, String description, FeedInteractions interactions) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.interactions = interactions;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public FeedInteractions getInteractions() {
        return interactions;
    }
}
