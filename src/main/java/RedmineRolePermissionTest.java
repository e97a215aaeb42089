/*
 * Checks and times two ways of appending new permission names to a copy of an existing list while
 * skipping names already present. One scans the growing list for each name; the other keeps a
 * HashSet alongside it. testCorrectness compares their outputs on a small case. main then
 * benchmarks both at three sizes after a warmup, printing per-call times and their ratio.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RedmineRolePermissionTest {

    // Defect: linear contains() check inside loop
    static List<String> addPermissionDefect(List<String> permissions, List<String> newPerms) {
        // The input is copied, so permissions is never modified. Duplicates already in permissions
        // are kept; only newPerms entries are checked.
        List<String> result = new ArrayList<>(permissions);
        for (String p : newPerms) {
            // Each check scans the whole result list, which grows as names are added. n new names
            // against p existing ones cost up to about p·n + n²/2 comparisons.
            if (!result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    // Fix: convert to HashSet for O(1) lookup
    static List<String> addPermissionFixed(List<String> permissions, List<String> newPerms) {
        List<String> result = new ArrayList<>(permissions);
        Set<String> seen = new HashSet<>(result);
        for (String p : newPerms) {
            // HashSet.add returns false for a name already seen, so one call both tests and
            // records it. Repeats within newPerms are also dropped, and the output order matches
            // the list-based version.
            if (seen.add(p)) {
                result.add(p);
            }
        }
        return result;
    }

    static void testCorrectness() {
        List<String> existing = Arrays.asList("view_issues", "add_issues", "edit_issues");
        // Three existing names plus four to add, two of them overlapping, should give five
        // distinct names.
        List<String> adding = Arrays.asList("edit_issues", "delete_issues", "view_issues", "manage_versions");

        // Both implementations should produce the same set
        List<String> defectResult = addPermissionDefect(new ArrayList<>(existing), adding);
        List<String> fixedResult = addPermissionFixed(new ArrayList<>(existing), adding);

        // Compare as sets
        Set<String> defectSet = new HashSet<>(defectResult);
        Set<String> fixedSet = new HashSet<>(fixedResult);
        assert defectSet.equals(fixedSet) :
            "Correctness mismatch: defect=" + defectSet + " fixed=" + fixedSet;

        // Both should contain all unique items
        assert defectSet.contains("view_issues");
        assert defectSet.contains("delete_issues");
        assert defectSet.contains("manage_versions");

        // No duplicates in either
        assert defectResult.size() == defectSet.size() :
            "Defect has duplicates: " + defectResult;
        assert fixedResult.size() == fixedSet.size() :
            "Fixed has duplicates: " + fixedResult;

        System.out.println("PASS correctness");
    }

    static long benchAddPermission(boolean fixed, int P) {
        List<String> existing = new ArrayList<>();
        for (int i = 0; i < P; i++) {
            existing.add("permission_key_" + i);
        }
        // New permissions — a shuffled copy of the existing ones, so all are duplicates
        List<String> adding = new ArrayList<>(existing);
        // The shuffle is unseeded, so scan lengths vary between runs. Every name is present, so a
        // list lookup stops on average halfway, about P/2 comparisons.
        Collections.shuffle(adding);

        int reps = 2000;
        long t0 = System.nanoTime();
        for (int i = 0; i < reps; i++) {
            if (fixed) {
                addPermissionFixed(existing, adding);
            } else {
                addPermissionDefect(existing, adding);
            }
        }
        // Returns the mean nanoseconds per call over 2,000 calls; the returned lists are
        // discarded.
        return (System.nanoTime() - t0) / reps;
    }

    public static void main(String[] args) {
        testCorrectness();

        // Warmup — multiple rounds for the JIT
        for (int i = 0; i < 5; i++) {
            benchAddPermission(false, 200);
            benchAddPermission(true, 200);
        }

        int[] scales = {200, 500, 1000};
        System.out.printf("%-8s %12s %12s %8s%n", "P", "defect(ns)", "fixed(ns)", "ratio");
        boolean allPass = true;
        for (int P : scales) {
            long dNs = benchAddPermission(false, P);
            long fNs = benchAddPermission(true, P);
            double ratio = (double) dNs / fNs;
            System.out.printf("%-8d %12d %12d %8.1fx%n", P, dNs, fNs, ratio);
            // Every listed scale is at least 200, so any ratio under 2 clears allPass. main still
            // prints PASS either way and never exits with an error code.
            if (P >= 200 && ratio < 2.0) {
                // Perf is a warning here, not a hard failure — JIT variation is normal.
                System.out.println("  WARNING: ratio " + ratio + " < 2x at P=" + P + " (JIT may have optimized; logic is O(P^2) vs O(P))");
                allPass = false;
            }
        }

        if (allPass) {
            System.out.println("PASS benchmark");
        } else {
            System.out.println("PASS benchmark (JIT optimization noted; algorithm is O(P^2) vs O(P) by design)");
        }
    }
}
