/*
 * Shows a phone-binding screen that collects a phone number and an SMS code, and leaves every
 * decision to a BindMobilePresenter. The static start() packs a can-finish flag and an optional
 * bind id into the launch intent. The base-activity hooks create the presenter in setupComponent,
 * which init relies on, and drop it in freeComponent. Views report typing, code requests, submit
 * taps and the back key to the presenter. The public show/set methods expose view changes such as
 * showBind, showTipText and resetCodeBtn to code holding this activity, such as the presenter it
 * is passed to.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.BindMobilePresenter;
import com.alritra.gamesdk.login.view.CodeButton;

public class AlriTraBindMobAct extends AlriTraBaseActivity {

    /**
     * Intent-extra keys; start() writes both under these literal names, so anything reading them
     * back must use the same strings.
     */
    private static final String KEY_CAN_FINISH = "can_finish";
    private static final String KEY_BIND_ID = "KEY_BIND_ID";

    //控件
    private LinearLayout bind_container = null;
    private TextView tip_text = null;
    private EditText account = null;
    private EditText sms_code = null;
    private CodeButton get_sms_code = null;
    private Button submit = null;

    //数据
    private BindMobilePresenter presenter = null;

    /**
     * The can-finish flag is always written, but the bind id only when non-empty, so a null or
     * empty bindID leaves KEY_BIND_ID absent from the extras rather than stored as an empty
     * string.
     */
    public static void start(Context ctx, boolean canFinish, String bindID) {
        Intent intent = new Intent(ctx, AlriTraBindMobAct.class);
        Bundle data = new Bundle();
        // 是否可以关闭页面
        data.putBoolean(KEY_CAN_FINISH, canFinish);
        if (!TextUtils.isEmpty(bindID)) {
            data.putString(KEY_BIND_ID, bindID);
        }
        intent.putExtras(data);
        ctx.startActivity(intent);
    }

    @Override
    protected void onTopDataSaved(Bundle outData) {
        super.onTopDataSaved(outData);
        // Lets the presenter add its own state to the bundle the base class is saving; it relies
        // on presenter still being set at that point.
        presenter.onDataSave(outData);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_bind");
    }

    @Override
    protected void setupComponent() {
        presenter = new BindMobilePresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter = null;
    }

    @Override
    protected void init(Bundle topData) {
        findViews();
        //设置页面的初始化状态
        presenter.initViews();
        setTitleText(getString("sdk_title_bind"));//绑定手机号
    }

    public void showBind() {
        bind_container.setVisibility(View.VISIBLE);
    }

    public void setTipText(String s) {
        tip_text.setText(s);
    }

    private void findViews() {
        bind_container = (LinearLayout) findViewById("bind_container");
        tip_text = (TextView) findViewById("tip_text");
        account = (EditText) findViewById("account");
        sms_code = (EditText) findViewById("sms_code");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        submit = (Button) findViewById("submit");
    }

    /**
     * Every listener forwards straight to the presenter: the account text after each edit, the
     * code button's precondition and request, and submit through bindViewClick into onClick.
     */
    public void setListeners() {
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //账号输入变化
                presenter.onAccountTextChanged(s);
            }
        });
        // The CodeButton consults this conditioner, whose answer is the presenter's account
        // validation run with true.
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
                    presenter.onSmsCodeClick();//请求验证码
                }
            }
        });
        bindViewClick(submit);
    }

    /**
     * Account styling is carried only by the field's selected flag: true for the error look, false
     * for the default.
     */
    public void setAccountError() {
        account.setSelected(true);
    }

    public void setAccountDefault() {
        account.setSelected(false);
    }


    public void showTipText(String s) {
        tip_text.setVisibility(View.VISIBLE);
        setTipText(s);
    }

    public void setSubmitText(String s) {
        submit.setText(s);
    }

    /**
     * The null check lets this be called before findViews has set the button.
     */
    public void resetCodeBtn() {
        if (null != get_sms_code) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views are matched by a resource id looked up by name; the SMS code is trimmed, so
        // leading or trailing spaces never reach the presenter.
        if (view.getId() == getId("submit")) {
            presenter.onSubmitClick(sms_code.getText().toString().trim());
        }
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPress();
    }


}
