/*
 * Opens a local PDF in pdfActivity from a JS call and reports back through the JS callback kept in
 * mycallback. show checks that the path names a file and copies the optional title, share and
 * titleBg options into the Intent. It then starts the Activity through PPUtil.openForResult, and
 * every code and message that listener receives is forwarded by plugin_callback.
 */
package uni.pp.ppplugin_pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;

import uni.pp.ppplugin_pdf.util.PPResultListener;
import uni.pp.ppplugin_pdf.util.PPResultModel;
import uni.pp.ppplugin_pdf.util.PPUtil;

public class PPPDFModule extends WXSDKEngine.DestroyableModule {

    private Activity curActivity;
    /**
     * Kept so that plugin_callback can answer after show has returned; each show call replaces it.
     */
    private JSCallback mycallback;

    @JSMethod(uiThread = true)
    public void show(JSONObject options, JSCallback callback){
        this.mycallback=callback;
        // If the instance context is not an Activity, show returns without ever calling the
        // callback.
        if(mWXSDKInstance.getContext() instanceof Activity){
            Context context=mWXSDKInstance.getContext();
            this.curActivity=(Activity)context;
            String filePath=options.getString("filepath");
            //判断是否存在文件
            File filePathCheck=new File(filePath);
            // A path naming a directory or nothing at all fails here with code 201, before any
            // Activity starts.
            if(!filePathCheck.isFile()){
                plugin_callback(201,"文件不存在");
                return;
            }
            Intent intent=new Intent(mWXSDKInstance.getContext(), pdfActivity.class);
            intent.putExtra("filepath",filePath);
            //扩展项
            if(options.containsKey("title")){
                intent.putExtra("title",options.getString("title"));
            }
            if(options.containsKey("share")){
                intent.putExtra("share",options.getBooleanValue("share"));
            }
            if(options.containsKey("titleBg")){
                intent.putExtra("titleBg",options.getString("titleBg"));
            }
            PPUtil util=new PPUtil();
            util.openForResult(context, intent, new PPResultListener() {
                @Override
                public void onCallBack(PPResultModel result) {
                    plugin_callback(result.code,result.msg);
                }
            });
        }
    }

    private void plugin_callback(int code,String msg){
        JSONObject obj=new JSONObject();
        obj.put("code",code);
        obj.put("msg",msg);
        // invokeAndKeepAlive keeps the JS callback usable, so several results from one show call
        // can reach the same callback.
        this.mycallback.invokeAndKeepAlive(obj);
    }


    @Override
    public void destroy() {
    }
}
