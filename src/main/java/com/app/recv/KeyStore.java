package com.app.recv;

import android.content.Context;

/**
 * Keeps the authorization key and device id of a link-sharing key in preferences.
 */
public final class KeyStore
{
	static void save(Context ctx, String authzKey, String deviceId)
	{
		ctx.getSharedPreferences("recv_keystore", Context.MODE_PRIVATE).edit().putString("authz_key", authzKey).putString("device_id", deviceId).apply();
	}
}
