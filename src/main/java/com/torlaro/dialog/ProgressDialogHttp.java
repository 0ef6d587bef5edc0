/*
 * Keeps one shared platform ProgressDialog with a fixed title and message. It is built on the
 * first showProgressDialog and shown again by later calls if hidden. disMissDialog closes it and
 * clears the field, and so does a Back cancel through the listener, so the next show builds a new
 * one.
 */
package com.torlaro.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogHttp {
    private static ProgressDialog m_progressBar;

    public static void showProgressDialog(Context mContext) {
        if (m_progressBar == null) {
            synchronized (ProgressDialogHttp.class) {
                // The re-check under the class lock keeps two callers that both saw null from
                // building two dialogs.
                if (m_progressBar == null) {
                    m_progressBar = new ProgressDialog(mContext);
                    m_progressBar.setTitle("请稍等...");
                    m_progressBar.setMessage("获取数据中...");
                    // Back closes it and clears m_progressBar, so the next showProgressDialog
                    // builds a fresh dialog in its caller's context.
                    m_progressBar.setCancelable(true); //设置进度条是否可通过点击Back键取消
                    m_progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            m_progressBar = null;
                        }
                    });
                    m_progressBar.show();
                }
            }
        }
        // Shows an existing but hidden dialog again without rebuilding it.
        if (m_progressBar != null && !m_progressBar.isShowing())
            m_progressBar.show();
    }

    public static void disMissDialog() {
        if (m_progressBar != null) {
            m_progressBar.dismiss();
            m_progressBar = null;
        }
    }
}
