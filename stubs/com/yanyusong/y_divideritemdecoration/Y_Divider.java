// Stand-in for Y_DividerItemDecoration 2.0 Y_Divider: the four side lines of one item, indexed
// left, top, right, bottom; sizes in dp. Built by Y_DividerBuilder.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {
    final boolean[] have = new boolean[4];
    final int[] color = new int[4];
    final float[] widthDp = new float[4];
    final float[] startDp = new float[4];
    final float[] endDp = new float[4];
}
