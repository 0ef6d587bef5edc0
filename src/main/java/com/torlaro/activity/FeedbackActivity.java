package com.torlaro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.bean.FeedbackSceneBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends QReaderBaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_question_scene;
    private TextView btn_submit_book_error;
    private EditText et_feedback_content;
    private EditText et_submitter_qq_wechat;
    private EditText et_submitter_phone_number;
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(true).init();
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("意见反馈");
        tv_question_scene = findViewById(R.id.tv_question_scene);
        btn_submit_book_error = findViewById(R.id.btn_submit_book_error);
        et_feedback_content = findViewById(R.id.et_feedback_content);
        et_submitter_qq_wechat = findViewById(R.id.et_submitter_qq_wechat);
        et_submitter_phone_number = findViewById(R.id.et_submitter_phone_number);
        getSceneData();

        btn_submit_book_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });



        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        //延迟弹出软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_feedback_content, 0);
            }
        }, 200);

    }

    public void commit() {
        if (TextUtils.isEmpty(tv_question_scene.getText())) {
            ToastUtils.show("请选择问题场景");
        } else if (TextUtils.isEmpty(et_feedback_content.getText())) {
            ToastUtils.show("请输入问题描述");
        } else if (TextUtils.isEmpty(et_submitter_qq_wechat.getText())) {
            ToastUtils.show("请填写QQ或微信");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("suggestionType", tv_question_scene.getText());
            map.put("content", et_feedback_content.getText());
            map.put("qqOrWx", et_submitter_qq_wechat.getText());
            map.put("mobile", et_submitter_phone_number.getText());
            HttpClient.postNoLoadingData(FeedbackActivity.this, Constant.demandhandleList, map, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    ToastUtils.show("已提交");
                    finish();
                }

                @Override
                public void onError(String msg) {

                }
            });
        }


    }

    public void getSceneData() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(FeedbackActivity.this, Constant.demandcategoryList, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {

                final FeedbackSceneBean feedbackSceneBean = JSONUtils.parserObject(data, FeedbackSceneBean.class);
                tv_question_scene.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CharSequence[] charSequences = new CharSequence[feedbackSceneBean.getList().size()];
                        for (int i = 0; i < feedbackSceneBean.getList().size(); i++) {
                            charSequences[i] = feedbackSceneBean.getList().get(i);
                        }
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
                        alertDialog.setTitle("选择问题发生时的场景");
                        alertDialog.setItems(charSequences, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_question_scene.setText(feedbackSceneBean.getList().get(which));
                            }
                        });
                        alertDialog.create().show();
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }



}
