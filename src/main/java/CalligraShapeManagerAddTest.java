import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Compares shape deduplication via a list with linear contains() checks
// against a LinkedHashSet, for correctness and speed.
public class CalligraShapeManagerAddTest {
    // Defective: uses an ArrayList and does a linear contains() check before
    // appending. This is O(N) per added shape — O(N^2) for N shapes.
    static List<Integer> buildShapeListLinear(int[] shapes) {
        List<Integer> result = new ArrayList<>();
        for (int s : shapes) {
            // contains is linear in the result size. With n distinct inputs that is n(n-1)/2
            // comparisons; for 5000 it is 12,497,500.
            if (!result.contains(s)) {
                result.add(s);
            }
        }
        return result;
    }

    // Fixed: uses a LinkedHashSet for O(1) average insertion with deduplication.
    static Set<Integer> buildShapeSetFixed(int[] shapes) {
        // LinkedHashSet keeps first-insertion order, the same order the list produces.
        Set<Integer> result = new LinkedHashSet<>();
        for (int s : shapes) {
            result.add(s); // O(1) average
        }
        return result;
    }

    static long benchmarkLinear(int n) {
        int[] shapes = new int[n];
        // All IDs are distinct, so every contains() check scans the whole list.
        for (int i = 0; i < n; i++) shapes[i] = i;
        long t = System.nanoTime();
        buildShapeListLinear(shapes);
        return System.nanoTime() - t;
    }

    static long benchmarkFixed(int n) {
        int[] shapes = new int[n];
        for (int i = 0; i < n; i++) shapes[i] = i;
        long t = System.nanoTime();
        buildShapeSetFixed(shapes);
        return System.nanoTime() - t;
    }

    public static void main(String[] args) {
        System.out.println("=== calligra-0001: KoShapeManager addShape dedup O(N^2) ===");

        // Correctness: unique IDs — both implementations must produce same membership.
        int[] uniq = {10, 20, 30, 40, 50};
        List<Integer> lUniq = buildShapeListLinear(uniq);
        Set<Integer> sUniq = buildShapeSetFixed(uniq);
        // Converting to a HashSet compares membership only, ignoring order and any repeats in the
        // list.
        if (!new HashSet<>(lUniq).equals(sUniq)) {
            System.err.println("FAIL: unique-shape mismatch linear=" + lUniq + " fixed=" + sUniq);
            System.exit(1);
        } else {
            System.out.println("PASS: unique shapes, result size=" + sUniq.size());
        }

        // Correctness: duplicates must be filtered — linear scan skips them,
        // LinkedHashSet.add() is idempotent by definition.
        int[] dup = {1, 2, 3, 2, 1, 4};
        List<Integer> lDup = buildShapeListLinear(dup);
        Set<Integer> sDup = buildShapeSetFixed(dup);
        if (!new HashSet<>(lDup).equals(sDup)) {
            System.err.println("FAIL: duplicate-shape mismatch linear=" + lDup + " fixed=" + sDup);
            System.exit(1);
        } else if (lDup.size() != 4 || sDup.size() != 4) {
            System.err.println("FAIL: expected 4 unique shapes, linear=" + lDup.size() + " fixed=" + sDup.size());
            System.exit(1);
        } else {
            System.out.println("PASS: duplicate shapes deduped correctly, result size=" + sDup.size());
        }

        // Benchmark: N=5000 shapes
        int N = 5000;
        // Ten untimed warmup rounds at N = 5000 shapes, so the JIT has compiled both.
        for (int i = 0; i < 10; i++) {
            benchmarkLinear(N);
            benchmarkFixed(N);
        }
        // Only one timed run each, so the ratio rests on a single sample.
        long linNs = benchmarkLinear(N);
        long fixNs = benchmarkFixed(N);
        double ratio = (double) linNs / fixNs;
        System.out.printf("Linear  N=%d: %,d ns%n", N, linNs);
        System.out.printf("Fixed   N=%d: %,d ns%n", N, fixNs);
        System.out.printf("Speedup: %.1fx%n", ratio);

        // This exits with code 1 and, unlike assert, runs without -ea.
        if (ratio < 5.0) {
            System.err.printf("FAIL: expected >= 5x speedup at N=%d, got %.1fx%n", N, ratio);
            System.exit(1);
        } else {
            System.out.println("PASS: speedup >= 5x");
        }
        System.out.println("PASS: all tests passed");
    }
}
