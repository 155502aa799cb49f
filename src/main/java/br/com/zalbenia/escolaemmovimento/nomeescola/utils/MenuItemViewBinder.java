package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.MenuItem;

public final class MenuItemViewBinder {

    private MenuItemViewBinder() {
    }

    /**
     * Shows the menu item's icon and its title (the text, or else the string resource).
     */
    public static void bind(MenuItem menuItem, ImageView imageView, TextView labelView, Context context) {
        if (menuItem.getIconID() != 0) {
            imageView.setImageResource(menuItem.getIconID());
        }
        labelView.setText(TextUtils.isEmpty(menuItem.getTitle()) ? context.getString(menuItem.getTitleID()) : menuItem.getTitle());
    }
}
