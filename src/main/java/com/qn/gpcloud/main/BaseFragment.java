/*
 * Builds each fragment's view once and returns the same cached root whenever the system asks
 * again, so view setup and data loading run once per fragment instance.
 */
package com.qn.gpcloud.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有 Fragment 的基类。根布局只创建一次并缓存，视图重建时直接复用，
 * 所以 onCreateView(inflater)（子类在其中注册 EventBus）、initView、initData 每个实例只执行一次
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached root is reused; a view may have only one parent, so returning
        // it while still attached would make the container throw IllegalStateException.
        if (mRootView == null) {
            mRootView = onCreateView(inflater);
            initView(mRootView);
            initData();
        } else if (mRootView.getParent() != null) {
            // 复用前先从旧的父布局中移除
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    /** 加载布局 */
    protected abstract View onCreateView(LayoutInflater inflater);

    /** 查找控件、设置监听 */
    protected abstract void initView(View rootView);

    /** 加载数据 */
    protected abstract void initData();
}
