/*
 * Drives attachment picking through activity results. The view launches each intent and later
 * feeds the outcome back through handleActivityResult, which dispatches on the request code.
 * Camera photos and gallery images go to the crop screen, and the cropped file is handed on as a
 * JPEG. Documents, one or several, are first copied on a background task into an attachments
 * folder under the app's files directory. Every view call is guarded by isViewActive, so results
 * that come back while the view is detached or inactive are dropped.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Picks files for the attaching screens (FileSearchContract).
 */
public class SearchFilesPresenter implements FileSearchContract.FileSearchPresenter {

    /**
     * The view must pass these request codes back unchanged to handleActivityResult.
     */
    static final int REQUEST_CAMERA = 5101;
    static final int REQUEST_GALLERY = 5102;
    static final int REQUEST_FILE = 5103;
    static final int REQUEST_CROP = 5104;

    private final Context context;
    private FileSearchContract.FileSearchView view;
    /**
     * Read when searchFile builds its intent, so it must be set before that call to allow several
     * documents.
     */
    private boolean multipleSelection;
    /**
     * File uri of the last photo the camera was asked to write. Kept across the round trip to the
     * camera and only replaced by the next openCamera.
     */
    private Uri cameraUri;

    public SearchFilesPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    @Override
    public void attachView(FileSearchContract.FileSearchView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a view that cannot take results, ends here before any crop or copy
        // starts.
        if (resultCode != Activity.RESULT_OK || !isViewActive()) {
            return;
        }
        // Does not rely on the returned intent; the photo is found through the uri saved by
        // openCamera.
        if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            view.cropImage(cameraUri, REQUEST_CROP);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            view.cropImage(data.getData(), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP && data != null && data.getData() != null) {
            // The crop result's uri is read as a plain file path, and the type is fixed to JPEG
            // whatever the source was.
            view.onFileSelected(new FileData(new File(data.getData().getPath()), "image/jpeg"));
        } else if (requestCode == REQUEST_FILE && data != null) {
            // With several files the picker returns a ClipData; a single pick arrives as getData
            // alone. Each item is copied separately, so picking three files gives three
            // onFileSelected calls.
            ClipData clip = data.getClipData();
            if (clip == null) {
                copy(context, data.getData());
            } else {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    copy(context, clip.getItemAt(i).getUri());
                }
            }
        }
    }

    @Override
    public void searchFile(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleSelection);
        launch(intent, REQUEST_FILE);
    }

    @Override
    public void openCamera() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when no external files directory is available; the
        // millisecond timestamp keeps photo names distinct.
        File photo = new File(dir != null ? dir : context.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // This file uri is what handleActivityResult later passes to the crop step; the content
        // uri below only goes to the camera app.
        cameraUri = Uri.fromFile(photo);
        // The camera app writes through a content uri of the app's FileProvider.
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    @Override
    public void openGallery() {
        launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /**
     * Drops the intent silently when no active view can launch it.
     */
    private void launch(Intent intent, int requestCode) {
        if (isViewActive()) {
            view.launchIntent(intent, requestCode);
        }
    }

    private boolean isViewActive() {
        return view != null && view.isActive();
    }

    /** Copies the chosen content into the app's storage off the main thread, then hands it on. */
    private void copy(final Context context, final Uri uri) {
        if (uri == null) {
            return;
        }
        BackgroundTask.run(new Callable<FileData>() {
            @Override
            public FileData call() throws Exception {
                // The resolver's type comes first. If it reports none, the type is guessed from
                // the uri's extension, so a name ending in .pdf gives application/pdf. When both
                // are unknown, the type becomes application/octet-stream.
                String type = context.getContentResolver().getType(uri);
                if (type == null) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                }
                File dir = new File(context.getFilesDir(), "attachments");
                dir.mkdirs();
                // Named after the source's display name, so picking a file with the same name
                // again overwrites the earlier copy.
                File file = new File(dir, displayName(context, uri));
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks; n is the count actually read, so a final partial
                        // chunk is written at its true length.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // Closes the output even if writing throws; the outer finally then closes
                        // the input.
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return new FileData(file, type != null ? type : "application/octet-stream");
            }
        }, new BackgroundTask.Callback<FileData>() {
            @Override
            public void onSuccess(FileData result) {
                // Checked again when the copy finishes, since the view may have left during it.
                if (isViewActive()) {
                    view.onFileSelected(result);
                }
            }

            @Override
            public void onError(Exception e) {
                if (isViewActive()) {
                    view.onFileError(e);
                }
            }
        });
    }

    /**
     * Prefers the provider's display name, reduced to its last path component so the result is a
     * single file name. Otherwise it uses the last segment of the uri's path.
     */
    private static String displayName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0)).getName();
                }
            } finally {
                cursor.close();
            }
        }
        return new File(uri.getPath()).getName();
    }
}
