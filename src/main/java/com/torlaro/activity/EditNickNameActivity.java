/*
 * Edits the user's nickname. The save button checks that the trimmed text is not empty, then
 * updatePersonalInfo posts it to the user-alter endpoint and closes the screen on success.
 */
package com.torlaro.activity;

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
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class EditNickNameActivity extends QReaderBaseActivity {

    private TextView tv_enter_1;
    private EditText et_nick_name;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick_name);
        // ImmersionBar sets a white status bar with dark icons and makes the layout fit the system
        // windows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true).fitsSystemWindows(true).init();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("昵称");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_enter_1 = findViewById(R.id.tv_enter_1);
        tv_enter_1.setText("保存");
        tv_enter_1.setVisibility(View.VISIBLE);
        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the text is trimmed, input made only of spaces is refused with a toast
                // and no request is sent. et_nick_name is assigned after this listener is set, but
                // before any click can run.
                if (TextUtils.isEmpty(et_nick_name.getText().toString().trim())) {
                    Toast.makeText(EditNickNameActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                updatePersonalInfo();
            }
        });
        et_nick_name = findViewById(R.id.et_nick_name);
    }


    /**
     * Sends updateType "1" with the trimmed nickname. The text is read again here, so it reflects
     * the field at send time. A failure is silent and the screen stays open.
     */
    public void updatePersonalInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("updateType", "1");
        map.put("nickName", et_nick_name.getText().toString().trim());
        HttpClient.postNoLoadingData(this, Constant.app_user_alter, map, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {

                try {
                    Toast.makeText(EditNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }
}
