// Stand-in for CircleShape of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not
// served here; it is not that library.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, Rect target) {
        canvas.drawCircle(target.exactCenterX(), target.exactCenterY(), Math.max(target.width(), target.height()) / 2f + 10, paint);
    }
}
