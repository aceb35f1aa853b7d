/*
 * Drives the permission module under Robolectric as the uni-app host would: each test builds a
 * set-up Activity, gives the module a WXSDKInstance on it and calls a check, request or settings
 * method with options holding one permission name. Check results are read from the code field of
 * the returned object. Requests reach Android as a recorded permission intent that answer() reads
 * back and replies to, and the module's answer then lands in the successes or failures list.
 */
package net.evbevel.permission;

import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionManageModuleTest {
	/**
	 * JUnit makes a new test object for each test, so every test gets its own activity, module and
	 * empty callback lists.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final PermissionManageModule module = new PermissionManageModule();
	private final List<JSONObject> successes = new ArrayList<>();
	private final List<JSONObject> failures = new ArrayList<>();
	/**
	 * These casts throw ClassCastException if the module hands a callback anything other than a
	 * fastjson JSONObject.
	 */
	private final UniJSCallback success = data -> successes.add((JSONObject) data);
	private final UniJSCallback fail = data -> failures.add((JSONObject) data);

	{
		// Sets the instance the host would set before any call, with the test activity as its
		// context.
		module.mUniSDKInstance = new WXSDKInstance(activity);
	}

	private static JSONObject options(String permission) {
		JSONObject options = new JSONObject();
		options.put("permission", permission);
		return options;
	}

	/** Android's answer to the request the module made; returns the names asked for. */
	private String[] answer(int result) {
		// Takes the request the shadow recorded; if the module started none, this is null and
		// reading its intent throws.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
		if (result == PackageManager.PERMISSION_GRANTED) {
			// The grant is recorded before the result goes back, so a checkSelfPermission made
			// while the result is handled agrees with it.
			shadowOf(activity.getApplication()).grantPermissions(names);
		}
		// Only one result is sent back, so this helper fits requests for a single name.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
		return names;
	}

	@Test
	public void checkPermissionMapsTheUnifiedName() {
		assertEquals("2", module.checkPermission(options("CAMERA")).get("code"));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertEquals("1", module.checkPermission(options("CAMERA")).get("code"));
		// The unified name gives the string "2" before the grant and "1" after it, while the raw
		// Android name is not a unified one and gives the integer 0.
		assertEquals(0, module.checkPermission(options(Manifest.permission.CAMERA)).get("code"));
	}

	@Test
	public void checkPermissionAndroidTakesTheRawName() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertEquals("1", module.checkPermissionAndroid(options(Manifest.permission.RECORD_AUDIO)).get("code"));
		// Here AUDIO is taken as a raw name that was never granted, so the code is "2".
		assertEquals("2", module.checkPermissionAndroid(options("AUDIO")).get("code"));
	}

	@Test
	public void requestPermissionGrantedCallsSuccess() {
		module.requestPermission(options("LOCATION"), success, fail);
		// LOCATION is expected to ask Android first for ACCESS_FINE_LOCATION.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, answer(PackageManager.PERMISSION_GRANTED)[0]);
		assertEquals("1", successes.get(0).get("code"));
		assertTrue(failures.isEmpty());
	}

	@Test
	public void requestPermissionAndroidDeniedCallsFail() {
		module.requestPermissionAndroid(options(Manifest.permission.CAMERA), success, fail);
		answer(PackageManager.PERMISSION_DENIED);
		assertEquals("0", failures.get(0).get("code"));
		assertEquals(List.of(Manifest.permission.CAMERA), failures.get(0).get("denied"));
		// The stub library sets quick for a denied name that has no rationale to show.
		assertEquals(true, failures.get(0).get("quick"));
		assertTrue(successes.isEmpty());
	}

	@Test
	public void requestPermissionOfUnknownNameFailsWithoutAsking() {
		module.requestPermission(options("FOO"), success, fail);
		// An unknown unified name fails at once with the integer code 0, and no request reaches
		// Android.
		assertEquals(0, failures.get(0).get("code"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void gotoPermissionSettingPageOpensThisAppsDetails() {
		module.gotoPermissionSettingPage();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// The expected intent is the one PermissionPageManagement.goToSetting builds: the details
		// settings page for this package.
		assertEquals("package:" + activity.getPackageName(), started.getDataString());
	}
}
