/*
 * Text helpers: toPlainText strips HTML markup and trims, turning null into an empty string, and
 * isNullOrEmpty treats null and "" alike.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import androidx.core.text.HtmlCompat;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The text without its HTML markup.
     */
    public static String toPlainText(String html) {
        return html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
