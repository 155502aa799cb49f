package br.com.zalbenia.escolaemmovimento.nomeescola.utils.components;

/**
 * Hands toolbar events (the search's title changes) to the activity that is in front.
 */
public class ToolbarController {

    private ToolbarListener viewController;

    public void setViewController(ToolbarListener viewController) {
        this.viewController = viewController;
    }

    public interface ToolbarListener {

        void updateFragmentTitle(String title);

        void resetFragmentTitle();
    }
}
