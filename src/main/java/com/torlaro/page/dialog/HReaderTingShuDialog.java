/*
 * Shows a full-screen listening panel over HReaderPageReaderActivity and drives that activity's
 * playback. It reads and writes the activity's public fields (voiceState, voicePagePos,
 * mPageLoader, mBookChapListInfo, mBookInfo) and calls its play, pause and chapter-skip methods,
 * so it works only with that activity. onCreate must build the views before setBookData fills them
 * from QReaderConfig codes, and a network request fills a four-column grid of recommended books.
 * Child dialogs for timing, voice, chapters, speaker and unlocking open from the panel, and all of
 * them are dismissed when it closes.
 */
package com.torlaro.page.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookRecomBean;
import com.torlaro.config.QReaderConfig;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.utils.CheckNotifyPermissionUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.HReaderResUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is its own dismiss listener, so closing it by back, by an outside touch or by the
 * close icon runs onDismiss.
 */
public class HReaderTingShuDialog extends AlertDialog  implements DialogInterface.OnDismissListener {

    private HReaderPageReaderActivity mActivity;
    private ImageView iv_back;
    private RelativeLayout rl_title;
    private TextView tvExitListenBook;
    private ImageView iv_voice;
    private ImageView iv_fm;
    private TextView tv_book_desc;
    private TextView tv_book_name;
    private ImageView tv_jishi;
    /**
     * Created on the first tap of the timing view and reused until onDismiss clears it.
     */
    HReaderTingShuDingShiDialog dingShiDialog;
    private HReaderTingShuFaYinDialog faYinDialog;
    private HReaderTingShuMuLuDialog muLuDialog;
    private HReaderTingShuZhuBoDialog zhuBoDialog;
    /**
     * When true, every start path shows the unlock dialog instead of starting playback through the
     * activity.
     */
    private boolean isshowJiesuo;
    /**
     * Shows the speech-rate multiple written by setBookData; a tap on this view opens
     * HReaderTingShuZhuBoDialog.
     */
    private TextView tv_lower_read_speed;
    /**
     * Shows the voice name written by setBookData; a tap on this view opens
     * HReaderTingShuFaYinDialog.
     */
    private TextView tv_rise_read_speed;
    /**
     * Lazily created with mode 0 and shared by every start path, so only one instance exists until
     * onDismiss drops it.
     */
    private HReaderTingShuJieSuoVipDialog tingShuJieSuoVipDialog;
    private TextView tv_zhubo;

    public HReaderTingShuDialog(Activity activity) {
        // The dialog theme is looked up by its resource name at runtime, not through a compiled
        // R.style constant.
        super(activity, HReaderResUtils.getIdByName(activity.getApplicationContext(), "style", "ReadSettingDialog"));
        // The activity passed in must be an HReaderPageReaderActivity, or this cast throws
        // ClassCastException.
        this.mActivity = (HReaderPageReaderActivity) activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hreader_dialog_page_read_tingshu);
        // Overwrites the stored timing setting each time the panel's content is created, so a
        // timer value from an earlier session is not kept.
        QReaderConfig.setTingshuDingshi("");

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        //设置窗口大小自适应
        setUpWindow();
        setOnDismissListener(this);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnimations);
        // Order matters here: initViews assigns the text fields that setBookData writes to, so
        // swapping these two calls would throw a NullPointerException.
        initViews();
        setBookData();
        initListener();

    }

    public void showNotifyPermissionTip() {
        // Prompts only when notification permission is missing and the user has not yet picked the
        // first button. That button stores "1", so later calls skip the prompt, and the second
        // button opens the system notification settings.
        if (!CheckNotifyPermissionUtils.checkNotifyPermission(mActivity) && !"1".equals(QReaderConfig.getTuiSongID())) {
            CommonDialog.showWenXinTiShiDialog(mActivity, new CommonDialog.OnShowFXClickListener() {
                @Override
                public void onSureClick1() {
                    QReaderConfig.setTuiSongID("1");
                }

                @Override
                public void onSureClick2() {
                    CheckNotifyPermissionUtils.tryJumpNotifyPage(mActivity);
                }
            }, "提示", "请在“通知”中打开通知权限，优化听书体验?", "1", "不在提醒", "去设置");
        }
    }
    /**
     * Hides the unlock dialog if it exists; the instance is kept for reuse.
     */
    public  void setAdTuiJianDis() {
        if(tingShuJieSuoVipDialog!=null) {
            tingShuJieSuoVipDialog.dismiss();
        }
    }

    /**
     * Repeats the play branch of toggleVoice without the pause branch: it shows the unlock dialog
     * when isshowJiesuo is set, and otherwise starts playback and switches to the stop icon.
     */
    public void setJieSuoVipData() {
        if (isshowJiesuo) {
            if (tingShuJieSuoVipDialog == null) {
                tingShuJieSuoVipDialog = new HReaderTingShuJieSuoVipDialog(mActivity, 0);
            }
            tingShuJieSuoVipDialog.show();
        } else {
            mActivity.setVoiceData();
            iv_voice.setBackgroundResource(R.mipmap.ic_stop_listen_book);
        }
    }
    public void setBookData() {
        // Maps the stored rate code to a multiple. For example, "7" gives 1.5 and the label
        // "1.5倍语速", while any unlisted code keeps 1.0 and shows "1.0倍语速".
        double speed = 1.0;
        if ("3".equals(QReaderConfig.getTingshuYUsU())) {
            speed = 0.5;
        } else if ("5".equals(QReaderConfig.getTingshuYUsU())) {
            speed = 1.0;
        } else if ("7".equals(QReaderConfig.getTingshuYUsU())) {
            speed = 1.5;
        } else if ("10".equals(QReaderConfig.getTingshuYUsU())) {
            speed = 2.0;
        } else if ("12".equals(QReaderConfig.getTingshuYUsU())) {
            speed = 2.5;
        } else if ("15".equals(QReaderConfig.getTingshuYUsU())) {
            speed = 3.0;
        }
        tv_lower_read_speed.setText(speed + "倍语速");

        // Any voice code not listed below leaves the label blank.
        String voiceName = "";
        if ("0".equals(QReaderConfig.getTingshuFaYin())) {
            voiceName = "标准女声";
        } else if ("1".equals(QReaderConfig.getTingshuFaYin())) {
            voiceName = "标准男声";
        } else if ("2".equals(QReaderConfig.getTingshuFaYin())) {
            voiceName = "特别男生";
        } else if ("3".equals(QReaderConfig.getTingshuFaYin())) {
            voiceName = "情感男生";
        } else if ("4".equals(QReaderConfig.getTingshuFaYin())) {
            voiceName = "情感儿童声";
        }
        tv_rise_read_speed.setText(voiceName);
        // The page loader's current chapter index must be a valid position in the chapter rows, or
        // get throws.
        tv_book_desc.setText(mActivity.mBookChapListInfo.getRows().get(mActivity.mPageLoader.getChapterPos()).getTitle());
    }

    /**
     * Syncs only the play button icon with the activity's state and does not change playback;
     * voiceState 0 shows the start icon.
     */
    public void setVoiceData() {
        if (mActivity.voiceState == 0) {
            iv_voice.setBackgroundResource(R.mipmap.ic_start_listen_book);
        } else {
            iv_voice.setBackgroundResource(R.mipmap.ic_stop_listen_book);
        }
    }


    public void setJishiData(String text) {
        // Only a countdown that reaches exactly "00:00" pauses playback; any other text is ignored
        // here.
        if ("00:00".equals(text)) {
            mActivity.setVoicePause();
        }
    }




    private void setUpWindow() {
        Window window = getWindow();
        // Hides the status bar for this dialog's window before its size and position are set.
        ImmersionBar.with(mActivity, this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        //去除dialog自带的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //居下
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
    }

    private void initViews() {
        iv_fm = findViewById(R.id.iv_book_cover);
        rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(Color.TRANSPARENT);
        iv_voice = findViewById(R.id.iv_listener_switch);
        rvRecommend = findViewById(R.id.recycler_view);
        tvExitListenBook = findViewById(R.id.tvExitListenBook);
        tvExitListenBook.setVisibility(View.VISIBLE);
        // Lays out four recommended books per row.
        rvRecommend.setLayoutManager(new GridLayoutManager(mActivity, 4));
        findViewById(R.id.tv_refresh_recommend_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the recommendation list again; the response is handed to the adapter
                // when it arrives.
                getFirstPageData();
            }
        });
        // The adapter starts on the empty bookBeanList and shows nothing until getFirstPageData
        // succeeds.
        recommendAdapter = new CommonAdapter<BookListDataBean>(mActivity, R.layout.item_book_recommend, bookBeanList) {

            @Override
            protected void convert(ViewHolder holder, BookListDataBean o, final int position) {
                holder.setText(R.id.tv_book_name, o.getName());
                ImageView imageView = holder.getView(R.id.iv_book_cover);
                // Status 1 gives 连载 with red, status 3 gives 停更 with its own red background, and
                // any other value, for example 2, falls through to 完结 with green.
                holder.setText(R.id.tv_book_status, o.getStatus() == 1 ? "连载" : (o.getStatus() == 3 ? "停更" : "完结"));
                holder.setBackgroundRes(R.id.tv_book_status, o.getStatus() == 1 ? R.drawable.bg_btn_red_radisu_3 : (o.getStatus() == 3 ? R.drawable.bg_btn_red_radisu_3_tg : R.drawable.bg_btn_green_radisu_3));
                GlideUtils.loadRoundImageView5(mActivity, o.getImage(), imageView);

            }

        };
        rvRecommend.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Pauses and dismisses only while the panel is still shown over a live activity.
                // The reader activity is finished in either case and is then asked to load the
                // tapped book's details, using its id turned into a string.
                if ((!mActivity.isFinishing()) && isShowing()) {
                    mActivity.setVoicePause();
                    dismiss();
                }
                mActivity.finish();
                mActivity.getBookDetailInfo(recommendAdapter.getDatas().get(position).getId() + "");


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        findViewById(R.id.tv_book_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new chapter-list dialog is built on every tap from the activity's current
                // rows, and onDismiss closes only the latest one.
                muLuDialog = new HReaderTingShuMuLuDialog(mActivity, mActivity.mBookChapListInfo.getRows());
                muLuDialog.show();
            }
        });

        findViewById(R.id.tv_rise_read_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance is built on each tap, replacing the field that onDismiss uses.
                faYinDialog = new HReaderTingShuFaYinDialog(mActivity);
                faYinDialog.show();
            }
        });
        findViewById(R.id.tv_lower_read_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance is built on each tap, replacing the field that onDismiss uses.
                zhuBoDialog = new HReaderTingShuZhuBoDialog(mActivity);
                zhuBoDialog.show();
            }
        });
        // These fields are looked up after the click listeners above, which find their views
        // directly, and setBookData fills them later.
        tv_lower_read_speed = findViewById(R.id.tv_lower_read_speed);
        tv_rise_read_speed = findViewById(R.id.tv_rise_read_speed);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.ic_close_listen_book_activity);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvExitListenBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!mActivity.isFinishing()) && isShowing()) {
                    mActivity.setVoicePause();
                    dismiss();
                }
            }
        });

        tv_jishi = findViewById(R.id.tv_timing);

        tv_book_desc = findViewById(R.id.tv_book_chapter_title);
        tv_book_desc.setText(mActivity.mBookChapListInfo.getRows().get(mActivity.mPageLoader.getChapterPos()).getTitle());
        // The cover image comes from the activity's book info, so that data must already be loaded
        // when the panel is created.
        GlideUtils.loadRoundImageView(mActivity, mActivity.mBookInfo.getData().getCoverImg(), iv_fm);
        findViewById(R.id.tv_timing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dingShiDialog == null) {
                    dingShiDialog = new HReaderTingShuDingShiDialog(mActivity);
                }
                dingShiDialog.show();
            }
        });
        findViewById(R.id.btn_start_stop_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVoice();
            }
        });


        findViewById(R.id.iv_per_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((!mActivity.isFinishing()) && isShowing()) {
                    // Resets voicePagePos before the jump. "0" marks a backward move and "1" a
                    // forward move to skipToChapter.
                    mActivity.voicePagePos = 0;
                    mActivity.skipToChapter(mActivity.mPageLoader.getChapterPos() - 1, "0");
                    // voiceState 0 is treated as not playing, so playback starts again on the new
                    // chapter unless the unlock dialog is shown instead.
                    if (mActivity.voiceState == 0) {
                        if (isshowJiesuo) {
                            if (tingShuJieSuoVipDialog == null) {
                                tingShuJieSuoVipDialog = new HReaderTingShuJieSuoVipDialog(mActivity, 0);
                            }
                            tingShuJieSuoVipDialog.show();
                        } else {
                            mActivity.setVoiceData();
                            iv_voice.setBackgroundResource(R.mipmap.ic_stop_listen_book);
                        }
                    }
                }
            }
        });

        findViewById(R.id.iv_next_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous-chapter handler: it resets voicePagePos, moves to the
                // current index plus one with "1", and starts playback again if it was stopped.
                if ((!mActivity.isFinishing()) && isShowing()) {
                    mActivity.voicePagePos = 0;
                    mActivity.skipToChapter(mActivity.mPageLoader.getChapterPos() + 1, "1");
                    if (mActivity.voiceState == 0) {
                        if (isshowJiesuo) {
                            if (tingShuJieSuoVipDialog == null) {
                                tingShuJieSuoVipDialog = new HReaderTingShuJieSuoVipDialog(mActivity, 0);
                            }
                            tingShuJieSuoVipDialog.show();
                        } else {
                            mActivity.setVoiceData();
                            iv_voice.setBackgroundResource(R.mipmap.ic_stop_listen_book);
                        }
                    }
                }
            }
        });
        // The recommendations are requested once, as the last step of view setup.
        getFirstPageData();

    }

    CommonAdapter<BookListDataBean> recommendAdapter;
    RecyclerView rvRecommend;


    /**
     * Toggles playback. voiceState 0 starts (or shows the unlock dialog), any other value pauses,
     * and the icon is set to match.
     */
    public void toggleVoice() {

        if (mActivity.voiceState == 0) {
            if (isshowJiesuo) {
                if (tingShuJieSuoVipDialog == null) {
                    tingShuJieSuoVipDialog = new HReaderTingShuJieSuoVipDialog(mActivity, 0);
                }
                tingShuJieSuoVipDialog.show();
            } else {
                mActivity.setVoiceData();
                iv_voice.setBackgroundResource(R.mipmap.ic_stop_listen_book);
            }
        } else {
            // Any nonzero voiceState takes this pause path and restores the start icon.
            mActivity.setVoicePause();
            iv_voice.setBackgroundResource(R.mipmap.ic_start_listen_book);
        }
    }


    /**
     * Empty starting data for the recommendation adapter.
     */
    List<BookListDataBean> bookBeanList = new ArrayList<>();

    public void getFirstPageData() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // The request is keyed by the current book's id, sent as articleId.
        stringObjectMap.put("articleId", mActivity.mBookInfo.getData().getId());
        HttpClient.getNoLoadingData(mActivity, Constant.getBookDetailrecommend, stringObjectMap, new HttpCallBack() {
            @Override
            public void onSuccess(String message) {
                BookRecomBean recommendBean = JSONUtils.parserObject(message, BookRecomBean.class);
                // The parsed rows are passed to the adapter through setDatas on each successful
                // response.
                recommendAdapter.setDatas(recommendBean.getRows());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes each child dialog that exists and nulls its field, so the lazily built unlock and
        // timing dialogs are created fresh the next time the panel is used.
        if (tingShuJieSuoVipDialog != null) {
            tingShuJieSuoVipDialog.dismiss();
            tingShuJieSuoVipDialog = null;
        }
        if (dingShiDialog != null) {
            dingShiDialog.dismiss();
            dingShiDialog = null;
        }
        if (faYinDialog != null) {
            faYinDialog.dismiss();
            faYinDialog = null;
        }
        if (muLuDialog != null) {
            muLuDialog.dismiss();
            muLuDialog = null;
        }
        if (zhuBoDialog != null) {
            zhuBoDialog.dismiss();
            zhuBoDialog = null;
        }
    }


    private void initListener() {


    }
}
