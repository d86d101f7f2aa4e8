// Stand-in for IShowcaseListener of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not
// served here; it is not that library.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
