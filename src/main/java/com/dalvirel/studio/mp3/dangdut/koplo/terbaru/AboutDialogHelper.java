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
        String s = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // The dialog style is applied through a wrapper, so the inflated view and the builder both
        // use it.
        ContextThemeWrapper contextthemewrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(contextthemewrapper, R.layout.about_dialog, null);
        TextView textview = (TextView) view.findViewById(R.id.app_version);
        // Every lookup is null-checked, so the layout may leave out any of these views without a
        // crash.
        if (textview != null) {
            // Passed through Html.fromHtml, so the format resource may carry markup such as bold
            // tags.
            textview.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getVersionName(context))));
        }
        TextView textview1 = (TextView) view.findViewById(R.id.app_developer);
        if (textview1 != null) {
            textview1.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b>example_dev</b>")));
            textview1.setVisibility(View.VISIBLE);
        }
        TextView textview2 = (TextView) view.findViewById(R.id.build_version);
        if (textview2 != null) {
            textview2.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));
        }
        TextView textview3 = (TextView) view.findViewById(R.id.copyright);
        if (textview3 != null) {
            textview3.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        }
        View view1 = view.findViewById(R.id.about_separator);
        if (view1 != null) {
            view1.setVisibility(View.VISIBLE);
        }
        // These branding views are always hidden, whatever the layout declares.
        View view2 = view.findViewById(R.id.about_andromo);
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        View view3 = view.findViewById(R.id.andromo_logo);
        if (view3 != null) {
            view3.setVisibility(View.GONE);
        }
        View view4 = view.findViewById(R.id.andromo_banner);
        if (view4 != null) {
            view4.setVisibility(View.GONE);
        }
        TextView textview4 = (TextView) view.findViewById(R.id.custom_text);
        if (textview4 != null) {
            textview4.setVisibility(View.GONE);
        }
        AnalyticsHelper.init();
        View view5 = view.findViewById(R.id.analytics_notice);
        if (view5 != null) {
            view5.setVisibility(View.GONE);
        }
        // The positive button has no listener, so clicking it only dismisses the dialog.
        return (new AlertDialog.Builder(contextthemewrapper)).setTitle(s).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    private static String getVersionName(Context context) {
        // Stays empty if the package lookup fails, and the version line then shows an empty value.
        String s = "";
        try {
            s = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException _ex) {
        }
        return s;
    }
}
