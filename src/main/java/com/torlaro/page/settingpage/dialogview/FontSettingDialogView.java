/*
 * Shows a font-picker panel. It fetches a font catalogue from the server, puts a system-font entry
 * first, and lists every entry in a RecyclerView with its download and selection state. Each
 * entry's state is a status string: "0" is the system font, "1" is downloaded, "-1" is missing or
 * incomplete, and "2" is downloading. Tapping a "0" or "1" row applies a Typeface to the
 * PageLoader and stores the file name under "hreader_font_type", with an empty string meaning the
 * system font. fontDataList is shared by the bind code, the click handlers and the download
 * callbacks, and each change is followed by setDatas so the rows rebind.
 */
package com.torlaro.page.settingpage.dialogview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.DownLoadFileUtils;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.bean.BookFontListBean;
import com.torlaro.page.page.PageLoader;
import com.torlaro.page.page.PageStyle;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontSettingDialogView extends FrameLayout {
    private RecyclerView recyclerView;
    private CommonAdapter<BookFontListBean.ListBean> commonAdapter;
    /**
     * Null until the catalogue request succeeds. After that, index 0 is the system entry and the
     * rest are server entries in response order. Entries are changed in place by clicks and
     * download callbacks.
     */
    List<BookFontListBean.ListBean>fontDataList;
    String fontFolder;
    private PageLoader pageLoader;
    private Context mContext;

    public FontSettingDialogView(Context context, View.OnClickListener clickListener, PageLoader pageLoader) {
        super(context);
        mContext = context;
        View childView = View.inflate(getContext(),R.layout.layout_read_page_font_dialog,null);
        addView(childView);
        initView(childView, clickListener,pageLoader);
    }

    private void initView(View view, View.OnClickListener clickListener, PageLoader pageLoader) {
        this.pageLoader = pageLoader;
        View tvTitle = view.findViewById(R.id.tv_scroll_mode_title);
        tvTitle.setOnClickListener(clickListener);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Ends with "/" so a save file name can be appended directly to form the font's path.
        fontFolder = getContext().getFilesDir().getPath()+"/fonts/";
        // The request starts during construction. The list stays empty until onSuccess runs, and
        // onError leaves it empty.
        getFontLists();
    }

    public void getFontLists(){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("adPosCode", "vip_banner");
        paramsMap.put("store_id", "0");
        HttpClient.postData(mContext, Constant.getBookFonts, paramsMap, new HttpCallBack() {
            @Override
            public void onSuccess(String responseBody) {
                BookFontListBean bookFontListBean = JSONUtils.parserObject(responseBody, BookFontListBean.class);
                 fontDataList = bookFontListBean.getList();
                //增加系统字体
                BookFontListBean.ListBean listBeanSystem = new BookFontListBean.ListBean(0,null,0,null,null,null);

                // Inserting at index 0 shifts every server entry down by one, so adapter positions
                // match fontDataList indexes.
                fontDataList.add(0,listBeanSystem);

                for (BookFontListBean.ListBean fontListBean:fontDataList) {
                    if (!TextUtils.isEmpty(fontListBean.getSaveFileName())) {
                        String  file = fontFolder+fontListBean.getSaveFileName();
                        File f = new File(file);
                        // All three checks must pass for "1". For example, a listed size of
                        // 2048000 with a partial file of 1000000 bytes gives "-1", so the download
                        // is offered again. A name that resolves outside the folder, such as
                        // "../x.ttf", also gives "-1".
                        if (isInFontFolder(fontListBean.getSaveFileName()) && HReaderFileUtils.isExist(file) && f.length() == fontListBean.getSize()) {
                            fontListBean.setFontDownloadStatus("1");
                            // Only a downloaded font whose name equals the stored preference gets
                            // checked here; other server entries keep whatever checked value the
                            // parsed bean had.
                            if (QReaderPrefHelper.getString("hreader_font_type", "").equals(fontListBean.getSaveFileName())){
                                fontListBean.setChecked(true);
                            }

                        } else {
                            // 文件不存在或不完整
                            fontListBean.setFontDownloadStatus("-1");
                        }
                    }else {
                        // The empty-file-name entry is checked only when the stored preference is
                        // empty, which is how the system font is recorded.
                        fontListBean.setFontDownloadStatus("0");
                        if (TextUtils.isEmpty(QReaderPrefHelper.getString("hreader_font_type", ""))){
                            fontListBean.setChecked(true);
                        }else {
                            fontListBean.setChecked(false);
                        }

                    }
                }
                commonAdapter = new CommonAdapter<BookFontListBean.ListBean>(mContext,R.layout.item_font,fontDataList) {
                    @Override
                    protected void convert(ViewHolder holder, BookFontListBean.ListBean s, final int position) {
                        // Server fonts show size, a preview image and a download control, while
                        // the system row uses a local image and hides both texts.
                        if (s.getId()!=0) {
                            holder.setVisible(R.id.tv_font_package_size, true);
                            holder.setVisible(R.id.tv_download_font, true);
                            holder.setVisible(R.id.iv_font_checked, false);
                            ImageView ivImg = holder.getView(R.id.iv_font_style);
                            // The raw size number is shown as text with no unit or formatting.
                            holder.setText(R.id.tv_font_package_size, s.getSize() + "");
                            GlideUtils.loadRoundImageView5(mContext, s.getLight(), ivImg);
                            String downFontName = fontFolder+s.getSaveFileName();

                            if ("1".equals(s.getFontDownloadStatus())) {
                                //已经下载好,可选
                                holder.setVisible(R.id.tv_font_package_size, false);
                                holder.setVisible(R.id.tv_download_font, false);
                                //选中高亮显示
                                if (s.isChecked()) {
                                    holder.setVisible(R.id.iv_font_checked, true);
                                    // Each bind of a checked downloaded row writes its name to the
                                    // preference again, keeping it equal to the checked row.
                                    QReaderPrefHelper.setString("hreader_font_type", s.getSaveFileName());
                                } else {
                                    holder.setVisible(R.id.iv_font_checked, false);
                                }

                            } else if ("-1".equals(s.getFontDownloadStatus())) {
                                holder.setVisible(R.id.tv_download_font, true);
                                holder.setText(R.id.tv_download_font, "下载");
                                holder.setOnClickListener(R.id.tv_download_font, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Repeats the folder check so a download never writes a
                                        // file outside fontFolder.
                                        if (!isInFontFolder(s.getSaveFileName())) {
                                            return;
                                        }
                                        // Marking "2" and rebinding before the download starts
                                        // switches the row to 下载中... and removes this listener.
                                        fontDataList.get(position).setFontDownloadStatus("2");
                                        commonAdapter.setDatas(fontDataList);
                                        // The callbacks use the position captured at bind time,
                                        // which stays valid because setDatas is always given this
                                        // same list and the order never changes.
                                        DownLoadFileUtils.downloadFile(mContext, fontDataList.get(position).getLink(), fontFolder,s.getSaveFileName(), new DownLoadFileUtils.OnFileDownLoadSuccessListener() {
                                            @Override
                                            public void onFileDownLoadSuccess() {
                                                // Success marks the entry "1" without re-checking
                                                // the file length, so the row becomes selectable at
                                                // once.
                                                fontDataList.get(position).setFontDownloadStatus("1");
                                                commonAdapter.setDatas(fontDataList);
                                            }

                                            @Override
                                            public void onFileDownLoadFail() {
                                                // The entry goes back to "-1", so 下载 can be
                                                // tapped again.
                                                ToastUtils.show("加载失败");
                                                fontDataList.get(position).setFontDownloadStatus("-1");
                                                commonAdapter.setDatas(fontDataList);
                                            }
                                        });
                                    }
                                });
                            } else if ("2".equals(s.getFontDownloadStatus())) {
                                holder.setVisible(R.id.tv_download_font, true);
                                holder.setText(R.id.tv_download_font, "下载中...");
                                // The 下载 listener from an earlier bind is dropped, so a second
                                // tap does not start the same download again.
                                holder.setOnClickListener(R.id.tv_download_font, null);

                            }
                        }else {
                            holder.setVisible(R.id.tv_font_package_size, false);
                            holder.setVisible(R.id.tv_download_font, false);
                            holder.setImageResource(R.id.iv_font_style,R.mipmap.img_system_font_light);
                            if (s.isChecked()) {
                                holder.setVisible(R.id.iv_font_checked, true);
                                // A checked system row clears the preference on each bind.
                                QReaderPrefHelper.setString("hreader_font_type","");
                            } else {
                                holder.setVisible(R.id.iv_font_checked, false);
                            }
                        }
                    }
                };

                commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Only "1" and "0" rows react to a tap. "-1" and "2" rows ignore it, and
                        // for them a download can only start from the 下载 button.
                        if ("1".equals(commonAdapter.getDatas().get(position).getFontDownloadStatus())||"0".equals(commonAdapter.getDatas().get(position).getFontDownloadStatus())) {
                            //设置字体
                            if ("1".equals(commonAdapter.getDatas().get(position).getFontDownloadStatus())) {
                                // The font file is read from disk on every tap of a downloaded
                                // row.
                                Typeface typeface = Typeface.createFromFile(fontFolder + commonAdapter.getDatas().get(position).getSaveFileName());
                                FontSettingDialogView.this.pageLoader.setTypeface(typeface);
                                QReaderPrefHelper.setString("hreader_font_type", commonAdapter.getDatas().get(position).getSaveFileName());
                            }else {
                                FontSettingDialogView.this.pageLoader.setTypeface(Typeface.DEFAULT);
                                //保存系统字体的保存前缀为空字符串
                                QReaderPrefHelper.setString("hreader_font_type", "");
                            }
                            // Clearing every flag before setting one leaves exactly one checked
                            // row. The rebind then rewrites the preference through convert.
                            for (BookFontListBean.ListBean fontListBean:fontDataList) {
                                fontListBean.setChecked(false);
                            }
                            fontDataList.get(position).setChecked(true);
                            commonAdapter.setDatas(fontDataList);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                recyclerView.setAdapter(commonAdapter);

            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links, and the prefix must include a trailing separator.
     * With fontFolder ".../files/fonts/", the name "a.ttf" gives ".../fonts/a.ttf" and true,
     * "../a.ttf" gives ".../files/a.ttf" and false, and an empty name resolves to the folder
     * itself and gives false. Both callers pass only non-empty names.
     */
    private boolean isInFontFolder(String fileName) {
        try {
            String base = new File(fontFolder).getCanonicalPath();
            String target = new File(fontFolder, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    /**
     * Unlike the three-argument constructor, this one and the next inflate no layout and start no
     * request, so the panel has no children, list or adapter.
     */
    public FontSettingDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSettingDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up ll_font_set from the inflated layout and paints it with the night page style's
     * background colour.
     */
    public void showNight() {

        findViewById(R.id.ll_font_set).setBackgroundColor(ContextCompat.getColor(getContext(), PageStyle.NIGHT.getReadViewBgColor()));
    }

    public void showLight() {
        // Resets the same container to plain white for the day theme.
        findViewById(R.id.ll_font_set).setBackgroundColor(Color.WHITE);
    }
}
