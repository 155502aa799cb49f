/*
 * Runs the message screen's attachment flow end to end under Robolectric. Before each test it
 * starts a local API server, signs in against it and opens SimpleMenuFragmentActivity on the
 * "ENVIAR_MENSAGEM" menu item. The main test drives the camera, gallery and file actions the same
 * way: it reads the intent the activity started for a result, produces the file that app would
 * have produced, and feeds the result back. Both images then pass through cropAndSave, which runs
 * CropImageActivity and hands its result back. The other test refuses storage permission and
 * checks the toast.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage.CropImageActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttachmentFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private SimpleMenuFragmentActivity activity;

    @Before
    public void open() throws Exception {
        // FileProvider caches its roots per authority, so the roots from an earlier test are
        // cleared here, before any uri is built in this one.
        SearchFilesPresenterTest.forgetFileProviderRoots();
        api = ApiServer.start();
        StartApp.signIn(app, api);
        // The menu item is wrapped with Parcels and passed under "EXTRA_MENU"; it is what selects
        // the message screen.
        Intent intent = new Intent(app, SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem("ENVIAR_MENSAGEM")));
        // setup() takes the activity through create, start and resume. The wait that follows is
        // repeated after every step that may post work, before the test reads its results.
        activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        StartApp.waitForTheMainThread();
    }

    @After
    public void stop() {
        // Each test starts its own server in open(), so each one is stopped here.
        api.stop();
    }

    /** A camera app and a document picker on the device. */
    private void installPickers() throws Exception {
        // A single fake component answers both intents, so resolving either a camera intent or a
        // document-picker intent finds a handler.
        ComponentName picker = new ComponentName("com.example.picker", "Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit intent matches a filter only if the filter holds every category the intent
        // carries; CATEGORY_DEFAULT is needed for plain startActivity resolution.
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter documents = new IntentFilter(Intent.ACTION_GET_CONTENT, "*/*");
        documents.addCategory(Intent.CATEGORY_DEFAULT);
        documents.addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, documents);
    }

    @Test
    public void aPhotoAndAGalleryImageAreCroppedAndAFileCopiedIntoTheMessage() throws Exception {
        // With the permission granted, the menu clicks go straight to the pickers without a
        // permission request. The refusal path is covered by
        // aRefusedStoragePermissionShowsTheMessage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installPickers();

        // The camera app writes through the FileProvider uri it is handed, as on a device.
        shadowOf(activity).clickMenuItem(R.id.action_add_image_from_camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT holds the uri the activity chose for the photo. The 800x600 JPEG is written
        // there at quality 90.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the activity has to use the output uri it chose itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndSave();

        // The gallery and the document picker answer with content:// uris.
        shadowOf(activity).clickMenuItem(R.id.action_add_image_from_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        File image = new File(app.getFilesDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(contentUri(image)));
        cropAndSave();

        shadowOf(activity).clickMenuItem(R.id.action_add_file);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Files.write returns the path it wrote, so document is the file holding the five bytes
        // "pauta".
        File document = Files.write(new File(app.getFilesDir(), "pauta.pdf").toPath(), "pauta".getBytes()).toFile();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contentUri(document)));
        StartApp.waitForTheMainThread();

        // Gathers every text shown under the fragment container, one per line.
        String texts = texts(activity.findViewById(R.id.main_activity_fragment_container));
        // Because the limit is -1, trailing empty pieces are kept, so the number of pieces minus
        // one is the number of ".jpeg" occurrences. For example, "a.jpeg\nb.jpeg\n" splits into
        // three pieces, giving 2: one for the photo and one for the gallery image.
        assertEquals(texts, 2, texts.split("\\.jpeg", -1).length - 1);
        assertTrue(texts, texts.contains("pauta.pdf"));
        // The chosen document must have been copied into attachments/ under filesDir, byte for
        // byte.
        assertEquals("pauta", new String(Files.readAllBytes(new File(app.getFilesDir(), "attachments/pauta.pdf").toPath())));
    }

    private Uri contentUri(File file) {
        // The authority, package name plus ".fileprovider", has to match a declared provider;
        // otherwise getUriForFile throws.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
    }

    /** Opens the crop screen the message screen started, saves it and hands its result back. */
    private void cropAndSave() throws Exception {
        // The wait comes first so that the crop intent has been started before it is read.
        StartApp.waitForTheMainThread();
        ShadowActivity.IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the crop screen is built from the
        // started intent.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        StartApp.waitForTheMainThread();
        crop.findViewById(R.id.crop_image_save_button).performClick();
        StartApp.waitForTheMainThread();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Passing the original crop intent back keeps its request code, so the message screen
        // treats this as the crop's answer.
        shadowOf(activity).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        StartApp.waitForTheMainThread();
    }

    @Test
    public void aRefusedStoragePermissionShowsTheMessage() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(activity).clickMenuItem(R.id.action_add_file);
        // The request code comes from the permission request the click made, so the denial reaches
        // the same handler.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.send_fragment_permission_write_external_storage_denied),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the views depth first and returns each TextView's text followed by a newline. A view
     * that is neither a TextView nor a ViewGroup contributes "". Buttons and EditTexts also count,
     * since they are TextViews.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
