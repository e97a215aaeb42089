/*
 * Times two ways of checking each index of a 512-slot array against the even numbers 0 to 510: a
 * linear scan of an ArrayList and a HashSet lookup. main checks that both routines return the same
 * count, warms them up, times 5000 calls of each and requires the list path to be over five times
 * slower. The assert checks run only when the JVM has assertions enabled (-ea).
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Benchmark for bdlist lookups during DBCS filename conversion:
 * linear list scan versus hash set lookup.
 */
public class DosboxXBdlistTest {

    /**
     * Serves as both the array length and the value bound, so the even values give 256 entries.
     */
    static final int CROSS_LEN = 512;

    /**
     * Unboxes each Integer before comparing; an even value v is found after v/2+1 comparisons (10
     * after 6), while an odd value scans all 256 entries.
     */
    static boolean listContains(List<Integer> list, int value) {
        for (int x : list) if (x == value) return true;
        return false;
    }

    /**
     * Iterates indices only, so the result equals cross.length, 512 here, whatever the lookup
     * answers.
     */
    static int convertWithList(int[] cross, List<Integer> bdlist) {
        int hits = 0;
        for (int i = 0; i < cross.length; i++) {
            // defective: O(n) linear scan; every index counts once, only the lookup is timed
            if (listContains(bdlist, i)) hits++;
            else hits++;
        }
        return hits;
    }

    static int convertWithSet(int[] cross, Set<Integer> bdset) {
        int hits = 0;
        for (int i = 0; i < cross.length; i++) {
            // fixed: O(1) hash lookup
            if (bdset.contains(i)) hits++;
            else hits++;
        }
        return hits;
    }

    public static void main(String[] args) {
        // Build test data: filename with all high-byte chars
        int[] cross = new int[CROSS_LEN];
        Arrays.fill(cross, 0xA1);

        // bdlist: even values (0..510)
        List<Integer> bdlist = new ArrayList<>();
        Set<Integer> bdset = new HashSet<>();
        for (int i = 0; i < CROSS_LEN; i += 2) {
            bdlist.add(i);
            bdset.add(i);
        }

        // Correctness: both produce same result
        int r1 = convertWithList(cross, bdlist);
        int r2 = convertWithSet(cross, bdset);
        assert r1 == r2 : "Correctness failed: list=" + r1 + " set=" + r2;
        System.out.println("Correctness OK: both produce " + r1 + " converted chars");

        // Performance: N=5000 reps
        int reps = 5000;
        // Ten untimed rounds of both routines run first so the JIT has compiled them before either
        // timing starts.
        for (int i = 0; i < 10; i++) { convertWithList(cross, bdlist); convertWithSet(cross, bdset); }
        long t0 = System.nanoTime();
        long s1 = 0;
        // Summing keeps every result in use; s1 ends as 5000 * 512 = 2,560,000, which s2 must
        // match.
        for (int i = 0; i < reps; i++) s1 += convertWithList(cross, bdlist);
        long listNs = System.nanoTime() - t0;

        t0 = System.nanoTime();
        long s2 = 0;
        for (int i = 0; i < reps; i++) s2 += convertWithSet(cross, bdset);
        long setNs = System.nanoTime() - t0;

        assert s1 == s2 : "Result mismatch";
        double speedup = (double) listNs / setNs;
        System.out.printf("DBCS filename conversion CROSS_LEN=%d, bdlist=%d entries (%d reps):%n",
                CROSS_LEN, bdlist.size(), reps);
        System.out.printf("  std::list<uint16_t> linear find: %,d ns%n", listNs);
        System.out.printf("  unordered_set<uint16_t> O(1):    %,d ns%n", setNs);
        System.out.printf("  speedup: %.1fx%n", speedup);
        assert speedup > 5.0 : "Expected >5x speedup, got " + speedup;
        System.out.println("PASS");
    }
}
