/*
 * Splash advertisement screen: it reads the login state and a rotating boot-ad index from
 * preferences, then parses the intent to choose the next screen and decode the ad list from JSON.
 * It then either shows the ads in a looping pager or moves straight on. A five-second skip
 * countdown, ad clicks and the skip button all end in jumpToTarget, and the isJumping flag lets
 * that method start a screen only once. The autoJumpEnabled flag is shared: clearing it stops the
 * countdown from jumping and makes onResume jump instead. parseIntent must run before the pager is
 * filled, because it sets adData and targetActivity and may trim the list to a single item.
 */
package com.prisavan.loginandregister;

import adapter.AdsPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpHelper;
import com.prisavan.utils.OnViewClickListener;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_teacher.BuildConfig;
import com.prisavan_teacher.R;
import com.google.gson.Gson;

import converter.BannerConverter;

import java.util.Calendar;

/**
 * 启动广告页面
 */

public class AdvertisementOneActivity extends BaseActivity {

    /**
     * Assigned from activityContext in onCreate and passed to reportAdEvent.
     */
    private Context context;
    /**
     * Opened with a null name and read for login_state, CurBootAdPosition and App_category.
     */
    private PrefsStore prefsStore;
    /**
     * 获取到的是否是登陆状态
     */
    private boolean isLoggedIn;
    /**
     * Taken in initView so that parseIntent can save the advanced boot-ad position through it.
     */
    private PrefsStore.PrefsEditor prefsEditor;
    /**
     * 当前启动图位置
     */
    private int bootAdPosition;
    /**
     * 刷新UI
     */
    private final int REFRESH_UI = 1001;

    /**
     * 广告跳转的Activity
     */
    private Activity targetActivity;
    /**
     * 默认科目
     */
    private HomeSelectCourse selectedCourse;

    /**
     * 广告的控件
     */
    private View defaultAd;
    /**
     * Shown in place of defaultAd when showAdByChannel returns true.
     */
    private View fireControlAd;
    /**
     * Shows the countdown text and runs jumpClickListener when tapped.
     */
    private TextView jumpButton;
    private TextView titleView;
    private TextView contentView;

    /**
     * 适配器
     */
    private RootAdsViewPager adsPager;
    /**
     * Holds adData's list; pager positions are reduced modulo the list size to find the matching
     * ad.
     */
    private AdsPagerAdapter adsPagerAdapter;
    /**
     * Gets one dot per ad when there are two or more ads, and is hidden in the single rotating-ad
     * case.
     */
    private LinearLayout indicatorLayout;
    /**
     * 是否正在触摸
     */
    private boolean userTouching = false;

    /**
     * 页面展示的时间计时
     */
    private int countdown = 5;

    /**
     * 是否自动跳转
     */
    private boolean autoJumpEnabled = true;
    /**
     * 是否正在跳转
     */
    private boolean isJumping  = false;

    /**
     * 轮播图数据
     */
    private ADMData adData = null;

    /**
     * Runs scrollRunnable on the main looper; posting starts on window attach and stops on detach.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 科目id
     */
    private String courseId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_advertisement);
        context = this.activityContext;
        initView();
    }

    /**
     *
     *初始化视图
     */
    private void initView() {
        prefsStore = new PrefsStore(activityContext, null, Context.MODE_PRIVATE);
        isLoggedIn = prefsStore.getBoolean("login_state", false);
        bootAdPosition = prefsStore.getInt("CurBootAdPosition", 0);
        // The editor is obtained before parseIntent runs, because parseIntent writes through it.
        prefsEditor = prefsStore.edit();

        //适配器
        adsPagerAdapter = new AdsPagerAdapter();

        //指示器容器
        indicatorLayout = findViewById(R.id.root_ad_pager_indicator);

        // The pager must be found before parseIntent, which may call setNoScroll on it and hide
        // the indicator layout.
        adsPager = findViewById(R.id.root_ad_pager);

        // Fills adData, targetActivity, selectedCourse and courseId; every step below depends on
        // these.
        parseIntent();


        // The pager is filled only when App.showBootAd is set and the list is non-empty; otherwise
        // the code jumps on, but initView still finishes wiring the views.
        if (App.showBootAd) {
            if (!(adData == null || adData.getList().size() <= 0)) {
                // Set only after confirming that at least one ad will be displayed.
                App.bootAdShown = true;
                //初始化ads
                adsPager.setAdapter(adsPagerAdapter);
                adsPagerAdapter.setData(adData.getList());
                //添加指示器
                addIndicatorDots();

                // Starting mid-range lets the user swipe both ways. With 3 ads the loop starts at
                // Integer.MAX_VALUE / 2 = 1073741823, which is divisible by 3, so it stops at once
                // on item 0. With 2 ads it stops at 1073741822.
                if (adData != null && adData.getList().size() > 1) {
                    // 设置一个较大的初始位置，且为数据长度的整数倍，便于循环滑动
                    for (int i = Integer.MAX_VALUE / 2; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            adsPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    // The list holds exactly one ad here, because the empty case was excluded
                    // above.
                    adsPager.setCurrentItem(0);
                }
            } else {
                jumpToTarget();
            }
        } else {
            jumpToTarget();
        }

        //监听页面点击事件
        adsPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnAdsItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //广告点击后按链接类型跳转
                int adIndex = position % adData.getList().size();
                // Stops the countdown from jumping, so the splash leaves only through the code
                // below or through onResume after the ad's target page returns.
                autoJumpEnabled = false;
                // A click from a user who is not logged in skips the report and the ad target, and
                // just moves on.
                if (isLoggedIn) {
                    if (adData != null && adData.getList().size() > 0) {
                        ADMData.ListBean advertisementData = adData.getList().get(adIndex);
                        if (advertisementData != null) {
                            // Reports event code "2" with the ad's id and this class's simple
                            // name.
                            MainActivity.reportAdEvent(advertisementData.getId(), "2", "", context, AdvertisementOneActivity.this.getClass().getSimpleName());
                            ViewPagerBanner bannerData = BannerConverter.fromAd(advertisementData);
                            JumpParam jumpParam = new JumpParam(bannerData);
                            // JumpHelper.jump is called from a new thread, using the jumpParam
                            // built above.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpHelper.getInstance().jump(activityContext, jumpParam);
                                }
                            }).start();
                            // A page id of "16" makes the splash move on at once instead of
                            // waiting for onResume.
                            if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                                jumpToTarget();
                            }
                        }
                    }
                } else {
                    jumpToTarget();
                }
            }
        });
        // The touch state is read by scrollRunnable, which stops auto-scrolling while a finger is
        // down.
        adsPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnAdsTouchListener() {
            @Override
            public void onTouched(boolean touched) {
                userTouching = touched;
            }
        });

        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the position to the dot index and falls back to 0 for an empty list.
                int pageIndex = adData.getList().size() != 0 ? position % adData.getList().size() : 0;
                selectIndicator(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        defaultAd = findViewById(R.id.default_ad);
        fireControlAd = findViewById(R.id.bkw_firecontrol_ad);
        jumpButton = findViewById(R.id.id_jump);
        jumpButton.setOnClickListener(jumpClickListener);
        titleView = findViewById(R.id.id_tv_title);
        contentView = findViewById(R.id.id_tv_content);
        updateJumpText();
        // Exactly one of the two ad views is visible; showAdByChannel also fills the title and
        // content text when it returns true.
        if (showAdByChannel()) {
            defaultAd.setVisibility(View.GONE);
            fireControlAd.setVisibility(View.VISIBLE);
        } else {
            fireControlAd.setVisibility(View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据渠道展示不同的广告内容
     *
     * @return 是否展示渠道定制的广告
     */
    private boolean showAdByChannel() {
        // The listed application ids get the custom title and content text and return true; any
        // other id returns false and leaves the text views unchanged.
        switch (BuildConfig.APPLICATION_ID) {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":

                // The content is the current calendar year followed by the advertisement_content
                // string.
                String adContent = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                String adTitle = getResources().getString(R.string.advertisement_title);
                titleView.setText(adTitle);
                contentView.setText(adContent);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the flag is still true, so the countdown keeps running. After an ad
        // click it is false, so returning here moves on; isJumping stops any repeat.
        if (!autoJumpEnabled) {
            jumpToTarget();
        }
    }

    /**
     * 解析传递的参数
     */
    private void parseIntent() {

        //获取传递值
        Intent intent = getIntent();
        if (intent != null) {
            String actValue = intent.getStringExtra("act");
            // The "act" extra selects the destination. An instance is created only so that
            // jumpToTarget can take its class.
            switch (actValue) {
                case "main":
                    targetActivity = new MainActivity();
                    // The course JSON is decoded here and serialized again by jumpToTarget to
                    // forward it to the next screen.
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        String homeSelectCourseStr = intent.getStringExtra("homeSelectCourse");
                        selectedCourse = new Gson().fromJson(homeSelectCourseStr, HomeSelectCourse.class);
                    }
                    break;
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
                case "selectExamin":
                    // The application id decides which of the two exam-selection screens is used.
                    if ("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)) {
                        targetActivity = new SelectExaminTwoActivity();
                    } else {
                        targetActivity = new SelectExaminActivity();
                    }
                    break;

                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                default:
                    break;
            }
        }

        //判断获取到的广告数据是否为null,以及进行次数取余操作
        if (intent != null) {

            // Decodes the "banner" extra into the ad data used by the pager, the click handler and
            // the skip handler.
            adData = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);

            if (!(adData == null || adData.getList().size() == 0)) {
                // Once MainActivity.hasLaunched is set, each launch shows one ad, rotating through
                // the list. For example, with 3 ads and a saved position of 3, the position resets
                // to 0, the first ad is shown and 1 is saved.
                if (MainActivity.hasLaunched) {
                    //满足启动条件,判断是否有数据
                    if (adData.getList() != null && adData.getList().size() > 0) {

                        //判断循环次数,和数据长度进行比较,超过数据长度,则将次数置为0
                        if (bootAdPosition > adData.getList().size() - 1) {
                            bootAdPosition = 0;
                        }

                        //根据次数来进行adData的数据赋值操作
                        ADMData.ListBean adItem = adData.getList().get(bootAdPosition);

                        //赋值list
                        adData.getList().clear();
                        // The list is changed in place, so the adapter and the dot builder later
                        // see only this one item.
                        adData.getList().add(adItem);

                        //次数+1
                        bootAdPosition = bootAdPosition + 1;
                        prefsEditor.putInt("CurBootAdPosition", bootAdPosition);
                        // apply writes the new position without blocking the UI thread.
                        prefsEditor.apply();

                        //隐藏指示点
                        indicatorLayout.setVisibility(View.GONE);

                        if (adData.getList().size() == 1) {
                            // With a single ad, swiping is turned off.
                            adsPager.setNoScroll(true);
                        }
                    }
                }
            } else {
                // A missing or empty ad list sends the user straight on.
                jumpToTarget();
            }

        }

        // Per-user preferences keyed by uid; a saved default_course takes priority over the first
        // course in App_category.
        String defaultCourseJson = new PrefsStore(activityContext, "user_" + App.getUser(activityContext).getUid(), Context.MODE_PRIVATE)
                .getString("default_course", "");

        String categoryStr = prefsStore.getString("App_category", null);
        HomeSelectCourse category = null;
        if (!TextUtils.isEmpty(categoryStr)) {
            category = new Gson().fromJson(categoryStr, HomeSelectCourse.class);
        }
        if (!TextUtils.isEmpty(defaultCourseJson)) {
            courseId = new Gson().fromJson(defaultCourseJson, HomeSelectCourse.CourseListBean.class).getId();
        } else if (category != null && category.getCourseList() != null && category.getCourseList().size() > 0) {
            courseId = category.getCourseList().get(0).getId();
        }
    }

    /**
     * 跳转到目标页面，如有选中的科目则一并传递
     */
    private void jumpToTarget() {

        // Several paths call this method (countdown, ad click, skip, onResume, no-ad cases), so
        // later calls return here.
        if(isJumping){
            return;
        }
        Intent mainIntent = new Intent(this, targetActivity.getClass());

        if (selectedCourse != null) {
            String homeSelectCourseStr = new Gson().toJson(selectedCourse);

            mainIntent.putExtra("homeSelectCourse", homeSelectCourseStr);
        }
        // The flag is set before startActivity, so any call made while the screen is closing
        // returns early.
        isJumping = true;
        startActivity(mainIntent);
        // finish takes the splash off the back stack.
        finish();
    }


    // ======================================================================
    // 点击事件
    private OnViewClickListener jumpClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.id_jump) {
                // 跳过
                MainActivity.reportAdEvent(adData.getList().get(adsPager.getCurrentItem() % adData.getList().size()).getId(), "3", "", context, AdvertisementOneActivity.this.getClass().getSimpleName());
                autoJumpEnabled = false;
                jumpToTarget();
            }
        }
    };

    /**
     * 倒计时时间
     */
    private void updateJumpText() {
        // Displays, for example, 跳过5s, then schedules the next tick one second later.
        String delayTime = "跳过" + countdown + "s";
        jumpButton.setText(delayTime);
        // The handler is nulled in onDestroy, so no further ticks are scheduled after destruction.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(REFRESH_UI, 1000L);
        }
    }

    /**
     * 倒计时回调
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_UI) {
                // Starting from 5, the ticks show 4, 3, 2 and 1 one second apart; the tick that
                // finds 1 jumps if autoJumpEnabled is still set, about five seconds in.
                if (countdown == 1) {
                    if (autoJumpEnabled) {
                        jumpToTarget();
                    }
                } else {
                    countdown--;
                    updateJumpText();
                }
            }
            // Returning false lets the Handler's own handleMessage also receive the message.
            return false;
        }
    });


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽掉后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on the splash until a jump happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Pending ticks are removed so that none fires into the destroyed activity.
            countdownHandler.removeMessages(REFRESH_UI);
            countdownHandler = null;
        }
    }

    /**
     * 根据当前页更新指示点
     *
     * @param curPosition 当前页序号
     */
    private void selectIndicator(int curPosition) {
        // Only the dot whose index equals curPosition gets the selected drawable; every other dot
        // is reset to normal.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View view = indicatorLayout.getChildAt(i);
            if (i == curPosition) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    /**
     * 创建指示器
     */
    private void addIndicatorDots() {
        // Dots are created only for two or more ads, one per ad, so their indices match pageIndex.
        if (!(adData == null || adData.getList().size() <= 1)) {
            for (int i = 0; i < adData.getList().size(); i++) {
                //将dots添加到指示器布局中
                View dotView = new View(this);
                dotView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                // Each dot is 20 by 20 pixels, with 10-pixel left and right margins.
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(20, 20);
                layoutParam.setMargins(10, 0, 10, 0);
                dotView.setLayoutParams(layoutParam);
                indicatorLayout.addView(dotView);
            }
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run advances one page and reposts itself after two seconds, but only while
            // there is no touch and there is more than one ad.
            if (!userTouching && adData.getList().size() > 1) {
                int nextItem = adsPager.getCurrentItem() + 1;
                adsPager.setCurrentItem(nextItem, true);
                mainHandler.postDelayed(this, 2000); // 2秒后执行
            }
        }
    };


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRunnable == null || mainHandler == null) return;
        // Starts auto-scrolling once the window is attached.
        mainHandler.post(scrollRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable == null || mainHandler == null) return;
        // Stops pending scroll steps when the window detaches.
        mainHandler.removeCallbacks(scrollRunnable);
    }
}
