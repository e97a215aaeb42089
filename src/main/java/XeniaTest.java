import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// xenia-0001: collecting all objects from the object table deduplicated them with a
// list membership check, giving O(N^2) work; the patched version uses a hash set.
//
// This test models the same algorithm in Java and verifies:
//   1. Correctness: both loops emit the same set of unique objects.
//   2. Performance: list dedup is measurably slower than hash-set dedup.

public class XeniaTest {

    /**
     * XObject overrides neither equals nor hashCode. List.contains and HashSet therefore treat two
     * objects as equal only when they are the same reference.
     */
    static class XObject {
        final int id;
        XObject(int id) { this.id = id; }
    }

    /** Defective: O(N^2) dedup using a List membership check. */
    static List<XObject> getAllObjectsDefective(XObject[] table) {
        List<XObject> list = new ArrayList<>();
        for (XObject obj : table) {
            // Null slots are skipped and never enter the result, so an all-null table yields an
            // empty list.
            if (obj == null) continue;
            // list.contains() is O(N) — called N times → O(N^2) total
            if (!list.contains(obj)) {
                list.add(obj);
            }
        }
        return list;
    }

    /** Patched: O(N) dedup using a HashSet for membership. */
    static List<XObject> getAllObjectsPatched(XObject[] table) {
        List<XObject> list = new ArrayList<>();
        Set<XObject> set = new HashSet<>();
        for (XObject obj : table) {
            if (obj == null) continue;
            // add returns false for a reference already seen. The list keeps first occurrences in
            // table order, the same order the list-based version produces.
            if (set.add(obj)) {
                list.add(obj);
            }
        }
        return list;
    }

    /** Populate a table with n objects where every object appears dupsPerObject times. */
    static XObject[] buildTable(int n, int dupsPerObject) {
        XObject[] pool = new XObject[n];
        for (int i = 0; i < n; i++) pool[i] = new XObject(i);
        // replicate each object dupsPerObject times so dedup has real work
        XObject[] table = new XObject[n * dupsPerObject];
        // i % n repeats the pool in order, so copies are the same instances and reference-based
        // dedup finds them. n * dupsPerObject must fit in an int.
        for (int i = 0; i < table.length; i++) table[i] = pool[i % n];
        return table;
    }

    public static void main(String[] args) {
        // ------------------------------------------------------------------ //
        // 1. Correctness
        // ------------------------------------------------------------------ //
        XObject[] small = buildTable(8, 3); // 8 unique objects × 3 copies = 24 slots

        List<XObject> defResult = getAllObjectsDefective(small);
        List<XObject> patResult = getAllObjectsPatched(small);

        assert defResult.size() == 8 : "defective: expected 8 unique objects, got " + defResult.size();
        assert patResult.size() == 8 : "patched: expected 8 unique objects, got " + patResult.size();

        for (int i = 0; i < defResult.size(); i++) {
            // Compared by reference: both versions must emit the same instances in the same order.
            assert defResult.get(i) == patResult.get(i)
                : "result mismatch at index " + i;
        }
        System.out.println("PASS correctness: 8 unique objects, 24 slots, results match");

        // Edge: empty table
        XObject[] empty = new XObject[0];
        assert getAllObjectsDefective(empty).isEmpty() : "defective: empty table non-empty";
        assert getAllObjectsPatched(empty).isEmpty()   : "patched: empty table non-empty";
        System.out.println("PASS correctness: empty table");

        // Edge: all null
        XObject[] allNull = new XObject[100];
        assert getAllObjectsDefective(allNull).isEmpty() : "defective: all-null table non-empty";
        assert getAllObjectsPatched(allNull).isEmpty()   : "patched: all-null table non-empty";
        System.out.println("PASS correctness: all-null table");

        // ------------------------------------------------------------------ //
        // 2. Performance: 4000 unique objects spread over 16384 slots
        // ------------------------------------------------------------------ //
        int uniqueCount  = 4000;
        int slotCount    = 16384;
        XObject[] large  = new XObject[slotCount];
        XObject[] pool   = new XObject[uniqueCount];
        for (int i = 0; i < uniqueCount; i++) pool[i] = new XObject(i);
        // 16384 = 4*4000 + 384, so the first 384 objects fill five slots and the rest four. Either
        // result holds 4000 entries.
        for (int i = 0; i < slotCount; i++) large[i] = pool[i % uniqueCount];

        int REPS = 20;

        long defNs = 0;
        for (int r = 0; r < REPS; r++) {
            long t0 = System.nanoTime();
            getAllObjectsDefective(large);
            defNs += System.nanoTime() - t0;
        }

        long patNs = 0;
        for (int r = 0; r < REPS; r++) {
            long t0 = System.nanoTime();
            getAllObjectsPatched(large);
            patNs += System.nanoTime() - t0;
        }

        double defMs = defNs / 1_000_000.0 / REPS;
        double patMs = patNs / 1_000_000.0 / REPS;
        // Per-run means over REPS runs of each version.
        double ratio = defMs / patMs;

        System.out.printf("BENCH defective=%.3f ms  patched=%.3f ms  ratio=%.1fx%n",
            defMs, patMs, ratio);

        // Patched must be faster (hash-set should beat O(N^2) list scan)
        assert ratio >= 2.0
            : "expected speedup >= 2x, got " + String.format("%.2f", ratio) + "x";

        System.out.println("PASS performance: patched is " + String.format("%.1f", ratio) + "x faster");
        System.out.println("ALL TESTS PASSED");
    }
}
