package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogHelper {

    static AlertDialog buildAboutDialog(Context context) {
        // The app name is substituted into the title format, so the title follows the localized
        // app_name resource.
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // Both the inflated view and the AlertDialog.Builder use this wrapper, so the AboutDialog
        // style reaches the custom content and the dialog frame alike; string lookups still go
        // through the plain context.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView versionText = (TextView) view.findViewById(R.id.app_version);
        if (versionText != null) {
            // Html.fromHtml lets the version format string carry markup around the inserted
            // version name.
            versionText.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getVersionName(context))));
        }
        TextView developerText = (TextView) view.findViewById(R.id.app_developer);
        if (developerText != null) {
            developerText.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b>example_dev</b>")));
            // Visibility is set explicitly so the developer line shows whatever its default in the
            // layout.
            developerText.setVisibility(View.VISIBLE);
        }
        TextView buildText = (TextView) view.findViewById(R.id.build_version);
        if (buildText != null) {
            buildText.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));
        }
        TextView copyrightText = (TextView) view.findViewById(R.id.copyright);
        if (copyrightText != null) {
            copyrightText.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        }
        View separator = view.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
        View brandingText = view.findViewById(R.id.about_andromo);
        if (brandingText != null) {
            brandingText.setVisibility(View.GONE);
        }
        View brandingLogo = view.findViewById(R.id.andromo_logo);
        if (brandingLogo != null) {
            brandingLogo.setVisibility(View.GONE);
        }
        View brandingBanner = view.findViewById(R.id.andromo_banner);
        if (brandingBanner != null) {
            brandingBanner.setVisibility(View.GONE);
        }
        TextView customText = (TextView) view.findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
        // AnalyticsHelper.init runs as a side effect of every dialog build, before the analytics
        // notice is hidden.
        AnalyticsHelper.init();
        View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        // Passing a null listener to the OK button means pressing it only dismisses the dialog.
        return (new AlertDialog.Builder(themedContext)).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    /**
     * If the package manager cannot find this package, the exception is swallowed and the initial
     * empty string is returned, so the version line shows no name.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
