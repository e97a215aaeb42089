/*
 * Builds order-preserving, duplicate-free lists of strings in two ways and compares them. One way
 * checks membership by scanning the output list with contains. The other records values in a
 * HashSet, whose add returns false for a repeat. main builds inputs for each pair, checks that
 * both results are equal and warms both up. It then times a fixed number of calls and prints the
 * defective/fixed time ratio. The equality and speed checks use assert, so they run only when the
 * JVM has assertions enabled with -ea.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Correctness + benchmark for dask-project-0001 and dask-project-0002.
 *
 * 0001: filter_partitions O(P×O) → O(P+O)
 * 0002: describe_aggregate O(C²) → O(C)
 */
public class DaskProjectTest {

    // --- 0001: filter_partitions ---

    static List<String> filterPartitionsDefective(List<String> partitions, List<List<String>> orderedParts) {
        // Copies partitions, so the caller's list is not changed; duplicates already inside
        // partitions are kept and only later items are deduplicated. Each contains call scans the
        // whole growing result.
        List<String> result = new ArrayList<>(partitions);
        for (List<String> op : orderedParts)
            for (String p : op)
                if (!result.contains(p)) result.add(p);
        return result;
    }

    static List<String> filterPartitionsFixed(List<String> partitions, List<List<String>> orderedParts) {
        List<String> result = new ArrayList<>(partitions);
        // Seeding seen with partitions makes any orderedParts entry equal to a partition a repeat,
        // so the output matches the defective version while each check stays a hash lookup.
        Set<String> seen = new HashSet<>(partitions);
        for (List<String> op : orderedParts)
            for (String p : op)
                if (seen.add(p)) result.add(p);
        return result;
    }

    // --- 0002: describe_aggregate ---

    static List<String> describeAggregateDefective(List<List<String>> valuesIndexes) {
        // Starts empty rather than from a copy, so repeats within the first index are dropped as
        // well.
        List<String> columns = new ArrayList<>();
        for (List<String> idx : valuesIndexes)
            for (String col : idx)
                if (!columns.contains(col)) columns.add(col);
        return columns;
    }

    static List<String> describeAggregateFixed(List<List<String>> valuesIndexes) {
        List<String> columns = new ArrayList<>();
        // Starts empty like columns, so the first occurrence of each column wins and input order
        // is kept.
        Set<String> seen = new HashSet<>();
        for (List<String> idx : valuesIndexes)
            for (String col : idx)
                if (seen.add(col)) columns.add(col);
        return columns;
    }

    public static void main(String[] args) {
        // === 0001 benchmark ===
        int P = 5000;
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < P; i++) parts.add("part-" + i);
        List<List<String>> ordered = new ArrayList<>();
        // ordered parts overlap the second half of the partitions and add P/2 new ones
        List<String> orderedHalf = new ArrayList<>();
        // With P=5000, i runs from 2500 to 7499: 2500 names repeat existing partitions and 2500
        // are new, so both results hold 7500 entries.
        for (int i = P/2; i < P + P/2; i++) orderedHalf.add("part-" + i);
        ordered.add(orderedHalf);

        List<String> defResult = filterPartitionsDefective(parts, ordered);
        List<String> fixResult = filterPartitionsFixed(parts, ordered);
        assert defResult.equals(fixResult) : "FAIL: partition results differ";

        // warmup
        for (int i = 0; i < 3; i++) { filterPartitionsDefective(parts, ordered); filterPartitionsFixed(parts, ordered); }

        int iters = 20;
        // Each measurement covers all iters calls together, and s is reused for the second timing.
        long s = System.nanoTime(); for (int i = 0; i < iters; i++) filterPartitionsDefective(parts, ordered); long defNs = System.nanoTime() - s;
        s = System.nanoTime(); for (int i = 0; i < iters; i++) filterPartitionsFixed(parts, ordered); long fixNs = System.nanoTime() - s;
        // A value above 1 means the set-based version took less total time; it comes from a single
        // timed run, so it can vary between runs.
        double ratio = (double)defNs / fixNs;
        System.out.printf("dask-project-0001 (filter_partitions O(P×O) → O(P+O))%n");
        System.out.printf("  P=%d partitions, %d iterations%n", P, iters);
        System.out.printf("  defective: %,d ns%n", defNs);
        System.out.printf("  fixed:     %,d ns%n", fixNs);
        System.out.printf("  ratio:     %.1fx%n", ratio);
        assert ratio > 1.0 : "FAIL: fixed version not faster, ratio=" + ratio;
        System.out.printf("  PASS (ratio=%.1f)%n%n", ratio);

        // === 0002 benchmark ===
        int C = 500;
        List<List<String>> indexes = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            List<String> idx = new ArrayList<>();
            // Index i is shifted by i*C/10, which is 50*i for C=500. The five indexes therefore
            // start at col-0 through col-200 and overlap, giving 700 distinct columns, col-0 to
            // col-699.
            for (int j = 0; j < C; j++) idx.add("col-" + (j + i * C / 10)); // overlapping
            indexes.add(idx);
        }

        List<String> defCols = describeAggregateDefective(indexes);
        List<String> fixCols = describeAggregateFixed(indexes);
        assert defCols.equals(fixCols) : "FAIL: column results differ";

        for (int i = 0; i < 5; i++) { describeAggregateDefective(indexes); describeAggregateFixed(indexes); }

        int iters2 = 100;
        s = System.nanoTime(); for (int i = 0; i < iters2; i++) describeAggregateDefective(indexes); long defNs2 = System.nanoTime() - s;
        s = System.nanoTime(); for (int i = 0; i < iters2; i++) describeAggregateFixed(indexes); long fixNs2 = System.nanoTime() - s;
        double ratio2 = (double)defNs2 / fixNs2;
        System.out.printf("dask-project-0002 (describe_aggregate O(C²) → O(C))%n");
        System.out.printf("  C=%d columns across 5 indexes, %d iterations%n", C, iters2);
        System.out.printf("  defective: %,d ns%n", defNs2);
        System.out.printf("  fixed:     %,d ns%n", fixNs2);
        System.out.printf("  ratio:     %.1fx%n", ratio2);
        assert ratio2 > 1.0 : "FAIL: fixed version not faster, ratio=" + ratio2;
        System.out.printf("  PASS (ratio=%.1f)%n", ratio2);
    }
}
