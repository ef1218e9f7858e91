package com.syralia.login.startup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class DeviceNameResolver {

	private static final String TAG = "d";

	@SuppressLint("StaticFieldLeak")
	public static String getUserDisplayName(@NonNull Context context) {
		String userName = null;

		// Profile queries need API 14, so older devices skip straight to the accounts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try (Cursor c = context.getContentResolver().query(
					ContactsContract.Profile.CONTENT_URI, null, null, null, null)) {
				if (c != null && c.moveToNext()) {
					userName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Profile.DISPLAY_NAME));
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}

		if (userName == null) {
			for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
				if (!TextUtils.isEmpty(account.name)) {
					userName = account.name.contains("@")
							? account.name.substring(0, account.name.indexOf("@")).replace('.', ' ')
							: account.name.replace('.', ' ');
					break;
				}
			}
		}

		return userName != null ? userName : Settings.Global.getString(context.getContentResolver(), "device_name");
	}
}
