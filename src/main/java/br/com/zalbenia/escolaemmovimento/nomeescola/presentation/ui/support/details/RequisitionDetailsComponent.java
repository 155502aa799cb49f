/*
 * Dagger component that fills a RequisitionDetailsFragment's injected fields from AppComponent and
 * RequisitionDetailsModule.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.details;

import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = RequisitionDetailsModule.class)
public interface RequisitionDetailsComponent {
  void inject(RequisitionDetailsFragment fragment);
}
