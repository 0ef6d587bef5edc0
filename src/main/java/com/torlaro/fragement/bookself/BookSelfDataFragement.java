/*
 * Shows the user's bookshelf from the server as a three-column grid whose last cell is a null
 * entry used as an add-book tile, and shows today's total reading time. Each successful shelf load
 * replaces the shared list and hands it to the adapter. It then wipes and rebuilds the local
 * BookShelfBean table from the response and requests the reading time. A long-press dialog deletes
 * one book: its local row, chapter rows and cached files go first, then the server request, and
 * either outcome reloads the shelf. Pull-to-refresh reruns the shelf and reading-time requests.
 */
package com.torlaro.fragement.bookself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.EditBookshelfActivity;
import com.torlaro.activity.HistoryBookReadActivity;
import com.torlaro.activity.SearchActivity;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookSelefData;
import com.torlaro.bean.BookSelfTimeData;
import com.torlaro.db.dbbean.BookChapListDataBean;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookChapListDataBeanDao;
import com.torlaro.db.green.BookShelfBeanDao;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.DataTimeUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSelfDataFragement extends BaseFragment implements OnRefreshListener{
    private RecyclerView rv;
    private ImageView iv_book_cover;
    /**
     * Backing list shared with the adapter; after a load it holds the server's books in response
     * order followed by one null, so its size is the book count plus one.
     */
    List<BookSelefData.DataDTO> list = new ArrayList<>();
    private CommonAdapter<BookSelefData.DataDTO> bookSelfAdapter;
    private BookShelfBeanDao bookShelfBeanDao;
    private BookChapListDataBeanDao bookChapListDataBeanDao;
    private TextView tv_book_name,tv_book_desc,tv_book_chapter_read_progress,tv_book_read_duration;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_last_read_book;

    @Override
    protected int setView() {
        return R.layout.fragment_book_data_self;
    }

    @Override
    protected void init(View view) {
        rv= view.findViewById(R.id.rv);
        iv_book_cover= view.findViewById(R.id.iv_book_cover);
        // Both DAOs come from the application-wide DAO session and are reused by the load, delete
        // and cleanup paths below.
        bookShelfBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();
        bookChapListDataBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao();
        tv_book_name = view.findViewById(R.id.tv_book_name );
        tv_book_desc = view.findViewById(R.id.tv_book_desc);
        tv_book_chapter_read_progress = view.findViewById(R.id.tv_book_chapter_read_progress);
        tv_book_read_duration = view.findViewById(R.id.tv_book_read_duration);
        ll_last_read_book = view.findViewById(R.id.ll_last_read_book);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        view.findViewById(R.id.rlyt_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HistoryBookReadActivity.class));
            }
        });

        view.findViewById(R.id.llyt_guanli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, EditBookshelfActivity.class));
            }
        });

        view.findViewById(R.id.llyt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });
        // Three books per row; the add-book tile takes the next free cell after the last book.
        GridLayoutManager manager = new GridLayoutManager(mActivity,3);
        rv.setLayoutManager(manager);

        bookSelfAdapter =new CommonAdapter<BookSelefData.DataDTO>(mActivity, R.layout.item_bookshelf_book,list) {
            @Override
            protected void convert(ViewHolder holder, BookSelefData.DataDTO bean, int i) {
                // A null item is the trailing entry appended by getBookSelfBooks; every other item
                // is a book from the server.
                if (bean!=null){
                    ImageView imageView= holder.getView(R.id.iv_book_cover);
                    GlideUtils.loadRoundImageView5(mContext,bean.getArticleCoverImg(),imageView);
                    holder.setText(R.id.tv_book_name,bean.getArticleTitle());
                    // For chapterNo 12 and chapterCount 300 this reads "12章/ 300章".
                    holder.setText(R.id.tv_read_progress,bean.getChapterNo()+"章/ "+bean.getChapterCount()+"章");
                    holder.setVisible(R.id.tv_book_status,true);
                    // hasNewChapter 1 wins over articleStatus; otherwise status 1 gives 连载, 3
                    // gives 停更 and any other value gives 完结. For example hasNewChapter 0 with
                    // status 3 shows 停更.
                    holder.setText(R.id.tv_book_status,bean.getHasNewChapter()==1?"更新":bean.getArticleStatus()==1?"连载":bean.getArticleStatus()==3?"停更":"完结");
                    // Only the new-chapter case uses the plain red background; every status label
                    // uses the _tg variant.
                    holder.setBackgroundRes(R.id.tv_book_status,bean.getHasNewChapter()==1?R.drawable.bg_btn_red_radisu_3:R.drawable.bg_btn_red_radisu_3_tg);
                    // A recycled holder may have hidden these views while showing the add-book
                    // tile, so they are made visible again here.
                    holder.setVisible(R.id.tv_book_name,true);
                    holder.setVisible(R.id.tv_read_progress,true);
                }else {
                    // 末尾的空项显示为“添加书籍”入口
                    ImageView Img= holder.getView(R.id.iv_book_cover);
                    GlideUtils.loadRounddrawImageView5(mContext, R.mipmap.img_bg_add_book_to_bookshelf,Img);
                    holder.setVisible(R.id.tv_book_status,false);
                    holder.setVisible(R.id.tv_book_name,false);
                    holder.setVisible(R.id.tv_read_progress,false);
                }

            }
        };
        bookSelfAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped item is kept in the bookDetailBean field; for the trailing null entry
                // the host MainActivity's pager is switched to page 1 instead of opening a book.
                bookDetailBean = bookSelfAdapter.getDatas().get(position);
                if (bookDetailBean==null){
                    ((MainActivity)mActivity).viewpager.setCurrentItem(1);
                }else {
                    // Opens the book through the host activity, passing the article id as a string
                    // together with the flag "1".
                    mActivity.getBookDetailselfInfo(bookDetailBean.getArticleId()+"","1");

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                BookSelefData.DataDTO bean = bookSelfAdapter.getDatas().get(position);
                // Long-pressing the add-book tile shows no dialog but is still consumed by the
                // return below.
                if (bean!=null){
                    // onSureClick1 is empty, so only onSureClick2 leads to deletion.
                    CommonDialog.showWenXinTiShiDialog(mActivity, new CommonDialog.OnShowFXClickListener() {
                        @Override
                        public void onSureClick1() {

                        }

                        @Override
                        public void onSureClick2() {
                            // Deletes the book long-pressed, even if the shelf reloaded while
                            // the dialog was open.
                            rmoveBookSelf(bean.getArticleId()+"");

                        }
                    }, "温馨提示","确定删除，"+bean.getArticleTitle()+"?","1","取消","确定");
                }
                // Consumed, so lifting the finger does not also open the book.
                return true;
            }
        });
        rv.setAdapter(bookSelfAdapter);

        getBookSelfBooks();
        getLastBookSelfBooks();
    }

    /**
     * Removes one book by article id. The local row is deleted on the calling thread, while the
     * chapter rows and cached files are removed on their own threads, which may still be running
     * when the server answers.
     */
    public void rmoveBookSelf(String articleId){

        // The local row, chapter list and cached files are removed before the server request. If
        // the request fails the shelf is reloaded, which restores the local row from the server.
        BookShelfBean bookShelfBean = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(articleId)).build().unique();
        // A book missing from the local table is skipped, and the cleanup and server call still
        // run.
        if (bookShelfBean != null) {
            bookShelfBeanDao.delete(bookShelfBean);
        }
        cleanBookChapListCache(articleId);
        cleanCache(articleId);
        Map<String,Object> map = new HashMap<>();
        // A single id is sent as a string under the articleIds key.
        map.put("articleIds",articleId);
        HttpClient.getNoLoadingData(mActivity, Constant.bookshelfDatadel, map, new HttpCallBack() {
            @Override
            public void onError(String ex) {
                ToastUtils.show("删除失败");
                getBookSelfBooks();
            }
            @Override
            public void onSuccess(String data) {
                try {
                    ToastUtils.show("删除成功");
                    // Either answer reloads the shelf, so the list on screen follows the server.
                    getBookSelfBooks();
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Queries this book's chapter-list rows and deletes them one by one on a new named thread,
     * keeping the database work off the caller's thread; any exception is only printed. The
     * ascending SortNo order only sets the delete order.
     */
    private void cleanBookChapListCache(final String bookId) {
        Thread cleanBookChapListCacheThread = new Thread(new Runnable() {
            public void run() {
                try {
                    List<BookChapListDataBean> bookChapListDataBeans = bookChapListDataBeanDao.queryBuilder().where(BookChapListDataBeanDao.Properties.BookId.eq(bookId)).orderAsc(BookChapListDataBeanDao.Properties.SortNo).build().list();
                    for (int l = 0; l < bookChapListDataBeans.size(); l++) {
                        bookChapListDataBeanDao.delete(bookChapListDataBeans.get(l));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cleanBookChapListCacheThread.setName("cleanBookChapListCacheThread");
        cleanBookChapListCacheThread.start();
    }
    /**
     * Deletes the contents of the folder at BOOK_CACHE_PATH followed by the book id, on its own
     * thread. A missing folder, or a plain file at that path, is left alone.
     */
    private void cleanCache(String bookId) {
        // 线程管理
        Thread cleanCacheThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String filePath = Constant.BOOK_CACHE_PATH + bookId;
                    File bookDir = new File(filePath);
                    if (bookDir.exists() && bookDir.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(bookDir, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cleanCacheThread.setName("cleanCacheThread");
        cleanCacheThread.start();
    }


    /*
    更新书架接口
     */
    public void setBookFinish() {
        // Sends an empty parameter map and ignores both outcomes, so callers get no result back.
        HashMap<String, Object> param = new HashMap<>();
        HttpClient.postData(mActivity, Constant.bookshelupdate, param, new HttpCallBack() {
            @Override
            public void onError(String ex) {

            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    public void getBookSelfBooks(){
        // Nothing is requested while the fragment is not attached to an activity.
        if (!isAdded()) { // 检查Fragment是否已经添加到Activity
            return;
        }
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(mActivity, Constant.bookshelfDatalist, map, new HttpCallBack() {
            @Override
            public void onError(String ex) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String data) {
                // The refresh spinner is stopped on both outcomes and before parsing, so a parse
                // failure does not leave it spinning.
                refreshLayout.finishRefresh();
                BookSelefData bookSelefData = JSONUtils.parserObject(data,BookSelefData.class);
                list.clear();
                list.addAll(bookSelefData.getData());
                // The trailing null becomes the add-book tile; a response of 5 books gives 6
                // cells.
                list.add(null);
                bookSelfAdapter.setDatas(list);

                // The local table is wiped and rebuilt from the response, so afterwards it holds
                // only the server's books, each with beizhu1 set to "1".
                bookShelfBeanDao.deleteAll();
                for (int i=0;i<bookSelefData.getData().size();i++){
                    BookShelfBean  bookShelfBean =new BookShelfBean();
                    bookShelfBean.setBookId(""+bookSelefData.getData().get(i).getArticleId());
                    // After deleteAll this lookup can only find rows inserted earlier in this
                    // loop, so an articleId repeated in the response is stored once.
                    BookShelfBean bookShelfBeanunick = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(bookSelefData.getData().get(i).getArticleId()+"")).build().unique();
                    if (bookShelfBeanunick==null){
                        bookShelfBean.setBookName(bookSelefData.getData().get(i).getArticleTitle());
                        bookShelfBean.setReadeBookChapterNumber(bookSelefData.getData().get(i).getChapterNo());
                        // The server's pageNo goes into the chapter-index field, and chapterNo
                        // goes into the chapter-number field.
                        bookShelfBean.setReadeBookChapterNumberIndex(bookSelefData.getData().get(i).getPageNo());
                        bookShelfBean.setChapterNumber(bookSelefData.getData().get(i).getChapterCount());
                        bookShelfBean.setBookSate(bookSelefData.getData().get(i).getArticleStatus()+"");
                        bookShelfBean.setBookImageUrl(bookSelefData.getData().get(i).getArticleCoverImg());
                        bookShelfBean.setBeizhu1("1");
                        bookShelfBeanDao.insert(bookShelfBean);
                    }
                }
                // Reading time is requested again after each successful shelf load, so init and
                // onRefresh each end up issuing that request twice.
                getLastBookSelfBooks();
            }
        });
    }

    public void getLastBookSelfBooks(){
        if (!isAdded()) { // 检查Fragment是否已经添加到Activity
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Fetches today's total reading time for the header.
        HttpClient.getNoLoadingData(mActivity, Constant.userReadTotalTimeToday, map, new HttpCallBack() {
            @Override
            public void onError(String ex) {
                // Only the error path stops the spinner here; on success the shelf request is the
                // one that stops it.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String data) {
                BookSelfTimeData bookSelfTimeData = JSONUtils.parserObject(data,BookSelfTimeData.class);
                // The raw value from getData is formatted by DataTimeUtils.formatDuration and
                // shown after the 今日已阅读 label.
                tv_book_read_duration.setText("今日已阅读 "+ DataTimeUtils.formatDuration(bookSelfTimeData.getData()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getBookSelfBooks();
        getLastBookSelfBooks();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void getData() {

    }
    /**
     * Last book tapped in the grid, or null after tapping the add-book tile.
     */
    BookSelefData.DataDTO bookDetailBean;
}
