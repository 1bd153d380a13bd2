/*
 * Runs a 60-second countdown on a button. A click passes only in NOMAL and when the conditioner,
 * if set, agrees; the button switches to COUNTING before it notifies the listener. tick lowers
 * left once a second through the view's message queue, showing "59s", "58s" and so on, and returns
 * to NOMAL when left reaches 0.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The "get code" button: a click that the conditioner allows asks the listener for a code, then
 * the button counts down disabled until the time is up or setState(NOMAL).
 */
public class CodeButton extends Button implements View.OnClickListener {
    private static final int COUNT_SECONDS = 60;

    public enum State {
        NOMAL, COUNTING
    }

    public interface Conditioner {
        boolean condition();
    }

    public interface CodeListener {
        void onGetCode(int currState);
    }

    private Conditioner conditioner;
    private CodeListener listener;
    private State state = State.NOMAL;
    private CharSequence normalText;
    private int left;

    /**
     * Starting from 60, the sixtieth tick brings left to 0 and restores NOMAL; every earlier tick
     * reposts itself one second later.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                setState(State.NOMAL);
            } else {
                setText(left + "s");
                postDelayed(this, 1000);
            }
        }
    };

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once here, so text set later by other code is not what NOMAL restores.
        normalText = getText();
        setOnClickListener(this);
    }

    public void setConditioner(Conditioner conditioner) {
        this.conditioner = conditioner;
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Drops any pending tick first, so calling setState(COUNTING) again restarts at 60 instead
        // of running two countdowns.
        removeCallbacks(tick);
        if (state == State.NOMAL) {
            setEnabled(true);
            setText(normalText);
        } else {
            left = COUNT_SECONDS;
            setEnabled(false);
            setText(left + "s");
            postDelayed(tick, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while counting; the conditioner is consulted only when set, so a null
        // conditioner lets every click through.
        if (state != State.NOMAL || (conditioner != null && !conditioner.condition())) {
            return;
        }
        setState(State.COUNTING);
        if (listener != null) {
            listener.onGetCode(State.NOMAL.ordinal());
        }
    }
}
