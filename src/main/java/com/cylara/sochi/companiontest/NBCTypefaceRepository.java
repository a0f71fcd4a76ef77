/*
 * Maps font names requested by the companion library onto fonts held by the SettingsManager,
 * comparing names without regard to case.
 */
package com.cylara.sochi.companiontest;

import android.graphics.Typeface;

import com.quatelin.sochicompanion.text.CustomTypefaceRepository;

import renrovo.sports.settings.SettingsManager;

import javax.annotation.Nonnull;

public class NBCTypefaceRepository implements CustomTypefaceRepository {

    private SettingsManager mSettingsManager;

    public NBCTypefaceRepository(SettingsManager settingsManager) {
        mSettingsManager = settingsManager;
    }

    @Override
    public Typeface get(@Nonnull String fontName) {
        // "gotham_book" and any unrecognised name both get the default font, and only
        // "gotham_bold" gets the "regular" font.
        if (fontName.equalsIgnoreCase("gotham_book")) {
            return mSettingsManager.getDefaultFont();
        }
        else if (fontName.equalsIgnoreCase("gotham_bold")) {
            return mSettingsManager.getFont("regular");
        }
        return mSettingsManager.getDefaultFont();
    }
}
