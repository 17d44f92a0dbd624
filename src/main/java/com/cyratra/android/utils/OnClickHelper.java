package com.cyratra.android.utils;

import android.content.Context;
import android.content.Intent;
import android.support.customtabs.CustomTabsService;

/**
 * Helpers for opening a clicked item.
 */
public class OnClickHelper {

    /**
     * @return true when an installed package offers the custom tabs service
     */
    public static boolean areChromeCustomTabsSupported(Context context) {
        Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
