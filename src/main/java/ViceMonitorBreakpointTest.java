import java.util.ArrayList;
import java.util.List;

// vice-0001: breakpoint lookup over a list sorted by start_addr. The defective search
// scans every checkpoint on a miss; the fixed search stops at the first checkpoint
// whose start_addr lies above the probed address.
public class ViceMonitorBreakpointTest {

    /**
     * Covers start_addr through end_addr, both inclusive; an entry whose start_addr is above its
     * end_addr matches no address.
     */
    static class Checkpoint {
        int start_addr;
        int end_addr;
        Checkpoint(int s, int e) { start_addr = s; end_addr = e; }
    }

    // Defective: plain linear scan; returns {found, comparisons}.
    // A miss always walks the whole list, even though it is sorted.
    static int[] defective_search(List<Checkpoint> list, int addr) {
        // Every entry examined is counted, including the one that matches, so a hit on the first
        // entry reports 1.
        int cmps = 0;
        for (Checkpoint cp : list) {
            cmps++;
            if (addr >= cp.start_addr && addr <= cp.end_addr) {
                return new int[]{1, cmps};
            }
        }
        return new int[]{0, cmps};
    }

    // Fixed: once start_addr > addr is seen, no later checkpoint in the sorted
    // list can match, so the scan stops there. Returns {found, comparisons}.
    static int[] fixed_search(List<Checkpoint> list, int addr) {
        int cmps = 0;
        // The list must be sorted ascending by start_addr. On unsorted input the early break can
        // skip a later entry that would match.
        for (Checkpoint cp : list) {
            cmps++;
            // This test runs before the range test, so the entry that stops the scan is still
            // counted. A miss below 0x0100 reports 1. A miss above every start_addr, such as
            // 0x8000, never reaches this break and still examines all entries.
            if (cp.start_addr > addr) break;        // sorted: no match possible from here
            if (addr >= cp.start_addr && addr <= cp.end_addr) {
                return new int[]{1, cmps};          // match found
            }
        }
        return new int[]{0, cmps};
    }

    // Builds count single-address breakpoints at 0x0100, 0x0102, ... in ascending order.
    static List<Checkpoint> buildSortedBreakpoints(int count) {
        List<Checkpoint> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The spacing of 2 leaves the odd addresses between breakpoints uncovered. A count of
            // 10 gives 0x0100 through 0x0112.
            int addr = 0x0100 + i * 2;
            list.add(new Checkpoint(addr, addr));
        }
        return list;
    }

    static int passed = 0, failed = 0;

    static void check(String name, boolean cond) {
        if (cond) {
            System.out.println("PASS " + name);
            passed++;
        } else {
            System.out.println("FAIL " + name);
            failed++;
        }
    }

    public static void main(String[] args) {
        // --- Correctness ---
        List<Checkpoint> bps = buildSortedBreakpoints(10);

        // Exact hit at start of list
        int[] r1 = defective_search(bps, 0x0100);
        int[] r2 = fixed_search(bps, 0x0100);
        check("vice-0001 correctness: found first breakpoint (defective)", r1[0] == 1);
        check("vice-0001 correctness: found first breakpoint (fixed)",     r2[0] == 1);

        // Exact hit at end of list
        int[] r3 = defective_search(bps, 0x0100 + 9 * 2);
        // 0x0100 + 9*2 = 0x0112, the start of the tenth and last entry.
        int[] r4 = fixed_search(bps, 0x0100 + 9 * 2);
        check("vice-0001 correctness: found last breakpoint (defective)", r3[0] == 1);
        check("vice-0001 correctness: found last breakpoint (fixed)",     r4[0] == 1);

        // Miss below the range (addr < first start_addr)
        int[] r5 = defective_search(bps, 0x0050);
        int[] r6 = fixed_search(bps, 0x0050);
        check("vice-0001 correctness: miss below range (defective)", r5[0] == 0);
        check("vice-0001 correctness: miss below range (fixed)",     r6[0] == 0);
        // Fixed stops at the first element
        check("vice-0001 correctness: fixed exits after 1 comparison on miss below range", r6[1] == 1);
        // Defective scans every entry before reporting the miss
        check("vice-0001 correctness: defective scans all N on miss below range", r5[1] == bps.size());

        // Miss above the range (addr > last end_addr)
        int[] r7 = defective_search(bps, 0x8000);
        int[] r8 = fixed_search(bps, 0x8000);
        check("vice-0001 correctness: miss above range (defective)", r7[0] == 0);
        check("vice-0001 correctness: miss above range (fixed)",     r8[0] == 0);

        // --- Performance ---
        int N = 200, M = 10000;
        List<Checkpoint> bigBps = buildSortedBreakpoints(N);
        // Probe addresses lie below the first checkpoint: the defective search scans
        // all N entries per probe, the fixed search stops after the first one.
        long defectOps = 0, fixedOps = 0;
        for (int i = 0; i < M; i++) {
            // Probes cycle through 0x0050..0x005F, all below the first start_addr 0x0100, so every
            // probe misses. Each costs 200 comparisons in defective_search and 1 in fixed_search.
            int addr = 0x0050 + (i % 16);
            int[] res = defective_search(bigBps, addr);
            defectOps += res[1];
        }

        for (int i = 0; i < M; i++) {
            int addr = 0x0050 + (i % 16);
            int[] res = fixed_search(bigBps, addr);
            fixedOps += res[1];
        }

        // Avoids division by zero. fixedOps is 0 only when no probe runs or the list is empty.
        double ratio = (fixedOps == 0) ? Double.MAX_VALUE : (double) defectOps / fixedOps;
        // With N=200 and M=10000, defect_cmps = 2,000,000 and fixed_cmps = 10,000, a ratio of
        // 200.0x. The check then requires 10,000 * 200 <= 2,000,000 * 2.
        System.out.printf("vice-0001 performance: N=%d M=%d defect_cmps=%d fixed_cmps=%d ratio=%.1fx%n",
            N, M, defectOps, fixedOps, ratio);

        // The fixed comparison count must be at most 2/N of the defective count.
        check("vice-0001 performance: fixed comparison count <= defective/N", fixedOps * N <= defectOps * 2L);

        System.out.printf("%n%d/%d tests passed%n", passed, passed + failed);
        // A nonzero exit status reports any failed check.
        if (failed > 0) System.exit(1);
    }
}
