import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Test harness for langchain-0001.
 *
 * Deduplicating doc IDs with a "not in list" check costs O(k^2) for k sub-docs,
 * because each membership test is a linear scan over the growing list.
 * Tracking seen IDs in a set makes the dedup O(k).
 */
public class LangChainMultiVectorDedupTest {

    // -------------------------------------------------------------------------
    // Vulnerable implementation (O(k^2))
    // -------------------------------------------------------------------------

    static List<String> dedupList(List<String> docIds) {
        // This keeps the first occurrence of each id in input order. The contains cost grows with
        // the number of distinct ids seen so far.
        List<String> ids = new ArrayList<>();
        for (String id : docIds) {
            if (!ids.contains(id)) {   // O(k) scan each time -> O(k^2) total
                ids.add(id);
            }
        }
        return ids;
    }

    // -------------------------------------------------------------------------
    // Fixed implementation (O(k))
    // -------------------------------------------------------------------------

    static List<String> dedupSet(List<String> docIds) {
        // add returns false for a repeat, so membership test and insertion are one call. ids keeps
        // first-seen order either way.
        Set<String> seenIds = new LinkedHashSet<>();
        List<String> ids = new ArrayList<>();
        for (String id : docIds) {
            if (seenIds.add(id)) {     // O(1) membership + insertion
                ids.add(id);
            }
        }
        return ids;
    }

    // -------------------------------------------------------------------------
    // Work counters for complexity comparison
    // -------------------------------------------------------------------------

    static long countListOps(List<String> docIds) {
        List<String> ids = new ArrayList<>();
        long ops = 0;
        for (String id : docIds) {
            // The full current size is charged for each id, even when contains would stop early on
            // a hit. For k distinct ids the total is k(k−1)/2, e.g. 4,950 at k = 100.
            ops += ids.size();         // linear scan cost simulates not-in-list
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ops;
    }

    static long countSetOps(List<String> docIds) {
        Set<String> seen = new HashSet<>();
        long ops = 0;
        for (String id : docIds) {
            // Every id costs exactly 1, repeat or not, so the total always equals docIds.size().
            ops += 1;                  // O(1) membership test
            seen.add(id);
        }
        return ops;
    }

    // -------------------------------------------------------------------------
    // Generate realistic sub-doc ID list (with duplicates)
    // -------------------------------------------------------------------------

    static List<String> makeSubDocIds(int numSubDocs, int numParents) {
        // Each parent document is split into multiple chunks; their metadata
        // id_key points back to the same parent doc id.  Duplicates are common.
        Random rng = new Random(42L);
        // The fixed seed 42 yields the same list on every run, so the realistic ratio is
        // reproducible. numParents must be positive, or nextInt throws IllegalArgumentException.
        List<String> ids = new ArrayList<>(numSubDocs);
        for (int i = 0; i < numSubDocs; i++) {
            ids.add("parent-" + rng.nextInt(numParents));
        }
        return ids;
    }

    static void append(List<String> list, String item) { list.add(item); }

    // -------------------------------------------------------------------------
    // List-based dedup used for the correctness check
    // -------------------------------------------------------------------------

    static List<String> dedupListFixed(List<String> docIds) {
        List<String> ids = new ArrayList<>();
        for (String id : docIds) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    // -------------------------------------------------------------------------
    // Main
    // -------------------------------------------------------------------------

    public static void main(String[] args) {
        System.out.println("langchain-0001: MultiVectorRetriever ID dedup O(k^2) -> O(k)");
        System.out.println("=".repeat(60));

        // Correctness
        List<String> input = Arrays.asList("p1", "p2", "p1", "p3", "p2", "p4", "p1");
        // These are the first occurrences of p1..p4 in input order, so both versions must preserve
        // order, not just the set of ids.
        List<String> expected = Arrays.asList("p1", "p2", "p3", "p4");
        List<String> r1 = dedupListFixed(input);
        List<String> r2 = dedupSet(input);
        if (!r1.equals(expected)) throw new AssertionError("List dedup wrong: " + r1);
        if (!r2.equals(expected)) throw new AssertionError("Set dedup wrong: " + r2);
        System.out.println("PASS: both produce correct ordered dedup");

        // Scaling
        System.out.printf("%n%-8s %12s %12s %10s%n", "k", "list_ops", "set_ops", "ratio");
        System.out.println("-".repeat(44));
        int[] sizes = {10, 50, 100, 500, 1000};
        for (int k : sizes) {
            List<String> subDocIds = new ArrayList<>(k);
            // All ids are distinct, so the ratio is (k−1)/2: 4.5, 24.5, 49.5, 249.5 and 499.5.
            for (int j = 0; j < k; j++) subDocIds.add("p" + j);
            long listOps = countListOps(subDocIds);
            long setOps = countSetOps(subDocIds);
            double ratio = (double) listOps / setOps;
            System.out.printf("%-8d %12d %12d %9.1fx%n", k, listOps, setOps, ratio);
            // The threshold applies only from k = 100, where the ratio 49.5 first exceeds 40.
            // Smaller sizes fall below it.
            if (k >= 100 && ratio < 40)
                throw new AssertionError("Expected >40x ratio at k=" + k + ", got " + ratio);
        }

        // Realistic case: many chunks, few parents
        int k = 100;
        int parents = 20;   // 5 chunks per parent on average
        // ids never grows beyond 20 distinct entries, so each list charge is at most 20 and the
        // ratio stays below 20.
        List<String> realistic = makeSubDocIds(k, parents);
        long rListOps = countListOps(realistic);
        long rSetOps = countSetOps(realistic);
        double rRatio = (double) rListOps / rSetOps;
        System.out.printf("%nRealistic k=%d, %d parents: list=%d set=%d ratio=%.1fx%n",
            k, parents, rListOps, rSetOps, rRatio);
        if (rRatio < 5)
            throw new AssertionError("Expected >5x ratio in realistic case, got " + rRatio);

        System.out.println("\nAll assertions PASS");
        System.out.println("Fix: replace 'ids = []; id not in ids' with set-assisted dedup");
        System.out.println("  seen_ids = set()");
        System.out.println("  if id not in seen_ids: seen_ids.add(id); ids.append(id)");
    }
}
