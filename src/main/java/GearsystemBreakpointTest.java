/*
 * Decides whether an access of a given address type hits a breakpoint in two ways that must agree,
 * then times them. Rows are int[] of [addr, endAddr, isRange, active, read, write, type].
 * checkBpDefective scans every row on each call, while checkBpFixed probes a per-type read or
 * write set built by buildIndex and then scans only the range rows. main derives the index and the
 * range list from the same rows, asserts that both lookups answer alike, and benchmarks them over
 * one shared address array.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * CWE-407: breakpoint check as an O(B) linear scan versus an indexed lookup per address type.
 */
public class GearsystemBreakpointTest {

    /**
     * Type codes stored in bp[6]. A row matches only a lookup with an equal code, so the same
     * address under two types never collides.
     */
    static final int TYPE_ROMRAM = 0;
    static final int TYPE_VRAM   = 1;
    static final int TYPE_CRAM   = 2;

    // Defective: linear scan
    static boolean checkBpDefective(
            List<int[]> bpList, int addrType, int addr, boolean isRead) {
        for (int[] bp : bpList) {
            if (bp[3] == 0) continue; // inactive
            // A row of another type is skipped even when its address matches. For example, a CRAM
            // read of 0x0100 ignores the ROMRAM row at 0x0100.
            if (bp[6] != addrType) continue; // address type mismatch
            if (isRead && bp[4] == 0) continue;
            if (!isRead && bp[5] == 0) continue;
            if (bp[2] == 0) { // not a range
                if (addr == bp[0]) return true; // single-address breakpoint
            } else {
                if (addr >= bp[0] && addr <= bp[1]) return true;
            }
        }
        return false;
    }

    // Fixed: hash set per address type (read/write separately) + small range list
    static boolean checkBpFixed(
            Map<Integer, Set<Integer>> readSingle,
            Map<Integer, Set<Integer>> writeSingle,
            List<int[]> rangeList,
            int addrType, int addr, boolean isRead) {
        // Fast single-address lookup
        if (isRead) {
            Set<Integer> s = readSingle.get(addrType);
            // A type with no indexed row of this access kind has no map entry, so get returns
            // null. For example, no read set exists for CRAM, whose only row is write-only.
            if (s != null && s.contains(addr)) return true;
        } else {
            Set<Integer> s = writeSingle.get(addrType);
            if (s != null && s.contains(addr)) return true;
        }
        // Range check: small list (typically 0–2 entries)
        for (int[] bp : rangeList) {
            if (bp[3] == 0) continue;
            if (bp[6] != addrType) continue;
            if (isRead && bp[4] == 0) continue;
            if (!isRead && bp[5] == 0) continue;
            if (addr >= bp[0] && addr <= bp[1]) return true;
        }
        return false;
    }

    static void buildIndex(List<int[]> bpList,
            Map<Integer, Set<Integer>> readSingle,
            Map<Integer, Set<Integer>> writeSingle) {
        readSingle.clear(); writeSingle.clear();
        for (int[] bp : bpList) {
            if (bp[3] == 0 || bp[2] != 0) continue;
            int type = bp[6];
            // computeIfAbsent creates a type's set on its first qualifying row, so a type with
            // none stays absent from the map, which is why checkBpFixed tests for null.
            if (bp[4] != 0) readSingle.computeIfAbsent(type, k -> new HashSet<>()).add(bp[0]);
            if (bp[5] != 0) writeSingle.computeIfAbsent(type, k -> new HashSet<>()).add(bp[0]);
        }
    }

    /**
     * Untimed warmup runs precede the timed loop, and the return value is the mean nanoseconds per
     * run, truncated to a long.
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
        System.out.println("=== Correctness ===");
        // Breakpoints: [addr, endAddr, isRange, active, read, write, type]
        List<int[]> bps = new ArrayList<>();
        for (int a : new int[]{0x0100, 0x0200, 0xC000, 0x8000, 0x4000})
            bps.add(new int[]{a, 0, 0, 1, 1, 1, TYPE_ROMRAM});
        for (int a : new int[]{0x0000, 0x1000, 0x1800})
            bps.add(new int[]{a, 0, 0, 1, 1, 0, TYPE_VRAM});
        bps.add(new int[]{0x0010, 0, 0, 1, 0, 1, TYPE_CRAM}); // write-only
        bps.add(new int[]{0xD000, 0xDFFF, 1, 1, 1, 1, TYPE_ROMRAM}); // range

        Map<Integer, Set<Integer>> dRead = new HashMap<>(), dWrite = new HashMap<>();
        buildIndex(bps, dRead, dWrite);
        List<int[]> dRanges = new ArrayList<>();
        // Only the 0xD000–0xDFFF ROMRAM row is a range, so it becomes the list's single entry.
        for (int[] bp : bps) if (bp[2] != 0) dRanges.add(bp);

        assert checkBpDefective(bps, TYPE_ROMRAM, 0x0100, true);
        assert checkBpFixed(dRead, dWrite, dRanges, TYPE_ROMRAM, 0x0100, true);
        assert checkBpDefective(bps, TYPE_VRAM, 0x1000, true);
        assert checkBpFixed(dRead, dWrite, dRanges, TYPE_VRAM, 0x1000, true);
        assert checkBpDefective(bps, TYPE_CRAM, 0x0010, false);
        assert checkBpFixed(dRead, dWrite, dRanges, TYPE_CRAM, 0x0010, false);
        assert checkBpDefective(bps, TYPE_ROMRAM, 0xD500, true);
        assert checkBpFixed(dRead, dWrite, dRanges, TYPE_ROMRAM, 0xD500, true);
        assert !checkBpDefective(bps, TYPE_ROMRAM, 0x1234, true);
        assert !checkBpFixed(dRead, dWrite, dRanges, TYPE_ROMRAM, 0x1234, true);
        // Misses because CRAM has no read set and the only range row is ROMRAM. The next pair
        // misses because the VRAM rows track reads only.
        assert !checkBpDefective(bps, TYPE_CRAM, 0x0100, true);
        assert !checkBpFixed(dRead, dWrite, dRanges, TYPE_CRAM, 0x0100, true);
        assert !checkBpDefective(bps, TYPE_VRAM, 0x1000, false);
        assert !checkBpFixed(dRead, dWrite, dRanges, TYPE_VRAM, 0x1000, false);
        System.out.println("  All correctness checks: PASS");

        // Benchmark
        final int B = 64, MEM_ACCESS = 5000, REPS = 500;
        List<int[]> bigBps = new ArrayList<>();
        for (int i = 0; i < B/2; i++)
            bigBps.add(new int[]{(0x0000 + i*512) & 0xFFFF, 0, 0, 1, 1, 1, TYPE_ROMRAM});
        for (int i = 0; i < B/4; i++)
            bigBps.add(new int[]{(0x0000 + i*256), 0, 0, 1, 1, 0, TYPE_VRAM});
        for (int i = 0; i < B/4; i++)
            bigBps.add(new int[]{(0x0000 + i*4), 0, 0, 1, 0, 1, TYPE_CRAM});
        Map<Integer, Set<Integer>> dReadIdx = new HashMap<>(), dWriteIdx = new HashMap<>();
        buildIndex(bigBps, dReadIdx, dWriteIdx);
        List<int[]> dRangeList = new ArrayList<>();
        // No range entries in benchmark

        Random rng = new Random(42);
        int[] accesses = new int[MEM_ACCESS];
        // Odd addresses never equal any of the even benchmark breakpoints, so every lookup misses.
        // The scan checks all 64 rows, of which 32 pass the type test, while the indexed path does
        // one probe of the 32-entry ROMRAM read set and an empty range loop.
        for (int i = 0; i < MEM_ACCESS; i++) accesses[i] = rng.nextInt(0x10000) | 0x0001;

        System.out.printf("%n=== Benchmark B=%d breakpoints, %d accesses/rep, %d reps ===%n",
            B, MEM_ACCESS, REPS);
        long tDefect = bench("defective", () -> {
            for (int addr : accesses) checkBpDefective(bigBps, TYPE_ROMRAM, addr, true);
        }, 10, REPS);
        long tFixed = bench("fixed", () -> {
            for (int addr : accesses) checkBpFixed(dReadIdx, dWriteIdx, dRangeList, TYPE_ROMRAM, addr, true);
        }, 10, REPS);
        double speedup = (double) tDefect / tFixed;
        System.out.printf("  Speedup: %.1fx%n", speedup);
        assert speedup >= 2.0 : "Expected >=2x speedup at B=" + B + ", got " + speedup;
        System.out.println("Benchmark: PASS");
        System.out.println("\nAll tests PASSED");
    }
}
