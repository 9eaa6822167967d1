// Stand-in replacement for SmartRefreshLayout's ClassicsFooter (written for this project).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 只显示状态文字的加载尾，文字由 SmartRefreshLayout 设置
 */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    /**
     * Text only; the real footer also shows progress icons.
     */
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }
}
