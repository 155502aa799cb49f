package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage;

import org.parceler.Parcel;

/**
 * A file attached to a message, a requisition or a comment: the local copy to upload and, once
 * uploaded, its URL on the server.
 */
@Parcel
public class Attachment {

    String name;
    String mimeType;
    String localPath;
    String url;

    public Attachment() {
    }

    public Attachment(String name, String mimeType, String localPath) {
        this.name = name;
        this.mimeType = mimeType;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
