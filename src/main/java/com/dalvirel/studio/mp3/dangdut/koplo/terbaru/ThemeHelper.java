package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;

/**
 * The theme's settings for each kind of screen. A list screen names the app under its title.
 */
final class ThemeHelper {

    String getSetting(Context context, String screenKind) {
        return "list".equals(screenKind) ? context.getString(R.string.app_name) : null;
    }
}
