/*
 * Two Android lookups: whether any installed activity can handle an intent, and the theme's
 * colorPrimary as a raw value.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import br.com.zalbenia.escolaemmovimento.galatas.R;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Whether some installed app handles the intent.
     */
    public static boolean canResolve(Intent intent, Activity activity) {
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /**
     * The theme's primary colour.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so data holds the final value rather than a resource
        // id.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
