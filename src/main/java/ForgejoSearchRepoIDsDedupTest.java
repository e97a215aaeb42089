/*
 * Measures two ways of reducing an array of ids to its distinct values: an ArrayList searched with
 * contains, and a list guarded by a HashSet that keeps first occurrences in order. For each size
 * main builds seeded random ids, warms up, times repeated calls of both and prints the times and
 * their ratio. With -ea it asserts that both yield the same distinct values and, from N=200 up,
 * that the list version is over 1.5 times slower.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * forgejo-0001: Results.RepoIDs() dedup benchmark, linear contains scan versus set-based dedup.
 */
public class ForgejoSearchRepoIDsDedupTest {

    // Defective: linear scan for dedup; the list starts with placeholder zeros
    static List<Long> repoIDsDefective(long[] ids) {
        // The list starts with ids.length zero entries, so every contains call scans them, and the
        // returned list holds those zeros followed by the distinct ids.
        List<Long> repoIDs = new ArrayList<>(Collections.nCopies(ids.length, 0L));
        for (long id : ids) {
            if (!repoIDs.contains(id)) repoIDs.add(id);
        }
        return repoIDs;
    }

    // Fixed: set-based dedup
    static List<Long> repoIDsFixed(long[] ids) {
        Set<Long> set = new HashSet<>(ids.length);
        List<Long> repoIDs = new ArrayList<>(ids.length);
        for (long id : ids) {
            if (set.add(id)) repoIDs.add(id);
        }
        return repoIDs;
    }

    public static void main(String[] args) {
        int[] sizes = {100, 500, 1000, 5000};
        System.out.println("forgejo-0001: Results.RepoIDs() slices.Contains dedup");
        System.out.println("N\tDefect(ms)\tFixed(ms)\tRatio");

        for (int n : sizes) {
            // Build test data with many duplicates
            long[] ids = new long[n];
            // Reseeding with 42 for each size makes the data repeatable; values fall in 1..n/2, so
            // zero never occurs as an id.
            Random rng = new Random(42);
            for (int i = 0; i < n; i++) {
                ids[i] = rng.nextInt(n / 2) + 1; // at most n/2 distinct values
            }

            // Warmup
            for (int w = 0; w < 3; w++) { repoIDsDefective(ids); repoIDsFixed(ids); }

            // Timing
            int reps = Math.max(1, 200000 / n);
            // reps is 200000/n, at least 1: 2000 repetitions at N=100 and 40 at N=5000.
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) repoIDsDefective(ids);
            long defNs = System.nanoTime() - t0;

            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) repoIDsFixed(ids);
            long fixNs = System.nanoTime() - t0;

            double defMs = defNs / 1e6, fixMs = fixNs / 1e6;
            double ratio = defMs / fixMs;
            System.out.printf("%d\t%.1f\t\t%.1f\t\t%.1fx%n", n, defMs, fixMs, ratio);

            // Verify correctness
            List<Long> rDef = repoIDsDefective(ids);
            List<Long> rFix = repoIDsFixed(ids);
            // Since every generated id is at least 1, dropping zeros leaves only real ids, and
            // comparing as sets ignores order.
            rDef.removeIf(v -> v == 0L); // remove placeholder zeros
            Set<Long> sDef = new HashSet<>(rDef);
            Set<Long> sFix = new HashSet<>(rFix);
            assert sDef.equals(sFix) : "Results differ at N=" + n;

            // Sizes below 200, here only N=100, are exempt from the speedup check.
            assert ratio > 1.5 || n < 200 : "Expected speedup at N=" + n + " but got ratio=" + ratio;
        }
        System.out.println("ALL PASS");
    }
}
