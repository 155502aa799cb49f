package br.com.zalbenia.escolaemmovimento.nomeescola.utils.components;

/**
 * Hands toolbar events (the search's title changes) to the activity that is in front.
 */
public class ToolbarController {

    private ToolbarListener listener;

    public void setViewController(ToolbarListener listener) {
        this.listener = listener;
    }

    public interface ToolbarListener {

        void updateFragmentTitle(String title);

        void resetFragmentTitle();
    }
}
