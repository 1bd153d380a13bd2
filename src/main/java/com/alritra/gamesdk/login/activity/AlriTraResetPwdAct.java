/*
 * Hosts the password reset form: phone, new password and SMS code are typed here, and
 * ResetPwdPresenter validates them, asks for codes and submits, calling back into the view
 * setters. start can carry the previous screen's LoginClick in the Intent under the clickData key.
 * The presenter lives from setupComponent to freeComponent. init finds the views, sets the title
 * and the submit click, runs initViews, and only then attaches the watchers. setStaticAccount
 * fixes a phone in the field and turns off its editing.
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

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.presenter.ResetPwdPresenter;
import com.alritra.gamesdk.login.view.CodeButton;

/**
 * Reset password screen: phone, SMS code and a new password, then a login with it.
 */
public class AlriTraResetPwdAct extends AlriTraBaseActivity {
    /**
     * Intent extra key for the LoginClick that start passes; whatever reads the extra must use
     * this same key.
     */
    private static final String KEY_CLICK_DATA = "clickData";

    //控件
    private EditText account = null;
    private EditText password = null;
    private EditText code = null;
    private CodeButton get_sms_code = null;
    private Button submit = null;

    //数据
    private ResetPwdPresenter presenter = null;

    public static void start(Context ctx) {
        // With no clickData, the Intent carries no extra at all.
        start(ctx, null);
    }

    /**
     * @param clickData the form of the screen before (its phone is kept), may be null
     */
    public static void start(Context ctx, ViewEventData.LoginClick clickData) {
        Intent intent = new Intent(ctx, AlriTraResetPwdAct.class);
        // A null clickData is left out, so a reader finds the extra missing rather than present
        // and null.
        if (clickData != null) {
            intent.putExtra(KEY_CLICK_DATA, clickData);
        }
        ctx.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_reset_pwd");
    }

    @Override
    protected void setupComponent() {
        presenter = new ResetPwdPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle topData) {
        account = (EditText) findViewById("account");
        password = (EditText) findViewById("password");
        code = (EditText) findViewById("code");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        submit = (Button) findViewById("submit");
        initTitle();
        setTitleText(getString("sdk_title_reset_pwd"));//重置密码
        bindViewClick(submit);
        // the presenter's form exists only after initViews, so the watchers come after it
        presenter.initViews();
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone and password edits each go to their own presenter handler, with the full
                // current text.
                presenter.onAccountTextChange(s);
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
                presenter.onPwdTextChange(s);
            }
        });
        get_sms_code.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                // The code button gets the result of the presenter's phone check, run with its
                // toast flag set to true.
                return presenter.validateAcc(true);
            }
        });
        get_sms_code.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int currState) {
                // Only state 0 requests a code; any other state is ignored.
                if (currState == 0) {
                    presenter.requestVerifyCode();
                }
            }
        });
    }

    /**
     * Clears the error marks and focus of phone and password; the code field keeps its focus.
     */
    public void setDefault() {
        setAccountDefault();
        setPwdDefault();
        account.clearFocus();
        password.clearFocus();
    }

    /**
     * The text is set before the field is disabled. If this is called after init, the phone
     * watcher also fires for the set text.
     */
    public void setStaticAccount(String accountStr) {
        account.setText(accountStr);
        account.setEnabled(false);
    }

    /**
     * The null check lets this run before init has found the button.
     */
    public void resetSmsCodeBtn() {
        if (null != get_sms_code) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    /**
     * Each field's error look is its selected state: the Error setters turn it on and the Default
     * setters turn it off.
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
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("submit")) {
            // Only the trimmed code is read here; phone and password reached the presenter through
            // the watchers.
            presenter.onSubmitClick(code.getText().toString().trim());
        }
    }
}
