/*
 * Base fragment that leaves the root view to subclasses and, once that view exists, wires up an
 * optional toolbar before handing control to subclass hooks. onViewCreated caches the host
 * activity, looks up R.id.toolbar in the returned view and, when isToolbarEnabled is true,
 * installs it as the support action bar. The cached activity is read by setupToolbar, so it must
 * be assigned before that call. The other lifecycle overrides only call super.
 */
package com.daltarel.flashlight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltarel.flashlight.R;

/**
 * Subclasses supply the root view. Toolbar setup runs first, then initViews, then
 * readArguments.
 */
public abstract class BaseToolbarFragment extends Fragment {

    private Toolbar toolbar;
    private AppCompatActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createRootView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless the host is an AppCompatActivity, which
        // setSupportActionBar needs.
        activity = (AppCompatActivity) getActivity();
        setupToolbar(view, isToolbarEnabled());
        initViews(view);
        readArguments();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 该方法供子类重写用，以确定是否将Toolbar设为ActionBar
     */
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * 将Toolbar与子类复写的Layout绑定
     */
    private void setupToolbar(View root, boolean enableActionBar) {
        // A layout without R.id.toolbar leaves the toolbar field null and skips the action bar
        // step without error.
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.toolbar = toolbar;
            if (enableActionBar) {
                activity.setSupportActionBar(toolbar);
            }
        }
    }

    public boolean isBackEnabled() {
        return false;
    }

    /**
     * 返回该Fragment的根View
     */
    protected abstract View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 在设置Toolbar之后调用，初始化视图内容
     */
    protected abstract void initViews(View rootView);

    /**
     * 在onViewCreated2之后调用，读取传入的参数/数据
     */
    protected abstract void readArguments();

}
