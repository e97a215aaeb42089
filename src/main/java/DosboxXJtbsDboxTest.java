/*
 * Times two ways of testing whether each cell of a text grid is among the selected positions,
 * where the selection is every even column of every row: a scan of a list of {row, col} arrays and
 * a HashSet of packed int keys. main first checks on a 10x5 grid that both counts agree. It then
 * builds 80x25 versions, warms up for three rounds and times 200 full-grid sweeps of each. With
 * -ea it asserts that the list path is more than three times slower.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Benchmark for DBCS text-selection position lookups:
 * linear scan of a pair list versus hash set lookup.
 */
public class DosboxXJtbsDboxTest {

    /**
     * Holds rows * ceil(cols/2) pairs; for 80x25 that is 25 * 40 = 1000 entries, so a miss scans
     * all 1000.
     */
    static List<long[]> buildVectorList(int cols, int rows) {
        // vector<pair<long,long>> jtbs: selected positions, even columns only
        List<long[]> jtbs = new ArrayList<>();
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col += 2)
                jtbs.add(new long[]{row, col});
        return jtbs;
    }

    // defective: linear scan for each position check
    static boolean vectorContains(List<long[]> jtbs, int row, int col) {
        // Stored coordinates are long, so the int row and col are widened for each comparison.
        for (long[] p : jtbs)
            if (p[0] == row && p[1] == col) return true;
        return false;
    }

    /**
     * Checks every cell in the inclusive rectangle r0..r1 by c0..c1; an 80x25 sweep makes 2000
     * lookups, where each odd column misses after scanning all 1000 entries, and yields 1000 hits.
     */
    static int countHitsVector(List<long[]> jtbs, int r0, int r1, int c0, int c1) {
        int hits = 0;
        for (int r = r0; r <= r1; r++)
            for (int c = c0; c <= c1; c++)
                if (vectorContains(jtbs, r, c)) hits++;
        return hits;
    }

    /**
     * Packs row into the high 16 bits and col into the low 16, so row 3, col 4 gives 0x00030004;
     * values up to 65535 give distinct keys, while larger ones wrap and can collide.
     */
    static int encodePos(int row, int col) {
        return ((row & 0xFFFF) << 16) | (col & 0xFFFF);
    }

    static Set<Integer> buildHashSet(int cols, int rows) {
        Set<Integer> s = new HashSet<>();
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col += 2)
                s.add(encodePos(row, col));
        return s;
    }

    // fixed: hash lookup
    static int countHitsHashSet(Set<Integer> jtbs, int r0, int r1, int c0, int c1) {
        int hits = 0;
        for (int r = r0; r <= r1; r++)
            for (int c = c0; c <= c1; c++)
                if (jtbs.contains(encodePos(r, c))) hits++;
        return hits;
    }

    public static void main(String[] args) {
        // Correctness: small grid
        int cols = 10, rows = 5;
        List<long[]> vecJtbs = buildVectorList(cols, rows);
        Set<Integer> setJtbs = buildHashSet(cols, rows);
        // The 10x5 grid has 5 rows of 5 even columns, so both sweeps should return 25.
        int hits1 = countHitsVector(vecJtbs, 0, rows - 1, 0, cols - 1);
        int hits2 = countHitsHashSet(setJtbs, 0, rows - 1, 0, cols - 1);
        assert hits1 == hits2 : "Correctness failed: vec=" + hits1 + " set=" + hits2;
        System.out.println("Correctness OK: " + hits1 + " hits in " + cols + "x" + rows + " grid");

        // Performance: 80-col mode (cols=80, rows=25)
        int C = 80, R = 25;
        List<long[]> bigVec = buildVectorList(C, R);
        Set<Integer> bigSet = buildHashSet(C, R);

        // Warmup
        for (int i = 0; i < 3; i++) {
            countHitsVector(bigVec, 0, R - 1, 0, C - 1);
            countHitsHashSet(bigSet, 0, R - 1, 0, C - 1);
        }

        int reps = 200;
        long t0 = System.nanoTime();
        int r1 = 0;
        // Each sweep returns 1000, so r1 ends as 200 * 1000 = 200,000, which r2 must equal.
        for (int i = 0; i < reps; i++) r1 += countHitsVector(bigVec, 0, R - 1, 0, C - 1);
        long vecNs = System.nanoTime() - t0;

        t0 = System.nanoTime();
        int r2 = 0;
        for (int i = 0; i < reps; i++) r2 += countHitsHashSet(bigSet, 0, R - 1, 0, C - 1);
        long setNs = System.nanoTime() - t0;

        assert r1 == r2 : "Result mismatch";
        double speedup = (double) vecNs / setNs;
        System.out.printf("80x25 DBCS text selection (%d reps):%n", reps);
        System.out.printf("  vector<pair> linear scan: %,d ns%n", vecNs);
        System.out.printf("  unordered_set O(1) lookup: %,d ns%n", setNs);
        System.out.printf("  speedup: %.1fx%n", speedup);
        assert speedup > 3.0 : "Expected >3x speedup, got " + speedup;
        System.out.println("PASS");
    }
}
