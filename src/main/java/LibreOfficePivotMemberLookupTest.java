/*
 * Maps each item name to its position in a lookup list and returns the distinct positions in
 * first-seen order. One builder scans the list for every item; the other first builds a
 * name-to-position map. main first checks that both builders give the same list on two small
 * inputs. It then times each builder on generated data and exits with status 1 if either check
 * fails or the map-based builder is less than three times faster.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LibreOfficePivotMemberLookupTest {

    /**
     * indexOf compares with equals from the front, so the result is the first matching position,
     * or -1 when value is absent; a miss walks the whole list.
     */
    static int linearFind(List<String> names, String value) {
        return names.indexOf(value);
    }

    static List<Integer> buildMemberSequenceLinear(List<String> items, List<String> lookup) {
        List<Integer> result = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (String item : items) {
            int idx = linearFind(lookup, item);
            // seen.add returns false for a position already recorded, so a repeated item is kept
            // only at its first occurrence, and the idx check keeps -1 out of the result.
            if (idx >= 0 && seen.add(idx)) {
                result.add(idx);
            }
        }
        return result;
    }

    static List<Integer> buildMemberSequenceFixed(List<String> items, List<String> lookup) {
        // A capacity of twice the lookup size keeps the entry count below HashMap's 0.75 resize
        // threshold while filling. A name repeated in lookup ends up mapped to its last position.
        Map<String, Integer> map = new HashMap<>(lookup.size() * 2);
        for (int i = 0; i < lookup.size(); i++) {
            map.put(lookup.get(i), i);
        }
        List<Integer> result = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (String item : items) {
            Integer idx = map.get(item);
            // A null from the map means the item is absent, the same case as -1 in the scanning
            // builder.
            if (idx != null && seen.add(idx)) {
                result.add(idx);
            }
        }
        return result;
    }

    static long benchmarkLinear(int memberCount, int candidateCount) {
        List<String> lookup = new ArrayList<>(candidateCount);
        for (int i = 0; i < candidateCount; i++) {
            lookup.add("item_" + i);
        }
        List<String> items = new ArrayList<>(memberCount);
        for (int i = 0; i < memberCount; i++) {
            // With equal counts item i matches lookup entry i, so at M=C=2000 the scanning builder
            // compares 1+2+...+2000 = 2,001,000 strings; a candidateCount of zero throws
            // ArithmeticException once memberCount is positive.
            items.add("item_" + (i % candidateCount));
        }
        long t0 = System.nanoTime();
        buildMemberSequenceLinear(items, lookup);
        return System.nanoTime() - t0;
    }

    static long benchmarkFixed(int memberCount, int candidateCount) {
        List<String> lookup = new ArrayList<>(candidateCount);
        for (int i = 0; i < candidateCount; i++) {
            lookup.add("item_" + i);
        }
        List<String> items = new ArrayList<>(memberCount);
        for (int i = 0; i < memberCount; i++) {
            items.add("item_" + (i % candidateCount));
        }
        // Only the builder call is timed, so the map construction inside buildMemberSequenceFixed
        // is included while the list setup above is not.
        long t0 = System.nanoTime();
        buildMemberSequenceFixed(items, lookup);
        return System.nanoTime() - t0;
    }

    public static void main(String[] args) {
        System.out.println("=== libreoffice-0001: SavePivotTableXml pivot member lookup ===");

        {
            List<String> lookup = Arrays.asList("alpha", "beta", "gamma", "delta");
            List<String> items  = Arrays.asList("gamma", "alpha", "delta", "alpha");
            List<Integer> r1 = buildMemberSequenceLinear(items, lookup);
            List<Integer> r2 = buildMemberSequenceFixed(items, lookup);
            if (!r1.equals(r2)) {
                System.err.println("FAIL: correctness mismatch: linear=" + r1 + " fixed=" + r2);
                System.exit(1);
            }
            // gamma, alpha and delta give 2, 0 and 3; the second alpha maps to 0 again and is
            // dropped by seen.
            List<Integer> expected = Arrays.asList(2, 0, 3);
            if (!r1.equals(expected)) {
                System.err.println("FAIL: wrong result: got=" + r1 + " expected=" + expected);
                System.exit(1);
            }
            System.out.println("PASS: correctness verified, result=" + r2);
        }

        {
            List<String> lookup = Arrays.asList("x", "y", "z");
            // "missing" is not in lookup, so both builders skip it and should give [1, 0].
            List<String> items  = Arrays.asList("y", "missing", "x");
            List<Integer> r1 = buildMemberSequenceLinear(items, lookup);
            List<Integer> r2 = buildMemberSequenceFixed(items, lookup);
            if (!r1.equals(r2)) {
                System.err.println("FAIL: missing-member mismatch");
                System.exit(1);
            }
            System.out.println("PASS: missing-member handled correctly: " + r2);
        }

        int M = 2000, C = 2000;
        // Three untimed rounds at one tenth size run both paths before the measured run, so their
        // first-call cost stays out of the timing.
        for (int i = 0; i < 3; i++) { benchmarkLinear(M/10, C/10); benchmarkFixed(M/10, C/10); }

        long linearNs = benchmarkLinear(M, C);
        long fixedNs  = benchmarkFixed(M, C);
        double speedup = (double) linearNs / fixedNs;

        System.out.printf("Linear  M=%d C=%d: %,d ns%n", M, C, linearNs);
        System.out.printf("Fixed   M=%d C=%d: %,d ns%n", M, C, fixedNs);
        System.out.printf("Speedup: %.1fx%n", speedup);

        if (speedup < 3.0) {
            System.err.printf("FAIL: expected >= 3x speedup, got %.1fx%n", speedup);
            System.exit(1);
        }
        System.out.println("PASS: speedup >= 3x");
        System.out.println("PASS: all tests passed");
    }
}
