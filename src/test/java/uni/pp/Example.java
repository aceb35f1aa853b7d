package uni.pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fsyang.albc.plugin.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;

import net.evbevel.permission.PermissionManageModule;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import uni.pp.ppplugin_pdf.PPPDFModule;
import uni.pp.ppplugin_pdf.pdfActivity;

/**
 * Does the uni-app host's part under Robolectric: creates the named module, hands it an instance whose
 * context is an Activity, calls the named method with the JSON options and prints what comes back. It also
 * does Android's part: answers a permission request (grant or deny) and runs the PDF viewer a module starts.
 * Usage: permission|pdf METHOD [JSON] [grant|deny]
 */
public class Example {

    public static void main(String[] args) {
        System.setProperty("example.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            String[] a = System.getProperty("example.args").split("\u0001");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WXSDKInstance instance = new WXSDKInstance(activity);
            Object module;
            if (a[0].equals("pdf")) {
                shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
                PPPDFModule pdf = new PPPDFModule();
                pdf.mWXSDKInstance = instance;
                module = pdf;
            } else {
                PermissionManageModule permission = new PermissionManageModule();
                permission.mUniSDKInstance = instance;
                module = permission;
            }
            Method method = Arrays.stream(module.getClass().getMethods())
                    .filter(m -> m.getName().equals(a[1])).findFirst().orElseThrow();
            Parameter[] params = method.getParameters();
            Object[] values = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                String name = params[i].getName();
                if (params[i].getType() == UniJSCallback.class) {
                    values[i] = (UniJSCallback) data -> System.out.println(name + ": " + JSON.toJSONString(data));
                } else if (params[i].getType() == JSCallback.class) {
                    values[i] = (JSCallback) data -> System.out.println(name + ": " + JSON.toJSONString(data));
                } else {
                    values[i] = JSON.parseObject(a[2]);
                }
            }
            Object result = method.invoke(module, values);
            if (result != null) {
                System.out.println("returned: " + JSON.toJSONString(result));
            }
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                return;
            }
            Intent request = started.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
                answerPermissions(activity, request, a.length > 3 && a[3].equals("grant"));
            } else if (request.getComponent() != null) {
                showViewer(activity, request);
            } else {
                System.out.println("started: " + request.getAction() + " " + request.getData());
            }
        }

        private static void answerPermissions(Activity activity, Intent request, boolean grant) {
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(names);
            }
            System.out.println("Android asked for " + Arrays.toString(names) + ": " + (grant ? "granted" : "denied"));
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }

        private static void showViewer(Activity activity, Intent request) {
            pdfActivity viewer = Robolectric.buildActivity(pdfActivity.class, request).setup().get();
            System.out.println("viewer title: " + ((TextView) viewer.findViewById(R.id.pdfTitle)).getText());
            System.out.println("viewer page: " + ((TextView) viewer.findViewById(R.id.pageTv1)).getText()
                    + ((TextView) viewer.findViewById(R.id.pageTv)).getText());
            System.out.println("viewer share button: "
                    + (viewer.findViewById(R.id.pdfShare).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            viewer.findViewById(R.id.pdfBackBtn).performClick();
            shadowOf(activity).receiveResult(request, shadowOf(viewer).getResultCode(), null);
        }
    }
}
