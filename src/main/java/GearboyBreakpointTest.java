/*
 * Decides whether a read or write at an address hits a memory breakpoint in two ways, checks that
 * they agree, then times them. Each breakpoint is an int[] row of [addr, endAddr, range flag,
 * active, read, write]. checkMemoryBreakpointDefective scans every row on each call, while
 * checkMemoryBreakpointFixed probes hash sets filled by buildIndex and then scans only the range
 * rows. The sets are a snapshot, so they must be rebuilt whenever the rows change.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * CWE-407: checkMemoryBreakpoint as an O(B) linear scan versus an indexed lookup.
 */
public class GearboyBreakpointTest {

    /**
     * Returns on the first hit, so a miss costs a pass over every row, and any nonzero flag counts
     * as set. For example, a read of 0xFE50 passes the eight single rows, none of which is equal,
     * and then matches the last row because 0xFE00 <= 0xFE50 <= 0xFEFF.
     */
    static boolean checkMemoryBreakpointDefective(List<int[]> breakpoints, int address, boolean isRead) {
        for (int[] bp : breakpoints) {
            if (bp[3] == 0) continue; // inactive
            if (isRead && bp[4] == 0) continue;   // read not tracked
            if (!isRead && bp[5] == 0) continue;  // write not tracked
            if (bp[2] == 0) { // single address
                if (address == bp[0]) return true;
            } else {
                if (address >= bp[0] && address <= bp[1]) return true;
            }
        }
        return false;
    }

    // Fixed: hash set for single-address breakpoints
    static boolean checkMemoryBreakpointFixed(
            Set<Integer> readSingle, Set<Integer> writeSingle,
            List<int[]> ranges,
            int address, boolean isRead) {
        // Fast single-address lookup
        if (isRead && readSingle.contains(address)) return true;
        // Only the set for this access type is probed, so a write to the read-only address 0x0100
        // falls through to the range rows and returns false, as main asserts.
        if (!isRead && writeSingle.contains(address)) return true;
        // Range check: small list, typically 0–1 entries
        for (int[] bp : ranges) {
            if (bp[3] == 0) continue;
            if (isRead && bp[4] == 0) continue;
            if (!isRead && bp[5] == 0) continue;
            if (address >= bp[0] && address <= bp[1]) return true;
        }
        return false;
    }

    static void buildIndex(List<int[]> breakpoints,
            Set<Integer> readSingle, Set<Integer> writeSingle) {
        readSingle.clear();
        writeSingle.clear();
        for (int[] bp : breakpoints) {
            // Only active single-address rows go into the sets. Range rows are left to the
            // separate list, and a later change to bp[3] has no effect on the lookup until this
            // runs again.
            if (bp[3] == 0 || bp[2] != 0) continue;
            if (bp[4] != 0) readSingle.add(bp[0]);
            if (bp[5] != 0) writeSingle.add(bp[0]);
        }
    }

    /**
     * Untimed warmup runs let the JIT compile fn first. The return value is the mean nanoseconds
     * per run, truncated by long division, where one run is a whole pass over the access array.
     */
    static long bench(String name, Runnable fn, int warmup, int reps) {
        for (int i = 0; i < warmup; i++) fn.run();
        long t0 = System.nanoTime();
        for (int i = 0; i < reps; i++) fn.run();
        long elapsed = System.nanoTime() - t0;
        System.out.printf("  %-14s %,d ns total / %d reps = %,d ns/op%n",
            name + ":", elapsed, reps, elapsed / reps);
        return elapsed / reps;
    }

    public static void main(String[] args) {
        // Correctness
        System.out.println("=== Correctness ===");
        List<int[]> bps = new ArrayList<>();
        // Single-address breakpoints: [addr, endAddr, range, active, read, write]
        for (int addr : new int[]{0x0100, 0x0200, 0xFF80, 0xC000, 0x8000, 0x4000, 0x2000, 0x0150}) {
            bps.add(new int[]{addr, 0, 0, 1, 1, 0}); // active, read
        }
        // Range breakpoint: 0xFE00–0xFEFF
        bps.add(new int[]{0xFE00, 0xFEFF, 1, 1, 1, 0});

        Set<Integer> readSet = new HashSet<>();
        Set<Integer> writeSet = new HashSet<>();
        buildIndex(bps, readSet, writeSet);
        List<int[]> rangeList = new ArrayList<>();
        for (int[] bp : bps) if (bp[2] != 0) rangeList.add(bp);

        assert checkMemoryBreakpointDefective(bps, 0x0100, true) : "defect miss at 0x0100";
        assert checkMemoryBreakpointFixed(readSet, writeSet, rangeList, 0x0100, true) : "fixed miss at 0x0100";
        assert checkMemoryBreakpointDefective(bps, 0xFE50, true) : "defect miss in range";
        assert checkMemoryBreakpointFixed(readSet, writeSet, rangeList, 0xFE50, true) : "fixed miss in range";
        assert !checkMemoryBreakpointDefective(bps, 0x1234, true) : "defect false positive at 0x1234";
        assert !checkMemoryBreakpointFixed(readSet, writeSet, rangeList, 0x1234, true) : "fixed false positive at 0x1234";
        // Write on read-only breakpoint (write not tracked at 0x0100)
        assert !checkMemoryBreakpointDefective(bps, 0x0100, false) : "defect wrong access type";
        assert !checkMemoryBreakpointFixed(readSet, writeSet, rangeList, 0x0100, false) : "fixed wrong access type";
        System.out.println("  All correctness checks: PASS");

        // Benchmark
        final int B = 64, MEM_ACCESS = 4000, REPS = 500;
        List<int[]> bigBps = new ArrayList<>();
        for (int i = 0; i < B; i++) {
            // Rows sit at multiples of 1024 up to 63*1024 = 64512, so the mask changes nothing,
            // and each row tracks both reads and writes.
            bigBps.add(new int[]{(0x0000 + i * 1024) & 0xFFFF, 0, 0, 1, 1, 1});
        }
        Set<Integer> dRead = new HashSet<>();
        Set<Integer> dWrite = new HashSet<>();
        buildIndex(bigBps, dRead, dWrite);
        List<int[]> dRanges = new ArrayList<>();

        int[] accesses = new int[MEM_ACCESS];
        Random rng = new Random(42);
        for (int i = 0; i < MEM_ACCESS; i++) {
            // Setting the low bit makes every address odd, while every benchmark breakpoint is
            // even, so all lookups miss and the linear scan visits all 64 rows each time.
            accesses[i] = rng.nextInt(0x10000) | 0x0001;
        }

        System.out.printf("%n=== Benchmark B=%d breakpoints, %d accesses/rep, %d reps ===%n",
            B, MEM_ACCESS, REPS);
        long tDefect = bench("defective", () -> {
            for (int addr : accesses) checkMemoryBreakpointDefective(bigBps, addr, true);
        }, 10, REPS);
        long tFixed = bench("fixed", () -> {
            for (int addr : accesses) checkMemoryBreakpointFixed(dRead, dWrite, dRanges, addr, true);
        }, 10, REPS);
        double speedup = (double) tDefect / tFixed;
        System.out.printf("  Speedup: %.1fx%n", speedup);
        assert speedup >= 2.0 : "Expected >=2x speedup at B=" + B + ", got " + speedup;
        System.out.println("Benchmark: PASS");
        System.out.println("\nAll tests PASSED");
    }
}
