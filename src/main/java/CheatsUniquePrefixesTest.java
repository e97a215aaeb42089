import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Collects the unique prefixes (text before the last '/') of cheat codes, once
// with a linear contains() check against the result list (O(N * U)) and once
// with a HashSet of seen prefixes (O(N)).
public class CheatsUniquePrefixesTest {
    // Defective: O(N * U) — scan all previously-collected unique prefixes for
    // each cheat in the full list, then insert if not already present
    static List<String> getUniquePrefixesDefective(List<String> cheatCodes) {
        List<String> result = new ArrayList<>();
        for (String code : cheatCodes) {
            // The prefix ends at the last slash: "a/b/c" gives "a/b". No slash gives -1, and the
            // empty prefix that results is skipped, as is the one from a leading slash.
            int slashPos = code.lastIndexOf('/');
            String prefix = (slashPos >= 0) ? code.substring(0, slashPos) : "";
            if (!prefix.isEmpty()) {
                // Linear scan of the accumulated unique list — O(U) per cheat
                if (!result.contains(prefix)) result.add(prefix);
            }
        }
        return result;
    }

    // Fixed: O(N) — maintain a HashSet of already-seen prefixes; use it for the
    // uniqueness test; the result list is built in a single pass with no inner loop
    static List<String> getUniquePrefixesFixed(List<String> cheatCodes) {
        List<String> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String code : cheatCodes) {
            int slashPos = code.lastIndexOf('/');
            String prefix = (slashPos >= 0) ? code.substring(0, slashPos) : "";
            // add returns true only on the first insertion, so one call both tests and records the
            // prefix. The result keeps first-seen order, as in the list version.
            if (!prefix.isEmpty() && seen.add(prefix)) {
                result.add(prefix);
            }
        }
        return result;
    }

    public static void main(String[] args) {
        // Simulate a cheat list of GROUPS prefixes with PER_GROUP codes each
        final int GROUPS    = 200;   // unique prefixes (one per group)
        final int PER_GROUP = 5;     // cheat codes per group
        // TOTAL is 1,000 codes.
        final int TOTAL     = GROUPS * PER_GROUP;

        // Build cheat code strings: each group has a distinct prefix, then a suffix
        List<String> codes = new ArrayList<>(TOTAL);
        for (int g = 0; g < GROUPS; ++g) {
            for (int c = 0; c < PER_GROUP; ++c) {
                // The prefix is "Group_g", and a group's codes are adjacent. Each list lookup
                // therefore scans up to g+1 entries, so each lookup scans at most 200 entries.
                codes.add("Group_" + g + "/Code_" + c);
            }
        }

        // Correctness: both must produce the same unique prefix list
        List<String> prefDefective = getUniquePrefixesDefective(codes);
        List<String> prefFixed     = getUniquePrefixesFixed(codes);
        // Both must have exactly GROUPS unique prefixes
        Collections.sort(prefDefective);
        Collections.sort(prefFixed);
        assert prefDefective.equals(prefFixed) :
            "Prefix list mismatch: defective=" + prefDefective.size()
            + " fixed=" + prefFixed.size();
        assert prefFixed.size() == GROUPS :
            "Expected " + GROUPS + " unique prefixes";

        // Warmup
        for (int i = 0; i < 100; ++i) {
            getUniquePrefixesDefective(codes);
            getUniquePrefixesFixed(codes);
        }

        // Benchmark: N=TOTAL cheats across GROUPS prefixes
        final int ITERS = 1000;

        long t0 = System.nanoTime();
        for (int i = 0; i < ITERS; ++i) getUniquePrefixesDefective(codes);
        long defNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < ITERS; ++i) getUniquePrefixesFixed(codes);
        long fixNs = System.nanoTime() - t1;

        double defMs = defNs  / 1_000_000.0;
        double fixMs = fixNs  / 1_000_000.0;
        double ratio = (double) defNs / fixNs;

        System.out.printf(
            "GetCodeListUniquePrefixes  N=%d codes (%d groups)  defect=%.1fms  fixed=%.1fms  ratio=%.1fx%n",
            TOTAL, GROUPS, defMs, fixMs, ratio);
        // Checked only when the JVM runs with -ea.
        assert ratio > 2.0 : "Expected >2x speedup, got " + ratio;
        System.out.println("PASS");
    }
}
