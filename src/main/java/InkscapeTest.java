import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test harness for Inkscape performance bug cases.
 *
 * Models 4 patterns from Inkscape CWE-407:
 *
 *   inkscape-0001: getLinkedRecursive linked-object scan
 *   inkscape-0002: raise/lower z-prev/z-next O(n²) node scan
 *   inkscape-0003: getAllItems caller-supplied exclude list O(n×e)
 *   inkscape-0004: LayerManager::_rebuild() O(layers² × tree-size)
 */
public class InkscapeTest {

    // =========================================================================
    // inkscape-0001: getLinkedRecursive() — perf_inefficiency
    // =========================================================================

    /** DEFECTIVE: dedups by scanning the result list — O(n) per membership check. */
    static List<Integer> getLinkedRecursiveDefective(
            Map<Integer, List<Integer>> href, int root) {
        // result also serves as the visited record. A node is added before its links are followed,
        // so a cycle back to a listed node ends that branch.
        List<Integer> result = new ArrayList<>();
        getLinkedRecursiveHelper(href, root, result);
        return result;
    }

    static void getLinkedRecursiveHelper(
            Map<Integer, List<Integer>> href, int node, List<Integer> result) {
        // Nodes with no entry in href are leaves, and getOrDefault yields an empty list for them.
        // The root appears in result only if some path links back to it.
        for (int linked : href.getOrDefault(node, Collections.emptyList())) {
            // contains scans result from the start. In the test result grows to 1999 entries, so
            // each call makes roughly 3 × 2000 × 1000 ≈ 6 million comparisons.
            if (!result.contains(linked)) {   // weak dedup via result-list scan
                result.add(linked);
                // Recursion is depth-first, so depth follows the longest chain of new nodes. The
                // test's i→i+1 chain gives a depth near 2000, and much larger graphs can overflow
                // the stack.
                getLinkedRecursiveHelper(href, linked, result);
            }
        }
    }

    /** FIXED: visited set gives O(1) membership checks. */
    static List<Integer> getLinkedRecursiveFixed(
            Map<Integer, List<Integer>> href, int root) {
        List<Integer> result = new ArrayList<>();
        // Each call gets a fresh visited set, so repeated calls do not affect one another.
        getLinkedRecursiveFixedHelper(href, root, result, new HashSet<>());
        return result;
    }

    static void getLinkedRecursiveFixedHelper(
            Map<Integer, List<Integer>> href, int node,
            List<Integer> result, Set<Integer> visited) {
        for (int linked : href.getOrDefault(node, Collections.emptyList())) {
            // add returns false for a node already seen, so the check and the insert are one step.
            // visited and result always hold the same nodes, which gives the same depth-first
            // order as the scanning version.
            if (visited.add(linked)) {         // O(1): skip if already visited
                result.add(linked);
                getLinkedRecursiveFixedHelper(href, linked, result, visited);
            }
        }
    }

    static boolean testGetLinkedRecursive() {
        // Each node links to the next up to 3 nodes, so many paths share targets.
        int n = 2000;
        Map<Integer, List<Integer>> href = new HashMap<>();
        // Node i links to i+1..i+3, capped at n-1. Every node is reachable from root 0, so both
        // versions return nodes 1..1999.
        for (int i = 0; i < n; i++) {
            List<Integer> links = new ArrayList<>();
            // link to next 1..3 nodes to create many alternative paths
            for (int j = i + 1; j < Math.min(i + 4, n); j++) {
                links.add(j);
            }
            href.put(i, links);
        }

        // Warmup
        for (int i = 0; i < 10; i++) {
            // Warmup runs, as many as the timed ones, let the JIT compile both paths before timing,
            // and their results are discarded.
            getLinkedRecursiveDefective(href, 0);
            getLinkedRecursiveFixed(href, 0);
        }

        long t0 = System.nanoTime();
        for (int i = 0; i < 10; i++) getLinkedRecursiveDefective(href, 0);
        long tDefect = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < 10; i++) getLinkedRecursiveFixed(href, 0);
        long tFixed = System.nanoTime() - t1;

        // If tFixed is 0, the double division gives Infinity, which passes the > 2.0 check.
        double ratio = (double) tDefect / tFixed;
        System.out.printf("  inkscape-0001 getLinkedRecursive: defective=%dms fixed=%dms ratio=%.1fx%n",
                tDefect / 1_000_000L, tFixed / 1_000_000L, ratio);

        // Fixed should be significantly faster (>2x) on cross-linked DAG
        return ratio > 2.0;
    }

    // =========================================================================
    // inkscape-0002: raise/lower z-prev/z-next — perf_inefficiency
    // =========================================================================

    /**
     * DEFECTIVE: scans the zOrder list for every candidate — O(n²).
     */
    static int raiseDefective(List<Integer> zOrder, List<Integer> items) {
        int movesCount = 0;
        // Each zOrder entry counts one move if any item is neither that entry nor in zOrder, so
        // movesCount is at most zOrder.size(). Unboxing to int throws NullPointerException on a
        // null element.
        for (int item : zOrder) {
            // Find the first candidate that is neither this item nor already in zOrder
            for (int zNext : items) {
                // In the test every zOrder entry is even, so candidate 0 is skipped and candidate
                // 1 counts. Each outer pass pays one full 1000-entry scan for 1, and the call
                // returns 1000.
                if (zNext == item || zOrder.contains(zNext)) continue; // O(n) list scan
                movesCount++;
                break;
            }
        }
        return movesCount;
    }

    /** FIXED: build index once; O(1) per-item lookup. */
    static int raiseFixed(List<Integer> zOrder, List<Integer> items) {
        // Build set/index once — O(n)
        Set<Integer> inZOrder = new HashSet<>(zOrder);
        // The set is built once per call from zOrder, which neither loop changes, so it answers
        // exactly as zOrder.contains would.
        int movesCount = 0;
        for (int item : zOrder) {
            for (int zNext : items) {
                if (zNext == item || inZOrder.contains(zNext)) continue;
                movesCount++;
                break;
            }
        }
        return movesCount;
    }

    static boolean testRaiseLower() {
        // Defective scans the zOrder list per candidate; fixed uses an O(1) set lookup.
        int nZOrder = 1000;
        int nItems  = 2000;

        List<Integer> zOrder = new ArrayList<>();
        // zOrder holds 0, 2, ..., 1998.
        for (int i = 0; i < nZOrder; i++) zOrder.add(i * 2); // spread out

        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < nItems; i++) items.add(i); // half of these are in zOrder

        // Warmup: as many untimed runs as timed ones
        for (int i = 0; i < 50; i++) {
            raiseDefective(zOrder, items);
            raiseFixed(zOrder, items);
        }

        long t0 = System.nanoTime();
        for (int i = 0; i < 50; i++) raiseDefective(zOrder, items);
        long tDefect = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < 50; i++) raiseFixed(zOrder, items);
        long tFixed = System.nanoTime() - t1;

        double ratio = (double) tDefect / tFixed;
        System.out.printf("  inkscape-0002 raise/lower:        defective=%dms fixed=%dms ratio=%.1fx%n",
                tDefect / 1_000_000L, tFixed / 1_000_000L, ratio);

        return ratio > 2.0;
    }

    // =========================================================================
    // inkscape-0003: getAllItems exclude list — perf_inefficiency
    // =========================================================================

    /**
     * DEFECTIVE: scans the exclude list per child — O(n×e) where e = exclude size.
     */
    static List<Integer> getAllItemsDefective(List<Integer> children, List<Integer> exclude) {
        List<Integer> result = new ArrayList<>();
        for (int child : children) {
            // The isEmpty test skips the lookup when nothing is excluded. In the test each odd
            // child scans all 1000 excluded values before being kept.
            if (!exclude.isEmpty() && exclude.contains(child)) continue; // O(e) per child
            result.add(child);
        }
        return result;
    }

    /** FIXED: build HashSet once — O(1) per exclude lookup. */
    static List<Integer> getAllItemsFixed(List<Integer> children, List<Integer> exclude) {
        // Copying exclude costs O(e) once per call, and duplicate entries collapse into one.
        Set<Integer> excludeSet = new HashSet<>(exclude);
        List<Integer> result = new ArrayList<>();
        for (int child : children) {
            if (!excludeSet.isEmpty() && excludeSet.contains(child)) continue;
            result.add(child);
        }
        return result;
    }

    static boolean testGetAllItemsExclude() {
        // Large exclude list (1000 items), moderate child count.
        int nChildren = 2000;
        int nExclude  = 1000;

        List<Integer> children = new ArrayList<>();
        for (int i = 0; i < nChildren; i++) children.add(i);

        List<Integer> exclude = new ArrayList<>();
        // This excludes 0, 2, ..., 1998, so each call returns the 1000 odd children in their
        // original order.
        for (int i = 0; i < nExclude; i++) exclude.add(i * 2);

        for (int i = 0; i < 100; i++) {
            getAllItemsDefective(children, exclude);
            getAllItemsFixed(children, exclude);
        }

        long t0 = System.nanoTime();
        for (int i = 0; i < 100; i++) getAllItemsDefective(children, exclude);
        long tDefect = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < 100; i++) getAllItemsFixed(children, exclude);
        long tFixed = System.nanoTime() - t1;

        double ratio = (double) tDefect / tFixed;
        System.out.printf("  inkscape-0003 getAllItems exclude: defective=%dms fixed=%dms ratio=%.1fx%n",
                tDefect / 1_000_000L, tFixed / 1_000_000L, ratio);

        return ratio > 2.0;
    }

    // =========================================================================
    // inkscape-0004: LayerManager::_rebuild() — algorithmic_complexity
    // =========================================================================

    /**
     * DEFECTIVE: every callback invocation rebuilds with O(layers × tree-size) cost.
     *
     * Integer model: number of ops = layers * tree_size * layers.
     */
    static long layerManagerRebuildDefective(int layers, int treeSize) {
        // layers callbacks each walk treeSize items against all layers: 200 × 5 × 200 = 200,000
        // ops.
        long ops = 0;
        for (int cb = 0; cb < layers; cb++) {
            for (int t = 0; t < treeSize; t++) {
                for (int l = 0; l < layers; l++) {
                    ops += 1;
                }
            }
        }
        return ops;
    }

    /**
     * FIXED: a single rebuild, modelled as O(layers + layers × treeSize).
     */
    static long layerManagerRebuildFixed(int layers, int treeSize) {
        // This gives 200 + 200 × 5 = 1,200 ops, a ratio of about 166.7 against 200,000.
        long ops = layers;       // iterate layers
        for (int l = 0; l < layers; l++) {
            ops += treeSize;
        }
        return ops;
    }

    static boolean testLayerManagerRebuild() {
        // 200 layers, 5-item tree
        int layers   = 200;
        int treeSize = 5;

        // Counts are computed rather than timed, so this test gives the same result on every run.
        long defectOps = layerManagerRebuildDefective(layers, treeSize);
        long fixedOps  = layerManagerRebuildFixed(layers, treeSize);

        double ratio = (double) defectOps / fixedOps;
        System.out.printf("  inkscape-0004 LayerManager::_rebuild: defect_ops=%d fixed_ops=%d ratio=%.1fx%n",
                defectOps, fixedOps, ratio);

        // Expect the fixed version to be more than 20x cheaper
        return ratio > 20.0;
    }

    // =========================================================================
    // main()
    // =========================================================================

    public static void main(String[] args) {
        System.out.println("Inkscape CWE-407 unit tests");
        System.out.println("==========================");

        boolean r0001 = testGetLinkedRecursive();
        boolean r0002 = testRaiseLower();
        boolean r0003 = testGetAllItemsExclude();
        boolean r0004 = testLayerManagerRebuild();

        System.out.println();
        System.out.printf("inkscape-0001 getLinkedRecursive:      %s%n", r0001 ? "PASS" : "FAIL");
        System.out.printf("inkscape-0002 raise/lower:             %s%n", r0002 ? "PASS" : "FAIL");
        System.out.printf("inkscape-0003 getAllItems exclude:      %s%n", r0003 ? "PASS" : "FAIL");
        System.out.printf("inkscape-0004 LayerManager::_rebuild:  %s%n", r0004 ? "PASS" : "FAIL");

        // All four tests run and print before this exit, so one failure does not hide the others,
        // and any FAIL yields exit code 1.
        if (!r0001 || !r0002 || !r0003 || !r0004) System.exit(1);
        System.out.println("\nAll 4 tests PASS");
    }
}
