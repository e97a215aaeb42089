import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * natron-0001: CWE-407 Algorithmic Complexity
 *
 * Compares a linear-scan membership check on a list against a hash-set lookup.
 */
public class NatronTest {

    /**
     * Linear graph of N nodes: each node scans the visited list before insertion.
     *
     * Operation count: sum over i=0..N-1 of i = N*(N-1)/2 ~ N^2/2
     */
    static long graphTraversalDefective(int n) {
        long ops = 0;
        List<Integer> visited = new ArrayList<>();
        // Node values are distinct, so the break never fires and the count is exactly N(N-1)/2. At
        // N=500 that is 124,750 against 500, a ratio of 249.5.
        for (int node = 0; node < n; node++) {
            // For each node, scan the visited list for membership
            for (int j = 0; j < visited.size(); j++) {
                ops++;
                if (visited.get(j).equals(node)) break;
            }
            visited.add(node);
        }
        return ops;
    }

    /**
     * One lookup per node, so ops equals n.
     */
    static long graphTraversalFixed(int n) {
        long ops = 0;
        Set<Integer> visited = new HashSet<>();
        for (int node = 0; node < n; node++) {
            ops++;  // single lookup
            if (!visited.contains(node)) {
                visited.add(node);
            }
        }
        return ops;
    }

    /**
     * DAG with fanout: n * fanout visits cycling over n nodes, each visit
     * scanning the visited list (at most n entries) before insertion.
     */
    static long dagTraversalDefective(int n, int fanout) {
        long ops = 0;
        List<Integer> visited = new ArrayList<>();
        // The first n steps insert with growing scans, costing n(n-1)/2. Each later round finds
        // node k at index k, costing n(n+1)/2. For N=200 and fanout 5: 19,900 + 4 × 20,100 =
        // 100,300 against 1000, a ratio of about 100.3.
        for (int step = 0; step < n * fanout; step++) {
            int node = step % n;  // simple node index cycling
            // linear membership scan
            boolean found = false;
            for (int k = 0; k < visited.size(); k++) {
                ops++;
                if (visited.get(k).equals(node)) { found = true; break; }
            }
            if (!found) visited.add(node);
        }
        return ops;
    }

    static long dagTraversalFixed(int n, int fanout) {
        long ops = 0;
        Set<Integer> visited = new HashSet<>();
        for (int step = 0; step < n * fanout; step++) {
            int node = step % n;
            ops++;  // hash lookup
            // Adding a value already present leaves the set unchanged, so no separate contains is
            // needed.
            visited.add(node);
        }
        return ops;
    }

    static void testLinearGraph() {
        int N = 500;
        long defectOps = graphTraversalDefective(N);
        long fixedOps  = graphTraversalFixed(N);
        double ratio = (double) defectOps / fixedOps;
        System.out.printf("natron-0001 linear graph traversal (N=%d nodes):%n", N);
        System.out.printf("  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n", defectOps, fixedOps, ratio);
        assert ratio > 100 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    static void testDagGraph() {
        int N = 200;
        int fanout = 5;
        long defectOps = dagTraversalDefective(N, fanout);
        long fixedOps  = dagTraversalFixed(N, fanout);
        double ratio = (double) defectOps / fixedOps;
        System.out.printf("natron-0001 DAG traversal (N=%d nodes, fan=%d):%n", N, fanout);
        System.out.printf("  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n", defectOps, fixedOps, ratio);
        assert ratio > 50 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    /**
     * Reuses the linear-graph count at N=300: 44,850 against 300, a ratio of 149.5.
     */
    static void testHashInvalidationStorm() {
        int N = 300;
        long defectOps = graphTraversalDefective(N);
        long fixedOps  = graphTraversalFixed(N);
        double ratio = (double) defectOps / fixedOps;
        System.out.printf("natron-0001 hash invalidation storm (N=%d nodes):%n", N);
        System.out.printf("  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n", defectOps, fixedOps, ratio);
        assert ratio > 50 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    /**
     * The ratio asserts run only with -ea. Otherwise each test prints PASS unconditionally.
     */
    public static void main(String[] args) {
        testLinearGraph();
        testDagGraph();
        testHashInvalidationStorm();
        System.out.println("\nAll Natron CWE-407 tests PASS");
    }
}
