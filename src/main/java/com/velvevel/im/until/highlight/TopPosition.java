/*
 * Places a highlight tip below the target: topMargin is rectF.top plus height plus offset, read
 * from the rectangle rather than the top argument, so 200, 50 and 8 give 258; rightMargin is set
 * to 0.
 */
package com.velvevel.im.until.highlight;

import android.graphics.RectF;

public class TopPosition extends zhy.com.highlight.position.OnBaseCallback {

    public TopPosition() {
    }

    public TopPosition(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float left, float top, RectF rectF, zhy.com.highlight.HighLight.MarginInfo margins) {
        margins.rightMargin = 0;
        margins.topMargin = rectF.top + rectF.height() + offset;
    }
}
