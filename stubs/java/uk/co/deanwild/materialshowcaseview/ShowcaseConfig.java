// Stand-in for ShowcaseConfig of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not
// served here; it is not that library.
package uk.co.deanwild.materialshowcaseview;

import uk.co.deanwild.materialshowcaseview.shape.Shape;

public class ShowcaseConfig {
    long delay;
    Shape shape;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }
}
