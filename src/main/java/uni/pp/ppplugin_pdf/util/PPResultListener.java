/*
 * Gets each PPResultModel that PPUtil.setPPResult hands the stored listener.
 */
package uni.pp.ppplugin_pdf.util;

public interface PPResultListener {
    void onCallBack(PPResultModel result);
}
