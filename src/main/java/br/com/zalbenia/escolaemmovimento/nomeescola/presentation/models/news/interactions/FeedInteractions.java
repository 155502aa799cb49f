package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.interactions;

import org.parceler.Parcel;

/**
 * How a feed entry can be answered: the support channel's attendant who takes the replies.
 */
@Parcel
public class FeedInteractions {

    int idAttendantSupportChannel;

    public FeedInteractions() {
    }

    public FeedInteractions(int idAttendantSupportChannel) {
        this.idAttendantSupportChannel = idAttendantSupportChannel;
    }

    public int getIdAttendantSupportChannel() {
        return idAttendantSupportChannel;
    }
}
