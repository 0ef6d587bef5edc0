/*
 * Shows search results for a keyword passed in the intent, offers a debounced suggestion list
 * while the user edits it, and keeps a local history of up to eight past searches. onCreate wires
 * the views and then calls search. search records the key in history, rewrites it through
 * replacement pairs from Constant.search_str, and fills listBeans from the searchlist endpoint
 * into a RecyclerView adapter. Typing restarts a Timer whose task hops to the UI thread and calls
 * autoWord, which fetches suggestions into listAutoWord; picking one runs search again. Both
 * search and autoWord write the static SearchActivity.wordSearch, which each result row reads at
 * bind time to highlight matching title and author characters.
 */
package com.torlaro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.adapter.AdapterAutoWord;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookRecomBean;
import com.torlaro.bean.HotWordBean;
import com.torlaro.bean.SeachFittleBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dialog.HttpLoadingDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.NoFastClickUtils;
import com.torlaro.utils.ToastUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.google.android.flexbox.FlexboxLayout;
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

/**
 * State shared across methods: searchKey and listBeans for results, listAutoWord for suggestions,
 * listHistory for saved keys, and timer, task and curTime for the suggestion debounce.
 */
public class SearchResultActivity extends QReaderBaseActivity {

	private RecyclerView rv_result;

	private CommonAdapter<BookListDataBean> adapter;
	/**
	 * Last key searched or picked. The request-book buttons send this value, not whatever is
	 * currently typed.
	 */
	private String searchKey = "";
	/**
	 * The same list is handed to adapter and later to setDatas, so search clears and refills it in
	 * place rather than replacing it.
	 */
	private List<BookListDataBean> listBeans = new ArrayList<>();
	private LinearLayout llyt_noqiushu;
	private RelativeLayout llyt_result;

	private ImageView iv_book_cover12;
	private TextView tv_book_desc, tv_book_name;
	private TextView tv_descx;
	private ListView lvAutoWord;
	/**
	 * Backing list of adapterAutoWord. It is cleared and refilled in place, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<String> listAutoWord = new ArrayList<>();
	private AdapterAutoWord adapterAutoWord;
	private EditText etSearch;
	private TextView tv_tishi,tv_tishi321;

	private ImageView iv_cel;
	/**
	 * At most one pending debounce task exists: startTimer cancels any previous pair before
	 * scheduling, and stopTimer and onDestroy cancel and null them.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Used both as the debounce window in afterTextChanged and as the Timer delay, in
	 * milliseconds.
	 */
	private int delay = 500; //自己定义的延迟时间
	private boolean isAuto = true;  //是否自动弹出
	/**
	 * Zero means no debounce window is open. The timer task and stopTimer reset it to zero.
	 */
	private long curTime = 0;  //当前文字变化时的时间

	/**
	 * Most recent first, trimmed to eight entries by insertHistory.
	 */
	private ArrayList<String> listHistory = new ArrayList<>();  // 我们本地的搜索历史的记录数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_book_search_result);
		BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
		// Above API 23 the status bar gets a light colour and light mode; older versions fall back
		// to setStatusBarAlpha.
		if (Build.VERSION.SDK_INT > 23) {
			BarUtils.setStatusBarColor(this, Color.parseColor("#f5f5f5"),0);
			BarUtils.setStatusBarLightMode(this, true);
		} else {
			BarUtils.setStatusBarAlpha(this);
		}
		// When launched with type "01", the bookId extra goes to getBookDetailInfo in addition to
		// the normal search that follows.
		if ("01".equals(getIntent().getStringExtra("type"))) {
			getBookDetailInfo(getIntent().getStringExtra("bookId"));
		}
		initHistory();  // 展示我们的本地搜索历史数据的记录值
		tv_book_name = findViewById(R.id.tv_book_name);
		lvAutoWord = findViewById(R.id.lvAutoWord);
		iv_book_cover12 = findViewById(R.id.iv_book_cover12);
		tv_book_desc = findViewById(R.id.tv_book_desc);
		tv_descx = findViewById(R.id.tv_descx);
		tv_tishi321 = findViewById(R.id.tv_tishi321);
		// Server-provided texts in Constant replace the layout defaults only when they are
		// non-empty.
		if (!TextUtils.isEmpty(Constant.search_tip)) {
			tv_book_desc.setText(Constant.search_tip);
		}
		if (!TextUtils.isEmpty(Constant.search_to_qiushu)) {
			tv_descx.setText(Constant.search_to_qiushu);
		}
		GlideUtils.loadRounddrawImageView5(SearchResultActivity.this, R.mipmap.ic_book_placeholder, iv_book_cover12);
		llyt_noqiushu = findViewById(R.id.llyt_noqiushu);
		llyt_result = findViewById(R.id.llyt_result);
		// Keeps the keyboard closed when the screen opens, even though the field is pre-filled
		// below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Choosing a suggestion fills the field, moves the cursor to the end and searches that
		// word directly.
		lvAutoWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				etSearch.setText(listAutoWord.get(position));
				etSearch.setSelection(etSearch.getText().length());
				// This must follow setText, because setText fires afterTextChanged, which would
				// otherwise schedule a suggestion fetch for the chosen word.
				stopTimer();
				searchKey = listAutoWord.get(position);
				search(listAutoWord.get(position));
				lvAutoWord.setVisibility(View.GONE);
			}
		});
		iv_cel = findViewById(R.id.iv_cel);
		iv_cel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged with length 0, which hides iv_cel
				// and stops the timer. The suggestion list is emptied here.
				etSearch.setText("");
				lvAutoWord.setVisibility(View.GONE);
				listAutoWord.clear();
				adapterAutoWord.notifyDataSetChanged();
			}
		});
		// Created after the listeners above, which only reach adapterAutoWord when clicked.
		adapterAutoWord = new AdapterAutoWord(SearchResultActivity.this, listAutoWord);
		lvAutoWord.setAdapter(adapterAutoWord);
		tv_tishi = findViewById(R.id.tv_tishi);
		// Callers must pass the search extra; its length is read when the field is pre-filled
		// below.
		searchKey = getIntent().getStringExtra("search");
		tv_book_name.setText("“" + searchKey + "”");
		// This button, the llyt_noqiushu panel and tv_lxkf all do the same thing: they report
		// searchKey through addSeachData, then open ZaiXianQiuShuActivity with it as the bookname
		// extra.
		findViewById(R.id.tv_qiushu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addSeachData(searchKey);
				startActivity(new Intent(SearchResultActivity.this, ZaiXianQiuShuActivity.class)
						.putExtra("bookname", searchKey));
			}
		});
		findViewById(R.id.llyt_noqiushu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addSeachData(searchKey);
				startActivity(new Intent(SearchResultActivity.this, ZaiXianQiuShuActivity.class)
						.putExtra("bookname", searchKey));
			}
		});
		findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_cancel_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the key from the field, not from searchKey, so edits made since the last
				// search are used.
				searchKey = etSearch.getText().toString().trim();
				search(searchKey);
			}
		});
		findViewById(R.id.tv_lxkf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSeachData(searchKey);
				startActivity(new Intent(SearchResultActivity.this, ZaiXianQiuShuActivity.class)
						.putExtra("bookname", searchKey));
			}
		});
		findViewById(R.id.xsth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rv_result = findViewById(R.id.rv_result);
		etSearch = findViewById(R.id.et_search_key);
		rv_result.setLayoutManager(new LinearLayoutManager(this));
		// Pre-filling before addTextChangedListener is attached keeps this initial text from
		// scheduling a suggestion fetch.
		etSearch.setText(getIntent().getStringExtra("search"));
		// The field starts non-empty, so the clear icon starts visible.
		iv_cel.setVisibility(View.VISIBLE);
		etSearch.setSelection(getIntent().getStringExtra("search").length());
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					iv_cel.setVisibility(View.VISIBLE);
				} else {
					iv_cel.setVisibility(View.GONE);
				}
				// An empty field cancels any pending fetch and opens no new debounce window.
				if (s.length() == 0 || TextUtils.isEmpty(s)) {
					stopTimer();
					return;
				}
				if (isAuto) {
					// A change with no open window, or within delay of the last one, moves curTime
					// forward and restarts the timer. For example, keystrokes at 0, 300 and 600 ms
					// each reschedule, so the fetch runs once, at 1100 ms. If curTime is still set
					// but more than delay has passed, the timer is stopped and nothing is
					// scheduled for this change.
					if (curTime == 0 || System.currentTimeMillis() - curTime < delay) {
						curTime = System.currentTimeMillis();
						startTimer();
					} else {
						stopTimer();
					}
				} else {
					isAuto = true;
					stopTimer();
				}
			}
		});
		// Each row binds one BookListDataBean. Highlighting reads SearchActivity.wordSearch at
		// bind time, so rows rebound after a later autoWord call highlight the newer text.
		adapter = new CommonAdapter<BookListDataBean>(this, R.layout.item_book_search_resultv23, listBeans) {
			@Override
			protected void convert(ViewHolder holder, BookListDataBean item, int position) {

				View view_data = holder.getView(R.id.view_data);
				// Only the last row shows view_data.
				if (listBeans.size() - 1 == position) {
					view_data.setVisibility(View.VISIBLE);
				} else {
					view_data.setVisibility(View.GONE);
				}

				// Status 1 and status 3 each get their own label and red background variant; every
				// other value gets the third label with a green background.
				holder.setText(R.id.tv_book_status, item.getStatus() == 1 ? "连载" : item.getStatus() == 3 ? "停更" : "完结");
				holder.setBackgroundRes(R.id.tv_book_status, item.getStatus() == 1 ? R.drawable.bg_btn_red_radisu_3 : item.getStatus() == 3 ? R.drawable.bg_btn_red_radisu_3_tg : R.drawable.bg_btn_green_radisu_3);
				ImageView imageView = holder.getView(R.id.iv_book_cover);
				GlideUtils.loadRoundImageView5(SearchResultActivity.this, item.getCoverImg(), imageView);
				TextView tv_book_name = holder.getView(R.id.tv_book_name);

				String title = item.getTitle();
				try {
					String articleSecondaryTitle = item.getArticleSecondaryTitle();
					// A non-empty secondary title replaces the title and is coloured whole, with
					// no per-character highlighting.
					if (!TextUtils.isEmpty(articleSecondaryTitle)) {
						tv_book_name.setText(articleSecondaryTitle);
						tv_book_name.setTextColor(Color.parseColor("#FF2742"));
					} else {
						SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
						ForegroundColorSpan foregroundColorSpan = null;
						// For each keyword character index, map holds every title position holding
						// that character. For example, keyword "ab" with title "xaby" gives
						// {0:[1], 1:[2]}.
						Map<Integer, List<Integer>> map = new HashMap<>();
						char[] charArray = SearchActivity.wordSearch.toCharArray();
						for (int i = 0; i < charArray.length; i++) {
							List<Integer> listIdx = new ArrayList<>();
							char s = charArray[i];
							String ss = String.valueOf(s);
							for (int j = 0; j < title.length(); j++) {
								String substring = title.substring(j, j + 1);
								if (substring.equals(ss)) {
									listIdx.add(j);
								}
							}
							map.put(i, listIdx);
						}
						// 只高亮与相邻关键字字符连续出现的字符
						for (int i = 0; i < charArray.length; i++) {
							// With {0:[1], 1:[2]}, position 1 is coloured because 2 is in map[1],
							// and position 2 is coloured because 1 is in map[0]. For title "axb"
							// nothing is coloured. A one-character keyword has no neighbours, so
							// nothing is coloured.
							List<Integer> listIdx = map.get(i);
							for (int j = 0; j < listIdx.size(); j++) {
								// The first keyword character checks only its successor and the
								// last checks only its predecessor, so map lookups stay within
								// 0..length-1.
								if (i > 0) {
									if (i < charArray.length - 1) {
										List<Integer> listIdx1 = map.get(i + 1);
										List<Integer> listIdx0 = map.get(i - 1);
										if (listIdx1.contains(listIdx.get(j) + 1) || listIdx0.contains(listIdx.get(j) - 1)) {
											foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF2742"));
											spannableStringBuilder.setSpan(foregroundColorSpan, listIdx.get(j), listIdx.get(j) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} else {
										List<Integer> listIdx0 = map.get(i - 1);
										if (listIdx0.contains(listIdx.get(j) - 1)) {
											foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF2742"));
											spannableStringBuilder.setSpan(foregroundColorSpan, listIdx.get(j), listIdx.get(j) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								} else {
									if (i < charArray.length - 1) {
										List<Integer> listIdx1 = map.get(i + 1);
										if (listIdx1.contains(listIdx.get(j) + 1)) {
											foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF2742"));
											spannableStringBuilder.setSpan(foregroundColorSpan, listIdx.get(j), listIdx.get(j) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								}
							}
						}
						tv_book_name.setText(spannableStringBuilder);
					}
				} catch (Exception e) {
					// Any failure while building spans falls back to the plain title.
					tv_book_name.setText(title);
				}

				holder.setText(R.id.tv_book_desc, item.getInfo());
				FlexboxLayout fl_book_labels = holder.getView(R.id.fl_book_labels12);
				// Holders are recycled, so labels from an earlier binding are removed before the
				// author view is added.
				if (fl_book_labels.getChildCount() > 0) {
					fl_book_labels.removeAllViews();
				}
				TextView textView = new TextView(SearchResultActivity.this);
				String author = item.getAuthor();
				// The author is coloured over the first occurrence of the whole keyword, not per
				// character; without a match it gets the grey colour.
				int indexOf = author.indexOf(SearchActivity.wordSearch);
				try {
					if (indexOf > -1) {
						SpannableStringBuilder spannableString = new SpannableStringBuilder(author);
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF2742"));
						spannableString.setSpan(foregroundColorSpan, author.indexOf(SearchActivity.wordSearch), author.indexOf(SearchActivity.wordSearch) + SearchActivity.wordSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(spannableString);  // 作者
					} else {
						textView.setText(author);  // 作者
						textView.setTextColor(Color.parseColor("#646D75"));
					}
				} catch (Exception e) {
					textView.setText(author);  // 作者
					textView.setTextColor(Color.parseColor("#646D75"));
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				fl_book_labels.addView(textView);

				// A fresh horizontal adapter over item.getItemList is set on every bind. Nested
				// scrolling and focus are turned off so the tag strip does not take scrolling or
				// focus from the outer list.
				RecyclerView rv_bq = holder.getView(R.id.rv_bq);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchResultActivity.this);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				rv_bq.setLayoutManager(linearLayoutManager);
				rv_bq.setNestedScrollingEnabled(false);
				rv_bq.setFocusable(false);

				rv_bq.setAdapter(new CommonAdapter<BookListDataBean.ItemListDTO>(SearchResultActivity.this, R.layout.item_book_search_tag, item.getItemList()) {
					@Override
					protected void convert(ViewHolder holder, BookListDataBean.ItemListDTO item, int position) {
						CardView cardview = holder.getView(R.id.cardview);
						// Background and font colours come from the tag's own colour strings. The
						// icon is hidden when the tag has no picture.
						cardview.setCardBackgroundColor(Color.parseColor(item.getBgColor()));
						ImageView iv_tb = holder.getView(R.id.iv_tb);
						if (TextUtils.isEmpty(item.getPic())) {
							iv_tb.setVisibility(View.GONE);
						} else {
							iv_tb.setVisibility(View.VISIBLE);
							GlideUtils.loadRoundImageView5(SearchResultActivity.this, item.getPic(), iv_tb);
						}

						TextView tv_book_name = holder.getView(R.id.tv_book_name);
						tv_book_name.setText(item.getTxt());
						tv_book_name.setTextColor(Color.parseColor(item.getFontColor()));

					}
				});
			}
		};

		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Row clicks pass the book id, as a string, to getBookDetailInfo.
				getBookDetailInfo("" + adapter.getDatas().get(position).getId());
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
		rv_result.setAdapter(adapter);
		// Runs only after adapter, tv_book_name and lvAutoWord are set, since search touches all
		// three; the intent key is therefore also stored in history on open.
		search(searchKey);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The search action is consumed even when the field is empty. Only a non-empty
				// field hides the suggestions, searches and closes the keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(etSearch.getText())) {
						lvAutoWord.setVisibility(View.GONE);
						searchKey = etSearch.getText().toString().trim();
						search(searchKey);
						//隐藏软键盘
						View view = getWindow().peekDecorView();
						// peekDecorView can return null before the window has a decor view, hence
						// the check.
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open suggestion list and leaves the screen only when none is
		// showing.
		if (lvAutoWord.getVisibility() == View.VISIBLE) {
			lvAutoWord.setVisibility(View.GONE);
			listAutoWord.clear();
			adapterAutoWord.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Cancels any pending timer and task before scheduling, so only the latest keystroke's fetch
	 * can run.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Resetting curTime lets the next change open a new debounce window. Both run on
				// the UI thread, where the text field and curTime are used.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						curTime = 0;
						autoWord(etSearch.getText().toString().trim());
					}
				});
			}
		};
		// Fires once after delay ms. The field text is read when the task fires, not when it is
		// scheduled.
		timer.schedule(task, delay);
	}

	private void stopTimer() {
		// Resetting here means the next keystroke opens a fresh debounce window.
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

	/**
	 * Fetches suggestions for key from searchthink without a loading dialog, after writing key
	 * into SearchActivity.wordSearch.
	 */
	private void autoWord(String key) {
		SearchActivity.wordSearch = key;
		Map<String, Object> params = new HashMap<>();
		params.put("qk", key);
		HttpClient.getNoLoadingData(SearchResultActivity.this, Constant.searchthink, params, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					HotWordBean hotWordBean = JSONUtils.parserObject(response, HotWordBean.class);
					// A non-empty list replaces the suggestions and shows them. A null bean or an
					// empty list hides the list but leaves the old entries in listAutoWord.
					if (hotWordBean != null && hotWordBean.getList().size() > 0) {
						lvAutoWord.setVisibility(View.VISIBLE);
						listAutoWord.clear();
						listAutoWord.addAll(hotWordBean.getList());
						adapterAutoWord.notifyDataSetChanged();
					} else {
						lvAutoWord.setVisibility(View.GONE);
					}
					Log.e("sss::", response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMessage) {

			}
		});
	}

	/**
	 * Applies the replacement pairs in Constant.search_str, parsed as a JSON array of
	 * SeachFittleBean, in order with String.replace. Each pair works on the previous output, so
	 * pairs (a to b) then (b to c) turn "a" into "c". Any exception while parsing or replacing
	 * returns str unchanged.
	 */
	private String getWordSearchData(String str) {
		try {
			String search_str = Constant.search_str;
			Type type = new TypeToken<ArrayList<SeachFittleBean>>() {
			}.getType();
			ArrayList<SeachFittleBean> list = new Gson().fromJson(search_str, type);
			String result = str;
			for (int i = 0; i < list.size(); i++) {
				result = result.replace(list.get(i).getOldChar(), list.get(i).getNewChar());
			}
			return result;
		} catch (Exception e) {
			return str;
		}
	}

	// 搜索的历史记录信息
	private void initHistory() {
		// History is stored as one preference string; an empty value leaves listHistory as it is.
		String history = QReaderPrefHelper.getString("history", "");
		if (!TextUtils.isEmpty(history)) {
			List<String> tempHistoryList = new ArrayList<>();
			try {
				// Arrays.asList is fixed-size, but only its contents are copied into listHistory,
				// which stays editable for insertHistory. If splitting throws, the finally block
				// leaves listHistory empty.
				tempHistoryList = Arrays.asList(history.split("<abc>"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				listHistory.clear();
				listHistory.addAll(tempHistoryList);
			}
		}
	}

	// 搜索的历史记录信息的增加
	private void insertHistory(String search) {
		// An existing equal entry is moved to the front rather than duplicated. For example, [x,
		// y, z] plus y becomes [y, x, z], and a ninth distinct entry pushes out the oldest.
		if (listHistory.size() != 0) {
			int i = 0;
			while (i < listHistory.size()) {
				if (listHistory.get(i).equals(search)) {
					listHistory.remove(i);
					break;
				}
				i++;
			}
			// 把最新搜索到的信息插到第一条数据上
			listHistory.add(0, search);

			// 本地保存历史记录最多8条
			while (listHistory.size() > 8) {
				listHistory.remove(listHistory.size() - 1);
			}
			//重新写入到本地
			StringBuffer historyStrBuff = new StringBuffer();
			// Entries are joined with the same <abc> separator that initHistory splits on, with
			// none before the first entry.
			for (int j = 0; j < listHistory.size(); j++) {
				if (j == 0) {
					historyStrBuff.append(listHistory.get(j));
				} else {
					historyStrBuff.append("<abc>" + listHistory.get(j));
				}
			}
			QReaderPrefHelper.setString("history", historyStrBuff.toString());
		} else {
			// With no loaded history, the key is stored alone, and initHistory reads it back as a
			// one-item list.
			QReaderPrefHelper.setString("history", search);
		}
		// 重新从本地得到我们的字符串数组页面展示
		initHistory();
	}

	public void search(final String key) {
		// A call rejected here only shows a toast; history, header and results stay as they were.
		if (NoFastClickUtils.isFastClick()) {
			ToastUtils.show("请求过快，请先休息一会儿");
			return;
		}
		// The raw key is the one highlighted and stored in history, while the request sends the
		// rewritten form from getWordSearchData.
		SearchActivity.wordSearch = key;
		insertHistory(key);
		tv_book_name.setText("“" + key + "”");
		lvAutoWord.setVisibility(View.GONE);
		final String wordSearchData = getWordSearchData(key);
		HttpLoadingDialog.showProgressDialog(this);
		final Map<String, Object> params = new HashMap<>();
		params.put("qk", wordSearchData);
		HttpClient.getCatchNoLoadingData(SearchResultActivity.this, Constant.searchlist, params, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					BookRecomBean bookRecomBean = JSONUtils.parserObject(response, BookRecomBean.class);
					// One or more rows replace listBeans in place. No rows hides llyt_result but
					// keeps the previous listBeans.
					if (bookRecomBean != null && bookRecomBean.getRows().size() >= 1) {
						//有结果
						listBeans.clear();
						listBeans.addAll(bookRecomBean.getRows());
						// Only the first row's getDbResultCount decides tv_tishi321: a positive
						// count hides it, and zero or less shows it.
						if (listBeans.get(0).getDbResultCount() > 0) {
							tv_tishi321.setVisibility(View.GONE);
						} else {
							tv_tishi321.setVisibility(View.VISIBLE);
						}
						adapter.setDatas(listBeans);
						llyt_result.setVisibility(View.VISIBLE);
					} else {
						//没有结果
						llyt_result.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMessage) {

			}
		});
	}

	/**
	 * Reports the keyword to searchAddlist and ignores the response and any error.
	 */
	public void addSeachData(String key) {
		Map<String, Object> map = new HashMap<>();
		map.put("keyword", key);
		HttpClient.getNoLoadingData(SearchResultActivity.this, Constant.searchAddlist, map, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(String errorMessage) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a pending task from calling autoWord after the screen is
		// destroyed.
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
