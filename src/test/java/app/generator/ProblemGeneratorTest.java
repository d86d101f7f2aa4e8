/*
 * Checks ProblemGenerator's four answer choices over many random draws. Number choices for
 * multiplication and subtraction must be four distinct values with the answer at index 0.
 * Largest-difference expressions must put the greatest value first and be distinct. Each draw
 * builds a new generator.
 */
package app.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** The answer choices the quiz screens put on their four buttons; index 0 goes on the correct one. */
public class ProblemGeneratorTest {

    /**
     * Unseeded, so each run draws different inputs.
     */
    private final Random random = new Random();

    /**
     * A set of size 4 proves the four choices differ; the array text is the failure message.
     */
    private static void assertFourDistinctFirstRight(long right, long... choices) {
        Set<Long> values = new HashSet<>();
        for (long choice : choices) {
            values.add(choice);
        }
        assertEquals(Arrays.toString(choices), 4, values.size());
        assertEquals(Arrays.toString(choices), right, choices[0]);
    }

    @Test
    public void numberChoicesHoldTheAnswerFirstAndThreeOthers() {
        for (int draw = 0; draw < 300; draw++) {
            // Multiplication chapter 1 (range 100, questions 1-6): factors 0 and 2-10, not both 0
            int a, b;
            do {
                // Mapping 1 to 10 turns nextInt(10) into 0 or 2 to 10, never 1.
                a = random.nextInt(10);
                a = a == 1 ? 10 : a;
                b = random.nextInt(10);
                b = b == 1 ? 10 : b;
            } while (a == 0 && b == 0);
            // draw % 6 + 1 cycles the question number through 1 to 6.
            int[] products = new ProblemGenerator().createFirstOptions(draw % 6 + 1, 100, a * b, new int[]{a, b}, 2);
            assertFourDistinctFirstRight(a * b, products[0], products[1], products[2], products[3]);

            // Subtraction chapters 1 and 3 (range 20, variation 6; range 100, variation 12), negatives allowed
            int range = draw % 2 == 0 ? 20 : 100;
            // nextInt(2 * range + 1) - range spans -range to range; for range 20 that is -20 to
            // 20.
            int answer = random.nextInt(2 * range + 1) - range;
            int[] differences = new ProblemGenerator().generateRandomType(range, answer, range == 20 ? 6 : 12, true);
            assertFourDistinctFirstRight(answer, differences[0], differences[1], differences[2], differences[3]);
        }
    }

    /**
     * Evaluates "a + b" or "a - b" split on single spaces; any operator other than "+" is taken as
     * subtraction.
     */
    private static int value(String expression) {
        String[] terms = expression.split(" ");
        int left = Integer.parseInt(terms[0]), right = Integer.parseInt(terms[2]);
        return terms[1].equals("+") ? left + right : left - right;
    }

    /**
     * Fails any run that takes over 10 seconds, so a generator call that never returns ends the
     * test.
     */
    @Test(timeout = 10000)
    public void largestDifferenceChoicesPutTheLargestFirst() {
        int range = 20;
        for (int draw = 0; draw < 400; draw++) {
            // SmallestLargestActivity, chapter 4 ("sl_add_sub_largest", range 20), a difference round 3-10 or mix
            int round = 3 + draw % 8;
            boolean mix = draw % 9 == 0;
            int low, number;
            // Rounds 3 and 4 outside mix use low 5 and a number of 10 plus nextInt(11), that is 10
            // to 20.
            if (round < 5 && !mix) {
                low = 5;
                number = 10 + random.nextInt(range - 9);
            } else {
                // Otherwise low is 11 for rounds up to 8 and 15 for later or mix rounds. The
                // number runs from low to range + 5; for low 11 that is 11 to 25.
                low = round < 9 && !mix ? range - 9 : range - 5;
                number = low + random.nextInt(range + 5 - low + 1);
            }
            String[] choices = new ProblemGenerator().buildDifferenceStrings(round, number, low, range, false, false, mix);
            int[] values = new int[4];
            for (int i = 0; i < 4; i++) {
                values[i] = value(choices[i]);
                // Every later choice must evaluate strictly below the first.
                assertTrue(Arrays.toString(choices), i == 0 || values[i] < values[0]);
            }
            assertFourDistinctFirstRight(values[0], values[0], values[1], values[2], values[3]);
        }
    }
}
