package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles;

import android.content.Context;
import android.content.Intent;

/**
 * Picks files for the attaching screens (FileSearchContract).
 */
public class SearchFilesPresenter implements FileSearchContract.FileSearchPresenter {

    private final Context context;

    public SearchFilesPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setMultipleSelection(boolean multipleSelection) {
    }

    @Override
    public void attachView(FileSearchContract.FileSearchView view) {
    }

    @Override
    public void detachView() {
    }

    @Override
    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void searchFile(Context context) {
    }

    @Override
    public void openCamera() {
    }

    @Override
    public void openGallery() {
    }
}
