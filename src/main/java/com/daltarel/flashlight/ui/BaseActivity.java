package com.daltarel.flashlight.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screens build themselves in three steps, in this order: views, status bar, data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initStatusBar(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    public abstract void initStatusBar(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);
}
