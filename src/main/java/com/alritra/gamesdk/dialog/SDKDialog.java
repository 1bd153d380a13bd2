package com.alritra.gamesdk.dialog;

import android.app.Dialog;

/**
 * Listeners of the SDK dialogs; onClose is the close button.
 */
public class SDKDialog {

    /**
     * Every listener extends Base, so any of them can be handed to a dialog's close button.
     */
    public interface Base {
        void onClose();
    }

    /**
     * The dialog is passed in so the listener can dismiss it itself.
     */
    public interface One extends Base {
        void onButtonClick(Dialog dialog);
    }

    /** which: 1 submit, 0 cancel. */
    public interface Two extends Base {
        void onButtonClick(Dialog dialog, int which);
    }

    public interface Fail extends Base {
        void onButtonClick(Dialog dialog);
    }

    /** which: 1 submit, -1 another way. */
    public interface Card extends Base {
        void onButtonClick(Dialog dialog, int which);
    }
}
