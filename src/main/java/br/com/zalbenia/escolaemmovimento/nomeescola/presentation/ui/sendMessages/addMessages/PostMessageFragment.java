/*
 * Screen for composing and sending a message. A RecyclerView whose first item holds the title and
 * body fields sits under a menu for attaching images or files, sending, and toggling a panel with
 * schedule and confirmation options. User actions go to sendPresenter, which calls back through
 * the PostMessageContract.View methods to open config or recipient activities, start
 * SendMessageIntentService and show progress or results. File picking goes through
 * searchFilesPresenter and returns through onFileSelected. Presenters are bound and the broadcast
 * receiver is registered in onResume(), and all are released in onPause(). Activity and permission results
 * rebind the presenters before being dispatched.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.mappers.StudentDataMapper;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.intents.SendMessageIntentService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.postMessage.NewsToPostRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.Translations;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.students.StudentData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.dialogs.loading.LoadingDialogFactory;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources.PresenterModule;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileSearchContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage.CropImageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.dialogs.ConfigSendMessageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.receivers.addReceivers.AddReceiversActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.IntentUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics.ImageLoader;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import org.parceler.Parcels;

@RuntimePermissions
public class PostMessageFragment extends BaseFragment implements DialogInterface.OnCancelListener, FileSearchContract.FileSearchView, PostMessageContract.View {

    public static PostMessageFragment newInstance() {
        return new PostMessageFragment();
    }

    /**
     * Builds the partial-update payload used by updateRecipients: the recipient text and the edit
     * flag stored under two fixed keys.
     */
    private Bundle createChangeRecipientsArgs(String text, Boolean shouldEditText) {
        Bundle args = new Bundle();
        args.putString("EXTRA_CHANGE_RECIPIENTS", text);
        args.putBoolean("EXTRA_SHOULD_CHANGE_RECIPIENTS", shouldEditText);

        return args;
    }

    /**
     * Both presenters are assigned by the Dagger inject call in onCreateView, so every use
     * depends on that method having run.
     */
    @Inject
    public FileSearchContract.FileSearchPresenter searchFilesPresenter;

    @Inject
    public PostMessageContract.Presenter sendPresenter;
    /**
     * A new instance is created on each registerSendReceiver call, and it is unregistered in onPause();
     * the field is not cleared after unregistering.
     */
    private BroadcastReceiver sendReceiver;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.config_post_message_schedule_btn)
    public View mConfigScheduleMessageBtn;
    @BindView(R.id.config_post_message_answer_btn)
    public View mConfigConfirmationMessageBtn;
    @BindView(R.id.config_cancel_option_btn)
    public Button mConfigDialogCancel;
    @BindView(R.id.config_post_message_dialog_container)
    public View mConfigDialogContainer;
    @BindView(R.id.config_post_message_dialog)
    public View mConfigDialogView;

    @BindBool(R.bool.use_inverse_actionbar_colors)
    boolean mUseInverseActionbarColors;

    /**
     * Created in setupRecyclerView around sendPresenter; updateRecipients, resetMessage and
     * refreshMessage all refresh the list through it.
     */
    private PostMessagesAdapter adapter;

    private void toggleConfigDialog() {
        // Flips GONE to VISIBLE and anything else to GONE, so a container left INVISIBLE becomes
        // GONE on the next toggle.
        mConfigDialogContainer.setVisibility(mConfigDialogContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void hideConfigDialog() {
        mConfigDialogContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.config_post_message_schedule_btn)
    public void onClickSchedule() {
        // Each option hides the panel after handing the choice to the presenter, so picking an
        // option never leaves the panel open.
        sendPresenter.configureSchedule();
        hideConfigDialog();
    }

    @OnClick(R.id.config_post_message_answer_btn)
    public void onClickConfirmation() {
        sendPresenter.configureConfirmation();
        hideConfigDialog();
    }

    @OnClick(R.id.config_cancel_option_btn)
    public void onClickCancel() {
        hideConfigDialog();
    }

    private void submitMessage() {
        // Only the form's holder is read, even while it is scrolled out of the list. If it is null,
        // title and message stay null and are still passed to sendMessage.
        PostMessagesAdapter.ViewHolder viewHolder = adapter.form;
        String title = null, message = null;

        if (viewHolder != null) {
            title = viewHolder.mTitleMessage.getText().toString();
            message = viewHolder.mMessageBody.getText().toString();
        }

        sendPresenter.sendMessage(title, message);
    }

    private Unbinder unbinder;

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PostMessagesAdapter(sendPresenter);
        mRecyclerView.setAdapter(adapter);
    }

    private void bindPresenters() {
        // Called from onResume() and again at the start of both result callbacks, so the presenters
        // have this view when a result is dispatched even if onPause() unbound them meanwhile.
        searchFilesPresenter.setMultipleSelection(false);
        sendPresenter.bindView(this);
        searchFilesPresenter.attachView(this);
    }

    @Override
    public boolean showsOptionsMenu() {
        return true;
    }

    private void registerSendReceiver() {

        // When getActivity() returns null, no receiver is created or registered.
        if (getActivity() == null) {
            return;
        }

        IntentFilter sendServiceFilter = new IntentFilter("SendMessageIntentService.BROADCAST_ACTION");

        sendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing status arrives as -1 and a missing exception as null; both go to
                    // the presenter unchanged.
                    int statusRequest = intent.getIntExtra("SendMessageIntentService.STATUS_REQUEST", -1);
                    Exception exception = (Exception) intent.getSerializableExtra("EXTRA_EXCEPTION");
                    sendPresenter.onSendStatusReceived(statusRequest, exception);
                }
            }
        };

        // Registered through LocalBroadcastManager, so only in-process broadcasts with action
        // SendMessageIntentService.BROADCAST_ACTION reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sendReceiver, sendServiceFilter);
    }

    private void unregisterSendReceiver() {
        if (getActivity() == null) {
            return;
        }
        // Skips unregistering when no receiver was ever created.
        if (sendReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendReceiver);
        }
    }

    @Override
    public void onResume() {
        // Presenters are bound before the receiver is registered, so any forwarded status finds
        // sendPresenter already holding this view.
        super.onResume();
        bindPresenters();
        registerSendReceiver();
    }

    @Override
    public void onPause() {
        // Reverses onResume() in the opposite order: the receiver goes first, so no broadcast is
        // forwarded after the presenters lose their view.
        super.onPause();
        unregisterSendReceiver();
        searchFilesPresenter.detachView();
        sendPresenter.unbindView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before injection and setupRecyclerView, which needs both mRecyclerView
        // and sendPresenter. The config panel then starts hidden, and its cancel button gets a
        // drawable tinted with the theme color.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.post_message_fragment, container, false);
        // Kept for onDestroyView(), which releases these bindings.
        unbinder = ButterKnife.bind(this, view);

        DaggerPostMessageComponent.builder().appComponent(getApplicationComponent())
            .presenterModule(new PresenterModule(getContext())).build()
            .inject(this);

        setupRecyclerView();

        hideConfigDialog();
        mConfigDialogCancel.setBackground(ImageLoader.getTintedDrawable(R.drawable.round_shape_confirm_buttons, IntentUtils.getThemeColor(getActivity()), getActivity()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; unbinding the same
        // bindings twice throws IllegalStateException.
        unbinder.unbind();
    }

    private StudentData parseStudentData(Intent data) {
        // Falls back to an empty StudentData when the intent or its extras are missing; otherwise
        // the REQUEST_STUDENT_DATA string is handed to StudentDataMapper.fromJson as is.
        if (data != null && data.getExtras() != null) {
            return StudentDataMapper.fromJson(data.getExtras().getString("REQUEST_STUDENT_DATA"));
        }
        return new StudentData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results arriving after the fragment has left its activity are dropped before any
        // presenter is touched.
        if (isDetachedFromActivity()) {
            return;
        }

        bindPresenters();

        // Every result goes to the file search presenter first, whatever its codes.
        searchFilesPresenter.handleActivityResult(getContext(), requestCode, resultCode, data);

        // Only result code -20 is acted on here, and the request code picks the path. The schedule
        // and confirmation codes unwrap the NewsToPostRequest parceled under REQUEST_NEWS. Request
        // code 1 additionally needs non-null data, then passes the parsed recipients and the
        // force-update flag, which defaults to false.
        if (resultCode == -20) {
            if (requestCode == ConfigSendMessageActivity.Companion.getScheduleRequestCode()) {
                sendPresenter.onScheduleConfigured(Parcels.unwrap(data.getParcelableExtra("REQUEST_NEWS")));
            }

            if (requestCode == ConfigSendMessageActivity.Companion.getConfirmationRequestCode()) {
                sendPresenter.onConfirmationConfigured(Parcels.unwrap(data.getParcelableExtra("REQUEST_NEWS")));
            }

            if (requestCode == 1 && data != null) {
                sendPresenter.onRecipientsSelected(parseStudentData(data), data.getBooleanExtra("REQUEST_STUDENT_FORCE_UPDATE", false));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Presenters are rebound before the permission result is handed to
        // PostMessageFragmentPermissionsDispatcher.
        bindPresenters();
        PostMessageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        super.onMenuItemSelected(item);
        // Every action except the config toggle closes the panel first; choosing send while the
        // panel is open hides it and then submits.
        if (R.id.action_config_message != item.getItemId()) {
            hideConfigDialog();
        }
        switch (item.getItemId()) {
            case R.id.action_add_image_from_camera:
                // Attachment actions go through the permission-checking dispatcher rather than
                // straight to the presenter.
                PostMessageFragmentPermissionsDispatcher.addImageFromCameraWithPermissionCheck(this);
                break;
            case R.id.action_add_image_from_gallery:
                PostMessageFragmentPermissionsDispatcher.addImageFromGalleryWithPermissionCheck(this);
                break;
            case R.id.action_add_file:
                PostMessageFragmentPermissionsDispatcher.addFileWithPermissionCheck(this);
                break;
            case R.id.action_send_message:
                submitMessage();
                break;
            case R.id.action_config_message:
                toggleConfigDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileSelected(FileData data) {
        // Files picked through searchFilesPresenter arrive here and are passed to
        // sendPresenter.addFile.
        sendPresenter.addFile(data);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public boolean isMainScreen() {
        return false;
    }

    /**
     * Fragment implementation
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.send_message_menu, menu);

        // The menu is always inflated; tinting is skipped without a uiHelper and otherwise
        // applied to every item's icon only when the host asks for it.
        if (uiHelper == null) {
            return;
        }

        if (uiHelper.shouldTintMenuIcons()) {
            for (int index = 0; index < menu.size(); index++) {
                ImageLoader.tint(menu.getItem(index).getIcon(), uiHelper.getMenuIconColor());
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void addImageFromCamera() {
        searchFilesPresenter.openCamera();
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void addImageFromGallery() {
        searchFilesPresenter.openGallery();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showStoragePermissionDenied() {
        // The first denial and a repeated denial show the same string, but through different
        // display calls.
        showToast(R.string.send_fragment_permission_write_external_storage_denied);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showStoragePermissionDeniedAgain() {
        showMessage(R.string.send_fragment_permission_write_external_storage_denied);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void addFile() {
        searchFilesPresenter.searchFile(getContext());
    }

    @Override
    public void cropImage(Uri imageUri, int type) {
        CropImageActivity.startCropImage(getActivity(), imageUri, type);
    }

    @Override
    public void openReceivers(Translations translations) {
        // The recipients screen is started with null text when no preset text is given.
        AddReceiversActivity.Companion.start(getActivity(),null, translations);
    }

    @Override
    public void openReceivers(String text, Translations translations) {
        AddReceiversActivity.Companion.start(getActivity(),text, translations);
    }

    @Override
    public void launchIntent(Intent intent, int requestCode) {
        // Does nothing when getActivity() is null, and skips intents that IntentUtils.canResolve rejects, so
        // no result comes back in either case.
        if (getActivity() == null) {
            return;
        }

        if (IntentUtils.canResolve(intent, getActivity())) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void showSendingDialog(boolean show) {

        // Ignored once the fragment has left its activity.
        if (isDetachedFromActivity()) {
            return;
        }

        if (show) {
            LoadingDialogFactory dialog = LoadingDialogFactory.create(getActivity().getString(R.string.post_message_sending), false);
            // This fragment is the cancel listener, so cancelling the loading dialog reaches
            // onCancel, which cancels sending.
            dialog.setOnCancelListener(this);
            uiHelper.showDialog(dialog);

        } else {
            // Hiding dismisses by the DIALOG_MESSAGE tag rather than by a dialog reference.
            uiHelper.dismissDialog("DIALOG_MESSAGE");
        }
    }

    @Override
    public void onFileError(Exception ex) {
        uiHelper.showError(ex);
    }

    @Override
    public void startSendingService(NewsToPostRequest newsToPostRequest) {
        Intent sendMessageIntent = new Intent(getActivity(), SendMessageIntentService.class);
        // The request is wrapped with Parceler under EXTRA_NEWS_TO_POST; the service is only
        // started when getActivity() is non-null.
        sendMessageIntent.putExtra("EXTRA_NEWS_TO_POST", Parcels.wrap(newsToPostRequest));

        if (getActivity() != null) {
            getActivity().startService(sendMessageIntent);
        }
    }

    @Override
    public void openScheduleConfig(NewsToPostRequest newsToPostRequest) {
        ConfigSendMessageActivity.Companion.start(getActivity(), newsToPostRequest, ConfigSendMessageActivity.Companion.getScheduleRequestCode());
    }

    @Override
    public void showSendError(Exception ex) {
        // The sending dialog is dismissed before the error is shown, so the two are not on screen
        // together.
        uiHelper.dismissDialog("DIALOG_MESSAGE");
        uiHelper.showError(ex);
    }

    @Override
    public void updateRecipients(String recipient) {
        // Marks only item 0 as changed and passes the bundle as payload, so the adapter's bind
        // receives just the recipient change.
        adapter.notifyItemChanged(0, createChangeRecipientsArgs(recipient, true));
    }

    @Override
    public void openConfirmationConfig(NewsToPostRequest newsToPostRequest) {
        ConfigSendMessageActivity.Companion.start(getActivity(), newsToPostRequest, ConfigSendMessageActivity.Companion.getConfirmationRequestCode());

    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showPermissionRationale(PermissionRequest permissionCallback) {
        // Shows the storage rationale with two actions: the first listener forwards to
        // permissionCallback.proceed() and the second to permissionCallback.cancel().
        uiHelper.showConfirmationDialog(R.string.send_fragment_permission_write_external_storage, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionCallback.proceed();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionCallback.cancel();
            }
        });
    }

    @Override
    public void onScreenTouched(MotionEvent event) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation also asks the presenter to cancel sending, the same as cancelling the
        // dialog in onCancel.
        sendPresenter.cancelSending();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        sendPresenter.cancelSending();
    }

    @Override
    public void resetMessage() {
        // The reset flag is set before the full refresh so the rebind sees it, and then the host
        // is told the form was reset.
        adapter.setResetFields(true);
        adapter.notifyDataSetChanged();
        uiHelper.onFormReset();
    }

    @Override
    public void showFillAllFieldsError() {
        String msg = getResources().getString(R.string.post_message_error_fill_all_fields);
        showToast(msg);
    }

    @Override
    public void showSendSuccess() {
        showMessage(R.string.post_message_success);
    }

    @Override
    public void refreshMessage() {
        adapter.notifyDataSetChanged();
    }
}
