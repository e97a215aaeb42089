/*
 * Counts simulated comparisons for finding directories that match no company key, once by scanning
 * a key list per directory and once by a single hash-set lookup per directory, and requires the
 * list scan to cost at least twice as much. main first checks orphan detection on a fixed 200-name
 * set, then runs four benchmark sizes; a failure in either check throws AssertionError.
 */
package unit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// invoiceninja-0001: S3Cleanup in_array O(D*C) -> isset O(D+C)
//
// Model: list-based membership check at each dir. Counter increments once per
// (dir, key) pair visited up to and including a match (or all C for no-match).
// Patched counts one HashSet lookup per dir.
public class InvoiceNinjaTest {

    /**
     * Each directory walks the key list until it finds an equal key, so an unmatched directory
     * costs companyCount comparisons and key k costs k+1. For D=C=1000, the 900 orphans cost
     * 900,000 and the 100 matches at k=0,10,...,990 cost 49,600, for 949,600 in total.
     */
    static long s3CleanupUnpatched(int dirCount, int companyCount) {
        List<String> companyKeys = new ArrayList<>(companyCount);
        for (int k = 0; k < companyCount; k++) {
            companyKeys.add("companykey" + k);
        }

        List<String> dirs = new ArrayList<>(dirCount);
        for (int k = 0; k < dirCount; k++) {
            // Every tenth index below companyCount reuses a real key, so some directories match
            // and all others are orphans; s3CleanupPatched builds the same list so both counts
            // cover identical input.
            if (k % 10 == 0 && k < companyCount) {
                dirs.add("companykey" + k);
            } else {
                dirs.add("orphan-dir-" + k);
            }
        }

        long comparisons = 0;
        for (String dir : dirs) {
            for (String key : companyKeys) {
                comparisons++;
                if (dir.equals(key)) break;
            }
        }
        return comparisons;
    }

    static long s3CleanupPatched(int dirCount, int companyCount) {
        List<String> companyKeys = new ArrayList<>(companyCount);
        for (int k = 0; k < companyCount; k++) {
            companyKeys.add("companykey" + k);
        }
        Set<String> companyKeySet = new HashSet<>(companyKeys);

        List<String> dirs = new ArrayList<>(dirCount);
        for (int k = 0; k < dirCount; k++) {
            if (k % 10 == 0 && k < companyCount) {
                dirs.add("companykey" + k);
            } else {
                dirs.add("orphan-dir-" + k);
            }
        }

        // Each directory adds one count whether it hits or misses, so the result always equals
        // dirCount; the result of contains is discarded.
        long lookups = 0;
        for (String dir : dirs) {
            lookups++;
            companyKeySet.contains(dir);
        }
        return lookups;
    }

    static void test(String label, int dirCount, int companyCount) {
        long unpatchedOps = s3CleanupUnpatched(dirCount, companyCount);
        long patchedOps = s3CleanupPatched(dirCount, companyCount);

        // For the small case this gives 949,600 / 1000 = 949.6.
        double ratio = (double) unpatchedOps / patchedOps;
        System.out.printf("  [%s] D=%d C=%d  unpatched=%d  patched=%d  ratio=%.1fx%n",
                label, dirCount, companyCount, unpatchedOps, patchedOps, ratio);

        if (ratio < 2.0) {
            throw new AssertionError(label + ": expected ratio >= 2x, got " + ratio);
        }
    }

    public static void main(String[] args) {
        System.out.println("invoiceninja-0001: S3Cleanup in_array O(D*C) -> isset O(D+C)");
        System.out.println();

        // Correctness check
        List<String> companyKeys = new ArrayList<>();
        for (int i = 0; i < 100; i++) companyKeys.add("companykey" + i);
        Set<String> companyKeySet = new HashSet<>(companyKeys);

        List<String> orphans = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // Only indices 0,10,...,90 are keys, giving 10 matches and 200-10=190 orphans.
            String name = (i % 10 == 0 && i < 100) ? "companykey" + i : "orphan-dir-" + i;
            if (!companyKeySet.contains(name)) orphans.add(name);
        }
        System.out.println("  Correctness: orphan count = " + orphans.size() + " (expected 190)");
        if (orphans.size() != 190)
            throw new AssertionError("Correctness FAIL: expected 190 orphans, got " + orphans.size());
        System.out.println("  Correctness: PASS");
        System.out.println();

        System.out.println("Performance benchmarks:");
        test("small",    1000,  1000);
        test("medium",   5000,  5000);
        test("large",   10000, 10000);
        test("xlarge",  50000, 50000);

        System.out.println();
        System.out.println("PASS");
    }
}
