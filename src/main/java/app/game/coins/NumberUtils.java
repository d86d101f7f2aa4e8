package app.game.coins;

import app.util2.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Random picks, divisor helpers and prime lists. All the random helpers except randomSmallDivisor
 * share one static Random.
 */
public class NumberUtils {

    private static Random random = new Random();

    // ==========================================================
    // 1. RANDOM NUMBER GENERATION
    // ==========================================================

    /** Returns a random number between 0 and bound - 1 (inclusive). */
    public static int randomBelow(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException.
        return random.nextInt(bound);
    }

    /** Returns a random number between min and max (inclusive). */
    public static int randomInRange(int min, int max) {
        // max must be at least min, and a span wider than Integer.MAX_VALUE overflows.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Returns a random number between min and max (inclusive)
     * that is NOT in the excluded array.
     */
    public static int randomInRangeExcluding(int min, int max, int[] excluded) {
        // Rejection sampling: this never returns if every value in the range is excluded, and it
        // slows as exclusions cover more of the range. Exclusions outside the range have no
        // effect.
        int range = max - min + 1;
        while (true) {
            int value = min + random.nextInt(range);
            boolean isValid = true;
            for (int e : excluded) {
                if (value == e) {
                    isValid = false;
                    break;
                }
            }
            if (isValid) return value;
        }
    }

    /**
     * Returns a random number between min and max (inclusive)
     * that is NOT in the excluded list.
     */
    public static int randomInRangeNotIn(int min, int max, List<Integer> excluded) {
        int range = max - min + 1;
        while (true) {
            int value = min + random.nextInt(range);
            boolean isValid = true;
            for (int e : excluded) {
                if (value == e) {
                    isValid = false;
                    break;
                }
            }
            if (isValid) return value;
        }
    }

    /** Returns a random number from 0 to bound - 1 that is NOT in the excluded array. */
    public static int randomExcluding(int bound, int[] excluded) {
        while (true) {
            int number = random.nextInt(bound);
            boolean excludeFlag = true;
            for (int e : excluded) {
                if (number == e) {
                    excludeFlag = false;
                    break;
                }
            }
            if (excludeFlag) return number;
        }
    }

    /** Returns a random number from 0 to bound - 1 that is NOT in the excluded list. */
    public static int randomNotIn(int bound, List<Integer> excluded) {
        // A null element in excluded throws when unboxed.
        while (true) {
            int candidate = random.nextInt(bound);
            boolean found = false;
            for (Integer e : excluded) {
                if (candidate == e) {
                    found = true;
                    break;
                }
            }
            if (!found) return candidate;
        }
    }

    // ==========================================================
    // 2. RANDOM NEIGHBOR GENERATION
    // ==========================================================

    /**
     * Returns a random number in the range [center-delta, center+delta].
     * If allowBelowOne == false, ensures number > 0.
     */
    public static int randomNearExcluding(int center, int delta, int[] excluded, boolean allowBelowOne) {
        int min = center - delta;

        // Adjust range if allowBelowOne == false and min < 1
        int range;
        // Clamps the low end to 1 and shrinks the range so the top stays at center + delta.
        // Example: center 3 and delta 5 give min -2 and range 8, so values run from 1 to 8. If
        // center + delta is below 1, the range is not positive and nextInt throws.
        if (!allowBelowOne && min < 1) {
            range = 2 * delta - (1 - min) + 1;
            min = 1;
        } else {
            range = 2 * delta + 1;
        }

        while (true) {
            int value = min + random.nextInt(range);

            boolean excludeFlag = true;
            for (int e : excluded) {
                if (value == e) {
                    excludeFlag = false;
                    break;
                }
            }

            if (excludeFlag) return value;
        }
    }

    /**
     * Generate a random odd or even number near `center` within ±delta,
     * excluding values in `excluded` array.
     *
     * @param center        Center value
     * @param delta         Maximum deviation
     * @param excluded      Array of excluded values
     * @param allowBelowOne Allow numbers <= 0
     * @return A valid random number
     */
    public static int randomOffsetExcluding(int center, int delta, int[] excluded, boolean allowBelowOne) {
        // If delta is odd, subtract 1 to ensure even difference
        if (delta % 2 != 0) delta--;

        // Example: center 7 with delta 5 becomes delta 4, yielding 3, 5, 7, 9 or 11.
        int min = center - delta;
        int range;

        if (!allowBelowOne && min < 1) {
            // The distance from the old min to the parity-matched start is even, so the range
            // stays odd and the largest offset is even. A +1 nudge therefore never passes center +
            // delta. Example: center 4 and delta 4 give min 0 and range 7, yielding 2, 4, 6 or 8.
            range = 2 * delta - ((center % 2 == 0 ? 2 : 1) - min) + 1;
            min = center % 2 == 0 ? 2 : 1; // ensure parity with center
        } else {
            range = 2 * delta + 1;
        }

        while (true) {
            // Odd offsets are nudged to a neighbour, so the two end offsets come up less often
            // than the interior ones.
            int offset = random.nextInt(range);

            // Keep the offset even so the value has the same parity as center
            if (offset % 2 != 0) {
                // Move the odd offset randomly left or right by one
                if (random.nextInt(2) == 0) {
                    offset = offset - 1;
                } else {
                    offset = offset + 1;
                }
            }
            int value = min + offset;

            // Check if value is valid (not in excluded list)
            boolean excludeFlag = true;
            for (int e : excluded) {
                if (value == e) {
                    excludeFlag = false;
                    break;
                }
            }

            if (excludeFlag) return value;
        }
    }

    // ==========================================================
    // 3. RANDOM DIVISOR GENERATION
    // ==========================================================

    /** Returns a random proper divisor (>1 and < number). */
    public static int randomProperDivisor(int number) {
        ArrayList<Integer> divisors = new ArrayList<>();
        // Example: 12 gives 2, 3, 4 or 6. Primes and numbers below 4 leave the list empty, and
        // randomBelow(0) throws.
        for (int i = 2; i <= number / 2; i++) {
            if (number % i == 0) {
                divisors.add(i);
            }
        }
        return divisors.get(NumberUtils.randomBelow(divisors.size()));
    }

    /**
     * Returns a random proper divisor (>1 and < number), collecting divisors
     * only until the rounded square root if that root divides number.
     */
    public static int randomSmallDivisor(int number) {
        ArrayList<Integer> divisors = new ArrayList<>();
        // Collection stops at the rounded square root when it divides number, so 36 yields only 2,
        // 3 or 4. An empty list, as for 4 or any prime, makes get throw IndexOutOfBoundsException.
        for (int i = 1; i <= number / 2; i++) {
            if (number % i == 0 && i != 1 && i != number) {
                double squareRoot = AppHelper.roundToInt(Math.sqrt(number));
                if (squareRoot == i)
                    break;
                divisors.add(i);
            }
        }
        // Uses Math.random rather than the shared Random.
        return divisors.get((int) (Math.random() * divisors.size()));
    }

    /** Returns the largest proper divisor (>1 and < number). */
    public static int largestProperDivisor(int number) {
        ArrayList<Integer> divisors = new ArrayList<>();
        // Example: 18 gives 9. A prime leaves the list empty, and get throws.
        for (int i = 1; i <= number / 2; i++) {
            if (number % i == 0 && i != 1 && i != number) {
                divisors.add(i);
            }
        }
        Collections.sort(divisors);
        return divisors.get(divisors.size() - 1);
    }
    // ==========================================================
    // 5. PRIME NUMBER UTILITIES
    // ==========================================================

    /** Check if a number is prime. */
    public static boolean isPrime(int number) {
        // Negative odd numbers fall through to true. 0, 1 and even numbers other than 2 are
        // false.
        if (number == 1) return false;
        if (number == 2) return true;
        if (number % 2 == 0) return false;
        for (int i = 3; i * i <= number; i += 2) {
            if (number % i == 0) return false;
        }
        return true;
    }

    /** List all prime numbers in range [start, stop] inclusive. */
    public static List<Integer> listPrimesInRange(int start, int stop) {
        List<Integer> primes = new ArrayList<>();
        for (int i = start; i <= stop; i++) {
            if (NumberUtils.isPrime(i)) {
                primes.add(i);
            }
        }
        return primes;
    }

    /** List all squares of non-prime numbers in range [start, stop], excluding multiples of 10. */
    public static List<Integer> listNonPrimeSquares(int start, int stop) {
        List<Integer> squares = new ArrayList<>();
        for (int i = start; i <= stop; i++) {
            // 1 is left out. Example: 1 to 12 gives 16, 36, 64, 81 and
            // 144.
            if (i != 1 && !NumberUtils.isPrime(i) && i % 10 != 0) {
                int square = AppHelper.roundToInt(Math.pow(i, 2));
                squares.add(square);
            }
        }
        return squares;
    }

    /** List all squares of numbers in range [start, stop], excluding multiples of 10. */
    public static List<Integer> listSquaresInRange(int start, int stop) {
        List<Integer> squares = new ArrayList<>();
        for (int i = start; i <= stop; i++) {
            // Example: 8 to 11 gives 64, 81 and 121.
            if (i % 10 != 0) {
                int square = AppHelper.roundToInt(Math.pow(i, 2));
                squares.add(square);
            }
        }
        return squares;
    }
}
