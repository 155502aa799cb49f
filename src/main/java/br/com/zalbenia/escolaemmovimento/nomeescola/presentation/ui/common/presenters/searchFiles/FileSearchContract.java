package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Picking a file to attach: a photo from the camera, an image from the gallery (both cropped
 * before they are handed on) or a document.
 */
public interface FileSearchContract {

    interface FileSearchView {

        /** Starts the picker or camera; its result must reach handleActivityResult. */
        void launchIntent(Intent intent, int requestCode);

        /** Opens the crop screen for the image; its result must reach handleActivityResult. */
        void cropImage(Uri uri, int requestCode);

        void onFileSelected(FileData fileData);

        void onFileError(Exception exception);

        /** Whether the view can take results now. */
        boolean isActive();
    }

    interface FileSearchPresenter {

        void setMultipleSelection(boolean multipleSelection);

        void attachView(FileSearchView view);

        void detachView();

        void handleActivityResult(Context context, int requestCode, int resultCode, Intent data);

        /** Picks a document. */
        void searchFile(Context context);

        /** Takes a photo. */
        void openCamera();

        /** Picks an image from the gallery. */
        void openGallery();
    }
}
