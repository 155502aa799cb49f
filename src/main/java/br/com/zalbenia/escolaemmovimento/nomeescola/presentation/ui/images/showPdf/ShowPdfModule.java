/*
 * Supplies the PDF presenter, binding it to the file URL given when the module is built and to the
 * ApiClient from AppComponent.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;

import dagger.Module;
import dagger.Provides;

@Module
public class ShowPdfModule {

    private final String fileUrl;

    public ShowPdfModule(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Provides
    ShowPdfContract.PdfPresenter providePdfPresenter(ApiClient apiClient) {
        return new ShowPdfPresenter(apiClient, fileUrl);
    }
}
