/*
 * Fixes the setup order for every screen. After super.onCreate the subclass sets its layout, then
 * binds views, then loads data, so initView can find views and initData can use them.
 */
package com.qn.gpcloud.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：onCreate 中依次调用 onCreateView（setContentView 等）、initView、initData
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView();
        initView();
        initData();
    }

    /** 设置布局，窗口属性需在 setContentView 之前设置 */
    protected abstract void onCreateView();

    /** 查找控件、设置监听 */
    protected abstract void initView();

    /** 读取参数、加载数据 */
    protected abstract void initData();
}
