/*
 * Static helpers build and show the app's dialogs and report taps through small callback
 * interfaces. The layout-based methods inflate a layout, create the dialog, call show() and only
 * then size the window and wire click handlers. Those handlers call the caller's listener first
 * and close the dialog after. Notice, delete and question dialogs share one static slot and the
 * payment notice has its own, so cancelWenXinTiShiDialog can close whatever is left in either. The
 * payment sheet and the two builder dialogs are kept in no field.
 */
package com.torlaro.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.ZhifuFangshiData;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.QQUtil;
import com.torlaro.utils.ScreenSizeUtils;
import com.torlaro.utils.ToastUtils;

/**
 * Holds at most one dialog per static slot. m_Dialog is shared by the notice, delete and question
 * dialogs, so opening any of them closes the one already in that slot. m_PayDialog is kept apart so
 * the payment notice can be tracked on its own.
 */
public class CommonDialog {

    private static OnDialogClickListener m_OnDialogClickListener;
    static AlertDialog m_Dialog;
    static AlertDialog m_PayDialog;
    private static OnShowPicClickListener m_OnShowPicClickListener;
    private static OnShowPupClickListener m_OnShowPupClickListener;

    private static OnShowFXClickListener m_onShowFXClickListener;
    private static OnShowQSClickListener m_onShowQSClickListener;


    /**
     * Plain two-button confirm dialog kept in no slot, so it neither closes nor is closed by the
     * other dialogs here. The positive button calls onDialogClickListener.onSureClick(), so the
     * listener must be non-null. AlertDialog closes itself after either button, so the positive
     * handler needs no dismiss of its own.
     */
    public static void showDialog(Activity activity, String title, String msg, final OnDialogClickListener onDialogClickListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogClickListener.onSureClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Single-button message dialog with no callback. Like showDialog it is stored in no slot, so
     * cancelWenXinTiShiDialog cannot close it and opening it closes nothing else.
     */
    public static void showMessageShowDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Bottom sheet for picking a payment method. bookInfoBean.getList() must be non-empty, because
     * the entry named by zfbj, or else the first one, is preselected. Picking "cb" is blocked while
     * byye < jine: with byye 5.0 and jine 6.0 a toast shows and the sheet stays open, while equal
     * amounts go through.
     */
    public static void showZhiFuDialog(Activity ctx,  ZhifuFangshiData bookInfoBean,  double jine, String sy,double byye,String zfbj, OnShowPicClickListener mOnShowPicClickListener) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_pay_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.dialogdialog);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width lets the sheet span the whole screen width
        // along the bottom edge, with its height following the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        //设置弹窗展示和隐藏的动画
        window.setWindowAnimations(R.style.DialogAnimations2);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //重新设置
        window.setAttributes(wl);
        // The views are looked up after show(), but they come from the inflated view that was
        // passed to the builder, so binding them here still fills the visible sheet.
        alertDialog.show();

        // Clears every flag before checking the entry named by zfbj (index 0 if none matches), so
        // exactly one entry is checked when the sheet opens, the one the check icon marks.
        int checked = 0;
        for (int i = 0; i < bookInfoBean.getList().size(); i++) {
            bookInfoBean.getList().get(i).setChecked(false);
            if (bookInfoBean.getList().get(i).getTypeCode().equals(zfbj)) checked = i;
        }

        bookInfoBean.getList().get(checked).setChecked(true);
        TextView tv_pay_amount = view.findViewById(R.id.tv_pay_amount);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        RecyclerView rv_pay_choice = view.findViewById(R.id.recycler_view);
        // jine is turned into text by double-to-string concatenation, so an amount of 6 appears as
        // "6.0".
        tv_pay_amount.setText(jine+"");
        tv_desc.setText(sy);

        rv_pay_choice.setLayoutManager(new LinearLayoutManager(ctx));

        CommonAdapter<ZhifuFangshiData.ListBean> adapter = new CommonAdapter<ZhifuFangshiData.ListBean>(ctx, R.layout.item_pay_method, bookInfoBean.getList()) {

            @Override
            protected void convert(ViewHolder holder, ZhifuFangshiData.ListBean payMethodBean, int position) {
                ImageView iv_pay_method = holder.getView(R.id.iv_pay_method);
                // The "cb" row shows its name with the balance appended, e.g. byye 5.0 gives the
                // name followed by "(¥5.0)". Only the "ZFB" row shows sy as a description; every
                // other row gets empty text and a hidden description view.
                holder.setText(R.id.tv_pay_method_name, "cb".equals(payMethodBean.getTypeCode())? payMethodBean.getTypeName()+"(¥"+byye+")":payMethodBean.getTypeName());
                holder.setText(R.id.tv_desc, "ZFB".equals(payMethodBean.getTypeCode())?sy:"");
                holder.setVisible(R.id.tv_desc, "ZFB".equals(payMethodBean.getTypeCode()));
                GlideUtils.loadRoundImageView5(ctx, payMethodBean.getTypeCoverUrl(), iv_pay_method);

                // The check icon follows zfbj, not the isChecked flags. Row taps never move either
                // one, because a tap that passes the balance check closes the sheet at once.
                holder.setImageResource(R.id.iv_pay_method_check_status, payMethodBean.getTypeCode().equals(zfbj) ? R.mipmap.ic_pay_method_checked : R.mipmap.ic_pay_method_unchecked);
            }
        };


        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // A row tap pays with that row directly, using the same balance rule as the pay
                // button but applied to the tapped row instead of the flagged one. On failure it
                // returns before the listener, so nothing is reported and the sheet stays open.
                if (bookInfoBean.getList().get(position).getTypeCode().equals("cb")&&byye<jine){
                    ToastUtils.show("余额不足,快去邀请赚钱吧！");
                    return;
                }
                // mOnShowPicClickListener must be non-null. It receives the tapped row's type code
                // before the sheet is closed.
                mOnShowPicClickListener.onSureClick1(bookInfoBean.getList().get(position).getTypeCode());
                alertDialog.dismiss();
                alertDialog.cancel();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rv_pay_choice.setAdapter(adapter);

        TextView btn_pay = view.findViewById(R.id.btn_pay);
        ImageView tv_close = view.findViewById(R.id.tv_close);

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the adapter's entries for the flagged one and keeps its type code. If
                // several were flagged, the last one wins. zhifu stays empty only when no entry is
                // flagged, and then the empty code is passed to the listener.
                String zhifu="";
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    if (adapter.getDatas().get(i).isChecked()){
                        zhifu=adapter.getDatas().get(i).getTypeCode();
                    }
                }

                if (zhifu.equals("cb")&&byye<jine){
                    ToastUtils.show("余额不足,快去邀请赚钱吧！");
                    return;
                }
                mOnShowPicClickListener.onSureClick1(zhifu);
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });

        // The close icon leaves without calling the listener, so the caller receives no type code
        // when the user closes the sheet this way.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });

    }

    /**
     * 温馨提示的弹窗
     *
     * @param activity
     * @param title
     * @param desc
     */
    public static void showWenXinTiShiZhiFuDialog(Activity activity, OnShowFXClickListener listener, String title, String desc,String dlxs, String xz, String zf) {
        // Closes a payment notice still on screen before building the new one. The payment slot
        // therefore shows at most one notice at a time.
        if (m_PayDialog != null && m_PayDialog.isShowing()) {
            m_PayDialog.dismiss();
            m_PayDialog.cancel();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_wxtszf, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogdialog);
        builder.setView(view);
        // Not cancelable, so the back key does not close it. Only the close icon and the two
        // buttons end this notice.
        builder.setCancelable(false);
        m_PayDialog = builder.create();
        Window window = m_PayDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        TextView btn_1 = view.findViewById(R.id.btn_1);
        TextView btn_2 = view.findViewById(R.id.btn_2);
        LinearLayout llyt_lxkef = view.findViewById(R.id.llyt_lxkef);
        tv_title.setText(title);
        tv_desc.setText(desc);
        btn_1.setText(xz);
        btn_2.setText(zf);

        // dlxs "0" hides the first button and leaves only btn_2 with its onSureClick2 callback.
        // Any other value, null included, keeps both buttons.
        if ("0".equals(dlxs)) {
            btn_1.setVisibility(View.GONE);
        }

        m_PayDialog.show();

        // Width is 80% of ScreenSizeUtils.getWidth(activity), truncated to int: 1080 gives 864. It
        // is set after show(), once the window is attached.
        window.setLayout((int) (ScreenSizeUtils.getWidth(activity) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        View iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_PayDialog.dismiss();
                m_PayDialog.cancel();
            }
        });

        // Each button calls its listener method and then closes the notice. The listener must be
        // non-null.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick1();
                m_PayDialog.dismiss();
                m_PayDialog.cancel();
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick2();
                m_PayDialog.dismiss();
                m_PayDialog.cancel();
            }
        });

        llyt_lxkef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contact path through QQUtil.openQQ and leaves the notice open.
                QQUtil.openQQ(activity);
            }
        });
    }

    /**
     * Reports only the payment notice in m_PayDialog, not whatever sits in m_Dialog.
     */
    public static boolean isShowpay() {
        if (m_PayDialog != null) {
            return m_PayDialog.isShowing();
        }
        return false;
    }

    /**
     * Same notice as showWenXinTiShiDialog in the shared m_Dialog slot, with a second description
     * line made visible and filled from desc1. desc1 must be non-null, because it is compared with
     * equals.
     */
    public static void showWenXinTiShiDialogdowon(Activity activity, OnShowFXClickListener listener, String title, String desc, String desc1,String dlxs, String xz, String zf) {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog.cancel();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_wxts, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogdialog);
        builder.setView(view);
        m_Dialog = builder.create();
        Window window = m_Dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        TextView tv_desc1 = view.findViewById(R.id.tv_desc1);
        TextView btn_1 = view.findViewById(R.id.btn_1);
        TextView btn_2 = view.findViewById(R.id.btn_2);
        tv_title.setText(title);
        tv_desc.setText(desc);
        tv_desc1.setVisibility(View.VISIBLE);
        tv_desc1.setText(desc1);
        btn_1.setText(xz);
        btn_2.setText(zf);

        if ("0".equals(dlxs)) {
            btn_1.setVisibility(View.GONE);
        }

        // When desc1 is exactly the text compared here, btn_2 gets a different background. Its
        // click handler is unchanged, so a tap still calls onSureClick2 and closes the notice.
        if (desc1.equals("(本周剩余下载0本)")) {
            btn_2.setBackgroundResource(R.drawable.bg_tc_color_radius1_20);
        }

        m_Dialog.show();
        window.setLayout((int) (ScreenSizeUtils.getWidth(activity) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick1();
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick2();
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });
    }

    /**
     * Two-button notice in the shared m_Dialog slot, so it replaces any delete or question sheet
     * still open. It keeps the builder's default cancelability, unlike the payment notice, so back
     * can close it without either callback. dlxs "0" hides btn_1 as in the payment notice.
     */
    public static void showWenXinTiShiDialog(Activity activity, OnShowFXClickListener listener, String title, String desc, String dlxs, String xz, String zf) {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog.cancel();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_wxts, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogdialog);
        builder.setView(view);
        m_Dialog = builder.create();
        Window window = m_Dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        TextView btn_1 = view.findViewById(R.id.btn_1);
        TextView btn_2 = view.findViewById(R.id.btn_2);
        tv_title.setText(title);
        tv_desc.setText(desc);
        btn_1.setText(xz);
        btn_2.setText(zf);

        if ("0".equals(dlxs)) {
            btn_1.setVisibility(View.GONE);
        }

        m_Dialog.show();
        window.setLayout((int) (ScreenSizeUtils.getWidth(activity) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick1();
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick2();
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });
    }

    /**
     * Checks the two slots separately, so either or both may be closed. Dialogs kept in no slot,
     * such as the payment sheet, are left alone.
     */
    public static void cancelWenXinTiShiDialog() {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog.cancel();
        }
        if (m_PayDialog != null && m_PayDialog.isShowing()) {
            m_PayDialog.dismiss();
            m_PayDialog.cancel();
        }
    }

    /**
     * Bottom sheet in the shared slot that spans the full screen width. tv_desc reports
     * onSureClick1 and tv_desc12 reports onSureClick2, each before closing. There is no close
     * control of its own, so leaving without a callback relies on back.
     */
    public static void showDelBottomDialog(Activity activity, OnShowFXClickListener listener) {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog.cancel();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_dete, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogdialog);
        builder.setView(view);
        m_Dialog = builder.create();
        Window window = m_Dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        TextView tv_desc12 = view.findViewById(R.id.tv_desc12);
        m_Dialog.show();
        window.setLayout(ScreenSizeUtils.getWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick1();
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });
        tv_desc12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick2();
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });
    }

    /**
     * Bottom input sheet in the shared slot. The field is read only when tv_desc is tapped, so the
     * listener gets the text as it is then, untrimmed, or an empty string if nothing was typed.
     * Closing by back reports nothing.
     */
    public static void showbcwtBottomDialog(Activity activity, OnShowQSClickListener listener) {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog.cancel();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_bcwt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogdialog);
        builder.setView(view);
        m_Dialog = builder.create();
        Window window = m_Dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        EditText et_bcwt = view.findViewById(R.id.et_bcwt);
        m_Dialog.show();
        window.setLayout(ScreenSizeUtils.getWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureClick(et_bcwt.getText().toString());
                m_Dialog.dismiss();
                m_Dialog.cancel();
            }
        });
    }

    /**
     * Callback for the positive button of showDialog.
     */
    public interface OnDialogClickListener {
        void onSureClick();

    }


    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        m_OnDialogClickListener = onDialogClickListener;
    }

    /**
     * Receives the type code of the chosen payment entry, such as "cb" or "ZFB".
     */
    public interface OnShowPicClickListener {
        void onSureClick1(String zhifufangshi);
    }

    public void setOnShowPicClickListener(OnShowPicClickListener onShowPicClickListener) {
        m_OnShowPicClickListener = onShowPicClickListener;
    }

    /**
     * onSureClick1 answers the first button or option (btn_1, tv_desc), and onSureClick2 answers
     * the second (btn_2, tv_desc12).
     */
    public interface OnShowFXClickListener {
        void onSureClick1();

        void onSureClick2();
    }

    public void OnShowFXClickListene(OnShowFXClickListener onShowFXClickListener) {
        m_onShowFXClickListener = onShowFXClickListener;
    }


    /**
     * Receives the text of the question sheet's input field at the moment of the tap.
     */
    public interface OnShowQSClickListener {
        void onSureClick(String content);
    }

    public void OnShowQSClickListene(OnShowQSClickListener m_OnShowQSClickListener) {
        m_onShowQSClickListener = m_OnShowQSClickListener;
    }


    public interface OnShowPupClickListener {
        void onSureClick(String nick, String content, String content1, String content2);
    }

    public void OnShowQSClickListene(OnShowPupClickListener onShowPupClickListener) {
        m_OnShowPupClickListener = onShowPupClickListener;
    }

}
