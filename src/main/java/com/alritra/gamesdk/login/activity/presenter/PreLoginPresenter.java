/*
 * Decides which login buttons the pre-login screen shows and handles taps on them. initLoginWays
 * picks the list from the login config. A forceLogin of the form "sdk_subtype" gets the force
 * style, and any other forceLogin value puts that SDK's sub-types, or the SDK alone, on the
 * buttons. Without forceLogin, the server's SDK list is expanded and capped at the button count.
 * It then sets the single-login, local-account and tips views; the tips depend on the hideOneKey
 * flag set during that filtering. Labels and backgrounds come from drawables named after each SDK,
 * and way or local-account taps proceed only when the protocol box is checked.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;
import java.util.Objects;

public class PreLoginPresenter {
    private static final String LOGIN_BTN_BT_PREFIX = "sdk_btn_login_way_";
    private static final String LOGIN_BTN_BT_DEFAULT = "sdk_btn_login_way";

    private static final String LOGIN_TYPE_SPLIT = "_";
    private static final String PROTOCAL_MSG = "请阅读并同意用户协议";

    private AlriTraPreLoginAct activity;
    /**
     * Read once at construction; requireNonNull throws NullPointerException with the given message
     * when no config exists yet.
     */
    private final LoginConfig loginConfig;
    /**
     * Set by loginTypeFiltration and read by initTips; initLoginWays resets it to false at the
     * start of each pass.
     */
    private boolean hideOneKey = false;

    public PreLoginPresenter(AlriTraPreLoginAct activity) {
        this.activity = activity;
        this.loginConfig = SDKWrapper.getInstance().getLoginConfig();
        Objects.requireNonNull(loginConfig, "login config == null");
    }


    public void initLoginWays(ArrayList<TextView> textViews) {
        SDKLog.i("init login ways in PreLoginPresenter");

        //先默认不隐藏一键登录按钮
        hideOneKey = false;

//      如果forceLogin是个合法的方式，将对应的登录按钮显示即可
        if (!TextUtils.isEmpty(loginConfig.forceLogin)) {
            if (loginConfig.forceLogin.contains(LOGIN_TYPE_SPLIT)) {
                // Only the first two pieces are used: "abc_xyz" gives sdkName "abc" and
                // subLoginType "xyz", and "a_b_c" gives "a" and "b".
                String[] params = loginConfig.forceLogin.split(LOGIN_TYPE_SPLIT);
                String sdkName = params[0];
                String subLoginType = params[1];
                // On a match only the force style is applied and the buttons are left untouched.
                // On a mismatch the SDK name alone falls back to showSupportedWays.
                boolean isMatch = ThirdSDKManager.getIns().validateSubLoginType(sdkName, subLoginType);
                if (isMatch) {
                    activity.showForceLoginStyle(subLoginType);
                } else {
                    SDKLog.e("sdkName: " + sdkName + "  subType: " + subLoginType + " not match or not exist");
                    showSupportedWays(textViews, sdkName);
                }
            } else {
                showSupportedWays(textViews, loginConfig.forceLogin);
            }
        } else {
//          依次显示服务端返回登录方式，按sdks在服务端排序
            ArrayList<LoginConfig.SdkInfo> sdkInfos = loginTypeFiltration(textViews.size());
            showLoginWays(textViews, sdkInfos);
        }

        //初始化唯一登录显示
        activity.initSingleLoginBtn(loginConfig.single);
        //显示本地登录
        initLocalAccountBtn();
        //显示Tip
        initTips();
    }

    /**
     * 当SDK对应的SubLoginTypes有值，那么每个subType有融合渠道显示每个具体项目
     *
     * @param textViews 控件
     * @param sdkName   sdkName
     */
    private void showSupportedWays(ArrayList<TextView> textViews, String sdkName) {
        // An unknown SDK name is only logged, and the buttons keep their current state.
        if (ThirdSDKManager.getIns().validateSdkName(sdkName)) {
            if (ThirdSDKManager.getIns().exLoginTypeSupported(sdkName)) {
                //  融合SDK，显示每个子渠道
                ArrayList<LoginConfig.SdkInfo> sdkInfos = ThirdSDKManager.getIns().getSubLoginTypes(sdkName);
                showLoginWays(textViews, sdkInfos);
            } else {
                //  非融合SDK
                LoginConfig.SdkInfo sdkInfo = new LoginConfig.SdkInfo();
                sdkInfo.name = sdkName;
                ArrayList<LoginConfig.SdkInfo> sdkInfos = new ArrayList<>(1);
                sdkInfos.add(sdkInfo);
                showLoginWays(textViews, sdkInfos);
            }
        } else {
            SDKLog.e("fuck force login type" + loginConfig.forceLogin);
        }
    }

    /**
     * 显示和设置loginway按钮背景，点击
     *
     * @param textViews 控件
     * @param sdkInfos  sdkinfos
     */
    private void showLoginWays(ArrayList<TextView> textViews, ArrayList<LoginConfig.SdkInfo> sdkInfos) {
        // Button i gets way i, and buttons without a way are hidden; for example, 4 buttons and 2
        // ways show buttons 0 and 1 and hide 2 and 3. Ways beyond the button count get no button,
        // but updateWays still receives the full list.
        int size = textViews.size();
        int sizeOfSdks = sdkInfos.size();
        for (int i = 0; i < size; i++) {
            if (size > i) {
                TextView textView = textViews.get(i);
                if (i < sizeOfSdks) {
                    LoginConfig.SdkInfo sdkInfo = sdkInfos.get(i);
                    // The SDK name is kept as the view's tag.
                    textView.setTag(sdkInfo.name);
                    //绑定点击事件
                    activity.bindViewClick(textView);
                    activity.showLoginWay(textView, sdkInfo);
                } else {
                    activity.hideLoginWay(textView);
                }
            }
        }

        activity.updateWays(sdkInfos);
    }

    /**
     * The label is the configured label, then the SDK manager's label, then a generic login text.
     * It becomes empty when a drawable named "sdk_btn_login_way_" plus the lowercased name exists,
     * for example "sdk_btn_login_way_foo" for "Foo".
     */
    public String getWayLabel(LoginConfig.SdkInfo sdkInfo) {
        String label = sdkInfo.label;
        if (TextUtils.isEmpty(label)) {
            label = ThirdSDKManager.getIns().getSDKLabel(sdkInfo.name);
        }

        if (TextUtils.isEmpty(label)) {
            SDKLog.e("third sdk label not set:" + sdkInfo.name);
            label = "登录";
        }

        final int background = ResourceUtil.getDrawableId(activity,
                LOGIN_BTN_BT_PREFIX + sdkInfo.name.toLowerCase());
        if (background > 0) {
            label = "";
        }

        return label;
    }

    /**
     * Uses the same per-SDK drawable lookup as getWayLabel and falls back to the default button
     * drawable when the lookup returns 0 or less.
     */
    public int getLoginWayBg(String sdkName) {
        final int resId = ResourceUtil.getDrawableId(activity,
                LOGIN_BTN_BT_PREFIX + sdkName.toLowerCase());
        if (resId > 0) {
            return resId;
        } else {
            return ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_DEFAULT);
        }
    }

    /**
     * 对比maxsize过滤一下集合
     */
    private ArrayList<LoginConfig.SdkInfo> loginTypeFiltration(int maxsize) {
        ArrayList<LoginConfig.SdkInfo> filteredWays;
        int size = loginConfig.sdks.size();
        filteredWays = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            LoginConfig.SdkInfo sdkInfo = loginConfig.sdks.get(i);
            if (sdkInfo.name.equalsIgnoreCase("tyOneKey")) {
                hideOneKey = true;
                continue;
            } else {
                hideOneKey = false;
            }
            if (ThirdSDKManager.getIns().exLoginTypeSupported(sdkInfo.name)) {
                ArrayList<LoginConfig.SdkInfo> exSdks =
                        ThirdSDKManager.getIns().getSubLoginTypes(sdkInfo.name);
                for (LoginConfig.SdkInfo exSdk : exSdks) {
                    if (filteredWays.size() < maxsize) {
                        filteredWays.add(exSdk);
                    } else {
                        return filteredWays;
                    }
                }
            } else {
                if (filteredWays.size() < maxsize) {
                    filteredWays.add(sdkInfo);
                } else {
                    return filteredWays;
                }
            }
        }
        return filteredWays;
    }

    /**
     * Shown only when local login is on in the config and the stored local list is non-null and
     * non-empty.
     */
    public void initLocalAccountBtn() {
        if (loginConfig.local) {
            ArrayList<LocalLoginDataWrapper> list = LocalDataManager.getIns().getLocalList();
            if (list != null && list.size() > 0) {
                activity.showLocalAccounts();
            } else {
                activity.hideLocalAccounts();
            }
        } else {
            activity.hideLocalAccounts();
        }
    }

    /**
     * Relies on hideOneKey from the same initLoginWays pass. The forceLogin path never sets it, so
     * there the tips depend only on the config text.
     */
    public void initTips() {
        if (hideOneKey) {
            //由于一键登录被过滤掉，所以后端返回的tips没意义，隐藏掉
            activity.hideTips();
        } else {
            if (!TextUtils.isEmpty(loginConfig.tips)) {
                activity.showTips(loginConfig.tips);
            } else {
                activity.hideTips();
            }
        }
    }

    public void onSingleLogin() {
        LoginManager.getInstance().singleLogin();
    }

    /**
     * A tap proceeds to the third-party login only when the protocol box is checked; otherwise it
     * toasts the agreement prompt.
     */
    public void onWayClick(String sdkName) {
        SDKLog.i("login by type: " + sdkName);
        if (activity.isProtocolChecked()) {
            SDKAPI.getIns().thirdLogin(activity, sdkName);
        } else {
            SDKToast.Toast(PROTOCAL_MSG);
        }
    }

    public void onlocalClick() {
        if (activity.isProtocolChecked()) {
            AlriTraSwitchAccount.start(activity);
        } else {
            SDKToast.Toast(PROTOCAL_MSG);
        }
    }

    public void free() {
        activity = null;
    }
}
