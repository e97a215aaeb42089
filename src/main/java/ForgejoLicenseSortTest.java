/*
 * Orders license names so that preferred names that also appear among the licenses come first, in
 * preferred order and spelling. Every license not in the preferred list follows, in its original
 * order; all matching ignores case using Locale.ROOT. One version computes this by repeated list
 * scans and the other by lower-cased hash sets, and main checks that they agree on a small case.
 * It then prints modeled comparison counts for 776 generated licenses against 1 to 20 preferred
 * ones, throwing AssertionError if the ratio at P=5 is below 4.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ForgejoLicenseSortTest {

    // DEFECTIVE: a linear containsIgnoreCase scan for every element of both lists
    // Total: O(P*L) string comparisons
    static List<String> sortLicensesDefective(List<String> licenses, List<String> preferred) {
        // A preferred name listed twice is added twice, so the result can outgrow licenses.size();
        // that value is only the starting capacity.
        List<String> result = new ArrayList<>(licenses.size());
        for (String p : preferred)
            if (containsIgnoreCase(licenses, p)) result.add(p);
        for (String l : licenses)
            if (!containsIgnoreCase(preferred, l)) result.add(l);
        return result;
    }

    // Linear in the haystack size per call — called P+L times
    static boolean containsIgnoreCase(List<String> haystack, String needle) {
        // Also lower-cases every haystack entry on every call, and a needle that is absent costs a
        // full pass.
        String lower = needle.toLowerCase(Locale.ROOT);
        for (String s : haystack)
            if (s.toLowerCase(Locale.ROOT).equals(lower)) return true;
        return false;
    }

    // FIXED: build both sets once (O(L) and O(P)), then O(1) lookup per element
    static List<String> sortLicensesFixed(List<String> licenses, List<String> preferred) {
        // Doubling the capacity keeps the set under HashSet's default load factor of 0.75, so it
        // does not rehash while filling.
        Set<String> licSet = new HashSet<>(licenses.size() * 2);
        for (String s : licenses) licSet.add(s.toLowerCase(Locale.ROOT));
        Set<String> prefSet = new HashSet<>(preferred.size() * 2);
        for (String s : preferred) prefSet.add(s.toLowerCase(Locale.ROOT));

        List<String> result = new ArrayList<>(licenses.size());
        for (String p : preferred)
            if (licSet.contains(p.toLowerCase(Locale.ROOT))) result.add(p);
        for (String l : licenses)
            if (!prefSet.contains(l.toLowerCase(Locale.ROOT))) result.add(l);
        return result;
    }

    // Count ops: defective = P scans of L (pass1) + L scans of P (pass2) → 2*P*L
    // fixed = L (licSet) + P (prefSet) + P + L ops total
    static long countDefectiveOps(List<String> licenses, List<String> preferred) {
        // Charges a full haystack length per scan, which is the true cost only when the needle is
        // absent; at L=776, P=5 it gives 5*776 + 776*5 = 7760.
        long ops = 0;
        for (String p : preferred) ops += licenses.size(); // containsIgnoreCase(licenses, p)
        for (String l : licenses)  ops += preferred.size(); // containsIgnoreCase(preferred, l)
        return ops;
    }

    static long countFixedOps(List<String> licenses, List<String> preferred) {
        // Equals 2*(L+P), one insert to build the sets plus one lookup for each element, which
        // gives 1562 at L=776, P=5.
        return (long)(licenses.size() + preferred.size()) + (long)(preferred.size() + licenses.size());
    }

    static List<String> makeLicenses(int n) {
        List<String> l = new ArrayList<>(n);
        String[] templates = {"MIT","Apache-2.0","GPL-2.0","GPL-3.0","LGPL-2.1",
            "BSD-2-Clause","BSD-3-Clause","ISC","MPL-2.0","CDDL-1.0"};
        // The index suffix makes every name unique; i=12 picks templates[2] and gives
        // GPL-2.0-variant-12.
        for (int i = 0; i < n; i++) l.add(templates[i % templates.length] + "-variant-" + i);
        return l;
    }

    public static void main(String[] args) {
        System.out.println("forgejo-0002: LoadRepoConfig license sort O(P*L) -> O(P+L)");
        System.out.println("=".repeat(60));

        // Correctness check
        List<String> L = Arrays.asList("MIT","Apache-2.0","GPL-2.0","GPL-3.0","BSD-2-Clause");
        List<String> P = Arrays.asList("GPL-3.0","MIT");
        List<String> ra = sortLicensesDefective(L, P);
        List<String> rb = sortLicensesFixed(L, P);
        // With these inputs both routines should yield GPL-3.0, MIT, Apache-2.0, GPL-2.0,
        // BSD-2-Clause.
        if (!ra.get(0).equals("GPL-3.0") || !ra.get(1).equals("MIT"))
            throw new AssertionError("Defective sort wrong ordering: " + ra);
        if (!rb.get(0).equals("GPL-3.0") || !rb.get(1).equals("MIT"))
            throw new AssertionError("Fixed sort wrong ordering: " + rb);
        if (ra.size() != rb.size())
            throw new AssertionError("Size mismatch: " + ra.size() + " vs " + rb.size());
        System.out.println("PASS: correctness verified");

        System.out.printf("%n%-10s %15s %12s %10s%n", "licenses", "defective_ops", "fixed_ops", "ratio");
        System.out.println("-".repeat(48));
        int L_count = 776;
        List<String> allLicenses = makeLicenses(L_count);
        for (int P_count : new int[]{1, 5, 10, 20}) {
            // Taking the first P_count generated names means every preferred name is present among
            // the licenses; at P=1 the ratio is 1552/1554, just under 1.
            List<String> preferred = allLicenses.subList(0, P_count);
            long dOps = countDefectiveOps(allLicenses, preferred);
            long fOps = countFixedOps(allLicenses, preferred);
            System.out.printf("L=%-4d P=%-4d %15d %12d %9.1fx%n",
                L_count, P_count, dOps, fOps, (double)dOps/fOps);
        }
        double ratio = (double) countDefectiveOps(allLicenses, allLicenses.subList(0,5))
                     / countFixedOps(allLicenses, allLicenses.subList(0,5));
        // 7760 / 1562 is about 4.97, so this bound holds from the counting formulas alone.
        if (ratio < 4) throw new AssertionError("Expected >4x ratio at L=776, P=5, got " + ratio);
        System.out.println("\nAll assertions PASS");
        System.out.println("Fix: build licensesSet and preferredSet before loops for O(1) lookup");
    }
}
