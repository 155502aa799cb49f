/*
 * Dagger component that builds the posting screen's graph from what AppComponent exposes plus
 * PresenterModule, and fills a PostMessageFragment's injected fields through inject.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages;

import br.com.zalbenia.escolaemmovimento.nomeescola.common.injection.AppComponent;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.presenters.resources.PresenterModule;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = PresenterModule.class)
public interface PostMessageComponent {

    void inject(PostMessageFragment fragment);
}
