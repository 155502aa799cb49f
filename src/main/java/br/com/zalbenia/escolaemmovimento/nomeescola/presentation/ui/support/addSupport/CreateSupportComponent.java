/*
 * Dagger component for the requisition form. It takes what AppComponent exposes and the two listed
 * modules, and fills a CreateSupportFragment's injected fields.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport;

import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.modules.ActivityModule;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = {ActivityModule.class, CreateSupportModule.class})
public interface CreateSupportComponent {

    void inject(CreateSupportFragment fragment);
}
