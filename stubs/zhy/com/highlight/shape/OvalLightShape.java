// Stand-in for HighLight (isanwenyu 1.8) OvalLightShape: an oval hole filling the view's bounds.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OvalLightShape implements HighLight.LightShape {
    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        canvas.drawOval(rectF, paint);
    }
}
