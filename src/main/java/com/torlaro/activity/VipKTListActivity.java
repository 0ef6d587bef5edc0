/*
 * Shows the user's VIP activation records. onCreate sets up the status bar, the back button, the
 * title and a vertical list bound to listBeans, then calls getMoneyRecordData. That method
 * requests records with assetType 2 and, on success, replaces the list contents and refreshes the
 * adapter. Each row shows the record title, a day-count line chosen by record type, the creation
 * time, the payment method, the paid amount and an optional struck-through original price. An
 * error response leaves the list unchanged.
 */
package com.torlaro.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.MoneyRecordBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipKTListActivity extends QReaderBaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    /**
     * Backing list handed to the adapter when it is built; getMoneyRecordData clears and refills
     * it, then passes it back through setDatas.
     */
    private List<MoneyRecordBean.MoneyRecordData> listBeans = new ArrayList<>();
    private CommonAdapter<MoneyRecordBean.MoneyRecordData> listDTOCommonAdapter;
    private String bookId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_list);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        bookId=getIntent().getStringExtra("book_id");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("VIP开通记录");
        recycler_view=findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Each row is bound from item_vip_re. The record type decides which day-count text is
        // shown and whether the payment-method line tv_4 stays visible.
        listDTOCommonAdapter=new CommonAdapter<MoneyRecordBean.MoneyRecordData>(this,R.layout.item_vip_re,listBeans) {
            @Override
            protected void convert(ViewHolder holder, MoneyRecordBean.MoneyRecordData moneyRecordData, int position) {
                holder.setText(R.id.tv_1,moneyRecordData.getTitle());
                if("2".equals(moneyRecordData.getRecordType())){
                    // Within type "2", a recordDir of 2 puts a minus sign before the amount, so an
                    // assetAmount of 30 shows as 扣除天数：-30; any other direction shows 赠送天数：30.
                    if(2 ==moneyRecordData.getRecordDir()){
                        holder.setText(R.id.tv_3,"扣除天数："+"-"+moneyRecordData.getAssetAmount());
                    }else{
                        holder.setText(R.id.tv_3,"赠送天数："+moneyRecordData.getAssetAmount());
                    }
                    holder.setVisible(R.id.tv_4,false);
                }else if("4".equals(moneyRecordData.getRecordType())){
                    holder.setText(R.id.tv_3,"赠送天数："+moneyRecordData.getAssetAmount());
                    holder.setVisible(R.id.tv_4,false);
                }else{
                    // Types other than "2" and "4" show the product name instead of an asset
                    // amount and keep the payment line visible.
                    holder.setText(R.id.tv_3,"购买天数："+moneyRecordData.getProductName());
                    holder.setVisible(R.id.tv_4,true);
                }
                holder.setText(R.id.tv_2,"开通时间："+moneyRecordData.getGmtCreate());
                // This is written for every row, even when tv_4 is hidden; an empty or null
                // payment type name shows as "-".
                holder.setText(R.id.tv_4,"支付方式："+(TextUtils.isEmpty(moneyRecordData.getPaymentTypeName())?"-":moneyRecordData.getPaymentTypeName()));
                holder.setText(R.id.tv_jg,""+moneyRecordData.getOrderAmount());
                // Only an empty value or the literal string "0" blanks the original price. Any
                // other value, for example "18", is shown as ¥18 with the strike-through paint
                // flag, which replaces the paint's other flags.
                if(TextUtils.isEmpty(moneyRecordData.getOriPrice()) || "0".equals(moneyRecordData.getOriPrice())){
                    holder.setText(R.id.tv_yj,"");
                }else{
                    holder.setText(R.id.tv_yj,"¥"+moneyRecordData.getOriPrice());
                    TextView txt = holder.getView(R.id.tv_yj);
                    txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        };
        recycler_view.setAdapter(listDTOCommonAdapter);
        getMoneyRecordData();
    }

    public void getMoneyRecordData(){
        Map<String,Object> params=new HashMap<>();
        params.put("assetType",2);
        HttpClient.getNoLoadingData(this, Constant.readmoneyrecord, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                // Clearing first means a repeated fetch replaces the rows instead of appending
                // duplicates.
                listBeans.clear();
                MoneyRecordBean moneyRecordBean=JSONUtils.parserObject(data,MoneyRecordBean.class);
                listBeans.addAll(moneyRecordBean.getData());
                listDTOCommonAdapter.setDatas(listBeans);
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
