package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * BaseActivityFragment binds no views of its own; its subclasses' bindings extend this one.
 */
public class BaseActivityFragment_ViewBinding implements Unbinder {
    private BaseActivityFragment target;

    public BaseActivityFragment_ViewBinding(BaseActivityFragment target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
