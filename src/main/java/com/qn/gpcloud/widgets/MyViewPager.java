/*
 * Adds nothing to ViewPager: both constructors only pass their arguments to super, so it behaves
 * exactly like its parent.
 */
package com.qn.gpcloud.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 用户引导页使用的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
