/*
 * Lets the user pick books from their bookshelf in a three-column grid and remove them.
 * getBookSelfBooks loads the shelf from the server into list, the shared backing list. Taps on a
 * cover or on the select-all button flip each entry's checked flag, and updateCheckCount then
 * rewrites both button labels from those flags. removeCheckedBooks deletes the checked books from
 * the local BookShelfBean table, sends their ids in one comma-separated request, and closes the
 * screen on success.
 */
package com.torlaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookSelefData;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookShelfBeanDao;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.ToastUtils;
import com.torlaro.utils.barutils.BarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditBookshelfActivity extends QReaderBaseActivity {

    private RecyclerView recycler_view;
    private CommonAdapter<BookSelefData.DataDTO> bookSelfAdapter;
    /**
     * Backing list shared with the adapter. The checked flag on each entry is the only selection
     * state.
     */
    List<BookSelefData.DataDTO> list = new ArrayList<>();
    private TextView tv_check_all_book;
    private TextView tv_confirm_remove_book_from_bookshelf;
    /**
     * greenDAO access to the local bookshelf table, used only when removing books.
     */
    private BookShelfBeanDao bookShelfBeanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bookshelf);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            BarUtils.setStatusBarColor(this, Color.parseColor("#f5f5f5"), 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        bookShelfBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();
        findViewById(R.id.tv_close_edit_bookshelf_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_check_all_book = findViewById(R.id.tv_check_all_book);
        tv_confirm_remove_book_from_bookshelf = findViewById(R.id.tv_confirm_remove_book_from_bookshelf);
        tv_check_all_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen by the button's current text, which updateCheckCount keeps in
                // sync. The select-all label means not every book is checked.
                if ("全选".equals(tv_check_all_book.getText())) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                }
                // The label must be recomputed after the flags change, since the next tap on this
                // button decides its action from that text.
                updateCheckCount();
                bookSelfAdapter.notifyDataSetChanged();
            }
        });

        tv_confirm_remove_book_from_bookshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCheckedBooks();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        bookSelfAdapter = new CommonAdapter<BookSelefData.DataDTO>(this, R.layout.item_edit_bookshelf_book, list) {
            @Override
            protected void convert(ViewHolder holder, BookSelefData.DataDTO mBean, int position) {
                ImageView imageView = holder.getView(R.id.iv_book_cover);
                GlideUtils.loadRoundImageView5(mContext, mBean.getArticleCoverImg(), imageView);
                holder.setText(R.id.tv_book_name, mBean.getArticleTitle());
                // Shows the current chapter over the total chapter count, plus a status label.
                // Status codes 1 and 3 have their own labels; any other value shows the third.
                holder.setText(R.id.tv_read_progress, mBean.getChapterNo() + "章/ " + mBean.getChapterCount() + "章·" + (mBean.getArticleStatus() == 1 ? "连载" : (mBean.getArticleStatus() == 3 ? "停更" : "完结")));
                // The check icon is drawn from the entry's flag, so a flag change only appears
                // after notifyDataSetChanged.
                holder.setImageResource(R.id.iv_checked_status, mBean.isChecked() ? R.mipmap.ic_edit_book_checked : R.mipmap.ic_edit_book_unchecked);
            }
        };
        bookSelfAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Flips the tapped book's flag, then refreshes the labels and the grid.
                if (list.get(position).isChecked())
                    list.get(position).setChecked(false);
                else
                    list.get(position).setChecked(true);
                updateCheckCount();
                bookSelfAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recycler_view.setAdapter(bookSelfAdapter);
        getBookSelfBooks();
    }

    /**
     * Sends an empty parameter map. On success the list is replaced rather than appended, so
     * calling this again does not duplicate books. An error leaves the grid as it was.
     */
    public void getBookSelfBooks() {
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.bookshelfDatalist, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                BookSelefData bookSelefData = JSONUtils.parserObject(result, BookSelefData.class);
                list.clear();
                list.addAll(bookSelefData.getData());
                bookSelfAdapter.setDatas(list);
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Counts checked entries and sets both labels. Example: 3 books with 2 checked gives the
     * select-all label and the delete label followed by "(2)"; all 3 checked gives the
     * deselect-all label. With an empty list, the count 0 equals the size, so the deselect-all
     * label shows.
     */
    public void updateCheckCount() {
        int checkedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                checkedCount++;
            }
        }
        if (checkedCount == list.size()) {
            tv_check_all_book.setText("全不选");
        } else {
            tv_check_all_book.setText("全选");
        }
        // With nothing checked, the delete button shows its plain label without a count.
        if (checkedCount == 0) {
            tv_confirm_remove_book_from_bookshelf.setText("确认删除");
        } else {
            tv_confirm_remove_book_from_bookshelf.setText("确认删除(" + checkedCount + ")");
        }


    }

    /**
     * Builds the comma-separated id string while scanning; for example, checked ids 7 and 12 give
     * "7,12". Local rows are deleted during the same scan, before the request is sent.
     */
    public void removeCheckedBooks() {
        String articleIds = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                // Matches the local row by BookId against the article id as a string. A book with
                // no local row is skipped here but is still sent to the server.
                BookShelfBean unique = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(list.get(i).getArticleId() + "")).build().unique();
                if (unique != null) {
                    bookShelfBeanDao.delete(unique);
                }
                if (TextUtils.isEmpty(articleIds)) {
                    articleIds = list.get(i).getArticleId() + "";
                } else {
                    articleIds = articleIds + "," + list.get(i).getArticleId();
                }
            }
        }
        // When no book is checked, the screen closes without any request.
        if (TextUtils.isEmpty(articleIds)) {
            finish();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("articleIds", articleIds);
        HttpClient.getNoLoadingData(this, Constant.bookshelfDatadel, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Success shows a toast and closes the screen. On error a toast is shown and the
                // screen stays open with the same selection.
                try {
                    ToastUtils.show("删除成功");
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String result) {
                ToastUtils.show("删除失败");
            }
        });
    }
}
