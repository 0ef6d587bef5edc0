/*
 * Builds a feedback screen for a book chapter: two three-column label grids, each allowing at most
 * one selected label, plus a free-text box. The labels come from one server request whose two
 * comma-joined strings are split into data1 and data2. The selections live in position1 and
 * position2, where -1 means nothing is picked. Item taps toggle them and redraw their grid.
 * postBCData reads them against the adapters' lists to validate and send the report, together with
 * the book and chapter ids taken from the launching intent.
 */
package com.torlaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.bean.BaoCuoBean;
import com.torlaro.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaocuoActivity extends QReaderBaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_1;
    private RecyclerView rv_2;
    /**
     * Backing lists for the two grids; getIssueTypes clears and refills them in place rather than
     * replacing them.
     */
    private List<String> data1 =new ArrayList<>();
    private List<String> data2 =new ArrayList<>();
    private EditText et_bcwt;
    private Button btn_tijiao;
    String bookid ;
    String mChapId ;


    private  CommonAdapter<String> adapter1 ;
    private  CommonAdapter<String> adapter2 ;
    /**
     * Index of the selected label in each grid, or -1 for none. convert compares each row's
     * position against it to choose the highlight, and postBCData uses it to look up the label
     * text.
     */
    private int position1 = -1 ;
    private int position2 = -1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bc_data);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("书籍反馈");
        rv_1 = findViewById(R.id.rv_1);
        rv_1.setLayoutManager(new GridLayoutManager(BaocuoActivity.this,3));

        rv_2 = findViewById(R.id.rv_2);
        rv_2.setLayoutManager(new GridLayoutManager(BaocuoActivity.this,3));
        et_bcwt = findViewById(R.id.et_bcwt);
        btn_tijiao = findViewById(R.id.btn_tijiao);

        // Ids for the report body; if the launching intent lacks either extra, the value sent
        // under that key is null.
        bookid = getIntent().getStringExtra("bookId");
        mChapId = getIntent().getStringExtra("mChapId");
        Log.e("ssss",bookid+":::"+mChapId);

        adapter1 = new CommonAdapter<String>(BaocuoActivity.this, R.layout.item_baocuo_label, data1) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_favorite_label,s);
                // The selected row gets the red text and the select background, and every other
                // row gets the dark text and the plain background.
                holder.setTextColor(R.id.tv_favorite_label,Color.parseColor(position1==position?"#FF2742":"#1A1A1A"));
                holder.setBackgroundRes(R.id.tv_favorite_label,position1==position?R.drawable.bg_bc_item_select:R.drawable.bg_bc_item_no);
            }
        };
        adapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the selected label again clears the choice, and tapping any other label
                // moves it: with 2 selected, tapping 2 gives -1 and tapping 0 gives 0. A full
                // redraw is needed because the previously highlighted row must also be rebound.
                if(position==position1){
                    position1 = -1;
                }else {
                    position1 = position;
                }
                adapter1.notifyDataSetChanged();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_1.setAdapter(adapter1);


        adapter2 = new CommonAdapter<String>(BaocuoActivity.this, R.layout.item_baocuo_label, data2) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_favorite_label,s);
                holder.setTextColor(R.id.tv_favorite_label,Color.parseColor(position2==position?"#FF2742":"#1A1A1A"));
                holder.setBackgroundRes(R.id.tv_favorite_label,position2==position?R.drawable.bg_bc_item_select:R.drawable.bg_bc_item_no);
            }
        };
        adapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Same toggle as the first grid, kept in its own field so each grid has an
                // independent single selection.
                if(position2==position){
                    position2 = -1;
                }else {
                    position2 = position;
                }
                adapter2.notifyDataSetChanged();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_2.setAdapter(adapter2);


        // Labels are requested once per screen creation. Until the reply arrives both grids are
        // empty, so only the text box can satisfy validation.
        getIssueTypes();
        findViewById(R.id.btn_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBCData();

            }
        });
    }
    public void getIssueTypes() {
        Map<String, Object> map = new HashMap<>();

        HttpClient.getNoLoadingData(this, Constant.demandissueType, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                BaoCuoBean bean1 = JSONUtils.parserObject(result, BaoCuoBean.class);

                // Each field is a comma-joined label list; for example "a,b,c" splits into three
                // labels in server order, and Java's split drops trailing empty pieces, so "a,b,"
                // gives two.
                String s1 = bean1.getData().getArticleIssueType();
                String [] articleIssueTypes = s1.split(",");
                // Both lists are cleared before either is filled, so a repeated reply never
                // appends duplicates.
                data1.clear();
                data2.clear();
                for (int i = 0; i < articleIssueTypes.length; i++) {
                    data1.add(articleIssueTypes[i]);
                }
                String s2 = bean1.getData().getContentIssueType();

                String [] contentIssueTypes = s2.split(",");

                for (int i = 0; i < contentIssueTypes.length; i++) {
                    data2.add(contentIssueTypes[i]);
                }
                adapter1.setDatas(data1);
                adapter2.setDatas(data2);

            }
            @Override
            public void onError(String responseString) {
            }
        });

    }


    public void postBCData(){
        String desc = et_bcwt.getText().toString().trim();
        // At least one label or a non-empty trimmed description is required before anything is
        // sent.
        if(position1==-1&&position2==-1&&TextUtils.isEmpty(desc)){
            ToastUtils.show("请先选择或者填写内容");
            return;
        }

        //判断 只选了第二个
        if(position1==-1&&position2!=-1){
            // Only the second grid has a choice here; if it is "其他" (Other), the text box must be
            // filled.
            if("其他".equals(adapter2.getDatas().get(position2))&&TextUtils.isEmpty(desc)){

                ToastUtils.show("请先填写描述内容");
                return;
            }
        }
        // A lone "其他" label from the first grid with nothing picked in the second also requires a
        // description.
        if(position1!=-1&&"其他".equals(adapter1.getDatas().get(position1))&&position2==-1&&TextUtils.isEmpty(desc)){
            ToastUtils.show("请先填写描述内容");
            return;
        }
        // Both grids set to "其他" needs a description too. A "其他" paired with a specific label in
        // the other grid passes every check without text.
        if(position1!=-1&&"其他".equals(adapter1.getDatas().get(position1))&&position2!=-1&&"其他".equals(adapter2.getDatas().get(position2))&&TextUtils.isEmpty(desc)){
            ToastUtils.show("请先填写描述内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("articleId",bookid);
        map.put("chapterNo",mChapId);
        // An unselected grid is sent as an empty string rather than left out, so the body always
        // carries both issue-type keys.
        map.put("bookIssueType",position1==-1?"":""+adapter1.getDatas().get(position1));
        map.put("contentIssueType",position2==-1?"":""+adapter2.getDatas().get(position2));
        map.put("desc",desc);

        // On success the screen closes. On error nothing is shown, and the user's selections and
        // text remain for another attempt.
        HttpClient.postNoLoadingData(this, Constant.reportIssue4ChapterFromReader, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.show("提交成功");
                finish();
            }
            @Override
            public void onError(String responseString) {

            }
        });
    }
}
