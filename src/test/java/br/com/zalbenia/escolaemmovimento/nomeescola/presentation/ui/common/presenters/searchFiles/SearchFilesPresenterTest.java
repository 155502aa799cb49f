/*
 * Tests SearchFilesPresenter directly, with the test class serving as its view. The launchIntent,
 * cropImage, onFileSelected and onFileError callbacks only store what they receive in fields. Each
 * test calls an open or search method, reuses the stored request code, and feeds results through
 * handleActivityResult to see which callback fires. JUnit builds a new instance for each test, so
 * the presenter and the fields start fresh every time.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchFilesPresenterTest implements FileSearchContract.FileSearchView {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SearchFilesPresenter presenter = new SearchFilesPresenter(context);
    private Intent launched;
    private int launchCode;
    private Uri cropUri;
    private FileData picked;
    private Exception error;

    {
        // Runs in the instance initializer, so the view is attached before any test method runs.
        presenter.attachView(this);
    }

    /**
     * FileProvider keeps the folders of the first test that used it; each Robolectric test has
     * new ones, so the next test's photo would lie outside them.
     */
    @Before
    public void forgetRoots() throws Exception {
        forgetFileProviderRoots();
    }

    /**
     * This method is static and package-visible so that AttachmentFlowTest can call it too.
     * Through reflection it empties FileProvider's private static "sCache" map.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraAndGalleryImagesPassThroughTheCrop() {
        presenter.openCamera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, launched.getAction());
        // A cancelled camera result must not open the crop.
        presenter.handleActivityResult(context, launchCode, RESULT_CANCELED, null);
        assertNull(cropUri);
        // An OK result with null data sends the camera's own output file to the crop. Only the
        // last path segment of the two uris is compared.
        presenter.handleActivityResult(context, launchCode, RESULT_OK, null);
        Uri output = launched.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(output.getLastPathSegment(), cropUri.getLastPathSegment());

        presenter.openGallery();
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // A gallery uri goes to the crop unchanged.
        presenter.handleActivityResult(context, launchCode, RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, cropUri);

        File cropped = new File(context.getFilesDir(), "IMG_1.jpeg");
        // launchCode now holds the request code cropImage stored, so this result is read as the
        // cropped image. Its ".jpeg" file is reported with the type "image/jpeg".
        presenter.handleActivityResult(context, launchCode, RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        assertEquals(cropped, picked.getFile());
        assertEquals("image/jpeg", picked.getMimeType());
    }

    @Test
    public void aChosenFileIsCopiedAndAnUnreadableOneReachesOnFileError() throws Exception {
        File document = new File(context.getCacheDir(), "notes.pdf");
        Files.write(document.toPath(), "%PDF-1.4".getBytes());
        // After searchFile, launchCode holds the picker's request code.
        presenter.searchFile(context);
        presenter.handleActivityResult(context, launchCode, RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        while (picked == null) idle();
        // The expected string combines the original name, the type taken from ".pdf", and the
        // bytes copied into the returned file.
        assertEquals("notes.pdf application/pdf %PDF-1.4", picked.getName() + " " + picked.getMimeType() + " "
                + new String(Files.readAllBytes(picked.getFile().toPath())));

        // With the file deleted, the same uri can no longer be read, and the wait below ends only
        // when onFileError is called.
        document.delete();
        presenter.handleActivityResult(context, launchCode, RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        while (error == null) idle();
    }

    /**
     * Runs all tasks queued on the main looper, then sleeps 20 ms so that work on other threads
     * can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    public void launchIntent(Intent intent, int requestCode) {
        launched = intent;
        launchCode = requestCode;
    }

    public void cropImage(Uri uri, int requestCode) {
        cropUri = uri;
        launchCode = requestCode;
    }

    public void onFileSelected(FileData fileData) { picked = fileData; }

    public void onFileError(Exception exception) { error = exception; }

    /**
     * Always reports the view as active.
     */
    public boolean isActive() { return true; }
}
