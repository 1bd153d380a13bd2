/*
 * Base for the SDK's screens. onCreate registers the screen in ActivityStack, runs setupComponent,
 * sets the layout, then calls init and onRestoreTopData with the saved state; onDestroy removes it
 * and runs freeComponent. Helpers resolve views, ids and strings by resource name through
 * ResourceUtil.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.util.ResourceUtil;

/**
 * Base of the SDK's screens: views looked up by resource name, a title bar ("title_back",
 * "title_text") and the screen's data kept across re-creation.
 */
public abstract class AlriTraBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getContentLayoutId();

    protected abstract void setupComponent();

    protected abstract void freeComponent();

    protected abstract void init(Bundle topData);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // Runs before setContentView, so views are not yet available here; look them up in init.
        setupComponent();
        setContentView(getContentLayoutId());
        // savedInstanceState is null on a fresh start, so init and onRestoreTopData must accept
        // null.
        init(savedInstanceState);
        onRestoreTopData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a subclass add its data after the framework has saved the views.
        onTopDataSaved(outState);
    }

    protected void onTopDataSaved(Bundle outData) {
    }

    protected void onRestoreTopData(Bundle topData) {
    }

    @Override
    protected void onDestroy() {
        // Leaves the stack before freeComponent runs.
        ActivityStack.getInstance().pop(this);
        freeComponent();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /** Ends the screen the plain way, for subclasses that take over onBackPressed. */
    public void holdBackPressedEvent() {
        // Calls Activity.onBackPressed directly, skipping any subclass override.
        super.onBackPressed();
    }

    public void bindViewClick(View view) {
        // Null views are skipped so absent optional views need no checks.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void initTitle() {
        View back = findViewById("title_back");
        // Screens without a title_back view simply get no back handler.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setTitleText(String text) {
        View title = findViewById("title_text");
        // Ignored unless title_text exists and is a TextView.
        if (title instanceof TextView) {
            ((TextView) title).setText(text);
        }
    }

    /** A string resource by name. */
    public String getString(String name) {
        return ResourceUtil.getString(this, name);
    }

    protected View findViewById(String name) {
        return findViewById(getId(name));
    }

    protected int getId(String name) {
        return ResourceUtil.getId(this, name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(this, name);
    }

    protected void drawUnderLine(TextView view, String text) {
        SpannableString s = new SpannableString(text);
        // The underline spans the whole text.
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        view.setText(s);
    }
}
