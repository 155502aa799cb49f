package br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static Drawable getTintedDrawable(int drawableRes, int color, Context context) {
        return tint(ContextCompat.getDrawable(context, drawableRes).mutate(), color);
    }

    public static Drawable tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
