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
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage.CropImageActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.io.File;
import java.io.FileOutputStream;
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
        SearchFilesPresenterTest.forgetFileProviderRoots();
        api = ApiServer.start();
        StartApp.signIn(app, api);
        Intent intent = new Intent(app, SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem("ENVIAR_MENSAGEM")));
        activity = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup().get();
        StartApp.waitForTheMainThread();
    }

    @After
    public void stop() {
        api.stop();
    }

    /** A camera app and a document picker on the device. */
    private void installPickers() throws Exception {
        ComponentName picker = new ComponentName("com.example.picker", "Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter documents = new IntentFilter(Intent.ACTION_GET_CONTENT, "*/*");
        documents.addCategory(Intent.CATEGORY_DEFAULT);
        documents.addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, documents);
    }

    @Test
    public void aPhotoIsCroppedAndAFileCopiedIntoTheMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installPickers();

        shadowOf(activity).clickMenuItem(R.id.action_add_image_from_camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        StartApp.waitForTheMainThread();

        ShadowActivity.IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        StartApp.waitForTheMainThread();
        crop.findViewById(R.id.crop_image_save_button).performClick();
        StartApp.waitForTheMainThread();
        shadowOf(activity).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        StartApp.waitForTheMainThread();

        shadowOf(activity).clickMenuItem(R.id.action_add_file);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File document = Files.write(new File(app.getCacheDir(), "pauta.pdf").toPath(), "pauta".getBytes()).toFile();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        StartApp.waitForTheMainThread();

        String texts = texts(activity.findViewById(R.id.main_activity_fragment_container));
        assertTrue(texts, texts.contains("pauta.pdf") && texts.contains(".jpeg"));
    }

    @Test
    public void aRefusedStoragePermissionShowsTheMessage() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(activity).clickMenuItem(R.id.action_add_file);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.send_fragment_permission_write_external_storage_denied),
                ShadowToast.getTextOfLatestToast());
    }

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
