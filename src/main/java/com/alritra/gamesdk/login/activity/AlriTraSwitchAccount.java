/*
 * Lists the accounts stored by LocalDataManager and logs in with the one chosen. Each row is
 * labeled with the formatted phone and the id, or with the id alone when there is no phone, and
 * rows keep the manager's order. A row with a token starts a token login through LoginManager; any
 * other row opens the password login screen with that account's data.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

/**
 * The local accounts, newest first: one with a token logs in with it, the others go to the
 * password login with their phone.
 */
public class AlriTraSwitchAccount extends AlriTraBaseActivity {

    /**
     * Starts empty, so a null list from the manager shows no rows instead of failing.
     */
    private ArrayList<LocalLoginDataWrapper> accounts = new ArrayList<>();

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AlriTraSwitchAccount.class));
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_switch_account");
    }

    @Override
    protected void setupComponent() {
    }

    @Override
    protected void freeComponent() {
    }

    @Override
    protected void init(Bundle topData) {
        initTitle();
        setTitleText(getString("sdk_title_local_accounts"));//本地账号
        ArrayList<LocalLoginDataWrapper> list = LocalDataManager.getIns().getLocalList();
        if (list != null) {
            // Copied into a new list, so adapter positions keep matching this list even if the
            // source list changes.
            accounts = new ArrayList<>(list);
        }
        ArrayList<String> labels = new ArrayList<>();
        for (LocalLoginDataWrapper data : accounts) {
            // Example: a phone gives Util.formatPhoneNumber(phone), then two spaces, then the id;
            // an empty or null phone gives the id alone.
            labels.add(TextUtils.isEmpty(data.getPhone()) ? data.getId()
                    : Util.formatPhoneNumber(data.getPhone()) + "  " + data.getId());
        }
        ListView listView = (ListView) findViewById("list");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accounts directly, because labels was built from accounts in
                // the same order.
                onAccountClick(accounts.get(position));
            }
        });
    }

    private void onAccountClick(LocalLoginDataWrapper data) {
        // An empty or null token falls back to the password screen, which gets the whole wrapper.
        if (!TextUtils.isEmpty(data.getToken())) {
            LoginManager.getInstance().loginByToken(this, data.getToken());
        } else {
            AlriTraPwdLoginAct.start(this, data);
        }
    }
}
