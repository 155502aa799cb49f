package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import android.app.Activity;
import android.content.Intent;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Whether some installed app handles the intent.
     */
    public static boolean canResolve(Intent intent, Activity activity) {
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }
}
