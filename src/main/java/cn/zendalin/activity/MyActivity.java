/*
 * Builds the "my" tab screen: a header row for the signed-in user and a column of item rows, each
 * given the shared iListener and an integer tag from the EXAT constants. Row clicks come back
 * through iListener, which switches on the tag to start settings, login, user info, a phone call
 * or MyItemActivity. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * keeps the subscription badge and the header in step when the new-message or user-refresh actions
 * are sent. A time-limited banner is shown or hidden in onCreate and again on every onResume.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.MyItemLayout;
import cn.zendalin.widget.TitleLayout;

public class MyActivity extends TabFragmentActivity implements
        ViewPager.OnPageChangeListener {

    private TitleLayout mTitleLayout = null;
    private MyItemLayout mUserTitleLayout = null;
    private MyItemLayout mSubscriptionLayout = null;
    private MyItemLayout mAttentionLayout = null;
    private MyItemLayout mCollectionLayout = null;
    private MyItemLayout mBrowseLayout = null;
    private MyItemLayout mSettingLayout = null;
    private MyItemLayout mCallPhoneLayout = null;
    private boolean isLogined = false;

    public static final int LOGIN_ACTIVITY_CODE = 336;
    public static final int USER_INFO_ACTIVITY_CODE = 337;
    /**
     * Banner whose visibility initNewYearInfo sets from the current time; it keeps that state
     * until the next onCreate or onResume checks again.
     */
    private TextView tvNewYearInfo;

    /**
     * One receiver listens for two actions: BORADCAST_NAME, which this screen itself sends after a
     * subscription click, and the user-info refresh action. It is called once from onCreate and
     * undone in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BORADCAST_NAME);
        myIntentFilter.addAction("action_user_info_refresh");
        // 注册广播
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public static final String BORADCAST_NAME = "boradcast_new_car_messages_num";

    /**
     * Runs on the main thread for each matching broadcast. The new-message action re-reads the
     * stored count instead of taking it from the intent, so a sender must save the count before
     * broadcasting. The refresh action either clears the header (login_out true) or redraws it
     * from the serialized User in data_intent.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播
            String action = intent.getAction();
            if (action.equals(BORADCAST_NAME)) {
                // update subscribe count
                if (null != mSubscriptionLayout) {
                    // Example: a subscription click saves 0 and sends BORADCAST_NAME, so this sets
                    // the badge to 0.
                    mSubscriptionLayout.setCount(ConfigHelper.getInstance(
                            context).loadIntKey(
                            ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 0));
                }

            }
            if (action.equals("action_user_info_refresh")) {
                if (intent.getBooleanExtra("login_out", false)) {
                    mUserTitleLayout.reFreshUserInfoView(null);
                } else {
                    User user = (User) intent
                            .getSerializableExtra("data_intent");
                    mUserTitleLayout.reFreshUserInfoView(user);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Loads the stored user into GlobalInfo before any row is built, because the header and
        // attention clicks read GlobalInfo.getCurrentUser to choose between login and the user's
        // own screens.
        GlobalInfo.initCurrentUser(CarDatabaseHelper.getUser(null));
        initTitleView();
        initUserView();
        initView();
        // Registered last, after the rows exist, so onReceive can update mSubscriptionLayout and
        // mUserTitleLayout.
        registerBoradcastReceiver();
    }

    /**
     * Tags handed to each row and returned to iListener.onResult. The switch there matches the
     * literals 0, 5 and 6 for the header, settings and phone rows, so those values must stay as
     * they are; tags 1 to 4 go through the default branch.
     */
    public static int EXAT_USER_TITLE = 0;
    public static int EXAT_SUBSCRIPT = 1;
    public static int EXAT_ATTENTION = 2;
    public static int EXAT_COLLECTION = 3;
    public static int EXAT_BROWSE = 4;
    public static int EXAT_SETTING = 5;
    public static int EXAT_CALL_PHONE = 6;

    /**
     * Shared click handler for every row; the tag is the Integer given when the row was set up,
     * and the returned Object is always null.
     */
    private MyItemLayout.IResultListener iListener = new MyItemLayout.IResultListener() {
        @Override
        public Object onResult(Object tag) {
            int clickItem = (Integer) tag;
            switch (clickItem) {
                case 5://设置
                    Analysis.onEvent(MyActivity.this, "MySettingClick");
                    Log.i("Analysis", "友盟统计： 我的-设置入口点击（进入设置界面）");
                    Intent intent5 = new Intent(MyActivity.this,
                            SettingsActivity.class);
                    MyActivity.this.startActivity(intent5);
                    break;
                // The header row opens login when nobody is signed in, and the user's info, whose
                // result comes back as USER_INFO_ACTIVITY_CODE, when someone is.
                case 0:
                    User userTemp = GlobalInfo.getCurrentUser();
                    if (userTemp == null) {
                        Analysis.onEvent(MyActivity.this, "MyLoginClick");
                        Intent intent = new Intent(MyActivity.this,
                                LoginFastActivity.class);
                        MyActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyActivity.this, UserInfoActivity.class);
                        intent.putExtra(UserInfoActivity.INTENT_DATA, userTemp);
                        MyActivity.this.startActivityForResult(intent, USER_INFO_ACTIVITY_CODE);
                    }
                    break;
                case 6://拨打客服电话
                    Utils.callPhone2("4001234567", MyActivity.this);
                    break;
                default:
                    // Handles tags 1 to 4: each logs its own event, then all but attention go on
                    // to open MyItemActivity with the tag as extra_index, so tag 3 opens it with
                    // index 3.
                    if (clickItem > 0 && clickItem < EXAT_SETTING) {
                        if (clickItem == EXAT_SUBSCRIPT) {
                            Analysis.onEvent(MyActivity.this, "MySubscriptionClick");
                            Log.i("Analysis", "友盟统计：我的-订阅入口点击次数");
                            // Clearing the stored count and broadcasting BORADCAST_NAME makes this
                            // screen's receiver reset the badge to 0.
                            ConfigHelper.getInstance(MyActivity.this).saveIntKey(
                                    ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 0);
                            Intent borast_intent = new Intent(BORADCAST_NAME);
                            sendBroadcast(borast_intent);
                        } else if (clickItem == EXAT_ATTENTION) {// 收藏
                            Analysis.onEvent(MyActivity.this, "MyAttentionClick");
                            Log.i("Analysis", "友盟统计：我的-收藏入口点击次数 ");
                            User user = GlobalInfo.getCurrentUser();
                            if (user != null) {
                                Intent intent = new Intent(MyActivity.this,
                                        CollectActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MyActivity.this,
                                        LoginFastActivity.class);
                                startActivity(intent);
                            }
                            // Leaves the switch early so attention never reaches the
                            // MyItemActivity launch below, whether it opened the collection list
                            // or login.
                            break;
                        } else if (clickItem == EXAT_COLLECTION) {
                            Analysis.onEvent(MyActivity.this, "MyCollectionClick");
                            Log.i("Analysis", "友盟统计：我的-联系入口点击次数 ");

                        } else if (clickItem == EXAT_BROWSE) {
                            Analysis.onEvent(MyActivity.this, "MyBrowseClick");
                            Log.i("Analysis", "友盟统计：我的-浏览记录入口点击次数 ");

                        }
                        Intent intent1 = new Intent(MyActivity.this,
                                MyItemActivity.class);
                        intent1.putExtra("extra_index", clickItem);
                        MyActivity.this.startActivity(intent1);
                    }
                    break;
            }
            return null;
        }
    };

    private void initTitleView() {
        mTitleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleLayout.setTitle(getString(R.string.tab_my));
    }

    /**
     * The header row gets the tag EXAT_USER_TITLE, which is 0, so its clicks reach case 0 in
     * iListener.
     */
    private void initUserView() {
        mUserTitleLayout = (MyItemLayout) findViewById(R.id.my_user_title);
        mUserTitleLayout.setiResultListener(iListener);
        mUserTitleLayout.setUserDataItemClickListener(
                R.drawable.ic_upgrade_tip, CarDatabaseHelper.getUser(""),
                EXAT_USER_TITLE);
    }

    /**
     * Wires each item row with an icon, text and its EXAT tag. The subscription row also shows the
     * stored new-message count, default 0, until a broadcast updates it. The banner is checked
     * last, once tvNewYearInfo has been found.
     */
    private void initView() {
        mSubscriptionLayout = (MyItemLayout) findViewById(R.id.my_subscription_item);
        mSubscriptionLayout.setiResultListener(iListener);
        mSubscriptionLayout.setOtherItemClickListener(R.drawable.my_subscription,
                getString(R.string.subscribe),
                getString(R.string.my_subscription_prompt), EXAT_SUBSCRIPT);
        mSubscriptionLayout.setCount(ConfigHelper.getInstance(this)
                .loadIntKey(ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 0));

        mAttentionLayout = (MyItemLayout) findViewById(R.id.my_attention_item);
        mAttentionLayout.setiResultListener(iListener);
        mAttentionLayout.setOtherItemClickListener(R.drawable.my_attention,
                getString(R.string.attention), EXAT_ATTENTION);
        mCollectionLayout = (MyItemLayout) findViewById(R.id.my_collection_item);
        mCollectionLayout.setiResultListener(iListener);
        mCollectionLayout.setOtherItemClickListener(R.drawable.my_collecttion,
                getString(R.string.contact_record), EXAT_COLLECTION);
        mBrowseLayout = (MyItemLayout) findViewById(R.id.my_browse_item);
        mBrowseLayout.setiResultListener(iListener);
        mBrowseLayout.setOtherItemClickListener(R.drawable.my_browse,
                getString(R.string.browse), EXAT_BROWSE);

        mSettingLayout = (MyItemLayout) findViewById(R.id.my_setting_item);
        mSettingLayout.setiResultListener(iListener);
        mSettingLayout.setOtherItemClickListener(R.drawable.my_setting,
                getString(R.string.settings_title), EXAT_SETTING);

        mCallPhoneLayout = (MyItemLayout) findViewById(R.id.my_call_phone_item);
        mCallPhoneLayout.setiResultListener(iListener);
        mCallPhoneLayout.setOtherItemClickListener(R.drawable.my_call_phone,
                getString(R.string.call_us),
                getString(R.string.call_us_phone), EXAT_CALL_PHONE);
        tvNewYearInfo = (TextView) findViewById(R.id.tv_new_year_info);
        initNewYearInfo();
    }

    /**
     * Shows the banner only while the current time is strictly between the two bounds parsed by
     * Utils.date2TimeLong; at either bound or outside them it is GONE. The bounds are fixed
     * strings, so outside that span the banner is always hidden.
     */
    private void initNewYearInfo() {
        long time = System.currentTimeMillis();
        long startTime = Utils.date2TimeLong("2017-01-26", "yyyy-MM-dd");
        long endTime = Utils.date2TimeLong("2017-02-03", "yyyy-MM-dd");
        System.out.println("春节时间区间-->" + startTime + "--" + endTime + "###" + time);
        if (time > startTime && time < endTime) {
            tvNewYearInfo.setVisibility(View.VISIBLE);
        } else {
            tvNewYearInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The ViewPager callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Acts only on RESULT_OK from the user-info screen. The header is redrawn from the returned
     * User only when isChange is true, so a screen closed without edits leaves it as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case USER_INFO_ACTIVITY_CODE:
                    User user_intent = (User) data
                            .getSerializableExtra("data");
                    boolean isChange = Boolean.valueOf(data.getBooleanExtra(
                            "isChange", false));
                    if (isChange) {
                        mUserTitleLayout.reFreshUserInfoView(user_intent);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {//页面跳转过来，刷新春节信息的逻辑
        super.onResume();
        initNewYearInfo();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver is not left registered after the
        // activity is gone.
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // 注销广播
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
