// Stand-in for Y_DividerItemDecoration 2.0 Y_DividerBuilder. Only the members this app calls.
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {
    private final Y_Divider divider = new Y_Divider();

    private Y_DividerBuilder side(int i, boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        divider.have[i] = isHave;
        divider.color[i] = color;
        divider.widthDp[i] = widthDp;
        divider.startDp[i] = startPaddingDp;
        divider.endDp[i] = endPaddingDp;
        return this;
    }

    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(0, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(1, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(2, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return side(3, isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    /**
     * Each call returns the same Y_Divider, so later side settings change dividers already
     * returned; the library builds a new one per call.
     */
    public Y_Divider create() {
        return divider;
    }
}
