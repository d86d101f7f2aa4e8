/*
 * Produces choices for multiple-choice arithmetic questions. There are two kinds: int arrays of
 * four answers with the correct value in slot 0 and distractors after it, and string arrays of
 * four problems with the given one first and alternatives whose results must relate to it as
 * required. The int builders copy their inputs into the shared fields base, limit and
 * negativeAllowed, then set distractors inline or through private fill helpers that write into the
 * shared options array. The string builders reuse first and second as scratch and loop, redrawing
 * NumberUtils values until each candidate meets its constraints. createFirstOptions and
 * buildChoices read negativeAllowed without setting it, so it keeps the value from the last
 * fillByType call.
 */
package app.generator;

import android.content.Context;

import com.nornetix.R;
import com.nornetix.screen.activity.SmallestLargestActivity;

import java.util.ArrayList;
import java.util.List;

import static app.game.coins.NumberUtils.randomBelow;
import static app.game.coins.NumberUtils.randomNearExcluding;
import static app.game.coins.NumberUtils.randomOffsetExcluding;
import static app.game.coins.NumberUtils.randomInRangeExcluding;
import static app.game.coins.NumberUtils.randomExcluding;
import static app.game.coins.NumberUtils.randomInRange;
import static app.game.coins.NumberUtils.randomInRangeNotIn;

/**
 * One instance carries state between calls. The int builders other than the two sorted-int methods
 * return the options field itself. buildSumStrings, buildDivisionStrings, buildProductStrings and
 * buildMixedStrings also write their results into it. So an array a caller keeps is overwritten by
 * the next call on the same instance.
 */
public class ProblemGenerator {
    /**
     * first, second and third hold the operands of the current problem in createFirstOptions and
     * serve as scratch operands in the string builders. base is the correct answer that the fill
     * helpers spread distractors around, and limit is the spread they pass on to NumberUtils.
     */
    private int first, second, third, base, limit;
    /**
     * Fixed step of 10, used by fillWithStep and fillNearby through fillByType and as the gap
     * between answers in the large-value branch of createFirstOptions; no code here changes it.
     */
    private int offset = 10;
    /**
     * Forwarded to every NumberUtils call made with it; fillByType is the only method here that
     * assigns it, and it starts as false.
     */
    private boolean negativeAllowed = false;
    /**
     * Slot 0 receives the correct answer before any distractor is chosen, because the helpers list
     * options[0] among the values their draws must avoid. pickDistinct can replace this array with
     * a new one.
     */
    private int[] options = new int[4];

    /**
     * Places distractors at fixed offsets from base with no near or offset draws, so distinctness
     * rests on the offsets themselves. fillByType passes offset, 10, as step, and with 10 every
     * branch yields four distinct values. For base 15 the small-value layout gives 15, 25, 14 and
     * 24.
     */
    private void fillNearby(int step) {
        if (base <= 20) {
            options[1] = base + step;
            options[2] = base - 1;
            options[3] = options[1] - 1;
            return;
        }
        // Larger bases pick one of three layouts: neighbours plus a one-step value, one and two
        // steps away with a fixed extra jump, or a cluster lying wholly below or wholly above
        // base.
        int variant = randomBelow(3);
        if (variant == 0) {
            options[1] = randomBelow(2) == 0 ? base - 1 : base + 1;
            options[2] = randomBelow(2) == 0 ? base - step : base + step;
            // Slot 3 sits one away from slot 2. For base 40 it lands on 29 or 31 when slot 2 is
            // 30, and on 49 or 51 when it is 50, so with step 10 it never meets base or base±1.
            options[3] = randomBelow(2) == 0 ? options[2] - 1 : options[2] + 1;
        } else if (variant == 1) {
            options[1] = randomBelow(2) == 0 ? base - step : base + step;
            options[2] = randomBelow(2) == 0 ? base - step * 2 : base + step * 2;
            // The third distractor takes one of the fixed offsets +6, −4 or +12, none of which can
            // match ±step or ±2·step when step is 10.
            int choice = randomBelow(3);
            if (choice == 0) {
                options[3] = base + 6;
            } else if (choice == 1) {
                options[3] = base - 4;
            } else {
                options[3] = base + 12;
            }
        } else if (variant == 2) {
            // All three distractors fall on one side of base. Base 50 gives 48, 40, 44 below, or
            // 60, 54, 56 above.
            if (randomBelow(2) == 0) {
                options[2] = base - step;
                options[1] = base - 2;
                options[3] = base - 6;
            } else {
                options[1] = base + step;
                options[2] = base + 4;
                options[3] = base + 6;
            }
        }
    }

    /**
     * Builds a set where one distractor sits directly next to the answer and the others come from
     * randomNearExcluding around base. Each draw receives every slot already filled as its
     * exclusion list. Bases below 10 are forced into variant 1, so for them base+1 is always
     * placed and base−1 never is; base 6 gives slot 2 = 7.
     */
    private void fillSequential() {
        int variant = base < 10 ? 1 : randomBelow(3);
        if (variant == 0) {
            // Slot 3 is filled first so that its value is in the exclusion lists of the two draws
            // that follow.
            options[3] = base - 1;
            options[1] = randomNearExcluding(base, limit, new int[]{options[0], options[3]}, negativeAllowed);
            options[2] = randomNearExcluding(base, limit, new int[]{options[0], options[1], options[3]}, negativeAllowed);
        } else if (variant == 1) {
            options[2] = base + 1;
            options[1] = randomNearExcluding(base, limit, new int[]{options[0], options[2]}, negativeAllowed);
            options[3] = randomNearExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (variant == 2) {
            // Variant 2 ignores limit and draws all three slots within a spread of 2 around base,
            // so the set is tightly packed and only the growing exclusion list keeps the slots
            // apart.
            options[1] = randomNearExcluding(base, 2, new int[]{options[0]}, negativeAllowed);
            options[2] = randomNearExcluding(base, 2, new int[]{options[0], options[1]}, negativeAllowed);
            options[3] = randomNearExcluding(base, 2, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        }
    }

    /**
     * Serves the zero-answer case of createFirstOptions. It puts 0 in slot 0 and picks three
     * values from a four-value pool built from the operand array, redrawing each pick until it
     * differs from every earlier slot. Two operands give {a, −a, 1, −1}; three give {a, a·b, 1,
     * −1}. For a = 3 and b = 4 the pool is {3, 12, 1, −1} and one result is {0, 12, −1, 3}. The
     * redraw loops end only when the pool holds three distinct values other than 0. Here the
     * parameter base is the operand array and hides the field of that name.
     */
    private int[] pickDistinct(int count, int[] base) {
        int[] result = new int[4];
        int[] arr;
        if (count == 2) {
            arr = new int[]{base[0], -base[0], 1, -1};
        } else {
            arr = new int[]{base[0], base[0] * base[1], 1, -1};
        }
        result[0] = 0;
        do {
            result[1] = arr[randomBelow(arr.length)];
        } while (result[1] == result[0]);
        do {
            result[2] = arr[randomBelow(arr.length)];
        } while (result[2] == result[0] || result[2] == result[1]);
        do {
            result[3] = arr[randomBelow(arr.length)];
        } while (result[3] == result[0] || result[3] == result[1] || result[3] == result[2]);
        return result;
    }

    /**
     * Chooses between two strategies: all three distractors from randomOffsetExcluding with the
     * full limit, or a mixed layout with some fixed offsets. Every random draw lists the slots
     * already set as exclusions.
     */
    private void fillMultiples() {
        int method = randomBelow(2);
        if (method == 0) {
            options[1] = randomOffsetExcluding(base, limit, new int[]{options[0]}, negativeAllowed);
            options[2] = randomOffsetExcluding(base, limit, new int[]{options[0], options[1]}, negativeAllowed);
            options[3] = randomOffsetExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (method == 1) {
            // As in fillSequential, bases under 10 are forced into variant 1. That variant writes
            // base+6 and base+2 outright and draws only the last slot, so base 8 yields 8, 14, 10
            // and one drawn value.
            int variant = base < 10 ? 1 : randomBelow(3);
            if (variant == 0) {
                // base−2 goes into slot 3 first so that the two draws after it avoid it.
                options[3] = base - 2;
                options[1] = randomOffsetExcluding(base, limit, new int[]{options[0], options[3]}, negativeAllowed);
                options[2] = randomOffsetExcluding(base, limit, new int[]{options[0], options[1], options[3]}, negativeAllowed);
            } else if (variant == 1) {
                options[1] = base + 6;
                options[2] = base + 2;
                options[3] = randomOffsetExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
            } else if (variant == 2) {
                // Variant 2 narrows the spread from limit to 4 for all three draws.
                options[1] = randomOffsetExcluding(base, 4, new int[]{options[0]}, negativeAllowed);
                options[2] = randomOffsetExcluding(base, 4, new int[]{options[0], options[1]}, negativeAllowed);
                options[3] = randomOffsetExcluding(base, 4, new int[]{options[0], options[1], options[2]}, negativeAllowed);
            }
        }
    }

    /**
     * Each strategy plants a sign-flip trap. Method 0 puts −base in slot 2 and draws the rest near
     * base. Method 1 draws slot 2 and mirrors it into slot 3. Method 2 draws slot 3, mirrors it
     * into slot 2 and draws slot 1 near −base. generateRandomType only maps to this helper when
     * negatives are allowed and the answer is not 0.
     */
    private void fillNegatives() {
        int method = randomBelow(3);
        if (method == 0) {
            options[2] = -base;
            options[1] = randomNearExcluding(base, limit, new int[]{options[0], options[2]}, negativeAllowed);
            options[3] = randomNearExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (method == 1) {
            options[1] = randomNearExcluding(base, limit, new int[]{options[0]}, negativeAllowed);
            // The exclusion list holds 0 and both signs of the answer and of slot 1. So, as long
            // as the draw avoids it, the mirrored slot 3 can equal neither of them nor slot 2.
            // Answer 7 with slot 1 of 9 rules out 0, ±7 and ±9, and a draw of 5 gives slots 5 and
            // −5.
            options[2] = randomNearExcluding(base, limit, new int[]{0, options[0], -options[0], options[1], -options[1]}, negativeAllowed);
            options[3] = -options[2];
        } else if (method == 2) {
            // Excluding 0 and both signs of the answer before mirroring keeps both slot 3 and its
            // negation off the answer.
            options[3] = randomNearExcluding(base, limit, new int[]{0, options[0], -options[0]}, negativeAllowed);
            options[2] = -options[3];
            // The last distractor is drawn around −base rather than base, adding a value near the
            // negated answer. Its exclusion list covers the mirrored pair and the answer.
            options[1] = randomNearExcluding(-base, limit, new int[]{options[0], options[2], options[3]}, negativeAllowed);
        }
    }

    /**
     * Places one or two distractors exactly one step from base and draws the remaining slots with
     * randomNearExcluding. When negatives are off and base is at most 20, only variant 1 is used,
     * which never places base−step. For base 15 and step 10 that puts 25 in slot 1, never 5.
     * Larger bases, or any base with negatives on, choose among all three variants.
     */
    private void fillWithStep(int step) {
        int variant = negativeAllowed || base > 20 ? randomBelow(3) : 1;
        if (variant == 0) {
            options[2] = base - step;
            options[1] = randomNearExcluding(base, limit, new int[]{options[0], options[2]}, negativeAllowed);
            options[3] = randomNearExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (variant == 1) {
            options[1] = base + step;
            options[2] = randomNearExcluding(base, limit, new int[]{options[0], options[1]}, negativeAllowed);
            options[3] = randomNearExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (variant == 2) {
            options[2] = base + step;
            options[3] = base - step;
            options[1] = randomNearExcluding(base, limit, new int[]{options[0], options[2], options[3]}, negativeAllowed);
        }
    }

    /**
     * Three draws near base within limit, each excluding every slot filled so far; slot 0 must
     * already hold the answer.
     */
    private void fillSimple() {
        options[1] = randomNearExcluding(base, limit, new int[]{options[0]}, negativeAllowed);
        options[2] = randomNearExcluding(base, limit, new int[]{options[0], options[1]}, negativeAllowed);
        options[3] = randomNearExcluding(base, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
    }

    /**
     * Builds answers for two or three operands given in numbers, with value as the correct answer.
     * A zero answer takes its distractors from pickDistinct. Two equal operands use fixed
     * look-alike numbers. Other inputs use operand offsets or offsets scaled to the answer's size,
     * chosen by limit and level. The limit argument is only read locally and does not update the
     * field, unlike in buildChoices and fillByType.
     */
    public int[] createFirstOptions(int level, int limit, int value, int numbers[], int len) {
        base = value;
        // In the zero branches pickDistinct hands back a new array whose slot 0 is also 0, equal
        // to value there, and that array then becomes the options field.
        options[0] = base;
        // With len 2 only the first two entries are read; any other len reads three, so numbers
        // must then hold at least three values.
        if (len == 2) {
            first = numbers[0];
            second = numbers[1];
        } else {
            first = numbers[0];
            second = numbers[1];
            third = numbers[2];
        }
        // The pool comes from the first operand unless that one is 0, in which case from the
        // second. Numbers {0, 6} give the pool {6, −6, 1, −1}.
        if (value == 0 && len == 2) {
            options = pickDistinct(len, first == 0 ? new int[]{second} : new int[]{first});
        } else if (value == 0 && len == 3) {
            // Passes the two operands that remain after dropping the first one found to be 0,
            // checked in the order first, second.
            options = pickDistinct(len, first == 0 ? new int[]{second, third} : second == 0 ? new int[]{first, third} : new int[]{first, second});
        } else if (first == second && len == 2) {
            if (first == 4) options[1] = 24;
            else if (first == 5) options[1] = randomBelow(2) == 0 ? 15 : 35;
            else if (first == 8) options[1] = 84;
            else if (first == 9) options[1] = 71;
            else options[1] = value + first;

            if (first == 2) options[3] = value + first * 2;
            else options[3] = second + first;

            // For operands of 10 the second distractor is fixed at 101 instead of the 110-or-10
            // pattern.
            if (first == 10) options[2] = 101;
            else
                options[2] = randomBelow(2) == 0 ? first * 11 : first;
            // A slot 2 that landed on the answer is switched to the other form. Operands 1 and 1
            // with value 1 turn a slot 2 of 1 into 11. Operands 11 and 11 with value 121 turn 121
            // into 11.
            if (options[2] == value) options[2] = options[2] == first ? first * 11 : first;
        } else {
            // Small-number mode: limit 100, or limit 250 below level 7; everything else goes to
            // the large-number branch further down.
            if (limit == 100 || (limit == 250 && level < 7)) {
                if (len == 2) {
                    // When both operands exceed 3, each of the first two distractors sits one
                    // operand away from the answer, with its side chosen separately. Operands 6
                    // and 7 with value 42 give 36 or 48, and 35 or 49. Otherwise both operands are
                    // added, so 3 and 8 with value 24 give 27 and 32.
                    if (first > 3 && second > 3) {
                        options[1] = randomBelow(2) == 0 ? value - first : value + first;
                        options[2] = randomBelow(2) == 0 ? value - second : value + second;
                    } else {
                        options[1] = value + first;
                        options[2] = value + second;
                    }

                    // The spread for the last draw is the truncated square root of the answer, but
                    // at least 6. Value 42 gives 6 (root 6.48), and value 144 gives 12.
                    options[3] = randomOffsetExcluding(value, Math.max((int) Math.sqrt(value), 6),
                            new int[]{options[0], options[1], options[2]}, negativeAllowed);
                } else {
                    // With three operands all distractors come from the same root-scaled spread,
                    // each excluding the slots set before it.
                    options[1] = randomOffsetExcluding(value, Math.max((int) Math.sqrt(value), 6),
                            new int[]{options[0]}, negativeAllowed);
                    options[2] = randomOffsetExcluding(value, Math.max((int) Math.sqrt(value), 6),
                            new int[]{options[0], options[1]}, negativeAllowed);
                    options[3] = randomOffsetExcluding(value, Math.max((int) Math.sqrt(value), 6),
                            new int[]{options[0], options[1], options[2]}, negativeAllowed);
                }
            } else {
                // Large-number mode splits on 350. At or above it, slot 1 is ten away, slot 2 a
                // hundred away and slot 3 ten above slot 2. Value 420 can give 410 or 430, then
                // 520 or 320, then 530 or 330.
                if (value >= 350) {
                    options[1] = randomBelow(2) == 0 ? value - offset : value + offset;
                    options[2] = randomBelow(2) == 0 ? value + 100 : value - 100;
                    options[3] = options[2] + offset;
                } else {
                    // Below 350, slot 2 is value+10 and slot 1 is value−10 or value+20, so these
                    // two can never coincide.
                    options[2] = value + offset;
                    options[1] = randomBelow(2) == 0 ? value - offset : value + 2 * offset;
                    if (len == 2) {
                        // Product of the unit digits placed on the nearest hundred
                        int part1 = (numbers[0] % 10) * (numbers[1] % 10);
                        int part2;
                        // part2 picks a hundred next to the answer, steered by part1. Operands 13
                        // and 22 with value 286 give part1 6; since 86 ≥ 75 and 6 ≤ 25 the next
                        // hundred is used, so slot 3 is 306. Operands 23 and 14 with value 322
                        // take the middle path (22 − 12 = 10 < 50) to 312. Operands 13 and 21 with
                        // value 273 reach the last path (73 − 3 = 70) and give 303.
                        if (value % 100 >= 75 && part1 <= 25)
                            part2 = (value / 100 + 1) * 100;
                        else if (value % 100 - part1 < 50)
                            part2 = (value / 100) * 100;
                        else
                            part2 = (value / 100 + 1) * 100;
                        options[3] = part1 + part2;
                        // If slot 3 collides with any earlier slot it falls back to value−20,
                        // which differs from value+10 and from both choices for slot 1.
                        if (options[3] == options[0] || options[3] == options[1] || options[3] == options[2])
                            options[3] = value - offset * 2;
                    } else
                        options[3] = randomOffsetExcluding(value, Math.max((int) Math.sqrt(value), 6),
                                new int[]{options[0], options[1], options[2]}, negativeAllowed);

                }
            }
        }
        // Returns the options field, which after a zero answer is the array pickDistinct created.
        return options;
    }

    /**
     * Builds answers from level, a two-digit operand topBottom and the correct answer unitSquare,
     * using the whole part of level/10 as the basic offset. The branches are tested in order:
     * level 10, topBottom 10, level 50 with topBottom from 30, multiples of ten from 40, other
     * multiples of ten, units digit 5 with answers from 40, and then everything else. Unlike
     * createFirstOptions it stores limit in the field so the fill helpers can use it.
     */
    public int[] buildChoices(int level, int topBottom, int unitSquare, int limit) {
        base = unitSquare;
        this.limit = limit;
        float tensLevel = ((float) level) / 10;
        // Splits topBottom into its units and tens digits; 45 gives 5 and 4.
        int unitsBottom = topBottom % 10, tensBottom = topBottom / 10;
        options[0] = unitSquare;
        // Level 10 draws all three distractors within a spread of 3 of the answer.
        if (level == 10) {
            options[1] = randomNearExcluding(unitSquare, 3, new int[]{unitSquare}, negativeAllowed);
            options[2] = randomNearExcluding(unitSquare, 3, new int[]{options[0], options[1]}, negativeAllowed);
            options[3] = randomNearExcluding(unitSquare, 3, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (topBottom == 10) {
            // Offsets by the whole part of level/10: level 30 and answer 70 give slot 1 = 73.
            options[1] = (int) tensLevel + unitSquare;
            options[2] = randomNearExcluding(unitSquare, limit, new int[]{unitSquare, options[1]}, negativeAllowed);
            options[3] = randomNearExcluding(unitSquare, limit,
                    new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (level == 50 && topBottom >= 30) {
            options[1] = unitSquare - (int) tensLevel;
            options[2] = unitSquare + (int) tensLevel;
            options[3] = randomBelow(2) == 0 ? unitSquare - (int) (tensLevel * 2) : unitSquare + (int) (tensLevel * 2);
        } else if (unitsBottom == 0 && topBottom >= 40) {
            // Offsets of level/10 and twice that, each side chosen separately. Level 30 with
            // answer 160 gives 157 or 163, and 154 or 166.
            options[1] = randomBelow(2) == 0 ? unitSquare - (int) tensLevel : (int) tensLevel
                    + unitSquare;
            options[2] = randomBelow(2) == 0 ? unitSquare - (int) (tensLevel * 2) : (int) (
                    tensLevel * 2) + unitSquare;
            options[3] = randomOffsetExcluding(unitSquare, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (unitsBottom == 0) {
            options[1] = randomBelow(2) == 0 ? unitSquare - (int) tensLevel : (int) tensLevel
                    + unitSquare;
            // A slot 1 at or below 0, as when level/10 reaches the answer, is replaced by an
            // offset draw that excludes the answer.
            if (options[1] <= 0)
                options[1] = randomOffsetExcluding(unitSquare, limit, new int[]{options[0]}, negativeAllowed);
            options[2] = randomBelow(2) == 0 ? unitSquare - tensBottom
                    : tensBottom + unitSquare;
            if (options[2] == options[0] || options[2] == options[1] || options[2] <= 0) {
                options[2] = randomOffsetExcluding(unitSquare, limit, new int[]{options[0], options[1]}, negativeAllowed);
            }
            options[3] = randomOffsetExcluding(unitSquare, limit, new int[]{options[0], options[1], options[2]}, negativeAllowed);
        } else if (unitsBottom % 5 == 0 && unitSquare >= 40) {
            fillWithStep(10);
        } else {
            // All remaining cases use fillMultiples around base with the limit stored above.
            fillMultiples();
        }
        return options;
    }

    /**
     * Entry point for typed answer sets: stores base, limit and negativeAllowed, sets slot 0 and
     * dispatches on type 0 to 5. Any other type leaves slots 1 to 3 as the previous call left
     * them. The level argument is not read.
     */
    public int[] fillByType(int level, int base, int limit, int type, boolean negativeAllowed) {
        this.base = base;
        this.limit = limit;
        this.negativeAllowed = negativeAllowed;

        options[0] = base;
        switch (type) {
            case 0:
                fillSimple();
                break;
            case 1:
                fillSequential();
                break;
            case 2:
                fillMultiples();
                break;
            case 3:
                fillWithStep(offset);
                break;
            case 4:
                fillNearby(offset);
                break;
            case 5:
                fillNegatives();
                break;
        }
        return options;
    }

    /**
     * Picks a type for fillByType. Without negatives the type is drawn with randomBelow(4). With
     * negatives a 3 is remapped to 5, so fillNegatives takes the place of fillWithStep. Level 20
     * narrows the bound to 2 in both cases. For an answer of 0 the negative bound drops from 4 to
     * 3, keeping the remapped 3 out of reach, since −0 would equal the answer.
     */
    public int[] generateRandomType(int level, int base, int limit, boolean negativeAllowed) {
        int type;
        if (!negativeAllowed) {
            type = level == 20 ? randomBelow(2) : randomBelow(4);
        } else {
            type = level == 20 ? randomBelow(2) : randomBelow(4 - (base == 0 ? 1 : 0));
            type = type == 3 ? 5 : type;
        }
        return fillByType(level, base, limit, type, negativeAllowed);
    }

    /**
     * Builds four addition strings. Entry 0 adds up to sum exactly. Entries 1 to 3 are redrawn
     * until their totals differ from sum and are at least sum − range. Every first addend is drawn
     * by randomExcluding with difference (sum − 6, or sum − 12 from level 7) as its bound,
     * avoiding the listed values. The second addends of entries 1 to 3 use upper − first + 1 as
     * their bound. The totals are stored in options.
     */
    public String[] buildSumStrings(int level, int sum, int range, boolean negativeNumbers) {
        String[] problems = new String[4];
        int lower = sum - range, upper = sum + range;
        int possibles[] = null;
        int difference = 0;
        if (level < 7) {
            // Because sum − 10 to sum − 40 are excluded as entry 0's first addend, its second
            // addend (sum − first) can never be 10, 20, 30 or 40. The level-7 list extends this to
            // 90 and also excludes 6 to 9.
            possibles = new int[]{0, 1, 2, 3, 4, 5, 10, 20, 30, 40, sum - 10, sum - 20, sum - 30, sum - 40};
            difference = sum - 6;
        } else {
            possibles = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80,
                    90, sum - 10, sum - 20, sum - 30, sum - 40, sum - 50, sum - 60, sum - 70, sum - 80, sum - 90};
            difference = sum - 12;
        }
        first = randomExcluding(difference, possibles);
        second = sum - first;
        options[0] = first + second;
        // With negativeNumbers only entries 0 and 1 are wrapped as −(a + b); entries 2 and 3
        // always appear plain.
        if (negativeNumbers)
            problems[0] = "-(" + first + " + " + second + ")";
        else
            problems[0] = first + " + " + second;
        first = randomExcluding(difference, possibles);
        do {
            second = randomExcluding(upper - first + 1, possibles);
            options[1] = first + second;
        } while (options[1] == options[0] || options[1] < lower);
        if (negativeNumbers)
            problems[1] = "-(" + first + " + " + second + ")";
        else
            problems[1] = first + " + " + second;
        // Entry 1's addends are kept so that entry 2 may share its total only with a different
        // pair in both orders. Entry 2's addends are kept the same way for entry 3.
        int fir1 = first, sec1 = second;
        first = randomExcluding(difference, possibles);
        do {
            second = randomExcluding(upper - first + 1, possibles);
            options[2] = first + second;
        } while (options[2] == options[0] || options[2] < lower || (options[2] == options[1] && ((first == fir1 && second == sec1) ||
                (first == sec1 && second == fir1))));

        problems[2] = first + " + " + second;
        int fir2 = first, sec2 = second;
        first = randomExcluding(difference, possibles);
        do {
            second = randomExcluding(upper - first + 1, possibles);
            options[3] = first + second;
        } while (options[3] == options[0] || options[3] < lower || (options[3] == options[1] && ((first == fir1 && second == sec1) ||
                (first == sec1 && second == fir1))) || (options[3] == options[2] && ((first == fir2 && second == sec2) ||
                (first == sec2 && second == fir2))));

        problems[3] = first + " + " + second;
        return problems;
    }

    /**
     * Builds four division strings using the division sign from the app resources. Entry 0 is
     * quotient·d ÷ d for a random divisor d, so its result is exactly quotient. Outside battle,
     * dividend only sets the divisor range, from the truncated root of dividend/3 to the truncated
     * root of dividend. For 48 that is 4 to 6 (48/3 = 16, root 4; root of 48 truncates to 6).
     * Entries 1 to 3 draw dividends within range of entry 0's dividend that their divisor divides
     * exactly, with a quotient other than quotient.
     */
    public String[] buildDivisionStrings(Context context, int level, int dividend, int quotient,
                                         int range, int notAllowedNumber, boolean negativeNumbers, boolean battle) {
        String[] problems = {"", "", "", ""};
        int divisorLow = 0, divisorHigh = 0;
        // Battle mode ignores dividend and uses divisors 3 to 9.
        if (battle) {
            divisorLow = 3;
            divisorHigh = 9;
        } else {
            divisorLow = (int) Math.sqrt(dividend / 3);
            divisorHigh = (int) Math.sqrt(dividend);
        }
        // Entry 0's divisor skips 10 and notAllowedNumber; the later divisors skip 0 and 10
        // instead.
        second = randomInRangeExcluding(divisorLow, divisorHigh, new int[]{10, notAllowedNumber});
        first = quotient * second;
        options[0] = first / second;
        if (negativeNumbers) {
            // The minus goes on either the dividend or the divisor, never both, so exactly one
            // operand is negative; only entries 0 and 1 get it.
            if (randomBelow(2) == 0)
                problems[0] = "(-" + first + ")" + context.getResources().getString(R.string.division_sign) + second;
            else
                problems[0] = first + context.getResources().getString(R.string.division_sign) + "(-" + second + ")";
        } else
            problems[0] = first + context.getResources().getString(R.string.division_sign) + second;
        int low = first - range, high = first + range, temp = 0;
        // The inner loop redraws the dividend until it is a multiple of the divisor with a
        // quotient other than entry 0's. From level 7 the outer loop also redraws the divisor when
        // that quotient falls outside quotient ± 2. For quotient 8 it accepts 6, 7, 9 or 10.
        do {
            second = randomInRangeExcluding(divisorLow, divisorHigh, new int[]{0, 10});
            do {
                first = randomInRange(low, high);
                temp = first / second;
                options[1] = temp;
            } while (temp == options[0] || first % second != 0);
        } while (level >= 7 && (first / second < quotient - 2 || first / second > quotient + 2));
        if (negativeNumbers) {
            if (randomBelow(2) == 0)
                problems[1] = "(-" + first + ")" + context.getResources().getString(R.string.division_sign) + second;
            else
                problems[1] = first + context.getResources().getString(R.string.division_sign) + "(-" + second + ")";
        } else
            problems[1] = first + context.getResources().getString(R.string.division_sign) + second;
        int fir1 = first, sec1 = second;
        // Entry 2 is refused only when it repeats entry 1's exact dividend and divisor. A matching
        // quotient from a different pair is allowed. From level 7 the same quotient ± 2 window
        // applies.
        do {
            boolean found = true;
            second = randomInRangeExcluding(divisorLow, divisorHigh, new int[]{0, 10});
            do {
                first = randomInRange(low, high);
                temp = first / second;
                options[2] = temp;
            } while (temp == options[0] || first % second != 0);
            if (options[2] == options[1]) {
                if ((first == fir1 && second == sec1))
                    found = false;
            }
            if (level >= 7 && (first / second < quotient - 2 || first / second > quotient + 2))
                found = false;
            if (found)
                break;
        } while (true);
        problems[2] = first + context.getResources().getString(R.string.division_sign) + second;
        int fir2 = first, sec2 = second;
        do {
            boolean found = true;
            second = randomInRangeExcluding(divisorLow, divisorHigh, new int[]{0, 10});
            do {
                first = randomInRange(low, high);
                temp = first / second;
                options[3] = temp;
            } while (temp == options[0] || first % second != 0);

            // Entry 3 applies the exact-pair test against both earlier entries as well as the
            // level-7 window.
            if (options[3] == options[1]) {
                if ((first == fir1 && second == sec1))
                    found = false;
            }
            if (options[3] == options[2]) {
                if (first == fir2 && second == sec2)
                    found = false;
            }
            if (level >= 7 && (first / second < quotient - 2 || first / second > quotient + 2))
                found = false;
            if (found)
                break;
        } while (true);
        problems[3] = first + context.getResources().getString(R.string.division_sign) + second;
        return problems;
    }

    /**
     * Returns a new array, not the options field. Slot 0 is min, and three values are drawn with
     * randomNearExcluding(min, max, arr): above min when ascending, below it otherwise. The
     * ascending case then negates every slot, so in both modes slot 0 ends as the largest value.
     * Ascending min 5 with draws 7, 9, 6 becomes {−5, −7, −9, −6}. The array itself is the
     * exclusion list, so its unfilled slots contribute 0.
     */
    public int[] buildSortedInts(int min, int max, boolean ascending) {
        int[] arr = new int[4];
        arr[0] = min;
        if (ascending) {
            do {
                arr[1] = randomNearExcluding(min, max, arr, false);
            } while (arr[1] <= arr[0]);
            do {
                arr[2] = randomNearExcluding(min, max, arr, false);
            } while (arr[2] <= arr[0]);
            do {
                arr[3] = randomNearExcluding(min, max, arr, false);
            } while (arr[3] <= arr[0]);
            for (int i = 0; i < arr.length; i++)
                arr[i] *= -1;
        } else {
            do {
                arr[1] = randomNearExcluding(min, max, arr, false);
            } while (arr[1] >= arr[0]);
            do {
                arr[2] = randomNearExcluding(min, max, arr, false);
            } while (arr[2] >= arr[0]);
            do {
                arr[3] = randomNearExcluding(min, max, arr, false);
            } while (arr[3] >= arr[0]);
        }
        return arr;
    }

    /**
     * Builds four multiplication strings. Entry 0 is mul1 × mul2, and its product goes to
     * options[0]. The others draw each factor within 2 of the matching original factor, or 3 when
     * that factor is 10 or more, never below 3 and never 10. For 7 and 12 the ranges are 5 to 9
     * and 9 to 15. Entry 2 is printed with its factors in reverse order. productNumber only gates
     * the special cases for factors 5 and 15.
     */
    public String[] buildProductStrings(int productNumber, int mul1, int mul2, boolean negativeNumbers) {
        String[] problems = {"", "", "", ""};
        first = mul1;
        second = mul2;
        base = productNumber;
        int excludes[] = {10}, c1 = 2, c2 = 2;
        if (mul1 >= 10) c1 = 3;
        if (mul2 >= 10) c2 = 3;
        int lower = Math.max((mul1 - c1), 3), upper = mul1 + c1, low = Math.max(
                (mul2 - c2), 3), high = mul2 + c2;
        options[0] = first * second;
        if (negativeNumbers) {
            problems[0] = randomBelow(2) == 0 ? "(-" + first + ") x " + second : first + " x (-"
                    + second + ")";
        } else
            problems[0] = first + " x " + second;
        // When one factor is 5 or 15 and productNumber is below 160, entry 1 keeps that factor and
        // moves the other by 2. With 5 and a product of at most 25 it always adds 2, so 5 × 3
        // becomes 5 × 5, not 5 × 1.
        if (mul1 == 5 && productNumber < 160) {
            first = 5;
            second = (options[0] <= 25 ? 0 : randomBelow(2)) == 0 ? mul2 + 2 : mul2 - 2;
        } else if (mul2 == 5 && productNumber < 160) {
            second = 5;
            first = (options[0] <= 25 ? 0 : randomBelow(2)) == 0 ? mul1 + 2 : mul1 - 2;
        } else if (mul1 == 15 && productNumber < 160) {
            first = 15;
            second = randomBelow(2) == 0 ? mul2 + 2 : mul2 - 2;
        } else if (mul2 == 15 && productNumber < 160) {
            second = 15;
            first = randomBelow(2) == 0 ? mul1 + 2 : mul1 - 2;
        } else {
            do {
                first = randomInRangeExcluding(lower, upper, excludes);
                second = randomInRangeExcluding(low, high, excludes);
                options[1] = first * second;
            } while (options[1] == options[0]);
        }
        // The special branches set first and second without computing their product, so it is
        // recomputed here for every branch.
        options[1] = first * second;
        if (negativeNumbers) {
            problems[1] = randomBelow(2) == 0 ? "(-" + first + ") x " + second : first + " x (-"
                    + second + ")";
        } else
            problems[1] = first + " x " + second;
        int fir1 = first, sec1 = second, prod = 0;
        // Entry 2 rejects entry 0's product outright. It rejects entry 1's product only when the
        // factors are entry 1's pair in either order.
        do {
            boolean found = true;
            do {
                first = randomInRangeExcluding(lower, upper, excludes);
                second = randomInRangeExcluding(low, high, excludes);
                options[2] = first * second;
                prod = first * second;
            } while (prod == options[0]);
            if (prod == options[1]) {
                if ((first == fir1 && second == sec1) || (first == sec1 && second == fir1))
                    found = false;
            }

            if (found)
                break;
        } while (true);
        problems[2] = second + " x " + first;
        int fir2 = first, sec2 = second;
        do {
            boolean found = true;
            first = randomInRangeExcluding(lower, upper, excludes);
            second = randomInRangeExcluding(low, high, excludes);
            options[3] = first * second;
            // continue inside a do-while jumps to the while(true) test, so a product equal to
            // entry 0's simply starts another draw.
            if (options[3] == options[0])
                continue;
            if (options[3] == options[1]) {
                if ((first == fir1 && second == sec1) || (first == sec1 && second == fir1))
                    found = false;
            }
            if (options[3] == options[2]) {
                if ((first == fir2 && second == sec2) || (first == sec2 && second == fir2))
                    found = false;
            }
            if (found)
                break;
        } while (true);

        problems[3] = first + " x " + second;
        return problems;
    }

    /**
     * Builds four addition or subtraction strings starting from number. With larger, the
     * distractor results must exceed entry 0's result. Otherwise they must be smaller, and for
     * subtraction also positive. Each distractor also differs from the earlier distractors'
     * results. The level bracket (under 3, 5 or 9 outside battle) adjusts high and, for
     * subtraction, subtrahendLow, and those bounds are reused for every distractor.
     */
    public String[] buildDifferenceStrings(int level, int number, int low, int high,
                                           boolean larger, boolean addition, boolean battle) {
        int subtrahendLow = 4;
        String[] problems = new String[4];
        int[] sums = new int[4];
        int[] differences = new int[4];
        int lowShift, highShift;
        // The shifts trim the range of entry 0's operand on the side the distractors need. With
        // larger the addend avoids the top 3 values, otherwise the bottom 3.
        if (larger) {
            lowShift = 0;
            highShift = 3;
        } else {
            lowShift = 3;
            highShift = 0;
        }
        if (addition) {
            int addend;
            // Level 2 with low 10 and high 30, larger: high becomes 20 and the addend comes from
            // 10 to 17. With number 12 and addend 15 the distractors need totals above 27 from
            // terms in 10 to 20.
            if (level < 3 && !battle) {
                high -= 10;
                addend = randomInRange(low + lowShift, high - highShift);
            } else if (level < 5 && !battle) {
                addend = randomInRange(low + lowShift, high - highShift);
            } else if (level < 9 && !battle) {
                high += 5;
                addend = randomInRange(low + lowShift, high - highShift);
            } else {
                high += 5;
                addend = randomInRange(low + lowShift, high - highShift);
            }
            sums[0] = number + addend;
            problems[0] = number + " + " + addend;
        } else {
            int subtrahend;
            int difference;
            if (level < 5 && !battle) {
                // The first difference must be positive and, with larger, at most 5 (the
                // distractors lie above it); otherwise at least 5 (they lie below it).
                do {
                    // The value set here is read again after the loop as the lower bound for
                    // distractor subtrahends; this bracket leaves high unchanged.
                    subtrahendLow = low - 1;
                    subtrahend = randomInRange(subtrahendLow, high - 1);
                    difference = number - subtrahend;
                    differences[0] = difference;
                } while (difference <= 0 || (larger ? difference > 5 : difference < 5));
            } else {
                // The higher brackets widen the subtrahend range down to low − 7 or low − 11 and
                // up to high + 4. They bound the difference to at most 7 or 10 with larger,
                // otherwise at least 5 or 9. Then they raise high by 5 for the distractors.
                if (level < 9 && !battle) {
                    do {
                        subtrahendLow = low - 7;
                        subtrahend = randomInRange(subtrahendLow, high + 4);
                        difference = number - subtrahend;
                        differences[0] = difference;
                    } while (difference <= 0 || (larger ? difference > 7 : difference < 5));
                } else {
                    do {
                        subtrahendLow = low - 11;
                        subtrahend = randomInRange(subtrahendLow, high + 4);
                        difference = number - subtrahend;
                        differences[0] = difference;
                    } while (difference <= 0 || (larger ? difference > 10 : difference < 9));
                }
                high += 5;
            }
            problems[0] = number + " - " + subtrahend;
        }
        // Computed after the bracket adjustments, so distractor subtrahends run from subtrahendLow
        // to one below the adjusted high.
        int subtrahendHigh = high - 1;
        int firstTerm, secondTerm, result;
        if (larger) {
            if (addition) {
                // Redraws until the total exceeds sums[0]; the assignment inside the test stores
                // it for the comparisons that follow.
                do {
                    firstTerm = randomInRange(low, high);
                    secondTerm = randomInRange(low, high);
                } while ((sums[1] = firstTerm + secondTerm) <= sums[0]);
                problems[1] = firstTerm + " + " + secondTerm;
                do {
                    firstTerm = randomInRange(low, high);
                    secondTerm = randomInRange(low, high);
                    result = firstTerm + secondTerm;
                    sums[2] = result;
                } while (result <= sums[0] || result == sums[1]);
                problems[2] = firstTerm + " + " + secondTerm;
                do {
                    firstTerm = randomInRange(low, high);
                    secondTerm = randomInRange(low, high);
                    result = firstTerm + secondTerm;
                    sums[3] = result;
                } while (result <= sums[0] || result == sums[1] || result == sums[2]);
                problems[3] = firstTerm + " + " + secondTerm;
            } else {
                // No positivity test is needed here: any result above differences[0] is positive,
                // since entry 0's difference was forced above 0.
                do {
                    firstTerm = randomInRange(low, high);
                    secondTerm = randomInRange(subtrahendLow, subtrahendHigh);
                } while ((differences[1] = firstTerm - secondTerm) <= differences[0]);
                problems[1] = firstTerm + " - " + secondTerm;
                do {
                    firstTerm = randomInRange(low, high);
                    secondTerm = randomInRange(subtrahendLow, subtrahendHigh);
                    result = firstTerm - secondTerm;
                    differences[2] = result;
                } while (result <= differences[0] || result == differences[1]);
                problems[2] = firstTerm + " - " + secondTerm;
                do {
                    firstTerm = randomInRange(low, high);
                    secondTerm = randomInRange(subtrahendLow, subtrahendHigh);
                    result = firstTerm - secondTerm;
                    differences[3] = result;
                } while (result <= differences[0] || result == differences[1] || result == differences[2]);
                problems[3] = firstTerm + " - " + secondTerm;
            }
        } else if (addition) {
            do {
                firstTerm = randomInRange(low, high);
                secondTerm = randomInRange(low, high);
            } while ((sums[1] = firstTerm + secondTerm) >= sums[0]);
            problems[1] = firstTerm + " + " + secondTerm;
            do {
                firstTerm = randomInRange(low, high);
                secondTerm = randomInRange(low, high);
                result = firstTerm + secondTerm;
                sums[2] = result;
            } while (result >= sums[0] || result == sums[1]);
            problems[2] = firstTerm + " + " + secondTerm;
            do {
                firstTerm = randomInRange(low, high);
                secondTerm = randomInRange(low, high);
                result = firstTerm + secondTerm;
                sums[3] = result;
            } while (result >= sums[0] || result == sums[1] || result == sums[2]);
            problems[3] = firstTerm + " + " + secondTerm;
        } else {
            // Smaller subtraction results must lie strictly between 0 and differences[0] and
            // differ from the earlier distractors.
            do {
                firstTerm = randomInRange(low, high);
                secondTerm = randomInRange(subtrahendLow, subtrahendHigh);
                result = firstTerm - secondTerm;
                differences[1] = result;
            } while (result >= differences[0] || result <= 0);
            problems[1] = firstTerm + " - " + secondTerm;
            do {
                firstTerm = randomInRange(low, high);
                secondTerm = randomInRange(subtrahendLow, subtrahendHigh);
                result = firstTerm - secondTerm;
                differences[2] = result;
            } while (result >= differences[0] || result <= 0 || result == differences[1]);
            problems[2] = firstTerm + " - " + secondTerm;
            do {
                firstTerm = randomInRange(low, high);
                secondTerm = randomInRange(subtrahendLow, subtrahendHigh);
                result = firstTerm - secondTerm;
                differences[3] = result;
            } while (result >= differences[0] || result <= 0 || result == differences[1] || result == differences[2]);
            problems[3] = firstTerm + " - " + secondTerm;
        }
        return problems;
    }

    /**
     * Builds four "a, b" pairs compared by their averages. Entry 0 is the given pair. Each other
     * entry picks an unused average in minAverage to maxAverage, above average when larger and
     * below it otherwise. It then splits twice that value into two numbers inside minNumber to
     * maxNumber.
     */
    public String[] buildSequenceStrings(int level, int average, int firstNumber, int secondNumber,
                                         boolean larger, int minNumber, int maxNumber, int minAverage,
                                         int maxAverage, boolean battle) {
        String[] problems = new String[4];
        List<Integer> usedAverages = new ArrayList<>();
        usedAverages.add(average);
        problems[0] = firstNumber + ", " + secondNumber;
        for (int i = 1; i <= 3; i++) {
            int candidate;
            if (larger) {
                do {
                    candidate = randomInRangeNotIn(minAverage, maxAverage, usedAverages);
                } while (candidate <= average);
            } else {
                do {
                    candidate = randomInRangeNotIn(minAverage, maxAverage, usedAverages);
                } while (candidate >= average);
            }
            // Both numbers of the pair must add up to twice the chosen average
            int total = candidate * 2;
            // Clamps both halves to the number range. With minNumber 10, maxNumber 50 and a chosen
            // average of 40, the total 80 puts first in 30 to 50, so second also falls in 30 to
            // 50. For 20 the total 40 keeps lower 10 and upper 30.
            int upper = total - minNumber;
            int lower;
            if (upper > maxNumber) {
                lower = total - maxNumber;
                upper = maxNumber;
            } else {
                lower = minNumber;
            }
            // Since first = avg + k gives second = avg − k, excluding first values keeps the pair
            // apart. Excluding only the average makes the numbers differ by at least 2. Excluding
            // it and ±2 raises this to at least 6, and with ±3 to at least 8.
            if (level < 4 && !battle) {
                first = randomInRangeExcluding(lower, upper, new int[]{candidate});
            } else if (level < 8 && !battle) {
                first = randomInRangeExcluding(lower, upper, new int[]{candidate, candidate - 1, candidate - 2,
                        candidate + 1, candidate + 2});
            } else {
                first = randomInRangeExcluding(lower, upper, new int[]{candidate, candidate - 1, candidate - 2,
                        candidate - 3, candidate + 1, candidate + 2, candidate + 3});
            }
            second = total - first;
            usedAverages.add(candidate);
            problems[i] = first + ", " + second;
        }
        return problems;
    }

    /**
     * Builds the four texts for a fraction comparison. Entry 0 is sign as given. The others take
     * positions in givenFractions from randomInRangeNotIn(min, max, …), distinct from maxSeq and
     * from each other. Those positions lie above maxSeq when larger and below it otherwise, so the
     * comparison is by position, not by the fraction values. Each chosen entry is turned into text
     * by a SmallestLargestActivity instance prepared with initFractionMap(gcdnum).
     */
    public String[] buildActivityStrings(int maxSeq, String sign, Integer[] givenFractions, boolean larger, int min, int max, int gcdnum) {
        String[] problems = new String[4];
        SmallestLargestActivity activity = new SmallestLargestActivity();
        List<Integer> givenIndexes = new ArrayList<>();
        givenIndexes.add(maxSeq);
        problems[0] = sign;
        activity.initFractionMap(gcdnum);
        int randomIndex;
        if (larger) {
            for (int i = 1; i <= 3; i++) {
                do {
                    randomIndex = randomInRangeNotIn(min, max, givenIndexes);
                } while (randomIndex <= maxSeq);
                givenIndexes.add(randomIndex);
                problems[i] = activity.pickFractionText(givenFractions[randomIndex]);
            }
        } else {
            for (int i = 1; i <= 3; i++) {
                do {
                    randomIndex = randomInRangeNotIn(min, max, givenIndexes);
                } while (randomIndex >= maxSeq);
                givenIndexes.add(randomIndex);
                problems[i] = activity.pickFractionText(givenFractions[randomIndex]);
            }
        }

        return problems;
    }

    /**
     * Builds four expressions compared against finalAnswer. The activity code sets entry 0's
     * operator: "sl_add", "sl_sub", "sl_mul", or division for any other code. The three
     * distractors use the three other operations. Their results lie above finalAnswer when larger
     * and below it otherwise, often also within 10 to 25 of it. Three brackets apply: level under
     * 4, level 4 to 7, and level from 8 or battle, each with operand ranges tied to low and high.
     */
    public String[] buildOperationStrings(int level, int left, int right, int finalAnswer,
                                          int low, int high, boolean larger, String activity, boolean battle) {
        String[] problems = new String[4];
        int randomNumber1, randomNumber2, buffer[] = new int[2];
        float quotient, sum;
        if (larger) {
            if (activity.equals("sl_add")) {
                problems[0] = left + " + " + right;
                // In the lowest bracket each distractor is checked only against finalAnswer and
                // its window, not against the other distractors.
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 2, high);
                        randomNumber2 = randomInRange(low, high - 5);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] <= 0);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 1, high - 14);
                        randomNumber2 = randomInRange(low + 1, high - 14);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 10);
                    problems[2] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 29, high + 20);
                        randomNumber2 = randomInRange(low + 1, low + 2);
                        // The float division keeps only whole quotients other than 1: 84 ÷ 4 =
                        // 21.0 passes, and 85 ÷ 4 = 21.25 fails the remainder test.
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[3] = randomNumber1 + " \u00f7 " + randomNumber2;
                } else if (level < 8 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 15, high + 15);
                        randomNumber2 = randomInRange(low, high - 10);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] <= 0);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    // From this bracket on, later distractors are also compared with the results
                    // already stored in buffer and quotient, so no two of them share a value.
                    do {
                        randomNumber1 = randomInRange(high + 10, high + 40);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient == buffer[0]
                            || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 5, high - 18);
                        randomNumber2 = randomInRange(low - 5, high - 18);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 20
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                } else {
                    // The top bracket fills entries 2, 3 and 1 in that order, so the quotient is
                    // fixed first and the product and difference are then checked against it.
                    do {
                        randomNumber1 = randomInRange(high + 30, high + 70);
                        quotient = (float) randomNumber1 / 2;
                    } while (quotient <= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 2";
                    do {
                        randomNumber1 = randomInRange(low - 14, low - 11);
                        randomNumber2 = randomInRange(low - 14, low - 11);
                        buffer[0] = randomNumber1 * randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] > finalAnswer + 20 || buffer[0] == quotient);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 35, high + 20);
                        randomNumber2 = randomInRange(low - 9, high - 25);
                        buffer[1] = randomNumber1 - randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] <= 0
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                }
            } else if (activity.equals("sl_sub")) {
                problems[0] = left + " - " + right;
                if (level < 4 && !battle) {
                    do {
                        // high / 2 is integer division, so with high 31 both addends stay at or
                        // below 15.
                        randomNumber1 = randomInRange(low, high / 2);
                        randomNumber2 = randomInRange(low, high / 2);
                    } while ((buffer[0] = randomNumber1 + randomNumber2) <= finalAnswer);
                    problems[1] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 1, high - 15);
                        randomNumber2 = randomInRange(low + 1, high - 15);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 10);
                    problems[2] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 29, high + 20);
                        randomNumber2 = randomInRange(low + 2, low + 6);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[3] = randomNumber1 + " \u00f7 " + randomNumber2;
                } else if (level < 8 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low, high);
                        randomNumber2 = randomInRange(low, high);
                        buffer[0] = randomNumber1 + randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] > finalAnswer + 25);
                    problems[1] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 30, high + 40);
                        randomNumber2 = randomInRange(low - 8, low - 2);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient == buffer[0]
                            || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 7, high - 21);
                        randomNumber2 = randomInRange(low - 7, high - 21);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 15
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(high + 30, high + 70);
                        randomNumber2 = randomInRange(3, 6);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 16, low - 11);
                        randomNumber2 = randomInRange(low - 16, low - 11);
                        buffer[0] = randomNumber1 * randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] > finalAnswer + 15 || buffer[0] == quotient);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 5, high - 30);
                        randomNumber2 = randomInRange(low - 5, high - 30);
                        buffer[1] = randomNumber1 + randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 25
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " + " + randomNumber2;
                }
            } else if (activity.equals("sl_mul")) {
                problems[0] = left + " x " + right;
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 9, high);
                        randomNumber2 = randomInRange(low + 1, high - 5);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] <= 0);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high / 2);
                        randomNumber2 = randomInRange(low, high / 2);
                        buffer[1] = randomNumber1 + randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 10);
                    problems[2] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(high + 10, high + 20);
                        randomNumber2 = randomInRange(low + 1, low + 4);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[3] = randomNumber1 + " \u00f7 " + randomNumber2;
                } else if (level < 8 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 20, high + 20);
                        randomNumber2 = randomInRange(low, high);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] <= 0);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(high + 20, high + 40);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient == buffer[0]
                            || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high);
                        randomNumber2 = randomInRange(low, high);
                        buffer[1] = randomNumber1 + randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 15
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " + " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(high + 30, high + 70);
                        randomNumber2 = randomInRange(3, 4);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient <= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high - 10);
                        randomNumber2 = randomInRange(low - 10, high - 20);
                        buffer[0] = randomNumber1 + randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] > finalAnswer + 20 || buffer[0] == quotient);
                    problems[3] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 30, high + 20);
                        randomNumber2 = randomInRange(low, high);
                        buffer[1] = randomNumber1 - randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] <= 0
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                }
            } else {
                // Any activity code other than the three named ones lands here and is treated as
                // division.
                problems[0] = left + " \u00f7 " + right;
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 9, high);
                        randomNumber2 = randomInRange(low + 4, high - 5);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] <= 0);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 1, high - 15);
                        randomNumber2 = randomInRange(low + 1, high - 15);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 10);
                    problems[2] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high / 2);
                        randomNumber2 = randomInRange(low, high / 2);
                        sum = randomNumber1 + randomNumber2;
                    } while (sum <= finalAnswer || sum > finalAnswer + 10);
                    problems[3] = randomNumber1 + " + " + randomNumber2;
                } else if (level < 8 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 15, high + 15);
                        randomNumber2 = randomInRange(low, high - 10);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] < 5 || buffer[0] > finalAnswer + 10);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high);
                        randomNumber2 = randomInRange(low - 5, high - 10);
                        sum = randomNumber1 + randomNumber2;
                    } while (sum <= finalAnswer || sum == buffer[0] || sum > finalAnswer + 15);
                    problems[2] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 7, high - 24);
                        randomNumber2 = randomInRange(low - 7, high - 24);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] > finalAnswer + 20
                            || buffer[1] == sum || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(low, high - 10);
                        randomNumber2 = randomInRange(low - 10, high - 25);
                        sum = randomNumber1 + randomNumber2;
                    } while (sum <= finalAnswer || sum > finalAnswer + 20);
                    problems[2] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 15, low - 11);
                        randomNumber2 = randomInRange(low - 15, low - 11);
                        buffer[0] = randomNumber1 * randomNumber2;
                    } while (buffer[0] <= finalAnswer || buffer[0] > finalAnswer + 20 || buffer[0] == sum);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 30, high + 20);
                        randomNumber2 = randomInRange(low, high - 20);
                        buffer[1] = randomNumber1 - randomNumber2;
                    } while (buffer[1] <= finalAnswer || buffer[1] <= 0
                            || buffer[1] == sum || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                }
            }
        } else {
            // The smaller branch mirrors the larger one: each loop rejects results at or above
            // finalAnswer, and the windows become lower bounds such as finalAnswer − 10.
            if (activity.equals("sl_add")) {
                problems[0] = left + " + " + right;
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 5, high - 5);
                        randomNumber2 = randomInRange(low, high - 10);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] <= 0
                            || buffer[0] < finalAnswer - 10);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 1, high - 16);
                        randomNumber2 = randomInRange(low + 1, high - 16);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 10);
                    problems[2] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 9, high + 20);
                        randomNumber2 = randomInRange(low + 1, low + 4);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[3] = randomNumber1 + " \u00f7 " + randomNumber2;
                } else if (level < 8 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 25, high + 20);
                        randomNumber2 = randomInRange(low, high);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] <= 0);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(high + 20, high + 50);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient == buffer[0]
                            || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 6, high - 13);
                        randomNumber2 = randomInRange(low - 6, high - 13);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 20
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(high + 30, high + 50);
                        randomNumber2 = randomInRange(2, 4);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 15, low - 13);
                        randomNumber2 = randomInRange(low - 15, low - 13);
                        buffer[0] = randomNumber1 * randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < finalAnswer - 15 || buffer[0] == quotient);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 30, high + 20);
                        randomNumber2 = randomInRange(low - 5, high - 25);
                        buffer[1] = randomNumber1 - randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] <= 0
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                }
            } else if (activity.equals("sl_sub")) {
                problems[0] = left + " - " + right;
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low, high / 2);
                        randomNumber2 = randomInRange(low, high / 2);
                        buffer[0] = randomNumber1 + randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < finalAnswer - 10);
                    problems[1] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 1, high - 15);
                        randomNumber2 = randomInRange(low + 1, high - 15);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 10);
                    problems[2] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 9, high + 20);
                        randomNumber2 = randomInRange(low + 2, high - 10);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[3] = randomNumber1 + " \u00f7 " + randomNumber2;
                } else if (level < 8 && !battle) {
                    // Here the sum only has to stay below finalAnswer; it is stored through the
                    // assignment inside the test.
                    do {
                        randomNumber1 = randomInRange(low - 5, high - 5);
                        randomNumber2 = randomInRange(low - 5, high - 5);
                    } while ((buffer[0] = randomNumber1 + randomNumber2) >= finalAnswer);
                    problems[1] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 5, high + 20);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient == buffer[0]
                            || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    // This product has no lower window. It only has to stay below finalAnswer and
                    // differ from the quotient and from the sum in buffer[0].
                    do {
                        randomNumber1 = randomInRange(low - 7, high - 14);
                        randomNumber2 = randomInRange(low - 7, high - 14);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(high + 30, high + 50);
                        randomNumber2 = randomInRange(2, 4);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 26, low - 21);
                        randomNumber2 = randomInRange(low - 26, low - 21);
                        buffer[0] = randomNumber1 * randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < finalAnswer - 20 || buffer[0] == quotient);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 20, high - 10);
                        randomNumber2 = randomInRange(low - 20, high - 10);
                        buffer[1] = randomNumber1 + randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " + " + randomNumber2;
                }
            } else if (activity.equals("sl_mul")) {
                problems[0] = left + " x " + right;
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 9, high + 20);
                        randomNumber2 = randomInRange(low + 4, high);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] <= 0
                            || buffer[0] < finalAnswer - 10);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high);
                        randomNumber2 = randomInRange(low, high);
                        buffer[1] = randomNumber1 + randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 10);
                    problems[2] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(high, high + 20);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[3] = randomNumber1 + " \u00f7 " + randomNumber2;
                } else if (level < 8 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 25, high + 20);
                        randomNumber2 = randomInRange(low, high);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < 10);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(high + 20, high + 70);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient == buffer[0]
                            || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high + 5);
                        randomNumber2 = randomInRange(low, high + 5);
                        buffer[1] = randomNumber1 + randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 10
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " + " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(high + 30, high + 70);
                        randomNumber2 = randomInRange(2, 3);
                        quotient = (float) randomNumber1 / randomNumber2;
                    } while (quotient >= finalAnswer || quotient % 1.0F != 0.0F || quotient == 1.0F);
                    problems[2] = randomNumber1 + " \u00f7 " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 5, high - 10);
                        randomNumber2 = randomInRange(low - 5, high - 10);
                        buffer[0] = randomNumber1 + randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < finalAnswer - 15 || buffer[0] == quotient);
                    problems[3] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 30, high + 20);
                        randomNumber2 = randomInRange(low - 5, high - 25);
                        buffer[1] = randomNumber1 - randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] <= 0
                            || buffer[1] == quotient || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                }
            } else {
                problems[0] = left + " \u00f7 " + right;
                if (level < 4 && !battle) {
                    do {
                        randomNumber1 = randomInRange(low + 5, high);
                        randomNumber2 = randomInRange(low, high - 5);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < 5);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 1, high - 15);
                        randomNumber2 = randomInRange(low + 1, high - 15);
                    } while ((buffer[1] = randomNumber1 * randomNumber2) >= finalAnswer);
                    problems[2] = randomNumber1 + " x " + randomNumber2;
                    // The cast makes the sum a float before it is compared with finalAnswer, as
                    // the division results are; the outcome is the same for whole numbers.
                    do {
                        randomNumber1 = randomInRange(low, high / 2);
                        randomNumber2 = randomInRange(low, high / 2);
                    } while ((float) (randomNumber1 + randomNumber2) >= finalAnswer);
                    problems[3] = randomNumber1 + " + " + randomNumber2;
                } else if (level >= 8 || battle) {
                    do {
                        randomNumber1 = randomInRange(low - 5, high - 20);
                        randomNumber2 = randomInRange(low - 10, high - 20);
                        sum = randomNumber1 + randomNumber2;
                    } while (sum >= finalAnswer);
                    problems[2] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 16, low - 12);
                        randomNumber2 = randomInRange(low - 16, low - 12);
                        buffer[0] = randomNumber1 * randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < finalAnswer - 15 || buffer[0] == sum);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low + 30, high + 20);
                        randomNumber2 = randomInRange(low, high - 5);
                        buffer[1] = randomNumber1 - randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 15
                            || buffer[1] == sum || buffer[1] == buffer[0]);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                } else {
                    do {
                        randomNumber1 = randomInRange(low + 20, high + 20);
                        randomNumber2 = randomInRange(low + 5, high + 10);
                        buffer[0] = randomNumber1 - randomNumber2;
                    } while (buffer[0] >= finalAnswer || buffer[0] < 10);
                    problems[1] = randomNumber1 + " - " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low, high);
                        randomNumber2 = randomInRange(low - 5, high - 5);
                        sum = randomNumber1 + randomNumber2;
                    } while (sum >= finalAnswer || sum == buffer[0]);
                    problems[2] = randomNumber1 + " + " + randomNumber2;
                    do {
                        randomNumber1 = randomInRange(low - 8, high - 14);
                        randomNumber2 = randomInRange(low - 8, high - 14);
                        buffer[1] = randomNumber1 * randomNumber2;
                    } while (buffer[1] >= finalAnswer || buffer[1] < finalAnswer - 15
                            || buffer[1] == sum || buffer[1] == buffer[0]);
                    problems[3] = randomNumber1 + " x " + randomNumber2;
                }
            }
        }
        return problems;
    }

    /**
     * Builds four multiplication or division strings from number. For multiplication, entry 0 is
     * number × factor with its product capped by a level-dependent maxProduct (100, 150, 200 or
     * 250). With larger the cap is lowered by 50, and distractor products must then stay at or
     * below maxProduct. For division, entry 0 is number ÷ a divisor giving a whole quotient above
     * 1. Distractor results must be above entry 0's result with larger and below it otherwise, and
     * distinct from each other.
     */
    public String[] buildFactorStrings(int level, int number, int low, int high,
                                       boolean larger, boolean multiplication, boolean battle) {
        String[] problems = new String[4];
        int[] products = new int[4];
        float[] quotients = new float[4];
        int[] excludedFactors = {0};
        int[] excludedDividends = {0};
        int productMargin, highShift, lowShift;
        if (larger) {
            productMargin = 50;
            lowShift = 0;
            highShift = 2;
        } else {
            productMargin = 0;
            lowShift = 2;
            highShift = 0;
        }
        int maxProduct = 100;
        int divisorHigh, divisorLow;
        int factor1, factor2, result, dividend, divisor;
        float quotient;
        if (multiplication) {
            int factor;
            // Level 4, number 6, larger: maxProduct becomes 150, so entry 0's product must be at
            // most 100 and its factor at most 16. The distractor products then fall above that
            // product and at most 150.
            do {
                if (level < 3 && !battle) {
                    factor = randomInRange(low + lowShift, high - highShift);
                } else if (level < 6 && !battle) {
                    factor = randomInRange(low + lowShift, high - highShift);
                    maxProduct = 150;
                } else if (level < 9 && !battle) {
                    factor = randomInRange(low + lowShift, high - highShift);
                    maxProduct = 200;
                } else {
                    // From level 9 or in battle, factor 10 is excluded here and, through
                    // excludedFactors, from every distractor factor as well.
                    factor = randomInRangeExcluding(low + lowShift, high - highShift, new int[]{10});
                    excludedFactors[0] = 10;
                    maxProduct = 250;
                }
            } while ((products[0] = number * factor) > maxProduct - productMargin);
            problems[0] = number + " x " + factor;
            divisorHigh = 20;
            divisorLow = 1;
        } else {
            divisorLow = 5;
            if (larger) {
                if (level < 6 && !battle) {
                    do {
                        divisor = randomInRange(low - 5, (high - 2) / 2);
                        quotient = (float) number / divisor;
                        quotients[0] = quotient;
                    } while (quotient % 1.0F != 0.0F || quotient == 1.0F);
                    divisorHigh = high / 2;
                    // Each bracket lists dividends the distractors skip, all of them prime and
                    // growing with the level: up to 19, then 31 to 59, then 41 to 97.
                    excludedDividends = new int[]{11, 13, 17, 19};
                    // Larger division at low levels widens the distractor divisors down to low −
                    // 6; the other larger brackets keep divisorLow at 5, and every bracket caps
                    // divisors at high / 2.
                    divisorLow = low - 6;
                } else if (level < 9 && !battle) {
                    do {
                        divisor = randomInRange(6, (high - 10) / 2);
                        quotient = (float) number / divisor;
                        quotients[0] = quotient;
                    } while (quotient % 1.0F != 0.0F || quotient == 1.0F);
                    divisorHigh = high / 2;
                    excludedDividends = new int[]{31, 37, 41, 43, 47, 53, 59};
                } else {
                    do {
                        divisor = randomInRange(6, (high - 10) / 2);
                        quotient = (float) number / divisor;
                        quotients[0] = quotient;
                    } while (quotient % 1.0F != 0.0F || quotient == 1.0F);
                    divisorHigh = high / 2;
                    excludedDividends = new int[]{41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};
                }
            } else if (level < 6 && !battle) {
                do {
                    // Smaller division uses small entry-0 divisors: 2 to 3, 2 to 7 or 2 to 9 by
                    // bracket. Number 24 with divisor 2 or 3 gives quotient 12 or 8, and the
                    // distractor divisors start at 2.
                    divisor = randomInRange(2, 3);
                    quotient = (float) number / divisor;
                    quotients[0] = quotient;
                } while (quotient % 1.0F != 0.0F || quotient == 1.0F);
                divisorHigh = high / 2;
                excludedDividends = new int[]{11, 13, 17, 19};
                divisorLow = 2;
            } else if (level < 9 && !battle) {
                do {
                    divisor = randomInRange(2, 7);
                    quotient = (float) number / divisor;
                    quotients[0] = quotient;
                } while (quotient % 1.0F != 0.0F || quotient == 1.0F);
                divisorHigh = high / 2;
                excludedDividends = new int[]{31, 37, 41, 43, 47, 53, 59};
                divisorLow = 2;
            } else {
                do {
                    divisor = randomInRange(2, 9);
                    quotient = (float) number / divisor;
                    quotients[0] = quotient;
                } while (quotient % 1.0F != 0.0F || quotient == 1.0F);
                divisorHigh = high / 2;
                excludedDividends = new int[]{41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};
                divisorLow = 2;
            }
            problems[0] = number + " \u00f7 " + divisor;
            maxProduct = 100;
        }
        if (larger) {
            if (multiplication) {
                do {
                    factor1 = randomInRangeExcluding(low, high, excludedFactors);
                    factor2 = randomInRangeExcluding(low, high, excludedFactors);
                    result = factor1 * factor2;
                    products[1] = result;
                } while (result <= products[0] || result > maxProduct);
                problems[1] = factor1 + " x " + factor2;
                do {
                    factor1 = randomInRangeExcluding(low, high, excludedFactors);
                    factor2 = randomInRangeExcluding(low, high, excludedFactors);
                    result = factor1 * factor2;
                    products[2] = result;
                } while (result <= products[0] || result == products[1] || result > maxProduct);
                problems[2] = factor1 + " x " + factor2;
                do {
                    factor1 = randomInRangeExcluding(low, high, excludedFactors);
                    factor2 = randomInRangeExcluding(low, high, excludedFactors);
                    result = factor1 * factor2;
                    products[3] = result;
                } while (result <= products[0] || result == products[1] || result == products[2]
                        || result > maxProduct);
                problems[3] = factor1 + " x " + factor2;
            } else {
                // Only whole quotients above 1 are kept. Each must exceed quotients[0] and differ
                // from the quotients chosen before it.
                do {
                    dividend = randomInRangeExcluding(low, high, excludedDividends);
                    divisor = randomInRange(divisorLow, divisorHigh);
                    quotient = (float) dividend / divisor;
                    quotients[1] = quotient;
                } while (quotient <= quotients[0] || quotient % 1.0F != 0.0F || quotient == 1.0F);
                problems[1] = dividend + " \u00f7 " + divisor;
                do {
                    dividend = randomInRangeExcluding(low, high, excludedDividends);
                    divisor = randomInRange(divisorLow, divisorHigh);
                    quotient = (float) dividend / divisor;
                    quotients[2] = quotient;
                } while (quotient <= quotients[0] || quotient == quotients[1]
                        || quotient % 1.0F != 0.0F || quotient == 1.0F);
                problems[2] = dividend + " \u00f7 " + divisor;
                do {
                    dividend = randomInRangeExcluding(low, high, excludedDividends);
                    divisor = randomInRange(divisorLow, divisorHigh);
                    quotient = (float) dividend / divisor;
                    quotients[3] = quotient;
                } while (quotient <= quotients[0] || quotient == quotients[1] || quotient == quotients[2]
                        || quotient % 1.0F != 0.0F || quotient == 1.0F);
                problems[3] = dividend + " \u00f7 " + divisor;
            }
        } else if (multiplication) {
            do {
                factor1 = randomInRangeExcluding(low, high, excludedFactors);
                factor2 = randomInRangeExcluding(low, high, excludedFactors);
                result = factor1 * factor2;
                products[1] = result;
            } while (result >= products[0] || result > maxProduct);
            problems[1] = factor1 + " x " + factor2;
            do {
                factor1 = randomInRangeExcluding(low, high, excludedFactors);
                factor2 = randomInRangeExcluding(low, high, excludedFactors);
                result = factor1 * factor2;
                products[2] = result;
            } while (result >= products[0] || result == products[1] || result > maxProduct);
            problems[2] = factor1 + " x " + factor2;
            do {
                factor1 = randomInRangeExcluding(low, high, excludedFactors);
                factor2 = randomInRangeExcluding(low, high, excludedFactors);
                result = factor1 * factor2;
                products[3] = result;
            } while (result >= products[0] || result == products[1] || result == products[2]
                    || result > maxProduct);
            problems[3] = factor1 + " x " + factor2;
        } else {
            do {
                dividend = randomInRangeExcluding(low, high, excludedDividends);
                divisor = randomInRange(divisorLow, divisorHigh);
                quotient = (float) dividend / divisor;
                quotients[1] = quotient;
            } while (quotient >= quotients[0] || quotient % 1.0F != 0.0F || quotient == 1.0F);
            problems[1] = dividend + " \u00f7 " + divisor;
            do {
                dividend = randomInRangeExcluding(low, high, excludedDividends);
                divisor = randomInRange(divisorLow, divisorHigh);
                quotient = (float) dividend / divisor;
                quotients[2] = quotient;
            } while (quotient >= quotients[0] || quotient == quotients[1]
                    || quotient % 1.0F != 0.0F || quotient == 1.0F);
            problems[2] = dividend + " \u00f7 " + divisor;
            do {
                dividend = randomInRangeExcluding(low, high, excludedDividends);
                divisor = randomInRange(divisorLow, divisorHigh);
                quotient = (float) dividend / divisor;
                quotients[3] = quotient;
            } while (quotient >= quotients[0] || quotient == quotients[1] || quotient == quotients[2]
                    || quotient % 1.0F != 0.0F || quotient == 1.0F);
            problems[3] = dividend + " \u00f7 " + divisor;
        }
        return problems;
    }

    /**
     * Mirrors buildSortedInts. The draws fall below min when ascending, and then every slot is
     * negated, or above min otherwise, so slot 0 ends as the smallest value. Ascending min 5 with
     * draws 3, 1, 4 becomes {−5, −3, −1, −4}. It also returns a new array and passes that array as
     * its own exclusion list.
     */
    public int[] generateSortedInts(int min, int max, boolean ascending) {
        int[] arr = new int[4];
        arr[0] = min;
        if (ascending) {
            do {
                arr[1] = randomNearExcluding(min, max, arr, false);
            } while (arr[1] >= arr[0]);
            do {
                arr[2] = randomNearExcluding(min, max, arr, false);
            } while (arr[2] >= arr[0]);
            do {
                arr[3] = randomNearExcluding(min, max, arr, false);
            } while (arr[3] >= arr[0]);
            for (int i = 0; i < arr.length; i++)
                arr[i] *= -1;
        } else {
            do {
                arr[1] = randomNearExcluding(min, max, arr, false);
            } while (arr[1] <= arr[0]);
            do {
                arr[2] = randomNearExcluding(min, max, arr, false);
            } while (arr[2] <= arr[0]);
            do {
                arr[3] = randomNearExcluding(min, max, arr, false);
            } while (arr[3] <= arr[0]);
        }
        return arr;
    }

    /**
     * Builds four subtraction strings whose results cluster around difference, and entry 0's
     * result is exactly difference. Each distractor keeps one minuend and redraws the subtrahend
     * until the result differs from difference and is at most difference + range. The subtrahend
     * bound, minuend − difference + range, keeps results from falling below difference − range.
     * With difference 20 and range 5 the distractors lie in 15 to 25, never 20. From level 7 each
     * string takes one of three equal-valued forms.
     */
    public String[] buildMixedStrings(int level, int max, int difference, int range, boolean swapped) {
        String[] problems = new String[4];
        int upper = difference + range;
        int subtrahendLow = 5;
        int minuendLow;
        int[] excludes;
        if (level < 7) {
            // The list applies to minuends and subtrahends. Because difference + 10 to difference
            // + 30 are excluded as minuends, entry 0's subtrahend can never be 10, 20 or 30; the
            // level-7 list extends this up to 120.
            excludes = new int[]{0, 1, 2, 3, 4, 10, 20, 30, 40, 50, difference + 10, difference + 20, difference + 30};
            minuendLow = difference + 6;
        } else {
            excludes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130,
                    140, 150, difference + 10, difference + 20, difference + 30, difference + 40, difference + 50,
                    difference + 60, difference + 70, difference + 80, difference + 90, difference + 100,
                    difference + 110, difference + 120};
            minuendLow = difference + 12;
            subtrahendLow = 11;
        }
        int minuend = randomInRangeExcluding(minuendLow, max, excludes);
        first = minuend;
        int subtrahend = minuend - difference;
        second = subtrahend;
        options[0] = minuend - subtrahend;
        // swapped shows subtrahend − minuend instead, whose value is −difference, while options[0]
        // still records difference.
        if (swapped) {
            first = subtrahend;
            second = minuend;
        }
        if (level < 7) {
            problems[0] = first + " - " + second;
        } else {
            // The three forms have the same value: a − b, a + (−b) and −b − (−a) all equal a − b.
            int format = randomBelow(3);
            if (format == 0) {
                problems[0] = first + " - " + second;
            } else if (format == 1) {
                problems[0] = first + " + (-" + second + ")";
            } else {
                problems[0] = "-" + second + " - (-" + first + ")";
            }
        }
        // Distractor minuends may start lower than entry 0's, at difference + 3. Distractor
        // subtrahends start at subtrahendLow: 5, or 11 from level 7.
        int nextMinuendLow = difference + 3;
        first = randomInRangeExcluding(nextMinuendLow, max, excludes);
        do {
            subtrahend = randomInRangeExcluding(subtrahendLow, first - difference + range, excludes);
            second = subtrahend;
            minuend = first;
            options[1] = minuend - subtrahend;
        } while (options[1] == options[0] || options[1] > upper);
        if (swapped) {
            first = subtrahend;
            second = minuend;
        }
        if (level < 7) {
            problems[1] = first + " - " + second;
        } else {
            int format = randomBelow(3);
            if (format == 0) {
                problems[1] = first + " - " + second;
            } else if (format == 1) {
                problems[1] = first + " + (-" + second + ")";
            } else {
                problems[1] = "-" + second + " - (-" + first + ")";
            }
        }
        int fir1 = first, sec1 = second;
        first = randomInRangeExcluding(nextMinuendLow, max, excludes);
        do {
            subtrahend = randomInRangeExcluding(subtrahendLow, first - difference + range, excludes);
            second = subtrahend;
            minuend = first;
            options[2] = minuend - subtrahend;
        } while (options[2] == options[0] || options[2] > upper
                || (options[2] == options[1] && minuend == fir1 && subtrahend == sec1));
        if (swapped) {
            first = subtrahend;
            second = minuend;
        }
        if (level < 7) {
            problems[2] = first + " - " + second;
        } else {
            int format = randomBelow(3);
            if (format == 0) {
                problems[2] = first + " - " + second;
            } else if (format == 1) {
                problems[2] = first + " + (-" + second + ")";
            } else {
                problems[2] = "-" + second + " - (-" + first + ")";
            }
        }
        int fir2 = first, sec2 = second;
        first = randomInRangeExcluding(nextMinuendLow, max, excludes);
        do {
            subtrahend = randomInRangeExcluding(subtrahendLow, first - difference + range, excludes);
            second = subtrahend;
            minuend = first;
            options[3] = minuend - subtrahend;
        } while (options[3] == options[0] || options[3] > upper
                || (options[3] == options[1] && minuend == fir1 && subtrahend == sec1)
                || (options[3] == options[2] && minuend == fir2 && subtrahend == sec2));
        if (swapped) {
            first = subtrahend;
            second = minuend;
        }
        if (level < 7) {
            problems[3] = first + " - " + second;
        } else {
            int format = randomBelow(3);
            if (format == 0) {
                problems[3] = first + " - " + second;
            } else if (format == 1) {
                problems[3] = first + " + (-" + second + ")";
            } else {
                problems[3] = "-" + second + " - (-" + first + ")";
            }
        }
        return problems;
    }
}
