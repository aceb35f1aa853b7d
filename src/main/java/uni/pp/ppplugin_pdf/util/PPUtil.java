package uni.pp.ppplugin_pdf.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity for a result through a headless Fragment and keeps the listener, which gets both the
 * events that the activity reports while it runs (setPPResult) and its result when it closes.
 */
public class PPUtil {

    /**
     * Static and single, so each openForResult replaces it and only the latest caller gets events.
     */
    private static PPResultListener listener;

    public void openForResult(Context context, Intent intent, PPResultListener resultListener) {
        listener = resultListener;
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, null).commitNow();
    }

    public static void setPPResult(PPResultModel result) {
        if (listener != null) {
            listener.onCallBack(result);
        }
    }

    public static class ResultFragment extends Fragment {
        Intent intent;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removing the fragment keeps one result to one callback. The listener stays set
            // afterwards.
            getFragmentManager().beginTransaction().remove(this).commit();
            PPResultModel result = new PPResultModel();
            result.code = resultCode;
            result.msg = "关闭了";
            setPPResult(result);
        }
    }
}
