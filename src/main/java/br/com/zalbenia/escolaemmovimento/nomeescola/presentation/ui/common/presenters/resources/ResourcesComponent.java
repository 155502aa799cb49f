/*
 * Dagger component that injects SchoolPreferenceFragment, taking dependencies from AppComponent
 * and presenters from PresenterModule. The module needs a Context, so it must be supplied when the
 * component is built.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources;

import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences.SchoolPreferenceFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = PresenterModule.class)
public interface ResourcesComponent {

    void inject(SchoolPreferenceFragment fragment);
}
