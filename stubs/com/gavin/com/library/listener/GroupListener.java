// Stand-in for StickyDecoration 1.x GroupListener.
package com.gavin.com.library.listener;

public interface GroupListener {
    String getGroupName(int position);
}
