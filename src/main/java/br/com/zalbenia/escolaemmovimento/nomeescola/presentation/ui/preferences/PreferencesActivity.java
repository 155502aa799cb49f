/*
 * Hosts the school preferences screen. It inflates a container layout, binds the toolbar and
 * places a new SchoolPreferenceFragment into the container. It then titles the toolbar from
 * resources and consumes the hardware menu key.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.preferences;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PreferencesActivity extends BaseActivityFragment {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        // Binding has to follow setContentView so the toolbar exists in the view tree;
        // setupToolbar below needs mToolbar already set.
        ButterKnife.bind(this);
        // Using replace instead of add means a recreated activity swaps out any restored fragment
        // rather than stacking a second copy in the container.
        getFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, new SchoolPreferenceFragment()).commit();
        setupToolbar(getResources().getString(R.string.action_bar_preferences_name), mToolbar, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key so no default menu handling runs; every other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
