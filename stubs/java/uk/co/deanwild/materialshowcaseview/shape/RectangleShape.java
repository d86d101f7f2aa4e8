// Stand-in for RectangleShape of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not
// served here; it is not that library.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a rectangle centred on the target, of the given size, or of the target's size when
 * adjustToTarget is set.
 */
public class RectangleShape implements Shape {
    private final int width;
    private final int height;
    private boolean adjustToTarget;

    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAdjustToTarget(boolean adjustToTarget) {
        this.adjustToTarget = adjustToTarget;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Rect target) {
        float w = (adjustToTarget ? target.width() : width) / 2f, h = (adjustToTarget ? target.height() : height) / 2f;
        canvas.drawRect(target.exactCenterX() - w, target.exactCenterY() - h, target.exactCenterX() + w, target.exactCenterY() + h, paint);
    }
}
