/*
 * Corrects the row slots of detected codewords across a grid of rows. rows holds size + 2 entries:
 * indices 0 and size + 1 are indicator rows and 1 to size are data rows, filled through setRow.
 * decode updates both indicator rows and then repeats adjustRowNumbers. Each pass drops codewords
 * that contradict agreeing indicators, pulls indicator slots down and up each column, and then
 * copies slots from matching neighbours.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ScanException;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Formatter;

final class ScanMatrix {
    /**
     * The adjust methods read rows 1 to size with no null check, so each data row must be set
     * before decode.
     */
    private final CellRow[] rows;
    private Strategy strategy;
    private final int size;
    private final MatrixConfig config;

    ScanMatrix(MatrixConfig config, Strategy strategy) {
        this.config = config;
        this.size = config.getSize();
        this.strategy = strategy;
        this.rows = new CellRow[this.size + 2];
    }

    // Takes the slot of the first matching codeword among the neighbours in this and the adjacent rows.
    private void resolveFromNeighbors(int rowIdx, int colIdx, CodewordPosition[] cells) {
        CodewordPosition cw = cells[colIdx];
        CodewordPosition[] above = this.rows[rowIdx - 1].getCells();
        CodewordPosition[] below;
        int nextIdx = rowIdx + 1;
        // Without a next row, below aliases above, so the lower neighbours repeat the upper ones;
        // for row 1, above is the top indicator row.
        if (this.rows[nextIdx] != null) {
            below = this.rows[nextIdx].getCells();
        } else {
            below = above;
        }

        // Order sets priority: 0 and 1 are same-row neighbours, 2 and 3 are straight above and
        // below, 4 to 7 are diagonals one column away, and 8 to 13 are cells two columns away.
        // Out-of-range slots stay null and are skipped; for colIdx 0, slots 0, 4, 5, 8, 10 and 11
        // stay empty.
        CodewordPosition[] neighbors = new CodewordPosition[14];
        neighbors[2] = above[colIdx];
        neighbors[3] = below[colIdx];

        int ni;
        int die;
        if (colIdx > 0) {
            die = colIdx - 1;
            neighbors[0] = cells[die];
            neighbors[4] = above[die];
            neighbors[5] = below[die];
        }

        if (colIdx > 1) {
            die = colIdx - 2;
            neighbors[8] = cells[die];
            neighbors[10] = above[die];
            neighbors[11] = below[die];
        }

        if (colIdx < cells.length - 1) {
            die = colIdx + 1;
            neighbors[1] = cells[die];
            neighbors[6] = above[die];
            neighbors[7] = below[die];
        }

        if (colIdx < cells.length - 2) {
            die = colIdx + 2;
            neighbors[9] = cells[die];
            neighbors[12] = above[die];
            neighbors[13] = below[die];
        }

        ni = 0;

        for(die = neighbors.length; ni < die; ++ni) {
            CodewordPosition adjacent = neighbors[ni];
            if (copyFromNeighbor(cw, adjacent)) {
                break;
            }
        }

    }

    /**
     * A null row is left alone, and a row that is not a RowUpdater becomes a ScanException.
     */
    private void adjustIndicatorRow(CellRow row) throws ScanException {
        if (row != null) {
            try {
                ((RowUpdater)row).update(this.config);
            } catch (ClassCastException e) {
                throw ScanException.create();
            }
        }

    }

    private static boolean copyFromNeighbor(CodewordPosition target, CodewordPosition neighbor) {
        if (neighbor == null) {
            return false;
        } else if (neighbor.matchesSlot() && neighbor.getColumn() == target.getColumn()) {
            target.setSlot(neighbor.getSlot());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The returned count is taken before the neighbour step, so that step's gains show up only in
     * the next pass; a zero count skips the step.
     */
    private int adjustRowNumbers() {
        int unadjusted = this.adjustByIndicators();
        if (unadjusted == 0) {
            return 0;
        } else {
            for(int rowIdx = 1; rowIdx < this.size + 1; ++rowIdx) {
                CodewordPosition[] row = this.rows[rowIdx].getCells();

                for(int colIdx = 0; colIdx < row.length; ++colIdx) {
                    if (row[colIdx] != null && !row[colIdx].matchesSlot()) {
                        this.resolveFromNeighbors(rowIdx, colIdx, row);
                    }
                }
            }

            return unadjusted;
        }
    }

    private int adjustByIndicators() {
        this.removeIncorrectCodewords();
        int fromTop = this.adjustFromTop();
        int fromBottom = this.adjustFromBottom();
        return fromBottom + fromTop;
    }

    /**
     * This runs only when both indicator rows exist. Where top and bottom agree on a column's
     * slot, each data codeword in that column takes that slot and is set to null if it then fails
     * matchesSlot.
     */
    private void removeIncorrectCodewords() {
        if (this.rows[0] != null && this.rows[this.size + 1] != null) {
            CodewordPosition[] top = this.rows[0].getCells();
            CodewordPosition[] bottom = this.rows[this.size + 1].getCells();

            for(int col = 0; col < top.length; ++col) {
                if (top[col] != null && bottom[col] != null && top[col].getSlot() == bottom[col].getSlot()) {
                    for(int k = 1; k <= this.size; ++k) {
                        CodewordPosition cw = this.rows[k].getCells()[col];
                        if (cw != null) {
                            cw.setSlot(top[col].getSlot());
                            if (!cw.matchesSlot()) {
                                this.rows[k].getCells()[col] = null;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Counts data codewords still unmatched after adjustMatchCount; a column's walk stops after
     * two misfits with no fit between them.
     */
    private int adjustFromTop() {
        int sum = 0;
        if (this.rows[0] == null) {
            return 0;
        } else {
            CodewordPosition[] topRow = this.rows[0].getCells();

            for(int col = 0; col < topRow.length; ++col) {
                CodewordPosition cw = topRow[col];
                if (cw != null) {
                    int slot = topRow[col].getSlot();
                    int matches = 0;

                    for(int row = 1; row < this.size + 1 && matches < 2; ++row) {
                        cw = this.rows[row].getCells()[col];
                        if (cw != null) {
                            matches = adjustMatchCount(slot, matches, cw);
                            if (!cw.matchesSlot()) {
                                ++sum;
                            }
                        }
                    }
                }
            }

            return sum;
        }
    }

    /**
     * The walk starts at size + 1, so the bottom indicator's own cell is the first one passed to
     * adjustMatchCount and can be counted.
     */
    private int adjustFromBottom() {
        int sum = 0;
        if (this.rows[this.size + 1] == null) {
            return 0;
        } else {
            CodewordPosition[] bottomRow = this.rows[this.size + 1].getCells();

            for(int col = 0; col < bottomRow.length; ++col) {
                CodewordPosition cw = bottomRow[col];
                if (cw != null) {
                    int slot = bottomRow[col].getSlot();
                    int matches = 0;

                    for(int row = this.size + 1; row > 0 && matches < 2; --row) {
                        CodewordPosition current = this.rows[row].getCells()[col];
                        if (current != null) {
                            matches = adjustMatchCount(slot, matches, current);
                            if (!current.matchesSlot()) {
                                ++sum;
                            }
                        }
                    }
                }
            }

            return sum;
        }
    }

    /**
     * A matching codeword leaves the counter unchanged. An unmatched one that passes matchesColumn
     * for targetSlot takes the slot and resets the counter, and any other adds one. Example:
     * misfit, fit, misfit, misfit gives 1, 0, 1, 2, which ends the caller's walk.
     */
    private static int adjustMatchCount(int targetSlot, int matches, CodewordPosition current) {
        if (current == null) {
            return matches;
        } else {
            if (!current.matchesSlot()) {
                if (current.matchesColumn(targetSlot)) {
                    current.setSlot(targetSlot);
                    matches = 0;
                } else {
                    ++matches;
                }
            }

            return matches;
        }
    }

    int getSize() {
        return this.size;
    }

    CellRow getRow(int index) {
        return this.rows[index];
    }

    void setRow(int index, CellRow row) {
        this.rows[index] = row;
    }

    void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    int getWidth() {
        return this.config.getWidth();
    }

    int getHeight() {
        return this.config.getHeight();
    }

    Strategy getStrategy() {
        return this.strategy;
    }

    CellRow[] decode() throws ScanException {
        CellRow firstRow = this.rows[0];
        this.adjustIndicatorRow(firstRow);
        CellRow lastRow = this.rows[this.size + 1];
        this.adjustIndicatorRow(lastRow);
        // 928 is only the first bound: passes repeat while each returns a positive count below the
        // previous one. Example: passes returning 5, 3, 3 stop after the third, since 3 is not
        // below 3, and a 0 stops the loop at once.
        int previousCount = 928;

        int adjusted;
        int limit;
        do {
            adjusted = this.adjustRowNumbers();
            limit = previousCount;
            previousCount = adjusted;
        } while(adjusted > 0 && adjusted < limit);

        return this.rows;
    }

    @Override
    public String toString() {
        // Uses the top indicator row for the line count, else the bottom one. Each line covers one
        // cell position, and each of the size + 2 rows adds a fixed pattern for a null row or
        // cell, or else the cell's slot and row.
        CellRow indicatorRow = this.rows[0];
        if (indicatorRow == null) {
            indicatorRow = this.rows[this.size + 1];
        }

        try (Formatter formatter = new Formatter()) {
            for(int rowIdx = 0; rowIdx < indicatorRow.getCells().length; ++rowIdx) {
                String pattern = XorStringDecoder.decode("").intern();
                formatter.format(pattern, rowIdx);

                for(int col = 0; col < this.size + 2; ++col) {
                    if (this.rows[col] == null) {
                        pattern = XorStringDecoder.decode("").intern();
                        formatter.format(pattern);
                    } else {
                        CodewordPosition cw = this.rows[col].getCells()[rowIdx];
                        if (cw == null) {
                            pattern = XorStringDecoder.decode("").intern();
                            formatter.format(pattern);
                        } else {
                            pattern = XorStringDecoder.decode("").intern();
                            formatter.format(pattern, cw.getSlot(), cw.getRow());
                        }
                    }
                }

                pattern = XorStringDecoder.decode("").intern();
                formatter.format(pattern);
            }

            return formatter.toString();
        }
    }
}
