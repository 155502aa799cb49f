package br.com.zalbenia.escolaemmovimento.nomeescola.utils.components;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades a page as it slides away from the centre.
 */
public class ImagePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f - Math.min(1f, Math.abs(position)));
    }
}
