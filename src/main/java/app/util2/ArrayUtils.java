/*
 * Reports whether a non-empty int array holds only zeros; an empty array gives false, and a null
 * array throws.
 */
package app.util2;

public abstract class ArrayUtils {
    public static boolean isAllZero(int[] inputArray) {
        if(inputArray.length < 1) return false;

        for (int number: inputArray) {
            if(number != 0){
                return false;
            }
        }
        return true;
    }
}
