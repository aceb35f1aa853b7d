/*
 * Runs PPPDFModule.show against a set-up Robolectric Activity, then builds the pdfActivity it
 * started from the recorded intent, with a PDFView that only counts pages through PDFBox. The show
 * helper collects every callback code, in order, into codes and keeps the last started intent, so
 * a test can later hand the viewer's result back to the activity. The tests cover a missing file,
 * the title and page labels, the top and share buttons, the result codes, and the title, share and
 * titleBg options.
 */
package uni.pp.ppplugin_pdf;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fsyang.albc.plugin.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PPPDFModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PPPDFModule module = new PPPDFModule();
    /**
     * Codes in the order the callback fired; show never clears this list, so a test sees the codes
     * from all of its calls.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * The last request intent; receiveResult needs this same intent to find the one that asked.
     */
    private Intent started;

    /** Calls show as the host does and builds the viewer it starts, or returns null when it starts none. */
    private pdfActivity show(String filePath, String key, Object value) {
        module.mWXSDKInstance = new WXSDKInstance(activity);
        JSONObject options = new JSONObject();
        options.put("filepath", filePath);
        if (key != null) {
            options.put(key, value);
        }
        // The callback may fire later, for example when a result comes back, and its code still
        // lands in codes.
        module.show(options, data -> codes.add(((JSONObject) data).getIntValue("code")));
        // Each call takes the next recorded request off the shadow, so repeated show calls each
        // see only their own.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            return null;
        }
        started = request.intent;
        // The viewer is built from the very intent that show started, as Android would launch it,
        // and setup runs it through to resumed.
        return Robolectric.buildActivity(pdfActivity.class, started).setup().get();
    }

    private String pdf() throws Exception {
        // newFile throws if report.pdf already exists, so each test calls pdf() once.
        File file = tmp.newFile("report.pdf");
        try (PDDocument document = new PDDocument()) {
            // Six blank pages give the count that the tests expect in pageTv.
            for (int i = 0; i < 6; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file.getPath();
    }

    private static String text(Activity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void showOfMissingFileOrDirectoryCallsBack201() {
        assertNull(show(tmp.getRoot() + "/none.pdf", null, null));
        assertNull(show(tmp.getRoot().getPath(), null, null));
        // Both a path with no file and the folder itself start no viewer and report 201, once
        // each.
        assertEquals(List.of(201, 201), codes);
    }

    @Test
    public void showOpensTheViewerThatReportsShareAndClose() throws Exception {
        String path = pdf();
        // The viewer opens while read storage is still asked for; the late grant only ends a stuck wait.
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
            }
        }, 20000);
        pdfActivity viewer = show(path, null, null);
        assertEquals(PackageManager.PERMISSION_DENIED, viewer.checkSelfPermission(READ_EXTERNAL_STORAGE));
        assertEquals("report.pdf", text(viewer, R.id.pdfTitle));
        assertEquals("6", text(viewer, R.id.pageTv));
        assertEquals("1/", text(viewer, R.id.pageTv1));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfShare).getVisibility());
        // The share helper returns Uri.fromFile, so the share Uri is expected to be the file Uri
        // of the path.
        assertEquals(Uri.fromFile(new File(path)), viewer.getShareFileUri(path));

        ((PDFView) viewer.findViewById(R.id.pdfView)).jumpTo(4, true);
        // jumpTo(4) reports page index 4 of 6, which shows as "5/" because the label counts from
        // 1.
        assertEquals("5/", text(viewer, R.id.pageTv1));
        View top = viewer.findViewById(R.id.pdfTopBtn);
        // Away from the first page the top button shows; clicking it goes back to "1/" and hides
        // it again.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        assertEquals("1/", text(viewer, R.id.pageTv1));
        assertEquals(View.GONE, top.getVisibility());

        viewer.findViewById(R.id.pdfShare).performClick();
        viewer.findViewById(R.id.pdfBackBtn).performClick();
        // Closing with the back button sets the result code 200.
        assertEquals(200, shadowOf(viewer).getResultCode());
        shadowOf(activity).receiveResult(started, shadowOf(viewer).getResultCode(), null);
        // 203 is reported while the viewer runs, before any result; 200 arrives only after
        // receiveResult passes the viewer's code back.
        assertEquals(List.of(203, 200), codes);
    }

    @Test
    public void viewerTakesTitleShareAndTitleBgExtras() throws Exception {
        String path = pdf();
        // The title option replaces the file name in the title bar.
        assertEquals("Report", text(show(path, "title", "Report"), R.id.pdfTitle));
        // Setting share to false hides the share button.
        assertEquals(View.GONE, show(path, "share", false).findViewById(R.id.pdfShare).getVisibility());
        pdfActivity viewer = show(path, "titleBg", "#FF0000");
        // titleBg is applied as the background color of the title bar.
        assertEquals(Color.RED, ((ColorDrawable) viewer.findViewById(R.id.titleMain).getBackground()).getColor());
        // The three-digit color is checked only to show that the viewer still opens, with the file
        // name as its title.
        assertEquals("report.pdf", text(show(path, "titleBg", "#fff"), R.id.pdfTitle));
    }
}
