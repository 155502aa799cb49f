/*
 * Tests CropImageActivity. start() writes a 4000x3000 JPEG, launches the crop through one of its
 * two static starters from a host activity, and builds the screen from the started intent. save()
 * clicks save, waits until the screen finishes, and reports the first two bytes and the pixel size
 * of the file returned. The single test covers cancel, a rotated crop and a square crop.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private CropImageActivity start(boolean square) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (square) {
            // Both starters receive request code 7. The square variant also passes true for the
            // shape.
            CropImageActivity.startCropImageWithShape(host, Uri.fromFile(photo), true, 7);
        } else {
            CropImageActivity.startCropImage(host, Uri.fromFile(photo), 7);
        }
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    /** Saves; answers the JPEG marker and size of the file returned. */
    private static String save(CropImageActivity crop) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's (static) click debounce reset
        crop.findViewById(R.id.crop_image_save_button).performClick();
        // Polls up to 1000 times at 20 ms, about 20 seconds, until the activity finishes.
        for (int i = 0; !crop.isFinishing() && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        byte[] jpeg = Files.readAllBytes(Paths.get(shadowOf(crop).getResultIntent().getData().getPath()));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The first two bytes are printed as hex, and "ffd8" is the JPEG start-of-image marker.
        // Width and height follow, as in "960x1280".
        return String.format("%02x%02x %dx%d", jpeg[0], jpeg[1], bitmap.getWidth(), bitmap.getHeight());
    }

    @Test
    public void savesTheRotatedOrSquareCropAsJpegWithin1280OrCancels() throws Exception {
        CropImageActivity crop = start(false);
        crop.findViewById(R.id.crop_image_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        crop = start(false);
        crop.findViewById(R.id.crop_image_rotate_button).performClick();
        // Rotating the 4000x3000 image makes it 3000x4000. Scaling the longer side to 1280 gives
        // 3000 * 1280 / 4000 = 960, so the result is 960x1280.
        assertEquals("ffd8 960x1280", save(crop));

        // The square crop comes out at 1280 on each side.
        assertEquals("ffd8 1280x1280", save(start(true)));
    }
}
