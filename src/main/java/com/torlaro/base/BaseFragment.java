/*
 * Base for fragments hosted in a QReaderBaseActivity. onAttach casts the host context to that
 * type, so a different host throws ClassCastException. onCreateView inflates the layout id from
 * setView, then calls init, initData, addListener and getData in that fixed order before returning
 * the view.
 */
package com.torlaro.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 创建视图时依次调用 setView（布局）、init（找控件）、initData、addListener、getData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected QReaderBaseActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (QReaderBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hooks run inside onCreateView before it returns, so the fragment's getView() is
        // still null in them; they must use the view passed to init.
        View view = inflater.inflate(setView(), container, false);
        init(view);
        initData(savedInstanceState);
        addListener();
        // getData runs last, so any result it delivers finds views already located and listeners
        // already attached.
        getData();
        return view;
    }

    /**
     * Left empty so subclasses can pass this as a click listener and override it only when needed.
     */
    @Override
    public void onClick(View v) {
    }

    protected abstract int setView();

    protected abstract void init(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void addListener();

    protected abstract void getData();
}
