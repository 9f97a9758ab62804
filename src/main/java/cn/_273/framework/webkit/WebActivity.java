/*
 * Hosts a pull-to-refresh web view whose page can drive the native navigation bar. onCreate
 * configures the WebView, loads the url launch parameter and registers two JavaScript bridges,
 * local_obj and Car273. When each page finishes loading, an injected script gathers its meta tags
 * and sends one '||'-joined string back through onJsInvoked. getMetas splits that string into a
 * config part and five bar slots, and parseMeta turns each slot into left buttons, a title or
 * right buttons. Buttons built from meta may carry a script that runs on click in place of the
 * default handling, and a share menu builds a share screen from values the page pushed.
 */
package cn._273.framework.webkit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import cn._273.framework.Appearance;
import cn._273.framework.Config;
import cn._273.framework.app.Activity;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.BarButtonItem;
import cn._273.framework.widget.DataStatus;
import cn._273.framework.widget.OnStatusChangeListener;
import cn._273.framework.widget.PullWebView;
import cn.zendalin.R;
import cn.zendalin.activity.SharedArticleActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends Activity implements WebView.WebViewListener,
        OnStatusChangeListener<WebView> {
    private PullWebView mPullWebView;
    private WebView mWebView;
    private boolean mShowsWebTitle = true;

    // 添加左右侧按钮onClick事件
    private HashMap<View, String> mLeftScripts = new HashMap<>();
    /**
     * Script per bar button, taken from the page's onclick meta values. A non-empty entry replaces
     * the default click handling, and both maps are cleared each time new metas arrive.
     */
    private HashMap<View, String> mRightScripts = new HashMap<>();
 /**
  * Title from the custom_title launch parameter. When it is non-empty, it wins over the page title
  * in the center slot and is also applied when a slot's meta is empty.
  */
 private String customTitle="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("web", "webactivity-->onCreate");
        // The PullWebView's content view is the WebView used everywhere else, and this activity is
        // its status listener.
        mPullWebView = new PullWebView(this, null);
        mPullWebView.setOnStatusChangeListener(this);
        setContentView(mPullWebView);

        WebSettings settings = mPullWebView.getContentView().getSettings();
        settings.setDomStorageEnabled(true);
        // App cache of 8 MB (8 * 1024 * 1024 bytes), stored under the app's cache directory
        // alongside DOM storage and file access.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);// 用于设定是否支持viewport属性，默认值false
        settings.setLoadWithOverviewMode(true);// 用于设定是否使用宽视图
        settings.setBuiltInZoomControls(true); // 设置支持缩放
        settings.setSupportZoom(true);
        // web页面默认显示比例（缩小到多少以完整显示页面内容）
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        mWebView = mPullWebView.getContentView();
        // Starts with an empty title; the page's meta or custom_title fills it in after loading.
        setTitle("");
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Launch parameters: url is loaded; menu equal to share shows the share icon on the right
        // button, and any other value clears it; custom_title is kept for parseMeta.
        RecordMap params = getParams_2();
        if (params != null) {
            String url = (String) params.get("url");
            if (url != null) {
                getWebView().loadUrl(url);
            }
            menu=(String) params.get("menu");
            if(menu!=null&&"share".equals(menu)){
                Appearance.getInstance().setNavRightButtonResource(R.drawable.detail_share2, "");
            }else
                 Appearance.getInstance().setNavRightButtonResource(0,null);
          
            customTitle= (String) params.get("custom_title");
            System.out.println("customTitle-->"+customTitle);
        }
        getWebView().setWebViewListener(this);
        setNavigationBarHidden(false);

        // Page scripts call local_obj to hand over the article text and image URL that the share
        // action reads later.
        jsLocalObj=new InJavaScriptLocalObj();
        mWebView.addJavascriptInterface(jsLocalObj, "local_obj");
        JavaScriptObject jsObject=new JavaScriptObject(WebActivity.this);
        // A page calling Car273.showCar() closes this screen with RESULT_OK and an empty result
        // intent.
        jsObject.setJsCar(new JavaScriptObject.JsCar() {
            @Override
            public void showCar() {
                Intent intent=new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mWebView.addJavascriptInterface(jsObject,"Car273");
    }
private String menu;
    @Override
    public void onJsInvoked(final String method, final String params) {
        if (method.equals("getMeta")) {
            Log.i("web", "params-->" + params);
            getMetas(params);
        }
    }
private InJavaScriptLocalObj jsLocalObj;
    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every page load. The function definition has to be injected before the call,
        // and the flag tells the script whether to use document.title when no center meta exists.
        view.loadJs(mJsDefineGetMetas);
        view.loadJs(mJsMethodGetMetas + "(" + (mShowsWebTitle ? "true" : "false")
                + ")");
    }

    @Override
    public void onStatusChange(WebView view, DataStatus status) {

    }

    /**
     * Hook that runs on the UI thread after the bar has been rebuilt from a page's metas; it is
     * empty here.
     */
    public void onPageParsed(WebView view, String url) {

    }

    @Override
    protected void onLeftItemClick(View v, int position) {
        // Position 0 always hides the keyboard first, whether or not a page script follows.
        if (position == 0) {
            // 隐藏键盘
            InputManager.sharedManager().hideInput(this);
        }
        // A page script bound to this button runs instead of the inherited click handling.
        String js = mLeftScripts.get(v);
        if (!TextUtils.isEmpty(js)) {
            getWebView().loadJs(js);
        } else {
            super.onLeftItemClick(v, position);
        }
    }
    @Override
    protected void onRightItemClick(View v, int position) {
        String js = mRightScripts.get(v);
        if (!TextUtils.isEmpty(js)) {
            getWebView().loadJs(js);
        } else {
            // Without a page script the inherited handling runs. In share mode the share screen
            // opens only once the page has supplied an article; otherwise a short toast is shown.
            super.onRightItemClick(v, position);
            if(menu!=null&&"share".equals(menu))
            {
                if(jsLocalObj.article!=null){
                    Intent intent_share=new Intent(this,SharedArticleActivity.class);
                    // title holds the title value of the most recently parsed meta slot, not
                    // necessarily the center title.
                    intent_share.putExtra("title", title);
                    intent_share.putExtra("article", jsLocalObj.article);
                    intent_share.putExtra("img_url", jsLocalObj.imgUrl);
                    intent_share.putExtra("url", mWebView.getUrl());
                    startActivity(intent_share);
                    System.out.println("web-->1"+title+"--"+jsLocalObj.article+"--"+jsLocalObj.imgUrl+"--"+mWebView.getUrl());
                }else{
                    Toast.makeText(WebActivity.this, "未加载完全", 0).show();
                }
            }
       }
    }

    @Override
    protected void onTitleItemClick(View v) {
        super.onTitleItemClick(v);
        // Tapping the title reloads the page only when the global Config flag is set.
        if (Config.getInstance().clickWebTitleToReload) {
            getWebView().reload();
        }
    }

    /**
     * Script injected into each page. It reads the head meta tags, stores view-config as config,
     * and stores any name ending in -bar-item under the part before that suffix, so
     * left_ext-bar-item goes under left_ext. It then joins config, left, left_ext, center, right
     * and right_ext with '||' and passes the result to __APP__.invoke('getMeta', ...). With t
     * true, document.title Doc and one right-bar-item meta 'title=Save,onclick=save()', the string
     * is '||||||title=Doc||title=Save,onclick=save()||'.
     */
    private static final String mJsDefineGetMetas = "function __CY_getMetas(t){"
            + "var ms=document.head.getElementsByTagName('meta');"
            + "var a={left:'',left_ext:'',right:'',right_ext:'',center:'',config:''};"
            + "for(var i=0;i<ms.length;i++) {" + "var m=ms[i];"
            + "var n=m.name;" + "var c=m.content;"
            + "if(n=='view-config'){"
            + "a.config=c;"
            + "}else{"
            + "var j=n.indexOf('-bar-item');"
            + "if(j>0){" + "a[n.substring(0,j)]=c;"
            + "}}}"
            + "if(t)if(a.center=='')a.center='title='+document.title;"
            + "var s=a.config+'||'+a.left+'||'+a.left_ext+'||'+a.center+'||'+a.right+'||'+a.right_ext;"
            + "__APP__.invoke('getMeta', s);" + "}";
    private static final String mJsMethodGetMetas = "__CY_getMetas";

    private void getMetas(final String params) {
        // Payloads of five characters or fewer are ignored and leave the current bar and scripts
        // untouched.
        if (TextUtils.isEmpty(params) || params.length() <= 5)
            return;
        // Old button scripts and bar layout are dropped before the new metas are applied.
        // runOnUiThread keeps the reset, each parseMeta and the final relayout in this order,
        // whichever thread calls.
        mLeftScripts.clear();
        mRightScripts.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetNavigationBar();
            }
        });

        // String.split drops trailing empty pieces, so fewer than six parts can come back. The
        // example above splits into five, with parts 3 and 4 going to the title and the first
        // right button.
        String[] paramsArr = params.split("\\|\\|");
        String[] paramsArr1 = params.split("\\|\\|\\|");
        String[] paramsArr2 = paramsArr1.length > 1 ? paramsArr1[1].split("\\|\\|") : new String[0];
        for (int i = 0; i < paramsArr.length; i++) {

            Log.i("web", "paramsArr-->" + paramsArr[i]);

        }
        for (int i = 0; i < paramsArr1.length; i++) {
            Log.i("web", "paramsArr22-->" + paramsArr1[i]);
        }
        for (int i = 0; i < paramsArr2.length; i++) {
            Log.i("web", "paramsArr33-->" + paramsArr2[i]);
        }
        // Part 0 is the view-config content, split by RecordMap with ',' and '='; each entry goes
        // to initConfig.
        String config = paramsArr[0];
        RecordMap configMap = new RecordMap(config, ",", "=");
        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
            initConfig(entry.getKey(), (String) entry.getValue());
        }

        // Part i fills slot i - 1 (0 and 1 are left buttons, 2 is the title, 3 and 4 are right
        // buttons). Empty parts are skipped, so their slots stay as reset.
        for (int i = 1; i < paramsArr.length; i++) {
            if (!TextUtils.isEmpty(paramsArr[i])) {
                parseMeta(paramsArr[i], i - 1);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relayoutNavigationBar();
                onPageParsed(getWebView(), getWebView().getUrl());
            }
        });
    }

    /**
     * Only refreshable is acted on: it is converted by ObjectConvertor.booleanValue and applied to
     * the pull-to-refresh view on the UI thread. Other keys are ignored.
     */
    private void initConfig(String key, String value) {
        if (key.equals("refreshable")) {
            final boolean refreshable = ObjectConvertor.booleanValue(value);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPullWebView().setRefreshEnabled(refreshable);
                }
            });
        }
    }
private String title="";
    private void parseMeta(final String content, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordMap map = new RecordMap(content, ",", "=");
                // An empty slot only reapplies custom_title, if any, and changes no button.
                if (map == null || map.size() == 0) {
                    if (customTitle != null && !TextUtils.isEmpty(customTitle)) {
                        setTitle(customTitle);
                    }
                    return;
                }
                // Shared field, overwritten by every parsed slot. A missing title becomes an empty
                // string, so button text is never null.
                title = (String) map.get("title");
                Log.i("web", "title-->"+title);
                String click = (String) map.get("onclick");
String bg = (String) map.get("background");
if(title==null){
    title="";
}
                if (bg != null) {
                    // A background written as url(...) is unwrapped, so url(img/a.png) becomes
                    // img/a.png, and is later resolved against the page with getAbsoluteUrl. Any
                    // other value is used as it is.
                    Pattern p = Pattern.compile("url\\((.+)\\)");
                    Matcher m = p.matcher(bg);
                    if (m.matches()) {
                        bg = m.group(1);
                    }
                }
                switch (index) {
                    case 0:// 左侧自定义Item0
                    {
                        // Each slot reuses the bar item already at its index or appends a new one.
                        // The first left item takes text and script but no background.
                        BarButtonItem item = getLeftBarItem(0);
                        if (item == null)
                            item = addLeftBarItem();
                        item.setText(title);
                        if (!TextUtils.isEmpty(click)) {
                            mLeftScripts.put(item, click);
                        }
                        break;
                    }
                    case 1:// 左侧自定义Item1
                    {
                        BarButtonItem item = getLeftBarItem(1);
                        if (item == null)
                            item = addLeftBarItem();
                        item.setText(title);
                        if (!TextUtils.isEmpty(click)) {
                            mLeftScripts.put(item, click);
                        }
                        if (!TextUtils.isEmpty(bg)) {
                            item.setBackground(getWebView()
                                    .getAbsoluteUrl(bg));
                        }
                        break;
                    }
                    case 2:// 标题
                        // custom_title takes priority. Otherwise a non-empty page title is shown,
                        // and an empty one leaves the title unchanged.
                        if(customTitle!=null&&!TextUtils.isEmpty(customTitle)){
                            
                            setTitle(customTitle);
                            
                        }else if (!TextUtils.isEmpty(title)) {
                            setTitle(title);
                        }
                        break;
                    case 3:// 右侧自定义Item0
                    {
                        BarButtonItem item = getRightBarItem(0);
                        if (item == null)
                            item = addRightBarItem();
                        item.setText(title);
                        if (!TextUtils.isEmpty(click)) {
                            mRightScripts.put(item, click);
                        }
                        if (!TextUtils.isEmpty(bg)) {
                            item.setBackground(getWebView()
                                    .getAbsoluteUrl(bg));
                        }
                        break;
                    }
                    case 4:// 右侧自定义Item1
                    {
                        BarButtonItem item = getRightBarItem(1);
                        if (item == null)
                            item = addRightBarItem();
                        item.setText(title);
                        if (!TextUtils.isEmpty(click)) {
                            mRightScripts.put(item, click);
                        }
                        if (!TextUtils.isEmpty(bg)) {
                            item.setBackground(getWebView()
                                    .getAbsoluteUrl(bg));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    protected boolean isShowsWebTitle() {
        return mShowsWebTitle;
    }

    /**
     * Read only when a page finishes loading, so a change applies from the next load.
     */
    protected void setShowsWebTitle(boolean showsWebTitle) {
        mShowsWebTitle = showsWebTitle;
    }

    public PullWebView getPullWebView() {
        return mPullWebView;
    }

    public WebView getWebView() {
        return mWebView;
    }
    
    
    /**
     * Keeps the last article text and image URL the page passed in; onRightItemClick reads them to
     * build the share intent.
     */
    public class InJavaScriptLocalObj {  
        private String article;
        private String imgUrl;
        @JavascriptInterface  
        public void showArticle(String article) {  
            this.article=article;
            System.out.println("______web-->" + article + "____");  
        }  
          
        @JavascriptInterface  
        public void showImage(String imgUrl) {  
            this.imgUrl=imgUrl;
            System.out.println("______web-->" + imgUrl + "____");  
        }  
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause below.
        MobclickAgent.onResume(this);
        Log.i("um","友盟统计-MobclickAgent-onResume3");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("um","友盟统计-MobclickAgent-onPause3");
    }
}
