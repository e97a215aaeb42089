/*
 * Builds a LinkedList of unique objects by reference. Membership is checked either by scanning the
 * list for the same reference or by consulting a HashSet kept beside it. main runs both patterns
 * inline over 3000 new objects and counts compared elements against set lookups. It checks that
 * both lists reach 3000 entries, and exits with status 1 unless the ratio exceeds five.
 */
import java.util.HashSet;
import java.util.LinkedList;

public class NagiosCoreObjectListDedupTest {

    // Defective: inline scan, LinkedList<Object>
    static int addObjectDefective(LinkedList<Object> list, Object obj) {
        for (Object e : list) {
            // == compares references, so two distinct objects that are equal by equals are both
            // added.
            if (e == obj) return 0; // already in list
        }
        list.addFirst(obj);
        return 1;
    }

    // Fixed: HashSet membership check alongside the list
    static int addObjectFixed(LinkedList<Object> list, HashSet<Object> set, Object obj) {
        // For plain Object instances, HashSet relies on the inherited equals and hashCode, which
        // compare identity, so this check agrees with the == scan. The set must be updated with
        // the list on every insert.
        if (set.contains(obj)) return 0;
        list.addFirst(obj);
        set.add(obj);
        return 1;
    }

    public static void main(String[] args) {
        int n = 3000;
        Object[] objects = new Object[n];
        for (int i = 0; i < n; i++) objects[i] = new Object();

        // Defective scan
        LinkedList<Object> listDef = new LinkedList<>();
        long defOps = 0;
        long t0 = System.nanoTime();
        for (Object o : objects) {
            for (Object e : listDef) {
                // Every object is new, so each scan runs to the end: 3000*2999/2 = 4,498,500
                // comparisons against 3000 lookups, a ratio of 1499.5.
                defOps++;
                if (e == o) break;
            }
            listDef.addFirst(o);
        }
        long dNs = System.nanoTime() - t0;

        // Fixed scan
        LinkedList<Object> listFix = new LinkedList<>();
        HashSet<Object> setFix = new HashSet<>();
        long fixOps = 0;
        t0 = System.nanoTime();
        for (Object o : objects) {
            fixOps++;
            if (!setFix.contains(o)) {
                listFix.addFirst(o);
                setFix.add(o);
            }
        }
        long fNs = System.nanoTime() - t0;

        double opsRatio = (double) defOps / Math.max(fixOps, 1);
        double timeRatio = (double) dNs / Math.max(fNs, 1);

        System.out.println("=== Nagios Core nagioscore-0002: objectlist dedup CWE-407 ===");
        System.out.println("Objects:        " + n);
        System.out.println("Defective ops:  " + defOps);
        System.out.println("Fixed ops:      " + fixOps);
        System.out.println("Op ratio:       " + String.format("%.1fx", opsRatio));
        System.out.println("Defective time: " + dNs / 1_000_000 + " ms");
        System.out.println("Fixed time:     " + fNs / 1_000_000 + " ms");
        System.out.println("Speedup:        " + String.format("%.1fx", timeRatio));

        assert listFix.size() == n : "Fixed list should have all objects";
        assert listDef.size() == n : "Defective list should have all objects";
        boolean passed = opsRatio > 5.0;
        System.out.println("RESULT: " + (passed ? "PASS" : "FAIL") +
            " (ratio " + String.format("%.1f", opsRatio) + "x, threshold 5x)");
        if (!passed) System.exit(1);
    }
}
