package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import java.util.List;

import org.parceler.Parcel;

/**
 * An entry of the app's menus: the screen it opens (its fragment type), its title, either as
 * text or as a string resource, the title shown while its action is running, its icon and its
 * own sub-menus.
 */
@Parcel
public class MenuItem {

    String fragmentType;
    String title;
    int titleID;
    int selectedTitle;
    int iconID;
    List<MenuItem> subMenus;

    public MenuItem() {
    }

    /**
     * A menu item for the given screen, with that screen's title and icon.
     */
    public MenuItem(String fragmentType) {
        this.fragmentType = fragmentType;
        switch (fragmentType) {
            case "ENVIAR_MENSAGEM":
                titleID = R.string.menu_title_send_message;
                break;
            case "NOVO_ATENDIMENTO":
                titleID = R.string.menu_title_new_support;
                break;
            case "ESTOU_CHEGANDO":
                titleID = R.string.menu_title_arriving;
                selectedTitle = R.string.menu_title_arriving_selected;
                break;
            case "MEU_PERFIL":
                titleID = R.string.action_user_profile;
                break;
            case "ALTERAR_SENHA":
                titleID = R.string.action_change_password;
                break;
            case "CADASTRAR_USUARIO":
                titleID = R.string.action_add_user;
                break;
            default:
                titleID = R.string.app_name;
                break;
        }
        iconID = R.drawable.ic_menu_item;
    }

    public String getFragmentType() {
        return fragmentType;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleID() {
        return titleID;
    }

    public int getSelectedTitle() {
        return selectedTitle;
    }

    public int getIconID() {
        return iconID;
    }

    public List<MenuItem> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<MenuItem> subMenus) {
        this.subMenus = subMenus;
    }
}
