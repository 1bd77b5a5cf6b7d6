/*
 * Process-wide holder of the theme colour, kept in private "theme" preferences under "color"; an
 * unset colour reads as white.
 */
package com.dalridex.best.iringtones;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();
    private SharedPreferences preferences;

    static ThemeManager getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        preferences = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    void saveColor(int colorInt) {
        // apply writes to disk later, but a getColor on the same preferences object already sees
        // the new value.
        preferences.edit().putInt("color", colorInt).apply();
    }

    int getColor() {
        return preferences.getInt("color", Color.WHITE);
    }
}
