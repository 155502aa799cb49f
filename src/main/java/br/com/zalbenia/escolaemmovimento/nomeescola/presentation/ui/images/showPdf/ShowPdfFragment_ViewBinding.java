/*
 * Binds the PDF view, progress bar and empty view of a ShowPdfFragment; the constructor fails if
 * any id is missing from the layout. The fragment keeps this object as its Unbinder and calls
 * unbind in onDestroyView. After that the three fields are null, and a second unbind throws.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import android.view.View;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

public class ShowPdfFragment_ViewBinding implements Unbinder {
    private ShowPdfFragment target;

    public ShowPdfFragment_ViewBinding(ShowPdfFragment target, View source) {
        this.target = target;

        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.show_pdf_frag_empty_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        ShowPdfFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pdfView = null;
        target.mProgressBar = null;
        target.mEmptyView = null;
    }
}
