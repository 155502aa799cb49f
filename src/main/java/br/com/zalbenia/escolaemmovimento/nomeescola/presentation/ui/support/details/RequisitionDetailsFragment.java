/*
 * Shows one requisition with its comment thread and lets the user reply, attach a file, change the
 * status or archive it. newInstance picks a managed or standard subclass and stores the
 * requisition as a serialized string in the arguments, which getRequisition parses once and
 * caches. createView finds the views, builds the injection component, binds the comments adapter
 * and attaches both presenters. The presenters then call back into the view methods such as
 * onCommentsLoaded, onStatusUpdated and onCommentSent, which update the list, dialogs and write
 * bar. Subclasses supply refreshRequisition and hideWriteBar.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.mappers.requisition.RequisitionSerializer;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.requisition.RequisitionParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.comments.RequisitionComment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.summary.RequisitionSummary;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.support.Requisition;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.postMessage.Attachment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.dialogs.loading.LoadingDialogFactory;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.searchFiles.FileSearchContract;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.viewHolders.AttachmentViewHolder;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.feed.details.DetailActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage.CropImageActivity;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details.adapter.RequisitionCommentsAdapter;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.DialogUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.IntentUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics.ImageLoader;

import io.realm.OrderedRealmCollection;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base that implements its own click, text, refresh and presenter-view interfaces, so
 * every listener registered in createView is this fragment itself.
 */
@RuntimePermissions
public abstract class RequisitionDetailsFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FileSearchContract.FileSearchView,
        RequisitionCommentsAdapter.OnCommentItemListener, RequisitionDetailsContract.RequisitionDetailsView {
    protected EditText messageEditText;
    protected ImageButton sendButton;
    protected TextView statusTextView;
    /**
     * Injected in createView; the inject(this) call comes before their first use, so methods that
     * touch them need createView to have run.
     */
    @Inject public RequisitionDetailsContract.RequisitionDetailsPresenter presenter;
    @Inject public FileSearchContract.FileSearchPresenter filePresenter;
    protected View buttonsLayout;
    protected ImageButton backButton;
    protected View bottomWriteBar;
    private ImageButton addAttachButton;
    private View attachOptions;
    private View rootView;
    private View addImageButton;
    private View addGalleryButton;
    private View addFileButton;
    private View attachmentLayout;
    /**
     * Becomes false as soon as the reveal starts, but becomes true again only when the hide
     * animation has finished.
     */
    private boolean attachOptionsHidden;
    private AttachmentViewHolder attachmentViewHolder;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RequisitionCommentsAdapter commentsAdapter;
    private View progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Filled lazily by getRequisition and replaced by each requisition that onRequisitionLoaded
     * receives.
     */
    private Requisition requisition;
    /**
     * Set true when a comment or status change is sent; reset to false on failure paths and in
     * createView.
     */
    private boolean isSending;

    /**
     * The subclass is chosen from isManaged(); the bundle holds only the serialized string under
     * "EXTRA_REQUISITION", the same key getRequisition reads back.
     */
    public static RequisitionDetailsFragment newInstance(Requisition requisition) {
        RequisitionDetailsFragment fragment;
        if (requisition.isManaged()) {
            fragment = new ManagedRequisitionDetailsFragment();
        } else {
            fragment = new StandardRequisitionDetailsFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_REQUISITION", RequisitionSerializer.serialize(requisition));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // The spinner shown here is cleared only by onRequisitionLoaded or onLoadRequisitionError,
        // not by the comment callbacks.
        swipeRefresh.setRefreshing(true);
        presenter.resetComments();
        presenter.loadComments();
    }

    protected abstract void refreshRequisition();

    private void updateAdapterComments(OrderedRealmCollection<RequisitionComment> comments) {
        getCommentsAdapter().setComments(comments);
    }

    private void updatePresenterRequisition() {
        this.presenter.updateRequisition(getRequisition());
    }

    /**
     * Flips the flag on the local requisition before handing it to the presenter; the toast and
     * menu invalidation run at once rather than in a presenter callback.
     */
    private void toggleArchived() {
        boolean isArchived = !getRequisition().isArchived();
        getRequisition().setArchived(isArchived);
        presenter.updateArchived(getRequisition());
        // Example: a requisition that is not archived becomes archived, so isArchived is true and
        // the "archived" success text is shown.
        String msg = isArchived ? getResources().getString(R.string.req_sucess_archived)
                : getResources().getString(R.string.req_sucess_unarchived);
        showToast(msg);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Only asks the presenter to load comments; unlike onRefresh it does not call resetComments
     * first.
     */
    private void reloadComments() {
        this.presenter.loadComments();
    }

    private void attachPresenters() {
        filePresenter.setMultipleSelection(false);
        filePresenter.attachView(this);
        presenter.attachView(this);
    }

    /**
     * The reveal is centred at the attach button's right edge and the write bar's top.
     */
    private void toggleAttachOptions() {
        int mx = addAttachButton.getRight();
        int my = bottomWriteBar.getTop();
        int h = getActivity().getResources().getDimensionPixelSize(R.dimen.attach_button_options_height);

        // Radius covering the whole panel: with a root width of 1080 px and h of 240 px, hypot
        // gives about 1106, so the circle reaches the far corner.
        int finalRadius = (int) Math.hypot(rootView.getWidth(), h);
        if (attachOptionsHidden) {
            Animator anim = ViewAnimationUtils.createCircularReveal(attachOptions, mx, my, 0, finalRadius);
            // Made visible before the reveal starts so the growing circle can be seen; the hide
            // path waits for the animation to end before setting GONE.
            attachOptions.setVisibility(View.VISIBLE);
            attachOptions.requestFocus();
            anim.start();
            attachOptionsHidden = false;
        } else {
            Animator anim = ViewAnimationUtils.createCircularReveal(attachOptions, mx, my, finalRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    attachOptions.setVisibility(View.GONE);
                    attachOptionsHidden = true;
                }
            });
            anim.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        attachPresenters();
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes the current requisition to the presenter while it is still attached, then
        // detaches and clears search, dialog and keyboard.
        updatePresenterRequisition();

        filePresenter.detachView();
        presenter.detachView();
        setSearchVisible(false);
        uiHelper.dismissDialog("DIALOG_MESSAGE");
        uiHelper.hideKeyboard();
    }

    /**
     * Order matters: views are found before listeners are set, and injection runs before any call
     * that uses presenter, such as updatePresenterRequisition, AttachmentViewHolder.create and
     * canAttachFiles.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, int layout) {

        rootView = inflater.inflate(layout, container, false);
        recyclerView = rootView.findViewById(R.id.req_details_recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        messageEditText = rootView.findViewById(R.id.req_details_message_edt);
        sendButton = rootView.findViewById(R.id.req_details_message_send_button);
        progressBar = rootView.findViewById(R.id.req_details_message_progress_bar);
        buttonsLayout = rootView.findViewById(R.id.req_details_button_rl);
        backButton = rootView.findViewById(R.id.req_details_message_back_btn);
        bottomWriteBar = rootView.findViewById(R.id.bottom_write_bar);
        statusTextView = rootView.findViewById(R.id.req_details_info_status_tv);
        addAttachButton = rootView.findViewById(R.id.req_details_add_attach);
        attachOptions = rootView.findViewById(R.id.req_details_attach_options);
        addImageButton = rootView.findViewById(R.id.req_action_add_image);
        addGalleryButton = rootView.findViewById(R.id.req_action_add_gallery);
        addFileButton = rootView.findViewById(R.id.req_action_add_file);
        attachmentLayout = rootView.findViewById(R.id.req_details_attachment_layout);

        sendButton.setOnClickListener(this);
        messageEditText.addTextChangedListener(this);
        backButton.setOnClickListener(this);
        addAttachButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addGalleryButton.setOnClickListener(this);

        isSending = false;

        swipeRefresh.setOnRefreshListener(this);
        // Send starts disabled; onTextChanged enables it once the field has text.
        sendButton.setEnabled(false);
        attachOptions.setVisibility(View.GONE);
        attachOptionsHidden = true;
        // The module gets the requisition parsed from the arguments, so getRequisition must be
        // able to run before injection.
        DaggerRequisitionDetailsComponent.builder()
                .appComponent(getApplicationComponent())
                .requisitionDetailsModule(new RequisitionDetailsModule(requireActivity(), this.getRequisition()))
                .build()
                .inject(this);

        //Setup the recycler view
        this.setupRecyclerView();

        this.updatePresenterRequisition();

        updateAdapterComments(presenter.getComments());

        if (isSending && getCommentsAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(getCommentsAdapter().getItemCount() - 1);
        }

        attachmentLayout.setVisibility(View.GONE);
        attachmentViewHolder = AttachmentViewHolder.create(attachmentLayout, presenter);

        // The preview of a picked attachment is shown read-only, and it starts hidden.
        attachmentViewHolder.setEditable(false);

        tintSendButton(R.color.gray);

        attachPresenters();

        // The attach button is shown only when the presenter allows attachments.
        if (presenter.canAttachFiles()) {
            addAttachButton.setVisibility(View.VISIBLE);
        } else {
            addAttachButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isDetached()) {
            return;
        }
        attachPresenters();
        filePresenter.handleActivityResult(getContext(), requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        attachPresenters();
        RequisitionDetailsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void launchIntent(Intent intent, int requestCode) {
        if (IntentUtils.canResolve(intent, getActivity())) {
            startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void cropImage(Uri uri, int requestCode) {
        CropImageActivity.startCropImage(getActivity(), uri, requestCode);
    }

    @Override
    public void onScreenTouched(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (!attachOptionsHidden && !isPointInsideView(attachOptions, x, y)) {
            toggleAttachOptions();
        }
    }

    @Override
    public void onRequisitionAttachmentClick(View v, int position) {
        // A negative position refers to the requisition itself, not to a comment
        openFile(position < 0 ? getRequisition().getAttachmentUrl() : null);
    }

    @Override
    public void onCommentClick(View v, int position) {
        RequisitionComment comment = commentsAdapter.getComment(position);

        if (comment != null) {
            if (!comment.isDownloaded()) {
                presenter.downloadAttachment(comment);
            } else {
                uiHelper.showImage(comment.getFileUrl(), v);
            }
        }


    }

    @Override
    public void onCommentAttachmentClick(View v, int position) {
        RequisitionComment comment = commentsAdapter.getComment(position);

        if (comment != null) {
            if (comment.isImage()) {
                uiHelper.showImage(comment.getFileUrl(), null);
            } else if (comment.isDocument()) {
                uiHelper.openDocument(new FileDescriptor(comment.getFileUrl()));
            } else {
                openFile(comment.getFileUrl());
            }

        }
    }

    @Override
    public void onLoadMoreClick(View v, int position) {
        if (position == 0) {
            this.presenter.loadOlderComments(getRequisition());
        }
    }

    /**
     * The outcome arrives through onStatusUpdated or onUpdateStatusError, both of which dismiss
     * the loading dialog.
     */
    protected void updateRequisitionStatus(String newStatus, RequisitionComment comment) {

        this.isSending = true;
        uiHelper.showDialog(LoadingDialogFactory.create(getActivity().getString(R.string.requisition_update_status), false));


        presenter.changeStatus(comment, newStatus);
    }

    /**
     * The string passed is a date taken from the server response (lastUpdate or a comment date),
     * not a status value.
     */
    private void updateStatus(String lastUpdate) {
        presenter.syncRequisition(this.getRequisition(), lastUpdate);
    }

    private void openFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            uiHelper.openExternalFile(new FileDescriptor(url));
        }
    }

    private void tintSendButton(int color) {
        // Skipped when getActivity() returns null, so calls made while that is null leave the icon
        // unchanged.
        if (getActivity() != null) {
            sendButton.setImageDrawable(ImageLoader.tint(ContextCompat.getDrawable(getActivity(),
                    R.drawable.ic_send_white_24dp),
                    ContextCompat.getColor(getActivity(), color)));
        }
    }

    @Override
    public void onAttachmentRemoved() {
        attachmentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFileError(Exception e) {
        uiHelper.showError(e);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void openFeedEntry(FeedEntry feed) {
        DetailActivity.start(getActivity(), feed, new ArrayList<>(), 0, false);
    }

    @Override
    public void onAttachmentSelected(Attachment attachment) {
        this.toggleAttachOptions();
        attachmentLayout.setVisibility(View.VISIBLE);
        attachmentViewHolder.bind(attachment, null);

    }

    @Override
    public void onFileSelected(FileData fileData) {
        presenter.addFile(fileData);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void searchFileAttachment() {
        filePresenter.searchFile(getContext());
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showStorageRationale(PermissionRequest request) {
        // The positive button lets the pending permission request proceed; the negative one
        // cancels it.
        uiHelper.showConfirmationDialog(R.string.send_fragment_permission_write_external_storage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.proceed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.cancel();

            }
        });
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openCameraAttachment() {
        filePresenter.openCamera();
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openGalleryAttachment() {
        filePresenter.openGallery();
    }

    @Override
    public void onLoadRequisitionError(Exception e) {
        swipeRefresh.setRefreshing(false);
        uiHelper.showError(e);
    }

    @Override
    public void onRequisitionLoaded(Requisition requisition) {
        // A status change from the server hides the write bar; the status is compared ignoring
        // case.
        if (!getRequisition().getStatus().equalsIgnoreCase(requisition.getStatus())) {
            hideWriteBar();
        }

        // The local archived flag overrides the loaded one, so an archive toggled here is not
        // reverted by a refresh.
        requisition.setArchived(getRequisition().isArchived());
        this.requisition = requisition;
        swipeRefresh.setRefreshing(false);
        getCommentsAdapter().setRequisition(requisition);

    }

    @Override
    public void onCommentsLoaded(List<RequisitionComment> requisitionComments) {
        getCommentsAdapter().setLoading(false);
    }

    @Override
    public void onLoadCommentsError(Exception e) {
        if (!isDetached()) {
            uiHelper.showError(e);
            getCommentsAdapter().setLoading(false);
        }
    }

    @Override
    public void onSendCommentError(Exception e) {
        uiHelper.showError(e);
        updateSendCommentFields(false);
    }

    @Override
    public void onRequisitionsLoaded(List<RequisitionSummary> requisitions) {
    }

    @Override
    public void onStatusUpdated(List<Requisition> requisitions, String newStatus) {
        // Reloads comments, closes the search view and dialog, and sets the new status locally,
        // all before the subclass refresh at the end.
        this.reloadComments();
        setSearchVisible(false);
        uiHelper.dismissDialog("DIALOG_MESSAGE");
        this.getRequisition().setStatus(newStatus);
        updateStatus(requisitions.get(0).getLastUpdate());
        showToast(getActivity().getString(R.string.requisition_update_status_success));
        this.messageEditText.setText("");
        getActivity().invalidateOptionsMenu();
        hideWriteBar();
        this.refreshRequisition();
    }

    @Override
    public void onUpdateStatusError(Exception e) {
        setSearchVisible(false);
        uiHelper.dismissDialog("DIALOG_MESSAGE");
        this.isSending = false;
        uiHelper.showError(e);
    }

    @Override
    public void onArchiveError(Exception e) {
        // The server kept the old flag, so the local one flips back.
        getRequisition().setArchived(!getRequisition().isArchived());
        uiHelper.showError(e);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCommentSent(List<RequisitionComment> requisitionComments) {
        updateStatus(requisitionComments.get(0).getDate());
        recyclerView.smoothScrollToPosition(getCommentsAdapter().getItemCount() - 1);
        updateSendCommentFields(true);
    }

    @Override
    public void onDownloadError(Exception e) {
        uiHelper.showError(e);
    }

    protected void showWriteBar(int color) {
        // Hides the buttons and the status text, then shows the buttons again, so only the status
        // stays hidden.
        hideButtonsAndStatus();

        buttonsLayout.setVisibility(View.VISIBLE);
        messageEditText.setCursorVisible(true);
        messageEditText.requestFocus();
        bottomWriteBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    protected abstract void hideWriteBar();

    /**
     * Also used by subclasses to clear the bottom area before showing their own controls.
     */
    protected void hideButtonsAndStatus() {
        buttonsLayout.setVisibility(View.GONE);
        statusTextView.setVisibility(View.GONE);
    }

    protected void resetBottomBarPadding() {
        bottomWriteBar.setPadding(0, 0, 0, 0);
    }

    /**
     * Shared by the success and failure paths; on success the text is cleared and the bar hidden,
     * on failure the text stays and isSending is reset so the user can resend.
     */
    protected void updateSendCommentFields(boolean sucess) {
        progressBar.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        setSearchVisible(false);
        uiHelper.dismissDialog("DIALOG_MESSAGE");
        uiHelper.hideKeyboard();

        if (sucess) {
            showToast(getResources().getString(R.string.req_send_comment));
            messageEditText.setText("");
            hideWriteBar();
        } else {
            isSending = false;
        }
    }

    private void setupRecyclerView() {
        // Vertical and not reversed; passing null to updateAdapterComments also creates the
        // adapter and installs it on the list.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        updateAdapterComments(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(messageEditText.getText().toString())) {
            if (!sendButton.isEnabled()) {
                return;
            } else {
                tintSendButton(R.color.gray);
                sendButton.setEnabled(false);
            }
        } else {
            if (sendButton.isEnabled()) {
                return;
            } else {

                tintSendButton(android.R.color.holo_blue_dark);
                sendButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // The picker buttons go through the permissions dispatcher; the attach button only opens
        // or closes the panel.
        switch (v.getId()) {
            case R.id.req_details_message_back_btn:
                messageEditText.setText("");
                hideWriteBar();
                break;
            case R.id.req_details_add_attach:
                toggleAttachOptions();
                break;
            case R.id.req_action_add_image:
                RequisitionDetailsFragmentPermissionsDispatcher.openCameraAttachmentWithPermissionCheck(this);
                break;
            case R.id.req_action_add_file:
                RequisitionDetailsFragmentPermissionsDispatcher.searchFileAttachmentWithPermissionCheck(this);
                break;
            case R.id.req_action_add_gallery:
                RequisitionDetailsFragmentPermissionsDispatcher.openGalleryAttachmentWithPermissionCheck(this);
                break;
        }
    }

    /**
     * String.matches with a plain word needs the whole status to equal it, case-sensitively:
     * "CONCLUIDA" that is not archived gives true, while "concluida" gives false.
     */
    public boolean isClosedAndNotArchived() {
        String reqStatus = getRequisition().getStatus();
        return (reqStatus.matches("CANCELADA") ||
                reqStatus.matches("CONCLUIDA")) && !getRequisition().isArchived();
    }

    public boolean isArchived() {
        return getRequisition().isArchived();
    }

    protected RequisitionCommentsAdapter getCommentsAdapter() {
        // Created on first use and installed on recyclerView at that moment, so recyclerView must
        // already be found.
        if (commentsAdapter == null) {
            commentsAdapter = new RequisitionCommentsAdapter(this);
            commentsAdapter.setRequisition(getRequisition());
            recyclerView.setAdapter(commentsAdapter);
        }
        return commentsAdapter;
    }

    /**
     * The one-time and permanent denials show the same toast.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onPermissionDenied() {
        showToast(R.string.send_fragment_permission_write_external_storage_denied);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onPermissionDeniedAlways() {
        showToast(R.string.send_fragment_permission_write_external_storage_denied);
    }

    protected Requisition getRequisition() {
        // Parsed once from the arguments and cached; with no arguments an empty Requisition is
        // used instead.
        if (requisition == null) {
            requisition = getArguments() != null
                    ? RequisitionParser.parse(getArguments().getString("EXTRA_REQUISITION"))
                    : new Requisition();
        }
        return requisition;
    }

    protected RequisitionComment createComment(int parentId) {
        RequisitionComment comment = new RequisitionComment();
        comment.setRequisitionId(getRequisition().getId());
        // A parent id of 15 is set on the comment; 0 or a negative value leaves the parent unset.
        if (parentId > 0) {
            comment.setParentId(parentId);
        }
        comment.setMessage(messageEditText.getText().toString());
        return comment;
    }

    protected void sendComment(int parentId) {
        // The result arrives through onCommentSent or onSendCommentError, which both pass through
        // updateSendCommentFields.
        this.isSending = true;
        uiHelper.showDialog(LoadingDialogFactory.create(getActivity().getString(R.string.req_sending_comment), false));
        presenter.sendComment(createComment(parentId));
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both menu items share one confirmation dialog with a matching message; "yes" calls
        // toggleArchived, which decides the direction from the current flag, and other item ids
        // are ignored.
        if (id == R.id.action_req_archive || id == R.id.action_req_unarchive) {
            int resId = R.string.req_archive_confirm_message;
            if (id == R.id.action_req_unarchive) {
                resId = R.string.req_unarchive_confirm_message;
            }
            DialogUtils.createConfirmationDialog(getActivity(), uiHelper.getBoldTypeface(),
                    uiHelper.getRegularTypeface(), resId,
                    R.string.dialog_message_yes, R.string.dialog_message_no, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleArchived();
                        }
                    }).show();
        }
    }

    @Override
    public void setSearchVisible(boolean visible) {
        super.configureSearchView(visible, true, R.string.search_view_hint);
    }
}
