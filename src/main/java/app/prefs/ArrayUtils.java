/*
 * Returns true only for a non-empty array of all zeros: {0,0} gives true, while {} and {0,3} give
 * false.
 */
package app.prefs;

public abstract class ArrayUtils {
    public static boolean isAllZero(int[] array) {
        if (array.length < 1) {
            return false;
        }
        for (int n : array) {
            if (n != 0) {
                return false;
            }
        }
        return true;
    }
}
