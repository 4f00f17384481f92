package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The app's screens are its items, in the order the manifest lists them. Each screen finds its own
 * index here, takes its title from it, and hands the options it does not handle itself to
 * handleOptionsItem.
 */
final class ThemeUtils {

    private ThemeUtils() {
    }

    private static ActivityInfo[] getItems(Context context) {
        try {
            ActivityInfo[] items = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            return items != null ? items : new ActivityInfo[0];
        } catch (PackageManager.NameNotFoundException e) {
            return new ActivityInfo[0];
        }
    }

    /**
     * The index of the calling screen among the app's items, or 0 when it is not listed.
     */
    static int getCurrentItemIndex(Context context) {
        ActivityInfo[] items = getItems(context);
        for (int i = 0; i < items.length; i++) {
            if (items[i].name.equals(context.getClass().getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The label of the item at the index, or the app's name for an index that is not an item.
     */
    static String getItemTitle(Context context, int index) {
        ActivityInfo[] items = getItems(context);
        if (index >= 0 && index < items.length) {
            return items[index].loadLabel(context.getPackageManager()).toString();
        }
        return context.getString(R.string.app_name);
    }

    /**
     * showHomeAsUp is false for the top screens; the subtitle comes from ThemeHelper.
     */
    static void setupActionBar(ActionBar actionBar, boolean showHomeAsUp, String subtitle) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        actionBar.setSubtitle(subtitle);
    }

    static void applyTheme(Activity activity, ActionBar actionBar, int index) {
        actionBar.setTitle(getItemTitle(activity, index));
    }

    /**
     * Shows the item's title again, as a screen comes back to the front.
     */
    static void updateActionBar(ActionBar actionBar, int index) {
        if (actionBar != null) {
            actionBar.setTitle(getItemTitle(actionBar.getThemedContext(), index));
        }
    }

    /**
     * The default options menu's About item opens the about dialog (0).
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}
