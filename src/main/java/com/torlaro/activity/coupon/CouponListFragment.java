/*
 * Fragment that keeps the id given to its constructor and inflates the coupon list layout. Its
 * init, data-loading and listener hooks all have empty bodies.
 */
package com.torlaro.activity.coupon;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.BaseFragment;

public class CouponListFragment extends BaseFragment {
    private String id;
    private RecyclerView rv_message;

    public CouponListFragment(String id) {
        this.id = id;
    }

    @Override
    protected void init(View view) {

    }

    @Override
    protected void getData() {


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_coupon_list;
    }
}
