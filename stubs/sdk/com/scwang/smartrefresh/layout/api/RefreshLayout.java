// Stand-in replacement for SmartRefreshLayout's RefreshLayout interface (written for this project).
package com.scwang.smartrefresh.layout.api;

/**
 * 回调参数类型，调用方不调用其方法
 */
public interface RefreshLayout {
}
