/*
 * Builds the screen for writing a support request, or a reply when a feed entry is given, and
 * sends it through SendRequisitionIntentService. newInstance stores the channel and entry, and
 * onCreateView uses them to inject the presenters and adapter. Both presenters hold this view from
 * onResume until onPause. Sending reads the text from the first list row, startSendService starts
 * the service, and the service's status comes back by local broadcast to presenter.onSendStatus.
 * Attachment menu actions first pass the runtime storage permission check, then the file presenter
 * opens the camera, gallery or file picker, and picked files go back to the presenter.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents.SendRequisitionIntentService;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.channel.DeliverChannel;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.interactions.FeedInteractions;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.modules.ActivityModule;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileSearchContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage.CropImageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.AppUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.IntentUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.parceler.Parcels;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CreateSupportFragment extends BaseFragment
        implements FileSearchContract.FileSearchView, CreateSupportContract.View {

    /**
     * Set by the Dagger injection in onCreateView, so it is null before the view is first created.
     */
    @Inject
    public CreateSupportContract.Presenter presenter;

    /**
     * Bound in onCreateView and set back to null through unbinder in onDestroyView.
     */
    @BindView(R.id.create_requisition_recycler_view)
    public RecyclerView mRecyclerView;

    private Unbinder unbinder;
    /**
     * Replaced by a new instance on each onResume, and unregisterReceiver removes the latest one.
     */
    private BroadcastReceiver receiver;
    @Inject
    public CreateSupportAdapter adapter;
    @Inject
    public FileSearchContract.FileSearchPresenter filePresenter;
    /**
     * Both fields are read when the component is built in onCreateView, so they must be set before
     * then. This feedEntry also supplies the parent title in startSendService.
     */
    private DeliverChannel deliverChannel;
    private FeedEntry feedEntry;

    /**
     * The setters run before the view is created because CreateSupportModule takes deliverChannel
     * and feedEntry when injection runs in onCreateView. feedEntry may be null, which
     * makes the request a new one instead of a reply.
     */
    public static CreateSupportFragment newInstance(DeliverChannel deliverChannel, FeedEntry feedEntry) {
        CreateSupportFragment instance = new CreateSupportFragment();
        instance.setFeedEntry(feedEntry);
        instance.setDeliverChannel(deliverChannel);
        return instance;
    }

    /**
     * Returns null when findViewHolderForAdapterPosition(0) does not give a
     * CreateSupportAdapter.ViewHolder, so sendRequisition can receive null.
     */
    private String getDescription() {
        // Position 0 holds the description row, and this lookup gives null when that row is not
        // laid out.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (holder instanceof CreateSupportAdapter.ViewHolder) {
            return ((CreateSupportAdapter.ViewHolder) holder).mDescription.getText().toString();
        }

        return null;
    }

    private void registerReceiver() {
        IntentFilter statusIntentFilter = new IntentFilter("SendRequisitionIntentService.BROADCAST_ACTION");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    // The action and extra keys must match what SendRequisitionIntentService
                    // broadcasts. status falls back to -1 when its extra is missing, and
                    // exception is null when none was sent.
                    Integer status = intent.getIntExtra("SendRequisitionIntentService.STATUS_REQUEST", -1);
                    Exception exception = (Exception) intent.getSerializableExtra("EXTRA_EXCEPTION");

                    // How a status of -1 or a non-null exception is handled is left to the
                    // presenter.
                    presenter.onSendStatus(status, exception);
                }
            }
        };

        // The receiver is registered in onResume() and removed in onPause(), the same span in
        // which the presenter has this view attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            receiver, statusIntentFilter
        );
    }

    private void unregisterReceiver() {
        // Guards against onPause() running without onResume() having registered a receiver.
        if(receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * Called from onResume() and again before activity and permission results are handled, so both
     * presenters have this view when those results arrive. File picking is single-selection.
     */
    private void attachPresenters() {
        filePresenter.setMultipleSelection(false);
        presenter.attachView(this);
        filePresenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenters are attached before the receiver is registered, so any status delivered after
        // registration finds the view attached.
        attachPresenters();
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this the receiver is gone, so a status sent while paused is not received.
        presenter.detachView();
        filePresenter.detachView();
        unregisterReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this mRecyclerView is null, so getDescription must not run until the next
        // onCreateView binds it again.
        unbinder.unbind();
    }

    @Override
    public void onRequisitionSent() {
        // Nothing is shown or finished when getActivity() returns null at the time the success
        // status arrives.
        if (getActivity() != null) {
            showToast(getActivity().getString(R.string.post_message_success));
            // The caller receives result code -20 in its onActivityResult after this activity
            // finishes.
            getActivity().setResult(-20);
            getActivity().finish();
        }
    }

    @Override
    public void showEmptyMessageError() {
        if (getActivity() != null) {
            showToast(getActivity().getString(R.string.error_empty_message));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);

        View view = layoutInflater.inflate(R.layout.create_requisition_fragment, viewGroup, false);
        // Binding must come before setupRecyclerView, which uses mRecyclerView.
        unbinder = ButterKnife.bind(this, view);

        // Injection sets presenter, adapter and filePresenter from the current user and the
        // deliverChannel and feedEntry set by newInstance. It must come before setupRecyclerView,
        // which installs the injected adapter.
        DaggerCreateSupportComponent
                .builder()
                .activityModule(new ActivityModule(getActivity()))
                .appComponent(getApplicationComponent())
                .createSupportModule(new CreateSupportModule(getUser(), deliverChannel, feedEntry))
                .build()
                .inject(this);

        setupRecyclerView();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that arrives while the host is finishing is ignored, and the presenters are not
        // re-attached.
        if (isActivityFinishing()) {
            return;
        }

        attachPresenters();
        // Every result goes to the file presenter, and this fragment does not check requestCode
        // itself.
        filePresenter.handleActivityResult(getContext(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        attachPresenters();
        // The dispatcher matches requestCode, then calls the requested @NeedsPermission method,
        // onStoragePermissionDenied or onStoragePermissionDeniedAgain, depending on grantResults.
        CreateSupportFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void launchIntent(Intent intent, int requestCode) {
        // An intent that no installed activity can handle is dropped with no message. requestCode
        // comes back in onActivityResult.
        if (IntentUtils.canResolve(intent, getActivity())) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void cropImage(Uri uri, int requestCode) {
        // The crop screen is started from the host activity, so its result is delivered to the
        // activity's onActivityResult and not straight to this fragment.
        CropImageActivity.startCropImage(getActivity(), uri, requestCode);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The config action from the shared menu is always hidden here. The image and file actions
        // show only while presenter.canAddAttachments() is true.
        menu.findItem(R.id.action_config_message).setVisible(false);
        menu.findItem(R.id.action_add_image).setVisible(presenter.canAddAttachments());
        menu.findItem(R.id.action_add_file).setVisible(presenter.canAddAttachments());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // This menu must contain the three ids used in onPrepareOptionsMenu, because their
        // findItem results are used without a null check.
        menuInflater.inflate(R.menu.send_message_menu, menu);
    }

    public void setDeliverChannel(DeliverChannel deliverChannel) {
        this.deliverChannel = deliverChannel;
    }

    @Override
    public void startSendService(DeliverChannel deliverChannel,FeedEntry feedEntry, String description, Attachment attachment) {
        Intent intentService = new Intent(getActivity(), SendRequisitionIntentService.class);
        // This is the text for a new request. The reply branch below overwrites this extra with
        // the prefixed text.
        intentService.putExtra("EXTRA_DESCRIPTION", description);
        intentService.putExtra("EXTRA_ATTACHMENT", Parcels.wrap(Attachment.class, attachment));
        intentService.putExtra("EXTRA_DELIVER_CHANNEL", Parcels.wrap(DeliverChannel.class, deliverChannel));
        intentService.putExtra("EXTRA_USER", Parcels.wrap(getUser()));


        // Verificando se é uma resposta ou atendimento
        if (feedEntry != null) {
            // Example: parent title "Bus" and description "Late" give "RE: Bus ", a line
            // separator, a space, another line separator, then " Late".
            String prefix = "RE: %s %s %s %s";
            intentService.putExtra("EXTRA_FEED_ID", feedEntry.getId());

            // The parent text comes from this fragment's feedEntry field, using its description
            // when the title is empty. The id and interactions come from the feedEntry parameter.
            String parentDescription = TextUtils.isEmpty(this.feedEntry.getTitle()) ? this.feedEntry.getDescription() : this.feedEntry.getTitle();
            intentService.putExtra("EXTRA_DESCRIPTION",
                String.format(prefix, AppUtils.toPlainText(parentDescription), System.lineSeparator(), System.lineSeparator(), description));

            FeedInteractions feedInteractions = feedEntry.getInteractions();
            // EXTRA_ATTENDANT_ID is left out when the entry has no interactions.
            if (feedInteractions != null) {
                intentService.putExtra("EXTRA_ATTENDANT_ID", feedInteractions.getIdAttendantSupportChannel());
            }
        }
        // When getActivity() is null the service is not started, and the request is dropped with
        // no message.
        if (getActivity() != null) {
            getActivity().startService(intentService);
        }
    }

    public void setFeedEntry(FeedEntry feedEntry) {
        this.feedEntry = feedEntry;
    }

    @Override
    public void onFileSelected(FileData fileData) {
        presenter.addFile(fileData);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showPermissionRationale(PermissionRequest permissionCallback) {
        // Proceed asks for the permission again. Cancel ends the request, which
        // PermissionsDispatcher reports through the @OnPermissionDenied method.
        uiHelper.showConfirmationDialog(R.string.send_fragment_permission_write_external_storage, v -> permissionCallback.proceed(),
             v -> permissionCallback.cancel());
    }

    @Override
    public void showError(Exception exception) {
        uiHelper.showError(exception);
    }

    @Override
    public void showNoClientsError(String clientName) {
        String errorMsg;
        // Both branches format the same string and only the client name differs. For example, a
        // null or empty clientName is replaced by the error_no_clients_support_client text.
        if (AppUtils.isNullOrEmpty(clientName)) {
            clientName = getString(R.string.error_no_clients_support_client);
            errorMsg = getString(R.string.error_no_clients_support_channel_feed, clientName);

        } else {
            errorMsg = getString(R.string.error_no_clients_support_channel_feed, clientName);
        }

        // Confirming leaves the screen through the activity's back handling. No handler is given
        // for the other button.
        uiHelper.showConfirmationDialog(errorMsg, v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }, null);
    }

    @Override
    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onStoragePermissionDenied() {
        showMessage(R.string.send_fragment_permission_write_external_storage_denied);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onStoragePermissionDeniedAgain() {
        // Never-ask-again shows the same message as a plain denial and does not point to settings.
        showMessage(R.string.send_fragment_permission_write_external_storage_denied);
    }

    public void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void addFile() {
        // Reached from the menu through addFileWithPermissionCheck once WRITE_EXTERNAL_STORAGE is
        // granted.
        filePresenter.searchFile(getContext());
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void addImageFromCamera() {
        filePresenter.openCamera();
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void addImageFromGallery() {
        filePresenter.openGallery();
    }

    @Override
    public void refreshAttachments() {
        // Redraws the whole list, because which attachment changed is not passed in.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFileError(Exception exception) {
        uiHelper.showError(exception);
    }

    @Override
    public boolean isActive() {
        // Reports true in every lifecycle state.
        return true;
    }

    @Override
    public boolean hasCustomMenu() {
        return true;
    }

    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        super.onMenuItemSelected(menuItem);

        switch (menuItem.getItemId()) {
            case R.id.action_send_message:
                // getDescription returns null when row 0 is not laid out, and that null is passed
                // to the presenter unchanged.
                presenter.sendRequisition(getDescription());
                break;
            case R.id.action_add_image_from_camera:
                // Attachment actions go through the dispatcher, which asks for storage permission
                // if needed before calling the matching method. Menu ids not listed here are
                // ignored.
                CreateSupportFragmentPermissionsDispatcher.addImageFromCameraWithPermissionCheck(this);
                break;
            case R.id.action_add_image_from_gallery:
                CreateSupportFragmentPermissionsDispatcher.addImageFromGalleryWithPermissionCheck(this);
                break;
            case R.id.action_add_file:
                CreateSupportFragmentPermissionsDispatcher.addFileWithPermissionCheck(this);
                break;
        }
    }
}
