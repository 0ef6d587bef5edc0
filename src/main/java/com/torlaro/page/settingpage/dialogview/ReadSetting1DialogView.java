/*
 * Builds one page of the reader's settings sheet as a FrameLayout. It inflates a layout and wires
 * the brightness, eye-protection, chapter-skip, listen, category and chapter-progress controls to
 * the reader activity. It also restyles every control for day or night. The constructor stores the
 * activity and the page loader, reads the saved page style, then runs init, which inflates the
 * layout, looks up the child views in initData and only then attaches listeners in initClick. The
 * pageStyle field drives all day-mode colors and can be swapped with setPageStyle, while night
 * mode always uses PageStyle.NIGHT.
 */
package com.torlaro.page.settingpage.dialogview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlaro.R;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.RectProgress;
import com.torlaro.page.bean.TxtChapter;
import com.torlaro.page.page.PageLoader;
import com.torlaro.page.page.PageStyle;
import com.torlaro.page.utils.BrightnessUtils;
import com.torlaro.page.utils.HReaderStylePf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ReadSetting1DialogView extends FrameLayout {
    private static final String TAG = "ReadSettingDialog";

    View view;
    private static final int DEFAULT_TEXT_SIZE = 16;


    /**
     * mActivity is assigned before init runs because initData reads the activity's chapter list to
     * size the chapter bar; calling init first would dereference a null activity.
     */
    public ReadSetting1DialogView(Context context, HReaderPageReaderActivity activity, PageLoader mPageLoader) {
        super(context);
        this.mPageLoader = mPageLoader;
        pageStyle = HReaderStylePf.getPageStyle();
        mActivity = activity;
        init();
    }

    private HReaderPageReaderActivity mActivity;
    private final PageLoader mPageLoader;
    private int mBrightness;
    private boolean isBrightnessAuto;
    /**
     * Style used for every day-mode color. It is read from preferences at construction and
     * replaced only by setPageStyle; night styling never reads it.
     */
    private PageStyle pageStyle;
    private void init() {
        // The layout is inflated without a parent and then added as this FrameLayout's only child,
        // so the field view and the child are the same object.
        View contentView = View.inflate(getContext(), R.layout.layout_read_set_1_2, null);
        view=contentView;
        addView(contentView);
        // initData must run before initClick, since every listener in initClick is attached to a
        // field that initData fills.
        initData();
        initClick();
    }

    /**
     * The brightness bar clears this box whenever it is dragged, and its checked state picks the
     * background shape in the styling methods.
     */
    public CheckBox mCbBrightnessAuto;
    RelativeLayout rlSet1;
    private RectProgress rectProgress_main;
    private ImageView mIvBrightnessPlus;
    private ImageView mIvBrightnessMinus;
    private TextView read_tv_pre_chapter;
    private TextView read_tv_next_chapter;
    /**
     * Toggling this box turns eye protection on or off in the activity, and its checked state
     * selects the checked or unchecked background.
     */
    public CheckBox read_tv_protect_eyes;
    /**
     * Progress on this bar is read as a chapter index by setCurrentChapterText when the finger is
     * lifted.
     */
    private RectProgress read_sb_chapter_progress;
    private TextView read_tv_listen_book;
    private TextView read_tv_setting12322;
    private TextView tv_current_chapter;
    private TextView tv_chapter_progress;
    private TextView read_tv_category;

    private void initData() {
        rlSet1 = view.findViewById(R.id.rl_set_1);
        mIvBrightnessPlus = view.findViewById(R.id.read_setting_iv_brightness_plus);
        mIvBrightnessMinus = view.findViewById(R.id.read_setting_iv_brightness_minus);
        read_tv_pre_chapter = view.findViewById(R.id.read_tv_pre_chapter);
        read_tv_next_chapter = view.findViewById(R.id.read_tv_next_chapter);
        read_tv_pre_chapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.skipPreChapter();
            }
        });
        read_tv_next_chapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.skipNextChapter();
            }
        });
        read_tv_protect_eyes = view.findViewById(R.id.read_tv_protect_eyes);//护眼开关
        rectProgress_main = view.findViewById(R.id.rectProgress_main);
        read_sb_chapter_progress = view.findViewById(R.id.read_sb_chapter_progress);
        // The first max is the number of chapter rows the activity holds, and onPageCountChange
        // later overwrites it with count - 1. With 10 rows, progress can reach 10, and if the
        // loader's category also has 10 entries, setCurrentChapterText ignores index 10.
        read_sb_chapter_progress.setMax(mActivity.mBookChapListInfo.getRows().size());
        read_tv_listen_book = view.findViewById(R.id.read_tv_listen_book);
        mCbBrightnessAuto = view.findViewById(R.id.read_setting_cb_brightness_auto);

        read_tv_setting12322 = view.findViewById(R.id.read_tv_setting12322);
        tv_current_chapter=view.findViewById(R.id.tv_current_chapter);
        tv_chapter_progress=view.findViewById(R.id.tv_chapter_progress);

        read_tv_category = view.findViewById(R.id.read_tv_category);
    }

    /**
     * Shows the title of the chapter at chapterIndex in the loader's category and that chapter's
     * position as a percentage of the whole list; an index past the end leaves both labels
     * unchanged.
     */
    public void setCurrentChapterText(int chapterIndex){
        List<TxtChapter> chapterCategory = mPageLoader.getChapterCategory();
        // With 5 chapters, size() - 1 is 4, so any index above 4 returns before either text view
        // is touched.
        if(chapterCategory.size()-1 < chapterIndex){
            return;
        }
        tv_current_chapter.setText(chapterCategory.get(chapterIndex).getTitle());
        // Worked example: index 2 of 8 chapters gives 2 / 8 = 0.250, which is shown as 25.0%.
        BigDecimal bigDecimal01 = new BigDecimal(chapterIndex);
        BigDecimal bigDecimal02 = new BigDecimal(chapterCategory.size());
        // Rounds to 3 decimals, half up. For example, 1 of 3 chapters gives 0.333 and 2 of 3 gives
        // 0.667.
        BigDecimal bigDecimal = bigDecimal01.divide(bigDecimal02, 3, RoundingMode.HALF_UP);
        // Index 0 divides to 0.000 and is raised to 0.001, so the first chapter shows 0.1% instead
        // of 0.0%. The same floor applies when a long book rounds a small ratio to zero, for
        // example 1 of 3000 gives 0.000 and then 0.1%.
        if(bigDecimal.compareTo(new BigDecimal("0.001")) < 0){
            bigDecimal = new BigDecimal("0.001");
        }
        // Multiplying by 100 and flooring to one decimal turns 0.667 into 66.7% and 0.001 into
        // 0.1%. Because the ratio was already rounded to three places, the floor never cuts off
        // more than it keeps.
        tv_chapter_progress.setText(bigDecimal.multiply(new BigDecimal("100")).setScale(1, RoundingMode.FLOOR).toString()+"%");
    }

    private void initClick() {
        // The listener fires on every change of the checked state, including calls to setChecked
        // from code, and each change calls the matching open or close method on the activity.
        read_tv_protect_eyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mActivity.openProtectEyes();
                } else {
                    mActivity.closeProtectEyes();
                }
            }
        });

        read_tv_setting12322.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        read_tv_listen_book.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.listenBook();
            }
        });
        read_tv_category.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's chapter drawer from the start edge, which is the left side
                // in left-to-right layouts.
                mActivity.mDlSlide.openDrawer(Gravity.START);
            }
        });

        // Each move of the brightness bar hands its raw progress to BrightnessUtils.setBrightness
        // for the activity and saves the same value with HReaderStylePf.setReadBrightness.
        rectProgress_main.setChangedListener(new RectProgress.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                // The auto box is cleared before the value is applied, so a manual drag always
                // ends with auto brightness shown as off. The isChecked test keeps
                // setChecked(false) from running on every move.
                if (mCbBrightnessAuto.isChecked()) mCbBrightnessAuto.setChecked(false);
                BrightnessUtils.setBrightness(mActivity, progress);
                HReaderStylePf.setReadBrightness(progress);
            }

            @Override
            public void onStopTrackingTouch(int progress, int max) {

            }
        });

        // The chapter bar does nothing while it is being dragged. Only lifting the finger updates
        // the labels, and no chapter is opened from here.
        read_sb_chapter_progress.setChangedListener(new RectProgress.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, int max) {

            }

            @Override
            public void onStopTrackingTouch(int progress, int max) {
                // The released progress is passed on unchanged as the chapter index.
                setCurrentChapterText(progress);
            }
        });
    }

    /* 设置章节进度条的最大值并重置进度。
     *
     * @param count
     */
    public void onPageCountChange(int count) {
        // The max is the index of the last item, clamped at zero. A count of 12 gives a max of 11,
        // and a count of 0 gives 0 instead of -1. Progress then returns to the start.
        read_sb_chapter_progress.setMax(Math.max(0, count - 1));
        read_sb_chapter_progress.setProgress(0);
        // The bar is disabled while the page is loading or failed and enabled for every other status.
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING || mPageLoader.getPageStatus() == PageLoader.STATUS_ERROR) {
            read_sb_chapter_progress.setEnabled(false);
        } else {
            read_sb_chapter_progress.setEnabled(true);
        }
    }

    /**
     * The icon depends only on isNight, giving the night or light eye icon. The text color and the
     * background come from PageStyle.NIGHT at night and from the current pageStyle by day, and the
     * checked state picks the checked or unchecked fill.
     */
    public void setProtectEyesStyle(boolean isNight) {
        if (isNight) {
            //夜间模式
            if (read_tv_protect_eyes.isChecked()) {
                //夜间的护眼开启状态
                read_tv_protect_eyes.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_protect_eyes_night), null, null);
                read_tv_protect_eyes.setTextColor(ContextCompat.getColor(getContext(), PageStyle.NIGHT.getFontColor()));
                read_tv_protect_eyes.setBackground(createCheckBoxCheckedBgShape(PageStyle.NIGHT));
            } else {
                //夜间的护眼关闭状态
                read_tv_protect_eyes.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_protect_eyes_night), null, null);
                read_tv_protect_eyes.setTextColor(ContextCompat.getColor(getContext(), PageStyle.NIGHT.getFontColor()));
                read_tv_protect_eyes.setBackground(createCheckBoxUnCheckedBgShape(PageStyle.NIGHT));
            }
        } else {
            //日间模式
            if (read_tv_protect_eyes.isChecked()) {
                //日间的护眼开启状态
                read_tv_protect_eyes.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_protect_eyes_light), null, null);
                read_tv_protect_eyes.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
                read_tv_protect_eyes.setBackground(createCheckBoxCheckedBgShape(pageStyle));
            } else {
                //日间的护眼关闭状态
                read_tv_protect_eyes.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_protect_eyes_light), null, null);
                read_tv_protect_eyes.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
                read_tv_protect_eyes.setBackground(createCheckBoxUnCheckedBgShape(pageStyle));
            }
        }
    }

    /**
     * Uses the same scheme as setProtectEyesStyle, applied to the auto-brightness box with the
     * auto icons.
     */
    public void setBrightnessAutoStyle(boolean isNight) {
        if (isNight) {
            //夜间模式
            if (mCbBrightnessAuto.isChecked()) {
                //夜间的自动亮度开启状态
                mCbBrightnessAuto.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_auto_night), null, null);
                mCbBrightnessAuto.setTextColor(ContextCompat.getColor(getContext(), PageStyle.NIGHT.getFontColor()));
                mCbBrightnessAuto.setBackground(createCheckBoxCheckedBgShape(PageStyle.NIGHT));
            } else {
                //夜间的自动亮度关闭状态
                mCbBrightnessAuto.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_auto_night), null, null);
                mCbBrightnessAuto.setTextColor(ContextCompat.getColor(getContext(), PageStyle.NIGHT.getFontColor()));
                mCbBrightnessAuto.setBackground(createCheckBoxUnCheckedBgShape(PageStyle.NIGHT));
            }
        } else {
            //日间模式
            if (mCbBrightnessAuto.isChecked()) {
                //日间的自动亮度开启状态
                mCbBrightnessAuto.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_auto_light), null, null);
                mCbBrightnessAuto.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
                mCbBrightnessAuto.setBackground(createCheckBoxCheckedBgShape(pageStyle));
            } else {
                //日间的自动亮度关闭状态
                mCbBrightnessAuto.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.ic_auto_light), null, null);
                mCbBrightnessAuto.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
                mCbBrightnessAuto.setBackground(createCheckBoxUnCheckedBgShape(pageStyle));
            }
        }
    }

    private Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    /**
     * Builds a new rounded rectangle filled with the style's checked color. The 54-pixel corner
     * radius makes it pill-shaped on short buttons, and a fresh drawable is built for each call so
     * that no two views share one.
     */
    private GradientDrawable createCheckBoxCheckedBgShape(PageStyle pageStyle) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), pageStyle.getCheckedColor()));
        drawable.setCornerRadius(54.0F);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        return drawable;
    }
    /**
     * Same shape as the checked background, filled with the style's unchecked color instead.
     */
    private GradientDrawable createCheckBoxUnCheckedBgShape(PageStyle pageStyle) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), pageStyle.getUnCheckedColor()));
        drawable.setCornerRadius(54.0F);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Only stores the style. Nothing is restyled until toggleNightMode or showLight runs with the
     * new value.
     */
    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle=pageStyle;
    }

    /**
     * Returns true whatever the state of the auto-brightness box is.
     */
    public boolean isBrightFollowSystem(){
        return true;
    }

    /**
     * The check-box styling runs first. In day mode, showLight then gives both check boxes the
     * background of their checked state again. In night mode, the styling set by those two
     * methods is kept.
     */
    public void toggleNightMode(boolean isNightMode) {
        // showNight never touches the two check boxes, so in night mode these two calls are their
        // only styling.
        setProtectEyesStyle(isNightMode);
        setBrightnessAutoStyle(isNightMode);
        if (isNightMode) {
            showNight(PageStyle.NIGHT);
        } else {
            showLight(pageStyle);
        }
    }

    /**
     * The pageStyle argument is not read. Every color here is either a fixed night value or a
     * night resource, and the two check boxes are left alone.
     */
    public void showNight(PageStyle pageStyle) {
        rlSet1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mode_color_night));
        mIvBrightnessPlus.setImageResource(R.mipmap.ic_upper_light_night);
        mIvBrightnessMinus.setImageResource(R.mipmap.ic_lower_light_night);

        // The 0xFF prefix makes the progress color fully opaque; without it, the bar would be
        // transparent.
        rectProgress_main.setProgressBgColor(Color.BLACK);
        // The same dark fill is used on both bars over a black track, so brightness and chapter
        // progress look alike at night.
        rectProgress_main.setProgressColor(0xFF413F50);
        read_sb_chapter_progress.setProgressBgColor(Color.BLACK);
        read_sb_chapter_progress.setProgressColor(0xFF413F50);

        read_tv_pre_chapter.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.ic_per_chapter_night),null,null,null);
        read_tv_next_chapter.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.ic_next_chapter_night),null,null,null);

        // Night text uses a fixed mid-grey on every label, not a color from a style.
        tv_chapter_progress.setTextColor(Color.parseColor("#999999"));
        tv_current_chapter.setTextColor(Color.parseColor("#999999"));
        read_tv_category.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.mipmap.ic_chapter_night),null,null);
        read_tv_category.setTextColor(Color.parseColor("#999999"));
        read_tv_category.setBackground(getDrawable(R.drawable.bg_read_set_night));

        read_tv_listen_book.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.mipmap.ic_listen_book_earphone_night),null,null);
        read_tv_listen_book.setTextColor(Color.parseColor("#999999"));
        read_tv_listen_book.setBackground(getDrawable(R.drawable.bg_read_set_night));

        read_tv_setting12322.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.mipmap.ic_anhei_setting),null,null);
        read_tv_setting12322.setTextColor(Color.parseColor("#999999"));
        read_tv_setting12322.setBackground(getDrawable(R.drawable.bg_read_set_night));
    }

    /**
     * Every color here comes from the given pageStyle. All buttons get the unchecked background
     * shape, except a checked check box, which gets the checked one.
     */
    public void showLight(PageStyle pageStyle) {
        // Unlike showNight, this restyles the two check boxes as well. Their text color and
        // background are set again from the given style, so a style passed in here overrides the
        // one the check-box methods used.
        rlSet1.setBackgroundColor(ContextCompat.getColor(getContext(), pageStyle.getBlankViewBgColor()));
        mIvBrightnessPlus.setImageResource(R.mipmap.ic_upper_light_light);
        mIvBrightnessMinus.setImageResource(R.mipmap.ic_lower_light_light);

        rectProgress_main.setProgressBgColor(ContextCompat.getColor(getContext(), pageStyle.getUnCheckedColor()));
        rectProgress_main.setProgressColor(ContextCompat.getColor(getContext(), pageStyle.getCheckedColor()));
        read_sb_chapter_progress.setProgressBgColor(ContextCompat.getColor(getContext(), pageStyle.getUnCheckedColor()));
        read_sb_chapter_progress.setProgressColor(ContextCompat.getColor(getContext(), pageStyle.getCheckedColor()));

        read_tv_pre_chapter.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.ic_per_chapter_light),null,null,null);
        read_tv_next_chapter.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.ic_next_chapter_light),null,null,null);

        tv_chapter_progress.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        tv_current_chapter.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));

        mCbBrightnessAuto.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        // The background follows the box's state at the time of the call. Checking it later does
        // not restyle it until one of the styling methods runs again.
        mCbBrightnessAuto.setBackground(mCbBrightnessAuto.isChecked() ? createCheckBoxCheckedBgShape(pageStyle) : createCheckBoxUnCheckedBgShape(pageStyle));

        read_tv_category.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.mipmap.ic_chapter_light),null,null);
        read_tv_category.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        read_tv_category.setBackground(createCheckBoxUnCheckedBgShape(pageStyle));

        read_tv_listen_book.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.mipmap.ic_listen_book_earphone_light),null,null);
        read_tv_listen_book.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        read_tv_listen_book.setBackground(createCheckBoxUnCheckedBgShape(pageStyle));

        read_tv_setting12322.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.mipmap.ic_setting),null,null);
        read_tv_setting12322.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        read_tv_setting12322.setBackground(createCheckBoxUnCheckedBgShape(pageStyle));

        read_tv_protect_eyes.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        read_tv_protect_eyes.setBackground(read_tv_protect_eyes.isChecked() ? createCheckBoxCheckedBgShape(pageStyle) : createCheckBoxUnCheckedBgShape(pageStyle));
    }
}
