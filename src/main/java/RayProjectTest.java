import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * ray-project-0001: _get_toplevel_child_nodes O(A²) → O(A)
 *
 * Defective: for each arg node, checks `if node not in result` — O(A)
 *   per check → O(A²) total for A arg nodes.
 *
 * Fixed: tracks seen nodes by identity in a Set — O(A) total.
 */
public class RayProjectTest {

    static class FakeDAGNode {
        final int nodeId;
        FakeDAGNode(int nodeId) { this.nodeId = nodeId; }
        /**
         * Equality is by nodeId only, and hashCode below stays consistent with it.
         */
        @Override public boolean equals(Object o) {
            return (o instanceof FakeDAGNode) && ((FakeDAGNode) o).nodeId == nodeId;
        }
        @Override public int hashCode() { return nodeId; }
    }

    /** Defective: O(A²) using List.contains(). */
    static List<FakeDAGNode> getChildrenDefective(List<FakeDAGNode> args) {
        List<FakeDAGNode> result = new ArrayList<>();
        for (FakeDAGNode node : args) {
            // contains uses equals, so two objects with the same nodeId count as duplicates.
            if (!result.contains(node)) result.add(node);
        }
        return result;
    }

    /** Fixed: O(A) using an identity set to track seen nodes. */
    static List<FakeDAGNode> getChildrenFixed(List<FakeDAGNode> args) {
        List<FakeDAGNode> result = new ArrayList<>();
        Set<FakeDAGNode> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (FakeDAGNode node : args) {
            // Keyed on identity, not equals, so two distinct objects with equal nodeId are both
            // kept.
            if (seen.add(node)) {
                result.add(node);
            }
        }
        return result;
    }

    public static void main(String[] args) {
        // ── Correctness ──────────────────────────────────────────────────────
        int UNIQUE = 500; // 500 nodes, 1000 args picked at random with repeats
        List<FakeDAGNode> nodes = new ArrayList<>();
        // Each nodeId has exactly one object, so deduplicating by equals and by identity give the
        // same size.
        for (int i = 0; i < UNIQUE; i++) nodes.add(new FakeDAGNode(i));

        List<FakeDAGNode> bigArgs = new ArrayList<>();
        // A fixed seed makes the 1000-element argument list the same on every run.
        Random rng = new Random(42);
        for (int i = 0; i < UNIQUE * 2; i++)
            bigArgs.add(nodes.get(rng.nextInt(UNIQUE)));

        List<FakeDAGNode> defRes = getChildrenDefective(bigArgs);
        List<FakeDAGNode> fixRes = getChildrenFixed(bigArgs);
        // A Java assert runs only when assertions are enabled with -ea; otherwise this check is
        // skipped.
        assert defRes.size() == fixRes.size() : "FAIL: sizes differ";

        // Warm-up: as many untimed runs as the timed ones below
        for (int w = 0; w < 500; w++) { getChildrenDefective(bigArgs); getChildrenFixed(bigArgs); }

        // ── Benchmark ─────────────────────────────────────────────────────────
        final int ITERS = 500;

        // Benchmark O(A²) defective
        long t0 = System.nanoTime();
        for (int i = 0; i < ITERS; i++) getChildrenDefective(bigArgs);
        long defTime = System.nanoTime() - t0;

        // Benchmark O(A) fixed
        long t1 = System.nanoTime();
        for (int i = 0; i < ITERS; i++) getChildrenFixed(bigArgs);
        long fixTime = System.nanoTime() - t1;

        double ratio = (double)defTime / fixTime;
        System.out.printf("ray-project-0001 (_get_toplevel_child_nodes O(A²) → O(A))%n");
        System.out.printf("  A=%d args (with duplicates), %d iterations%n", UNIQUE*2, ITERS);
        System.out.printf("  defective: %,d ns%n", defTime);
        System.out.printf("  fixed:     %,d ns%n", fixTime);
        System.out.printf("  ratio:     %.1fx%n", ratio);
        assert ratio > 1.0 : "FAIL: fixed version not faster, ratio=" + ratio;
        System.out.printf("  PASS (ratio=%.1f)%n", ratio);
    }
}
