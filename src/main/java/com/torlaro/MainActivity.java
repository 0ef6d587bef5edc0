/*
 * Runs the app's five-tab home screen: a ViewPager of fixed fragment instances kept in step with a
 * TabLayout whose custom tab views come from parallel title and icon arrays, opening on the second
 * tab. Around the pager it makes several HttpClient calls whose callbacks update the UI: an update
 * check at creation that falls back to a recommended-book dialog when that path throws, and a
 * message banner fetched on resume and on pages 0 and 1 and cached in preferences for replay when
 * the request fails. On resume it also refreshes the shelf and profile fragments and, after a
 * short delay, requests storage permissions, offering a settings shortcut if they are refused.
 */
package com.torlaro;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlaro.base.OnGetDataCallBack;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.bean.AdBeanMain;
import com.torlaro.bean.BookHomeDataBean;
import com.torlaro.bean.MessageBookBean;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.fragement.BookFeiLeiFragement;
import com.torlaro.fragement.BookMallFragement;
import com.torlaro.fragement.MineFragement;
import com.torlaro.fragement.RankingFragement;
import com.torlaro.fragement.bookself.BookSelfDataFragement;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.RouerSkipUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.torlaro.utils.version.CheckVersion;
import com.torlaro.utils.version.VersionUpdateUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as the tab-selection listener, so tapping a tab moves the pager, while swipes move
 * the tabs through the listener added in setTableLayOut.
 */
public class MainActivity extends QReaderBaseActivity implements TabLayout.BaseOnTabSelectedListener {

    public ViewPager viewpager;
    /**
     * Created with the activity so onResume and mRunnable can call into them directly; the adapter
     * hands out these same instances.
     */
    private BookSelfDataFragement bookSelfDataFragement = new BookSelfDataFragement();
    private MineFragement mineFragement = new MineFragement();
    private BookMallFragement bookMallFragement = new BookMallFragement();
    private BookFeiLeiFragement bookFeileiFragement = new BookFeiLeiFragement();
    /**
     * Index order must match TAB_FRAGMENTS and TAB_IMAGS, because setTabs and the adapter look all
     * three up by the same tab position.
     */
    private String[] TAB_TITLES = new String[]{"书架", "书城", "分类", "排行", "我的"};

    /**
     * Position 3 is the ranking page, which onPageSelected gives a non-light status bar.
     */
    private Fragment[] TAB_FRAGMENTS = new Fragment[]{bookSelfDataFragement, bookMallFragement, bookFeileiFragement, new RankingFragement(), mineFragement};
    /**
     * Gives 5 here; onCreate sets it again from the same array, and the adapter reports it as the
     * page count.
     */
    private int COUNT = TAB_TITLES.length;

    private MyViewPagerAdapter mAdapter;

    private TabLayout tablayout;
    /**
     * Icons are chosen by tab position, so their order follows the tabs, not the numbers in the
     * drawable names.
     */
    private int[] TAB_IMAGS = new int[]{
            R.drawable.home1_selector,
            R.drawable.home2_selector,
            R.drawable.home5_selector,
            R.drawable.home3_selector,
            R.drawable.home4_selector
    };

    private RelativeLayout rlyt_message_data;
    private TextView tv_biaoqian;
    private TextView tv_bookdesc;
    private LinearLayout tv_yuedu;
    private ImageView tv_close;
    private ImageView iv_image_bg;
    /**
     * Main-looper handler behind the delayed shelf refresh and permission request in onResume.
     */
    private Handler mHandler;
    /**
     * Passed to checkPermission in onResume; granting them lets the UUID be written to external
     * storage.
     */
    private String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Transparent status bar; above API 23 it is switched to light mode (dark icons),
        // otherwise only an alpha is applied.
        setBarColorWithoutMargin(Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            BarUtils.setStatusBarLightMode(MainActivity.this, true);
        } else {
            BarUtils.setStatusBarAlpha(MainActivity.this);
        }
        // Keeps one handler for the activity's lifetime so callbacks posted in onResume share it.
        if(mHandler==null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        COUNT = TAB_TITLES.length;
        rlyt_message_data = findViewById(R.id.rlyt_message_data);
        tv_biaoqian = findViewById(R.id.tv_biaoqian);
        tv_bookdesc = findViewById(R.id.tv_bookdesc);
        tv_yuedu = findViewById(R.id.tv_yuedu);
        tv_close = findViewById(R.id.tv_close);
        iv_image_bg = findViewById(R.id.iv_image_bg);
        // Started before the tabs exist; its callback may later open the recommendation dialog
        // over them.
        checkAppUpdate();
        initTab();
    }

    private void initTab() {
        tablayout = findViewById(R.id.tablayout);
        viewpager = findViewById(R.id.viewpager);
        // A limit of 3 keeps up to three pages on each side alive; from the start page 1 that
        // covers pages 0 to 4, so all five fragments stay loaded.
        viewpager.setOffscreenPageLimit(3);
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        setTableLayOut(tablayout);
        // Opens on the second tab instead of the shelf.
        viewpager.setCurrentItem(1);
        // Set in addition to the tab-sync listener added in setTableLayOut; both receive every
        // page event.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 3 turns light mode off (light icons), and every other page turns it back
                // on; below API 24 both cases only apply the alpha.
                if (position == 3) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        BarUtils.setStatusBarLightMode(MainActivity.this, false);
                    } else {
                        BarUtils.setStatusBarAlpha(MainActivity.this);
                    }
                } else {
                    // Only pages 0 and 1 refresh the message banner on selection.
                    if (position == 0) {
                        getMessage();
                    }
                    if (position == 1) {
                        getMessage();
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        BarUtils.setStatusBarLightMode(MainActivity.this, true);
                    } else {
                        BarUtils.setStatusBarAlpha(MainActivity.this);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Must run after the adapter is set: it builds the tabs, links pager to tabs with
     * TabLayoutOnPageChangeListener and tabs to pager through this activity.
     */
    public void setTableLayOut(TabLayout tableLayOut) {
        setTabs(tableLayOut, getLayoutInflater(), TAB_TITLES);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tableLayOut));
        tableLayOut.setOnTabSelectedListener(this);
    }

    @Override
    protected  void onResume(){
        super.onResume();
        // The field is set at construction and not reassigned here, so this schedules mRunnable
        // 500 ms after each resume.
        if(bookSelfDataFragement!=null){
            mHandler.postDelayed(mRunnable,500);
        }
        if(mineFragement!=null){
            // Refreshes the profile tab each time the activity returns to the foreground.
            mineFragement.getnewData();
        }
        getMessage();
        // After 200 ms requests storage permissions with request code "1"; on success saves a
        // non-empty UUID to external storage, on failure shows the settings dialog.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The handler already runs on the main looper, so this inner post runs at once on
                // the same thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPermission(new OnGetDataCallBack() {
                            @Override
                            public void success(Object obj) {
                                if(!TextUtils.isEmpty(QReaderConfig.getUUID())){
                                    QReaderConfig.saveUUIDToSDCARD(QReaderConfig.getUUID());
                                }
                            }
                            @Override
                            public void failed(String msg) {
                                showGoSettingDialog();
                            }
                        }, "1", permission);
                    }
                });
            }
        }, 200);
    }
    /**
     * Reloads both shelf lists; posted from onResume.
     */
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            bookSelfDataFragement.getBookSelfBooks();
            bookSelfDataFragement.getLastBookSelfBooks();
        }
    };
    /**
     * Switches pages by index, which must be between 0 and COUNT - 1.
     */
    public void setPageModel(int position){
        viewpager.setCurrentItem(position);
    }

    /**
     * Non-null while the settings dialog is open; showGoSettingDialog returns early then, so
     * repeated refusals never stack dialogs.
     */
    AlertDialog m_Dialog;

    public void showGoSettingDialog() {
        if (null != m_Dialog) return;
        View view = View.inflate(MainActivity.this, R.layout.layout_main_activity_go_setting, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.dialogTransparent);
        dialog.setView(view);
        m_Dialog = dialog.create();
        // Both buttons cancel the dialog and null m_Dialog (and mState) so a later refusal can
        // show it again; only the second button also opens settings.
        view.findViewById(R.id.iv_ad_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_Dialog.cancel();
                m_Dialog.dismiss();
                m_Dialog = null;
                mState=null;
            }
        });
        view.findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_Dialog.cancel();
                m_Dialog.dismiss();
                m_Dialog = null;
mState=null;
                openSetting();
            }
        });
        Window window = m_Dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        m_Dialog.show();

    }

    /**
     * Opens the system app-details screen for a fixed package-name literal, in a new task.
     */
    private void openSetting() {
        Intent settingIntent = new Intent();
        settingIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingIntent.setData(Uri.fromParts("package", "com.suixin.reader", null));
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingIntent);
    }

    /**
     * Non-cancelable, so only the two buttons close it; both record the recommendation id so
     * getTjMessage skips it afterwards.
     */
    public void showRecommendBookDialog(BookHomeDataBean.DataDTO dataBeanPMain) {
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_home_book_tj_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogdialog);
        builder.setView(contentView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tv_status1 = contentView.findViewById(R.id.tv_stutas1);
        TextView tv_stutas2 = contentView.findViewById(R.id.tv_stutas2);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_book_name = contentView.findViewById(R.id.tv_book_name);
        TextView tv_book_author = contentView.findViewById(R.id.tv_book_author);
        TextView iv_get_award = contentView.findViewById(R.id.iv_get_award);
        ImageView ivimg = contentView.findViewById(R.id.iv_book_cover);
        GlideUtils.loadRoundImageView5(this, dataBeanPMain.getArticleImg(), ivimg);
        tv_title.setText(dataBeanPMain.getActTip());
        tv_book_name.setText(dataBeanPMain.getArticleTitle());
        tv_book_author.setText(dataBeanPMain.getArticleAuthor());
        tv_status1.setText(dataBeanPMain.getArticleCategoryName());
        // Status 1 shows serialising, 3 shows stopped, and any other value, such as 2 or 0, shows
        // finished.
        tv_stutas2.setText(dataBeanPMain.getArticleStatus()==1?"连载中":dataBeanPMain.getArticleStatus()==3?"已停更":"已完结");
        contentView.findViewById(R.id.iv_get_award).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the id wrapped in '#', so ids 7 then 42 give "#7##42#"; then opens the
                // book with mode "1".
                QReaderPrefHelper.setString("HOME_MESSAGE_BOOK_"+"RecommendArticle", QReaderPrefHelper.getString("HOME_MESSAGE_BOOK_"+"RecommendArticle","")+"#"+dataBeanPMain.getId()+"#");
                getBookDetailselfInfo(dataBeanPMain.getArticleId()+"","1");
                alertDialog.cancel();
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QReaderPrefHelper.setString("HOME_MESSAGE_BOOK_"+"RecommendArticle", QReaderPrefHelper.getString("HOME_MESSAGE_BOOK_"+"RecommendArticle","")+"#"+dataBeanPMain.getId()+"#");
                alertDialog.cancel();
            }
        });
    }

    /**
     * Shows the recommendation only when data is present and its id is not already in the stored
     * "#id#" list; errors are ignored.
     */
    public void getTjMessage() {
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(MainActivity.this, Constant.getRecommendArticle, map, new HttpCallBack() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(String json) {
                BookHomeDataBean bean = JSONUtils.parserObject(json, BookHomeDataBean.class);
                String readcatchMessageData = QReaderPrefHelper.getString("HOME_MESSAGE_BOOK_"+"RecommendArticle","");
                // The '#' delimiters stop id 4 from matching inside "#42#".
                if (bean.getData() != null && !readcatchMessageData.contains("#"+bean.getData().getId()+"#")) {
                    showRecommendBookDialog(bean.getData());
                }
            }
        });
    }

    /**
     * Success with a non-empty body caches it and draws the banner; on error the last cached body
     * is replayed, if any.
     */
    public void getMessage() {
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(MainActivity.this, Constant.appmessage, map, new HttpCallBack() {
            @Override
            public void onError(String msg) {
                String readcatchMessageData = QReaderPrefHelper.getString("HOME_MESSAGE_BOOK", "");
                if (!TextUtils.isEmpty(readcatchMessageData)) {
                    setBookMessageData(readcatchMessageData);
                }
            }

            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    // Cached before parsing, so an unparseable body is still kept and replayed on
                    // later errors.
                    QReaderPrefHelper.setString("HOME_MESSAGE_BOOK", json);
                    setBookMessageData(json);
                }
            }
        });
    }

    /**
     * POSTs for an invite ad and shows it as a bottom dialog only when is_show is 1; any exception
     * while parsing or building the dialog is swallowed.
     */
    public void getAdData() {
        Map<String, Object> map = new HashMap<>();
        HttpClient.postData(MainActivity.this, Constant.inviterec, map, new HttpCallBack() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    AdBeanMain adBeanMain = JSONUtils.parserObject(json, AdBeanMain.class);
                    if (adBeanMain.getIs_show() == 1) {
                        View contentView = View.inflate(MainActivity.this, R.layout.layout_main_activity_ad, null);
                        ImageView imagead = contentView.findViewById(R.id.iv_ad_img);
                        GlideUtils.loadRoundImageView5(MainActivity.this, adBeanMain.getLink(), imagead);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.dialogdialog);
                        builder.setView(contentView);
                        final AlertDialog alertDialog = builder.create();
                        // Tapping the image closes the dialog and routes by the ad's type and
                        // content.
                        contentView.findViewById(R.id.iv_ad_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                RouerSkipUtils.goADSkipUtils(MainActivity.this, adBeanMain.getType()+"", adBeanMain.getContent());
                            }
                        });
                        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                        // Full-width bottom sheet with 30 px side padding on the decor view.
                        Window window = alertDialog.getWindow();
                        window.getDecorView().setPadding(30, 0, 30, 0);
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        alertDialog.show();
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Sends version 3; the parsed result goes to showDownloadApkDialog, and only an exception from
     * parsing or showing it leads to the recommendation fetch.
     */
    public void checkAppUpdate() {
        Map<String, Object> map = new HashMap<>();
        map.put("version", 3);
        HttpClient.getNoLoadingData(MainActivity.this, Constant.appUpdateInFo, map, new HttpCallBack() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String json) {
                try {
                    CheckVersion checkVersion = JSONUtils.parserObject(json, CheckVersion.class);
                    VersionUpdateUtil.showDownloadApkDialog(checkVersion, MainActivity.this);
                } catch (Exception e) {
                    getTjMessage();
                }
            }
        });
    }

    /**
     * Shows the banner only when data is non-null; parse failures leave it as it was.
     */
    private void setBookMessageData(String json) {
        try {
            MessageBookBean bean = JSONUtils.parserObject(json, MessageBookBean.class);
            if (null != bean.getData()) {
                rlyt_message_data.setVisibility(View.VISIBLE);
                tv_biaoqian.setText(bean.getData().getTitle() + "");
                tv_bookdesc.setText(bean.getData().getReplyMessage());
                GlideUtils.loadRoundImageView5(this, bean.getData().getCover(), iv_image_bg);
                tv_yuedu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the cache stops onError from replaying a message the user has
                        // already handled.
                        QReaderPrefHelper.setString("HOME_MESSAGE_BOOK", "");
                        markMessageRead(bean.getData().getId() + "");
                        // The read button also opens the linked book, which the close button does
                        // not.
                        getBookDetailInfo(bean.getData().getArticleId() + "");
                        rlyt_message_data.setVisibility(View.GONE);
                    }
                });
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QReaderPrefHelper.setString("HOME_MESSAGE_BOOK", "");
                        markMessageRead(bean.getData().getId() + "");
                        rlyt_message_data.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {

        }


    }

    /**
     * Reports the message as read by its demandId; both callbacks ignore the response.
     */
    public void markMessageRead(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("demandId", id);
        HttpClient.getNoLoadingData(MainActivity.this, Constant.markUserArticleDemandRead, map, new HttpCallBack() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(String json) {

            }
        });
    }

    /**
     * Returns the prebuilt fragments by position instead of creating new ones.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TAB_FRAGMENTS[position];
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long mBackPressed;
    private static final int TIME_EXIT = 2000;//双击退出调节   毫秒为单位
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits: a press at 10000 stores it, one at 11500 passes
        // since 12000 > 11500, one at 12500 shows the toast again and resets the time.
        if (mBackPressed + TIME_EXIT > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(this, "再点击一次返回退出程序", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    /**
     * Confirmation dialog whose first button finishes the activity and whose second does nothing.
     */
    private void showExitAppDialog() {
        CommonDialog.showWenXinTiShiDialog(MainActivity.this, new CommonDialog.OnShowFXClickListener() {
            @Override
            public void onSureClick1() {
                finish();
            }

            @Override
            public void onSureClick2() {

            }
        }, "温馨提示", "您确定要退出吗?", "1", "确定", "取消");
    }

    /**
     * One custom view per title, with the icon at the same index; TAB_IMAGS must be at least as
     * long as the titles or the lookup throws.
     */
    private void setTabs(TabLayout tablayout, LayoutInflater inflater, String[] tabtitles) {
        for (int i = 0; i < tabtitles.length; i++) {
            TabLayout.Tab tab = tablayout.newTab();
            View view = inflater.inflate(R.layout.tab_indicator, null);
            tab.setCustomView(view);
            ((TextView) view.findViewById(R.id.tv_title)).setText(tabtitles[i]);
            ((ImageView) view.findViewById(R.id.img_tab)).setImageResource(TAB_IMAGS[i]);
            tablayout.addTab(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // false jumps to the page without the smooth-scroll animation.
        viewpager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
