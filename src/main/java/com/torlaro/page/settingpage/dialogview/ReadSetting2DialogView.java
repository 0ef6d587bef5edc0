/*
 * Builds the reader's settings panel: font size and line height steppers, a row of five background
 * colours, and buttons that open a font dialog and a page-turn mode dialog. The three-argument
 * constructor inflates the layout, looks up views, builds both dialogs, then wires the listeners,
 * and that order matters because later steps use views made by earlier ones. Most changes go
 * straight to the shared PageLoader, and font size and page style are also saved through
 * HReaderStylePf. toggleNightMode swaps between fixed night resources and drawables built from the
 * stored light PageStyle.
 */
package com.torlaro.page.settingpage.dialogview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.page.PageLoader;
import com.torlaro.page.page.PageMode;
import com.torlaro.page.page.PageStyle;
import com.torlaro.page.utils.HReaderStylePf;

import java.util.ArrayList;
import java.util.List;

/**
 * readpage setting dialog（设置）
 * ReadSettingDialog
 */
public class ReadSetting2DialogView extends FrameLayout {
    private static final String TAG = "ReadSettingDialog";
    private static final int DEFAULT_TEXT_SIZE = 22;
    LinearLayout llReadSet2;
    RadioGroup mRgPageMode;
    RadioButton mRbSimulation;
    RadioButton mRbCover;
    RadioButton mRbSlide;
    RadioButton mRbScroll;
    RadioButton mRbNone;
    private boolean isTextDefault;
    private int mTextSize;
    /**
     * Light style that toggleNightMode(false) passes to showLight; it must be set through
     * setPageStyle before that call, because showLight reads its colours without a null check.
     */
    private PageStyle pageStyle;
    private RecyclerView read_setting_rv_bg;
    private CommonAdapter<GradientDrawable> adapter;
    private TextView read_setting_tv_font;
    private ImageView read_setting_tv_font_minus;
    private ImageView read_setting_tv_font_plus;
    private ImageView read_setting_tv_line_height_minus;
    private ImageView read_setting_tv_line_height_plus;
    private TextView tv_set_font;
    private TextView tv_scroll_set;
    private CheckBox read_setting_cb_font_default;
    /**
     * Index of the selected background swatch, starting at 0; the adapter's convert compares each
     * row's position against it to show the check mark.
     */
    private int positionindex = 0;
    private PageLoader mPageLoader;
    private PageMode mPageMode;
    private PageStyle mPageStyle;
    private HReaderPageReaderActivity mActivity;
    private FontSettingDialogView fontSettingDialogView;
    /**
     * Built once in initWidget and reused on every tap of tv_set_font.
     */
    private AlertDialog fontSetDialog;
    private View scrollModeDialogView;
    /**
     * Built once in initWidget along with scrollModeDialogView, whose radio group drives the page
     * mode.
     */
    private AlertDialog scrollModeDialog;
    View view;

    /**
     * Inflation constructors only call super, so the layout, dialogs and listeners are built only
     * by the constructor that takes the activity and PageLoader.
     */
    public ReadSetting2DialogView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadSetting2DialogView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the loader and activity before init(), because setUpAdapter and the click handlers
     * read both.
     */
    public ReadSetting2DialogView(Context context, HReaderPageReaderActivity mActivity, PageLoader pageLoader) {
        super(context);
        this.mPageLoader = pageLoader;
        this.mActivity = mActivity;
        init();
    }

    /**
     * Each of the four roundRadius values is used as both the x and y radius of one corner, in
     * GradientDrawable order top-left, top-right, bottom-right, bottom-left; for example {8,8,0,0}
     * becomes {8,8,8,8,0,0,0,0}, rounding only the top corners. If the array is null or not four
     * long, the corners stay square, and any exception returns a blank GradientDrawable.
     */
    public static GradientDrawable createRectangleDrawable(int color, int strokeColor, int strokeWidth, float[] roundRadius) {
        try {
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setShape(GradientDrawable.RECTANGLE);
            colorDrawable.setColor(color);
            colorDrawable.setStroke(strokeWidth, strokeColor);
            if (roundRadius != null && roundRadius.length == 4) {
                colorDrawable.setCornerRadii(new float[]{
                        roundRadius[0],
                        roundRadius[0],
                        roundRadius[1],
                        roundRadius[1],
                        roundRadius[2],
                        roundRadius[2],
                        roundRadius[3],
                        roundRadius[3]
                });
            }
            return colorDrawable;
        } catch (Exception e) {
            return new GradientDrawable();
        }
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
    }

    private Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * Night mode always uses PageStyle.NIGHT; leaving it goes back to the style stored by
     * setPageStyle.
     */
    public void toggleNightMode(boolean isNightMode) {
        if (isNightMode) {
            showNight(PageStyle.NIGHT);
        } else {
            showLight(pageStyle);
        }
    }

    /**
     * Backgrounds come from fixed night resources, while the pageStyle argument only sets the text
     * colour of the two dialog buttons.
     */
    public void showNight(PageStyle pageStyle) {
        fontSettingDialogView.showNight();
        scrollModeDialogView.findViewById(R.id.ll_scroll_mode).setBackgroundColor(ContextCompat.getColor(getContext(), PageStyle.NIGHT.getReadViewBgColor()));
        llReadSet2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mode_color_night));
        read_setting_tv_font_minus.setImageResource(R.mipmap.ic_font_size_minus_night);
        read_setting_tv_font_minus.setBackgroundResource(R.drawable.bg_read_set_2_1_night);
        read_setting_tv_font_plus.setImageResource(R.mipmap.ic_font_size_plus_night);
        read_setting_tv_font_plus.setBackgroundResource(R.drawable.bg_read_set_2_2_night);

        read_setting_tv_line_height_minus.setImageResource(R.mipmap.ic_line_height_minus_night);
        read_setting_tv_line_height_minus.setBackgroundResource(R.drawable.bg_read_set_2_1_night);
        read_setting_tv_line_height_plus.setImageResource(R.mipmap.ic_line_height_plus_night);
        read_setting_tv_line_height_plus.setBackgroundResource(R.drawable.bg_read_set_2_2_night);

        tv_set_font.setBackgroundResource(R.drawable.bg_read_set_2_3_night);
        tv_set_font.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        tv_scroll_set.setBackgroundResource(R.drawable.bg_read_set_2_3_night);
        tv_scroll_set.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
    }

    /**
     * Builds new drawables on each call from pageStyle's unchecked colour, so the stepper and
     * button backgrounds follow the chosen page style.
     */
    public void showLight(PageStyle pageStyle) {
        if (null != fontSettingDialogView) {
            fontSettingDialogView.showLight();
        }
        scrollModeDialogView.findViewById(R.id.ll_scroll_mode).setBackgroundColor(Color.WHITE);
        llReadSet2.setBackgroundColor(ContextCompat.getColor(getContext(), pageStyle.getBlankViewBgColor()));
        read_setting_tv_font_minus.setImageResource(R.mipmap.ic_font_size_minus_light);
        read_setting_tv_font_minus.setBackground(createLeftBgShape(pageStyle));
        read_setting_tv_font_plus.setImageResource(R.mipmap.ic_font_size_plus_light);
        read_setting_tv_font_plus.setBackground(createRightBgShape(pageStyle));

        read_setting_tv_line_height_minus.setImageResource(R.mipmap.ic_line_height_minus_light);
        read_setting_tv_line_height_minus.setBackground(createLeftBgShape(pageStyle));
        read_setting_tv_line_height_plus.setImageResource(R.mipmap.ic_line_height_plus_light);
        read_setting_tv_line_height_plus.setBackground(createRightBgShape(pageStyle));
        tv_set_font.setBackground(createBothBgShape(pageStyle));
        tv_set_font.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
        tv_scroll_set.setBackground(createBothBgShape(pageStyle));
        tv_scroll_set.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getFontColor()));
    }

    /**
     * Rounds only the top-left and bottom-left corners by 54px, so it forms the left half of a
     * pill when placed next to createRightBgShape's drawable.
     */
    private GradientDrawable createLeftBgShape(PageStyle pageStyle1) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), pageStyle1.getUnCheckedColor()));
        float[] radii = new float[]{54f, 54f, 0f, 0f, 0f, 0f, 54f, 54f};
        drawable.setCornerRadii(radii);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Mirror of createLeftBgShape: only the top-right and bottom-right corners are rounded by
     * 54px.
     */
    private GradientDrawable createRightBgShape(PageStyle pageStyle1) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), pageStyle1.getUnCheckedColor()));
        float[] radii = new float[]{0f, 0f, 54f, 54f, 54f, 54f, 0f, 0f};
        drawable.setCornerRadii(radii);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        return drawable;

    }

    /**
     * All four corners rounded by 54px, giving a full pill for a single button.
     */
    private GradientDrawable createBothBgShape(PageStyle pageStyle1) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), pageStyle1.getUnCheckedColor()));
        float[] radii = new float[]{54f, 54f, 54f, 54f, 54f, 54f, 54f, 54f};
        drawable.setCornerRadii(radii);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * The order is required: initData finds the views and builds the adapter, initWidget creates
     * scrollModeDialogView, and initClick then looks up the radio group inside that view.
     */
    private void init() {
        view = View.inflate(getContext(), R.layout.layout_read_set_2, null);
        addView(view);
        initData();
        initWidget();
        initClick();
    }

    /**
     * Shows the stored font size in the label, which the plus and minus handlers later parse as
     * the current size.
     */
    private void initData() {
        llReadSet2 = view.findViewById(R.id.read_setting_ll_menu);
        read_setting_rv_bg = view.findViewById(R.id.read_setting_rv_bg);
        read_setting_tv_font = view.findViewById(R.id.read_setting_tv_font);
        read_setting_cb_font_default = view.findViewById(R.id.read_setting_cb_font_default);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        read_setting_rv_bg.setLayoutManager(linearLayoutManager);
        read_setting_tv_font.setText(HReaderStylePf.getReadFontSize() + "");
        read_setting_tv_font_minus = view.findViewById(R.id.read_setting_tv_font_minus);
        read_setting_tv_font_plus = view.findViewById(R.id.read_setting_tv_font_plus);
        read_setting_tv_line_height_minus = view.findViewById(R.id.read_setting_tv_line_height_minus);
        read_setting_tv_line_height_plus = view.findViewById(R.id.read_setting_tv_line_height_plus);
        tv_set_font = view.findViewById(R.id.tv_set_font);
        tv_scroll_set = view.findViewById(R.id.tv_scroll_set);
        setUpAdapter();
    }

    private void initWidget() {
        // The null checks mean each dialog and its content view is built only once, even if this
        // method runs again.
        if (null == fontSetDialog) {
            // The callback given to FontSettingDialogView cancels the font dialog, so the dialog
            // can close itself from inside its content.
            fontSettingDialogView = new FontSettingDialogView(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != fontSetDialog) {
                        fontSetDialog.cancel();
                    }
                }
            }, mPageLoader);
            fontSetDialog = new AlertDialog.Builder(getContext(), R.style.full_screen_width_anim_in_out_dialog_style)
                    .setView(fontSettingDialogView).create();
        }

        if (null == scrollModeDialog) {
            scrollModeDialogView = View.inflate(getContext(), R.layout.layout_read_page_scroll_mode_dialog, null);
            scrollModeDialog = new AlertDialog.Builder(getContext(), R.style.full_screen_width_anim_in_out_dialog_style).setView(scrollModeDialogView).create();
            // Tapping the dialog's title closes the scroll mode dialog.
            scrollModeDialogView.findViewById(R.id.tv_scroll_mode_title).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollModeDialog.cancel();
                }
            });

            mRgPageMode = scrollModeDialogView.findViewById(R.id.read_setting_rg_page_mode);
            mRbSimulation = scrollModeDialogView.findViewById(R.id.read_setting_rb_simulation);
            mRbCover = scrollModeDialogView.findViewById(R.id.read_setting_rb_cover);
            mRbSlide = scrollModeDialogView.findViewById(R.id.read_setting_rb_slide);
            mRbScroll = scrollModeDialogView.findViewById(R.id.read_setting_rb_scroll);
            mRbNone = scrollModeDialogView.findViewById(R.id.read_setting_rb_none);
        }

    }

    private void initClick() {
        // Unchecking the default box first keeps the box from showing checked after a manual size
        // change, and unchecking fires its listener with false, which does nothing.
        read_setting_tv_font_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (read_setting_cb_font_default.isChecked()) {
                    read_setting_cb_font_default.setChecked(false);
                }
                // Font size -2
                int size = Integer.valueOf(read_setting_tv_font.getText().toString()) - 2;
                // Stops at 24: a label of 26 gives 24, which is applied, but 24 gives 22 and the
                // press is ignored, so minus never goes below 24.
                if (size < 24)
                    return;
                // Save size
                read_setting_tv_font.setText(size + "");
                mPageLoader.setTextSize(size);
                HReaderStylePf.setReadFontSize(size);
            }
        });

        tv_scroll_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollModeDialog.show();
                // The window is adjusted after show() so the bottom gravity, zero padding and full
                // width replace the size the dialog sets for itself when shown.
                Window window = scrollModeDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        });

        // Checking the box applies HReaderStylePf.DEFAULT_FONT_SIZE to the loader and label;
        // unchecking leaves the size as it is.
        read_setting_cb_font_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    int defaultSize = HReaderStylePf.DEFAULT_FONT_SIZE;
                    mPageLoader.setTextSize(defaultSize);
                    read_setting_tv_font.setText(defaultSize + "");
                }
            }
        });
        tv_set_font.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSetDialog.show();
                Window window = fontSetDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        });

        // Same flow as the minus button, adding 2 each press, e.g. 24 becomes 26, then applying
        // the new size to the loader and saving it.
        read_setting_tv_font_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (read_setting_cb_font_default.isChecked()) {
                    read_setting_cb_font_default.setChecked(false);
                }
                // Font size +2
                int size = Integer.valueOf(read_setting_tv_font.getText().toString()) + 2;
                read_setting_tv_font.setText(size + "");
                mPageLoader.setTextSize(size);
                HReaderStylePf.setReadFontSize(size);
            }
        });

        // Reads the current interval from the loader rather than a label, so it stays in step with
        // the loader; 52 becomes 50 and is applied, but 51 becomes 49 and is ignored because it
        // falls below 50.
        read_setting_tv_line_height_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int curInter = mPageLoader.getTextInterval() - 2;
                if (curInter < 50) {
                    return;
                }
                mPageLoader.setLineHeight(curInter);
            }
        });

        // Adds 2 to the loader's current interval on each press.
        read_setting_tv_line_height_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int curInter = mPageLoader.getTextInterval() + 2;
                mPageLoader.setLineHeight(curInter);
            }
        });

        // Needs scrollModeDialogView, which initWidget has already created.
        RadioGroup rgPageMode = scrollModeDialogView.findViewById(R.id.read_setting_rg_page_mode);
        rgPageMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // SIMULATION is kept if the checked id matches none of the five buttons.
                PageMode pageMode = PageMode.SIMULATION;
                switch (checkedId) {
                    case R.id.read_setting_rb_simulation:
                        pageMode = PageMode.SIMULATION;
                        break;
                    case R.id.read_setting_rb_cover:
                        pageMode = PageMode.COVER;
                        break;
                    case R.id.read_setting_rb_slide:
                        pageMode = PageMode.SLIDE;
                        break;
                    case R.id.read_setting_rb_none:
                        pageMode = PageMode.NONE;
                        break;
                    case R.id.read_setting_rb_scroll:
                        pageMode = PageMode.SCROLL;
                        break;
                }
                // The chosen mode takes effect as soon as a radio button is checked; the dialog
                // stays open.
                mPageLoader.setPageMode(pageMode);
            }
        });
    }

    private void setUpAdapter() {
        // Five swatch colours; a tapped index is also used as an index into PageStyle.values(), so
        // this order must match the first five PageStyle constants.
        int[] res = {R.color.nb_read_bg_1, R.color.nb_read_bg_2, R.color.nb_read_bg_3, R.color.nb_read_bg_4, R.color.nb_read_bg_5};
        List<GradientDrawable> list = new ArrayList<>();
        for (int r : res) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // A 60x50 shape with a 90px corner radius draws as a fully rounded swatch.
            gradientDrawable.setSize(60, 50);
            gradientDrawable.setCornerRadius(90f);
            gradientDrawable.setColor(ContextCompat.getColor(getContext(), r));
            list.add(gradientDrawable);
        }
        // Each row gets its colour drawable, and only the row at positionindex shows the check
        // mark.
        adapter = new CommonAdapter<GradientDrawable>(mActivity, R.layout.item_read_bg, list) {
            @Override
            protected void convert(ViewHolder holder, GradientDrawable gradientDrawable, int position) {
                holder.getView(R.id.read_bg_view).setBackground(gradientDrawable);
                if (positionindex == position) {
                    holder.setVisible(R.id.read_bg_iv_checked, true);
                } else {
                    holder.setVisible(R.id.read_bg_iv_checked, false);
                }
            }

        };
        // A tap stores the index, redraws the list so the check mark moves, switches the loader
        // out of night mode, applies the matching PageStyle, tells the activity and saves the
        // style; e.g. tapping the third swatch applies PageStyle.values()[2].
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                positionindex = position;
                adapter.notifyDataSetChanged();
                mPageLoader.setNightMode(false);
                mPageLoader.setPageStyle(PageStyle.values()[position]);
                mActivity.bgColorCheckedListener(PageStyle.values()[position]);
                HReaderStylePf.setPageStyle(PageStyle.values()[position]);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        read_setting_rv_bg.setAdapter(adapter);
    }

    /**
     * Checks the radio button matching mPageMode; because the buttons are in the listened
     * RadioGroup, checking one also makes the group listener call mPageLoader.setPageMode with
     * that mode.
     */
    private void initPageMode() {
        switch (mPageMode) {
            case SIMULATION:
                mRbSimulation.setChecked(true);
                break;
            case COVER:
                mRbCover.setChecked(true);
                break;
            case SLIDE:
                mRbSlide.setChecked(true);
                break;
            case SCROLL:
                mRbScroll.setChecked(true);
                break;
            case NONE:
                mRbNone.setChecked(true);
                break;
        }
    }

}
