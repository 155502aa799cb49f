package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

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
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.SearchFilesContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage.CropImageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.parceler.Parcels;

/**
 * Screen for writing a new support request or a reply to a feed entry. Sending is handed to
 * SendRequisitionIntentService, and its outcome comes back as a local broadcast.
 */
public class CreateSupportFragment extends BaseFragment
        implements SearchFilesContract.View, CreateSupportContract.View {

    public CreateSupportContract.Presenter presenter;

    @BindView(R.id.create_requisition_recycler_view)
    public RecyclerView mRecyclerView;

    private Unbinder unbinder;
    private BroadcastReceiver receiver;
    public CreateSupportAdapter adapter;
    public SearchFilesContract.Presenter filePresenter;
    private DeliverChannel deliverChannel;
    private FeedEntry feedEntry;

    /**
     * The setters run before the view is created because CreateSupportModule takes deliverChannel
     * and feedEntry when injection runs in a(LayoutInflater, ...). feedEntry may be null, which
     * makes the request a new one instead of a reply.
     */
    public static CreateSupportFragment newInstance(DeliverChannel deliverChannel, FeedEntry feedEntry) {
        CreateSupportFragment instance = new CreateSupportFragment();
        instance.setFeedEntry(feedEntry);
        instance.setDeliverChannel(deliverChannel);
        return instance;
    }

    /**
     * Returns null when e(0) does not give a CreateSupportAdapter.ViewHolder, so sendRequisition
     * can receive null.
     */
    private String getDescription() {
        RecyclerView.ViewHolder holder = mRecyclerView.e(0);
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
                    // broadcasts. requestCode falls back to -1 when its extra is missing, and
                    // exception is null when none was sent.
                    Integer requestCode = intent.getIntExtra("SendRequisitionIntentService.STATUS_REQUEST", -1);
                    Exception exception = (Exception) intent.getSerializableExtra("EXTRA_EXCEPTION");

                    presenter.onSendStatus(requestCode, exception);
                }
            }
        };

        // The receiver is registered in C() and removed in D(), the same span in which the
        // presenter has this view attached.
        LocalBroadcastManager.getInstance(q()).registerReceiver(
            receiver, statusIntentFilter
        );
    }

    private void unregisterReceiver() {
        // Guards against D() running without C() having registered a receiver.
        if(receiver != null) {
            LocalBroadcastManager.getInstance(q()).unregisterReceiver(receiver);
        }
    }

    /**
     * Called from C() and again before activity and permission results are handled, so both
     * presenters have this view when those results arrive. File picking is single-selection.
     */
    private void attachPresenters() {
        filePresenter.setMultipleSelection(false);
        presenter.attachView(this);
        filePresenter.attachView(this);
    }

    @Override
    public void C() {
        super.C();
        attachPresenters();
        registerReceiver();
    }

    @Override
    public void D() {
        super.D();
        presenter.detachView();
        filePresenter.detachView();
        unregisterReceiver();
    }

    @Override
    public void E() {
        super.E();
        // Clears mRecyclerView. A second call throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onRequisitionSent() {
        // Nothing is shown or finished when q() returns null at the time the success status
        // arrives.
        if (q() != null) {
            showToast(q().getString(R.string.post_message_success));
            q().setResult(-20);
            q().finish();
        }
    }

    @Override
    public void showEmptyMessageError() {
        if (q() != null) {
            showToast(q().getString(R.string.error_empty_message));
        }
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.a(layoutInflater, viewGroup, bundle);

        View view = layoutInflater.inflate(R.layout.create_requisition_fragment, viewGroup, false);
        unbinder = ButterKnife.bind(this, view);

        // presenter, filePresenter and adapter come from inject(this). setupRecyclerView must run
        // after this so it sets an injected adapter.
        DaggerCreateSupportComponent
                .builder()
                .activityModule(new ActivityModule(q()))
                .applicationComponent(getApplicationComponent())
                .createSupportModule(new CreateSupportModule(getUser(), deliverChannel, feedEntry))
                .build()
                .inject(this);

        setupRecyclerView();

        return view;
    }

    @Override
    public void a(int i, int i1, Intent intent) {
        super.a(i, i1, intent);

        // Results that arrive while the host is finishing are dropped.
        if (isActivityFinishing()) {
            return;
        }

        attachPresenters();
        filePresenter.onActivityResult(o(), i, i1, intent);
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.a(requestCode, permissions, grantResults);

        attachPresenters();
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void launchIntent(Intent intent, int i) {
        if (AppUtils.canResolveIntent(intent, q())) {
            startActivityForResult(intent, i);
        }
    }

    @Override
    public void startCrop(Uri uri, int i) {
        CropImageActivity.startCropImage(q(), uri, i);
    }

    @Override
    public void a(Menu menu) {
        super.a(menu);
        // Message configuration is always hidden. Image and file actions appear only while the
        // presenter accepts attachments.
        menu.findItem(R.id.action_config_message).setVisible(false);
        menu.findItem(R.id.action_add_image).setVisible(presenter.canAddAttachments());
        menu.findItem(R.id.action_add_file).setVisible(presenter.canAddAttachments());
    }

    @Override
    public void a(Menu menu, MenuInflater menuInflater) {
        super.a(menu, menuInflater);
        menuInflater.inflate(R.menu.send_message_menu, menu);
    }

    public void setDeliverChannel(DeliverChannel deliverChannel) {
        this.deliverChannel = deliverChannel;
    }

    /**
     * For a reply, EXTRA_DESCRIPTION is overwritten with a prefixed text. It takes the parent's
     * title, or its description when the title is empty, as plain text. Example: title "Bus",
     * typed "Late" gives "RE: Bus \n \n Late".
     */
    @Override
    public void startSendService(DeliverChannel deliverChannel,FeedEntry feedEntry, String description, Attachment attachment) {
        Intent intentService = new Intent(q(), SendRequisitionIntentService.class);
        intentService.putExtra("EXTRA_DESCRIPTION", description);
        intentService.putExtra("EXTRA_ATTACHMENT", Parcels.wrap(Attachment.class, attachment));
        intentService.putExtra("EXTRA_DELIVER_CHANNEL", Parcels.wrap(DeliverChannel.class, deliverChannel));
        intentService.putExtra("EXTRA_USER", Parcels.wrap(getUser()));


        // Verificando se é uma resposta ou atendimento
        if (feedEntry != null) {
            String prefix = "RE: %s %s %s %s";
            intentService.putExtra("EXTRA_FEED_ID", feedEntry.getId());

            String parentDescription = TextUtils.isEmpty(this.feedEntry.getTitle()) ? this.feedEntry.getDescription() : this.feedEntry.getTitle();
            intentService.putExtra("EXTRA_DESCRIPTION",
                String.format(prefix, AppUtils.toPlainText(parentDescription), System.lineSeparator(), System.lineSeparator(), description));

            FeedInteractions feedInteractions = feedEntry.getInteractions();
            // The attendant id is sent only when the entry has interactions.
            if (feedInteractions != null) {
                intentService.putExtra("EXTRA_ATTENDANT_ID", feedInteractions.getIdAttendantSupportChannel());
            }
        }
        // When q() is null the service is not started, and the request is dropped with no message.
        if (q() != null) {
            q().startService(intentService);
        }
    }

    public void setFeedEntry(FeedEntry feedEntry) {
        this.feedEntry = feedEntry;
    }

    @Override
    public void onFileSelected(FileData fileData) {
        presenter.addFile(fileData);
    }

    public void showPermissionRationale(e.a.b_2 permissionCallback) {
        PdfFileHelper.showDialog(R.string.send_fragment_permission_write_external_storage, v -> permissionCallback.a(),
             v -> permissionCallback.b());
    }

    @Override
    public void showError(Exception exception) {
        PdfFileHelper.showError(exception);
    }

    @Override
    public void showNoClientsError(String clientName) {
        String errorMsg;
        // Both branches use the same string. A null or empty clientName is replaced by a generic
        // label from resources.
        if (AppUtils.isNullOrEmpty(clientName)) {
            clientName = b(R.string.error_no_clients_support_client);
            errorMsg = a(R.string.error_no_clients_support_channel_feed, clientName);

        } else {
            errorMsg = a(R.string.error_no_clients_support_channel_feed, clientName);
        }

        // The dialog has no negative action. Confirming it leaves the screen.
        PdfFileHelper.showDialog(errorMsg, v -> {
            if (q() != null) {
                q().onBackPressed();
            }
        }, null);
    }

    @Override
    public void setLoading(boolean pEnable) {
        showProgress(pEnable);
    }

    public void onStoragePermissionDenied() {
        showMessage(R.string.send_fragment_permission_write_external_storage_denied);
    }

    public void onStoragePermissionDeniedAgain() {
        showMessage(R.string.send_fragment_permission_write_external_storage_denied);
    }

    public void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    public void openFileSearch() {
        filePresenter.openFileSearch(o());
    }

    public void startFileSearch() {
        filePresenter.startFileSearch();
    }

    public void stopFileSearch() {
        filePresenter.stopFileSearch();
    }

    @Override
    public void refreshAttachments() {
        adapter.d();
    }

    @Override
    public void showFileError(Exception exception) {
        PdfFileHelper.showError(exception);
    }

    /**
     * Always true, whatever the lifecycle state.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onMenuItemClicked(MenuItem menuItem) {
        super.onMenuItemClicked(menuItem);

        // Items not listed here are handled only by super.
        switch (menuItem.getItemId()) {
            case R.id.action_send_message:
                presenter.sendRequisition(getDescription());
                break;
            case R.id.action_add_image_from_camera:
                PermissionHelper.addImageFromCamera(this);
                break;
            case R.id.action_add_image_from_gallery:
                PermissionHelper.addImageFromGallery(this);
                break;
            case R.id.action_add_file:
                PermissionHelper.addFile(this);
                break;
        }
    }
}
