import java.util.Arrays;

/**
 * Test harness for a breakpoint lookup performance case.
 *
 * Bug: linear O(N) scan over the breakpoint table on every lookup.
 * Fix: binary search over a sorted table, reducing per-lookup overhead to O(log N).
 *
 * We measure comparison counts as the proxy for interpreter overhead.
 */
public class KronosBreakpointLookupTest {

    /**
     * This is the table capacity, and add drops any address beyond this many without error.
     */
    static final int MAX_BREAKPOINTS = 10;

    // ------------------------------------------------------------------ //
    // Model of the breakpoint store
    // ------------------------------------------------------------------ //

    static class BreakpointTable {
        final long[] addrs = new long[MAX_BREAKPOINTS];
        /**
         * Only addrs[0..count) hold entries, and the unused tail stays zero.
         */
        int count = 0;

        void add(long addr) {
            // Duplicate addresses are accepted, and each one takes a slot.
            if (count < MAX_BREAKPOINTS) {
                addrs[count++] = addr;
            }
        }

        /**
         * Linear scan — models the vulnerable per-instruction lookup.
         * Returns {hit, comparisons} packed as int[2].
         */
        int[] linearLookup(long pc) {
            // On a hit comps equals the 1-based index of the first match, and on a miss it equals
            // count.
            int comps = 0;
            for (int i = 0; i < count; i++) {
                comps++;
                if (addrs[i] == pc) return new int[]{1, comps};
            }
            return new int[]{0, comps};
        }

        /**
         * Binary search — models the FIXED lookup.
         * Returns {hit, comparisons} packed as int[2].
         */
        int[] binaryLookup(long pc) {
            // Copying only count entries keeps the zero-filled unused slots out of the search. The
            // copy and sort run on every call, and their cost is not counted in comps.
            long[] sorted = Arrays.copyOf(addrs, count);
            Arrays.sort(sorted);
            int comps = 0;
            // On an empty table hi is -1, so the loop never runs and the result is {0, 0}.
            int lo = 0, hi = count - 1;
            while (lo <= hi) {
                // Each probe counts as one comparison even though it may test both equality and
                // order. At N = 10 no lookup needs more than 4 probes.
                comps++;
                // The unsigned shift keeps the midpoint non-negative even if lo + hi overflows
                // int.
                int mid = (lo + hi) >>> 1;
                if      (sorted[mid] == pc) return new int[]{1, comps};
                else if (pc < sorted[mid])  hi = mid - 1;
                else                        lo = mid + 1;
            }
            return new int[]{0, comps};
        }
    }

    // ------------------------------------------------------------------ //
    // Helpers
    // ------------------------------------------------------------------ //

    static void check(boolean cond, String msg) {
        if (!cond) throw new AssertionError("FAIL: " + msg);
    }

    // ------------------------------------------------------------------ //
    // Tests
    // ------------------------------------------------------------------ //

    /** Empty table: both strategies return miss with 0 comparisons. */
    static void testMissEmptyTable() {
        BreakpointTable t = new BreakpointTable();
        int[] lin = t.linearLookup(0x06000000L);
        int[] bin = t.binaryLookup(0x06000000L);
        check(lin[0] == 0, "linear: empty table = miss");
        check(bin[0] == 0, "binary: empty table = miss");
        check(lin[1] == 0, "linear: zero comparisons on empty table");
        check(bin[1] == 0, "binary: zero comparisons on empty table");
        System.out.println("PASS testMissEmptyTable");
    }

    /** Single breakpoint that fires. */
    static void testHitSingleBreakpoint() {
        BreakpointTable t = new BreakpointTable();
        t.add(0x06001234L);
        int[] lin = t.linearLookup(0x06001234L);
        int[] bin = t.binaryLookup(0x06001234L);
        check(lin[0] == 1, "linear: single BP hit");
        check(bin[0] == 1, "binary: single BP hit");
        System.out.println("PASS testHitSingleBreakpoint");
    }

    /** Single breakpoint that does NOT fire. */
    static void testMissSingleBreakpoint() {
        BreakpointTable t = new BreakpointTable();
        t.add(0x06001234L);
        int[] lin = t.linearLookup(0x06009999L);
        int[] bin = t.binaryLookup(0x06009999L);
        check(lin[0] == 0, "linear: single BP miss");
        check(bin[0] == 0, "binary: single BP miss");
        System.out.println("PASS testMissSingleBreakpoint");
    }

    /** Full table, hit on last entry — worst case for linear scan. */
    static void testHitLastElementFullTable() {
        BreakpointTable t = new BreakpointTable();
        // Fill with 10 distinct addresses
        long[] addrs = new long[MAX_BREAKPOINTS];
        for (int i = 0; i < MAX_BREAKPOINTS; i++) {
            // This makes ten distinct ascending addresses, 0x06000100 through 0x06000A00.
            addrs[i] = 0x06000100L + i * 0x100L;
            t.add(addrs[i]);
        }
        // Target the last element (linear scans all 10)
        long target = addrs[MAX_BREAKPOINTS - 1];
        int[] lin = t.linearLookup(target);
        int[] bin = t.binaryLookup(target);
        check(lin[0] == 1, "linear: last element hit");
        check(bin[0] == 1, "binary: last element hit");
        check(lin[1] == MAX_BREAKPOINTS, "linear: scans all 10 on last element (was " + lin[1] + ")");
        // The last element is probed at sorted indices 4, 7, 8, 9, so it takes 4 comparisons.
        check(bin[1] <= 4,
              "binary: at most 4 comparisons at N=10 (was " + bin[1] + ")");
        System.out.println("PASS testHitLastElementFullTable: linear=" + lin[1] + " binary=" + bin[1]);
    }

    /** Full table, miss — worst case for linear scan. */
    static void testMissFullTable() {
        BreakpointTable t = new BreakpointTable();
        for (int i = 0; i < MAX_BREAKPOINTS; i++) {
            t.add(0x06000100L + i * 0x100L);
        }
        // This address is above every entry, so the search probes 4, 7, 8, 9 and then lo = 10 ends
        // the loop after 4 comparisons.
        long missing = 0x07000000L; // not in table
        int[] lin = t.linearLookup(missing);
        int[] bin = t.binaryLookup(missing);
        check(lin[0] == 0, "linear: full table miss");
        check(bin[0] == 0, "binary: full table miss");
        check(lin[1] == MAX_BREAKPOINTS, "linear: exhausts all slots on miss");
        check(bin[1] <= 4,
              "binary: at most ceil(log2(11))=4 comparisons at N=10 (was " + bin[1] + ")");
        System.out.println("PASS testMissFullTable: linear=" + lin[1] + " binary=" + bin[1]);
    }

    /** All 10 addresses are present; both strategies must find all. */
    static void testAllAddressesHit() {
        BreakpointTable t = new BreakpointTable();
        long[] addrs = new long[MAX_BREAKPOINTS];
        for (int i = 0; i < MAX_BREAKPOINTS; i++) {
            addrs[i] = 0x06000100L + i * 0x100L;
            t.add(addrs[i]);
        }
        for (long a : addrs) {
            check(t.linearLookup(a)[0] == 1, "linear hit: 0x" + Long.toHexString(a));
            check(t.binaryLookup(a)[0] == 1, "binary hit: 0x" + Long.toHexString(a));
        }
        System.out.println("PASS testAllAddressesHit: all 10 breakpoints hit by both strategies");
    }

    /**
     * Benchmark: comparison ratio over many instructions.
     * Models the per-instruction table scan cost.
     * Asserts linear/binary >= 2x on full table (measured as op counts).
     */
    static void testOpCountRatioOverManyInstructions() {
        BreakpointTable t = new BreakpointTable();
        // Fill 10 breakpoints in an address range resembling a loop
        for (int i = 0; i < MAX_BREAKPOINTS; i++) {
            // Breakpoints sit at 0x06000000, 0x06001000, …, 0x06009000.
            t.add(0x06000000L + i * 0x1000L); // spread across 0x06000000–0x06009000
        }

        // Simulate 1M instruction dispatches
        long linearTotal = 0, binaryTotal = 0;
        int N = 1_000_000;
        for (int i = 0; i < N; i++) {
            // pc steps by 2 through 0x20000 values (0x06000000 to 0x0603FFFE), repeating about 7.6
            // times. Only the 10 breakpoint addresses hit, so linear pays 10 on nearly every
            // lookup while binary pays at most 4.
            long pc = 0x06000000L + (i % 0x20000) * 2L; // cycle through range
            // Only element 1, the comparison count, is summed, and hits are not checked here.
            linearTotal += t.linearLookup(pc)[1];
            binaryTotal += t.binaryLookup(pc)[1];
        }
        double ratio = (double) linearTotal / binaryTotal;
        System.out.printf("BENCH kronos-0001: linear=%d  binary=%d  ratio=%.2fx%n",
                linearTotal, binaryTotal, ratio);
        check(ratio >= 2.0, "expected op-count ratio >= 2x, got " + String.format("%.2f", ratio) + "x");
        System.out.println("PASS testOpCountRatioOverManyInstructions: " +
                String.format("%.2f", ratio) + "x fewer comparisons");
    }

    // ------------------------------------------------------------------ //
    // main
    // ------------------------------------------------------------------ //

    public static void main(String[] args) {
        testMissEmptyTable();
        testHitSingleBreakpoint();
        testMissSingleBreakpoint();
        testHitLastElementFullTable();
        testMissFullTable();
        testAllAddressesHit();
        testOpCountRatioOverManyInstructions();
        System.out.println("ALL TESTS PASSED");
    }
}
