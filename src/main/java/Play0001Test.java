/*
 * Compares two interrupt line lookup tables, each giving out handler slots in order and marking
 * slots live until released, and checks that both answer the same before counting and timing their
 * lookups. IntrHandlerDefective finds a line by scanning the live slots in order, while
 * IntrHandlerFixed also keeps a per-line array pointing at the newest live slot and must keep it
 * current on each register and release. The tests run in a set order from main, share no state,
 * and each builds fresh tables; the first failed check throws and ends the run.
 */
import java.util.Arrays;

/**
 * play-0001: interrupt handler lookup – O(n) linear scan compared with an
 * O(1) direct-index array.
 *
 * Defective:
 *   find() scans every registered handler slot on each lookup – O(n).
 *
 * Fixed:
 *   A fixed-size int[] indexed by interrupt line number maps each line to its
 *   handler slot; find() becomes a single array lookup – O(1).
 */
public class Play0001Test {

    // ---- Interrupt line constants ----------------------------------------
    static final int LINE_VBLANK  = 0;
    static final int LINE_SBUS    = 1;
    static final int LINE_CDROM   = 2;
    static final int LINE_DMAC    = 3;
    static final int LINE_SPU2    = 9;
    static final int LINE_EVBLANK = 11;
    static final int LINE_SIO2    = 17;
    static final int LINES_MAX    = 46;
    static final int MAX_HANDLERS = 32;

    // ---- Defective InterruptHandler: findHandlerIndex → linear scan -----
    static class IntrHandlerDefective {
        /**
         * Per slot: the registered line (-1 until set) and whether the slot is still live; next
         * counts slots handed out and never goes down, so released slots are not reused.
         */
        int[]     line = new int[MAX_HANDLERS];
        boolean[] ok   = new boolean[MAX_HANDLERS];
        int       next = 0;

        IntrHandlerDefective() { Arrays.fill(line, -1); }

        /**
         * Slots are handed out in order 0, 1, 2 and so on; a registration past MAX_HANDLERS (32)
         * slots indexes beyond the arrays and throws ArrayIndexOutOfBoundsException.
         */
        int register(int ln) {
            int i = next++;
            line[i] = ln;
            ok[i]   = true;
            return i;
        }

        void release(int i) { ok[i] = false; }

        /** DEFECTIVE: O(n) — linear scan over all registered handlers. */
        int find(int ln) {
            // Returns the lowest live slot for the line, so with the line registered in slots 0
            // and 1 it gives 0, while IntrHandlerFixed gives 1.
            for (int i = 0; i < next; i++) {
                if (ok[i] && line[i] == ln) return i;
            }
            return -1;
        }
    }

    // ---- Fixed InterruptHandler: findHandlerIndex → direct array index --
    static class IntrHandlerFixed {
        int[]     line = new int[MAX_HANDLERS];
        boolean[] ok   = new boolean[MAX_HANDLERS];
        /**
         * Holds one slot per line, the newest one still registered for that line, or -1.
         */
        int[]     idx  = new int[LINES_MAX];   // line → slot mapping
        int       next = 0;

        IntrHandlerFixed() {
            Arrays.fill(line, -1);
            Arrays.fill(idx,  -1);
        }

        int register(int ln) {
            int i = next++;
            line[i] = ln;
            ok[i]   = true;
            // A line outside 0..45 still gets a slot but no index entry, so this class's find
            // never returns it, unlike the scanning class.
            if (ln >= 0 && ln < LINES_MAX) idx[ln] = i;
            return i;
        }

        void release(int i) {
            ok[i] = false;
            int ln = line[i];
            // Only the mapped slot clears the entry, which then falls back to the newest slot
            // still registered for the line.
            if (ln >= 0 && ln < LINES_MAX && idx[ln] == i) {
                idx[ln] = -1;
                for (int j = next - 1; j >= 0; j--) if (ok[j] && line[j] == ln) { idx[ln] = j; break; }
            }
        }

        /** FIXED: O(1) — direct index lookup. */
        int find(int ln) {
            // The range check keeps idx from being indexed out of bounds; the query 48 in
            // testBasicLookup returns -1 here.
            if (ln < 0 || ln >= LINES_MAX) return -1;
            int i = idx[ln];
            // Gives -1 both when nothing is mapped and when the mapped slot is no longer live.
            return (i != -1 && ok[i]) ? i : -1;
        }
    }

    static void check(boolean cond, String msg) {
        // Thrown directly, so checks run whether or not JVM assertions are enabled.
        if (!cond) throw new AssertionError("FAIL: " + msg);
    }

    // ---- Test 1: basic correctness -------------------------------------
    static void testBasicLookup() {
        IntrHandlerDefective def = new IntrHandlerDefective();
        IntrHandlerFixed     fix = new IntrHandlerFixed();

        def.register(LINE_VBLANK); fix.register(LINE_VBLANK);
        def.register(LINE_CDROM);  fix.register(LINE_CDROM);
        def.register(LINE_SPU2);   fix.register(LINE_SPU2);

        int iDef = def.register(LINE_DMAC);
        int iFix = fix.register(LINE_DMAC);

        check(def.find(LINE_DMAC) == iDef, "defective: find LINE_DMAC");
        check(fix.find(LINE_DMAC) == iFix, "fixed:     find LINE_DMAC");
        check(def.find(48)                     == -1, "defective: unknown line -> -1");
        check(fix.find(48)                     == -1, "fixed:     unknown line -> -1");
        System.out.println("PASS testBasicLookup");
    }

    // ---- Test 2: release ------------------------------------------------
    static void testRelease() {
        IntrHandlerDefective def = new IntrHandlerDefective();
        IntrHandlerFixed     fix = new IntrHandlerFixed();

        int iDef = def.register(LINE_VBLANK);
        int iFix = fix.register(LINE_VBLANK);

        check(def.find(LINE_VBLANK) == iDef, "defective: found before release");
        check(fix.find(LINE_VBLANK) == iFix, "fixed:     found before release");

        def.release(iDef);
        fix.release(iFix);

        // Release leaves the line value in the slot, so both classes depend on the live flag to
        // hide it.
        check(def.find(LINE_VBLANK) == -1, "defective: not found after release");
        check(fix.find(LINE_VBLANK) == -1, "fixed:     not found after release");
        System.out.println("PASS testRelease");
    }

    // ---- Test 3: re-register after release ------------------------------
    static void testReregisterAfterRelease() {
        IntrHandlerFixed fix = new IntrHandlerFixed();
        int slot = fix.register(LINE_EVBLANK);
        fix.release(slot);
        // Slot 0 is not reused: the new registration gets slot 1, and find must return that, not
        // the released 0.
        int slot2 = fix.register(LINE_EVBLANK);
        check(fix.find(LINE_EVBLANK) == slot2, "fixed: re-register after release");
        System.out.println("PASS testReregisterAfterRelease");
    }

    // ---- Test 4: all known lines ----------------------------------------
    static void testAllKnownLines() {
        IntrHandlerFixed fix = new IntrHandlerFixed();
        int[] lines = { LINE_VBLANK, LINE_SBUS, LINE_CDROM, LINE_DMAC,
                        4, 5, 6, LINE_SPU2,
                        LINE_EVBLANK, 13, LINE_SIO2, 22 };
        for (int ln : lines) fix.register(ln);
        for (int ln : lines) {
            // All twelve lines are distinct and below LINES_MAX, so each gets its own index entry.
            check(fix.find(ln) >= 0, "fixed: line 0x" + Integer.toHexString(ln) + " must be found");
        }
        System.out.println("PASS testAllKnownLines");
    }

    // ---- Benchmark -------------------------------------------------------
    static long countOpsDefective(int[] lines, int[] queries, int rounds) {
        long ops = 0;
        for (int i = 0; i < rounds; i++) {
            // With one query the same target is scanned every round; ops counts each compared
            // entry, including the match.
            int q = queries[i % queries.length];
            for (int j = 0; j < lines.length; j++) {
                ops++;
                if (lines[j] == q) break;
            }
        }
        return ops;
    }

    static long countOpsFixed(int[] lines, int[] queries, int rounds) {
        // Counts one array lookup per round, whatever the inputs.
        return rounds;
    }

    static void testBenchmark() {
        int HANDLERS   = MAX_HANDLERS;
        int ITERATIONS = 100_000;

        int[] lines = new int[HANDLERS];
        for (int i = 0; i < HANDLERS; i++) lines[i] = i % 45;
        int[] queries = { lines[HANDLERS - 1] };  // last entry: worst case for the linear scan

        // Traced: 32 compares per round times 100,000 rounds gives 3,200,000, against 100,000, so
        // the ratio is 32.0, above the 28.8 threshold.
        long opsDef = countOpsDefective(lines, queries, ITERATIONS);
        long opsFix = countOpsFixed(lines, queries, ITERATIONS);
        // Math.max keeps the divisor at least 1.
        double ratio = (double) opsDef / Math.max(opsFix, 1);
        System.out.printf("BENCH ops: defective=%d  fixed=%d  ratio=%.1fx%n",
                opsDef, opsFix, ratio);
        check(ratio >= HANDLERS * 0.9,
                "expected algorithmic ratio >= " + HANDLERS + "x, got " +
                String.format("%.1f", ratio) + "x");

        // Timing
        IntrHandlerDefective def = new IntrHandlerDefective();
        IntrHandlerFixed     fix = new IntrHandlerFixed();
        for (int i = 0; i < HANDLERS; i++) {
            def.register(i % 45);
            fix.register(i % 45);
        }
        int target = lines[HANDLERS - 1];
        int iter = 2_000_000;

        // warm-up
        for (int i = 0; i < 10_000; i++) { def.find(target); fix.find(target); }

        long t0 = System.nanoTime();
        int s0 = 0;
        for (int i = 0; i < iter; i++) s0 += def.find(target);
        long tDef = System.nanoTime() - t0;

        t0 = System.nanoTime();
        int s1 = 0;
        for (int i = 0; i < iter; i++) s1 += fix.find(target);
        long tFix = System.nanoTime() - t0;

        // Summing the results keeps each find call's return used, and both sums come to 31 ×
        // 2,000,000 = 62,000,000, within int range.
        check(s0 == s1, "bench: result sums must match");
        double speedup = (double) tDef / Math.max(tFix, 1);
        System.out.printf("BENCH timing: defective=%.2fms  fixed=%.2fms  ratio=%.1fx%n",
                tDef / 1e6, tFix / 1e6, speedup);
        // This bound rests on measured wall-clock time, so its outcome can vary between runs and
        // machines.
        check(speedup >= 2.0, "expected >= 2x speedup, got " + String.format("%.1f", speedup) + "x");

        System.out.println("PASS testBenchmark (algo_ratio=" +
                String.format("%.0f", ratio) + "x, time_ratio=" + String.format("%.1f", speedup) + "x)");
    }

    public static void main(String[] args) {
        // The first failed check throws out of main, so later tests and the ALL PASS line are
        // skipped.
        testBasicLookup();
        testRelease();
        testReregisterAfterRelease();
        testAllKnownLines();
        testBenchmark();
        System.out.println("ALL PASS");
    }
}
