/*
 * A book request form. The three description lines come from a shared "##"-separated string, and
 * the name field is filled in from the intent's "bookname" extra. The keyboard opens after a short
 * delay. Submitting sends the trimmed name, lead-or-author and source fields to the book-demand
 * endpoint. Name and lead are required, and the source field may be left blank.
 */
package com.torlaro.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class ZaiXianQiuShuActivity extends QReaderBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_zaixianqiushu);

        // White status bar with dark icons so the icons stay readable, and keyboardEnable so the
        // bar library can adjust the layout when the soft keyboard opens.
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true).fitsSystemWindows(true)
                .keyboardEnable(true).init();

        et_name = findViewById(R.id.et_name);
        tv_title = findViewById(R.id.tv_title);
        et_zhujiao1 = findViewById(R.id.et_zhujiao1);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        // String.split drops trailing empty pieces, so "a##b##" gives ["a","b"]: tv1 shows a, tv2
        // shows b, and tv3 keeps its layout text. Any pieces after the third are ignored.
        if (!TextUtils.isEmpty(Constant.qiushu_desc)) {
            String[] lines = Constant.qiushu_desc.split("##");
            if (lines.length > 0)
                tv1.setText(lines[0]);
            if (lines.length > 1)
                tv2.setText(lines[1]);
            if (lines.length > 2)
                tv3.setText(lines[2]);
        }

        tv_title.setText("填写信息");
        et_zhujiao = findViewById(R.id.et_zhujiao);
        // When a name is passed in, the cursor is put at the end of it so the user can keep
        // typing.
        String bookname = getIntent().getStringExtra("bookname");
        if (!TextUtils.isEmpty(bookname)) {
            et_name.setText(bookname);
            et_name.setSelection(bookname.length());
        }
        // The handler uses the main looper, so the delayed keyboard request runs on the UI thread.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());

        // The 200 ms delay gives the window time to take focus; a showSoftInput call made before
        // that can be ignored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                manager.showSoftInput(et_name, 0);
            }
        }, 200);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks trim first, so a field holding only spaces counts as empty. The
                // source field et_zhujiao1 is not checked.
                if (TextUtils.isEmpty(et_name.getText().toString().trim()) || TextUtils.isEmpty(et_zhujiao.getText().toString().trim())) {
                    Toast.makeText(ZaiXianQiuShuActivity.this, "请填写作者和主角，会更快上哦~", Toast.LENGTH_SHORT).show();
                } else {
                    // The confirmation toast shows before the request is sent. Success and error
                    // both finish the screen; an error first replaces the toast with a failure one.
                    ToastUtils.show("已提交！正在加急上书中…");
                    // Keys: articleName from the name field, articleLeadOrAuthor from the lead
                    // field, oriSource from the optional source field. All values are trimmed.
                    Map<String, Object> params = new HashMap<>();
                    params.put("articleName",et_name.getText().toString().trim());
                    params.put("articleLeadOrAuthor",et_zhujiao.getText().toString().trim());
                    params.put("oriSource",et_zhujiao1.getText().toString().trim());
                    HttpClient.postNoLoadingData(ZaiXianQiuShuActivity.this, Constant.demandbook, params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            finish();
                        }

                        @Override
                        public void onError(String e) {
                            ToastUtils.show("提交失败");
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * View fields are set in onCreate and read later by the submit listener.
     */
    private EditText et_name;
    private TextView tv_title;
    private EditText et_zhujiao;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private EditText et_zhujiao1;
    private Handler mHandler;


    /**
     * Public entry that just closes the screen, the same as the back button.
     */
    public void openTuisongData() {
        finish();
    }
}
