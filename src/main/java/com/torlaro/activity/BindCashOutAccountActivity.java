/*
 * Collects and submits a cash-out account binding: the user enters an account twice plus a real
 * name, and the submit text view checks them before posting realName, account and type to the bind
 * endpoint. The intent's "type" extra drives both the labels set in onCreate and the type sent in
 * getWithdrawsend, so the two always agree. A successful bind closes the screen.
 */
package com.torlaro.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.utils.ToastUtils;
import com.torlaro.utils.barutils.BarUtils;

import java.util.HashMap;
import java.util.Map;

public class BindCashOutAccountActivity extends QReaderBaseActivity {


    private TextView tv_title;
    private TextView tv_enter_1;
    private EditText et_pay_method_account;
    private EditText et_pay_method_account_2;
    private EditText et_real_name;
    private TextView tv_pay_method_title;
    private TextView tv_pay_method_title_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_cash_out_account);

        tv_title = findViewById(R.id.tv_title);
        tv_enter_1 = findViewById(R.id.tv_enter_1);
        et_pay_method_account = findViewById(R.id.et_pay_method_account);
        et_pay_method_account_2 = findViewById(R.id.et_pay_method_account_2);
        et_real_name = findViewById(R.id.et_real_name);
        tv_pay_method_title = findViewById(R.id.tv_pay_method_title);
        tv_pay_method_title_2 = findViewById(R.id.tv_pay_method_title_2);

        tv_enter_1.setTextColor(Color.parseColor("#333333"));
        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = et_pay_method_account.getText().toString().trim();
                String confirmedAccount = et_pay_method_account_2.getText().toString().trim();
                // Mismatch is checked before emptiness, so two empty fields pass this test and are
                // caught by the next one; for example "abc" and "abd" stop here.
                if(!account.equals(confirmedAccount)){
                    Toast.makeText(BindCashOutAccountActivity.this,"两次输入账号不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(account)){
                    Toast.makeText(BindCashOutAccountActivity.this,"请输入账号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is trimmed here and trimmed again when passed on, so leading or
                // trailing spaces never reach the request.
                if(TextUtils.isEmpty(et_real_name.getText().toString().trim())){
                    Toast.makeText(BindCashOutAccountActivity.this,"请输入真实姓名",Toast.LENGTH_SHORT).show();
                    return;
                }

                getWithdrawsend(et_real_name.getText().toString().trim(),account);
            }
        });

        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        // VERSION_CODES.M is API 23, so the white bar with dark icons applies from API 24 up,
        // while API 23 and lower take the setStatusBarAlpha path instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String type = getIntent().getStringExtra("type");
        // "01" selects the first set of labels; any other value, including a missing extra, falls
        // through to the second set.
        if("01".equals(type)){
            tv_title.setText("绑定微信");
            tv_pay_method_title.setText("请输入微信号");
            tv_pay_method_title_2.setText("请确认微信号");
        }else {
            tv_title.setText("绑定支付宝");
            tv_pay_method_title.setText("请输入支付宝账号");
            tv_pay_method_title_2.setText("请确认支付宝账号");
        }
    }

    /**
     * The "account" key takes the account parameter, which holds the confirmed account text.
     */
    public void getWithdrawsend(String realName,String account) {
        Map<String, Object> map = new HashMap<>();
        map.put("realName", realName);
        map.put("account", account);
        // Read from the intent again instead of being stored, so it is the same value that chose
        // the titles.
        map.put("type", getIntent().getStringExtra("type"));
        HttpClient.postData(this, Constant.userwithdrawbind, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show("绑定成功");
                finish();
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
