// Stand-in for the Shape type of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not
// served here; it is not that library. A shape draws the hole cut around the target.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Shape {
    void draw(Canvas canvas, Paint paint, Rect target);
}
