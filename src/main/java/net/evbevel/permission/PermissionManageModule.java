/*
 * Exposes Android runtime permission checks and requests to uni-app JavaScript. Callers pass
 * either a unified name such as "CAMERA", which is translated through permissionMap, or a raw
 * Android permission string through the *Android variants. Check calls return a JSON result
 * synchronously. Request calls hand off to EsayPermissions and answer later through the success or
 * fail callback. The map is shared instance state, filled lazily by doCheck or doRequest before
 * its first read.
 */
package net.evbevel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.apeng.permissions.EsayPermissions;
import com.apeng.permissions.OnPermission;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManageModule extends UniModule{

	/**
	 * Maps each unified name to its Android permission string; it stays empty until initMap runs,
	 * and that emptiness test is what triggers the first fill.
	 */
	private Map<String, String> permissionMap = new HashMap<>();

	//统一权限名到Android权限名的映射
	public void initMap(){
		UniLogUtils.e("进入构造函数");
		// Running initMap again only rewrites the same keys with the same values, so a repeated
		// fill leaves the map unchanged; any name not listed here maps to null and is reported as
		// not found.
		permissionMap.put("CAMERA", Manifest.permission.CAMERA);
		permissionMap.put("AUDIO", Manifest.permission.RECORD_AUDIO);
		permissionMap.put("WRITE", Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionMap.put("BLUETOOTH", Manifest.permission.BLUETOOTH);
		permissionMap.put("BLUETOOTH_ADMIN", Manifest.permission.BLUETOOTH_ADMIN);
		permissionMap.put("LOCATION", Manifest.permission.ACCESS_FINE_LOCATION);
		permissionMap.put("COARSE_LOCATION", Manifest.permission.ACCESS_COARSE_LOCATION);
		permissionMap.put("VIBRATE", Manifest.permission.VIBRATE);
		permissionMap.put("SEND_SMS", Manifest.permission.SEND_SMS);
		permissionMap.put("READ_SMS", Manifest.permission.READ_SMS);
		permissionMap.put("READ_PHONE_STATE", Manifest.permission.READ_PHONE_STATE);
		permissionMap.put("READ_CONTACTS", Manifest.permission.READ_CONTACTS);
		permissionMap.put("NFC", Manifest.permission.NFC);
		permissionMap.put("FLASHLIGHT", Manifest.permission.FLASHLIGHT);
		permissionMap.put("CALL_PRIVILEGED", Manifest.permission.CALL_PRIVILEGED);
		permissionMap.put("CALL_PHONE", Manifest.permission.CALL_PHONE);
		permissionMap.put("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE);//查询网络状态权限
	}

	@UniJSMethod(uiThread = false)
	public void gotoPermissionSettingPage() {//跳转权限设置页面
		UniLogUtils.e("前往授权设置页面");
		// Requires the instance context to be an Activity, since the cast fails on any other
		// context.
		PermissionPageManagement.goToSetting((Activity) mUniSDKInstance.getContext());
     }

	@UniJSMethod(uiThread = false)
	public JSONObject checkPermissionAndroid(JSONObject options){
		UniLogUtils.e("@@是否是对象：", options.toJSONString());
		// Raw variant: options.permission must already be a full Android name, e.g.
		// "android.permission.CAMERA", because no translation is applied.
		return doCheck(true, options);
	}

	@UniJSMethod(uiThread = false)
	public JSONObject checkPermission(JSONObject options){
		UniLogUtils.e("@@是否是对象：", options.toJSONString());
		return doCheck(false, options);
	}

	@UniJSMethod(uiThread = true)
	public void requestPermission(JSONObject options, final UniJSCallback success, final UniJSCallback fail){
		UniLogUtils.e("@@用户统一申请权限");
		// Annotated to run on the UI thread, unlike the check methods; the user's answer arrives
		// later through the OnPermission listener set up in doRequest.
		this.doRequest(false, options, success, fail);
	}

	@UniJSMethod(uiThread = true)
	public void requestPermissionAndroid(JSONObject options, final UniJSCallback success, final UniJSCallback fail){
		UniLogUtils.e("@@用户原生申请权限");
		this.doRequest(true, options, success, fail);
	}

	private JSONObject doCheck(boolean isAndroidName, JSONObject options){
		// The map is filled lazily on the first unified call. The raw (isAndroidName) path never reads the
		// map, so it skips this step.
		if(!isAndroidName && permissionMap.isEmpty()){ initMap(); }

		UniLogUtils.e("是否是对象：",options.toJSONString());

		// A missing "permission" key yields null, which falls into the not-found branch below.
		String permission = options.getString("permission");

		//当不是原生检查权限方法时，需要转换一次
		if (!isAndroidName) {
			// An unknown unified name maps to null here.
			permission = permissionMap.get(permission);
		}

		// The not-found result carries the integer code 0, while the granted and denied results
		// below use the strings "1" and "2", so JS callers comparing codes must allow for both
		// types.
		if( permission == null || "".equals(permission)){
			JSONObject  ret_0 = new JSONObject();
			ret_0.put("code",0);
			ret_0.put("message","插件权限检查异常:未找到该权限:" + permission + "(" + options.toJSONString() + ")");
			UniLogUtils.e("检查权限模块返回：" + ret_0.toJSONString());
			return ret_0;
		}
		// Only reads the current grant state and shows nothing to the user; for example, unified
		// "AUDIO" becomes RECORD_AUDIO and returns code "2" while the microphone is not granted.
		boolean hasPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
		JSONObject  ret = new JSONObject();
		ret.put("code",hasPermission ? "1" : "2");
		ret.put("message",hasPermission ? "用户已授予权限！" : "用户未授予权限");
		UniLogUtils.e("检查权限模块返回：" + ret.toJSONString());
		return ret;
	}


	private void doRequest(boolean isAndroidName, JSONObject options, final UniJSCallback success, final UniJSCallback fail){
		if(!isAndroidName && permissionMap.isEmpty()){ initMap(); }

		String permission = options.getString("permission");

		if(!isAndroidName)
		{
			permission = permissionMap.get(permission);
		}

		// A permission that is not found is reported only through fail with code 0; success is not
		// called.
		if( permission == null || "".equals(permission)){
			//对异常处理
			JSONObject  ret = new JSONObject();
			ret.put("code",0);
			ret.put("message","权限申请异常:未找到该权限:" + permission);
			UniLogUtils.e("申请权限模块返回：" + ret.toJSONString());
			if (fail != null) {
				fail.invoke(ret);
			}
			return;
		}

		// The result arrives asynchronously through the listener below, after this method has
		// already returned.
		EsayPermissions.with((Activity) mUniSDKInstance.getContext())
				.permission(permission).request(new OnPermission() {

					@Override
					public void hasPermission(List<String> granted, boolean all) {
						if (success != null) {
							JSONObject results = new JSONObject();
							// all tells whether every requested permission was granted; a partial
							// grant still goes to success, but with code "2".
							results.put("code", all ? "1" : "2");
							results.put("message", all ? "用户已同意授予权限！" : "用户拒绝授予权限");
							UniLogUtils.e("成功请求权限返回：" + results.toJSONString());
							success.invoke(results);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (fail != null) {
							JSONObject results = new JSONObject();
							// A denial goes to fail with the string "0", unlike the integer 0 of
							// the not-found path; denied and quick are passed on as the library
							// reports them.
							results.put("code", "0");
							results.put("message", "用户拒绝授予权限！[若是用户选择永久拒绝不再询问，需到设置中手动授权]");
							results.put("denied", denied);
							results.put("isAll", false);
							results.put("quick", quick);
							UniLogUtils.e("失败请求权限返回：" + results.toJSONString());
							fail.invoke(results);
						}
					}
				});
	}
}
