/*
 * Compares list-based and set-based versions of two case-insensitive name operations: adding a
 * name without creating duplicates and asking whether a name is in a deleted collection. The list
 * versions keep names as given and compare with equalsIgnoreCase. The set versions store and look
 * up upper-cased strings, so a set must be filled with upper-cased names for lookups to match.
 * main runs a correctness block and a timing block for each pair, counts passes and failures, and
 * exits with status 1 if any block failed.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Tests for dosbox-x-0001 and dosbox-x-0002. */
public class DosboxXOverlayCacheTest {

    // --- Defective: vector<string> + O(n) instead of unordered_set<string> ---

    static List<String> addDOSname_defective(List<String> names, String name) {
        // Returns early on any case-insensitive match, so the first spelling seen is the one kept,
        // and a new name costs a full pass over the list.
        for (String n : names) if (n.equalsIgnoreCase(name)) return names;
        names.add(name);
        return names;
    }

    static Set<String> addDOSname_fixed(Set<String> names, String name) {
        // Stores the upper-cased form, so FILE1.TXT and file1.txt become one entry, spelled in
        // upper case, not as first given.
        names.add(name.toUpperCase());
        return names;
    }

    static boolean isDeletedFile_defective(List<String> deleted, String name) {
        for (String n : deleted) if (n.equalsIgnoreCase(name)) return true;
        return false;
    }

    static boolean isDeletedFile_fixed(Set<String> deleted, String name) {
        return deleted.contains(name.toUpperCase());
    }

    public static void main(String[] args) {
        int pass = 0, fail = 0;

        // ---- dosbox-x-0001 ----
        // Test 1: Deduplication
        {
            List<String> vec = new ArrayList<>();
            Set<String> set = new HashSet<>();
            for (int i = 0; i < 100; i++) {
                String name = "FILE" + i + ".TXT";
                addDOSname_defective(vec, name);
                // Each of the 100 names is added twice in different case, so both collections must
                // end with exactly 100 entries.
                addDOSname_defective(vec, name.toLowerCase()); // duplicate in different case

                addDOSname_fixed(set, name);
                addDOSname_fixed(set, name.toLowerCase());
            }
            boolean ok = (vec.size() == 100) && (set.size() == 100);
            System.out.println((ok ? "PASS" : "FAIL") + " dosbox-x-0001 correctness: dedup 100 names (case-insensitive)");
            if (ok) pass++; else fail++;
        }

        // Test 2: Performance
        {
            int N = 5000;
            List<String> vec2 = new ArrayList<>();
            Set<String> set2 = new HashSet<>();

            long t0 = System.nanoTime();
            // All names are distinct, so each call scans the whole list: 0 + 1 + ... + 4999 =
            // 12,497,500 comparisons in total.
            for (int i = 0; i < N; i++) addDOSname_defective(vec2, "NAME" + i + ".DOS");
            long defTime = System.nanoTime() - t0;

            t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addDOSname_fixed(set2, "NAME" + i + ".DOS");
            long fixTime = System.nanoTime() - t0;

            // Math.max keeps the divisor at least 1 ns, so a zero timing cannot divide by zero.
            double ratio = (double) defTime / Math.max(fixTime, 1);
            boolean ok = ratio > 5.0;
            System.out.printf("%s dosbox-x-0001 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                ok ? "PASS" : "FAIL", N, defTime/1e6, fixTime/1e6, ratio);
            if (ok) pass++; else fail++;
        }

        // ---- dosbox-x-0002: isDeletedFile ----
        // Test 3: isDeletedFile correctness
        {
            List<String> deletedVec = new ArrayList<>();
            Set<String> deletedSet = new HashSet<>();
            for (int i = 0; i < 100; i++) {
                String name = "DELETED" + i + ".TMP";
                deletedVec.add(name);
                // Upper-casing on insert matches isDeletedFile_fixed, which upper-cases its query
                // before looking it up.
                deletedSet.add(name.toUpperCase());
            }

            // Both lookups must agree on every deleted name
            boolean ok = true;
            for (int i = 0; i < 100; i++) {
                String name = "deleted" + i + ".tmp"; // lowercase
                // Queries are lower case, so the list side matches through equalsIgnoreCase and
                // the set side through toUpperCase; every name should report true on both.
                if (isDeletedFile_defective(deletedVec, name) != isDeletedFile_fixed(deletedSet, name)) {
                    ok = false; break;
                }
            }
            // Non-deleted names should not be found
            ok = ok && !isDeletedFile_defective(deletedVec, "NOTHERE.TXT");
            ok = ok && !isDeletedFile_fixed(deletedSet, "NOTHERE.TXT");
            System.out.println((ok ? "PASS" : "FAIL") + " dosbox-x-0002 correctness: deleted file lookup");
            if (ok) pass++; else fail++;
        }

        // Test 4: Performance of deleted file lookups (N=5000)
        {
            int N = 5000;
            List<String> deletedVec3 = new ArrayList<>();
            Set<String> deletedSet3 = new HashSet<>();
            for (int i = 0; i < N; i++) {
                String name = "BASE\\OVERLAY\\FILE" + i + ".DAT";
                deletedVec3.add(name);
                deletedSet3.add(name.toUpperCase());
            }

            long t0 = System.nanoTime();
            for (int i = 0; i < N; i++)
                isDeletedFile_defective(deletedVec3, "BASE\\OVERLAY\\FILE" + (N-1-i) + ".DAT");
            long defTime = System.nanoTime() - t0;

            t0 = System.nanoTime();
            for (int i = 0; i < N; i++)
                isDeletedFile_fixed(deletedSet3, "BASE\\OVERLAY\\FILE" + (N-1-i) + ".DAT");
            long fixTime = System.nanoTime() - t0;

            double ratio = (double) defTime / Math.max(fixTime, 1);
            boolean ok = ratio > 5.0;
            System.out.printf("%s dosbox-x-0002 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                ok ? "PASS" : "FAIL", N, defTime/1e6, fixTime/1e6, ratio);
            if (ok) pass++; else fail++;
        }

        System.out.printf("%n%d/%d tests passed%n", pass, pass + fail);
        if (fail > 0) System.exit(1);
    }
}
