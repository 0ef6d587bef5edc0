/*
 * Shows one book-mall channel as a vertical list of sections fetched for the channel id passed to
 * newInstance. onCreate starts the channel request, init builds the section adapter, and
 * getBookMallBooks feeds the parsed sections into that adapter, stopping the pull-to-refresh
 * indicator and hiding or showing the no-network block on each reply. Each section row is drawn by
 * convert according to its display style code, which shows one block of a shared row layout and
 * fills it with a banner or a nested RecyclerView. Tab choices in bd sections live in dataMap,
 * keyed by section id, so they outlast row rebinding and reloads. The banner field tracks the
 * carousel that onPause and onResume pause and restart.
 */
package com.torlaro.fragement.bookmall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.BookMallRecordActivity;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookChanelBeanData;
import com.torlaro.bean.BookInFoDetailBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.NoFastClickUtils;
import com.torlaro.utils.RouerSkipUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements both the refresh and load-more listeners, but init registers it only as the
 * refresh listener, so pull-down reaches onRefresh and nothing in this layout calls onLoadMore.
 */
public class BookMallChildFragement extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * This is the outer list of sections. Its adapter is sectionAdapter, created in init.
     */
    private RecyclerView rv;
    /**
     * The field starts as the banner view in the fragment layout. It is then replaced by the
     * banner inside each banner-style row as that row is bound, so it points to the most recently
     * bound carousel, and onPause and onResume act on that one alone.
     */
    private MZBannerView banner;
    /**
     * This backing list is handed to sectionAdapter when the adapter is built. The adapter starts
     * empty, and later section lists arrive through setDatas in the request callbacks.
     */
    List<BookChanelBeanData.DataDTO> list = new ArrayList<>();
    private CommonAdapter<BookChanelBeanData.DataDTO> sectionAdapter;
    /**
     * This block appears when the network is unusable at build time or a channel request fails.
     * The next successful reply hides it, and it contains the tv_try retry button.
     */
    private LinearLayout llyt_nowork;
    private SmartRefreshLayout refreshLayout;
    /**
     * Channel id read from the arguments. Every channel request sends it as channelId, and a
     * section's more button passes it as the type extra to BookMallRecordActivity. It stays null
     * when the fragment has no arguments.
     */
    private String id;
    /**
     * Holds the bd-section tab state. The key is the section id as a string (id + ""), and the
     * value is the selected tab position as a string; the raw type is why readers cast values to
     * String. An entry is removed only when its index no longer fits the section's tab list.
     */
    private Map dataMap = new HashMap();

    /**
     * The factory stores the channel id under the "id" argument key, and onCreate reads it back
     * with the same key, so both must change together. Passing it through arguments lets the id
     * come back when the framework recreates the fragment.
     */
    public static BookMallChildFragement newInstance(String id) {
        BookMallChildFragement fragement = new BookMallChildFragement();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragement.setArguments(args);
        return fragement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built without setArguments, for example
        // through the bare constructor. In that case id stays null and onCreate sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            // The channel request starts as soon as the arguments are read. Its callbacks use
            // refreshLayout, llyt_nowork and sectionAdapter, which are assigned in init.
            getBookMallBooks(-1);
        }
    }

    @Override
    protected void init(View v) {
        rv = v.findViewById(R.id.rv);
        llyt_nowork = v.findViewById(R.id.llyt_nowork);
        banner = v.findViewById(R.id.banner);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        // Only the refresh listener is attached here, so pulling down leads to onRefresh and then
        // to a -1 channel request.
        refreshLayout.setOnRefreshListener(this);
        // The no-network view shows at once when the network is unusable at the time the view is
        // built; a failed load shows it later. Its retry button is always wired up and forces the
        // -2 request path.
        if (!QReaderBaseActivity.isNetSystemUsable(mActivity)) {
            llyt_nowork.setVisibility(View.VISIBLE);
        }
        v.findViewById(R.id.tv_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = 1;
                getBookMallBooks(-2);
            }
        });
        // Sections stack vertically. A row may host its own horizontal, vertical or grid
        // RecyclerView inside this list.
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // Every row inflates item_book_mall_content, and convert decides which of its blocks each
        // row shows. Because list is empty at this point, the screen stays blank until a channel
        // reply calls setDatas.
        sectionAdapter = new CommonAdapter<BookChanelBeanData.DataDTO>(mActivity, R.layout.item_book_mall_content, list) {
            @Override
            protected void convert(ViewHolder holder, BookChanelBeanData.DataDTO dataBean, int position) {
                // Every row uses the same item layout. Each style branch sets all four blocks'
                // visibility because a recycled holder may still show another style. A style code
                // that matches no branch hides all four blocks.
                if ("banner".equals(dataBean.getDisplayStyle().getStyleCode())) {
                    holder.setVisible(R.id.llyt_banner, true);
                    holder.setVisible(R.id.fl_two_small_ad, false);
                    holder.setVisible(R.id.llyt_book_shop_3, false);
                    holder.setVisible(R.id.llyt_book_shop_4, false);
                    // This points the fragment's banner field at this row's carousel so that
                    // onPause and onResume control it. If two banner-style rows are bound, only
                    // the later one is tracked.
                    banner = holder.getView(R.id.banner);
                    //设置数据
                    banner.setPages(dataBean.getItems(), new MZHolderCreator<BannerViewHolder>() {
                        // Each page gets its own BannerViewHolder, whose onBind routes taps
                        // through that item's redirect type and parameter.
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    // start is called on every bind of a banner row, besides onResume, so the
                    // carousel is started whenever its row is bound.
                    banner.start();
                } else if ("mrjx".equals(dataBean.getDisplayStyle().getStyleCode())) {
                    // The mrjx style fills the llyt_book_shop_3 block (title, subtitle, right-side
                    // action and rv3), which the vertical and inline-4 styles also use. The three
                    // styles differ only in rv3's layout manager, the item layout and the null
                    // check on items.
                    holder.setVisible(R.id.llyt_banner, false);
                    holder.setVisible(R.id.fl_two_small_ad, false);
                    holder.setVisible(R.id.llyt_book_shop_3, true);
                    holder.setVisible(R.id.llyt_book_shop_4, false);
                    holder.setText(R.id.tv_title, dataBean.getName());
                    holder.setText(R.id.tv_sub_title, dataBean.getDescription());
                    // The action text is set before the action is known. The else branch further
                    // down hides it when the action is neither refresh nor more.
                    holder.setText(R.id.tv_right, dataBean.getMoreBtnName());
                    //每日精选
                    RecyclerView rv3 = holder.getView(R.id.rv3);
                    // This gives rv3 a horizontal strip of covers for this style.
                    LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rv3.setLayoutManager(manager);
                    // Nested scrolling is turned off so the outer rv handles vertical scrolling,
                    // and setFocusable(false) keeps the inner list from taking focus when the row
                    // is bound.
                    rv3.setNestedScrollingEnabled(false);
                    rv3.setFocusable(false);
                    // A new adapter is built from this section's items on every bind. rv3 is
                    // shared by three styles, so setting a fresh adapter is what replaces a
                    // recycled row's previous content.
                    CommonAdapter adapter = new CommonAdapter<BookChanelBeanData.DataDTO.ItemsDTO>(mActivity, R.layout.item_book_shop_item_3_1_h, dataBean.getItems()) {
                        @Override
                        protected void convert(ViewHolder holder, BookChanelBeanData.DataDTO.ItemsDTO itemsDTO, int position) {
                            ImageView imageView = holder.getView(R.id.iv_book_cover);
                            // Status 1 gets the first label, status 3 the second, and any other
                            // value, such as 0 or 2, the third. For example, status 2 shows "完结".
                            holder.setText(R.id.tv_book_status, itemsDTO.getStatus() ==1?  "连载":itemsDTO.getStatus() ==3?  "停更":"完结");
                            // The background follows the same three-way choice as the label: red
                            // for 1, the _tg drawable for 3, green otherwise. Change both lines
                            // together.
                            holder.setBackgroundRes(R.id.tv_book_status, itemsDTO.getStatus() ==1?  R.drawable.bg_btn_red_radisu_3:itemsDTO.getStatus() ==3?  R.drawable.bg_btn_red_radisu_3_tg:R.drawable.bg_btn_green_radisu_3);
                            GlideUtils.loadRoundImageView5(mActivity, itemsDTO.getImage(), imageView);
                            holder.setText(R.id.tv_book_name, itemsDTO.getName());
                        }
                    };
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // When isFastClick returns true, the tap is dropped and no detail
                            // screen opens.
                            if (NoFastClickUtils.isFastClick()) {
                                return;
                            }
                            // The book id is read from the adapter's current data, not from
                            // dataBean.getItems(). After a refresh replaces the data, a tap still
                            // maps to the book shown at that position. The id goes out as a
                            // string.
                            startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id", ((BookChanelBeanData.DataDTO.ItemsDTO) adapter.getDatas().get(position)).getId() + ""));

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Returning false leaves long presses unhandled.
                            return false;
                        }
                    });
                    rv3.setAdapter(adapter);
                    // With the refresh action, tapping the header area ll_refresh_book_shop_item_4
                    // reloads this section's books in place.
                    if ("refresh".equals(dataBean.getMoreBtnAction())) {
                        holder.setVisible(R.id.tv_right, true);
                        holder.setVisible(R.id.iv_right_action, true);
                        // The refresh and more actions share the same icon view and differ only in
                        // this mipmap.
                        holder.setImageResource(R.id.iv_right_action, R.mipmap.icon_book_mall_re);
                        holder.setOnClickListener(R.id.ll_refresh_book_shop_item_4, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request carries only the section id, under the key
                                // controlId.
                                Map<String, Object> map = new HashMap<>();
                                map.put("controlId", dataBean.getId());
                                HttpClient.getNoLoadingData(mActivity, Constant.bookStoreRecommend, map, new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // The reply is parsed as a single section object, and its
                                        // getData list, not getItems, supplies the new books. This
                                        // local dataBean shadows the section captured by the row.
                                        BookChanelBeanData.DataDTO dataBean = JSONUtils.parserObject(data, BookChanelBeanData.DataDTO.class);
                                        // A null data list leaves the books on screen unchanged.
                                        if (dataBean.getData() == null) return;
                                        adapter.setDatas(dataBean.getData());
                                    }

                                    // Failures are ignored, and the row keeps its current books.
                                    @Override
                                    public void onError(String error) {
                                    }
                                });
                            }
                        });
                    } else if ("more".equals(dataBean.getMoreBtnAction())) {
                        holder.setVisible(R.id.tv_right, true);
                        holder.setVisible(R.id.iv_right_action, true);
                        // The more action shows the arrow icon and opens a full listing for the
                        // section.
                        holder.setImageResource(R.id.iv_right_action, R.mipmap.icon_book_mall_more);
                        holder.setOnClickListener(R.id.ll_refresh_book_shop_item_4, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // category_id is the section id and type is the channel id, both
                                // sent as strings; title is the section name. Unlike book taps,
                                // this tap has no fast-click check.
                                mActivity.startActivity(new Intent(mActivity, BookMallRecordActivity.class).putExtra("category_id", dataBean.getId() + "").putExtra("type", id).putExtra("title", dataBean.getName() + ""));
                            }
                        });
                    } else {
                        // Any other action, including null, hides the action text and icon, so a
                        // recycled row does not keep them visible.
                        holder.setVisible(R.id.tv_right, false);
                        holder.setVisible(R.id.iv_right_action, false);
                    }
                } else if ("bd".equals(dataBean.getDisplayStyle().getStyleCode())) {
                    String sId = (String) dataMap.get(dataBean.getId() + "");
                    // The bd style shows a tab strip built from the section's items above a
                    // two-column grid of the selected tab's articles, all inside the
                    // llyt_book_shop_4 block.
                    holder.setVisible(R.id.llyt_banner, false);
                    holder.setVisible(R.id.fl_two_small_ad, false);
                    holder.setVisible(R.id.llyt_book_shop_3, false);
                    holder.setVisible(R.id.llyt_book_shop_4, true);
                    // bd rows use their own header ids ending in 3, so they do not touch the
                    // tv_right views used by the mrjx, vertical and inline-4 styles.
                    holder.setText(R.id.tv_right3, dataBean.getMoreBtnName());
                    // The bdDetail action makes the header switch the host to page model 3. The
                    // cast requires this fragment to be hosted by MainActivity.
                    if ("bdDetail".equals(dataBean.getMoreBtnAction())) {
                        holder.setVisible(R.id.tv_right3, true);
                        holder.setVisible(R.id.iv_right_action3, true);
                        holder.setImageResource(R.id.iv_right_action3, R.mipmap.icon_book_mall_more);
                        holder.setOnClickListener(R.id.ll_refresh_book_shop_item_43, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) mActivity).setPageModel(3);
                            }
                        });
                    } else {
                        // Any other action hides the bd header action.
                        holder.setVisible(R.id.tv_right3, false);
                        holder.setVisible(R.id.iv_right_action3, false);
                    }
                    //榜单标题
                    RecyclerView rv_title_show_bd = holder.getView(R.id.rv_title_show_bd);
                    LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // The tabs scroll horizontally, one entry per item of the section.
                    rv_title_show_bd.setLayoutManager(manager);
                    rv_title_show_bd.setNestedScrollingEnabled(false);
                    rv_title_show_bd.setFocusable(false);
                    //当前榜单对应的书
                    RecyclerView rv334 = holder.getView(R.id.rv334);
                    // The selected tab's articles show in a two-column grid.
                    rv334.setLayoutManager(new GridLayoutManager(mActivity, 2));
                    rv334.setNestedScrollingEnabled(false);
                    rv334.setFocusable(false);
                    // No entry means no tab has been tapped yet, so the first tab (index "0") is
                    // used. A tapped tab that a reload no longer has is forgotten the same way.
                    String mLastPosition = (String) dataMap.get(dataBean.getId() + "");
                    // For example, a section that now has 3 tabs but has "3" stored from an
                    // earlier, longer reply fails 3 >= 3, so its entry is removed and tab 0 is
                    // shown.
                    if (mLastPosition != null && Integer.parseInt(mLastPosition) >= dataBean.getItems().size()) {
                        dataMap.remove(dataBean.getId() + "");
                        mLastPosition = null;
                    }
                    if (mLastPosition == null) mLastPosition = "0";
                    // The grid starts with the selected tab's articles. The branch reads items and
                    // at least the entry at index 0, so a bd section needs a non-null, non-empty
                    // items list.
                    CommonAdapter articleAdapter = new CommonAdapter<BookInFoDetailBean>(mActivity, R.layout.item_book_shop_child_content_2_1_2, dataBean.getItems().get(Integer.parseInt(mLastPosition)).getArticles()) {
                        @Override
                        protected void convert(ViewHolder holder, BookInFoDetailBean bookChanelBeanData, int position) {
                            // Here tv_book_desc shows the book name and tv_book_category_chapter
                            // shows the author. The vertical style uses the same ids for the
                            // description and for the author, category and chapter line.
                            holder.setText(R.id.tv_book_desc, bookChanelBeanData.getName());
                            holder.setText(R.id.tv_book_category_chapter, bookChanelBeanData.getAuthor());
                            // The status label and background use the same 1 / 3 / other choice as
                            // the other styles.
                            holder.setText(R.id.tv_book_status, bookChanelBeanData.getStatus() ==1?  "连载":bookChanelBeanData.getStatus() ==3?  "停更":"完结");
                            holder.setBackgroundRes(R.id.tv_book_status, bookChanelBeanData.getStatus() ==1?  R.drawable.bg_btn_red_radisu_3:bookChanelBeanData.getStatus() ==3?  R.drawable.bg_btn_red_radisu_3_tg:R.drawable.bg_btn_green_radisu_3);
                            ImageView Image = holder.getView(R.id.iv_book_cover);
                            GlideUtils.loadRoundImageView5(mActivity, bookChanelBeanData.getImage(), Image);
                        }
                    };
                    articleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            if (NoFastClickUtils.isFastClick()) {
                                return;
                            }
                            // The id comes from articleAdapter's current data. Tab taps replace
                            // that data through setDatas, so a grid tap opens the book from the
                            // tab on screen.
                            startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id", ((BookInFoDetailBean) articleAdapter.getDatas().get(position)).getId() + ""));

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    rv334.setAdapter(articleAdapter);
                    //固定分类 头部
                    CommonAdapter adapter = new CommonAdapter<BookChanelBeanData.DataDTO.ItemsDTO>(mActivity, R.layout.item_book_shop_bd_title, dataBean.getItems()) {
                        @Override
                        protected void convert(ViewHolder holder, BookChanelBeanData.DataDTO.ItemsDTO itemsDTO, int position) {
                            // The selection is read again on every tab bind instead of reusing the
                            // value worked out above. That way, notifyDataSetChanged after a tap
                            // restyles the tabs from the updated map.
                            String mLastPosition = (String) dataMap.get(dataBean.getId() + "");
                            if (mLastPosition == null) mLastPosition = "0";
                            holder.setText(R.id.tv_title, itemsDTO.getName());
                            // The position is compared as a string to match how the map stores it.
                            // For example, a stored "1" highlights the second tab.
                            if (mLastPosition.equals(position + "")) {
                                // The selected tab is drawn near-black at text size 20, and the
                                // others gray at 16. setTextSize(float) takes sp units.
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#000002"));
                                ((TextView) holder.getView(R.id.tv_title)).setTextSize(20);
                            } else {
                                holder.setTextColor(R.id.tv_title, Color.parseColor("#909090"));
                                ((TextView) holder.getView(R.id.tv_title)).setTextSize(16);
                            }

                        }
                    };
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Order matters here. The map is updated before notifyDataSetChanged
                            // so the rebinding tabs see the new selection, and then the grid
                            // switches to that tab's articles without rebinding the outer row.
                            dataMap.put(dataBean.getId() + "", position + "");
                            adapter.notifyDataSetChanged();
                            Log.e("dadad", dataBean.getItems().get(position).getArticles().toString());
                            articleAdapter.setDatas(dataBean.getItems().get(position).getArticles());
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    // The tab adapter is rebuilt on every bind, like the grid adapter, so a
                    // recycled row always shows this section's tabs.
                    rv_title_show_bd.setAdapter(adapter);
                } else if ("vertical".equals(dataBean.getDisplayStyle().getStyleCode())) {
                    // The vertical style is a list of book rows with description, status, cover
                    // and an author/category/chapter line.
                    holder.setVisible(R.id.llyt_banner, false);
                    holder.setVisible(R.id.fl_two_small_ad, false);
                    holder.setVisible(R.id.llyt_book_shop_3, true);
                    holder.setVisible(R.id.llyt_book_shop_4, false);
                    holder.setText(R.id.tv_title, dataBean.getName());
                    holder.setText(R.id.tv_sub_title, dataBean.getDescription());
                    holder.setText(R.id.tv_right, dataBean.getMoreBtnName());
                    // This is the same rv3 as in the mrjx and inline-4 styles, now given a
                    // vertical LinearLayoutManager.
                    RecyclerView rv3 = holder.getView(R.id.rv3);
                    rv3.setNestedScrollingEnabled(false);
                    rv3.setFocusable(false);
                    LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv3.setLayoutManager(manager);
                    // When items is null, the adapter and header-action setup below is skipped
                    // entirely for this row.
                    if (dataBean.getItems() != null) {
                        CommonAdapter adapter = new CommonAdapter<BookChanelBeanData.DataDTO.ItemsDTO>(mActivity, R.layout.item_book_shop_child_content_4_1, dataBean.getItems()) {
                            @Override
                            protected void convert(ViewHolder holder, BookChanelBeanData.DataDTO.ItemsDTO bookContentDataBean, int position) {
                                holder.setText(R.id.tv_book_name, bookContentDataBean.getName());
                                holder.setText(R.id.tv_book_desc, bookContentDataBean.getInfo());
                                holder.setText(R.id.tv_book_status, bookContentDataBean.getStatus() ==1?  "连载":bookContentDataBean.getStatus() ==3?  "停更":"完结");
                                holder.setBackgroundRes(R.id.tv_book_status, bookContentDataBean.getStatus() ==1?  R.drawable.bg_btn_red_radisu_3:bookContentDataBean.getStatus() ==3?  R.drawable.bg_btn_red_radisu_3_tg:R.drawable.bg_btn_green_radisu_3);
                                ImageView Image = holder.getView(R.id.iv_book_cover);
                                GlideUtils.loadRoundImageView5(mActivity, bookContentDataBean.getImage(), Image);
                                // For example, author A, category C and 120 chapters produce "A  ·
                                // C · 120章", with two spaces before the first dot.
                                holder.setText(R.id.tv_book_category_chapter, bookContentDataBean.getAuthor() + "  · " + bookContentDataBean.getCategoryName() + " · " + bookContentDataBean.getChapterNum() + "章");
                            }
                        };
                        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                if (NoFastClickUtils.isFastClick()) {
                                    return;
                                }
                                startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id", ((BookChanelBeanData.DataDTO.ItemsDTO) adapter.getDatas().get(position)).getId() + ""));
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                        rv3.setAdapter(adapter);
                        // The header actions behave as in the mrjx style: refresh refetches the
                        // section by controlId into this adapter, and more opens
                        // BookMallRecordActivity.
                        if ("refresh".equals(dataBean.getMoreBtnAction())) {
                            holder.setVisible(R.id.tv_right, true);
                            holder.setVisible(R.id.iv_right_action, true);
                            holder.setImageResource(R.id.iv_right_action, R.mipmap.icon_book_mall_re);
                            holder.setOnClickListener(R.id.ll_refresh_book_shop_item_4, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("controlId", dataBean.getId());
                                    HttpClient.getNoLoadingData(mActivity, Constant.bookStoreRecommend, map, new HttpCallBack() {
                                        @Override
                                        public void onSuccess(String data) {
                                            BookChanelBeanData.DataDTO dataBean = JSONUtils.parserObject(data, BookChanelBeanData.DataDTO.class);
                                            if (dataBean.getData() == null) return;
                                            adapter.setDatas(dataBean.getData());
                                        }

                                        @Override
                                        public void onError(String error) {
                                        }
                                    });
                                }
                            });
                        } else if ("more".equals(dataBean.getMoreBtnAction())) {
                            holder.setVisible(R.id.tv_right, true);
                            holder.setVisible(R.id.iv_right_action, true);
                            holder.setImageResource(R.id.iv_right_action, R.mipmap.icon_book_mall_more);
                            holder.setOnClickListener(R.id.ll_refresh_book_shop_item_4, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.startActivity(new Intent(mActivity, BookMallRecordActivity.class).putExtra("category_id", dataBean.getId() + "").putExtra("type", id).putExtra("title", dataBean.getName() + ""));
                                }
                            });
                        } else {
                            holder.setVisible(R.id.tv_right, false);
                            holder.setVisible(R.id.iv_right_action, false);
                        }
                    }
                } else if ("inline-4".equals(dataBean.getDisplayStyle().getStyleCode())) {
                    // The inline-4 style shows the section's covers in rv3 as a four-column grid
                    // with the item_book_shop_item_3_1 layout.
                    holder.setVisible(R.id.llyt_banner, false);
                    holder.setVisible(R.id.fl_two_small_ad, false);
                    holder.setVisible(R.id.llyt_book_shop_3, true);
                    holder.setVisible(R.id.llyt_book_shop_4, false);
                    holder.setText(R.id.tv_title, dataBean.getName());
                    holder.setText(R.id.tv_sub_title, dataBean.getDescription());
                    holder.setText(R.id.tv_right, dataBean.getMoreBtnName());
                    RecyclerView rv3 = holder.getView(R.id.rv3);
                    rv3.setLayoutManager(new GridLayoutManager(mActivity, 4));
                    rv3.setNestedScrollingEnabled(false);
                    rv3.setFocusable(false);
                    // As in the vertical style, a null items list skips the adapter and the
                    // header-action setup.
                    if (dataBean.getItems() != null) {
                        CommonAdapter adapter = new CommonAdapter<BookChanelBeanData.DataDTO.ItemsDTO>(mActivity, R.layout.item_book_shop_item_3_1, dataBean.getItems()) {
                            @Override
                            protected void convert(ViewHolder holder, BookChanelBeanData.DataDTO.ItemsDTO itemsDTO, int position) {
                                ImageView imageView = holder.getView(R.id.iv_book_cover);
                                holder.setText(R.id.tv_book_status, itemsDTO.getStatus() ==1?  "连载":itemsDTO.getStatus() ==3?  "停更":"完结");
                                holder.setBackgroundRes(R.id.tv_book_status, itemsDTO.getStatus() ==1?  R.drawable.bg_btn_red_radisu_3:itemsDTO.getStatus() ==3?  R.drawable.bg_btn_red_radisu_3_tg:R.drawable.bg_btn_green_radisu_3);
                                GlideUtils.loadRoundImageView5(mActivity, itemsDTO.getImage(), imageView);
                                holder.setText(R.id.tv_book_name, itemsDTO.getName());
                            }
                        };
                        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                if (NoFastClickUtils.isFastClick()) {
                                    return;
                                }
                                startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id", ((BookChanelBeanData.DataDTO.ItemsDTO) adapter.getDatas().get(position)).getId() + ""));
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                        rv3.setAdapter(adapter);
                        // The refresh, more and hidden cases match the other two rv3 styles. Any
                        // change to one copy belongs in all three.
                        if ("refresh".equals(dataBean.getMoreBtnAction())) {
                            holder.setVisible(R.id.tv_right, true);
                            holder.setVisible(R.id.iv_right_action, true);
                            holder.setImageResource(R.id.iv_right_action, R.mipmap.icon_book_mall_re);
                            holder.setOnClickListener(R.id.ll_refresh_book_shop_item_4, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("controlId", dataBean.getId());
                                    HttpClient.getNoLoadingData(mActivity, Constant.bookStoreRecommend, map, new HttpCallBack() {
                                        @Override
                                        public void onSuccess(String data) {
                                            BookChanelBeanData.DataDTO dataBean = JSONUtils.parserObject(data, BookChanelBeanData.DataDTO.class);
                                            if (dataBean.getData() == null) return;
                                            adapter.setDatas(dataBean.getData());
                                        }

                                        @Override
                                        public void onError(String error) {
                                        }
                                    });
                                }
                            });
                        } else if ("more".equals(dataBean.getMoreBtnAction())) {
                            holder.setVisible(R.id.tv_right, true);
                            holder.setVisible(R.id.iv_right_action, true);
                            holder.setImageResource(R.id.iv_right_action, R.mipmap.icon_book_mall_more);
                            holder.setOnClickListener(R.id.ll_refresh_book_shop_item_4, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.startActivity(new Intent(mActivity, BookMallRecordActivity.class).putExtra("category_id", dataBean.getId() + "").putExtra("type", id).putExtra("title", dataBean.getName() + ""));
                                }
                            });
                        } else {
                            holder.setVisible(R.id.tv_right, false);
                            holder.setVisible(R.id.iv_right_action, false);
                        }
                    }
                } else {
                    holder.setVisible(R.id.llyt_banner, false);
                    holder.setVisible(R.id.fl_two_small_ad, false);
                    holder.setVisible(R.id.llyt_book_shop_3, false);
                    holder.setVisible(R.id.llyt_book_shop_4, false);
                }
            }
        };
        // The adapter is attached here, before any channel reply has filled it.
        rv.setAdapter(sectionAdapter);
    }

    @Override
    protected void addListener() {

    }

    /**
     * Only the carousel the banner field points to is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        //暂停轮播
        if (banner != null)
            banner.pause();
    }

    /**
     * The tracked carousel restarts when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        if (banner != null)
            banner.start();
    }

    /**
     * This is an inner, non-static class so that onBind can reach mActivity. The holder creator in
     * convert makes one instance per page.
     */
    public class BannerViewHolder implements MZViewHolder<BookChanelBeanData.DataDTO.ItemsDTO> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.book_shucheng_banner_item, null);
            mImageView = view.findViewById(R.id.iv_photo);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BookChanelBeanData.DataDTO.ItemsDTO data) {
            // 数据绑定
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redirectType is turned into a string (for example 2 becomes "2") and passed
                    // with redirectParam, and RouerSkipUtils picks the destination from those two
                    // values.
                    RouerSkipUtils.goADSkipUtils(mActivity, data.getRedirectType() + "", data.getRedirectParam());

                }
            });
            // Banner images use loadRoundImageView, while book covers elsewhere in this class use
            // loadRoundImageView5.
            GlideUtils.loadRoundImageView(mActivity, data.getImage(), mImageView);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int setView() {
        // This is the fragment layout that init searches for rv, banner, refreshLayout,
        // llyt_nowork and tv_try.
        return R.layout.fragment_book_shucheng_data;
    }


    /**
     * The type argument picks the HttpClient call: -2 (from the retry button) uses
     * getNOCatchNoLoadingData10min, and any other value (-1 from onCreate and onRefresh) uses
     * getCatchNoLoadingData10min. Both send channelId=id to Constant.bookstorecatgory and have
     * identical callbacks.
     */
    public void getBookMallBooks(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("channelId", id);
        if (type == -2) {
            HttpClient.getNOCatchNoLoadingData10min(mActivity, Constant.bookstorecatgory, map, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    // finishRefresh runs on both success and error, so the pull-to-refresh
                    // indicator stops whichever way the request ends. It is also called for the
                    // onCreate request, when no refresh is in progress.
                    refreshLayout.finishRefresh();
                    llyt_nowork.setVisibility(View.GONE);
                    // The parsed section list goes straight to setDatas, and each row then
                    // rebuilds through convert. Tab choices in dataMap carry over to bd sections
                    // with the same id.
                    BookChanelBeanData bookContentBean = JSONUtils.parserObject(data, BookChanelBeanData.class);
                    sectionAdapter.setDatas(bookContentBean.getData());
                }

                @Override
                public void onError(String error) {
                    refreshLayout.finishRefresh();
                    // A failure shows the no-network block and leaves the current sections in the
                    // adapter.
                    llyt_nowork.setVisibility(View.VISIBLE);
                }
            });
        } else {
            HttpClient.getCatchNoLoadingData10min(mActivity, Constant.bookstorecatgory, map, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    refreshLayout.finishRefresh();
                    llyt_nowork.setVisibility(View.GONE);
                    // This branch parses and applies the reply exactly like the -2 branch above.
                    BookChanelBeanData bookContentBean = JSONUtils.parserObject(data, BookChanelBeanData.class);
                    sectionAdapter.setDatas(bookContentBean.getData());
                }

                @Override
                public void onError(String error) {
                    refreshLayout.finishRefresh();
                    // As in the -2 branch, a failure stops the refresh and shows the no-network
                    // block.
                    llyt_nowork.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private int pageNumber = 1;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down reuses the -1 path. The indicator is stopped by that request's callback, not
        // here.
        pageNumber = 1;
        getBookMallBooks(-1);
    }
}
