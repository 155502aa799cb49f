/*
 * Extends the base activity binding to also bind PreferencesActivity's toolbar, and clears that
 * field again on unbind. A second unbind throws.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment_ViewBinding;

import butterknife.internal.Utils;

public class PreferencesActivity_ViewBinding extends BaseActivityFragment_ViewBinding{


	private PreferencesActivity target;

	public PreferencesActivity_ViewBinding(PreferencesActivity target, View source) {
		super(target, source);
		this.target = target;


		// A required lookup: it throws if R.id.toolbar is missing from source or is not a Toolbar.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
	}

	@Override
	public void unbind() {
		PreferencesActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before anything else makes a repeated unbind fail at the check above;
		// the superclass is unbound last, after this class has cleared its own field.
		this.target = null;


		target.mToolbar = null;

		super.unbind();
	}
}
