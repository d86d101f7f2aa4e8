/*
 * Builds the four answer choices for a quiz question, either as integers or as expression strings
 * such as "23 + 24" or "(-6) x 7", with three decoys following the correct choice. Most decoys
 * come from rejection loops: operands are drawn through NumberUtils, the result is computed, and
 * the draw repeats until the result passes that method's window, direction and distinctness tests.
 * The integer generators share the values array and the base, range and allowNegatives fields with
 * the private fill helpers, so generateValues (or pickValues through it) must load those fields
 * before a helper runs. generateScaleValues sets base and range but reads allowNegatives as the
 * last generateValues call left it. Several methods return the shared array object itself, so a
 * later call rewrites a result a caller still holds.
 */
package app.game.coins;

import android.content.Context;

import com.nornetix.R;
import com.nornetix.screen.activity.SmallestLargestActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the four answer options, as values or as display strings, for the quiz screens.
 * Index 0 of every result holds the correct answer.
 */
public class OptionGenerator {

    /** State shared between the public generators and the fill helpers. */
    private int base;
    /**
     * Spread handed to the NumberUtils helpers by the fill methods; generateValues and
     * generateScaleValues write it, so a helper reached from either one sees the range given to
     * that call.
     */
    private int range;
    /**
     * Fixed offset of 10, used by rules 3 and 4 and by the larger-product branch of
     * generateProductValues; nothing in the class reassigns it, so fillSpreadOptions always
     * receives 10.
     */
    private int step = 10;
    /**
     * Only generateValues assigns this; generateScaleValues and generateProductValues read it as
     * the last generateValues call left it, or false if none has run.
     */
    private boolean allowNegatives = false;
    /**
     * operandA, operandB and operandC are scratch slots: the string generators overwrite them for
     * every candidate, and generateProductValues and generatePairStrings load factors or pair
     * members into them.
     */
    private int operandA;
    private int operandB;
    private int operandC;
    /**
     * The one result array for the integer generators: generateValues, generateScaleValues and
     * generateProductValues return this object itself, and generateProductValues may swap in the
     * new array from pickZeroOptions. generateProductStrings, generateAdditionStrings,
     * generateSubtractionStrings and generateDivisionStrings also write their candidate results
     * here to compare them.
     */
    private int[] values = new int[4];

    // ---------------------------------------------------------------
    // generateValues — top-level dispatch by rule
    // ---------------------------------------------------------------

    /**
     * Generates four integer option values with the given rule.
     *
     * @param quality   current level (not used by the rules)
     * @param base      the answer value placed in {@code values[0]}
     * @param range     spread passed to the random helpers
     * @param ruleN     rule index, 0 to 5
     * @param negatives whether negative values are permitted
     * @return the four-element array of generated values
     */
    public int[] generateValues(int quality, int base, int range, int ruleN, boolean negatives) {
        // The fields are loaded before the switch because every fill helper reads base, range and
        // allowNegatives from the object instead of taking arguments; quality is accepted but
        // never read.
        this.base = base;
        this.range = range;
        this.allowNegatives = negatives;
        // Slot 0 is written first so each helper can list values[0] in its exclusions and keep the
        // decoys off the answer.
        values[0] = base;

        // Rules 0 to 5 map onto the fill helpers, and rules 3 and 4 pass step, which is 10. Any
        // other ruleN falls to default and returns the array with slots 1 to 3 still holding
        // whatever the previous call wrote.
        switch (ruleN) {
            case 0:
                this.fillPlainOptions();
                break;
            case 1:
                this.fillNearbyOptions();
                break;
            case 2:
                this.fillSumOptions();
                break;
            case 3:
                this.fillOffsetOptions(this.step);
                break;
            case 4:
                this.fillSpreadOptions(this.step);
                break;
            case 5:
                this.fillSignedOptions();
                break;
            default:
                break;
        }

        // The field itself is returned, not a copy.
        return this.values;
    }

    // ---------------------------------------------------------------
    // generateProductStrings — multiplication display strings
    // ---------------------------------------------------------------

    /**
     * Generates four multiplication display strings; index 0 shows {@code factorA x factorB}.
     *
     * @param answer   the correct product
     * @param factorA  first factor
     * @param factorB  second factor
     * @param negative if true, the first two options show one factor as negative
     * @return four display strings
     */
    public String[] generateProductStrings(int answer, int factorA, int factorB, boolean negative) {
        // The factors are copied into the operand fields because the decoy steps below overwrite
        // those fields, while factorA and factorB stay unchanged for the 5 and 15 tests.
        this.operandA = factorA;
        this.operandB = factorB;
        this.base = answer;
        String[] boxNumbers = new String[4];
        int[] excluded = {10};
        int spreadA;
        // Each factor gets a window of ±2 below 10 and ±3 from 10 on, with the low end raised to
        // at least 3. For 4 x 12 the first window is 3 to 6 (4 - 2 = 2 is raised to 3) and the
        // second is 9 to 15; the random decoys draw both factors from these windows, with 10
        // excluded.
        if (this.operandA < 10) {
            spreadA = 2;
        } else {
            spreadA = 3;
        }
        int minA = Math.max(this.operandA - spreadA, 3);
        int maxA = this.operandA + spreadA;
        int spreadB;
        if (this.operandB < 10) {
            spreadB = 2;
        } else {
            spreadB = 3;
        }
        int minB = Math.max(this.operandB - spreadB, 3);
        int maxB = spreadB + this.operandB;
        this.values[0] = this.operandA * this.operandB;
        // With negative set, a random flip chooses which factor is shown negated in brackets;
        // values[0] still holds the positive product, so every comparison below works on unsigned
        // products. Only slots 0 and 1 are shown this way.
        if (negative) {
            if (NumberUtils.randomBelow(2) == 0) {
                boxNumbers[0] = "(-" + this.operandA + ") x " + this.operandB;
            } else {
                boxNumbers[0] = this.operandA + " x (-" + this.operandB + ")";
            }
        } else {
            boxNumbers[0] = this.operandA + " x " + this.operandB;
        }
        // When a factor is 5 or 15 and the answer is below 160, the first decoy keeps that factor
        // and moves the other by 2, changing the product by 10 or 30, so it cannot equal the
        // answer. For a product of 25 or less the move is always +2, so 5 x 3 = 15 gives 5 x 5
        // rather than 5 x 1; for 5 x 7 a flip picks 5 x 9 or 5 x 5. The 5 tests run first, so 15 x
        // 5 keeps the 5.
        if (factorA == 5 && answer < 160) {
            this.operandA = 5;
            if ((this.values[0] <= 25 ? 0 : NumberUtils.randomBelow(2)) == 0) {
                this.operandB = factorB + 2;
            } else {
                this.operandB = factorB - 2;
            }
        } else if (factorB == 5 && answer < 160) {
            this.operandB = 5;
            if ((this.values[0] <= 25 ? 0 : NumberUtils.randomBelow(2)) == 0) {
                this.operandA = factorA + 2;
            } else {
                this.operandA = factorA - 2;
            }
        } else if (factorA == 15 && answer < 160) {
            this.operandA = 15;
            if (NumberUtils.randomBelow(2) == 0) {
                this.operandB = factorB + 2;
            } else {
                this.operandB = factorB - 2;
            }
        } else if (factorB == 15 && answer < 160) {
            this.operandB = 15;
            if (NumberUtils.randomBelow(2) == 0) {
                this.operandA = factorA + 2;
            } else {
                this.operandA = factorA - 2;
            }
        } else {
            // Otherwise both factors are redrawn from their windows until the product differs from
            // the answer, which also refuses a different pair with the same product, such as 3 x 8
            // against 4 x 6 when both factors fit their windows.
            do {
                this.operandA = NumberUtils.randomInRangeExcluding(minA, maxA, excluded);
                this.operandB = NumberUtils.randomInRangeExcluding(minB, maxB, excluded);
                this.values[1] = this.operandA * this.operandB;
            } while (this.values[1] == this.values[0]);
        }
        // Recomputed here because the 5 and 15 branches only set the operands and leave values[1]
        // unset.
        this.values[1] = this.operandA * this.operandB;
        if (negative) {
            if (NumberUtils.randomBelow(2) == 0) {
                boxNumbers[1] = "(-" + this.operandA + ") x " + this.operandB;
            } else {
                boxNumbers[1] = this.operandA + " x (-" + this.operandB + ")";
            }
        } else {
            boxNumbers[1] = this.operandA + " x " + this.operandB;
        }
        // Slot 1's pair is saved so the later loops can refuse the same two factors in either
        // order.
        int firstA = this.operandA;
        int firstB = this.operandB;
        // Slot 2 is redrawn while its product equals the answer or it repeats slot 1's pair in
        // either order; a different pair with slot 1's product is accepted, so after 4 x 6 a later
        // 3 x 8 may appear when both factors lie in their windows.
        do {
            this.operandA = NumberUtils.randomInRangeExcluding(minA, maxA, excluded);
            this.operandB = NumberUtils.randomInRangeExcluding(minB, maxB, excluded);
            this.values[2] = this.operandA * this.operandB;
        } while (this.values[2] == this.values[0]
                || (this.values[2] == this.values[1]
                && (this.operandA == firstA && this.operandB == firstB
                || this.operandA == firstB && this.operandB == firstA)));
        // Slot 2 is written with its factors reversed, B before A, and is never negated, whatever
        // negative says.
        boxNumbers[2] = this.operandB + " x " + this.operandA;
        int secondA = this.operandA;
        int secondB = this.operandB;
        // Slot 3 repeats the slot 2 tests and also refuses slot 2's pair in either order; the
        // method returns from inside this loop once a pair passes, so it keeps drawing until one
        // does.
        while (true) {
            this.operandA = NumberUtils.randomInRangeExcluding(minA, maxA, excluded);
            this.operandB = NumberUtils.randomInRangeExcluding(minB, maxB, excluded);
            this.values[3] = this.operandA * this.operandB;
            if (this.values[3] != this.values[0]) {
                // The same pair of factors (in either order) may not appear twice
                boolean distinct = !(this.values[3] == this.values[1]
                        && (this.operandA == firstA && this.operandB == firstB
                        || this.operandA == firstB && this.operandB == firstA));
                if (this.values[3] == this.values[2]
                        && (this.operandA == secondA && this.operandB == secondB
                        || this.operandA == secondB && this.operandB == secondA)) {
                    distinct = false;
                }
                if (distinct) {
                    boxNumbers[3] = this.operandA + " x " + this.operandB;
                    return boxNumbers;
                }
            }
        }
    }

    // ---------------------------------------------------------------
    // generateAdditionStrings — addition display strings
    // ---------------------------------------------------------------

    /**
     * Generates four addition display strings; index 0 adds up to {@code answer}.
     *
     * @param quality  current level
     * @param answer   the correct sum
     * @param spread   how far the decoy sums may lie from the answer
     * @param negative if true, the first two options are shown negated
     * @return four display strings
     */
    public String[] generateAdditionStrings(int quality, int answer, int spread, boolean negative) {
        // The correct sum is split into two addends; each decoy then picks a first addend from the
        // same pool and a second one that brings the sum into answer ± spread without hitting the
        // answer.
        String[] boxNumbers = new String[4];
        int minSum = answer - spread;
        int maxSum = answer + spread;
        int[] excluded;
        int limit;
        // Below level 7 the pool leaves out 0 to 5, round tens up to 40, and answer minus those
        // tens, so the correct second addend is never a round ten; limit caps the first addend 6
        // under the answer, so the second is at least 6. For answer 47 the first addend avoids 7,
        // 17, 27 and 37 and stays under 41, and 23 gives 23 + 24. From level 7 the exclusions run
        // to 90 and the cap is 12 under.
        if (quality < 7) {
            excluded = new int[]{0, 1, 2, 3, 4, 5, 10, 20, 30, 40, answer - 10, answer - 20, answer - 30, answer - 40};
            limit = answer - 6;
        } else {
            excluded = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, answer - 10,
                    answer - 20, answer - 30, answer - 40, answer - 50, answer - 60, answer - 70, answer - 80,
                    answer - 90};
            limit = answer - 12;
        }
        this.operandA = NumberUtils.randomBelowExcluding(limit, excluded);
        this.operandB = answer - this.operandA;
        // Equals answer by construction; stored so the decoy loops can compare against it.
        this.values[0] = this.operandA + this.operandB;
        // negative wraps the whole correct sum in -( ), and only slots 0 and 1 are shown this way.
        if (negative) {
            boxNumbers[0] = "-(" + this.operandA + " + " + this.operandB + ")";
        } else {
            boxNumbers[0] = this.operandA + " + " + this.operandB;
        }
        // The first addend is drawn once, outside the loop; only the second is redrawn. Its bound
        // maxSum - operandA + 1 keeps the sum at most answer + spread, and the loop refuses sums
        // below answer - spread or equal to the answer. With answer 47, spread 10 and first addend
        // 23, the second is drawn under 35 and kept only if the sum is 37 to 57 and not 47.
        this.operandA = NumberUtils.randomBelowExcluding(limit, excluded);
        do {
            this.operandB = NumberUtils.randomBelowExcluding(maxSum - this.operandA + 1, excluded);
            this.values[1] = this.operandA + this.operandB;
        } while (this.values[1] == this.values[0] || this.values[1] < minSum);
        if (negative) {
            boxNumbers[1] = "-(" + this.operandA + " + " + this.operandB + ")";
        } else {
            boxNumbers[1] = this.operandA + " + " + this.operandB;
        }
        // Slot 1's pair is saved so slots 2 and 3 may share its sum but not the same two addends
        // in either order.
        int firstA = this.operandA;
        int firstB = this.operandB;
        this.operandA = NumberUtils.randomBelowExcluding(limit, excluded);
        do {
            this.operandB = NumberUtils.randomBelowExcluding(maxSum - this.operandA + 1, excluded);
            this.values[2] = this.operandA + this.operandB;
        } while (this.values[2] == this.values[0] || this.values[2] < minSum
                || (this.values[2] == this.values[1]
                && (this.operandA == firstA && this.operandB == firstB
                || this.operandA == firstB && this.operandB == firstA)));
        // Slots 2 and 3 are never wrapped in -( ), whatever negative says.
        boxNumbers[2] = this.operandA + " + " + this.operandB;
        int secondA = this.operandA;
        int secondB = this.operandB;
        // Slot 3 keeps this first addend for the whole search and returns as soon as a second
        // addend gives a sum in range that repeats neither saved pair.
        this.operandA = NumberUtils.randomBelowExcluding(limit, excluded);
        while (true) {
            this.operandB = NumberUtils.randomBelowExcluding(maxSum - this.operandA + 1, excluded);
            this.values[3] = this.operandA + this.operandB;
            if (this.values[3] != this.values[0] && this.values[3] >= minSum) {
                boolean distinct = !(this.values[3] == this.values[1]
                        && (this.operandA == firstA && this.operandB == firstB
                        || this.operandA == firstB && this.operandB == firstA));
                if (this.values[3] == this.values[2]
                        && (this.operandA == secondA && this.operandB == secondB
                        || this.operandA == secondB && this.operandB == secondA)) {
                    distinct = false;
                }
                if (distinct) {
                    boxNumbers[3] = this.operandA + " + " + this.operandB;
                    return boxNumbers;
                }
            }
        }
    }

    // ---------------------------------------------------------------
    // generateProductValues — option values for a product of factors
    // ---------------------------------------------------------------

    /**
     * Generates four option values for a product of two or three factors.
     *
     * @param quality     current level
     * @param maximum     largest product of the level
     * @param product     the correct product
     * @param factors     the factors of the product
     * @param factorCount number of factors, 2 or 3
     * @return four values; index 0 is the product
     */
    public int[] generateProductValues(int quality, int maximum, int product, int[] factors, int factorCount) {
        // The branches below choose decoys by whether the product is zero, whether the two factors
        // are equal, the level's maximum and the product's size. With factorCount other than 2,
        // factors must hold at least three entries.
        this.base = product;
        this.values[0] = product;
        if (factorCount == 2) {
            this.operandA = factors[0];
            this.operandB = factors[1];
        } else {
            this.operandA = factors[0];
            this.operandB = factors[1];
            this.operandC = factors[2];
        }
        // A zero product takes its decoys from pickZeroOptions, whose new array replaces the
        // field, so later calls write into that array. For two factors the other factor is passed,
        // so 0 x 7 draws from 7, -7, 1 and -1; 0 x 0 passes 0 and draws from ±1 and ±2.
        if (product == 0 && factorCount == 2) {
            this.values = pickZeroOptions(factorCount,
                    this.operandA == 0 ? new int[]{this.operandB} : new int[]{this.operandA});
        } else if (product == 0 && factorCount == 3) {
            // With three factors the two passed are those left after the first zero found: a zero
            // first factor passes the second and third, a zero second factor passes the first and
            // third, and otherwise the third must be the zero, so the first two are passed.
            int[] nonZero;
            if (this.operandA == 0) {
                nonZero = new int[]{this.operandB, this.operandC};
            } else {
                nonZero = this.operandB == 0
                        ? new int[]{this.operandA, this.operandC}
                        : new int[]{this.operandA, this.operandB};
            }
            this.values = pickZeroOptions(factorCount, nonZero);
        } else if (this.operandA == this.operandB && factorCount == 2) {
            // Squares: decoys typical of mistaken squaring
            if (this.operandA == 4) {
                this.values[1] = 24;
            } else if (this.operandA == 5) {
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[1] = 15;
                } else {
                    this.values[1] = 35;
                }
            } else if (this.operandA == 8) {
                this.values[1] = 84;
            } else if (this.operandA == 9) {
                this.values[1] = 71;
            } else {
                this.values[1] = this.operandA + product;
            }
            // For n = 2, n + n would be 4, the answer itself, so 4 + 2 x 2 = 8 is used instead.
            if (this.operandA == 2) {
                this.values[3] = product + this.operandA * 2;
            } else {
                this.values[3] = this.operandA + this.operandB;
            }
            // For 10, 11n would be 110, the same as slot 1's 10 + 100, so 101 is fixed instead;
            // other bases flip between 11n and n.
            if (this.operandA == 10) {
                this.values[2] = 101;
            } else if (NumberUtils.randomBelow(2) == 0) {
                this.values[2] = this.operandA * 11;
            } else {
                this.values[2] = this.operandA;
            }
        } else if (maximum != 100 && (maximum != 250 || quality >= 7)) {
            // Products of 350 and more get product ± 10, product ± 100 by its own flip, and 10
            // above that second decoy: 432 might give 442, 332 and 342.
            if (product >= 350) {
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[1] = product - step;
                } else {
                    this.values[1] = step + product;
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[2] = product + 100;
                } else {
                    this.values[2] = product - 100;
                }
                this.values[3] = this.values[2] + 10;
            } else {
                // Below 350 the second decoy is always product + 10 and the first is product - 10
                // or product + 20, so these two never match.
                this.values[2] = step + product;
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[1] = product - step;
                } else {
                    this.values[1] = step * 2 + product;
                }
                if (factorCount == 2) {
                    // Keep the last two digits of the product and guess the hundreds
                    int lastDigits = this.operandA % 10 * (this.operandB % 10);
                    int remainder = product % 100;
                    int hundreds;
                    if (remainder >= 75 && lastDigits <= 25) {
                        hundreds = product / 100 + 1;
                    } else if (remainder - lastDigits < 50) {
                        hundreds = product / 100;
                    } else {
                        hundreds = product / 100 + 1;
                    }
                    this.values[3] = hundreds * 100 + lastDigits;
                    // A guess that hits an option already chosen, as 312 does when slot 1 is 322 -
                    // 10, falls back to product - 20, which differs from product, product ± 10 and
                    // product + 20, so no further check is needed.
                    if (this.values[3] == this.values[0] || this.values[3] == this.values[1]
                            || this.values[3] == this.values[2]) {
                        this.values[3] = product - step * 2;
                    }
                } else {
                    // With three factors the last decoy is a random offset from the product within
                    // the larger of the truncated square root and 6, avoiding the other three; for
                    // 120 that spread is 10.
                    this.values[3] = NumberUtils.randomOffsetExcluding(product, Math.max((int) Math.sqrt(product), 6),
                            new int[]{this.values[0], this.values[1], this.values[2]}, this.allowNegatives);
                }
            }
        } else if (factorCount == 2) {
            // Here each two-factor decoy moves the product by one factor: 6 x 8 = 48 gives 42 or
            // 54, then 40 or 56. When either factor is 3 or less both decoys add, so 3 x 9 = 27
            // gives 30 and 36. Equal factors took the square branch, so with positive factors
            // these two decoys cannot coincide.
            if (this.operandA > 3 && this.operandB > 3) {
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[1] = product - this.operandA;
                } else {
                    this.values[1] = this.operandA + product;
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[2] = product - this.operandB;
                } else {
                    this.values[2] = this.operandB + product;
                }
            } else {
                this.values[1] = this.operandA + product;
                this.values[2] = this.operandB + product;
            }
            // The last decoy uses the same square-root-or-6 spread as the three-factor case above.
            this.values[3] = NumberUtils.randomOffsetExcluding(product, Math.max((int) Math.sqrt(product), 6),
                    new int[]{this.values[0], this.values[1], this.values[2]}, this.allowNegatives);
        } else {
            // Three factors at these maxima get three random offsets, each call excluding the
            // answer and every decoy drawn before it.
            this.values[1] = NumberUtils.randomOffsetExcluding(product, Math.max((int) Math.sqrt(product), 6),
                    new int[]{this.values[0]}, this.allowNegatives);
            this.values[2] = NumberUtils.randomOffsetExcluding(product, Math.max((int) Math.sqrt(product), 6),
                    new int[]{this.values[0], this.values[1]}, this.allowNegatives);
            this.values[3] = NumberUtils.randomOffsetExcluding(product, Math.max((int) Math.sqrt(product), 6),
                    new int[]{this.values[0], this.values[1], this.values[2]}, this.allowNegatives);
        }
        return this.values;
    }

    // ---------------------------------------------------------------
    // generateSubtractionStrings — subtraction display strings
    // ---------------------------------------------------------------

    /**
     * Generates four subtraction display strings; index 0 has the difference {@code answer}.
     *
     * @param quality  current level; from 7 on, the strings vary their notation
     * @param maximum  largest minuend
     * @param answer   the correct difference
     * @param spread   how far the decoy differences may lie above the answer
     * @param swap     if true, minuend and subtrahend are shown swapped
     * @return four display strings
     */
    public String[] generateSubtractionStrings(int quality, int maximum, int answer, int spread, boolean swap) {
        // The correct expression is built from a random minuend and answer; each decoy then draws
        // a minuend and a subtrahend whose difference is not the answer and at most answer +
        // spread.
        String[] boxNumbers = new String[4];
        int maxDifference = answer + spread;
        int minSubtrahend = 5;
        int minMinuend;
        int[] excluded;
        // Below level 7 the list keeps the minuend off 0 to 4, round tens up to 50, and answer +
        // 10, + 20, + 30, so the correct subtrahend is never 10, 20 or 30; the minuend starts 6
        // above the answer. For answer 25, a minuend of 62 gives 62 - 37. From level 7 the list
        // widens, the start moves to 12 above, and decoy subtrahends start at 11 instead of 5.
        if (quality < 7) {
            excluded = new int[]{0, 1, 2, 3, 4, 10, 20, 30, 40, 50, answer + 10, answer + 20, answer + 30};
            minMinuend = answer + 6;
        } else {
            excluded = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120,
                    130, 140, 150, answer + 10, answer + 20, answer + 30, answer + 40, answer + 50, answer + 60,
                    answer + 70, answer + 80, answer + 90, answer + 100, answer + 110, answer + 120};
            minMinuend = answer + 12;
            minSubtrahend = 11;
        }
        this.operandA = NumberUtils.randomInRangeExcluding(minMinuend, maximum, excluded);
        int minuend = this.operandA;
        this.operandB = minuend - answer;
        int subtrahend = this.operandB;
        this.values[0] = minuend - subtrahend;
        // swap shows the subtrahend first, so 62 and 37 appear as 37 - 62, whose value is -25;
        // values[0] keeps the positive difference.
        if (swap) {
            this.operandA = subtrahend;
            this.operandB = minuend;
        }
        if (quality < 7) {
            boxNumbers[0] = this.operandA + " - " + this.operandB;
        } else {
            // From level 7 a random pick chooses one of three forms with the same value: a - b, a
            // + (-b), or -b - (-a); for 62 and 37 these read 62 - 37, 62 + (-37) and -37 - (-62),
            // all 25.
            int notation = NumberUtils.randomBelow(3);
            if (notation == 0) {
                boxNumbers[0] = this.operandA + " - " + this.operandB;
            } else if (notation == 1) {
                boxNumbers[0] = this.operandA + " + (-" + this.operandB + ")";
            } else {
                boxNumbers[0] = "-" + this.operandB + " - (-" + this.operandA + ")";
            }
        }
        // Decoy minuends may start just 3 above the answer. Each decoy keeps its minuend and
        // redraws the subtrahend from minSubtrahend up to minuend - answer + spread, so its
        // difference cannot fall below answer - spread; the loop caps it at answer + spread and
        // skips the answer. With answer 25, spread 8 and minuend 50, subtrahends 5 to 33 give 17
        // to 45, and only 17 to 33 other than 25 are kept.
        int minNextMinuend = answer + 3;
        this.operandA = NumberUtils.randomInRangeExcluding(minNextMinuend, maximum, excluded);
        do {
            this.operandB = NumberUtils.randomInRangeExcluding(minSubtrahend, this.operandA - answer + spread, excluded);
            this.values[1] = this.operandA - this.operandB;
        } while (this.values[1] == this.values[0] || this.values[1] > maxDifference);
        // The swap comes after the range test, so the test always sees minuend minus subtrahend.
        if (swap) {
            int swapped = this.operandA;
            this.operandA = this.operandB;
            this.operandB = swapped;
        }
        if (quality < 7) {
            boxNumbers[1] = this.operandA + " - " + this.operandB;
        } else {
            int notation = NumberUtils.randomBelow(3);
            if (notation == 0) {
                boxNumbers[1] = this.operandA + " - " + this.operandB;
            } else if (notation == 1) {
                boxNumbers[1] = this.operandA + " + (-" + this.operandB + ")";
            } else {
                boxNumbers[1] = "-" + this.operandB + " - (-" + this.operandA + ")";
            }
        }
        // Slot 1's pair is saved as displayed, after the optional swap, for the repeat tests on
        // slots 2 and 3.
        int firstA = this.operandA;
        int firstB = this.operandB;
        this.operandA = NumberUtils.randomInRangeExcluding(minNextMinuend, maximum, excluded);
        do {
            this.operandB = NumberUtils.randomInRangeExcluding(minSubtrahend, this.operandA - answer + spread, excluded);
            this.values[2] = this.operandA - this.operandB;
        } while (this.values[2] == this.values[0] || this.values[2] > maxDifference
                || (this.values[2] == this.values[1] && this.operandA == firstA && this.operandB == firstB));
        if (swap) {
            int swapped = this.operandA;
            this.operandA = this.operandB;
            this.operandB = swapped;
        }
        if (quality < 7) {
            boxNumbers[2] = this.operandA + " - " + this.operandB;
        } else {
            int notation = NumberUtils.randomBelow(3);
            if (notation == 0) {
                boxNumbers[2] = this.operandA + " - " + this.operandB;
            } else if (notation == 1) {
                boxNumbers[2] = this.operandA + " + (-" + this.operandB + ")";
            } else {
                boxNumbers[2] = "-" + this.operandB + " - (-" + this.operandA + ")";
            }
        }
        int secondA = this.operandA;
        int secondB = this.operandB;
        this.operandA = NumberUtils.randomInRangeExcluding(minNextMinuend, maximum, excluded);
        while (true) {
            this.operandB = NumberUtils.randomInRangeExcluding(minSubtrahend, this.operandA - answer + spread, excluded);
            this.values[3] = this.operandA - this.operandB;
            if (this.values[3] != this.values[0] && this.values[3] <= maxDifference) {
                boolean distinct = !(this.values[3] == this.values[1]
                        && this.operandA == firstA && this.operandB == firstB);
                if (this.values[3] == this.values[2] && this.operandA == secondA && this.operandB == secondB) {
                    distinct = false;
                }
                if (distinct) {
                    // Only the accepted slot 3 pair is swapped and formatted, and the method
                    // returns from inside the loop.
                    if (swap) {
                        int swapped = this.operandA;
                        this.operandA = this.operandB;
                        this.operandB = swapped;
                    }
                    if (quality < 7) {
                        boxNumbers[3] = this.operandA + " - " + this.operandB;
                    } else {
                        int notation = NumberUtils.randomBelow(3);
                        if (notation == 0) {
                            boxNumbers[3] = this.operandA + " - " + this.operandB;
                        } else if (notation == 1) {
                            boxNumbers[3] = this.operandA + " + (-" + this.operandB + ")";
                        } else {
                            boxNumbers[3] = "-" + this.operandB + " - (-" + this.operandA + ")";
                        }
                    }
                    return boxNumbers;
                }
            }
        }
    }

    // ---------------------------------------------------------------
    // generateScaleValues — option values on a scale
    // ---------------------------------------------------------------

    /**
     * Generates four option values around {@code base} for a scale whose marks depend on
     * {@code scale} and {@code maximum}.
     *
     * @param scale   scale size; a tenth of it is used as offset
     * @param maximum largest mark of the scale
     * @param base    the correct value
     * @param range   spread passed to the random helpers
     * @return four values; index 0 is {@code base}
     */
    public int[] generateScaleValues(int scale, int maximum, int base, int range) {
        // tenth is scale / 10 as a float, while tenthOfMaximum uses integer division, so a maximum
        // of 35 gives 3. allowNegatives is not set here; the random helpers and the fill helpers
        // use the value from the last generateValues call.
        this.base = base;
        this.range = range;
        float tenth = scale / 10.0F;
        int tenthOfMaximum = maximum / 10;
        this.values[0] = base;
        // A scale of 10 takes all three decoys within 3 of base, each excluding the ones before
        // it.
        if (scale == 10) {
            this.values[1] = NumberUtils.randomNearExcluding(base, 3, new int[]{this.values[0]}, allowNegatives);
            this.values[2] = NumberUtils.randomNearExcluding(base, 3,
                    new int[]{this.values[0], this.values[1]}, allowNegatives);
            this.values[3] = NumberUtils.randomNearExcluding(base, 3,
                    new int[]{this.values[0], this.values[1], this.values[2]}, allowNegatives);
        } else if (maximum == 10) {
            this.values[1] = (int) tenth + base;
            this.values[2] = NumberUtils.randomNearExcluding(base, range,
                    new int[]{this.values[0], this.values[1]}, allowNegatives);
            this.values[3] = NumberUtils.randomNearExcluding(base, range,
                    new int[]{this.values[0], this.values[1], this.values[2]}, allowNegatives);
        } else if (scale == 50 && maximum >= 30) {
            int wholeTenth = (int) tenth;
            this.values[1] = base - wholeTenth;
            this.values[2] = wholeTenth + base;
            if (NumberUtils.randomBelow(2) == 0) {
                this.values[3] = base - (int) (tenth * 2.0F);
            } else {
                this.values[3] = base + (int) (tenth * 2.0F);
            }
        } else {
            // Otherwise the maximum's last digit decides. A maximum ending in 0 and at least 40
            // puts base ± a tenth of the scale and base ± two tenths among the decoys, then one
            // random offset: scale 20, maximum 60 and base 34 give 32 or 36, then 30 or 38.
            int lastDigit = maximum % 10;
            if (lastDigit == 0 && maximum >= 40) {
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[1] = base - (int) tenth;
                } else {
                    this.values[1] = (int) tenth + base;
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[2] = base - (int) (tenth * 2.0F);
                } else {
                    this.values[2] = (int) (tenth * 2.0F) + base;
                }
                this.values[3] = NumberUtils.randomOffsetExcluding(base, range,
                        new int[]{this.values[0], this.values[1], this.values[2]}, allowNegatives);
            } else if (lastDigit == 0) {
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[1] = base - (int) tenth;
                } else {
                    this.values[1] = (int) tenth + base;
                }
                if (this.values[1] <= 0) {
                    this.values[1] = NumberUtils.randomOffsetExcluding(base, range,
                            new int[]{this.values[0]}, allowNegatives);
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    this.values[2] = base - tenthOfMaximum;
                } else {
                    this.values[2] = tenthOfMaximum + base;
                }
                if (this.values[2] == this.values[0] || this.values[2] == this.values[1] || this.values[2] <= 0) {
                    this.values[2] = NumberUtils.randomOffsetExcluding(base, range,
                            new int[]{this.values[0], this.values[1]}, allowNegatives);
                }
                this.values[3] = NumberUtils.randomOffsetExcluding(base, range,
                        new int[]{this.values[0], this.values[1], this.values[2]}, allowNegatives);
            } else if (maximum % 5 == 0 && base >= 40) {
                fillOffsetOptions(10);
            } else {
                fillSumOptions();
            }
        }
        return this.values;
    }

    // ---------------------------------------------------------------
    // generateProductOptions — multiplication or division display strings
    // ---------------------------------------------------------------

    /**
     * Generates four multiplication or division display strings; index 0 starts with {@code first}
     * and the other three results are all larger (or all smaller) than the first one.
     *
     * @param quality        current level
     * @param first          first operand of the correct expression
     * @param low            lower operand bound
     * @param high           upper operand bound
     * @param larger         if true, the other results are larger than the first one
     * @param multiplication if true, products are shown, else quotients
     * @param hardMode       if true, the hardest bounds are used at any level
     * @return four display strings
     */
    public String[] generateProductOptions(int quality, int first, int low, int high, boolean larger,
                                           boolean multiplication, boolean hardMode) {
        // Slot 0 multiplies or divides first by a drawn operand; each decoy draws a fresh pair and
        // keeps it only if its result lies on the required side of slot 0's result and differs
        // from earlier decoys. Only local arrays are used, so no field changes.
        String[] boxNumbers = new String[4];
        int[] products = new int[4];
        float[] quotients = new float[4];
        int[] factorExcluded = {0};
        int[] dividendExcluded = {0};
        int highTrim;
        int productReduction;
        int lowRaise;
        // For larger decoys the correct factor comes from low to high - 2 and its product must
        // stay 50 under the level's cap, so bigger products still fit; for smaller decoys the
        // factor comes from low + 2 to high under the full cap.
        if (larger) {
            lowRaise = 0;
            highTrim = 2;
            productReduction = 50;
        } else {
            lowRaise = 2;
            highTrim = 0;
            productReduction = 0;
        }
        int maxProduct = 100;
        int maxDivisor;
        int minDivisor;
        // The product cap rises with the level: 100 below 3, 150 below 6, 200 below 9, and 250
        // from 9 or in hard mode, where 10 is also kept out of the correct factor and, through
        // factorExcluded, out of every decoy factor. For level 4, larger, first 7, low 2 and high
        // 12, the factor comes from 2 to 10 with the product at most 100, such as 7 x 9 = 63, and
        // decoys need products above 63 and at most 150.
        if (multiplication) {
            int factor;
            do {
                if (quality < 3 && !hardMode) {
                    factor = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
                } else if (quality < 6 && !hardMode) {
                    factor = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
                    maxProduct = 150;
                } else if (quality < 9 && !hardMode) {
                    factor = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
                    maxProduct = 200;
                } else {
                    factor = NumberUtils.randomInRangeExcluding(low + lowRaise, high - highTrim, new int[]{10});
                    factorExcluded[0] = 10;
                    maxProduct = 250;
                }
                products[0] = first * factor;
            } while (products[0] > maxProduct - productReduction);
            boxNumbers[0] = first + " x " + factor;
            // These are assigned because the compiler needs them set on every path; the
            // multiplication decoys never read them.
            maxDivisor = 20;
            minDivisor = 1;
        } else {
            // The divisor is redrawn until first divides into a whole quotient other than 1,
            // tested on the float result. Larger decoys take the correct divisor from a higher
            // window, which keeps the correct quotient small; smaller ones use divisors 2 to 3, 2
            // to 7 or 2 to 9 by level, so 36 at level 3 gives 36 ÷ 2 or 36 ÷ 3.
            minDivisor = 5;
            int divisor;
            if (larger) {
                if (quality < 6 && !hardMode) {
                    do {
                        divisor = NumberUtils.randomInRange(low - 5, (high - 2) / 2);
                        quotients[0] = (float) first / divisor;
                    } while (quotients[0] % 1.0F != 0.0F || quotients[0] == 1.0F);
                    maxDivisor = high / 2;
                    // Decoy dividends skip the values listed for the level.
                    dividendExcluded = new int[]{11, 13, 17, 19};
                    minDivisor = low - 6;
                } else if (quality < 9 && !hardMode) {
                    do {
                        divisor = NumberUtils.randomInRange(6, (high - 10) / 2);
                        quotients[0] = (float) first / divisor;
                    } while (quotients[0] % 1.0F != 0.0F || quotients[0] == 1.0F);
                    maxDivisor = high / 2;
                    dividendExcluded = new int[]{31, 37, 41, 43, 47, 53, 59};
                } else {
                    do {
                        divisor = NumberUtils.randomInRange(6, (high - 10) / 2);
                        quotients[0] = (float) first / divisor;
                    } while (quotients[0] % 1.0F != 0.0F || quotients[0] == 1.0F);
                    maxDivisor = high / 2;
                    dividendExcluded = new int[]{41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};
                }
            } else if (quality < 6 && !hardMode) {
                do {
                    divisor = NumberUtils.randomInRange(2, 3);
                    quotients[0] = (float) first / divisor;
                } while (quotients[0] % 1.0F != 0.0F || quotients[0] == 1.0F);
                maxDivisor = high / 2;
                dividendExcluded = new int[]{11, 13, 17, 19};
                minDivisor = 2;
            } else if (quality < 9 && !hardMode) {
                do {
                    divisor = NumberUtils.randomInRange(2, 7);
                    quotients[0] = (float) first / divisor;
                } while (quotients[0] % 1.0F != 0.0F || quotients[0] == 1.0F);
                maxDivisor = high / 2;
                dividendExcluded = new int[]{31, 37, 41, 43, 47, 53, 59};
                minDivisor = 2;
            } else {
                do {
                    divisor = NumberUtils.randomInRange(2, 9);
                    quotients[0] = (float) first / divisor;
                } while (quotients[0] % 1.0F != 0.0F || quotients[0] == 1.0F);
                maxDivisor = high / 2;
                dividendExcluded = new int[]{41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};
                minDivisor = 2;
            }
            boxNumbers[0] = first + " \u00f7 " + divisor;
            maxProduct = 100;
        }
        // Each decoy loop draws a fresh pair and keeps it only when its result is strictly beyond
        // slot 0's in the chosen direction, within the cap for products, whole and not 1 for
        // quotients, and unequal to every earlier decoy.
        int left;
        int right;
        if (larger) {
            if (multiplication) {
                do {
                    left = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                    right = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                    products[1] = left * right;
                } while (products[1] <= products[0] || products[1] > maxProduct);
                boxNumbers[1] = left + " x " + right;
                do {
                    left = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                    right = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                    products[2] = left * right;
                } while (products[2] <= products[0] || products[2] == products[1] || products[2] > maxProduct);
                boxNumbers[2] = left + " x " + right;
                do {
                    left = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                    right = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                    products[3] = left * right;
                } while (products[3] <= products[0] || products[3] == products[1] || products[3] == products[2]
                        || products[3] > maxProduct);
                boxNumbers[3] = left + " x " + right;
            } else {
                // Quotient decoys draw the dividend from low to high outside the level's list and
                // the divisor from minDivisor to high / 2.
                do {
                    left = NumberUtils.randomInRangeExcluding(low, high, dividendExcluded);
                    right = NumberUtils.randomInRange(minDivisor, maxDivisor);
                    quotients[1] = (float) left / right;
                } while (quotients[1] <= quotients[0] || quotients[1] % 1.0F != 0.0F || quotients[1] == 1.0F);
                boxNumbers[1] = left + " \u00f7 " + right;
                do {
                    left = NumberUtils.randomInRangeExcluding(low, high, dividendExcluded);
                    right = NumberUtils.randomInRange(minDivisor, maxDivisor);
                    quotients[2] = (float) left / right;
                } while (quotients[2] <= quotients[0] || quotients[2] == quotients[1]
                        || quotients[2] % 1.0F != 0.0F || quotients[2] == 1.0F);
                boxNumbers[2] = left + " \u00f7 " + right;
                do {
                    left = NumberUtils.randomInRangeExcluding(low, high, dividendExcluded);
                    right = NumberUtils.randomInRange(minDivisor, maxDivisor);
                    quotients[3] = (float) left / right;
                } while (quotients[3] <= quotients[0] || quotients[3] == quotients[1] || quotients[3] == quotients[2]
                        || quotients[3] % 1.0F != 0.0F || quotients[3] == 1.0F);
                boxNumbers[3] = left + " \u00f7 " + right;
            }
        } else if (multiplication) {
            do {
                left = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                right = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                products[1] = left * right;
            } while (products[1] >= products[0] || products[1] > maxProduct);
            boxNumbers[1] = left + " x " + right;
            do {
                left = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                right = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                products[2] = left * right;
            } while (products[2] >= products[0] || products[2] == products[1] || products[2] > maxProduct);
            boxNumbers[2] = left + " x " + right;
            do {
                left = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                right = NumberUtils.randomInRangeExcluding(low, high, factorExcluded);
                products[3] = left * right;
            } while (products[3] >= products[0] || products[3] == products[1] || products[3] == products[2]
                    || products[3] > maxProduct);
            boxNumbers[3] = left + " x " + right;
        } else {
            // Smaller quotients must lie strictly below slot 0's, be whole, and not be 1.
            do {
                left = NumberUtils.randomInRangeExcluding(low, high, dividendExcluded);
                right = NumberUtils.randomInRange(minDivisor, maxDivisor);
                quotients[1] = (float) left / right;
            } while (quotients[1] >= quotients[0] || quotients[1] % 1.0F != 0.0F || quotients[1] == 1.0F);
            boxNumbers[1] = left + " \u00f7 " + right;
            do {
                left = NumberUtils.randomInRangeExcluding(low, high, dividendExcluded);
                right = NumberUtils.randomInRange(minDivisor, maxDivisor);
                quotients[2] = (float) left / right;
            } while (quotients[2] >= quotients[0] || quotients[2] == quotients[1]
                    || quotients[2] % 1.0F != 0.0F || quotients[2] == 1.0F);
            boxNumbers[2] = left + " \u00f7 " + right;
            do {
                left = NumberUtils.randomInRangeExcluding(low, high, dividendExcluded);
                right = NumberUtils.randomInRange(minDivisor, maxDivisor);
                quotients[3] = (float) left / right;
            } while (quotients[3] >= quotients[0] || quotients[3] == quotients[1] || quotients[3] == quotients[2]
                    || quotients[3] % 1.0F != 0.0F || quotients[3] == 1.0F);
            boxNumbers[3] = left + " \u00f7 " + right;
        }
        return boxNumbers;
    }

    // ---------------------------------------------------------------
    // generateSumOptions — addition or subtraction display strings
    // ---------------------------------------------------------------

    /**
     * Generates four addition or subtraction display strings; index 0 starts with {@code first}
     * and the other three results are all larger (or all smaller) than the first one.
     *
     * @param quality  current level
     * @param first    first operand of the correct expression
     * @param low      lower operand bound
     * @param high     upper operand bound
     * @param larger   if true, the other results are larger than the first one
     * @param addition if true, sums are shown, else differences
     * @param hardMode if true, the hardest bounds are used at any level
     * @return four display strings
     */
    public String[] generateSumOptions(int quality, int first, int low, int high, boolean larger,
                                       boolean addition, boolean hardMode) {
        // Slot 0 adds to or subtracts from first; the decoys draw both operands again and must
        // land strictly above or below slot 0's result, with no two decoys equal. Only local
        // arrays are used, so no field changes.
        String[] boxNumbers = new String[4];
        int[] sums = new int[4];
        int[] differences = new int[4];
        int lowRaise;
        int highTrim;
        // Larger decoys take the correct addend from low to high - 3 and smaller ones from low + 3
        // to high, which keeps room on the side the decoys must reach.
        if (larger) {
            lowRaise = 0;
            highTrim = 3;
        } else {
            lowRaise = 3;
            highTrim = 0;
        }
        int minSubtrahend;
        if (addition) {
            int addend;
            // The level also shifts high, and the changed high carries into the decoy loops: below
            // level 3 it drops by 10, from level 5 or in hard mode it rises by 5.
            if (quality < 3 && !hardMode) {
                high -= 10;
                addend = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
            } else if (quality < 5 && !hardMode) {
                addend = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
            } else if (quality < 9 && !hardMode) {
                high += 5;
                addend = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
            } else {
                high += 5;
                addend = NumberUtils.randomInRange(low + lowRaise, high - highTrim);
            }
            sums[0] = first + addend;
            boxNumbers[0] = first + " + " + addend;
            // Only the subtraction decoys read minSubtrahend; it is set here because the compiler
            // needs it assigned on every path.
            minSubtrahend = 4;
        } else {
            int subtrahend;
            // The subtrahend is redrawn until the difference is positive and past a small
            // threshold: above 5 for larger or below 5 for smaller below level 5, then 7 and 5
            // below level 9, then 10 and 9. minSubtrahend also becomes the floor for decoy
            // subtrahends. For first 20 at level 2 with low 3 and high 15, subtrahends 2 to 14
            // give differences 6 to 18 when larger.
            if (quality < 5 && !hardMode) {
                do {
                    minSubtrahend = low - 1;
                    subtrahend = NumberUtils.randomInRange(minSubtrahend, high - 1);
                    differences[0] = first - subtrahend;
                } while (differences[0] <= 0 || !(larger ? differences[0] > 5 : differences[0] < 5));
            } else {
                if (quality < 9 && !hardMode) {
                    do {
                        minSubtrahend = low - 7;
                        subtrahend = NumberUtils.randomInRange(minSubtrahend, high + 4);
                        differences[0] = first - subtrahend;
                    } while (differences[0] <= 0 || !(larger ? differences[0] > 7 : differences[0] < 5));
                } else {
                    do {
                        minSubtrahend = low - 11;
                        subtrahend = NumberUtils.randomInRange(minSubtrahend, high + 4);
                        differences[0] = first - subtrahend;
                    } while (differences[0] <= 0 || !(larger ? differences[0] > 10 : differences[0] < 9));
                }
                // From level 5 or in hard mode high grows by 5 after the correct subtrahend is
                // drawn, so only the decoys see the wider range.
                high += 5;
            }
            boxNumbers[0] = first + " - " + subtrahend;
        }

        int left;
        int right;
        if (larger) {
            if (addition) {
                do {
                    left = NumberUtils.randomInRange(low, high);
                    right = NumberUtils.randomInRange(low, high);
                    sums[1] = left + right;
                } while (sums[1] <= sums[0]);
                boxNumbers[1] = left + " + " + right;
                do {
                    left = NumberUtils.randomInRange(low, high);
                    right = NumberUtils.randomInRange(low, high);
                    sums[2] = left + right;
                } while (sums[2] <= sums[0] || sums[2] == sums[1]);
                boxNumbers[2] = left + " + " + right;
                do {
                    left = NumberUtils.randomInRange(low, high);
                    right = NumberUtils.randomInRange(low, high);
                    sums[3] = left + right;
                } while (sums[3] <= sums[0] || sums[3] == sums[1] || sums[3] == sums[2]);
                boxNumbers[3] = left + " + " + right;
            } else {
                // Larger differences need no positivity test, since slot 0's difference is already
                // above 0; decoy subtrahends run from minSubtrahend to high - 1.
                do {
                    left = NumberUtils.randomInRange(low, high);
                    right = NumberUtils.randomInRange(minSubtrahend, high - 1);
                    differences[1] = left - right;
                } while (differences[1] <= differences[0]);
                boxNumbers[1] = left + " - " + right;
                do {
                    left = NumberUtils.randomInRange(low, high);
                    right = NumberUtils.randomInRange(minSubtrahend, high - 1);
                    differences[2] = left - right;
                } while (differences[2] <= differences[0] || differences[2] == differences[1]);
                boxNumbers[2] = left + " - " + right;
                do {
                    left = NumberUtils.randomInRange(low, high);
                    right = NumberUtils.randomInRange(minSubtrahend, high - 1);
                    differences[3] = left - right;
                } while (differences[3] <= differences[0] || differences[3] == differences[1]
                        || differences[3] == differences[2]);
                boxNumbers[3] = left + " - " + right;
            }
        } else if (addition) {
            do {
                left = NumberUtils.randomInRange(low, high);
                right = NumberUtils.randomInRange(low, high);
                sums[1] = left + right;
            } while (sums[1] >= sums[0]);
            boxNumbers[1] = left + " + " + right;
            do {
                left = NumberUtils.randomInRange(low, high);
                right = NumberUtils.randomInRange(low, high);
                sums[2] = left + right;
            } while (sums[2] >= sums[0] || sums[2] == sums[1]);
            boxNumbers[2] = left + " + " + right;
            do {
                left = NumberUtils.randomInRange(low, high);
                right = NumberUtils.randomInRange(low, high);
                sums[3] = left + right;
            } while (sums[3] >= sums[0] || sums[3] == sums[1] || sums[3] == sums[2]);
            boxNumbers[3] = left + " + " + right;
        } else {
            // Smaller differences must also stay above 0, so a negative result is never offered.
            do {
                left = NumberUtils.randomInRange(low, high);
                right = NumberUtils.randomInRange(minSubtrahend, high - 1);
                differences[1] = left - right;
            } while (differences[1] >= differences[0] || differences[1] <= 0);
            boxNumbers[1] = left + " - " + right;
            do {
                left = NumberUtils.randomInRange(low, high);
                right = NumberUtils.randomInRange(minSubtrahend, high - 1);
                differences[2] = left - right;
            } while (differences[2] >= differences[0] || differences[2] <= 0 || differences[2] == differences[1]);
            boxNumbers[2] = left + " - " + right;
            do {
                left = NumberUtils.randomInRange(low, high);
                right = NumberUtils.randomInRange(minSubtrahend, high - 1);
                differences[3] = left - right;
            } while (differences[3] >= differences[0] || differences[3] <= 0 || differences[3] == differences[1]
                    || differences[3] == differences[2]);
            boxNumbers[3] = left + " - " + right;
        }

        return boxNumbers;
    }

    // ---------------------------------------------------------------
    // generateOperationOptions — mixed operator display strings
    // ---------------------------------------------------------------

    /**
     * Generates four display strings with mixed operators. Index 0 shows {@code left}
     * and {@code right} joined by the operator named in {@code operation}; the other three
     * results are all larger (or all smaller) than {@code target}.
     *
     * @param quality   current level
     * @param left      left operand of the correct expression
     * @param right     right operand of the correct expression
     * @param target    result of the correct expression
     * @param low       lower operand bound
     * @param high      upper operand bound
     * @param larger    if true, the other results are larger than the target
     * @param operation "sl_add", "sl_sub", "sl_mul", or anything else for division
     * @param hardMode  if true, the hardest bounds are used at any level
     * @return four display strings
     */
    public String[] generateOperationOptions(int quality, int left, int right, int target, int low, int high,
                                             boolean larger, String operation, boolean hardMode) {
        // Each decoy uses one of the three operators other than slot 0's and is kept only if its
        // result lies on the required side of target, often within a window such as 10 or 20 of
        // it; quotients must also be whole and not 1. The level bands, below 4, below 8, and from
        // 8 or in hard mode, set the operand bounds as offsets from low and high.
        String[] boxNumbers = new String[4];
        // This local array shadows the field, so the method touches no field; it holds two integer
        // decoy results for later loops to compare against, while division and sum hold float
        // results.
        int[] values = new int[2];
        int operand1;
        int operand2;
        float division;
        float sum;
        // In the larger direction every decoy must exceed target.
        if (larger) {
            if (operation.equals("sl_add")) {
                boxNumbers[0] = left + " + " + right;
                // Below level 4 for addition: a difference above target, a product from target + 1
                // to target + 10, and a whole quotient above target with a divisor of low + 1 or
                // low + 2.
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 2, high);
                        operand2 = NumberUtils.randomInRange(low, high - 5);
                        values[0] = operand1 - operand2;
                    } while (values[0] <= target || values[0] <= 0);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 1, high - 14);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 14);
                        values[1] = operand1 * operand2;
                    } while (values[1] <= target || values[1] > target + 10);
                    boxNumbers[2] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 29, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 1, low + 2);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[3] = operand1 + " \u00f7 " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 15, high + 15);
                        operand2 = NumberUtils.randomInRange(low, high - 10);
                        values[0] = operand1 - operand2;
                    } while (values[0] <= target || values[0] <= 0);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(high + 10, high + 40);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division == values[0] || division % 1.0F != 0.0F
                            || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 5, high - 18);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 18);
                        values[1] = operand1 * operand2;
                    } while (values[1] <= target || values[1] > target + 20 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " x " + operand2;
                } else {
                    do {
                        operand1 = NumberUtils.randomInRange(high + 30, high + 70);
                        division = (float) operand1 / 2;
                    } while (division <= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 2";
                    do {
                        operand1 = NumberUtils.randomInRange(low - 14, low - 11);
                        operand2 = NumberUtils.randomInRange(low - 14, low - 11);
                        values[0] = operand1 * operand2;
                    } while (values[0] <= target || values[0] > target + 20 || values[0] == division);
                    boxNumbers[3] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 35, high + 20);
                        operand2 = NumberUtils.randomInRange(low - 9, high - 25);
                        values[1] = operand1 - operand2;
                    } while (values[1] <= target || values[1] <= 0 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " - " + operand2;
                }
            } else if (operation.equals("sl_sub")) {
                // Subtraction's larger decoys are a sum, a product and a quotient; below level 4
                // the sum has no upper limit while the product stays within target + 10.
                boxNumbers[0] = left + " - " + right;
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low, high / 2);
                        operand2 = NumberUtils.randomInRange(low, high / 2);
                        values[0] = operand1 + operand2;
                    } while (values[0] <= target);
                    boxNumbers[1] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 1, high - 15);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 15);
                        values[1] = operand1 * operand2;
                    } while (values[1] <= target || values[1] > target + 10);
                    boxNumbers[2] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 29, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 2, low + 6);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[3] = operand1 + " \u00f7 " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low, high);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[0] = operand1 + operand2;
                    } while (values[0] <= target || values[0] > target + 25);
                    boxNumbers[1] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 30, high + 40);
                        operand2 = NumberUtils.randomInRange(low - 8, low - 2);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division == values[0] || division % 1.0F != 0.0F
                            || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 7, high - 21);
                        operand2 = NumberUtils.randomInRange(low - 7, high - 21);
                        values[1] = operand1 * operand2;
                    } while (values[1] <= target || values[1] > target + 15 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " x " + operand2;
                } else {
                    do {
                        operand1 = NumberUtils.randomInRange(high + 30, high + 70);
                        operand2 = NumberUtils.randomInRange(3, 6);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 16, low - 11);
                        operand2 = NumberUtils.randomInRange(low - 16, low - 11);
                        values[0] = operand1 * operand2;
                    } while (values[0] <= target || values[0] > target + 15 || values[0] == division);
                    boxNumbers[3] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 5, high - 30);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 30);
                        values[1] = operand1 + operand2;
                    } while (values[1] <= target || values[1] > target + 25 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " + " + operand2;
                }
            } else if (operation.equals("sl_mul")) {
                // Multiplication's larger decoys are a difference, a sum and a quotient, with the
                // same ordering of slots 2, 3 and 1 in the top band.
                boxNumbers[0] = left + " x " + right;
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 9, high);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 5);
                        values[0] = operand1 - operand2;
                    } while (values[0] <= target || values[0] <= 0);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high / 2);
                        operand2 = NumberUtils.randomInRange(low, high / 2);
                        values[1] = operand1 + operand2;
                    } while (values[1] <= target || values[1] > target + 10);
                    boxNumbers[2] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(high + 10, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 1, low + 4);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[3] = operand1 + " \u00f7 " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 20, high + 20);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[0] = operand1 - operand2;
                    } while (values[0] <= target || values[0] <= 0);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(high + 20, high + 40);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division == values[0] || division % 1.0F != 0.0F
                            || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[1] = operand1 + operand2;
                    } while (values[1] <= target || values[1] > target + 15 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " + " + operand2;
                } else {
                    do {
                        operand1 = NumberUtils.randomInRange(high + 30, high + 70);
                        operand2 = NumberUtils.randomInRange(3, 4);
                        division = (float) operand1 / operand2;
                    } while (division <= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high - 10);
                        operand2 = NumberUtils.randomInRange(low - 10, high - 20);
                        values[0] = operand1 + operand2;
                    } while (values[0] <= target || values[0] > target + 20 || values[0] == division);
                    boxNumbers[3] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 30, high + 20);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[1] = operand1 - operand2;
                    } while (values[1] <= target || values[1] <= 0 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " - " + operand2;
                }
            } else {
                // Any other operation string is treated as division; its decoys are a difference,
                // a product and a sum, and the sum is held as a float so later loops can compare
                // it with the product.
                boxNumbers[0] = left + " \u00f7 " + right;
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 9, high);
                        operand2 = NumberUtils.randomInRange(low + 4, high - 5);
                        values[0] = operand1 - operand2;
                    } while (values[0] <= target || values[0] <= 0);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 1, high - 15);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 15);
                        values[1] = operand1 * operand2;
                    } while (values[1] <= target || values[1] > target + 10);
                    boxNumbers[2] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high / 2);
                        operand2 = NumberUtils.randomInRange(low, high / 2);
                        sum = operand1 + operand2;
                    } while (sum <= target || sum > target + 10);
                    boxNumbers[3] = operand1 + " + " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 15, high + 15);
                        operand2 = NumberUtils.randomInRange(low, high - 10);
                        values[0] = operand1 - operand2;
                    } while (values[0] <= target || values[0] < 5 || values[0] > target + 10);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 10);
                        sum = operand1 + operand2;
                    } while (sum <= target || sum == values[0] || sum > target + 15);
                    boxNumbers[2] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 7, high - 24);
                        operand2 = NumberUtils.randomInRange(low - 7, high - 24);
                        values[1] = operand1 * operand2;
                    } while (values[1] <= target || values[1] > target + 20 || values[1] == sum
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " x " + operand2;
                } else {
                    do {
                        operand1 = NumberUtils.randomInRange(low, high - 10);
                        operand2 = NumberUtils.randomInRange(low - 10, high - 25);
                        sum = operand1 + operand2;
                    } while (sum <= target || sum > target + 20);
                    boxNumbers[2] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 15, low - 11);
                        operand2 = NumberUtils.randomInRange(low - 15, low - 11);
                        values[0] = operand1 * operand2;
                    } while (values[0] <= target || values[0] > target + 20 || values[0] == sum);
                    boxNumbers[3] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 30, high + 20);
                        operand2 = NumberUtils.randomInRange(low, high - 20);
                        values[1] = operand1 - operand2;
                    } while (values[1] <= target || values[1] <= 0 || values[1] == sum || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " - " + operand2;
                }
            }
        } else {
            // In the smaller direction every decoy must lie below target; many loops also keep it
            // within 10, 15 or 20 of target, and differences above 0.
            if (operation.equals("sl_add")) {
                boxNumbers[0] = left + " + " + right;
                // Below level 4 for addition: a positive difference from target - 10 to target -
                // 1, a product in that same band, and a whole quotient below target.
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 5, high - 5);
                        operand2 = NumberUtils.randomInRange(low, high - 10);
                        values[0] = operand1 - operand2;
                    } while (!(values[0] < target && values[0] > 0 && values[0] >= target - 10));
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 1, high - 16);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 16);
                        values[1] = operand1 * operand2;
                    } while (values[1] >= target || values[1] < target - 10);
                    boxNumbers[2] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 9, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 1, low + 4);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[3] = operand1 + " \u00f7 " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 25, high + 20);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[0] = operand1 - operand2;
                    } while (values[0] >= target || values[0] <= 0);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(high + 20, high + 50);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division == values[0] || division % 1.0F != 0.0F
                            || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 6, high - 13);
                        operand2 = NumberUtils.randomInRange(low - 6, high - 13);
                        values[1] = operand1 * operand2;
                    } while (values[1] >= target || values[1] < target - 20 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " x " + operand2;
                } else {
                    // Here the quotient again comes first, then a product from target - 15 to
                    // target - 1 unequal to it, then a positive difference unequal to both.
                    do {
                        operand1 = NumberUtils.randomInRange(high + 30, high + 50);
                        operand2 = NumberUtils.randomInRange(2, 4);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 15, low - 13);
                        operand2 = NumberUtils.randomInRange(low - 15, low - 13);
                        values[0] = operand1 * operand2;
                    } while (values[0] >= target || values[0] < target - 15 || values[0] == division);
                    boxNumbers[3] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 30, high + 20);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 25);
                        values[1] = operand1 - operand2;
                    } while (values[1] >= target || values[1] <= 0 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " - " + operand2;
                }
            } else if (operation.equals("sl_sub")) {
                boxNumbers[0] = left + " - " + right;
                // Below level 4 the sum and the product must each fall from target - 10 to target
                // - 1.
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low, high / 2);
                        operand2 = NumberUtils.randomInRange(low, high / 2);
                        values[0] = operand1 + operand2;
                    } while (!(values[0] < target && values[0] >= target - 10));
                    boxNumbers[1] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 1, high - 15);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 15);
                        values[1] = operand1 * operand2;
                    } while (values[1] >= target || values[1] < target - 10);
                    boxNumbers[2] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 9, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 2, high - 10);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[3] = operand1 + " \u00f7 " + operand2;
                } else if (quality < 8 && !hardMode) {
                    // Level 4 to 7 gives the sum and the product no lower limit: each need only
                    // lie below target and differ from the earlier decoys.
                    do {
                        operand1 = NumberUtils.randomInRange(low - 5, high - 5);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 5);
                        values[0] = operand1 + operand2;
                    } while (values[0] >= target);
                    boxNumbers[1] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 5, high + 20);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division == values[0] || division % 1.0F != 0.0F
                            || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 7, high - 14);
                        operand2 = NumberUtils.randomInRange(low - 7, high - 14);
                        values[1] = operand1 * operand2;
                    } while (values[1] >= target || values[1] == division || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " x " + operand2;
                } else {
                    do {
                        operand1 = NumberUtils.randomInRange(high + 30, high + 50);
                        operand2 = NumberUtils.randomInRange(2, 4);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 26, low - 21);
                        operand2 = NumberUtils.randomInRange(low - 26, low - 21);
                        values[0] = operand1 * operand2;
                    } while (values[0] >= target || values[0] < target - 20 || values[0] == division);
                    boxNumbers[3] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 20, high - 10);
                        operand2 = NumberUtils.randomInRange(low - 20, high - 10);
                        values[1] = operand1 + operand2;
                    } while (values[1] >= target || values[1] == division || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " + " + operand2;
                }
            } else if (operation.equals("sl_mul")) {
                boxNumbers[0] = left + " x " + right;
                // Below level 4 for multiplication the difference and the sum both fall from
                // target - 10 to target - 1, the difference also above 0, and the quotient uses a
                // divisor of 2 or 3.
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 9, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 4, high);
                        values[0] = operand1 - operand2;
                    } while (!(values[0] < target && values[0] > 0 && values[0] >= target - 10));
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[1] = operand1 + operand2;
                    } while (values[1] >= target || values[1] < target - 10);
                    boxNumbers[2] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(high, high + 20);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[3] = operand1 + " \u00f7 " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 25, high + 20);
                        operand2 = NumberUtils.randomInRange(low, high);
                        values[0] = operand1 - operand2;
                    } while (values[0] >= target || values[0] < 10);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(high + 20, high + 70);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division == values[0] || division % 1.0F != 0.0F
                            || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high + 5);
                        operand2 = NumberUtils.randomInRange(low, high + 5);
                        values[1] = operand1 + operand2;
                    } while (values[1] >= target || values[1] < target - 10 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " + " + operand2;
                } else {
                    do {
                        operand1 = NumberUtils.randomInRange(high + 30, high + 70);
                        operand2 = NumberUtils.randomInRange(2, 3);
                        division = (float) operand1 / operand2;
                    } while (division >= target || division % 1.0F != 0.0F || division == 1.0F);
                    boxNumbers[2] = operand1 + " \u00f7 " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 5, high - 10);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 10);
                        values[0] = operand1 + operand2;
                    } while (values[0] >= target || values[0] < target - 15 || values[0] == division);
                    boxNumbers[3] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 30, high + 20);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 25);
                        values[1] = operand1 - operand2;
                    } while (values[1] >= target || values[1] <= 0 || values[1] == division
                            || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " - " + operand2;
                }
            } else {
                boxNumbers[0] = left + " \u00f7 " + right;
                // Below level 4 for division only the difference has a floor, 5; the product and
                // the sum need only lie below target.
                if (quality < 4 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 5, high);
                        operand2 = NumberUtils.randomInRange(low, high - 5);
                        values[0] = operand1 - operand2;
                    } while (values[0] >= target || values[0] < 5);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 1, high - 15);
                        operand2 = NumberUtils.randomInRange(low + 1, high - 15);
                        values[1] = operand1 * operand2;
                    } while (values[1] >= target);
                    boxNumbers[2] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high / 2);
                        operand2 = NumberUtils.randomInRange(low, high / 2);
                    } while ((float) (operand1 + operand2) >= target);
                    boxNumbers[3] = operand1 + " + " + operand2;
                } else if (quality < 8 && !hardMode) {
                    do {
                        operand1 = NumberUtils.randomInRange(low + 20, high + 20);
                        operand2 = NumberUtils.randomInRange(low + 5, high + 10);
                        values[0] = operand1 - operand2;
                    } while (values[0] >= target || values[0] < 10);
                    boxNumbers[1] = operand1 + " - " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low, high);
                        operand2 = NumberUtils.randomInRange(low - 5, high - 5);
                        sum = operand1 + operand2;
                    } while (sum >= target || sum == values[0]);
                    boxNumbers[2] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 8, high - 14);
                        operand2 = NumberUtils.randomInRange(low - 8, high - 14);
                        values[1] = operand1 * operand2;
                    } while (values[1] >= target || values[1] < target - 15 || values[1] == sum
                            || values[1] == values[0]);
                    boxNumbers[3] = operand1 + " x " + operand2;
                } else {
                    // The top band for division starts with the sum, then a product within 15
                    // below target unequal to the sum, then a difference in that band unequal to
                    // both.
                    do {
                        operand1 = NumberUtils.randomInRange(low - 5, high - 20);
                        operand2 = NumberUtils.randomInRange(low - 10, high - 20);
                        sum = operand1 + operand2;
                    } while (sum >= target);
                    boxNumbers[2] = operand1 + " + " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low - 16, low - 12);
                        operand2 = NumberUtils.randomInRange(low - 16, low - 12);
                        values[0] = operand1 * operand2;
                    } while (!(values[0] < target && values[0] >= target - 15 && values[0] != sum));
                    boxNumbers[3] = operand1 + " x " + operand2;
                    do {
                        operand1 = NumberUtils.randomInRange(low + 30, high + 20);
                        operand2 = NumberUtils.randomInRange(low, high - 5);
                        values[1] = operand1 - operand2;
                    } while (values[1] >= target || values[1] < target - 15 || values[1] == sum
                            || values[1] == values[0]);
                    boxNumbers[1] = operand1 + " - " + operand2;
                }
            }
        }
        return boxNumbers;
    }

    // ---------------------------------------------------------------
    // generateNamedOptions
    // ---------------------------------------------------------------

    /**
     * Generates four display strings taken from a table of values; the activity turns each
     * chosen table entry into its display form.
     *
     * @param quality        table index of the correct answer
     * @param firstDisplayed display string of the correct answer, placed in slot 0
     * @param patternNames   table of values
     * @param ascending      if true, decoy indices are above {@code quality}, else below
     * @param firstPatterns  lower bound of the decoy index range
     * @param lastPatterns   upper bound of the decoy index range
     * @param patternN       value forwarded to {@code loadAnswerPatterns}
     * @return four display strings
     */
    public String[] generateNamedOptions(int quality, String firstDisplayed, Integer[] patternNames, boolean ascending,
                                         int firstPatterns, int lastPatterns, int patternN) {
        // Each decoy draws an unused table index on the required side of quality and asks a
        // SmallestLargestActivity instance, loaded with patternN, for the display form of that
        // entry; slot 0 keeps the string passed in.
        String[] boxNumbers = new String[4];
        SmallestLargestActivity SLActivity = new SmallestLargestActivity();
        List<Integer> beenUsed = new ArrayList<>();
        // quality starts the used list so no decoy takes its index, and each accepted index joins
        // it, so the three decoys differ. At least three unused indices must exist on the chosen
        // side within firstPatterns to lastPatterns, or the draw loop cannot finish.
        beenUsed.add(quality);
        boxNumbers[0] = firstDisplayed;
        // loadAnswerPatterns runs once, before any randomPattern call in the loops below.
        SLActivity.loadAnswerPatterns(patternN);
        int operand1;
        if (ascending) {
            // Decoy indices above the correct one
            for (int i = 1; i <= 3; i++) {
                // The helper already skips used indices; this loop also throws out indices at or
                // below quality, so only higher entries are offered.
                do {
                    operand1 = NumberUtils.randomInRangeNotIn(firstPatterns, lastPatterns, beenUsed);
                } while (operand1 <= quality);
                beenUsed.add(operand1);
                boxNumbers[i] = SLActivity.randomPattern(patternNames[operand1]);
            }
        } else {
            // Decoy indices below the correct one
            for (int i = 1; i <= 3; i++) {
                // The mirror case: indices at or above quality are thrown out, so only lower
                // entries are offered.
                do {
                    operand1 = NumberUtils.randomInRangeNotIn(firstPatterns, lastPatterns, beenUsed);
                } while (operand1 >= quality);
                beenUsed.add(operand1);
                boxNumbers[i] = SLActivity.randomPattern(patternNames[operand1]);
            }
        }
        return boxNumbers;
    }

    // ---------------------------------------------------------------
    // generatePairStrings
    // ---------------------------------------------------------------

    /**
     * Generates four "a, b" display strings. Index 0 shows {@code range, greatest}; each decoy
     * is a pair whose average is a distinct value above or below {@code smallest}.
     *
     * @param quality    current level; higher levels keep the decoy pairs further from their average
     * @param smallest   average of the correct pair
     * @param range      first number of the correct pair
     * @param greatest   second number of the correct pair
     * @param ascending  if true, decoy averages are above {@code smallest}, else below
     * @param knewMaxInt lowest number allowed in a pair
     * @param knewMinInt highest number allowed in a pair
     * @param firstLimit lower bound of the decoy averages
     * @param lastLimit  upper bound of the decoy averages
     * @param plainInt   if true, the hardest level rules are used at any level
     * @return four display strings
     */
    public String[] generatePairStrings(int quality, int smallest, int range, int greatest, boolean ascending,
                                        int knewMaxInt, int knewMinInt, int firstLimit, int lastLimit,
                                        boolean plainInt) {
        // Each decoy first picks an average, then splits twice that average into two numbers, so
        // the decoy pair's average is exactly the pick. The used list starts with the correct
        // average and grows with each pick, keeping all four averages distinct.
        String[] boxNumbers = new String[4];
        List<Integer> beenUsed = new ArrayList<>();
        beenUsed.add(smallest);
        boxNumbers[0] = range + ", " + greatest;
        int values;
        for (int i = 1; i <= 3; i++) { // Generate decoy pairs
            if (ascending) {
                do {
                    // Averages come from firstLimit to lastLimit, skipping used ones, and are kept
                    // only above smallest when ascending or below it otherwise.
                    values = NumberUtils.randomInRangeNotIn(firstLimit, lastLimit, beenUsed);
                } while (values <= smallest);
            } else {
                do {
                    values = NumberUtils.randomInRangeNotIn(firstLimit, lastLimit, beenUsed);
                } while (values >= smallest);
            }
            // minDel and maxDel end up as the bounds of the first number, passed lower then upper.
            // With knewMaxInt 1 and knewMinInt 99, average 60 gives sum 120, and 119 is above 99,
            // so the first number runs 21 to 99 and the second 99 down to 21; average 30 gives sum
            // 60, and 59 is not above 99, so both run 1 to 59. Both numbers stay within 1 to 99.
            int earlierSum = values * 2;
            int maxDel, minDel = earlierSum - knewMaxInt;
            if (minDel > knewMinInt) {
                maxDel = earlierSum - knewMinInt;
                minDel = knewMinInt;
            } else {
                maxDel = knewMaxInt;
            }
            // Below level 4 the first number only avoids the average, which would pair two equal
            // numbers; below level 8 it stays at least 3 away, and beyond that at least 4. For
            // average 30 at level 5 it skips 28 to 32, so 25 gives "25, 35".
            if (quality < 4 && !plainInt) {
                operandA = NumberUtils.randomInRangeExcluding(maxDel, minDel, new int[]{values});
            } else if (quality < 8 && !plainInt) {
                operandA = NumberUtils.randomInRangeExcluding(
                        maxDel, minDel, new int[]{values, values - 1, values - 2, values + 1, values + 2});
            } else {
                operandA = NumberUtils.randomInRangeExcluding(
                        maxDel, minDel, new int[]{
                                values, values - 1, values - 2, values - 3, values + 1, values + 2, values + 3});
            }
            // The second number is whatever makes the pair add up to twice the average.
            operandB = earlierSum - operandA;
            // The average is recorded only after its pair is built, so the next iteration's draw
            // excludes it.
            beenUsed.add(values);
            boxNumbers[i] = operandA + ", " + operandB;
        }
        return boxNumbers;
    }

    // ---------------------------------------------------------------
    // generateDivisionStrings
    // ---------------------------------------------------------------

    /**
     * Generates four division display strings; index 0 has the quotient {@code quotient}.
     * The division sign comes from the app's string resources.
     *
     * @param context         context for the division sign resource
     * @param quality         current level; from 7 on, decoy quotients stay within 2 of the answer
     * @param maxDividend     largest dividend, used for the divisor bounds
     * @param quotient        the correct quotient
     * @param spread          how far the decoy dividends may lie from the correct one
     * @param excludedDivisor divisor not allowed for the correct expression
     * @param negative        if true, the first two options show one number as negative
     * @param smallDivisors   if true, divisors are taken from 3 to 9
     * @return four display strings
     */
    public String[] generateDivisionStrings(Context context, int quality, int maxDividend, int quotient, int spread,
                                            int excludedDivisor, boolean negative, boolean smallDivisors) {
        // Slot 0 divides a multiple of quotient by a drawn divisor, so it divides exactly; each
        // decoy draws a divisor and a dividend near slot 0's until the division is exact and its
        // quotient is not the answer.
        String[] boxNumbers = new String[4];
        int maxDivis, minDivis;
        // Divisors come from 3 to 9, or else from the truncated roots of maxDividend / 3 (integer
        // division) and maxDividend; for 300 that is 10 to 17, and the correct divisor also skips
        // 10 and excludedDivisor.
        if (smallDivisors) {
            maxDivis = 9;
            minDivis = 3;
        } else {
            minDivis = (int) Math.sqrt(maxDividend / 3);
            maxDivis = (int) Math.sqrt(maxDividend);
        }
        int[] excluded = {0, 10};
        operandB = NumberUtils.randomInRangeExcluding(minDivis, maxDivis, new int[]{10, excludedDivisor});
        operandA = quotient * operandB;
        values[0] = operandA / operandB;
        // As in the product strings, negative shows one operand negated in brackets while values
        // keep unsigned quotients, and only slots 0 and 1 get this form.
        if (negative) {
            if (NumberUtils.randomBelow(2) == 0) {
                boxNumbers[0] = "(-" + operandA + ")" +
                        context.getResources().getString(R.string.division_sign) + operandB;
            } else {
                boxNumbers[0] = operandA +
                        context.getResources().getString(R.string.division_sign) + "(-" + operandB + ")";
            }
        } else {
            boxNumbers[0] = operandA + context.getResources().getString(R.string.division_sign) + operandB;
        }
        // Decoy dividends range over slot 0's dividend ± spread and decoy divisors skip 0 and 10.
        // The inner loop redraws the dividend until it divides exactly with a quotient other than
        // the answer; from level 7 the outer loop also redraws the divisor until the quotient is
        // within 2. With quotient 12, divisor 13 and spread 20, dividends run 136 to 176; divisor
        // 14 accepts 140 and 154 (10 and 11) and refuses 168.
        int minDividend = operandA - spread;
        int maxSumA = operandA + spread;
        do {
            operandB = NumberUtils.randomInRangeExcluding(minDivis, maxDivis, excluded);
            do {
                operandA = NumberUtils.randomInRange(minDividend, maxSumA);
                values[1] = operandA / operandB;
            } while (values[1] == values[0] || operandA % operandB != 0);
        } while (quality >= 7 && (values[1] < quotient - 2 || values[1] > quotient + 2));
        if (negative) {
            if (NumberUtils.randomBelow(2) == 0) {
                boxNumbers[1] = "(-" + operandA + ")" +
                        context.getResources().getString(R.string.division_sign) + operandB;
            } else {
                boxNumbers[1] = operandA + context.getResources().getString(R.string.division_sign) + "(-" + operandB + ")";
            }
        } else {
            boxNumbers[1] = operandA + context.getResources().getString(R.string.division_sign) + operandB;
        }
        // Slot 1's pair is saved so slots 2 and 3 may share its quotient but not its exact
        // dividend and divisor.
        int earlierA = operandA;
        int earlierB = operandB;
        boolean distinct;
        do {
            operandB = NumberUtils.randomInRangeExcluding(minDivis, maxDivis, excluded);
            do {
                operandA = NumberUtils.randomInRange(minDividend, maxSumA);
                values[2] = operandA / operandB;
            } while (values[2] == values[0] || operandA % operandB != 0);
            // distinct is cleared by an exact repeat of slot 1 or, from level 7, by a quotient
            // more than 2 from the answer; either one sends both the divisor and the dividend back
            // for another draw.
            distinct = !(values[2] == values[1] && operandA == earlierA && operandB == earlierB);
            if (quality >= 7 && (values[2] < quotient - 2 || values[2] > quotient + 2)) {
                distinct = false;
            }
        } while (!distinct);
        boxNumbers[2] = operandA + context.getResources().getString(R.string.division_sign) + operandB;
        int secondA = operandA;
        int secondB = operandB;
        do {
            operandB = NumberUtils.randomInRangeExcluding(minDivis, maxDivis, excluded);
            do {
                operandA = NumberUtils.randomInRange(minDividend, maxSumA);
                values[3] = operandA / operandB;
            } while (values[3] == values[0] || operandA % operandB != 0);
            distinct = !(values[3] == values[1] && operandA == earlierA && operandB == earlierB);
            // Slot 3 also refuses an exact repeat of slot 2, on top of the slot 1 and level 7
            // tests.
            if (values[3] == values[2] && operandA == secondA && operandB == secondB) {
                distinct = false;
            }
            if (quality >= 7 && (values[3] < quotient - 2 || values[3] > quotient + 2)) {
                distinct = false;
            }
        } while (!distinct);
        // Slots 2 and 3 are never negated.
        boxNumbers[3] = operandA + context.getResources().getString(R.string.division_sign) + operandB;
        return boxNumbers;
    }

    // ---------------------------------------------------------------
    // pickDistinctSigned
    // ---------------------------------------------------------------

    /**
     * Picks four distinct values where the first one is the largest. When {@code negativeSign}
     * is true the decoys are picked above it and all four values are negated afterwards.
     *
     * @param firstLimit   the correct value
     * @param lastLimit    spread passed to the random helper
     * @param negativeSign if true, all values are returned negated
     * @return four values; index 0 is the correct value
     */
    public int[] pickDistinctSigned(int firstLimit, int lastLimit, boolean negativeSign) {
        // A local array is used, so the shared field is untouched. Each draw passes this live
        // array as the exclusion list, so its unfilled slots, still 0, are listed with the values
        // picked so far. With negativeSign the decoys are kept above firstLimit and then negated:
        // 5 with 7, 8 and 9 becomes -5, -7, -8, -9, where -5 is the largest; otherwise the decoys
        // are kept below firstLimit.
        int[] values = new int[4];
        values[0] = firstLimit;
        if (negativeSign) {
            do {
                values[1] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[1] <= values[0]);
            do {
                values[2] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[2] <= values[0]);
            do {
                values[3] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[3] <= values[0]);
            // Negating every slot reverses the order, so the smallest positive becomes the largest
            // negative.
            for (int i = 0; i < values.length; i++) {
                values[i] *= -1;
            }
        } else {
            do {
                values[1] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[1] >= values[0]);
            do {
                values[2] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[2] >= values[0]);
            do {
                values[3] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[3] >= values[0]);
        }
        return values;
    }

    /**
     * Picks four distinct values where the first one is the smallest. When {@code negativeSign}
     * is true the decoys are picked below it and all four values are negated afterwards.
     *
     * @param firstLimit   the correct value
     * @param lastLimit    spread passed to the random helper
     * @param negativeSign if true, all values are returned negated
     * @return four values; index 0 is the correct value
     */
    public int[] pickDistinctSignedSmallest(int firstLimit, int lastLimit, boolean negativeSign) {
        // The mirror of pickDistinctSigned: with negativeSign the decoys are kept below firstLimit
        // before negation, so 5 with 2, 3 and 4 becomes -5, -2, -3, -4 and -5 is the smallest;
        // otherwise they are kept above.
        int[] values = new int[4];
        values[0] = firstLimit;
        if (negativeSign) {
            do {
                values[1] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[1] >= values[0]);
            do {
                values[2] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[2] >= values[0]);
            do {
                values[3] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[3] >= values[0]);
            for (int i = 0; i < values.length; i++) {
                values[i] *= -1;
            }
        } else {
            do {
                values[1] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[1] <= values[0]);
            do {
                values[2] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[2] <= values[0]);
            do {
                values[3] = NumberUtils.randomNearExcluding(firstLimit, lastLimit, values, false);
            } while (values[3] <= values[0]);
        }
        return values;
    }

    // ---------------------------------------------------------------
    // pickValues
    // ---------------------------------------------------------------

    /**
     * Chooses a rule for the given level, then calls {@link #generateValues} to produce the
     * four integer options.
     *
     * @param quality   current level; level 20 uses only rules 0 and 1
     * @param base      the correct value
     * @param range     spread passed to the random helpers
     * @param negatives true if the level allows negative numbers as options
     * @return four-element options array with {@code values[0] = base}
     */
    public int[] pickValues(int quality, int base, int range, boolean negatives) {
        int ruleN;

        // Level 20 narrows the draw to rules 0 and 1 whether or not negatives are allowed; other
        // levels draw with randomBelow(4).
        if (!negatives) {
            if (quality == 20) {
                ruleN = NumberUtils.randomBelow(2);
            } else {
                ruleN = NumberUtils.randomBelow(4);
            }
        } else {
            if (quality == 20) {
                ruleN = NumberUtils.randomBelow(2);
            } else {
                // A zero base cannot use the signed rule, which takes the place of rule 3
                ruleN = NumberUtils.randomBelow(4 - (base == 0 ? 1 : 0));
                // A draw of 3 is moved to rule 5, the signed rule. A zero base is kept out of it
                // because its first case places -base, which is 0 again, among the decoys,
                // repeating the answer.
                if (ruleN == 3) {
                    ruleN = 5;
                }
            }
        }
        // quality is forwarded, but generateValues does not read it.
        return generateValues(quality, base, range, ruleN, negatives);
    }

    // ---------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------

    /**
     * Four options for a zero product: zero and three distinct picks from the factors,
     * their product or negation, and ±1.
     */
    private int[] pickZeroOptions(int factorCount, int[] factors) {
        // Each slot is drawn from the four candidates until it differs from 0 and from the slots
        // before it, so three distinct non-zero candidates are needed, and the order of slots 1 to
        // 3 is random. For 0 x 7 the candidates are 7, -7, 1 and -1, and one of them is left out.
        int[] options = new int[4];
        int[] candidates;
        // With two factors the candidates are the non-zero factor, its negation, and ±1, or ±1
        // and ±2 when that factor is 0, 1 or -1. With three factors they are the first non-zero
        // factor, the product of both non-zero factors, and ±1.
        if (factorCount == 2) {
            int factor = factors[0];
            candidates = Math.abs(factor) <= 1
                    ? new int[]{1, -1, 2, -2}
                    : new int[]{factor, -factor, 1, -1};
        } else {
            candidates = new int[]{factors[0], factors[0] * factors[1], 1, -1};
        }
        options[0] = 0;
        do {
            options[1] = candidates[NumberUtils.randomBelow(candidates.length)];
        } while (options[1] == options[0]);
        do {
            options[2] = candidates[NumberUtils.randomBelow(candidates.length)];
        } while (options[2] == options[0] || options[2] == options[1]);
        do {
            options[3] = candidates[NumberUtils.randomBelow(candidates.length)];
        } while (options[3] == options[0] || options[3] == options[1] || options[3] == options[2]);
        return options;
    }

    /**
     * All three decoys are random values near {@code base}.
     */
    private void fillPlainOptions() {
        // Each draw lists the answer and every earlier decoy as exclusions, so the helper is asked
        // for three values near base that repeat neither.
        values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0]}, allowNegatives);
        values[2] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1]}, allowNegatives);
        values[3] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
    }

    /**
     * Puts {@code base - 1} or {@code base + 1} among the decoys, or takes all three
     * decoys within 2 of {@code base}. Bases below 10 always use {@code base + 1}.
     */
    private void fillNearbyOptions() {
        int option1or2;

        // Bases below 10 always take case 1. Case 0 pins base - 1 in slot 3, case 1 pins base + 1
        // in slot 2, and case 2 draws all three within 2 of base; the random draws in every case
        // exclude the pinned value. For 24, case 0 puts 23 in slot 3.
        if (base < 10) {
            option1or2 = 1;
        } else {
            option1or2 = NumberUtils.randomBelow(3);
        }

        if (option1or2 == 0) { // One option 1 less than base
            values[3] = base - 1;
            values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[3]}, allowNegatives);
            values[2] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1], values[3]}, allowNegatives);
        } else if (option1or2 == 1) { // One option 1 more than base
            values[2] = base + 1;
            values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[2]}, allowNegatives);
            values[3] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
        } else if (option1or2 == 2) { // All options close to base
            values[1] = NumberUtils.randomNearExcluding(base, 2, new int[]{values[0]}, allowNegatives);
            values[2] = NumberUtils.randomNearExcluding(base, 2, new int[]{values[0], values[1]}, allowNegatives);
            values[3] = NumberUtils.randomNearExcluding(base, 2, new int[]{values[0], values[1], values[2]}, allowNegatives);
        }
    }

    /**
     * Fills the decoys with random offsets from {@code base}, or with fixed offsets of
     * -2, +2 or +6 mixed with random ones.
     */
    private void fillSumOptions() {
        // Case 0 draws three random offsets within range. Case 1 pins base - 2 in slot 3, or base
        // + 6 and base + 2 in slots 1 and 2, or draws three offsets within 4; bases below 10
        // always get the +6 and +2 pair, so base 7 gives 13 and 9 plus one random offset.
        switch (NumberUtils.randomBelow(2)) {
            case 0: // All options random offsets from base
                values[1] = NumberUtils.randomOffsetExcluding(base, range, new int[]{values[0]}, allowNegatives);
                values[2] = NumberUtils.randomOffsetExcluding(base, range, new int[]{values[0], values[1]}, allowNegatives);
                values[3] = NumberUtils.randomOffsetExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
                break;
            case 1:
                int option3or4 = base < 10 ? 1 : NumberUtils.randomBelow(3);
                if (option3or4 == 0) { // One option 2 less than base
                    values[3] = base - 2;
                    values[1] = NumberUtils.randomOffsetExcluding(base, range, new int[]{values[0], values[3]}, allowNegatives);
                    values[2] = NumberUtils.randomOffsetExcluding(base, range, new int[]{values[0], values[1], values[3]}, allowNegatives);
                } else if (option3or4 == 1) { // Options 6 and 2 more than base
                    values[1] = base + 6;
                    values[2] = base + 2;
                    values[3] = NumberUtils.randomOffsetExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
                } else if (option3or4 == 2) { // All options small offsets from base
                    values[1] = NumberUtils.randomOffsetExcluding(base, 4, new int[]{values[0]}, allowNegatives);
                    values[2] = NumberUtils.randomOffsetExcluding(base, 4, new int[]{values[0], values[1]}, allowNegatives);
                    values[3] = NumberUtils.randomOffsetExcluding(base, 4, new int[]{values[0], values[1], values[2]}, allowNegatives);
                }
                break;
        }
    }

    /**
     * Puts {@code base - offset} and/or {@code base + offset} among the decoys.
     * Without negatives and with a base up to 20, only {@code base + offset} is used.
     */
    private void fillOffsetOptions(int offset) {
        int option1or2;

        // Without negatives a base of 20 or less always takes case 1, the only case that does not
        // subtract the offset. Case 0 pins base - offset in slot 2, case 1 base + offset in slot
        // 1, and case 2 both, in slots 3 and 2. With offset 10, base 15 gives 25, and base 35 in
        // case 2 gives 25 and 45.
        if (!allowNegatives && base <= 20) {
            option1or2 = 1;
        } else {
            option1or2 = NumberUtils.randomBelow(3);
        }

        if (option1or2 == 0) { // One option offset less than base
            values[2] = base - offset;
            values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[2]}, allowNegatives);
            values[3] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
        } else if (option1or2 == 1) { // One option offset more than base
            values[1] = base + offset;
            values[2] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1]}, allowNegatives);
            values[3] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
        } else if (option1or2 == 2) { // Options offset less and offset more than base
            values[3] = base - offset;
            values[2] = offset + base;
            values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[2], values[3]}, allowNegatives);
        }
    }

    /**
     * Fills the decoys with fixed offsets from {@code base} built from {@code number}.
     * Bases up to 20 always use {@code base - 1}, {@code base + number} and one less than that.
     */
    private void fillSpreadOptions(int number) {
        // Bases of 20 or less always get base - 1, base + number and one below that: base 14 with
        // number 10 gives 13, 24 and 23. The only caller passes step, which is 10, and with 10
        // each pattern's decoys differ from each other and from base, so no exclusion check is
        // made.
        if (base <= 20) {
            values[2] = base - 1;
            values[1] = base + number;
            values[3] = values[1] - 1;
            return;
        }
        switch (NumberUtils.randomBelow(3)) {
            // For base 50: 49 or 51, then 40 or 60, then one next to that, such as 59 or 61.
            case 0: // One option next to base, two options around base ± number
                if (NumberUtils.randomBelow(2) == 0) {
                    values[1] = base - 1;
                } else {
                    values[1] = base + 1;
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    values[2] = base - number;
                } else {
                    values[2] = base + number;
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    values[3] = values[2] - 1;
                } else {
                    values[3] = values[2] + 1;
                }
                break;
            // For base 50: 40 or 60, then 30 or 70, then 56, 46 or 62.
            case 1: // Options number and twice number away from base
                if (NumberUtils.randomBelow(2) == 0) {
                    values[1] = base - number;
                } else {
                    values[1] = base + number;
                }
                if (NumberUtils.randomBelow(2) == 0) {
                    values[2] = base - (number * 2);
                } else {
                    values[2] = base + (number * 2);
                }
                int whichRand = NumberUtils.randomBelow(3);
                if (whichRand == 0) {
                    values[3] = base + 6;
                } else if (whichRand == 1) {
                    values[3] = base - 4;
                } else {
                    values[3] = base + 12;
                }
                break;
            // For base 50: 40, 48 and 44 below, or 60, 54 and 56 above.
            case 2: // All options on one side of base
                if (NumberUtils.randomBelow(2) == 0) {
                    values[2] = base - number;
                    values[1] = base - 2;
                    values[3] = base - 6;
                } else {
                    values[1] = number + base;
                    values[2] = base + 4;
                    values[3] = base + 6;
                }
                break;
        }
    }

    /**
     * Fills the decoys for signed values: each case puts a value and its negation among
     * the options.
     */
    private void fillSignedOptions() {
        // Case 0 pins -base in slot 2. In case 1, slot 2 avoids 0, ±answer and ±slot 1, so its
        // negation in slot 3 cannot equal the answer, slot 1 or slot 2. Case 2 builds the same
        // kind of pair in slots 3 and 2, then draws slot 1 near -base. For base 6, case 0 puts -6
        // in slot 2.
        switch (NumberUtils.randomBelow(3)) {
            case 0: // The negated base and two random values
                values[2] = -base;
                values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[2]}, allowNegatives);
                values[3] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0], values[1], values[2]}, allowNegatives);
                break;
            case 1: // One random value and a random value with its negation
                values[1] = NumberUtils.randomNearExcluding(base, range, new int[]{values[0]}, allowNegatives);
                values[2] = NumberUtils.randomNearExcluding(base, range, new int[]{0, values[0], -values[0], values[1], -values[1]}, allowNegatives);
                values[3] = -values[2];
                break;
            case 2: // A random value with its negation, and a value near the negated base
                values[3] = NumberUtils.randomNearExcluding(base, range, new int[]{0, values[0], -values[0]}, allowNegatives);
                values[2] = -values[3];
                values[1] = NumberUtils.randomNearExcluding(-base, range, new int[]{values[0], values[2], values[3]}, allowNegatives);
                break;
        }
    }
}
