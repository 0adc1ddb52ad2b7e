/*
 * Static helpers for starting activities, opening or sharing the app's store page, normalising
 * links, turning HTML descriptions into styled text, and logging events.
 */
package com.ralberel.packages.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.ralberel.packages.R;

public class Helper {

    private static final String TAG = "Helper";

    public static void initOpenActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    // Страница приложения в магазине: сначала market://, без приложения магазина - веб-ссылка
    public static void initRateApplication(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(context))));
        }
    }

    public static void initShareApplication(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getStoreLink(context));
        // The chooser lets the user pick the sharing app and is titled with the share string.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Builds the store web page from the package name; it is used for both sharing and the rating
     * fallback.
     */
    private static String getStoreLink(Context context) {
        return "http://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    // Ссылка без схемы получает "http://"
    public static String onVerificationUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    // Описание с html разметкой
    @SuppressWarnings("deprecation")
    public static Spanned onVerificationString(String text) {
        // The one-argument form is deprecated on newer APIs, hence the suppression, but it still
        // returns styled text.
        return Html.fromHtml(text);
    }

    // There is no analytics service: events go to the log.
    public static void sendEvent(Context context, String category, String action, String label) {
        // The fields are joined with slashes, for example pkg / Download File / pic.png.
        Log.d(TAG, "event " + category + " / " + action + " / " + label);
    }
}
