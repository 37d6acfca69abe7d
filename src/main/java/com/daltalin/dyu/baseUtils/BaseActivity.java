package com.daltalin.dyu.baseUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the screens: sets the layout, binds the views, then initData() and initEvent().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
        initEvent();
    }

    protected abstract void initData();

    protected abstract void initEvent();

    public abstract int getLayoutId();
}
