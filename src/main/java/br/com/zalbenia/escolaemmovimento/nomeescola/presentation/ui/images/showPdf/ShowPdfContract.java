package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import android.content.Context;

import java.io.FileDescriptor;

public interface ShowPdfContract {

    interface PdfView {

        void showPdf(FileDescriptor fd);

        void showError(Exception e);

        void showProgress(boolean show);

        void requestDownloadPermission(String fileUrl);
    }

    interface PdfPresenter {

        void attachView(PdfView view);

        void detachView();

        /** Downloads the file into the app's storage and shows it. */
        void downloadPdf(String url, Context context);

        /** The DownloadManager saved the file under Downloads: shows it from there. */
        void onDownloadCompleted();
    }
}
