/*
 * Counts the entries of modelList that have no equal string in modelIds, once with a nested scan
 * and once with a HashSet. Each version also prints how many comparisons or lookups it made. main
 * checks that both counts agree for three generated sizes. It then times 1000 calls of each on a
 * half-overlapping input and requires the scanning version to take at least five times as long,
 * exiting with status 1 if any check fails.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Defective: inner per-object scanning (O(N*M)).
 * Fixed:     single HashSet allIds built upfront (O(N+M)).
 */
public class LitellmTest {

    static int deleteDeploymentsDefective(List<String> modelList, List<String> modelIds) {
        int deleted = 0;
        long ops = 0;
        // The inner loop stops at the first equal id, so a present entry costs its position plus
        // one comparisons, and an absent entry costs the full length of modelIds.
        for (String obj : modelList) {
            boolean found = false;
            for (String id : modelIds) {
                ops++;
                if (id.equals(obj)) { found = true; break; }
            }
            if (!found) { deleted++; }
        }
        System.out.println("  defective ops: " + ops);
        return deleted;
    }

    static int deleteDeploymentsFixed(List<String> modelList, List<String> modelIds) {
        int deleted = 0;
        long ops = 0;
        // Duplicates in modelIds collapse in the set, while each duplicate in modelList is still
        // counted, the same as in the scanning version.
        Set<String> allIds = new HashSet<>(modelIds); // O(M) once
        for (String obj : modelList) {
            ops++;
            if (!allIds.contains(obj)) { deleted++; }
        }
        System.out.println("  fixed ops:     " + ops);
        return deleted;
    }

    public static void main(String[] args) {
        int[] sizes = {50, 200, 500};
        boolean allPassed = true;

        for (int n : sizes) {
            System.out.println("N=" + n + " (router models and combined IDs):");

            List<String> modelList = new ArrayList<>();
            List<String> modelIds  = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                modelList.add("model-" + k);
                // Only even k get a matching id, so the deleted count is n/2: 25, 100 and 250 for
                // the three sizes.
                if (k % 2 == 0) modelIds.add("model-" + k);
                else            modelIds.add("extra-" + k);
            }

            int defResult   = deleteDeploymentsDefective(modelList, modelIds);
            int fixedResult = deleteDeploymentsFixed(modelList, modelIds);

            boolean pass = (defResult == fixedResult);
            System.out.println("  deleted: defective=" + defResult + " fixed=" + fixedResult
                + " match=" + pass);
            if (!pass) {
                allPassed = false;
                System.out.println("  FAIL: results don't match");
            } else {
                System.out.println("  PASS");
            }
        }

        // Timing at N=500
        int N = 500;
        List<String> modelList = new ArrayList<>();
        List<String> modelIds  = new ArrayList<>();
        for (int k = 0; k < N; k++) {
            modelList.add("model-" + k);
            // The ids run from model-250 to model-749 against model-0 to model-499. The first 250
            // entries are absent and cost full 500-comparison scans; the rest are found at
            // position k-250.
            modelIds.add("model-" + (k + N / 2));
        }

        long t0 = System.nanoTime();
        // Each call prints its ops line, so each measured time includes 1000 lines of console
        // output.
        for (int trial = 0; trial < 1000; trial++) deleteDeploymentsDefective(modelList, modelIds);
        long defNs = System.nanoTime() - t0;

        t0 = System.nanoTime();
        for (int trial = 0; trial < 1000; trial++) deleteDeploymentsFixed(modelList, modelIds);
        long fixNs = System.nanoTime() - t0;

        double ratio = (double) defNs / fixNs;
        System.out.println("\nTiming at N=" + N + ": defective=" + defNs/1_000_000 + "ms fixed="
            + fixNs/1_000_000 + "ms ratio=" + String.format("%.1f", ratio) + "x");

        boolean ratioPass = ratio >= 5.0;
        System.out.println("Ratio check (>=5x): " + (ratioPass ? "PASS" : "FAIL"));
        if (!ratioPass) allPassed = false;

        System.out.println("\n" + (allPassed ? "ALL TESTS PASSED" : "SOME TESTS FAILED"));
        System.exit(allPassed ? 0 : 1);
    }
}
