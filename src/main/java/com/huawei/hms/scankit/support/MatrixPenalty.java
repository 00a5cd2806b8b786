package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

final class MatrixPenalty {

    /**
     * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color
     * and give penalty to them. Example: 00000 or 11111.
     * 连续相同颜色的个数代表的分数
     */
    static int totalRunPenalty(ByteCellMatrix matrix) {
        // 大于等于5 +3 并扣除 在加上前面的分值。
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    private static int runPenalty(ByteCellMatrix matrix, boolean isRow) {
        int scorePerLine = isRow ? matrix.getHeight() : matrix.getWidth();//根据是横向或纵向矩阵，得出对应矩阵的长或高值
        int numPerLine = isRow ? matrix.getWidth() : matrix.getHeight();//反向矩阵的宽或长
        byte[][] matrixBits = matrix.getBits();

        int score = 0;
        int next;

        //每一行或每一列的分值计算统计出来
        for (int positionX = 0; positionX < scorePerLine; ++positionX) {
            next = -1;
            int continueCount = 0;
            for (int positionY = 0; positionY < numPerLine; ++positionY) {
                int cell;
                if (isRow) {
                    cell = matrixBits[positionX][positionY];
                } else {
                    cell = matrixBits[positionY][positionX];
                }
                if (cell == next) {
                    continueCount++;
                } else {
                    if (continueCount >= 5) {
                        score += (continueCount - 5) + 3;
                    }
                    continueCount = 1;
                    next = cell;
                }
            }
            if (continueCount >= 5) {
                score += (continueCount - 5) + 3;
            }
        }
        return score;
    }

    /**
     * Returns true if the cell at (x, y) is flipped by the given mask pattern.
     */
    static boolean getDataMaskBit(int maskPattern, int x, int y) {
        int intermediate;
        int temp;
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 1;
                break;
            case 5:
                temp = y * x;
                intermediate = (temp & 1) + (temp % 3);
                break;
            case 6:
                temp = y * x;
                intermediate = ((temp & 1) + (temp % 3)) & 1;
                break;
            case 7:
                intermediate = ((y * x % 3) + ((y + x) & 1)) & 1;
                break;
            default:
                throw new IllegalArgumentException(XorStringDecoder.decode("").intern() + maskPattern);
        }
        return intermediate == 0;
    }

    /**
     * Returns true if no cell of the row in [from, to) is dark. The range is clipped to the row.
     */
    private static boolean isWhiteHorizontal(byte[] rowArray, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, rowArray.length);
        for (; start < end; start++) {
            if (rowArray[start] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if no cell of the column in rows [from, to) is dark. The range is clipped to the matrix.
     */
    private static boolean isWhiteVertical(byte[][] array, int col, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, array.length);
        for (; start < end; start++) {
            if (start < array.length && col < array[0].length && array[start][col] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mask penalty rule 2: every 2x2 block of the same color scores 3.
     */
    static int blockPenalty(ByteCellMatrix matrix) {
        byte[][] matrixBits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int blocks = 0;
        for (int y = 0; y < height - 1; y++) {
            byte[] row = matrixBits[y];
            for (int x = 0; x < width - 1; x++) {
                byte value = row[x];
                if (value == row[x + 1] && value == matrixBits[y + 1][x] && value == matrixBits[y + 1][x + 1]) {
                    blocks++;
                }
            }
        }
        return blocks * 3;
    }

    /**
     * Mask penalty rule 3: every 1:1:3:1:1 run with white cells on its left or right,
     * horizontally or vertically, scores 40.
     */
    static int finderPatternPenalty(ByteCellMatrix matrix) {
        byte[][] matrixBits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int patterns = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] row = matrixBits[y];
                if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1
                        && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1
                        && (isWhiteHorizontal(row, x - 4, x) || isWhiteHorizontal(row, x + 7, x + 11))) {
                    patterns++;
                }
                if (y + 6 < height && matrixBits[y][x] == 1 && matrixBits[y + 1][x] == 0
                        && matrixBits[y + 2][x] == 1 && matrixBits[y + 3][x] == 1
                        && matrixBits[y + 4][x] == 1 && matrixBits[y + 5][x] == 0 && matrixBits[y + 6][x] == 1
                        && (isWhiteVertical(matrixBits, x, y - 4, y) || isWhiteVertical(matrixBits, x, y + 7, y + 11))) {
                    patterns++;
                }
            }
        }
        return patterns * 40;
    }

    /**
     * Checking the adequacy of the distribution of dark and light modules in
     * the symbol character area.
     */
    static int balancePenalty(ByteCellMatrix matrix) {
        byte[][] matrixBitsArray = matrix.getBits();

        int totalDark = 0;
        byte[] matrixBit;
        int maxSize = matrix.getWidth();
        int matrixBitsLength = matrix.getHeight();

        int score;
        for (score = 0; score < matrixBitsLength; ++score) {
            matrixBit = matrixBitsArray[score];

            for (int innerCount = 0; innerCount < maxSize; ++innerCount) {
                if (matrixBit[innerCount] == 1) {
                    ++totalDark;
                }
            }
        }

        score = matrix.getHeight() * matrix.getWidth();
        int percentage = Math.abs(totalDark * 2 - score) * 10 / score;
        return percentage * 10;
    }
}
