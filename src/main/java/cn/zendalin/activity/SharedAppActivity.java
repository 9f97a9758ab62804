/*
 * Displays a screen for sharing the app as a web link to WeChat Moments, a WeChat friend or a QQ
 * friend through ShareSDK. The share link and the image URL for ivCode are read from ConfigHelper
 * at startup, then refreshed by a GetAppShareTask whose result is saved back to ConfigHelper and
 * drives which of the loading, failure or content panels is visible. share_url, codeUrl and the
 * static mBitmap are filled in during setup and read later by the three share methods. onCreate
 * must build the views before loading cached data, because the cached image URL is displayed into
 * ivCode straight away.
 */
package cn.zendalin.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.model.AppShare;
import cn.zendalin.task.GetAppShareTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 分享app
 */
public class SharedAppActivity extends BaseActivity implements OnClickListener,PlatformActionListener {
    private LinearLayout share_circleFriend = null;
    private LinearLayout share_qqFriend     = null;
    private LinearLayout share_wxFriend     = null;
    private boolean      isClick            = false;
    /**
     * Decoded from the launcher icon in initView; it is sent as image data for both WeChat shares
     * and written to storage in onCreate.
     */
    public static Bitmap mBitmap;
    private ImageView     ivCode                   ;
    /**
     * Link that each share opens; a null value here or in codeUrl keeps the content panel hidden
     * until a fetch succeeds.
     */
    private String share_url;
    private String codeUrl;
    public static final String NOIMAGE = "noimage";
    private GetAppShareTask getAppTask = null;
    private ScrollView      svContent          ;
    private RelativeLayout  rlLoad;
    private RelativeLayout  rlFail;
    private DisplayImageOptions mOptions = null;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * ConfigHelper keys under which the last fetched share link and image URL are stored between
     * launches.
     */
    public static String APP_SHARE_URL = "app_share_url";
    public static String APP_SHARE_IMG = "app_share_img";

    private String share_text;// 分享的文本
    private String share_image; // 分享的图片

    private String share_title;// 分享标题

    /**
     * Each platform field is set when its share runs; each map holds the credentials registered
     * for that platform in initRegistInfo.
     */
    private Platform platform_circle;// 朋友圈
    private HashMap<String, Object> map_circle;

    private Platform platform_wxFriend;// 微信
    private HashMap<String, Object> map_wxFriend;

    private Platform platform_qqFriend;// qq
    private HashMap<String, Object> map_qqFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        // initView runs first so that initData can display the cached image into ivCode and so
        // that mBitmap exists before it is saved below.
        initView();
        initData();
        initAddOnClickListener();
        initTitleView();
        // The QQ share builds its image path from this same folder under the storage path, so this
        // save has to happen before the user can tap QQ.
        Utils.saveBitmap("/car_273//image/", "logo_273", mBitmap);
        // Runs last, after initData has loaded the cached values that decide whether the loading
        // panel or the content shows while the request is pending.
        getNetData();
    }

    /**
     * dp值转像素值
     */
    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Divides by 2 after scaling: with a density of 3.0, 10 dp gives 10 * 3.0 / 2 = 15.
        return (int) (dp * scale / 2f);
    }

    private void initData() {
        // The SDK is initialised before initRegistInfo registers platform settings, and both
        // happen before any getPlatform call in the share methods.
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        initRegistInfo();

        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_bg)
                // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_loading_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_loading_bg)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();// 构建完成

        share_url = ConfigHelper.getInstance(this).getKey(APP_SHARE_URL);
        codeUrl = ConfigHelper.getInstance(this).getKey(APP_SHARE_IMG);
        // Only null is skipped; an empty URL still reaches the loader, which shows the placeholder
        // set by showImageForEmptyUri.
        if (codeUrl != null) {
            mImageLoader.displayImage(codeUrl, ivCode, mOptions, null);
        }

            }
    /**
     * Registers app credentials and flags for WechatMoments, Wechat and QQ with ShareSDK; the
     * string values are passed through as they stand.
     */
    private void initRegistInfo(){
        map_circle = new HashMap<String, Object>();
        map_wxFriend = new HashMap<String, Object>();
        map_qqFriend = new HashMap<String, Object>();

        map_circle.put("AppId", "YOUR_WECHAT_APP_ID");
        map_circle.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        map_circle.put("Enable", "true");
        map_circle.put("BypassApproval", "fasle");
        map_circle.put("ShortLinkConversationEnable", "true");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME,
                map_circle);
        map_wxFriend.put("AppId", "YOUR_WECHAT_APP_ID");
        map_wxFriend.put("Enable", "true");
        map_wxFriend.put("BypassApproval", "false");
        map_wxFriend.put("ShortLinkConversationEnable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME,
                map_wxFriend);
        map_qqFriend.put("AppId", "YOUR_QQ_APP_ID");
        map_qqFriend.put("AppKey", "YOUR_QQ_APP_KEY");
        map_qqFriend.put("Enable", "true");
        map_qqFriend
                .put("ShortLinkConversationEnable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME,
                map_qqFriend);
    }


    private void initView() {
        share_circleFriend = (LinearLayout) findViewById(R.id.linearLayout_ciclefriend);
        share_qqFriend = (LinearLayout) findViewById(R.id.LinearLayout_qqfriend);
        share_wxFriend = (LinearLayout) findViewById(R.id.linearLayout_weixin);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        svContent = (ScrollView) findViewById(R.id.sv_content);
        rlLoad = (RelativeLayout) findViewById(R.id.rl_load);
        // The failure panel is the retry target: onClick sends its id to getNetData, which starts
        // another fetch.
        rlFail = (RelativeLayout) findViewById(R.id.top);
        rlFail.setOnClickListener(this);
    }

    private void initAddOnClickListener() {
        share_circleFriend.setOnClickListener(this);
        share_qqFriend.setOnClickListener(this);
        share_wxFriend.setOnClickListener(this);
    }

    private void initTitleView() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.share_app_title));
        titleLayout.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each share button first starts its share and then records an analytics event and a log
        // line for that click.
        switch (v.getId()) {
            case R.id.top:    //点击获取数据
                getNetData();
                break;
            case R.id.linearLayout_ciclefriend:
                share_CircleFriend();
                Analysis.onEvent(this, "SetClickShareCircle");
                Log.i("Analysis", "友盟统计：设置-分享app-朋友圈点击");
                break;
            case R.id.linearLayout_weixin:
                share_WxFriend();
                Analysis.onEvent(this, "SetClickShareWeixin");
                Log.i("Analysis", "友盟统计：设置-分享app-微信点击");
                break;
            case R.id.LinearLayout_qqfriend:
                share_QQFriend();
                Analysis.onEvent(this, "SetClickShareQQFriend");
                Log.i("Analysis", "友盟统计：设置-分享app-qq好友点击");
                break;
            default:
                break;
        }
    }

    private void share_CircleFriend() {
        // Uses the cached install flag, defaulting to false, so until a check has stored true
        // every tap only shows the toast.
        boolean isHaveWeixin = ConfigHelper.getInstance(this)
                .loadBooleanKey(ConfigHelper.CONFIG_KEY_IS_HAVE_WEIXIN, false);

        if (!isHaveWeixin) {// 如果没检测到微信的安装，点击分享时提示先安装微信
            Utils.showToast(this, "请先安装微信");
            isClick = false;
            // The install check runs off the main thread and only updates the stored flag; the
            // share itself is not retried, so the user has to tap again after WeChat is detected.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boolean isHaveWX = Utils.isHaveApp("com.tencent.mm",
                            getApplicationContext());
                    ConfigHelper
                            .getInstance(getApplicationContext())
                            .saveBooleanKey(
                                    ConfigHelper.CONFIG_KEY_IS_HAVE_WEIXIN,
                                    isHaveWX);
                    System.out.println("有检测微信的安装情况-------------->" + isHaveWX);
                }
            }).start();
        } else {
            platform_circle = ShareSDK.getPlatform(this, WechatMoments.NAME);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE); // 微信朋友圈。
            // Moments uses the long title (type 1) and the first text (type 0).
            sp.setTitle(getSharTitle(1));  // 分享的标题
            sp.setText(getSharText(0));  // 分享的文本
            sp.setImageData(mBitmap);  // 分享的图片
            sp.setUrl(share_url);

            platform_circle.setPlatformActionListener(this); // 设置外部回调

            // 执行分享
            platform_circle.share(sp);
        }
    }

    private void share_WxFriend() {
        boolean isHaveWeixin = ConfigHelper.getInstance(this)
                .loadBooleanKey(ConfigHelper.CONFIG_KEY_IS_HAVE_WEIXIN, false);

        if (!isHaveWeixin) {// 如果没检测到微信的安装，点击分享时提示先安装微信
            Utils.showToast(this, "请先安装微信");
            isClick = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boolean isHaveWX = Utils.isHaveApp("com.tencent.mm",
                            getApplicationContext());
                    ConfigHelper
                            .getInstance(getApplicationContext())
                            .saveBooleanKey(
                                    ConfigHelper.CONFIG_KEY_IS_HAVE_WEIXIN,
                                    isHaveWX);
                    System.out.println("有检测微信的安装情况-------------->" + isHaveWX);
                }
            }).start();
        } else {
            platform_wxFriend = ShareSDK.getPlatform(this, Wechat.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE); // 微信朋友
            // The friend share swaps the pairing: short title (type 0) with the second text (type
            // 1).
            sp.setTitle(getSharTitle(0));
            sp.setText(getSharText(1));

            sp.setUrl(share_url);
            sp.setImageData(mBitmap);
            // The image path is cleared so that the bitmap passed as image data is the image sent.
            sp.setImagePath(null);

            platform_wxFriend.setPlatformActionListener(this); // 设置外部回调

            // 执行分享
            platform_wxFriend.share(sp);
        }
    }

    private void share_QQFriend() {
        // QQ has no install check like the WeChat shares; the share starts directly.
        platform_qqFriend = ShareSDK.getPlatform(this, QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE); // qq

        sp.setTitle(getSharTitle(0));
        sp.setText(getSharText(0));
        // QQ takes the link as the title URL rather than through setUrl.
        sp.setTitleUrl(share_url); // 标题的超链接
        String sd = Utils.getSDPath();
        // When no storage path is available the share goes out without an image.
        if (null != sd) {
            sp.setImagePath(sd
                    + "/car_273//image//logo_273.png");
        }

        platform_qqFriend.setPlatformActionListener(this); // 设置外部回调

        // 执行分享
        platform_qqFriend.share(sp);
    }

    @Override
    protected void onDestroy() {
        // 在退出分享Activity的时候释放SDK资源
        ShareSDK.stopSDK(getBaseContext());
        // SDK resources are released before the activity itself is torn down.
        super.onDestroy();
    }

    // 回调
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // A completed share is only logged; the user gets feedback only on error.
        System.out.println("plat.getName()--onComplete-->" + plat.getName() + "    :"
                + SinaWeibo.NAME);
        System.out.println("plat.getName()--onComplete->onComplete");
    }

    // 取消
    @Override
    public void onCancel(Platform plat, int action) {
        System.out.println("plat.getName()--onCancel->plat：" + plat + "--toString:"
                + plat.toString() + "--name:" + plat.getName());
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        System.out.println("plat.getName()--onError->plat：" + plat + "--Throwable"
                + t.getMessage());
        // The only callback that shows anything to the user is this failure toast.
        ToastUtils.showMessage(this, "分享失败");
    }

    /**
     * Type 0 and any unknown type give the default title; type 1 has no break and falls into
     * default, which just breaks, so it keeps the long title.
     */
    private String getSharTitle(int type) {
        String title = "273二手车";
        switch (type) {
            case 0:
                title = "273二手车";
                break;
            case 1:
                title = "我在用273二手车app。海量车源，千家门店。不挣差价，车况透明";

            default:
                break;
        }
        return title;
    }

    /**
     * Unknown types return an empty string; type 1 falls into default without changing the text.
     */
    private String getSharText(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = "我在用273二手车app。海量车源，千家门店。不赚差价，车况透明。";
                break;
            case 1:
                text = "不赚差价，车况透明，海量车源，千家门店，买车卖车一站式服务。";
            default:
                break;
        }
        return text;
    }

    //获取分享信息
    private void getNetData() {
        System.out.println("getNetData-->"+share_url+"--"+codeUrl);
        // With both values cached, the content shows at once while the refresh runs in the
        // background; otherwise only the loading panel is visible.
        if (share_url != null && codeUrl != null) {//如果url有值, 显示内容, 不显示加载
            rlLoad.setVisibility(View.GONE);
            rlFail.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
        } else {
            rlLoad.setVisibility(View.VISIBLE);
            rlFail.setVisibility(View.GONE);
            svContent.setVisibility(View.GONE);
        }
        // On success the fetched AppShare goes to initUi; on failure any error message is shown
        // first and initUi(null) falls back to the cached values.
        getAppTask = new GetAppShareTask(this,new GetAppShareTask.GetAppShareResultListener() {
            @Override
            public void showResult(boolean isSucc, String errorMsg,int errorCode, AppShare appShare) {
                System.out.println("showResult-->"+isSucc+"=========="+appShare);
                if (isSucc){
                    initUi(appShare);
                }else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showWhiteMessage(SharedAppActivity.this, errorMsg, Toast.LENGTH_LONG);
                    }
                    initUi(null);
                }
            }

            @Override
            public void onPreExecute() {}
        });
        // From Honeycomb on the task is put on the thread pool so it does not queue behind other
        // AsyncTasks on the default serial executor.
        if (Utils.hasHoneycomb()) {
            getAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getAppTask.execute();
        }
    }
    /**
     * Either stores and shows fresh data, shows cached data, or shows the retry panel when nothing
     * is available.
     */
    private void initUi(AppShare appShare) {
        if (appShare != null) {
            // The values are saved before the fields are updated so that the next launch can show
            // the content without waiting for the network.
            ConfigHelper.getInstance(this).saveKey(APP_SHARE_URL, appShare.getUrl());
            ConfigHelper.getInstance(this).saveKey(APP_SHARE_IMG, appShare.getImg());
            share_url = appShare.getUrl();
            codeUrl = appShare.getImg();
            System.out.println("share_url-->"+share_url+"=========="+codeUrl);
            mImageLoader.displayImage(codeUrl, ivCode, mOptions, null);
            rlLoad.setVisibility(View.GONE);
            rlFail.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
        } else {
            // Reached after a failed fetch; cached values from initData, or from an earlier
            // success, still count as content.
            if (share_url != null && codeUrl != null) {//如果没有网络或者获取数据失败, 用缓存的参数显示内容, 不显示加载
                rlLoad.setVisibility(View.GONE);
                rlFail.setVisibility(View.GONE);
                svContent.setVisibility(View.VISIBLE);
            } else {
                rlLoad.setVisibility(View.GONE);
                // Only this branch shows the failure panel, whose click starts getNetData again.
                rlFail.setVisibility(View.VISIBLE);
                svContent.setVisibility(View.GONE);
            }
        }
        System.out.println("getNetData--2>"+share_url+"--"+codeUrl);

    }
}
