/*
 * First step of a reading-preference setup: the user picks a boy or girl preference, which is
 * saved under "local_gender" before the labels screen opens. The two option rows set a shared
 * gender field and switch which check mark is visible, with "boy" preselected. When launched with
 * type "0" the back arrow is hidden.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.utils.barutils.BarUtils;

public class ReadFavoriteGenderActivity extends QReaderBaseActivity {
    private TextView tv_title;
    private Button btn_next_step;
    private LinearLayout iv_gender,iv_gender1;
    private ImageView iv_select_nan,iv_select_nv;
    /**
     * Holds "boy" or "girl"; because of the default, tapping next without choosing saves "boy".
     */
    private String gender = "boy";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_favorite_gender);
        setBarColorWithoutMargin(Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        String type = getIntent().getStringExtra("type");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("阅读偏好");
        // The arrow is set to GONE, so the click listener attached below cannot fire while type is
        // "0".
        if("0".equals(type)){
            findViewById(R.id.iv_back).setVisibility(View.GONE);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next_step = findViewById(R.id.btn_next_step);
        iv_gender = findViewById(R.id.iv_gender);
        iv_gender1 = findViewById(R.id.iv_gender1);
        iv_select_nan = findViewById(R.id.iv_select_nan);
        iv_select_nv = findViewById(R.id.iv_select_nv);

        btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before ReadFavoriteLabelsActivity starts; this screen is not
                // finished and stays underneath it.
                QReaderPrefHelper.setString("local_gender",gender);
                startActivity(new Intent(ReadFavoriteGenderActivity.this,ReadFavoriteLabelsActivity.class));
            }
        });
        iv_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one check mark is visible at a time; each row shows its own mark and hides
                // the other.
                gender = "boy";
                iv_select_nan.setVisibility(View.VISIBLE);
                iv_select_nv.setVisibility(View.GONE);
            }
        });
        iv_gender1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "girl";
                iv_select_nan.setVisibility(View.GONE);
                iv_select_nv.setVisibility(View.VISIBLE);
            }
        });
    }
}
