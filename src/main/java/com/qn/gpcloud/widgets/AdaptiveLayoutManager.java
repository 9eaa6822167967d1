/*
 * Only turns on auto-measure in the constructor, so a wrap_content RecyclerView is measured from
 * its laid-out items; all other behaviour is LinearLayoutManager's.
 */
package com.qn.gpcloud.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表高度随条目自适应：RecyclerView 为 wrap_content 时自动测量全部条目（嵌在滚动页面或对话框中使用）
 */
public class AdaptiveLayoutManager extends LinearLayoutManager {

    public AdaptiveLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
