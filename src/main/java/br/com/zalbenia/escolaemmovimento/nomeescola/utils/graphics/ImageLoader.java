package br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class ImageLoader {

  private ImageLoader() {
  }

  /** A mutated copy of the drawable, tinted with the colour. */
  public static Drawable tint(Drawable drawable, int color) {
    Drawable tinted = DrawableCompat.wrap(drawable.mutate());
    DrawableCompat.setTint(tinted, color);
    return tinted;
  }
}
