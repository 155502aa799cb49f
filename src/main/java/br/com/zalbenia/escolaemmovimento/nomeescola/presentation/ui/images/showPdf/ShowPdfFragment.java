/*
 * Shows a remote PDF in a PDFView and reports the page position in the activity title.
 * onViewCreated reads the file descriptor from the arguments and injects a presenter built with
 * its URL. onResume attaches this view and, once storage permission is held, asks the presenter to
 * download the PDF. The presenter answers through showProgress, showPdf, showError and
 * requestDownloadPermission. requestDownloadPermission enqueues a system download, whose
 * completion broadcast is matched by id and passed back to the presenter.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.DialogUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.DownloadUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.FileInputStream;

import javax.inject.Inject;

import org.parceler.Parcels;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Fragment que exibe o pdf em tela cheia.
 */
@RuntimePermissions
public class ShowPdfFragment extends BaseFragment
        implements ShowPdfContract.PdfView,
        OnLoadCompleteListener, OnPageChangeListener,
        OnPageErrorListener {

    @BindView(R.id.pdf_view)
    public PDFView pdfView;

    @BindView(R.id.progress_bar)
    public View mProgressBar;

    @BindView(R.id.show_pdf_frag_empty_view)
    public View mEmptyView;

    @Inject
    public ShowPdfContract.PdfPresenter presenter;

    private Unbinder unbinder;
    private FileDescriptor fileDescriptor;
    private int currentPage;

    /**
     * Id returned by DownloadUtils.enqueueDownload. The receiver compares broadcasts against it to
     * ignore every other download.
     */
    private long downloadId;
    private BroadcastReceiver downloadReceiver;

    /**
     * Cria uma instância do fragment.
     * @param bundle os argumentos do fragment.
     * @return o fragment criado.
     */
    public static ShowPdfFragment newInstance(final Bundle bundle) {
        // The bundle must carry the Parcels-wrapped file descriptor under EXTRA_FILE_DESCRIPTOR,
        // because onViewCreated unwraps it and builds the presenter module from its URL.
        ShowPdfFragment fragment = new ShowPdfFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The receiver is created lazily and reused, so every registration in startDownload uses the
     * same instance, and onDestroy unregisters it.
     */
    private BroadcastReceiver getDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // When isDetachedFromActivity reports true, the broadcast is dropped, so the
                    // presenter is not called for a detached fragment.
                    if (isDetachedFromActivity()) {
                        return;
                    }
                    // A broadcast without the id extra yields -1. Only the id this fragment
                    // enqueued triggers onDownloadCompleted.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id == downloadId) {
                        presenter.onDownloadCompleted();
                    }
                }
            };
        }
        return downloadReceiver;
    }

    /**
     * Carrega o pdf a partir do descritor do arquivo.
     * @param fd o descritor do arquivo pdf.
     */
    private void loadPdf(final java.io.FileDescriptor fd) {
        try {
            // Here the parameter is an opened java.io.FileDescriptor from the presenter, not the
            // app's FileDescriptor model. It is read as a stream from page 0, with 10 units
            // between pages and vertical swiping, and this fragment gets the load, page-change and
            // page-error callbacks. Any exception while setting up the load goes to showError,
            // which also reveals the empty view.
            FileInputStream fis = new FileInputStream(fd);
            pdfView.useBestQuality(true);
            pdfView.fromStream(fis)
                        .defaultPage(0)
                        .spacing(10)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .onPageChange(this)
                        .onLoad(this)
                        .onPageError(this)
                        .load();

        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached on every resume, before the download request, so presenter
        // callbacks have a view to update. The dispatcher runs downloadPdf at once if the
        // permission is held; otherwise it shows the rationale or asks the system.
        presenter.attachView(this);
        ShowPdfFragmentPermissionsDispatcher.downloadPdfWithPermissionCheck(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.show_pdf_fragment, container, false);
    }

    /**
     * Solicita ao presenter o download do pdf.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void downloadPdf() {
        // Runs only with the storage permission granted. The presenter gets the file URL and the
        // view's context, and answers later through showPdf or showError.
        presenter.downloadPdf(fileDescriptor.getFileUrl(), pdfView.getContext());
    }

    /**
     * Atualiza o título da tela com a página atual.
     * @param currentPage a página atual.
     * @param totalCount o total de páginas.
     */
    public void updateTitle(final int currentPage, final int totalCount) {
        // Does nothing when getActivity() is null.
        if (getActivity() == null) {
            return;
        }
        // A count of zero or less, as sent by onPageError, restores the plain PDF title. Otherwise
        // both numbers are formatted in: loadComplete(5) shows page 1 of 5, and a change to
        // zero-based page 2 shows page 3 of 5.
        if (totalCount <= 0) {
            getActivity().setTitle(getString(R.string.pdf_images_title));
        } else {
            getActivity().setTitle(getString(R.string.zoom_images_count, currentPage, totalCount));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter is attached again before the result is dispatched, because a grant runs
        // downloadPdf right away and that method calls the presenter.
        presenter.attachView(this);
        // A grant runs the pending method, a refusal calls showStoragePermissionError, and a
        // refusal with never-ask-again calls showStorageError.
        ShowPdfFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // ShowPdfActivity.onCreateOptionsMenu calls this. The download item it adds is handled in
        // onMenuItemSelected.
        inflater.inflate(R.menu.image_zoom_menu, menu);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        currentPage = 0;

        if (getArguments() != null) {
            fileDescriptor = Parcels.unwrap(getArguments().getParcelable("EXTRA_FILE_DESCRIPTOR"));
        }

        // Injection needs the file URL, so the presenter exists only after the arguments are read.
        // onResume relies on this having run first.
        DaggerShowPdfComponent.builder()
                .appComponent(getApplicationComponent())
                .showPdfModule(new ShowPdfModule(fileDescriptor.getFileUrl()))
                .build()
                .inject(this);
    }

    @Override
    public void showPdf(final java.io.FileDescriptor fd) {
        // The empty view is hidden before loading. showError shows it again if the load or a page
        // fails.
        mEmptyView.setVisibility(View.GONE);
        loadPdf(fd);
    }

    @Override
    public void showError(final Exception e) {
        uiHelper.showError(e);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(final boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Inicia o download verificando a permissão de armazenamento.
     * @param fileUrl a url do arquivo.
     */
    @Override
    public void requestDownloadPermission(String fileUrl) {
        // The download also needs the storage permission. Once it is granted, the dispatcher calls
        // startDownload with this URL; otherwise the rationale or refusal handlers run.
        ShowPdfFragmentPermissionsDispatcher.startDownloadWithPermissionCheck(this, fileUrl);
    }

    /**
     * Exibe o diálogo que explica a permissão de download.
     * @param request a requisição de permissão.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDownloadPermissionDialog(PermissionRequest request) {
        // One button cancels the request, which leads to showStoragePermissionError. The other
        // proceeds to the system permission prompt.
        DialogUtils.createConfirmationDialog(
            getActivity(),
                uiHelper.getBoldTypeface(),
                uiHelper.getRegularTypeface(),
                R.string.permission_download_pdf_internal_storage,
                R.string.dialog_message_yes,
                R.string.dialog_message_no,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request.cancel();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request.proceed();
                    }
                }).show();
    }

    /**
     * Exibe a mensagem de erro de permissão de armazenamento.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStoragePermissionError() {
        showMessage(R.string.permission_download_internal_storage_error);
    }

    /**
     * Exibe a mensagem de erro de permissão de armazenamento.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageError() {
        showMessage(R.string.permission_download_internal_storage_error);
    }

    @Override
    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * Inicia o download do arquivo pelo DownloadManager.
     * @param fileUrl a url do arquivo.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void startDownload(final String fileUrl) {
        if (getActivity() == null) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The one lazily created receiver is registered for download-complete broadcasts.
        // downloadId is then set from enqueueDownload's return value.
        getActivity().registerReceiver(getDownloadReceiver(), intentFilter);
        FileDescriptor fd = new FileDescriptor(fileUrl);
        downloadId = DownloadUtils.enqueueDownload(fd, downloadManager, getActivity().getPackageManager(), false, false, true, null);
    }

    @Override
    public void onDestroy() {
        // The presenter is detached first. The receiver is unregistered only if startDownload ever
        // created it.
        presenter.detachView();
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // PDFView reports zero-based pages, so one is added for the title.
        updateTitle(page + 1, pageCount);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        updateTitle(0, 0);
        // The title falls back to the plain PDF title, and the Throwable is wrapped as an
        // Exception to fit showError.
        showError(new Exception(t));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Loading starts at page 0, so the title begins at page 1 of nbPages.
        updateTitle(1, nbPages);
    }


    @Override
    public void onMenuItemSelected(MenuItem item) {
        super.onMenuItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_download:
                // The menu download goes through uiHelper, not through the permission-checked
                // startDownload path.
                uiHelper.downloadFile(fileDescriptor);
                break;
            default:
                break;
        }
    }
}
