package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Util class that performs a pre click request carrying click tracking headers.
 */
public class RequestUtil {

    private final static String TAG = RequestUtil.class.getSimpleName();
    /**
     * Performs a pre click request on a background thread
     * @param applicationContext |required| - calling app context (for extracting default browser name)
     * @param publisherId |required| - the publisher id
     * @param clickUrl |required| - the click url sent in the tracking header
     * @param sdkType |required| - the SDK type
     */
    public static void performPreClickCallAsync(final Context applicationContext,
                                                final String publisherId,
                                                final String clickUrl,
                                                final String sdkType) {
        // Android disallows network calls on the main thread, so each call starts its own thread.
        // This is fire-and-forget: no result or error reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null context nothing is sent, and nothing is reported.
                if (applicationContext != null) {
                    performPreClickCall(applicationContext, publisherId, clickUrl, sdkType);
                }
            }
        }).start();
    }

    /**
     * Implementation for {@link #performPreClickCallAsync(Context, String, String, String)}
     */
    private static void performPreClickCall(Context context,
                                            String publisherId,
                                            String actualUrl,
                                            String sdkType){

        HttpsURLConnection httpsURLConnection = null;
        final String BASE_URL = String.format("https://www.bbc.co.uk/", publisherId);

        String expectedPostClickBrowser = SdkDetailsHelper.getDefaultBrowser(context);
        // A null or empty default browser is sent as "undefined". The custom tab suffix is only
        // added when a browser name was found.
        if (TextUtils.isEmpty(expectedPostClickBrowser)) {
            expectedPostClickBrowser = "undefined";
        } else if (OnClickHelper.areChromeCustomTabsSupported(context)) {
            expectedPostClickBrowser += " (Custom tab)";
        }

        try {
            URL url = new URL(BASE_URL);

            // The cast holds only for an https URL; openConnection returns an HttpsURLConnection
            // for that scheme.
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setRequestMethod("GET");

            /* Add tracking headers */
            httpsURLConnection.setRequestProperty("cache-control", "no-cache");
            httpsURLConnection.setRequestProperty("x-tracking-click-url", actualUrl);
            httpsURLConnection.setRequestProperty("x-tracking-expected-post-click-browser", expectedPostClickBrowser);
            httpsURLConnection.setRequestProperty("x-tracking-os", "Android");
            httpsURLConnection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            httpsURLConnection.setRequestProperty("x-tracking-sdk-type", sdkType);
            httpsURLConnection.setRequestProperty("x-tracking-sdk-version", "2.2.0");

            // The response code and body are never read.
            httpsURLConnection.connect();

        } catch (MalformedURLException me) {
            Logger.e(TAG,"performPreClickCallAsync: " + me.getMessage());
            me.printStackTrace();
        } catch (IOException ioe) {
            Logger.e(TAG,"performPreClickCallAsync: " + ioe.getMessage());
            ioe.printStackTrace();
        } finally{
            // Runs after success and after both caught failures, so the connection is always
            // released. Failures are only logged.
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }
}
