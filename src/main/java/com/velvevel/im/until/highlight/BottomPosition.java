/*
 * Places a highlight tip by margins: leftMargin is fixed at 30 and bottomMargin is top plus target
 * height plus offset, so top 100, height 40 and offset 10 give 150.
 */
package com.velvevel.im.until.highlight;

import android.graphics.RectF;

public class BottomPosition extends zhy.com.highlight.position.OnBaseCallback {

    public BottomPosition() {
    }

    public BottomPosition(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float left, float top, RectF rectF, zhy.com.highlight.HighLight.MarginInfo margins) {
        margins.leftMargin = 30;
        margins.bottomMargin = top + rectF.height() + offset;
    }
}
