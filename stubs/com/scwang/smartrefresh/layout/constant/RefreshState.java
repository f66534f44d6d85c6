// Stand-in for SmartRefreshLayout 1.1.x RefreshState. Only the states this stand-in uses.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
