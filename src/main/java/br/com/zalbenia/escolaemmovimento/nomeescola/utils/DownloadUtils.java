package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;

public final class DownloadUtils {

    private static final String DOWNLOAD_APP = "com.android.providers.downloads";

    private DownloadUtils() {
    }

    /**
     * Hands the file to the DownloadManager, saved under Downloads with its own name, and answers
     * the download's id, or -1 when the user turned the system's download app off.
     * @param notifyCompleted the notification stays once done, or shows only while it runs.
     * @param visibleInDownloadsUi the Downloads app lists it.
     * @param allowedOverMetered it may run over a metered network.
     * @param title the notification's title; null for the file's name.
     */
    public static long enqueueDownload(FileDescriptor file, DownloadManager downloadManager, PackageManager packageManager,
                                       boolean notifyCompleted, boolean visibleInDownloadsUi, boolean allowedOverMetered,
                                       String title) {
        if (!isDownloadAppEnabled(packageManager)) {
            return -1;
        }
        Uri uri = Uri.parse(file.getFileUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(notifyCompleted ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_VISIBLE)
                .setVisibleInDownloadsUi(visibleInDownloadsUi)
                .setAllowedOverMetered(allowedOverMetered)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        if (title != null) {
            request.setTitle(title);
        }
        return downloadManager.enqueue(request);
    }

    /** A system that names its download app otherwise is not known to have it off. */
    private static boolean isDownloadAppEnabled(PackageManager packageManager) {
        try {
            int state = packageManager.getApplicationEnabledSetting(DOWNLOAD_APP);
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException unknown) {
            return true;
        }
    }
}
