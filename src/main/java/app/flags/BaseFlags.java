/*
 * Holds numeric flag fields for subclasses; visibility and enablement count as true for any
 * nonzero value.
 */
package app.flags;

public abstract class BaseFlags {
    public int[] weights;
    public int priority;
    public int length;
    
    public int enabled;
    public int visible;
    public int position;
    
    public boolean isVisible() { return visible != 0; }
    public boolean isEnabled() { return enabled != 0; }
}
