/*
 * Shows the account-switch screen for a logged-in user, with a logout link and an optional
 * change-password link whose clicks go to a LogoutPresenter. start() attaches the login data
 * wrapper only when it is non-null. The presenter is created in setupComponent and released in
 * freeComponent. init looks up and binds the views before presenter.initViews runs, and setTip and
 * showChangePwd let holders of this activity update the tip and the change-password link.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LogoutPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

public class AlriTraLogoutAct extends AlriTraBaseActivity {

    //入参
    private static final String LOGIN_DATA_MODEL = "login_data_model";

    //控件
    private TextView tip_text_sub = null;
    private TextView change_password = null;
    private TextView tip_text = null;
    private TextView logout = null;

    //数据
    private LogoutPresenter presenter = null;

    /**
     * With a null model no extras Bundle is attached, so LOGIN_DATA_MODEL is simply absent on the
     * receiving side.
     */
    public static void start(Context ctx, LocalLoginDataWrapper loginDataModel) {
        Intent intent = new Intent(ctx, AlriTraLogoutAct.class);
        if (null != loginDataModel) {
            Bundle extras = new Bundle();
            extras.putSerializable(LOGIN_DATA_MODEL, loginDataModel);
            intent.putExtras(extras);
        }
        ctx.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_logout");
    }

    @Override
    protected void setupComponent() {
        presenter = new LogoutPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    /**
     * Clicks are bound before the presenter initialises the views, so both links already route to
     * onClick whatever the presenter then changes.
     */
    @Override
    protected void init(Bundle topData) {
        tip_text = (TextView) findViewById("tip_text");
        tip_text_sub = (TextView) findViewById("tip_text_sub");
        change_password = (TextView) findViewById("change_password");
        logout = (TextView) findViewById("logout");
        bindViewClick(logout);
        bindViewClick(change_password);
        drawUnderLine(logout, getString("sdk_logout"));//退出登录
        initTitle();
        setTitleText(getString("sdk_title_switch"));//切换账号
        presenter.initViews();

    }

    public void setTip(String s) {
        tip_text.setText(s);
    }

    /**
     * GONE rather than INVISIBLE, so for non-phone users the link takes no space in the layout.
     */
    public void showChangePwd(boolean isPhoneUser) {
        change_password.setVisibility(isPhoneUser ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("logout")) {
            presenter.onLogoutClick();//退出登录
        } else if (v.getId() == getId("change_password")) {
            presenter.onChangePwdClick();//修改密码
        }
    }


}
