/*
 * Lets the user share their position. The FAB asks for fine location through
 * PermissionsDispatcher, and startSending then posts the last known location to /positions on a
 * background task. After each answer, success or failure, the next send is posted to the
 * main-thread handler 30 seconds later while sendingPosition stays true. Cancel from the menu, a
 * missing location or leaving the view turn the flag off and remove the pending task, which ends
 * the loop. That flag is the state shared between the UI callbacks and the request callbacks.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.gpsTracker.sendPosition;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * "I'm arriving": the FAB starts sending the device's last known position to the school, again
 * every SEND_INTERVAL_MS, until Cancel.
 */
@RuntimePermissions
public class SendPositionFragment extends BaseFragment {

    /**
     * Counted from each answer to the next send, not between sends, so a request taking 2 s gives
     * cycles of about 32 s.
     */
    private static final long SEND_INTERVAL_MS = 30000;

    /**
     * Bound to the main looper, so sendTask runs on the UI thread, where sendPosition touches the
     * view and shows toasts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            sendPosition();
        }
    };

    /**
     * True from a successful start until Cancel, a lost location or onDestroyView; the request
     * callbacks read it to decide whether to schedule again.
     */
    private boolean sendingPosition;
    private TextView statusView;

    public boolean isSendingPosition() {
        return sendingPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_position_fragment, container, false);
        statusView = view.findViewById(R.id.send_position_status);
        // The FAB comes from the host; with no uiHelper or no FAB, this screen offers no way to
        // start sending.
        FloatingActionButton fab = uiHelper == null ? null : uiHelper.getFabForFragment(this);
        if (fab != null) {
            fab.setImageResource(R.drawable.ic_my_location);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the generated dispatcher, which calls startSending only once
                    // the permission is granted.
                    SendPositionFragmentPermissionsDispatcher.startSendingWithPermissionCheck(SendPositionFragment.this);
                }
            });
        }
        return view;
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void startSending() {
        // A second tap while already sending does nothing, so only one loop runs.
        if (sendingPosition) {
            return;
        }
        // Checked before switching on, so with no known fix the status never shows sending.
        if (getLastLocation() == null) {
            showToast(R.string.send_position_no_location);
            return;
        }
        setSending(true);
        sendPosition();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationDenied() {
        showToast(R.string.send_position_permission_denied);
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationNeverAskAgain() {
        showToast(R.string.send_position_permission_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can finish the request begun by the FAB and call
        // startSending or a denial handler.
        SendPositionFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cancel) {
            // Turns the flag off and drops the pending send; a request already in flight still
            // completes but schedules nothing.
            setSending(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen stops sending, so an answer still on its way schedules nothing more.
        sendingPosition = false;
        // Without this, the handler could call sendPosition on a fragment that no longer has a
        // view.
        handler.removeCallbacks(sendTask);
        super.onDestroyView();
    }

    private void setSending(boolean sending) {
        sendingPosition = sending;
        // Pending sends are cleared on every change, also when starting, so at most one send is
        // ever queued.
        handler.removeCallbacks(sendTask);
        // Needs the view created in onCreateView, since statusView is set there.
        statusView.setText(sending ? R.string.send_position_sending : R.string.send_position_idle);
        requireActivity().invalidateOptionsMenu();
    }

    @SuppressLint("MissingPermission")
    private Location getLastLocation() {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // GPS fix first, network fix as fallback. Either may be old, being only the last known
        // one, and the result is null if neither provider has one.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Sends the current last known position, then schedules the next one while still sending.
     */
    private void sendPosition() {
        final Location location = getLastLocation();
        if (location == null) {
            showToast(R.string.send_position_no_location);
            setSending(false);
            return;
        }
        // User id and client are read on the calling thread and captured for the background call.
        final int userId = getUser().getId();
        final ApiClient apiClient = getApplicationComponent().apiClient();
        BackgroundTask.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The body holds userId, latitude and longitude; the returned JSON is only used as
                // a sign of success.
                return apiClient.post("/positions", new JSONObject()
                        .put("userId", userId)
                        .put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude()));
            }
        }, new BackgroundTask.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (sendingPosition) {
                    handler.postDelayed(sendTask, SEND_INTERVAL_MS);
                }
            }

            @Override
            public void onError(Exception e) {
                // An error is shown but does not stop the loop; the next attempt still follows 30
                // s later.
                if (uiHelper != null) {
                    uiHelper.showError(e);
                }
                if (sendingPosition) {
                    handler.postDelayed(sendTask, SEND_INTERVAL_MS);
                }
            }
        });
    }
}
