/*
 * Shows a splash image, then either enters MainActivity or reveals the login buttons. Without
 * EXTRA_HIDE_ANIM it starts an auto-login request and a two-second timer together; the handler
 * message and the AutoLoginEvent each set their own flag, and whichever arrives second decides.
 * With EXTRA_HIDE_ANIM set, both are skipped and the login button shows at once. A successful
 * WeChat or test login arrives as a LoginEvent and enters the home page.
 */
package com.qn.gpcloud.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qn.gpcloud.R;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.AutoLoginEvent;
import com.qn.gpcloud.utils.event.LoginEvent;
import com.qn.gpcloud.utils.greendao.GreenDaoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    private static final int STAY_TIME = 2000;
    private static final int START_IMAGE_RES_ID = R.drawable.start;
    public static final String EXTRA_HIDE_ANIM = "extra_hide_anim";
    // 开屏停留结束，显示登录按钮
    private static final int MSG_SHOW_LOGIN_BTN = 4131;

    /**
     * Both must be true before the screen leaves the splash; each completion handler checks the
     * other's flag.
     */
    private boolean isStartFinish = false;
    private boolean isAutoLoginFinish = false;
    /**
     * Overwritten from the intent in initData, where it defaults to false.
     */
    private boolean hideAnim = true;

    private SimpleDraweeView mStartSdv;
    private LinearLayout mLoginLL;
    private LinearLayout mTestLoginLL;

    // 渐变动画
    private Animation mAlphaAnim;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The splash timer may end after the screen was left with back.
            if (msg.what == MSG_SHOW_LOGIN_BTN && !isFinishing()) {
                isStartFinish = true;
                // 如果已经自动登录完成
                if (isAutoLoginFinish) {
                    // 如果已经登陆，直接进入首页
                    if (UserManager.getInstance().isLogin()) {
                        enterHomePage();
                    } else {
                        mLoginLL.startAnimation(mAlphaAnim);
                        showTestLoginBtn();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreateView() {
        // Fullscreen is set before the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void initView() {
        mStartSdv = (SimpleDraweeView) findViewById(R.id.sdv_start);
        mLoginLL = (LinearLayout) findViewById(R.id.ll_login);
        mTestLoginLL = (LinearLayout) findViewById(R.id.ll_test_login);

        mLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login result comes back as a LoginEvent, which dismisses this progress
                // dialog.
                if (CommonUtils.isAppExist("com.tencent.mm")) {
                    ProgressDialogUtils.getInstance().showProgressDialogMessage(StartActivity.this, "如加载过慢请重新登录一次");
                    WxManager.getInstance().reqWxLogin();
                } else {
                    ToastUtils.toast("当前手机未安装微信");
                }
            }
        });

        mTestLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtils.getInstance().showProgressDialogMessage(StartActivity.this);
                UserManager.getInstance().reqTestLogin();
            }
        });

        // 加载本地图片
        mStartSdv.setImageURI("res://com.qn.gpcloud/" + START_IMAGE_RES_ID);
    }

    @Override
    protected void initData() {
        GreenDaoManager.getInstance();

        // Skips the splash delay and auto-login, e.g. when returning here to log in again.
        hideAnim = getIntent().getBooleanExtra(EXTRA_HIDE_ANIM, false);
        if (hideAnim) {
            mLoginLL.setVisibility(View.VISIBLE);
            showTestLoginBtn();
        } else {
            // Auto-login may already finish during the timer, in which case the handler acts when
            // the timer ends.
            reqAutoLogin();
            initLoginBtnAlphaAnim();

            // 两秒后发送消息告知动画已执行完成
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt skips the message, so isStartFinish stays false and the
                        // login button never appears.
                        Thread.sleep(STAY_TIME);
                        mHandler.sendEmptyMessage(MSG_SHOW_LOGIN_BTN);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    // 进入主页
    private void enterHomePage() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        // Passed on so MainActivity.initBundle can open a news item or the message tab.
        if (getIntent().getBundleExtra("launchBundle") != null) {
            intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
        }
        startActivity(intent);
        finish();
    }

    private void initLoginBtnAlphaAnim() {
        mAlphaAnim = AnimationUtils.loadAnimation(this, R.anim.gradually);
        // Keeps the faded-in end state instead of reverting after the animation.
        mAlphaAnim.setFillAfter(true);
        mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLoginLL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // 自动登录
    private void reqAutoLogin() {
        String loginSession = SharedPreferencesUtils.getInstance().getFromLocal("login_session");
        int userId = SharedPreferencesUtils.getInstance().getIntFromLocal("user_pk_id", -1);
        // 不是第一次登陆，且上次未退出
        if (!TextUtils.isEmpty(loginSession) && userId != -1) {
            UserManager.getInstance().reqAutoLogin();
        } else {
            isAutoLoginFinish = true;
        }
    }

    private void showTestLoginBtn() {
        // The test login button appears only when WeChat is not installed.
        boolean weixinExist = CommonUtils.isAppExist("com.tencent.mm");
        if (!weixinExist) {
            mTestLoginLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Dismissed on every result; a failed login leaves the buttons in place for another try.
        ProgressDialogUtils.getInstance().dissmissProgressDialog();
        // 登陆成功则进入首页
        if (event.isSuccess) {
            enterHomePage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginEvent event) {
        // E.g. if the reply comes at 1.5 s, only the flag is set and the handler decides at 2 s;
        // at 3 s this method decides.
        isAutoLoginFinish = true;
        // 保证自动登陆请求完成的时候开屏动画已经结束
        if (isStartFinish) {
            if (event.isSuccess) {
                enterHomePage();
            } else {
                mLoginLL.startAnimation(mAlphaAnim);
                showTestLoginBtn();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
