package br.com.zalbenia.escolaemmovimento.nomeescola.utils.graphics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads and tints the app's images.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Drawable getTintedDrawable(int drawableRes, int color, Context context) {
        return tint(ContextCompat.getDrawable(context, drawableRes), color);
    }

    public static Drawable tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * Loads the url into the view with Glide. Without a placeholder (0) the view keeps showing
     * what it shows until the image arrives; a failure shows errorRes. The listener may be null.
     */
    public static void loadImage(String url, ImageView imageView, boolean centerCrop, int placeholderRes, int errorRes,
                                 Context context, RequestListener<Drawable> listener) {
        RequestOptions options = placeholderRes != 0 ? RequestOptions.placeholderOf(placeholderRes)
                : RequestOptions.placeholderOf(imageView.getDrawable());
        if (centerCrop) {
            options = options.centerCrop();
        }
        Glide.with(context).load(url).apply(options.error(errorRes)).listener(listener).into(imageView);
    }
}
