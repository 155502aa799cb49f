/*
 * Inflates the profile layout and fills its name and e-mail text views from the user stored in the
 * session preferences.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.user.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;

/**
 * "My profile": the signed-in user's name and e-mail.
 */
public class ProfileFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_profile_fragment, container, false);
        User user = getUser();
        // With no stored user the views keep the layout's own text; the values are read only when
        // the view is created, so a later session change shows only after the view is recreated.
        if (user != null) {
            ((TextView) view.findViewById(R.id.profile_name)).setText(user.getName());
            ((TextView) view.findViewById(R.id.profile_email)).setText(user.getEmail());
        }
        return view;
    }
}
