// Stand-in for MaterialShowcaseSequence of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which
// is not served here; it is not that library. Shows its items one after another; once the last is dismissed
// the sequence id is remembered in SharedPreferences and the sequence does not start again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.LinkedList;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final SharedPreferences prefs;
    private final String sequenceId;
    private final LinkedList<MaterialShowcaseView> items = new LinkedList<>();
    private ShowcaseConfig config;
    private OnSequenceItemDismissedListener onItemDismissedListener;
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        this.activity = activity;
        this.sequenceId = sequenceID;
        prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity)
                .setTarget(targetView).setContentText(content).setDismissText(dismissText);
        if (config != null) {
            builder.setDelay((int) config.delay);
            if (config.shape != null) builder.setShape(config.shape);
        }
        items.add(builder.build());
        return this;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        onItemDismissedListener = listener;
    }

    public boolean hasFired() {
        return prefs.getBoolean("fired_" + sequenceId, false);
    }

    public void start() {
        if (!hasFired()) showNext();
    }

    private void showNext() {
        if (items.isEmpty()) {
            prefs.edit().putBoolean("fired_" + sequenceId, true).apply();
            return;
        }
        MaterialShowcaseView item = items.removeFirst();
        item.listeners.add(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                if (onItemDismissedListener != null) onItemDismissedListener.onDismiss(showcaseView, position);
                // The position lives only in memory, so a sequence cut short starts again from its
                // first item, while the real library saves the position and resumes from it.
                position++;
                showNext();
            }
        });
        item.show(activity);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}
