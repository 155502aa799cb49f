/*
 * Dagger component that injects SimpleMenuFragmentActivity, taking its objects from the
 * AppComponent it depends on.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.common.injection;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.SimpleMenuFragmentActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface ActivityComponent {

    void inject(SimpleMenuFragmentActivity activity);
}
