/*
 * Tests the "ESTOU_CHEGANDO" screen, where a FAB sends the device position to the API server.
 * Before each test a local server starts, the user signs in and fine location is granted; open()
 * builds SimpleMenuFragmentActivity for that menu item. It keeps the controller so a test can take
 * the screen through pause, stop and destroy. The main test follows the send, the cancel, and a
 * send cut short by leaving the screen. The other two check the toasts shown when no location
 * exists or the permission is refused.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.gpsTracker.sendPosition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.WindowManager;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;
import br.com.zalbenia.escolaemmovimento.start.StartApp;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendPositionFragmentTest {

    private ApiServer api;
    private Application app;
    private ActivityController<SimpleMenuFragmentActivity> screen;

    @Before
    public void signIn() throws Exception {
        api = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        StartApp.signIn(app, api);
        // Granted here for every test. The refusal test denies it again before opening the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    private SimpleMenuFragmentActivity open() throws Exception {
        Intent intent = new Intent(app, SimpleMenuFragmentActivity.class)
                .putExtra("EXTRA_MENU", Parcels.wrap(new MenuItem("ESTOU_CHEGANDO")));
        // The controller is kept in a field so that theFabSendsThePositionUntilCancel can end the
        // screen's lifecycle later.
        screen = Robolectric.buildActivity(SimpleMenuFragmentActivity.class, intent).setup();
        StartApp.waitForTheMainThread();
        return screen.get();
    }

    @Test
    public void theFabSendsThePositionUntilCancel() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5);
        location.setLongitude(-46.6);
        // The last known GPS location is set before the screen opens, so the click finds it.
        // withoutALocationNothingIsSent skips this step.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        SimpleMenuFragmentActivity activity = open();

        activity.mFab.performClick();
        StartApp.waitForTheMainThread();

        // Takes the first item the server stored under "positions". The latitude is compared
        // within 0.0001, and userId must be 1.
        JSONObject sent = api.items("positions").get(0);
        assertEquals(-23.5, sent.getDouble("latitude"), 0.0001);
        assertEquals(1, sent.getInt("userId"));
        Menu menu = activity.mToolbar.getMenu();
        // While sending, the toolbar shows cancel and hides config, and its title and background
        // color change.
        assertTrue(menu.findItem(R.id.action_cancel).isVisible());
        assertFalse(menu.findItem(R.id.action_config).isVisible());
        assertEquals("Avisando a escola…", activity.getTitle().toString());
        assertEquals(activity.getColor(R.color.student_class_title_checked),
                ((ColorDrawable) activity.mToolbar.getBackground()).getColor());

        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        StartApp.waitForTheMainThread();
        assertFalse(menu.findItem(R.id.action_cancel).isVisible());
        assertEquals("Estou chegando", activity.getTitle().toString());
        assertEquals(activity.getPrimaryColor(), ((ColorDrawable) activity.mToolbar.getBackground()).getColor());
        // Cancelling restores the title and primary color, but FLAG_KEEP_SCREEN_ON stays set on
        // the window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Sends again and leaves the screen before the server (held here) answers: nothing more is sent.
        synchronized (api) {
            // Both the click and the whole pause/stop/destroy run while the server's monitor is
            // held, so the screen is gone before this send can be answered.
            activity.mFab.performClick();
            screen.pause().stop().destroy();
        }
        StartApp.waitForTheMainThread();
        // Advances the main looper's clock by 31 seconds, so any task scheduled within that span
        // runs. A count of 2 means the first send plus the held one, and nothing after.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(2, api.items("positions").size());
    }

    @Test
    public void withoutALocationNothingIsSent() throws Exception {
        SimpleMenuFragmentActivity activity = open();

        // No last known location was set in this test, so the click finds none.
        activity.mFab.performClick();
        StartApp.waitForTheMainThread();

        assertEquals("Não foi possível obter sua localização.", ShadowToast.getTextOfLatestToast());
        assertTrue(api.items("positions").isEmpty());
        assertFalse(activity.mToolbar.getMenu().findItem(R.id.action_cancel).isVisible());
    }

    @Test
    public void aRefusedLocationPermissionIsExplained() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SimpleMenuFragmentActivity activity = open();

        activity.mFab.performClick();
        // The request code is taken from the permission request the FAB made, so the denial
        // reaches that request's handler.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals("Sem permissão de localização não é possível avisar a escola.", ShadowToast.getTextOfLatestToast());
        assertTrue(api.items("positions").isEmpty());
    }
}
