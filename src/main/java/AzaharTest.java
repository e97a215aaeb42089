/*
 * Counts how many current title IDs also appear in a previous title list, once with List.contains
 * per title and once after copying the previous list into a HashSet. main first checks both counts
 * on a small fixed case. It then times both on larger lists that share no values and asserts the
 * set version is at least twice as fast.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tests for azahar-0001: counting titles present in a previous title list.
 *
 * Defective  : O(C×T) linear scan.
 * Fixed      : O(C+T) hash-set lookup.
 * Expected   : >= 2x speedup.
 *
 * Both return the same number of matches.
 */
public class AzaharTest {

    static int commitTitlesDefective(List<Long> currentTitles,
                                     List<Long> prevTitles) {
        int matches = 0;
        for (Long t : currentTitles) {
            // List.contains compares with equals against each element until it finds a match, so a
            // miss scans the whole previous list.
            if (prevTitles.contains(t)) matches++;
        }
        return matches;
    }

    static int commitTitlesFixed(List<Long> currentTitles,
                                  List<Long> prevTitles) {
        // Duplicates in prevTitles collapse here, but matches still counts each element of
        // currentTitles, so both methods agree even with repeats.
        Set<Long> prevSet = new HashSet<>(prevTitles);
        int matches = 0;
        for (Long t : currentTitles) {
            if (prevSet.contains(t)) matches++;
        }
        return matches;
    }

    static long bench(String name, Runnable fn, int warmup, int iters) {
        for (int i = 0; i < warmup; i++) fn.run();
        long t0 = System.nanoTime();
        for (int i = 0; i < iters; i++) fn.run();
        long elapsed = System.nanoTime() - t0;
        // This is integer division, so the per-op time truncates; a perOp of 0 for the fixed run
        // would make the later speedup Infinity.
        long perOp = elapsed / iters;
        System.out.printf("  %-12s %,d ns total / %d reps = %,d ns/op%n",
            name + ":", elapsed, iters, perOp);
        return perOp;
    }

    public static void main(String[] args) {
        // Correctness test: small sets
        List<Long> current = new ArrayList<>();
        List<Long> prev = new ArrayList<>();
        for (long i = 0; i < 10; i++) {
            current.add(i);
            prev.add(i);
        }
        // IDs 10 to 14 exist only in current, so 10 of the 15 titles match.
        for (long i = 10; i < 15; i++) {
            current.add(i);
        }

        int cDef = commitTitlesDefective(current, prev);
        int cFix = commitTitlesFixed(current, prev);
        assert cDef == 10 : "defective count mismatch: " + cDef;
        assert cFix == 10 : "fixed count mismatch: " + cFix;
        assert cDef == cFix : "defective != fixed: " + cDef + " vs " + cFix;
        System.out.println("Correctness: PASS (both return " + cDef + ")");

        // Benchmark at C=2000, T=2000
        int CURRENT_SIZE = 2000;
        int PREV_SIZE = 2000;
        List<Long> bCurrent = new ArrayList<>(CURRENT_SIZE);
        List<Long> bPrev = new ArrayList<>(PREV_SIZE);
        // Multiples of 3 never equal values one above a multiple of 3, so every lookup misses. The
        // defective method therefore scans all 2000 entries for each title, about 4,000,000
        // comparisons per call.
        for (int i = 0; i < CURRENT_SIZE; i++) bCurrent.add((long)(i * 3));
        for (int i = 0; i < PREV_SIZE; i++) bPrev.add((long)(i * 3 + 1));

        System.out.printf("%nBenchmark C=%d, T=%d:%n", CURRENT_SIZE, PREV_SIZE);
        long defNs = bench("defective",
            () -> commitTitlesDefective(bCurrent, bPrev), 5, 100);
        long fixNs = bench("fixed",
            () -> commitTitlesFixed(bCurrent, bPrev), 5, 100);

        double speedup = (double) defNs / fixNs;
        System.out.printf("  Speedup: %.1fx%n", speedup);
        assert speedup >= 2.0 :
            "Expected >=2x speedup, got " + speedup;
        System.out.println("Benchmark: PASS");
    }
}
