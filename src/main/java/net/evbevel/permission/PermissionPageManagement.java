package net.evbevel.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the settings page of this app, where the user can grant what was denied for good.
 */
public class PermissionPageManagement {

	/**
	 * The data Uri reads package:<this app's package>, so settings opens this app's details page.
	 */
	public static void goToSetting(Activity activity){
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
