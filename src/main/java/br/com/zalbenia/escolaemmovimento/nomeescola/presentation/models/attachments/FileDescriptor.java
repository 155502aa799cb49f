package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments;

import org.parceler.Parcel;

/**
 * A file on the server, known by its URL.
 */
@Parcel
public class FileDescriptor {

    String fileUrl;

    public FileDescriptor() {
    }

    public FileDescriptor(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
