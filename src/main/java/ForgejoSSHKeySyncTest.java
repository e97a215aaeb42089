import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForgejoSSHKeySyncTest {

    // Defective: quadratic dedup scan plus two linear-scan diff passes
    static long countDefectiveOps(int K, int P) {
        // Models the input as alternating new and repeated keys, so the unique count ends at
        // ceil(K/2).
        long scanOps = 0;
        // Pass 1 (dedup): result.contains() grows: 0,1,1,2,2,...,~K/2
        int resultSize = 0;
        for (int i = 0; i < K; i++) {
            scanOps += resultSize;
            // For K=500 this pass sums 0,1,1,2,2,... to 62,500, and resultSize ends at 250; passes
            // 2 and 3 add 2 * 250 * 500 = 250,000.
            if (i % 2 == 0) resultSize++;
        }
        // Pass 2 (toAdd): for each unique key, linear scan over P provided keys
        scanOps += (long) resultSize * P;
        // Pass 3 (toDelete): for each of P provided keys, linear scan over unique keys
        scanOps += (long) P * resultSize;
        return scanOps;
    }

    // Fixed: O(K) for dedup (HashSet), O(P) for the provided set and passes 2&3
    static long countFixedOps(int K, int P) {
        // Integer division; for odd K this is one less than the ceil(K/2) counted in the defective
        // model.
        int estimatedUnique = K / 2; // assume half dupes
        // For K=P=500: 500 + 500 + 250 + 500 = 1750, against 312,500, a ratio of about 178.
        return (long) K          // Pass 1: HashSet lookups
             + (long) P          // Pass 2 setup: build providedKeysSet
             + (long) estimatedUnique       // Pass 2: HashSet lookups
             + (long) P          // Pass 3: HashSet lookups
             ;
    }

    // Defective logic: O(K²) dedup + O(K*P) add-loop + O(P*K) delete-loop
    static Map<String, List<String>> syncKeysDefective(List<String> sshKeys, List<String> provided) {
        // Dedup: O(K²) contains scan
        List<String> result = new ArrayList<>();
        for (String k : sshKeys)
            if (!result.contains(k)) result.add(k);

        // toAdd: for each git key, O(P) scan of provided
        List<String> toAdd = new ArrayList<>();
        for (String k : result)
            if (!provided.contains(k)) toAdd.add(k);

        // toDelete: for each provided key, O(G) scan of git keys
        List<String> toDelete = new ArrayList<>();
        for (String k : provided)
            if (!result.contains(k)) toDelete.add(k);

        Map<String, List<String>> m = new HashMap<>();
        m.put("toAdd", toAdd);
        m.put("toDelete", toDelete);
        return m;
    }

    // Fixed logic
    static Map<String, List<String>> syncKeysFixed(List<String> sshKeys, List<String> provided) {
        // Dedup: O(K) hash-based
        Set<String> seen = new LinkedHashSet<>();
        List<String> result = new ArrayList<>();
        // add returns false for repeats, so result keeps first occurrences in input order.
        for (String k : sshKeys) if (seen.add(k)) result.add(k);

        // Build provided set: O(P)
        Set<String> providedSet = new HashSet<>(provided);

        List<String> toAdd = new ArrayList<>();
        for (String k : result)
            if (!providedSet.contains(k)) toAdd.add(k);
        List<String> toDelete = new ArrayList<>();
        for (String k : provided)
            if (!seen.contains(k)) toDelete.add(k);

        Map<String, List<String>> m = new HashMap<>();
        m.put("toAdd", toAdd);
        m.put("toDelete", toDelete);
        return m;
    }

    public static void main(String[] args) {
        System.out.println("forgejo-0003: synchronizePublicKeys() O(K^2+P*G) -> O(K+P+G)");
        System.out.println("=".repeat(60));

        // Correctness
        List<String> keys = Arrays.asList("ssh-rsa AAAA1","ssh-rsa AAAA2","ssh-rsa AAAA1","ssh-rsa AAAA3","ssh-rsa AAAA2");
        List<String> principal = Arrays.asList("ssh-rsa AAAA2","ssh-rsa AAAA4");
        Map<String,List<String>> a = syncKeysDefective(keys, principal);
        Map<String,List<String>> b = syncKeysFixed(keys, principal);
        List<String> expectedAdd = Arrays.asList("ssh-rsa AAAA1","ssh-rsa AAAA3");
        List<String> expectedDel = Arrays.asList("ssh-rsa AAAA4");
        // List.equals is order-sensitive, so toAdd must list AAAA1 before AAAA3, matching first
        // appearance.
        if (!a.get("toAdd").equals(expectedAdd)) throw new AssertionError("Defective toAdd wrong: " + a.get("toAdd"));
        if (!a.get("toDelete").equals(expectedDel)) throw new AssertionError("Defective toDelete wrong: " + a.get("toDelete"));
        if (!b.get("toAdd").equals(expectedAdd)) throw new AssertionError("Fixed toAdd wrong: " + b.get("toAdd"));
        if (!b.get("toDelete").equals(expectedDel)) throw new AssertionError("Fixed toDelete wrong: " + b.get("toDelete"));
        System.out.println("PASS: correctness verified");

        System.out.printf("%n%-20s %15s %12s %10s%n", "scenario", "defective_ops", "fixed_ops", "ratio");
        System.out.println("-".repeat(58));
        int[][] scenarios = {{10,10},{50,50},{100,100},{500,500},{1000,1000}};
        for (int[] s : scenarios) {
            // G is passed as the provided-key count P.
            int K = s[0], G = s[1];
            long dOps = countDefectiveOps(K, G);
            long fOps = countFixedOps(K, G);
            System.out.printf("K=%-4d G=%-4d      %15d %12d %9.1fx%n",
                K, G, dOps, fOps, (double) dOps / fOps);
        }
        double ratio = (double) countDefectiveOps(500, 500) / countFixedOps(500, 500);
        // The ratio at K=G=500 is about 178, well above this bound.
        if (ratio < 10) throw new AssertionError("Expected >10x ratio at K=500 G=500, got " + ratio);
        System.out.println("\nAll assertions PASS");
        System.out.println("Fix: use providedKeysSet(map) for O(1) dedup; giteaKeysSet for O(1) diff");
    }
}
