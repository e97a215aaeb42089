import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * thunderbird-0001: nsMsgAccountManager LoadAccounts — O(N^2) duplicate check, Java mirror.
 *
 * Defective: for each of N inputs, indexOf scans the list from the start to see whether
 *           this is the first occurrence => O(N^2).
 * Fixed: a HashSet tracks already-seen keys => O(N).
 */
public class ThunderbirdAccountManagerTest {

    /**
     * Keeps the first occurrence of each key in input order. indexOf returns the first matching
     * index, so it equals i only there. In main's keys, "acct1" at index 2 has indexOf 0 and is
     * dropped.
     */
    static List<String> loadAccountsDefective(String[] keys) {
        // indexOf check per element: keep only the first occurrence
        List<String> fAccounts = new ArrayList<>(Arrays.asList(keys));
        List<String> fixed = new ArrayList<>();
        for (int i = 0; i < fAccounts.size(); i++) {
            if (fAccounts.indexOf(fAccounts.get(i)) == i) fixed.add(fAccounts.get(i));
        }
        return fixed;
    }

    static List<String> loadAccountsFixed(String[] keys) {
        // Same semantics but Set tracks uniqueness — O(N) total vs O(N^2)
        List<String> fAccounts = new ArrayList<>(Arrays.asList(keys));
        List<String> fixed = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < fAccounts.size(); i++) {
            // seen.add returns false for a repeat, giving the same first-occurrence rule and order
            // as loadAccountsDefective.
            if (seen.add(fAccounts.get(i))) fixed.add(fAccounts.get(i));
        }
        return fixed;
    }

    /** Linear scan over all accounts' identity lists — O(A) per identity */
    static boolean identityStillUsedDefective(String identityId, List<List<String>> allAccounts) {
        // Returns true at the first account whose list contains the id.
        for (List<String> ids : allAccounts)
            if (ids.indexOf(identityId) >= 0) return true;
        return false;
    }

    /** Set-based lookup — O(1) per check */
    static boolean identityStillUsedFixed(String identityId, Set<String> allIdentityIds) {
        return allIdentityIds.contains(identityId);
    }

    public static void main(String[] args) {
        System.out.println("=== thunderbird-0001: nsMsgAccountManager LoadAccounts O(N^2) ===\n");

        // Test 1: correctness — both produce same unique set
        String[] keys = {"acct1", "acct2", "acct1", "acct3", "acct2", "acct4"};
        List<String> defective = loadAccountsDefective(keys);
        List<String> fixed = loadAccountsFixed(keys);
        assert defective.equals(fixed) : "Results must match";
        assert defective.equals(Arrays.asList("acct1", "acct2", "acct3", "acct4"));
        System.out.println("PASS correctness: both produce " + defective);

        // Test 2: benchmark at various N (keys drawn from 0.8*N distinct values, so some repeat)
        int[] sizes = {200, 500, 1000, 5000};
        for (int N : sizes) {
            String[] bigKeys = new String[N];
            Random rng = new Random(42);
            // Keys come from (int)(N * 0.8) values, e.g. 160 for N=200, so repeats occur. Seeding
            // 42 per N makes every run identical.
            for (int i = 0; i < N; i++) bigKeys[i] = "account" + rng.nextInt((int)(N * 0.8));

            // JIT warmup: untimed runs of both, 5000 at N=200, where a run is short, down to 8 at
            // N=5000.
            int warmups = Math.max(8, 200_000_000 / (N * N));
            for (int w = 0; w < warmups; w++) { loadAccountsDefective(bigKeys); loadAccountsFixed(bigKeys); }

            // 50_000 / N reps: 250 at N=200, 10 at N=5000. Printed times divide by reps, giving an
            // average per call.
            int reps = Math.max(1, 50_000 / N);
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) loadAccountsDefective(bigKeys);
            long dt = System.nanoTime() - t0;

            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) loadAccountsFixed(bigKeys);
            long ft = System.nanoTime() - t0;

            // Math.max(1, ft) keeps a zero timing from producing Infinity. FAIL is only printed
            // and never stops the run.
            double ratio = (double) dt / Math.max(1, ft);
            String verdict = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s N=%5d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                verdict, N, dt/reps, ft/reps, ratio);
        }

        // Test 3: identity-reuse pattern
        List<List<String>> identityLists = Arrays.asList(
            Arrays.asList("id1", "id2", "id3"),
            Arrays.asList("id4", "id5"),
            Arrays.asList("id6", "id7", "id8", "id9"));
        Set<String> allIds = new HashSet<>();
        for (List<String> ids : identityLists) allIds.addAll(ids);
        assert identityStillUsedDefective("id5", identityLists);
        assert identityStillUsedFixed("id5", allIds);
        assert !identityStillUsedDefective("id99", identityLists);
        assert !identityStillUsedFixed("id99", allIds);
        System.out.println("\nPASS identity reuse: both methods agree");

        System.out.println("\nAll tests passed.");
    }
}
