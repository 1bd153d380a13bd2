/*
 * Runs the phone-number and SMS-code login screen and forwards every user action to a
 * LoginPresenter, which is created in setupComponent and freed in freeComponent. Two start()
 * overloads launch it with either a flag for hiding the password-login entry or a local login data
 * wrapper. init hands the whole launching intent to the presenter after the views and listeners
 * are in place. When the base class restores saved state, a previously typed phone number is put
 * back and focus moves to the code field. Public style and visibility methods let code holding
 * this activity, such as the presenter, change the screen.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraLoginAct extends AlriTraBaseActivity {

    //入参
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";//隐藏密码登录入口
    private static final String LOCAL_LOGIN_DATA = "local_login_data";//本地登录数据

    // 控件定义区
    private TextView tip = null;
    private EditText sms_code = null;
    private EditText account = null;
    private CodeButton get_sms_code = null;
    private Button login_btn = null;
    private TextView pwdLogin = null;

    //数据定义区
    private LoginPresenter presenter = null;

    /**
     * 启动手机号登录界面
     *
     * @param ctx
     * @param hidePwdLogin 是否隐藏密码登录的入口
     */
    public static void start(Context ctx, boolean hidePwdLogin) {
        Intent intent = new Intent(ctx, AlriTraLoginAct.class);
        intent.putExtra(HIDE_PWD_LOGIN, hidePwdLogin);
        ctx.startActivity(intent);
    }

    @Override
    protected void onTopDataSaved(Bundle outData) {
        super.onTopDataSaved(outData);
        presenter.onDataSaved(outData);
    }

    /**
     * 携带本地登录数据启动手机号登录界面
     *
     * @param ctx
     * @param dataWrapper 本地数据
     */
    public static void start(Context ctx, LocalLoginDataWrapper dataWrapper) {
        SDKLog.i("AlriTraLoginAct started for local account login");
        Intent intent = new Intent(ctx, AlriTraLoginAct.class);
        if (dataWrapper != null) {
            intent.putExtra(LOCAL_LOGIN_DATA, dataWrapper);
        }

        ctx.startActivity(intent);
    }

    @Override
    protected void setupComponent() {
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void onRestoreTopData(Bundle topData) {
        super.onRestoreTopData(topData);
        //恢复已输入的手机号
        if ((null != topData) && topData.containsKey("phone")) {
            String phoneNumber = topData.getString("phone", "");
            if (!TextUtils.isEmpty(phoneNumber) && null != account) {
                // 设置手机号
                account.setText(phoneNumber);
                // 焦点处于输入验证码的位置
                if (null != sms_code) {
                    sms_code.requestFocus();
                }
            }

        }
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_mobile_login");
    }

    @Override
    protected void init(Bundle topData) {
        // 加载控件
        initTitle();//设置返回键
        setTitleText(getString("sdk_title_login"));//手机号登录
        tip = (TextView) findViewById("tip");
        sms_code = (EditText) findViewById("sms_code");
        account = (EditText) findViewById("account");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        login_btn = (Button) findViewById("login_btn");
        pwdLogin = (TextView) findViewById("pwdLogin");
        bindViewClick(login_btn);
        showAccountNomalStyle();
        // Unselected is the normal, non-error style for the code field, matching
        // showAccountNomalStyle for the account field.
        sms_code.setSelected(false);
        //清焦点
        account.clearFocus();
        //清焦点
        sms_code.clearFocus();
        initListeners();
        // The intent carries whichever extra start() wrote: the hide flag or the local data
        // wrapper.
        presenter.initViews(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListeners() {
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //手机号输入变化
                presenter.onAccountTextChanged(s);
            }
        });
        // The CodeButton consults this conditioner, which answers with the presenter's account
        // check run with true.
        get_sms_code.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                return presenter.validateAcc(true);
            }
        });
        get_sms_code.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int currState) {
                // 仅在状态为0时请求验证码
                if (currState == 0) {
                    presenter.requestVerifyCode();//获取验证码
                }
            }
        });
    }

    /**
     * INVISIBLE, keeping the entry's space in the layout.
     */
    public void hidePwdLogin() {
        pwdLogin.setVisibility(View.INVISIBLE);
    }

    /**
     * The click is registered here, so the entry only becomes clickable once shown; each call also
     * re-applies the underlined label.
     */
    public void showPwdLogin() {
        pwdLogin.setVisibility(View.VISIBLE);
        bindViewClick(pwdLogin);
        drawUnderLine(pwdLogin, getString("login_by_password"));//密码登录
    }

    /**
     * The null check lets this run before init has looked up the button.
     */
    public void resetCodeBtn() {
        if (null != get_sms_code) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    public void showAccountErrorStyle() {
        account.setSelected(true);
    }

    public void showAccountNomalStyle() {
        account.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("login_btn")) {
            presenter.onLoginClick(sms_code.getText().toString().trim());//登录
        } else if (v.getId() == getId("pwdLogin")) {
            presenter.onPwdLoginClick();//密码登录
        }
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }
}
