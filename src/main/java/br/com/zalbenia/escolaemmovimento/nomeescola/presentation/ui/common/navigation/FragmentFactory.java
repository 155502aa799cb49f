/*
 * Maps a menu item's type string to a new screen fragment and gives that fragment the launching
 * extras as its arguments. Only the new-support type reads anything from the extras itself: it
 * unwraps a channel and a feed entry to build its screen. Every other known type is created
 * without parameters. An unrecognized type returns null before any arguments are set, so callers
 * must handle getting no fragment.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.navigation;

import android.content.Context;
import android.os.Bundle;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account.AddUserFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account.ChangePasswordFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.account.ProfileFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.fragments.BaseFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.gpsTracker.sendPosition.SendPositionFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.addMessages.PostMessageFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.support.addSupport.CreateSupportFragment;

import org.parceler.Parcels;

/**
 * Makes the screen (fragment) of a menu item's type; the launching extras carry what that screen
 * needs. Unknown types make none.
 */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    /**
     * The extras must be non-null for NOVO_ATENDIMENTO, which reads them directly. For every known
     * type the same bundle becomes the fragment's arguments, so that screen also receives the two
     * support values still wrapped.
     */
    public static BaseFragment create(Context context, MenuItem menuItem, Bundle extras) {
        BaseFragment fragment;
        switch (menuItem.getFragmentType()) {
            case "ENVIAR_MENSAGEM":
                fragment = PostMessageFragment.newInstance();
                break;
            case "ESTOU_CHEGANDO":
                fragment = new SendPositionFragment();
                break;
            case "MEU_PERFIL":
                fragment = new ProfileFragment();
                break;
            case "ALTERAR_SENHA":
                fragment = new ChangePasswordFragment();
                break;
            case "NOVO_ATENDIMENTO":
                fragment = CreateSupportFragment.newInstance(Parcels.unwrap(extras.getParcelable("EXTRA_DELIVER_CHANNEL")),
                        Parcels.unwrap(extras.getParcelable("EXTRA_FEED_ENTRY")));
                break;
            case "CADASTRAR_USUARIO":
                fragment = new AddUserFragment();
                break;
            default:
                // Returns before setArguments, so an unknown type creates nothing and leaves the
                // bundle unattached.
                return null;
        }
        // Set after creation, so any arguments a newInstance factory set are replaced by this
        // bundle.
        fragment.setArguments(extras);
        return fragment;
    }
}
