/*
 * Dagger component that injects ShowPdfFragment from AppComponent and a ShowPdfModule, which must
 * be supplied because it needs the file URL.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ShowPdfModule.class)
public interface ShowPdfComponent {

    void inject(ShowPdfFragment fragment);
}
