/*
 * Subclass of the platform AlertDialog that adds nothing and only passes each constructor's
 * arguments to the matching super constructor.
 */
package com.torlaro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyDialog extends AlertDialog {

    public MyDialog(Context context) {
        super(context);
    }

    protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
