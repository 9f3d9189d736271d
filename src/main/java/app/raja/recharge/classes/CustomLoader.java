/*
 * A Dialog subclass whose theme constructor is the only one that installs the custom_dialog
 * layout; the other two leave it without content.
 */
package app.raja.recharge.classes;

import android.app.Dialog;
import android.content.Context;

import app.raja.recharge.R;

public class CustomLoader extends Dialog {

    public CustomLoader(Context context) {
        super(context);

    }

    public CustomLoader(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomLoader(Context context, int themeResId) {
        super(context, themeResId);
        try {

            // A failure here is swallowed, leaving an empty themed dialog.
            setContentView(R.layout.custom_dialog);
        } catch (Exception ignored) {
        }
    }
    }
