/*
 * A full-screen PDF viewer started by PPPDFModule with a "filepath" extra and the optional extras
 * "title", "share" and "titleBg". onCreate sets result 200, asks for storage permission, binds the
 * title bar and page-counter views, applies the extras, and loads the file into PDFView with
 * vertical scrolling. Page changes update the "n/" counter and show a back-to-top button past the
 * fourth page. The share button posts a 203 result through PPUtil.setPPResult.
 */
package uni.pp.ppplugin_pdf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fsyang.albc.plugin.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import gdut.bsx.share2.FileUtil;

import java.io.File;

import uni.pp.ppplugin_pdf.util.PPResultModel;
import uni.pp.ppplugin_pdf.util.PPUtil;

public class pdfActivity extends Activity {

    private PDFView pdfView;//pdf支持库
    private TextView pageTv; //总页数
    private TextView currentPageTv; //当前是第几页

    private TextView pdfTitle;//pdf标题
    private ImageView pdfBackBtn;
    private ImageView pdfShareBtn;//分享按钮
    private ImageView pdfTopBtn;//回到顶部按钮
    private LinearLayout titleMain;
    //当前是第几页
    private int currentPage;

    // 读写权限
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //页面关闭时的结果码：先行设置，无论怎样 finish 都会交给调用方
        setResult(200);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_pdf);
        //自动检查权限
        getPermission();
        // getPermission only starts the request and does not wait for it, so the setup and load
        // below proceed whatever the user answers.
        pdfView=findViewById(R.id.pdfView);
        pageTv=findViewById(R.id.pageTv);
        currentPageTv=findViewById(R.id.pageTv1);
        pdfTitle=findViewById(R.id.pdfTitle);
        pdfBackBtn=findViewById(R.id.pdfBackBtn);
        pdfShareBtn=findViewById(R.id.pdfShare);
        pdfTopBtn=findViewById(R.id.pdfTopBtn);
        titleMain=findViewById(R.id.titleMain);
        pdfBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here hands the caller the 200 result set at the start of onCreate.
                finish();
            }
        });
        //对view进行处理
        Intent intent=getIntent();
        // filepath is required; new File throws on a null path, and PPPDFModule has already
        // checked that the path names a file.
        String filePath=intent.getStringExtra("filepath");
        File pdfFile=new File(filePath);
        String fileTitle=pdfFile.getName();
        // The title defaults to the file name, e.g. "/sdcard/a/report.pdf" shows "report.pdf"; a
        // title extra replaces it.
        if(intent.hasExtra("title")){
            fileTitle=intent.getStringExtra("title");
            pdfTitle.setText(fileTitle);
        }else{
            //设置默认标题为文件名称
            pdfTitle.setText(fileTitle);
        }
        //文件分享按钮
        if(intent.hasExtra("share")){
            // Only an explicit false hides the share button; if the extra is absent or true, the
            // button stays visible.
            if(!intent.getBooleanExtra("share",true)){
                pdfShareBtn.setVisibility(View.GONE);
            }
        }
        //标题颜色
        if(intent.hasExtra("titleBg")){
            // Color.parseColor accepts forms such as "#RRGGBB"; on any other string the title keeps
            // its default background.
            try {
                titleMain.setBackgroundColor(Color.parseColor(intent.getStringExtra("titleBg")));
            } catch (IllegalArgumentException e) {
            }
        }
        //设定分享按钮
        pdfShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调调起分享
                PPResultModel result=new PPResultModel();
                // Code 203 is handed to PPUtil while the viewer stays open; this handler does no
                // sharing itself.
                result.code=203;
                result.msg="分享了";
                PPUtil.setPPResult(result);
            }
        });
        //top按钮
        pdfTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page index 0 is the first page, and true animates the jump.
                pdfView.jumpTo(0, true);
            }
        });

        // Loading is asynchronous, so the counter texts are filled only once loadComplete and
        // onPageChanged fire.
        pdfView.fromFile(pdfFile)
                .enableSwipe(true) // 允许滑动
                .swipeHorizontal(false)//是否水平滑动
                .enableDoubletap(false)//是否双击放大
                .defaultPage(0) //默认显示的页面
                .onLoad(new OnLoadCompleteListener() {
                    // currentPageTv shows the "n/" part and pageTv the total, e.g. "1/" and "12"
                    // for a 12-page file.
                    @Override
                    public void loadComplete(int nbPages) {
                        //初始化显示总页数
                        pageTv.setText(""+nbPages);
                        //当前页+1
                        currentPageTv.setText("1/");
                    }
                })//调用回调监听总页数
                .onPageChange(new OnPageChangeListener() {
                    public void onPageChanged(int page, int pageCount) {
                        currentPage = page;
                        //onPageChanged这个监听, page,是从0开始的,所以当前是第几页,需要加1
                        currentPageTv.setText((page + 1) + "/");
                        // Indices 0 to 3 keep the button hidden; index 4, shown as "5/", is the
                        // first that reveals it.
                        if (currentPage > 3) { //当前页面大于3才出现置顶按钮
                            pdfTopBtn.setVisibility(View.VISIBLE);
                        } else {
                            pdfTopBtn.setVisibility(View.GONE);
                        }
                    }
                })
                .enableAnnotationRendering(true) // 渲染注释
                .password(null)//密码
                .scrollHandle(null)//滚动条
                .enableAntialiasing(true)
                .spacing(8) // 页面间间隔 dp
                .fitEachPage(true) // 把每一页都弄成一样宽
                .load(); //加载它

    }

    public Uri getShareFileUri(String filePath) {
        File file = new File(filePath);
        return FileUtil.getFileUri(this, "*/*", file);
    }
    /**
     * 动态申请读写权限
     */
    private void getPermission() {

        //检查权限
        int permission = ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE");
        // Only READ_EXTERNAL_STORAGE is checked, but both permissions in PERMISSIONS_STORAGE are
        // requested under request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.READ_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
            //再次尝试申请权限
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }

    }


}
