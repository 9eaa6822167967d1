/*
 * Runs the personal-center screen. It shows the user's nickname, avatar, register date and app
 * version, all read from UserManager, and sends each tapped row to a web page, another activity, a
 * share popup, a logout dialog or an update check. Red dots on the upgrade-record and ring rows
 * come from two SharedPreferences keys. Tapping either row writes its key and posts an EventBus
 * event, which this fragment receives and answers by running initRedDot again. Login and logout
 * results arrive as LoginEvent and LogoutEvent on the main thread. initData reads the view fields
 * that initView fills, so initView must run first.
 */
package com.qn.gpcloud.main.personal;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseFragment;
import com.qn.gpcloud.main.StartActivity;
import com.qn.gpcloud.manager.UpdateManager;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.manager.WxManager;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.Constant;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.SharedPreferencesUtils;
import com.qn.gpcloud.utils.ToastUtils;
import com.qn.gpcloud.utils.event.LoginEvent;
import com.qn.gpcloud.utils.event.LogoutEvent;
import com.qn.gpcloud.utils.event.UpdateRingClickEvent;
import com.qn.gpcloud.utils.event.UpgradeRecordClickEvent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One listener serves every row wired in initView, and onClick picks the action by view id.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, before any view exists. It is used for intents, dialogs, preferences and
     * version lookups.
     */
    private Context mContext;
    private TextView mNicknameTV;
    private SimpleDraweeView mAvatarSdv;
    private TextView mLogoutTV;
    private TextView mVersionTV;
    private RelativeLayout mWxRL;
    private TextView mRegisterDateTV;
    private LinearLayout mGuideLL;
    private LinearLayout mHelpCenterLL;
    private LinearLayout mServiceListLL;
    private LinearLayout mOrderListLL;
    private RelativeLayout mVersionRL;
    private ImageView mShareIV;
    private RelativeLayout mRecommendRL;
    private RelativeLayout mUpgradeRecordRL;
    private RelativeLayout mUpdateRingRL;
    private RelativeLayout mGuideVideoRL;
    private RelativeLayout mCustomerServiceRL;
    private ImageView mUpgradeRecordDotIV;
    private ImageView mUpdateRingDotIV;
    /**
     * Built on the first share tap and reused after that. Its dismiss listener returns the window
     * to full opacity.
     */
    private PopupWindow mSharePopupWindow;
    /**
     * Anchor view that the share popup is shown against, at the bottom of the screen.
     */
    private LinearLayout mParentLL;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is becoming visible again after hide/show, so user info is reloaded to pick
        // up changes made while it was hidden. The red dots are refreshed by the click events
        // instead.
        if(!hidden) {
            initUserInfo();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Paired with the unregister call in onDestroy. From this point on, events can reach the
        // subscriber methods below.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_personal, null);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mNicknameTV = (TextView) rootView.findViewById(R.id.tv_nickname);
        mAvatarSdv = (SimpleDraweeView) rootView.findViewById(R.id.sdv_avatar);
        mLogoutTV = (TextView) rootView.findViewById(R.id.tv_logout);
        mVersionTV = (TextView) rootView.findViewById(R.id.tv_version);
        mRegisterDateTV = (TextView) rootView.findViewById(R.id.tv_register_date);
        mWxRL = (RelativeLayout) rootView.findViewById(R.id.rl_wx);
        mGuideLL = (LinearLayout) rootView.findViewById(R.id.ll_guide);
        mHelpCenterLL = (LinearLayout) rootView.findViewById(R.id.ll_help_center);
        mServiceListLL = (LinearLayout) rootView.findViewById(R.id.ll_service_list);
        mOrderListLL = (LinearLayout) rootView.findViewById(R.id.ll_order_list);
        mVersionRL = (RelativeLayout) rootView.findViewById(R.id.rl_version);
        mShareIV = (ImageView) rootView.findViewById(R.id.iv_share);
        mRecommendRL = (RelativeLayout) rootView.findViewById(R.id.rl_recommend);
        mUpgradeRecordRL = (RelativeLayout) rootView.findViewById(R.id.rl_upgrade_record);
        mGuideVideoRL = (RelativeLayout) rootView.findViewById(R.id.rl_guide_video);
        mUpgradeRecordDotIV = (ImageView) rootView.findViewById(R.id.iv_upgrade_record_dot);
        mUpdateRingDotIV = (ImageView) rootView.findViewById(R.id.iv_update_ring_dot);
        mParentLL = (LinearLayout) rootView.findViewById(R.id.ll_parent);
        mCustomerServiceRL = (RelativeLayout) rootView.findViewById(R.id.rl_customer_service);
        mUpdateRingRL = (RelativeLayout) rootView.findViewById(R.id.rl_update_ring);
        // Every listener points to this fragment. A view that is not wired here never reaches
        // onClick.
        mLogoutTV.setOnClickListener(this);
        mWxRL.setOnClickListener(this);
        mGuideLL.setOnClickListener(this);
        mHelpCenterLL.setOnClickListener(this);
        mServiceListLL.setOnClickListener(this);
        mOrderListLL.setOnClickListener(this);
        mVersionRL.setOnClickListener(this);
        mShareIV.setOnClickListener(this);
        mRecommendRL.setOnClickListener(this);
        mGuideVideoRL.setOnClickListener(this);
        mUpgradeRecordRL.setOnClickListener(this);
        mCustomerServiceRL.setOnClickListener(this);
        mUpdateRingRL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // User info is loaded first, then the red dots are set from stored preferences.
        initUserInfo();
        initRedDot();
    }

    private void initUserInfo() {
        mNicknameTV.setText(UserManager.getInstance().getNickname());
        mAvatarSdv.setImageURI(UserManager.getInstance().getAvatarUrl());
        Body.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // If UserInfo is null, the register date view keeps whatever text it already had.
        if(userInfo != null) {
            mRegisterDateTV.setText("注册时间：" + CommonUtils.formatTime(userInfo.getRegisterTime(), "yyyy/MM/dd"));


        }
        // Fills the version string's format arguments with the version name first and the version
        // code second.
        mVersionTV.setText(String.format(getString(R.string.version), CommonUtils.getAppVersionName(mContext), CommonUtils.getAppVersionCode(mContext)));
    }

    /**
     * The upgrade-record dot shows whenever the stored "curr_version" differs from the running
     * version, and also when nothing has been stored yet. onUpgradeRecordClick stores the running
     * version, which hides the dot. The ring dot shows until the ring row is first tapped.
     */
    private void initRedDot() {
        String localVersion = SharedPreferencesUtils.getInstance().getFromLocal("curr_version");
        // This is the same helper that onUpgradeRecordClick uses when it stores the version, so
        // both sides compare values in the same format.
        String currVersion = CommonUtils.getVersion(mContext);
        if(currVersion.equals(localVersion)) {
            mUpgradeRecordDotIV.setVisibility(View.GONE);
        } else {
            mUpgradeRecordDotIV.setVisibility(View.VISIBLE);
        }
        // The key defaults to false, so the ring dot shows until the ring row has been tapped
        // once.
        boolean clickedUpdateRing = SharedPreferencesUtils.getInstance().getBooleanFromLocal("clicked_update_ring_dot", false);
        mUpdateRingDotIV.setVisibility(clickedUpdateRing ? View.GONE : View.VISIBLE);
    }


    private void initSharePopupWindow() {
        final String url = Constant.SHARE_URL;
        // The title is built once, when the popup is first created. Because the popup is reused,
        // every later share uses this same title.
        final String title = "@" + UserManager.getInstance().getNickname() + " 推荐一款炒股智能提醒神器-股票云盯盘";
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the popup runs the dismiss listener, which restores the window's
                // alpha.
                mSharePopupWindow.dismiss();
            }
        });
        // The timeline and session handlers differ only in the scene constant passed to shareLink.
        // Both close the popup afterwards.
        view.findViewById(R.id.ll_share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享到朋友圈
                WxManager.getInstance().shareLink(url, title, "炒股再也不用盯盘，股票云盯盘实时监控行情，达到设置条件立即通知您", R.drawable.ic_launcher, SendMessageToWX.Req.WXSceneTimeline);
                mSharePopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.ll_share_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享到好友
                WxManager.getInstance().shareLink(url, title, "炒股再也不用盯盘，股票云盯盘实时监控行情，达到设置条件立即通知您", R.drawable.ic_launcher, SendMessageToWX.Req.WXSceneSession);
                mSharePopupWindow.dismiss();
            }
        });
        // Created as focusable, so the popup receives key events such as Back while it is open.
        mSharePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSharePopupWindow.setAnimationStyle(R.style.share_dialog_anim_style);
        // Any dismissal passes through here, which undoes the 0.5 alpha that onShareClick set.
        mSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                modifyActivityAlpha(1f);
            }
        });
    }

    /**
     * 修改activity透明度
     */
    private void modifyActivityAlpha(float alpha) {
        // Changes the alpha of the whole host window, not just this fragment. Callers pass 0.5 to
        // dim the window while sharing and 1 to restore it. getActivity() is called unchecked, so
        // this needs an attached fragment.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);
    }

    private void onLogoutClick() {
        // Asks the user to confirm before logging out. Choosing cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认注销账号吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The progress dialog shown here is dismissed in onLogoutEvent when a LogoutEvent
                // arrives, whether or not the logout succeeded.
                ProgressDialogUtils.getInstance().showProgressDialogMessage(mContext);
                UserManager.getInstance().reqLogout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    private void onRecommendClick() {
        // Builds a market-scheme link to this app's own store page, using getPackageName() as the
        // id.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException, and the catch turns that into a toast.
            startActivity(goToMarket);
        } catch(ActivityNotFoundException e) {
            ToastUtils.toast("尚未安装应用市场，无法评分");
        }
    }

    private void onUpgradeRecordClick() {
        // The running version is stored first, so initRedDot finds the two versions equal and
        // hides the dot.
        SharedPreferencesUtils.getInstance().saveToLocal("curr_version", CommonUtils.getVersion(mContext));
        startActivity(new Intent(mContext, UpgradeRecordActivity.class));
        // Received by onUpgradeRecordClickEvent below, which runs initRedDot again.
        EventBus.getDefault().post(new UpgradeRecordClickEvent());
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching case do nothing.
        switch(v.getId()) {
        case R.id.rl_customer_service:
            // 在线客服
            Intent customerIntent = new Intent(mContext, CommonWebViewActivity.class);
            customerIntent.putExtra("extra_url", "https://pubres.aihecong.com/web/link/chatLink.html?entId=YOUR_ENT_ID");
            // Each web row passes the page address as extra_url and a heading as extra_title to
            // CommonWebViewActivity.
            customerIntent.putExtra("extra_title", "客服");
            startActivity(customerIntent);
            break;
        case R.id.tv_logout:
            // 注销
            onLogoutClick();
            break;
        case R.id.ll_guide:
            // 快速教程
            Intent tutorialIntent = new Intent(mContext, CommonWebViewActivity.class);
            tutorialIntent.putExtra("extra_url",
                    "https://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&mid=100000306&"
                            + "idx=1&sn=92b72fe81a4a552f95fb209a9b7b02d8&chksm=109ef37d27e97a6b"
                            + "6c7b9f47fd3c71543cce97f3acdcd43e5d5f30b192d99b0d221c95dcd0ee#rd");
            tutorialIntent.putExtra("extra_title", "快速教程");
            startActivity(tutorialIntent);
            break;
        case R.id.ll_help_center:
            // 帮助中心
            Intent helpCenterIntent = new Intent(mContext, CommonWebViewActivity.class);
            helpCenterIntent.putExtra("extra_url", "https://mp.weixin.qq.com/s?__biz=MzA5NzUxMTQ1Ng==&"
                    + "mid=100000077&idx=1&sn=1c25fafcbd2ee97d066470d1835"
                    + "8e17d&chksm=109ef00227e97914cce2a6"
                    + "b514d217dc13b9c3b69b4882616ff39bafdbe911025c0aad8e9055#rd");
            helpCenterIntent.putExtra("extra_title", "帮助中心");
            startActivity(helpCenterIntent);
            break;
        case R.id.ll_service_list:
            // 我的服务列表
            startActivity(new Intent(mContext, MyServiceListActivity.class));
            break;
        case R.id.ll_order_list:
            // 我的订单列表
            startActivity(new Intent(mContext, OrderListActivity.class));
            break;
        case R.id.rl_upgrade_record:
            // 升级记录
            onUpgradeRecordClick();
            break;
        case R.id.rl_update_ring:
            // 更改铃声
            SharedPreferencesUtils.getInstance().saveToLocal("clicked_update_ring_dot", true);
            startActivity(new Intent(mContext, RingConditionActivity.class));
            EventBus.getDefault().post(new UpdateRingClickEvent());
            break;
        case R.id.rl_recommend:
            // 给个好评
            onRecommendClick();
            break;
        case R.id.rl_version:
            // 检查更新
            UpdateManager.getInstance().checkBuglyUpdate(true, false);
            break;
        case R.id.rl_guide_video:
            // 新手指南
            Intent guideIntent = new Intent(mContext, GuideVideoActivity.class);
            startActivity(guideIntent);
            break;
        case R.id.iv_share:
            // 分享
            onShareClick();
            break;
        }
    }

    /**
     * 分享点击
     */
    private void onShareClick() {
        // The popup is built on the first tap and kept for later ones.
        if(mSharePopupWindow == null) {
            initSharePopupWindow();
        }
        // The window is dimmed before the popup shows. The popup's dismiss listener sets it back
        // to 1.
        modifyActivityAlpha(0.5f);
        mSharePopupWindow.showAtLocation(mParentLL, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Closes any progress dialog left over from a login request, then reloads the nickname,
        // avatar, register date and version.
        ProgressDialogUtils.getInstance().dissmissProgressDialog();
        initUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The dialog from onLogoutClick is closed on every outcome.
        ProgressDialogUtils.getInstance().dissmissProgressDialog();
        // Only a successful logout opens StartActivity, with extra_hide_anim set, and finishes the
        // host activity. After a failure the user stays on this screen.
        if(event.isSuccess) {
            Intent intent = new Intent(mContext, StartActivity.class);
            intent.putExtra("extra_hide_anim", true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeRecordClickEvent(UpgradeRecordClickEvent event) {
        // Runs after tapping the upgrade-record row, once the new version has been stored.
        initRedDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRingClickEvent(UpdateRingClickEvent event) {
        // Runs after tapping the ring row, once the clicked flag has been stored.
        initRedDot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call, no more events reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
