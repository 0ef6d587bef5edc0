/*
 * Shows a search screen with saved history chips, server-supplied hot words, a ranked
 * recommendation list and a suggestion dropdown that fills as the user types. Typing passes
 * through a text watcher and a 500 ms Timer that, once input pauses, asks the server for
 * suggestions through autoWord. The search icon, the second button, the keyboard search key, a
 * suggestion, a hot word and a history chip all submit a query the same way: insertHistory, then
 * search, which opens SearchResultActivity. History persists in preferences as one joined string.
 * initHistory rebuilds the list and its adapter from that string each time it changes or the
 * screen resumes.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.adapter.AdapterAutoWord;
import com.torlaro.adapter.AdapterHistory;
import com.torlaro.adapter.AdapterHot;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookRecomBean;
import com.torlaro.bean.HotWordBean;
import com.torlaro.bean.SeachFittleBean;
import com.torlaro.bean.TuShuTuiJianBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dialog.HttpLoadingDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//搜索页
public class SearchActivity extends QReaderBaseActivity implements View.OnClickListener {

    private RelativeLayout fvBack;
    private EditText etSearch;
    private ImageView fvDel;
    private ImageView iv_cel;
    String word;
    private RecyclerView gvHot;
    private RecyclerView gvHistory;
    /**
     * Public and static, so it holds the last query text across instances and is visible to other
     * classes. search stores the filtered word here, and autoWord stores the raw typed text.
     */
    public static String wordSearch = "";
    /**
     * Holds the most recent search first, with at most eight entries after insertHistory. Its
     * contents mirror the "history" preference string.
     */
    private ArrayList<String> listHistory = new ArrayList<>();
    private ArrayList<String> listHot = new ArrayList<>();
    private ArrayList<String> listAutoWord = new ArrayList<>();
    private AdapterHistory adapterHistory;
    private AdapterHot adapterHot;
    private AdapterAutoWord adapterAutoWord;
    private CommonAdapter<String> adapter1, adapter2;
    private ListView lvAutoWord;
    private RelativeLayout rlHistory;
    private String type = "";
    private RecyclerView recycler_view;
    private CommonAdapter<TuShuTuiJianBean.ListBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book2);
        // Pushes the top container below the status bar so the content is not drawn underneath it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        // Above API level 23 the bar gets a solid light color with dark icons; older levels only
        // get a transparent bar.
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarColor(this, Color.parseColor("#f5f5f5"), 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        // The views must exist before initListener attaches to them. initListener must run before
        // initData so that text prefilled from the intent already passes through the watcher.
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every return to the screen, so the list reflects the stored
        // preference whenever the screen comes back.
        initHistory();
    }

    private TextView tv_cancel_search;

    private void initViews() {
        fvBack = findViewById(R.id.search_iv_back);
        tv_cancel_search = findViewById(R.id.tv_cancel_search);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(true);
        recycler_view.setFocusable(false);

        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);

        etSearch = findViewById(R.id.et_search_key);
        fvDel = findViewById(R.id.fvDel);
        iv_cel = findViewById(R.id.iv_cel);
        gvHistory = findViewById(R.id.gvHistory);
        // A flex layout with wrapping lays the history chips out in rows that wrap like tags.
        FlexboxLayoutManager manager1 = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        gvHistory.setLayoutManager(manager1);
        gvHot = findViewById(R.id.gvHot);
        FlexboxLayoutManager manager2 = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        gvHot.setLayoutManager(manager2);
        // The hot-word adapter is bound to listHot itself; hotKey later refills that list and
        // hands it back through setDatas.
        adapter2 = new CommonAdapter<String>(this, R.layout.item_search_hot, listHot) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tvName, s);
            }
        };
        gvHot.setAdapter(adapter2);
        lvAutoWord = findViewById(R.id.lvAutoWord);
        rlHistory = findViewById(R.id.rlHistory);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box does nothing. The text is trimmed before it is both saved and
                // searched, so "  abc " is stored as "abc".
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    insertHistory(etSearch.getText().toString().trim());
                    search(etSearch.getText().toString().trim());
                }
            }
        });
        // Uses the same submit path as the search icon.
        findViewById(R.id.tv_cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    insertHistory(etSearch.getText().toString().trim());
                    search(etSearch.getText().toString().trim());
                }
            }
        });
    }

    private void initListener() {
        fvBack.setOnClickListener(this);
        iv_cel.setOnClickListener(this);
        fvDel.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text.
                iv_cel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Empty text cancels any pending lookup, so a stale suggestion request does not
                // fire after clearing.
                if (s.length() == 0 || TextUtils.isEmpty(s)) {
                    stopTimer();
                } else {
                    // isAuto is false when a history chip click set the text. That one change is
                    // swallowed, the flag is rearmed and any pending lookup is cancelled, so no
                    // suggestions pop up for a chosen entry.
                    if (!isAuto) {
                        isAuto = true;
                        stopTimer();
                        return;
                    }
                    // A curTime of 0 means no lookup is pending, so the watcher records the
                    // current time and schedules a lookup in 500 ms.
                    if (curTime == 0) {
                        curTime = System.currentTimeMillis();
                        startTimer();
                    } else {
                        // A keystroke within 500 ms of the last one reschedules the lookup, so
                        // typing at 0, 200 and 350 ms fires a single lookup at 850 ms with the
                        // final text. If 500 ms or more have passed while curTime is still set,
                        // the pending lookup is cancelled and nothing is rescheduled.
                        if ((System.currentTimeMillis() - curTime) >= delay) {
                            stopTimer();
                        } else {
                            curTime = System.currentTimeMillis();
                            startTimer();
                        }
                    }
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search key even when the box is empty, so the keyboard does not act
                // on it. Other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etSearch.getText())) {
                        insertHistory(etSearch.getText().toString().trim());
                        search(etSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        lvAutoWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText triggers the watcher, which schedules a lookup. The stopTimer call right
                // after cancels it, so the chosen word does not reopen suggestions.
                etSearch.setText(listAutoWord.get(position));
                etSearch.setSelection(etSearch.getText().length());
                stopTimer();
                insertHistory(listAutoWord.get(position));
                search(listAutoWord.get(position));
            }
        });
        // Follows the same flow as a suggestion tap, using the hot word at the tapped position.
        adapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                etSearch.setText(listHot.get(position));
                etSearch.setSelection(etSearch.getText().length());
                stopTimer();
                insertHistory(listHot.get(position));
                search(listHot.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs, each matched by view id.
        if (v.getId() == fvBack.getId()) {
            finish();
        }
        if (v.getId() == iv_cel.getId()) {
            // Clearing the text also reaches the watcher's empty branch, which cancels any pending
            // lookup; the dropdown list is emptied here directly.
            etSearch.setText("");
            lvAutoWord.setVisibility(View.GONE);
            listAutoWord.clear();
            adapterAutoWord.notifyDataSetChanged();
        }
        if (v.getId() == fvDel.getId()) {
            // Wipes the stored string first, so initHistory reads it as empty and hides the
            // history header and chips.
            QReaderPrefHelper.setString("history", "");
            listHistory.clear();
            initHistory();
        }
    }

    private void initData() {
        initHistory();
        // The suggestion adapter is created here, after the listeners are set. It wraps
        // listAutoWord, so later clear and addAll calls show through notifyDataSetChanged.
        adapterAutoWord = new AdapterAutoWord(this, listAutoWord);
        lvAutoWord.setAdapter(adapterAutoWord);
        // hotKey and getTuJList are asynchronous; their callbacks fill the hot words and the
        // recommendation list whenever responses arrive.
        hotKey();
        getTuJList();

        // A "word" extra prefills the box with the cursor at the end. Because the watcher is
        // already attached, this also schedules a suggestion lookup.
        String word = getIntent().getStringExtra("word");
        if (!TextUtils.isEmpty(word)) {
            etSearch.setText(word);
            etSearch.setSelection(word.length());
        }
    }

    // Applies the configured character replacements to the search text
    private String getWordSearchData(String text) {
        try {
            // The replacement table is parsed from JSON into old/new pairs on every call.
            String json = Constant.search_str;
            Type type = new TypeToken<ArrayList<SeachFittleBean>>() {
            }.getType();
            Gson gson = new Gson();
            List<SeachFittleBean> gsonList = gson.fromJson(json, type);
            String result = text;
            // Replacements run in list order on the running result, so the pairs "a" to "b" then
            // "b" to "c" turn "a" into "c".
            for (int i = 0; i < gsonList.size(); i++) {
                result = result.replace(gsonList.get(i).getOldChar(), gsonList.get(i).getNewChar());
            }
            return result;
        } catch (Exception e) {
            return text;
        }
    }

    private void search(String word1) {
        // The query is filtered before it is sent, stored in the static field and passed to the
        // result screen. History keeps the unfiltered text that callers pass to insertHistory.
        word = getWordSearchData(word1);
        wordSearch = word;
        // Hides the dropdown so it is not left open when the user comes back.
        lvAutoWord.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("qk", word);
        HttpClient.getCatchNoLoadingData(SearchActivity.this, Constant.searchlist, map, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    BookRecomBean bookRecomBean = JSONUtils.parserObject(json, BookRecomBean.class);
                    // Exactly one row opens the result screen with type "01" and that row's id as
                    // bookId. Zero or several rows, a parse failure or a network error all open it
                    // with only the query.
                    if (bookRecomBean != null && bookRecomBean.getRows().size() > 0) {
                        if (bookRecomBean.getRows().size() == 1) {
                            startActivity(new Intent(SearchActivity.this, SearchResultActivity.class).putExtra("search", word).putExtra("type", "01").putExtra("bookId", bookRecomBean.getRows().get(0).getId() + ""));
                        } else {
                            startActivity(new Intent(SearchActivity.this, SearchResultActivity.class).putExtra("search", word));
                        }
                    } else {
                        startActivity(new Intent(SearchActivity.this, SearchResultActivity.class).putExtra("search", word));
                    }
                    Log.e("sss::", json);
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(SearchActivity.this, SearchResultActivity.class).putExtra("search", word));
                }
            }

            @Override
            public void onError(String msg) {
                // Dismisses any loading dialog before opening the result screen.
                HttpLoadingDialog.disMissDialog();
                startActivity(new Intent(SearchActivity.this, SearchResultActivity.class).putExtra("search", word));
            }
        });
    }

    private void autoWord(String word1) {
        // Suggestion requests use the raw typed text without the character filter.
        wordSearch = word1;
        Map<String, Object> map = new HashMap<>();
        map.put("qk", word1);
        HttpClient.getNoLoadingData(SearchActivity.this, Constant.searchthink, map, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    HotWordBean hotWordBean = JSONUtils.parserObject(json, HotWordBean.class);
                    // The dropdown is shown only when the server returns at least one word.
                    // Otherwise it is hidden, and the previous list contents are left as they
                    // were.
                    if (hotWordBean != null && hotWordBean.getList().size() > 0) {
                        lvAutoWord.setVisibility(View.VISIBLE);
                        listAutoWord.clear();
                        listAutoWord.addAll(hotWordBean.getList());
                        adapterAutoWord.notifyDataSetChanged();
                    } else {
                        lvAutoWord.setVisibility(View.GONE);
                    }
                    Log.e("sss::", json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void getTuJList() {
        HashMap<String, Object> parm = new HashMap<>();
        // The recommendation request sends no parameters.
        HttpClient.getNoLoadingData(this, Constant.novellist, parm, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    TuShuTuiJianBean libraryBean = JSONUtils.parserObject(json, TuShuTuiJianBean.class);
                    if (libraryBean != null && libraryBean.getList().size() > 0) {
                        // A new adapter is built from the response list and attached only when
                        // that list is non-empty. On an error or an empty list the view gets no
                        // adapter from this call.
                        adapter = new CommonAdapter<TuShuTuiJianBean.ListBean>(SearchActivity.this, R.layout.item_hot_search, libraryBean.getList()) {
                            @Override
                            protected void convert(ViewHolder holder, TuShuTuiJianBean.ListBean bean, int position) {
                                // The rank shown is position plus one. The first three ranks use
                                // the highlight color and all later ranks use the gray one.
                                holder.setText(R.id.tv_book_name, bean.getTitle()).
                                        setText(R.id.tv_book_desc, bean.getInfo() + "").
                                        setText(R.id.tv_hot_search_rank, (position + 1) + "").
                                        setTextColor(R.id.tv_hot_search_rank, Color.parseColor(position > 2 ? "#B5B5B5" : "#FA3338"));
                                ImageView imageView = holder.getView(R.id.iv_book_cover);
                                GlideUtils.loadRoundImageView5(SearchActivity.this, bean.getCoverImg(), imageView);
                            }
                        };
                        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // A tap reads the bean from the adapter's own data by position and
                                // passes its id, as a string, to getBookDetailInfo.
                                getBookDetailInfo(adapter.getDatas().get(position).getId() + "");
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                        recycler_view.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void hotKey() {
        HashMap<String, Object> parm = new HashMap<>();
        HttpClient.getNoLoadingData(SearchActivity.this, Constant.hotwords, parm, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    HotWordBean hotWordBean = JSONUtils.parserObject(json, HotWordBean.class);
                    if (hotWordBean != null && hotWordBean.getList().size() > 0) {
                        // The list is cleared and refilled in place, so adapter2 keeps the same
                        // backing list it was built with.
                        listHot.clear();
                        listHot.addAll(hotWordBean.getList());
                        adapter2.setDatas(listHot);
                    }
                    Log.e("sss::", json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void initHistory() {
        // History is stored as one string, with entries joined by "<abc>" and the newest first.
        String history = QReaderPrefHelper.getString("history", "");
        if (TextUtils.isEmpty(history)) {
            rlHistory.setVisibility(View.GONE);
            gvHistory.setVisibility(View.GONE);
        } else {
            try {
                // String.split drops trailing empty strings, and a single entry with no separator
                // yields a one-element list.
                List<String> gsonList = Arrays.asList(history.split("<abc>"));
                listHistory.clear();
                listHistory.addAll(gsonList);
            } catch (Exception e) {
                e.printStackTrace();
                List<String> gsonList = Arrays.asList(new String[0]);
                listHistory.clear();
                listHistory.addAll(gsonList);
            } finally {
                // The finally block runs on both paths, so visibility always matches the list size
                // and a fresh adapter is bound.
                if (listHistory.size() > 0) {
                    rlHistory.setVisibility(View.VISIBLE);
                    gvHistory.setVisibility(View.VISIBLE);
                } else {
                    rlHistory.setVisibility(View.GONE);
                    gvHistory.setVisibility(View.GONE);
                }
                // A new adapter is created on every call instead of notifying the old one; it is
                // bound to the current listHistory.
                adapter1 = new CommonAdapter<String>(this, R.layout.item_search_hot, listHistory) {
                    @Override
                    protected void convert(ViewHolder holder, String s, int position) {
                        holder.setText(R.id.tvName, s);
                    }
                };
                adapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Clearing isAuto makes the watcher ignore the setText below, so picking a
                        // history entry does not open suggestions.
                        isAuto = false;
                        etSearch.setText(listHistory.get(position));
                        etSearch.setSelection(etSearch.getText().length());
                        // Moving the tapped entry to the front rebuilds the adapter while this
                        // click is still being handled.
                        insertHistory(listHistory.get(position));
                        search(etSearch.getText().toString().trim());
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                gvHistory.setAdapter(adapter1);
            }
        }
    }

    private void insertHistory(String temp) {
        // With no entries in memory, the preference is set to just this query.
        if (listHistory.size() == 0) {
            QReaderPrefHelper.setString("history", temp);
        } else {
            // Removes the first equal entry, so a repeated query moves to the front instead of
            // appearing twice: [x, y, z] plus y becomes [y, x, z].
            for (int i = 0; i < listHistory.size(); i++) {
                if (listHistory.get(i).equals(temp)) {
                    listHistory.remove(i);
                    break;
                }
            }
            listHistory.add(0, temp);
            // Caps the list at eight by dropping the oldest entries from the end.
            while (listHistory.size() > 8) {
                listHistory.remove(listHistory.size() - 1);
            }
            // Rejoins the entries with "<abc>" between them and no leading or trailing separator,
            // matching what initHistory splits on.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < listHistory.size(); i++) {
                if (i == 0) {
                    sb.append(listHistory.get(i));
                } else {
                    sb.append("<abc>" + listHistory.get(i));
                }

            }
            QReaderPrefHelper.setString("history", sb.toString());
        }
        // Re-reading the stored string rebuilds the chips and the adapter, so the new order shows
        // at once.
        initHistory();
    }

    @Override
    public void onBackPressed() {
        // A visible suggestion dropdown absorbs the first back press; only the next one leaves the
        // screen.
        if (lvAutoWord.getVisibility() == View.VISIBLE) {
            lvAutoWord.setVisibility(View.GONE);
            listAutoWord.clear();
            adapterAutoWord.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The timer and task hold the single pending suggestion lookup. stopTimer and onDestroy set
     * both to null.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Sets the pause in milliseconds before a suggestion lookup runs. The watcher also uses it as
     * the threshold when comparing against curTime.
     */
    private int delay = 500;
    /**
     * A history chip tap clears this flag so the watcher skips exactly one text change.
     */
    private boolean isAuto = true;
    /**
     * Holds the time of the keystroke that scheduled the pending lookup, or 0 when none is
     * pending.
     */
    private long curTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends its background thread, so the task cannot run and touch views
        // after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void startTimer() {
        // Cancels any earlier timer so at most one lookup is pending; rescheduling replaces it
        // rather than adding a second.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        timer = new Timer();
        // The task runs on the Timer's own thread, so it hands its work to the UI thread before
        // changing any views.
        task = new TimerTask() {
            @Override
            public void run() {
                // Reads the box at fire time, on the UI thread, so the lookup uses the text after
                // the last keystroke, not the one that scheduled it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting curTime marks that nothing is pending, so the next keystroke
                        // schedules a new lookup from scratch.
                        curTime = 0;
                        autoWord(etSearch.getText().toString().trim());
                    }
                });
            }
        };
        // Runs once after the delay, not repeatedly.
        timer.schedule(task, delay);
    }

    private void stopTimer() {
        // Zeroing curTime as well as cancelling means the next keystroke is treated as the first
        // of a new burst.
        curTime = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
