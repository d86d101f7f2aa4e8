/*
 * Abstract base that keeps an optional list of Listener objects and supports cloning. clone makes
 * a shallow field copy through Object.clone, then gives the copy its own list holding the same
 * listeners. Listener declares callbacks for start, end, cancel and repeat, each receiving the
 * Animator concerned; nothing in this class calls them.
 */
package app.animation;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    /**
     * Stays null until a list is assigned; cloning an instance whose list is null leaves the
     * copy's list null as well.
     */
    ArrayList<Listener> listeners = null;

    @Override
    public Animator clone() {
        try {
            // Cloneable is implemented, so super.clone cannot throw. The catch below exists only
            // to satisfy the checked exception.
            Animator anim = (Animator) super.clone();
            if (listeners != null) {
                ArrayList<Listener> oldListeners = listeners;
                // The clone gets its own list holding the same listener objects. Adding or
                // removing listeners on one copy leaves the other unchanged.
                anim.listeners = new ArrayList<Listener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    anim.listeners.add(oldListeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }


    public interface Listener {

        void onStart(Animator animation);


        void onEnd(Animator animation);


        void onCancel(Animator animation);


        void onRepeat(Animator animation);
    }
}
