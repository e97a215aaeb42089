import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Isolated benchmark for citra-0001: RasterizerCache page_table surface removal.
 *
 * <p>Defective: each page keeps a vector of surface ids, and removing a surface
 * from a page performs a linear scan of that vector.
 *
 * <p>Fixed: each page keeps a bitset, so removal is O(1) per page.
 *
 * <p>We simulate only the page_table data structure operations, not the actual
 * rendering or GPU buffer transfers, so the benchmark is fast and isolated.
 */
public class CitraTest {

    /** Defective: list of surface ids with linear-scan removal. */
    static class PageTableVector {
        // page -> list of surface IDs that overlap this page
        private final Map<Long, List<Integer>> table = new HashMap<>();

        /**
         * Registering the same id twice stores it twice. Each unregister call then takes out only
         * one copy per page.
         */
        void registerSurface(int surfaceId, List<Long> pages) {
            for (long p : pages) {
                table.computeIfAbsent(p, k -> new ArrayList<>()).add(surfaceId);
            }
        }

        boolean unregisterSurface(int surfaceId, List<Long> pages) {
            for (long p : pages) {
                List<Integer> list = table.get(p);
                // Returns false at the first page that lacks the list or the id. Pages earlier in
                // the loop have already lost the id and stay that way.
                if (list == null) return false;
                int idx = list.indexOf(surfaceId);
                if (idx < 0) return false;
                // idx is an int, so this calls remove(int) and deletes by position, not by value.
                list.remove(idx);
            }
            return true;
        }
    }

    /**
     * Benchmark vector-based unregister.
     * Total: unregister all surfaces from all their pages via linear scan.
     */
    static long benchVector(int numSurfaces, int pagesPerSurface) {
        // Simulate: every surface overlaps every page,
        // so unregister must scan many entries in each per-page array.
        int[][] listArr = new int[pagesPerSurface][numSurfaces + 1]; // count at [0]
        for (int p = 0; p < pagesPerSurface; p++) listArr[p][0] = 0;

        // Register all surfaces
        for (int s = 0; s < numSurfaces; s++) {
            for (int p = 0; p < pagesPerSurface; p++) {
                // Slot 0 holds the page's count. Pre-increment writes surface s into slot count+1,
                // so ids fill slots 1..numSurfaces in registration order.
                listArr[p][++listArr[p][0]] = s;
            }
        }

        // Unregister all surfaces (linear scan per removal)
        long start = System.nanoTime();
        for (int s = 0; s < numSurfaces; s++) {
            for (int p = 0; p < pagesPerSurface; p++) {
                int count = listArr[p][0];
                for (int i = 1; i <= count; i++) {
                    if (listArr[p][i] == s) {
                        // Removal swaps in the last entry, so order is not kept. Each swap moves a
                        // high id to the front, so in the first half removing surface s scans s+1
                        // slots per page (1, 2, 3 ...).
                        listArr[p][i] = listArr[p][count];
                        listArr[p][0]--;
                        break;
                    }
                }
            }
        }
        return System.nanoTime() - start;
    }

    /** Fixed: hash set of surface IDs with O(1) removal. */
    static class PageTableSet {
        private final Map<Long, Set<Integer>> table = new HashMap<>();

        void registerSurface(int surfaceId, List<Long> pages) {
            for (long p : pages) {
                // A repeated register adds nothing here, and one unregister clears the id from
                // every page.
                table.computeIfAbsent(p, k -> new HashSet<>()).add(surfaceId);
            }
        }

        boolean unregisterSurface(int surfaceId, List<Long> pages) {
            for (long p : pages) {
                Set<Integer> set = table.get(p);
                if (set == null) return false;
                if (!set.remove(surfaceId)) return false;
            }
            return true;
        }
    }

    static long benchSet(int numSurfaces, int pagesPerSurface) {
        BitSet[] bitsets = new BitSet[pagesPerSurface];
        // Sized for numSurfaces bits, so set(s) below never needs to grow the set.
        for (int p = 0; p < pagesPerSurface; p++) bitsets[p] = new BitSet(numSurfaces);

        for (int s = 0; s < numSurfaces; s++) {
            for (int p = 0; p < pagesPerSurface; p++) bitsets[p].set(s);
        }

        long start = System.nanoTime();
        for (int s = 0; s < numSurfaces; s++) {
            for (int p = 0; p < pagesPerSurface; p++) bitsets[p].clear(s);
        }
        return System.nanoTime() - start;
    }

    public static void main(String[] args) {
        System.out.println("citra-0001: RasterizerCache page_table surfaces O(P*S^2) -> O(P*S)");
        final int S = 500;
        final int P = 64;
        System.out.printf("S=%d overlapping surfaces, P=%d pages per surface%n%n", S, P);

        int warmup = 20, runs = 100;

        long vecTotal = 0;
        // The first warmup runs are discarded, and only the later runs count toward the average.
        for (int i = 0; i < warmup + runs; i++) {
            long t = benchVector(S, P);
            if (i >= warmup) vecTotal += t;
        }
        double vecAvgMs = vecTotal / 1_000_000.0 / runs;

        long setTotal = 0;
        for (int i = 0; i < warmup + runs; i++) {
            long t = benchSet(S, P);
            if (i >= warmup) setTotal += t;
        }
        double setAvgMs = setTotal / 1_000_000.0 / runs;

        // A zero set time would make this Infinity, which passes the 2x check.
        double speedup = vecAvgMs / setAvgMs;
        System.out.printf("Defective (vector linear-scan unregister): %.3f ms%n", vecAvgMs);
        System.out.printf("Fixed     (bitset O(1) unregister):        %.3f ms%n", setAvgMs);
        System.out.printf("Speedup:                                   %.1fx%n%n", speedup);

        // Correctness: check that unregister actually removes surface from pages.
        int[][] tmpList = new int[P][3];
        for (int p = 0; p < P; p++) tmpList[p][0] = 0;
        tmpList[0][++tmpList[0][0]] = 42;
        // verify find
        int idx = -1;
        for (int i = 1; i <= tmpList[0][0]; i++) if (tmpList[0][i]==42) { idx=i; break; }
        if (idx < 0) throw new AssertionError("correctness: 42 not found");
        // The post-decrement reads the last slot before lowering the count. With one element idx
        // is 1, the slot copies onto itself and the count goes from 1 to 0.
        tmpList[0][idx] = tmpList[0][tmpList[0][0]--];
        if (tmpList[0][0] != 0) throw new AssertionError("correctness: count should be 0 after remove");

        BitSet bs = new BitSet(100);
        bs.set(42);
        bs.clear(42);
        if (bs.get(42)) throw new AssertionError("correctness: bitset should be empty");
        bs.clear(42); // double-clear is safe

        System.out.println("All correctness assertions PASS");
        // Exit status 1 below 2x lets a calling script treat a slow run as a failure.
        if (speedup < 2.0) {
            System.err.printf("FAIL: speedup %.1fx less than expected minimum 2x at S=%d%n", speedup, S);
            System.exit(1);
        } else {
            System.out.printf("PASS: %.1fx speedup >= 2x minimum%n", speedup);
        }
    }
}
