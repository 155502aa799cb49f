/*
 * Tests ZoomImageActivity against a local API server. The first test seeds three 8x6 PNGs, opens
 * the screen on the third, and drives the pager and PhotoView with synthetic MotionEvents built by
 * touch and pinch. It swipes back a page, waits until every tab and page holds a downloaded
 * bitmap, downloads the current image, zooms by double tap and by pinch, and checks that swipes
 * and drags while zoomed neither change page nor close the screen. After another double tap, a
 * downward drag closes it. The second test checks the error drawable for a missing url.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.zoomImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {
    private ApiServer api;
    private ZoomImageActivity activity;

    @Before
    public void start() throws Exception {
        api = ApiServer.start();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pagesThroughZoomsDownloadsAndClosesOnFling() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", png);
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            urls[i] = api.seedFile(i + ".png", png.toByteArray());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens on index 2, the last of three urls, hence "3 de 3".
        ZoomImageActivity.launch(urls, 2, null, host);
        open(host);
        ViewGroup pager = activity.findViewById(R.id.zoom_photo_view_pager);
        TabLayout tabs = activity.findViewById(R.id.zoom_photo_tab_layout);
        assertEquals("3 de 3", activity.getTitle().toString());

        // Dragging right from x 40 to 240 goes back one page.
        touch(pager, 0, 40, 200, 100, 200, 240, 200);
        assertEquals("2 de 3", activity.getTitle().toString());
        // Counts the three tab images and up to three pager pages holding a loaded bitmap. The
        // count reaches 6 only when all three pages are children of the pager and all six images
        // are loaded.
        waitUntil(() -> {
            int loaded = 0;
            for (int i = 0; i < 3; i++) {
                loaded += isLoaded(image(tabs.getTabAt(i).getCustomView(), R.id.tab_item_image_view)) ? 1 : 0;
                loaded += i < pager.getChildCount() && isLoaded(image(pager.getChildAt(i), R.id.zoom_image_item_view)) ? 1 : 0;
            }
            return loaded == 6;
        });

        // The menu item is selected directly. The permission request it makes is then answered
        // granted, so the download proceeds.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_download));
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // The request url is urls[1], the image on screen after the swipe.
        assertEquals(urls[1], shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        PhotoView[] shown = new PhotoView[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page whose left edge equals the pager's scroll offset is the one on screen.
                // A one-element array lets the lambda hand it out.
                shown[0] = page.getLeft() == pager.getScrollX() ? page.findViewById(R.id.zoom_image_item_view) : shown[0];
            }
            return shown[0] != null;
        });
        PhotoView photo = shown[0];
        // The second tap, 100 ms after the first, makes a double tap, which brings the scale to 3.
        touch(photo, 0, 50, 50);
        touch(photo, 100, 50, 50);
        assertEquals(3f, photo.getScale(), 0f);
        // A leftward drag on the pager and a downward drag on the photo while zoomed. The title
        // stays "2 de 3" and the screen does not finish.
        touch(pager, 0, 240, 200, 180, 200, 40, 200);
        touch(photo, 0, 100, 50, 100, 150, 100, 300);
        assertEquals("2 de 3", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
        // Starting at x 20, y 100, the fingers begin 150 apart, then move to 100 and 80. The
        // shrinking span zooms out to a scale between 1 and 3.
        pinch(photo, 20, 100, 150, 100, 80);
        assertTrue(photo.getScale() > 1f && photo.getScale() < 3f);
        touch(pager, 0, 240, 200, 180, 200, 40, 200);
        assertEquals("2 de 3", activity.getTitle().toString());

        touch(photo, 0, 50, 50);
        touch(photo, 100, 50, 50);
        // After another double tap, the same downward drag now finishes the activity.
        touch(photo, 0, 100, 50, 100, 150, 100, 300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBrokenUrlShowsTheErrorImage() throws Exception {
        BaseActivityFragment host = Robolectric.buildActivity(BaseActivityFragment.class).setup().get();
        // showImage on the base activity starts the zoom screen, which open() then builds from the
        // started intent.
        host.showImage(api.getBaseUrl() + "/files/missing.png", null);
        open(host);
        View photo = activity.findViewById(R.id.zoom_image_item_view);
        // Waits for the image view to show the drawable created from the error resource.
        waitUntil(() -> shadowOf(image(photo, photo.getId())).getCreatedFromResId() == R.drawable.ic_error_outline_white_48dp);
    }

    private void open(Activity host) {
        activity = Robolectric.buildActivity(ZoomImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static Drawable image(View parent, int id) {
        return ((ImageView) parent.findViewById(id)).getDrawable();
    }

    private static boolean isLoaded(Drawable drawable) {
        // A downloaded image is a BitmapDrawable that was not created from a resource id; the
        // shadow reports -1 for those. A placeholder or error drawable made from a resource fails
        // the test.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1;
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Each round advances the looper clock by 20 ms, draws the window into a blank Canvas,
            // and sleeps 20 ms. It runs up to 500 rounds, about 10 seconds, before asserting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(new Canvas());
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Two fingers on a line at y, the second at each span from the first; zooms out as the span shrinks. */
    private static void pinch(View view, float x, float y, float... spans) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        // With n spans there are n + 3 events: DOWN with one finger, POINTER_DOWN for pointer
        // index 1 (shifted by 8 bits), MOVEs for i = 2 through n, POINTER_UP for index 1, then UP
        // with one finger. For spans 150, 100, 80 that gives six events.
        for (int i = 0; i <= spans.length + 2; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8
                    : i <= spans.length ? MotionEvent.ACTION_MOVE : i == spans.length + 1 ? MotionEvent.ACTION_POINTER_UP | 1 << 8 : MotionEvent.ACTION_UP;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x;
            at[0].y = at[1].y = y;
            // i - 1 is clamped to the valid indexes. The first finger and the second finger's
            // initial position both use the first span, the moves use the later ones, and the
            // lifts stay at the last.
            at[1].x = x + spans[Math.max(0, Math.min(i - 1, spans.length - 1))];
            // Only the first DOWN and the final UP carry a single pointer; every event between
            // them carries both.
            int count = i == 0 || i > spans.length + 1 ? 1 : 2;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Down at the first point, moves through the others, up at the last. */
    private static void touch(View view, long delay, float... points) {
        // delay shifts the gesture's start, which is how a second tap 100 ms after the first
        // becomes a double tap. Events are spaced 10 ms apart.
        long down = SystemClock.uptimeMillis() + delay;
        for (int i = 0; i <= points.length / 2; i++) {
            // With k point pairs, the loop sends k + 1 events: DOWN at the first point, MOVEs at
            // points 1 through k - 1, and UP at the last point, where p is clamped. A single point
            // gives DOWN then UP at the same spot, which is a tap.
            int p = Math.min(i, points.length / 2 - 1) * 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length / 2 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, points[p], points[p + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
