/*
 * Immutable pair of a local file and its MIME type, as produced by the file-picking presenter; the
 * name is read from the file path on each call.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles;

import java.io.File;

/**
 * A file the user picked, copied into the app's storage.
 */
public class FileData {

    private final File file;
    private final String mimeType;

    public FileData(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getMimeType() {
        return mimeType;
    }
}
