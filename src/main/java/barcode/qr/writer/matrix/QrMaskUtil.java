/*
 * Scores a QR module matrix, in which 1 marks a dark cell, for choosing a mask. rule1 to rule4
 * return separate penalties for the caller to add: long same-color runs, 2x2 same-color blocks,
 * 1011101 patterns next to light space, and a dark share far from half. isMaskSet tells whether
 * one of eight mask formulas selects a given cell. runPenalty serves rule1, and the two range
 * checks serve rule3.
 */
package barcode.qr.writer.matrix;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class QrMaskUtil {


    /**
     * WhiteOrBlack约束属性
     * Row&Col
     */
    static int rule1Penalty(ByteMatrix matrix) {
        // Rows and columns are scored by the same helper and the two totals are added.
        int penalty = 0;
        //计算Horizontal(1)and Vertical(0)
        for (boolean isHorizontal : new boolean[]{true, false}) {
            penalty += runPenalty(matrix, isHorizontal);

        }
        return penalty;
    }


    /**
     * Block：2*2
     * 纯色块相加
     */
    static int rule2Penalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Both loops stop one short of the edge because each block also reads the cell to the
        // right and the cell below. Overlapping blocks count separately, so a 3x3 same-color area
        // gives 4 blocks and 12 points.
        for (int y = 0; y < height - 1; y++) {
            byte[] arrayY = array[y];

            for (int x = 0; x < width - 1; x++) {
                int value = arrayY[x];
                if (value == arrayY[x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return 3 * penalty;
    }

    /**
     * 状态判断集
     */
    static int rule3Penalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrayY = array[y]; // We can at least optimize this access

                // x + 6 < width keeps the seven-cell pattern inside the row before any cell is
                // read. The same pattern read downward is checked next, and each match adds 40.
                if (x + 6 < width &&
                        arrayY[x] == 1 &&
                        arrayY[x + 1] == 0 &&
                        arrayY[x + 2] == 1 &&
                        arrayY[x + 3] == 1 &&
                        arrayY[x + 4] == 1 &&
                        arrayY[x + 5] == 0 &&
                        arrayY[x + 6] == 1 &&
                        (isRowRangeWhite(arrayY, x - 4, x) || isRowRangeWhite(arrayY, x + 7, x + 11))) {
                    penalty++;
                }
                if (y + 6 < height &&
                        array[y][x] == 1 &&
                        array[y + 1][x] == 0 &&
                        array[y + 2][x] == 1 &&
                        array[y + 3][x] == 1 &&
                        array[y + 4][x] == 1 &&
                        array[y + 5][x] == 0 &&
                        array[y + 6][x] == 1 &&
                        (isColumnRangeWhite(array, x, y - 4, y) || isColumnRangeWhite(array, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }

        return 40 * penalty;
    }

    /**
     * 全局判定(最终合集)
     */
    static int rule4Penalty(ByteMatrix matrix) {
        int numDarkCells = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 统计1的个数
        for (int y = 0; y < height; y++) {
            byte[] arrayY = array[y];
            for (int x = 0; x < width; x++) {
                if (arrayY[x] == 1) {
                    numDarkCells += 1;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        int value = Math.abs(numDarkCells * 2 - numTotalCells);
        // Integer division truncates at each step: for 441 cells with 250 dark, |500 - 441| = 59,
        // then 59*10/441 = 1, which gives 10.
        return value * 10 / numTotalCells * 10;
    }

    private static boolean isRowRangeWhite(byte[] arrayY, int xStart, int xEnd) {
        // Ranges are clamped to the row, so any part past an edge counts as light; at x = 0 the
        // left range is empty and the method returns true.
        xStart = Math.max(xStart, 0);
        xEnd = Math.min(xEnd, arrayY.length);

        for (int x = xStart; x < xEnd; x++) {
            if (arrayY[x] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isColumnRangeWhite(byte[][] array, int xStart, int yStart, int yEnd) {
        // Same clamping for a column, bounded by the number of rows.
        yStart = Math.max(yStart, 0);
        yEnd = Math.min(yEnd, array.length);

        for (int y = yStart; y < yEnd; y++) {
            if (array[y][xStart] == 1) {
                return false;
            }
        }
        return true;
    }


    /**
     * @param maskPattern 0- 7
     */
    static boolean isMaskSet(int maskPattern, int i, int j) {

        int intermediate, temp;
        boolean result;

        // A cell is set when the chosen formula gives 0. For example, pattern 2 at i = 4 gives 4 %
        // 3 = 1, so that cell is not set.
        switch (maskPattern) {
            case 0:
                intermediate = (i + j) & 0x01;//(i +j)%2
                break;
            case 1:
                intermediate = j & 0x01;//j%2
                break;
            case 2:
                intermediate = i % 3;//i%3
                break;
            case 3:
                intermediate = (i + j) % 3;
                break;
            case 4:
                intermediate = ((j / 2) + (i / 3)) & 0x01;
                break;
            case 5:
                temp = i * j;
                // Pattern 5 adds the two remainders with no final mask, so it gives 0 only when
                // i*j is divisible by 6. For example, i*j = 6 is set and i*j = 4 is not.
                intermediate = (temp & 0x01) + (temp % 3);
                break;
            case 6:
                temp = i * j;
                intermediate = (((temp & 0x01) + (temp % 3)) & 0x01);
                break;
            case 7:
                temp = i * j;
                intermediate = (((temp % 3) + ((i + j) & 0x01)) & 0x01);
                break;
            default:
                // Values outside 0 to 7 throw IllegalArgumentException.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        result = (intermediate == 0);
        return result;
    }


    private static int runPenalty(ByteMatrix matrix, boolean isHorizontal) {
        //S1:单条List合集
        int lineCount = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int listCount = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        int penalty = 0;
        byte[][] array = matrix.getArray();
        for (int line = 0; line < lineCount; line++) {
            //S2:单List合集
            int mongo = 0;
            // preValue starts at -1, so a first cell of 0 or 1 opens a new run of length 1.
            byte preValue = -1;
            for (int pos = 0; pos < listCount; pos++) {
                byte cur = isHorizontal ? array[line][pos] : array[pos][line];
                if (cur == preValue) {
                    mongo++;
                } else {
                    // A run is scored when it ends. Length 5 adds 3 and each extra cell adds one
                    // more, so a run of 7 adds 5.
                    if (mongo >= 5) {
                        penalty += mongo + 3 - 5;
                    }
                    //slide
                    preValue = cur;
                    mongo = 1;
                }
            }
            // The run still open at the end of a line is scored here, since no color change closed
            // it.
            if (mongo >= 5) {
                penalty += mongo + 3 - 5;
            }
        }
        return penalty;
    }

}
