package app.animation;

import java.util.ArrayList;

public abstract class Animator2 implements Cloneable {
    ArrayList<Listener> listeners = null;

    @Override
    public Animator2 clone() {
        try {
            // Cloneable is implemented, so super.clone cannot throw. The catch below exists only
            // to satisfy the checked exception.
            Animator2 anim = (Animator2) super.clone();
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

        void onStart(Animator2 animation);


        void onEnd(Animator2 animation);


        void onCancel(Animator2 animation);


        void onRepeat(Animator2 animation);
    }
}
