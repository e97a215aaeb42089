/*
 * Deduplicates 3000 distinct Tag objects twice, once by scanning a growing ArrayList and once by
 * probing a HashSet, counting comparisons and timing each pass with System.nanoTime. Tag supplies
 * the value-based equals and hashCode that both passes rely on. main then prints both counts,
 * times and ratios, and exits with status 1 unless the list scan took more than five times as many
 * operations.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ZabbixServiceProblemTagDedupTest {

    static class Tag {
        final String tag;
        final String value;

        Tag(String tag, String value) {
            this.tag = tag;
            this.value = value;
        }

        /**
         * Two tags are equal only when both fields match; a null tag or value field throws
         * NullPointerException here.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Tag other)) return false;
            return tag.equals(other.tag) && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, so equal tags hash alike and land in the same HashSet
            // bucket.
            return tag.hashCode() * 31 + value.hashCode();
        }
    }

    public static void main(String[] args) {
        // Create many distinct tags — defective O(n^2) linear scan explodes
        int tagCount = 3000;
        Tag[] tags = new Tag[tagCount];
        for (int i = 0; i < tagCount; i++) {
            tags[i] = new Tag("tag_" + i, "value_" + i);
        }

        // Defective: linear ArrayList scan
        List<Tag> defectiveUnique = new ArrayList<>();
        long defectiveOps = 0;
        long t1 = System.nanoTime();
        // Every tag is distinct, so each inner scan walks the whole list built so far: ops total
        // 0+1+...+2999 = 3000*2999/2 = 4,498,500.
        for (Tag t : tags) {
            boolean found = false;
            for (Tag existing : defectiveUnique) {
                defectiveOps++;
                if (existing.equals(t)) { found = true; break; }
            }
            if (!found) defectiveUnique.add(t);
        }
        long d1 = System.nanoTime() - t1;

        // Fixed: HashSet
        List<Tag> fixedUnique = new ArrayList<>();
        HashSet<Tag> seen = new HashSet<>();
        long fixedOps = 0;
        long t2 = System.nanoTime();
        // One contains probe per tag, so fixedOps ends at exactly 3000; checking before adding
        // keeps the first occurrence and the input order in fixedUnique.
        for (Tag t : tags) {
            fixedOps++;
            if (!seen.contains(t)) {
                fixedUnique.add(t);
                seen.add(t);
            }
        }
        long d2 = System.nanoTime() - t2;

        // Math.max keeps each divisor at least 1; here 4,498,500 / 3000 gives an op ratio of
        // 1499.5.
        double opRatio = (double) defectiveOps / Math.max(fixedOps, 1);
        double speedup = (double) d1 / Math.max(d2, 1);

        System.out.println("=== Zabbix zabbix-0001: service problem tag dedup CWE-407 ===");
        System.out.println("Tags:           " + tagCount);
        System.out.println("Defective ops:  " + defectiveOps);
        System.out.println("Fixed ops:      " + fixedOps);
        System.out.println("Op ratio:       " + String.format("%.1fx", opRatio));
        // Integer division truncates nanoseconds to whole milliseconds, so short runs print 0 ms.
        System.out.println("Defective time: " + d1/1_000_000 + " ms");
        System.out.println("Fixed time:     " + d2/1_000_000 + " ms");
        System.out.println("Speedup:        " + String.format("%.1fx", speedup));
        // These asserts run only when the JVM has assertions enabled with -ea.
        assert fixedUnique.size() == tagCount : "Fixed should have all tags";
        assert defectiveUnique.size() == tagCount : "Defective should have all tags";
        boolean pass = opRatio > 5.0;
        System.out.println("RESULT: " + (pass ? "PASS" : "FAIL") + " (ratio " +
                           String.format("%.1f", opRatio) + "x, threshold 5x)");
        if (!pass) System.exit(1);
    }
}
