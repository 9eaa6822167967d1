/*
 * Supplies a ViewPager with the fragments from a list given at construction. Page count and order
 * follow that list, which the adapter keeps by reference without copying.
 */
package com.qn.gpcloud.main.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息页（全部、个股、全盘）的 ViewPager 适配器
 */
public class MessagePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public MessagePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
