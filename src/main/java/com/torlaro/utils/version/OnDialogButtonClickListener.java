/*
 * Callbacks through which a dialog reports confirm and cancel actions.
 */
package com.torlaro.utils.version;

import android.app.Dialog;

public interface OnDialogButtonClickListener {
    void sure(Dialog dialog, Object data);

    void cancel(Dialog dialog, Object data);
}
