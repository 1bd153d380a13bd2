/*
 * Hosts the register form: the user types a phone, asks for an SMS code, enters it and submits,
 * while RegistPresenter does the checks and requests and calls back into the view setters here.
 * The presenter is made in setupComponent and released in freeComponent. init finds the views,
 * lets the presenter set them up, then wires the phone watcher and the code button to it.
 * resetCodeBtn lets the presenter put the code button back in its NOMAL state.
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
import com.alritra.gamesdk.login.activity.presenter.RegistPresenter;
import com.alritra.gamesdk.login.view.CodeButton;

/**
 * Register screen: phone and SMS code, then the new account logs in.
 */
public class AlriTraRegistAct extends AlriTraBaseActivity {

    //控件
    private EditText account = null;
    private EditText code = null;
    private CodeButton get_sms_code = null;
    private Button submit = null;

    //数据
    private RegistPresenter presenter = null;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AlriTraRegistAct.class));
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_regist");
    }

    @Override
    protected void setupComponent() {
        presenter = new RegistPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle topData) {
        account = (EditText) findViewById("account");
        code = (EditText) findViewById("code");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        submit = (Button) findViewById("submit");
        // The view fields are assigned first, so any setter the presenter calls from initViews
        // finds them set.
        presenter.initViews();
        setTitleText(getString("sdk_title_regist"));//注册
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
                // Each edit hands the whole current text to the presenter; the activity keeps no
                // copy of the phone.
                presenter.onAccountTextChanged(s);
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
                // Only state 0 leads to a code request; any other state the button reports is
                // ignored.
                if (currState == 0) {
                    presenter.onGetSmsCodeClick();
                }
            }
        });
    }

    /**
     * Clears the phone field's error mark and drops focus from both inputs.
     */
    public void setDefaultState() {
        setAccountDefault();
        account.clearFocus();
        code.clearFocus();
    }

    public void setSubmitText(String s) {
        submit.setText(s);
    }

    /**
     * The null check lets the presenter call this before init has found the button.
     */
    public void resetCodeBtn() {
        if (null != get_sms_code) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    /**
     * The phone field's error look is its selected state: true marks it wrong, and
     * setAccountDefault clears it.
     */
    public void setAccountError() {
        account.setSelected(true);
    }

    public void setAccountDefault() {
        account.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click; only the submit id goes further here.
        super.onClick(v);
        if (v.getId() == getId("submit")) {
            // Only the trimmed code is read here; the phone reached the presenter through the
            // watcher.
            presenter.onSubmitClick(code.getText().toString().trim());//注册并登录
        }
    }
}
