/*
 * Shows a PDF that arrives by one of two paths. downloadPdf fetches it through ApiClient on a
 * background task into the app's files directory. After an external DownloadManager download,
 * onDownloadCompleted opens it from the public Downloads folder instead. Both paths end in show,
 * which closes any stream still held, opens a FileInputStream on the file and passes its
 * descriptor to the view. The stream is kept so the descriptor stays valid; the next show or
 * detachView closes it.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Fetches the PDF and hands the view an open descriptor of it, kept open until the next one or
 * until the view leaves.
 */
public class ShowPdfPresenter implements ShowPdfContract.PdfPresenter {

    private final ApiClient apiClient;
    private final String fileUrl;
    private ShowPdfContract.PdfView view;
    /**
     * Owns the descriptor the view is reading; closing it invalidates that descriptor, so it stays
     * open until replaced or detached.
     */
    private FileInputStream input;

    public ShowPdfPresenter(ApiClient apiClient, String fileUrl) {
        this.apiClient = apiClient;
        this.fileUrl = fileUrl;
    }

    @Override
    public void attachView(ShowPdfContract.PdfView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        close();
    }

    @Override
    public void downloadPdf(final String url, Context context) {
        // Saved under the URL's last path segment, so a URL ending in /report.pdf gives
        // files/report.pdf, and a later download with the same name overwrites it.
        final File file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
        // A view must be attached when this is called; only the callbacks check for null.
        view.showProgress(true);
        BackgroundTask.run(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return apiClient.download(url, file);
            }
        }, new BackgroundTask.Callback<File>() {
            @Override
            public void onSuccess(File result) {
                show(result);
            }

            @Override
            public void onError(Exception e) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(e);
                }
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        // Uses the fileUrl given at construction, not a url passed to downloadPdf, so this name
        // must match the file DownloadManager saved.
        show(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(fileUrl).getLastPathSegment()));
    }

    private void show(File file) {
        // A download that finishes after detach stops here, and no stream is opened.
        if (view == null) {
            return;
        }
        view.showProgress(false);
        // Releases the earlier descriptor before the view gets the new one.
        close();
        try {
            input = new FileInputStream(file);
            view.showPdf(input.getFD());
        } catch (IOException e) {
            // A missing file also arrives here, as FileNotFoundException is an IOException.
            view.showError(e);
        }
    }

    private void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
            input = null;
        }
    }
}
