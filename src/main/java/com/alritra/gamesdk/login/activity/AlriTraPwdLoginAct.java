/*
 * Runs the account-and-password login screen and forwards typing and clicks to a
 * PwdLoginPresenter, which is created in setupComponent and freed in freeComponent. start() writes
 * the login data both into the intent extras and into the static localData, and sets the static
 * hideRegist flag from the launching context. The next instance therefore reads state left by the
 * latest start() call. init looks up the views, attaches listeners, lets the presenter initialise
 * the screen and then applies hideRegist to the registration link. setStaticAccount runs an
 * account check through LoginManager and fills or clears the account field according to the
 * returned status.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.presenter.PwdLoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

public class AlriTraPwdLoginAct extends AlriTraBaseActivity {

    private static final String LOCAL_LOGIN_DATA = "local_login_data";//本地登录数据
    /**
     * Static, so these are shared by every instance and overwritten by each start(); an instance
     * launched without start() sees whatever the last call left.
     */
    private static boolean hideRegist = false; //是否隐藏注册入口
    private static LocalLoginDataWrapper localData = null;

    //控件
    private TextView tip_text = null;
    private EditText account = null;
    private EditText password = null;
    private TextView forgot_pwd = null;
    private TextView regist = null;
    private Button submit = null;

    //数据
    private PwdLoginPresenter presenter = null;

    /**
     * A launch from the switch-account activity hides the registration entry and any other context
     * shows it; loginData is also kept statically because setStaticAccount reads its id.
     */
    public static void start(Context ctx, LocalLoginDataWrapper loginData) {
        localData = loginData;
        // 切换账号界面的密码登录不需要注册入口
        if (ctx instanceof AlriTraSwitchAccount)
            hideRegist = true;
        else
            hideRegist = false;
        Intent intent = new Intent(ctx, AlriTraPwdLoginAct.class);
        Bundle data = new Bundle();
        data.putSerializable(LOCAL_LOGIN_DATA, loginData);
        intent.putExtras(data);
        ctx.startActivity(intent);
    }

    @Override
    protected void setupComponent() {
        presenter = new PwdLoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle topData) {
        findViews();
        setListener();
        presenter.initViews();
        setTitleText(getString("sdk_title_login"));
        // 是否需要隐藏注册入口
        if (hideRegist) {
            regist.setVisibility(View.INVISIBLE);
        } else {
            regist.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        account = (EditText) findViewById("account");
        password = (EditText) findViewById("password");
        tip_text = (TextView) findViewById("tip_text");
        forgot_pwd = (TextView) findViewById("forgot_pwd");
        regist = (TextView) findViewById("regist");
        submit = (Button) findViewById("submit");
    }

    private void setListener() {
        bindViewClick(forgot_pwd);
        bindViewClick(regist);
        bindViewClick(submit);
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onAccountTextChanged(s);

            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPwdTextChanged(s);
            }
        });
    }

    /**
     * Resets both fields to the unselected, non-error style, drops focus from both, and redraws
     * the underlined forgot-password and register links.
     */
    public void setDefaultState() {
        setAccountDefault();//手机号输入框未选中
        setPwdDefault();//密码输入框未选中
        account.clearFocus();//清除手机号焦点
        password.clearFocus();//清除密码焦点
        drawUnderLine(forgot_pwd, getString("sdk_forgot_pwd"));//忘记密码下滑线
        drawUnderLine(regist, getString("sdk_regist"));//快速注册下滑线
    }

    public void hideTip() {
        tip_text.setVisibility(View.GONE);
    }

    /**
     * Needs localData set by start(), because its id is sent with the check. In the callback,
     * status 0 locks the field and shows accountStr; a non-zero status clears the text when the
     * app id equals "YOUR_APP_ID", and in every other case also locks the field and shows
     * accountStr.
     */
    public void setStaticAccount (final String accountStr) {
        LoginManager.getInstance().accountInfoCheck(new SDKCallBack.Base() {
            @Override
            public void callback(int status) {
                if (SDKWrapper.getInstance().getAppId().equals("YOUR_APP_ID") && status != 0) {
                    account.setText("");
                } else if (status == 0) {
                    account.setEnabled(false);
                    account.setText(accountStr);
                } else {
                    account.setEnabled(false);
                    account.setText(accountStr);
                }
            }
        },accountStr, localData.getId());
    }


    public void showTip(String errMsg) {
        tip_text.setVisibility(View.VISIBLE);
        tip_text.setText(errMsg);
    }

    /**
     * Field styling is carried only by each field's selected flag: true marks an error, false the
     * normal look.
     */
    public void setAccountError() {
        account.setSelected(true);
    }

    public void setAccountDefault() {
        account.setSelected(false);
    }

    public void setPwdError() {
        password.setSelected(true);
    }

    public void setPwdDefault() {
        password.setSelected(false);
    }


    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_pwd_login");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("forgot_pwd")) {
            presenter.onForgotPwdClick();//忘记密码
        } else if (v.getId() == getId("regist")) {
            presenter.onRegistClick();//注册点击事件
        } else if (v.getId() == getId("submit")) {
            presenter.loginClick();//登录点击事件
        }
    }


}
