/*
 * Presents the login-method chooser: up to three configurable login buttons, a local-accounts
 * entry, a single-player entry, a protocol checkbox and the SDK version. setupComponent creates a
 * PreLoginPresenter. init finds the views, sets the version and protocol text, and then hands the
 * presenter the three button slots in the order 0, 1, 2. Public show/hide methods let code holding
 * this activity fill or hide slots, switch to a single forced login button, and toggle the tips
 * and entries. Clicks on the login slots pass each view's String tag to presenter.onWayClick, and
 * the back key is swallowed.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.login.activity.presenter.PreLoginPresenter;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;

public class AlriTraPreLoginAct extends AlriTraBaseActivity {

    // 控件
    private TextView login_btn_0 = null;
    private TextView login_btn_1 = null;
    private TextView login_btn_2 = null;
    private TextView login_tips = null;
    private View separator = null;
    private ImageView danji = null;//单机模式
    private TextView localAccounts = null;
    private CheckBox check = null;
    private LinearLayout checkContainer = null;
    private TextView protocol = null;
    private TextView version = null;

    // 数据
    private PreLoginPresenter presenter = null;

    public static void start(Context ctx) {
        SDKLog.i("show login ways");//显示登录引导
        Intent intent = new Intent(ctx, AlriTraPreLoginAct.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupComponent() {
        presenter = new PreLoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    /**
     * List order matches the button ids, so index 0 is login_btn_0; the common views are set up
     * first, so the version and protocol are in place before the presenter handles the slots.
     */
    @Override
    protected void init(Bundle topData) {
        findViews();
        initCommonViews();
        ArrayList<TextView> viewList = new ArrayList<TextView>();
        viewList.add(login_btn_0);
        viewList.add(login_btn_1);
        viewList.add(login_btn_2);
        presenter.initLoginWays(viewList);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        SDKLog.i("find views");
        localAccounts = (TextView) findViewById("local_accounts");
        danji = (ImageView) findViewById("danji");
        login_tips = (TextView) findViewById("login_tips");
        login_btn_0 = (TextView) findViewById("login_btn_0");
        login_btn_1 = (TextView) findViewById("login_btn_1");
        login_btn_2 = (TextView) findViewById("login_btn_2");
        separator = findViewById("separator");
        version = (TextView) findViewById("version");
        check = (CheckBox) findViewById("check");
        checkContainer = (LinearLayout) findViewById("check_ll");
        protocol = (TextView) findViewById("protocol");
    }

    /**
     * The argument is the list of login methods, and only its size is used: two or fewer (e.g. 2)
     * hides the separator and gives slot 1 the large guest background, while three or more shows
     * the separator with the normal guest background.
     */
    public void updateWays(ArrayList<LoginConfig.SdkInfo> viewList) {
        SDKLog.i("update login ways at last");
        if (viewList.size() <= 2) {
            separator.setVisibility(View.GONE);
            login_btn_1.setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_login_guest_large_selector"));
        } else {
            login_btn_1.setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_login_guest_selector"));
            separator.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoginWay(TextView view) {
        SDKLog.i("hide login ways:" + view.getId());
        view.setVisibility(View.GONE);
    }

    /**
     * The label and background come from the presenter, and the slot is made visible only after
     * both are set.
     */
    public void showLoginWay(TextView view, LoginConfig.SdkInfo wayInfo) {
        String label = presenter.getWayLabel(wayInfo);
        SDKLog.i("show login ways:" + label);
        view.setText(label);
        view.setBackgroundResource(presenter.getLoginWayBg(wayInfo.name));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the chooser to slot 0 alone; the sdkTag stored as the view tag is what onClick
     * later passes to onWayClick.
     */
    public void showForceLoginStyle(String sdkTag) {
        SDKLog.i("show force login ways");
        login_btn_0.setVisibility(View.VISIBLE);
        login_btn_0.setText(ThirdSDKManager.getIns().getSDKLabel(sdkTag));
        login_btn_0.setTag(sdkTag);
        bindViewClick(login_btn_0);
        login_btn_1.setVisibility(View.GONE);
        login_btn_2.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
    }

    public void showTips(String tips) {
        // login_tips
        SDKLog.i("show login tip");
        login_tips.setText(tips);
        login_tips.setVisibility(View.VISIBLE);
    }

    public void hideTips() {
        SDKLog.i("hide login tips");
        login_tips.setVisibility(View.GONE);
    }

    public void hideLocalAccounts() {
        SDKLog.i("hide local accounts");
        localAccounts.setVisibility(View.GONE);
    }

    /**
     * The click is bound only when the entry is shown, so a hidden entry is never wired here.
     */
    public void showLocalAccounts() {
        SDKLog.i("show local accounts");
        localAccounts.setVisibility(View.VISIBLE);
        bindViewClick(localAccounts);
    }

    /**
     * The single-player icon is bound for clicks only when enabled; when disabled it is hidden and
     * left unbound.
     */
    public void initSingleLoginBtn(boolean singleLoginEnable) {
        // 单机登录入口点击事件
        SDKLog.i("single login enable:" + singleLoginEnable);
        if (singleLoginEnable) {
            bindViewClick(danji);
            danji.setVisibility(View.VISIBLE);
        } else {
            danji.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the version label from a resource format string with AlriTraUtil.getVersion(this),
     * then prepares the protocol row.
     */
    public void initCommonViews() {
        SDKLog.i("init common views");
        // 版本号
        version.setText(String.format(getString("sdk_pre_login_version_label"),
                AlriTraUtil.getVersion(this)));//当前版本号

        // 协议开关、协议显示处理
        check.setChecked(true);
        // The box starts checked and ignores direct taps; the checkContainer click in onClick
        // toggles it, so the whole row acts as the switch.
        check.setClickable(false);
        bindViewClick(checkContainer);
        bindViewClick(protocol);
        // 协议显示处理
        String content = getString("sdk_pre_login_protocol");
        SpannableString sp = new SpannableString(content);
        // The underline covers every character but the first and last, e.g. a 10-character string
        // gets the span from index 1 up to, but not including, 9.
        sp.setSpan(new UnderlineSpan(), 1, sp.length() - 1, 0);
        protocol.setText(sp);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_pre_login");
    }

    /**
     * Reports the current checkbox state, which starts true and is set back to true when the
     * protocol dialog closes.
     */
    public boolean isProtocolChecked() {
        return check.isChecked();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Branches are matched by resource ids looked up by name; the three login slots share one
        // action and differ only in the tag they carry.
        if (v.getId() == getId("check_ll")) {//服务协议前checkBox点击事件
            check.setChecked(!check.isChecked());
        } else if (v.getId() == getId("danji")) {//单机登录
            presenter.onSingleLogin();
        } else if (v.getId() == getId("protocol")) {//用户服务协议点击弹窗
            // Closing the protocol dialog re-checks the box, whatever state the user left it in.
            DialogFactory.createProtocolDialog(this, getString("protocol_url"), new SDKDialog.Base() {
                @Override
                public void onClose() {
                    check.setChecked(true);//关闭后勾选用户协议
                }
            });
        } else if (v.getId() == getId("local_accounts")) {//本地登录
            presenter.onlocalClick();
        } else if (v.getId() == getId("login_btn_0")) {
            // The tag is cast to String, so a slot must carry a String tag (or none) by the time
            // it is clicked.
            presenter.onWayClick((String) v.getTag());
        } else if (v.getId() == getId("login_btn_1")) {
            presenter.onWayClick((String) v.getTag());
        } else if (v.getId() == getId("login_btn_2")) {
            presenter.onWayClick((String) v.getTag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }


}
