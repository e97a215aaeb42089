/*
 * Two ways to keep duplicates out of a LIFO worklist that walks a fan-out graph are compared. One
 * checks `ArrayList.contains` and charges the current list length per successor; the other keeps a
 * HashSet that mirrors the pending items and charges one op per edge. `buildFanOut` produces the
 * graph, and `main` checks growing ratios at three widths. It then checks that the two visited-set
 * variants reach the same blocks.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * ruffle-0001: worklist dedup via ArrayList.contains() (O(B) scan per successor
 * push) compared with a HashSet of pending work items (O(1) membership check).
 */
public class RuffleTest {

    // Entry block 0 fans out to fanWidth blocks, each of which goes to one sink block
    static int[][] buildFanOut(int fanWidth) {
        // Slots are entry 0, fan blocks 1..fanWidth and the sink at fanWidth+1; for fanWidth=3 the
        // result is [[1,2,3],[4],[4],[4],[]].
        int[][] fanOut = new int[fanWidth + 2][];
        fanOut[0] = new int[fanWidth];
        for (int i = 0; i < fanWidth; i++) fanOut[0][i] = i + 1;
        // each fan block goes to the sink
        int sink = fanWidth + 1;
        for (int i = 1; i <= fanWidth; i++) fanOut[i] = new int[]{sink};
        fanOut[sink] = new int[0];
        return fanOut;
    }

    // DEFECTIVE: ArrayList.contains() for every successor push (O(B) scan each time)
    static long defectiveWorklist(int[][] fanOut) {
        List<Integer> worklist = new ArrayList<>();
        worklist.add(0);
        // Popping block 0 pushes 1..W at a cost of 0+1+…+(W-1). Each fan block pop then pushes the
        // sink, which is popped at once, so those pops cost W-1 down to 0. The total is W(W-1), or
        // 90 at W=10.
        long scanSteps = 0;
        while (!worklist.isEmpty()) {
            // Taking from the tail makes the worklist a stack.
            int block = worklist.remove(worklist.size() - 1);
            for (int next : fanOut[block]) {
                scanSteps += worklist.size(); // simulate contains() scan
                if (!worklist.contains(next))
                    worklist.add(next);
            }
        }
        return scanSteps;
    }

    // FIXED: HashSet<Integer> pendingWorkItems for O(1) membership
    static long fixedWorklist(int[][] fanOut) {
        List<Integer> worklist = new ArrayList<>();
        // This set holds exactly the blocks currently in the worklist and is updated on every push
        // and pop.
        Set<Integer> pendingWorkItems = new HashSet<>();
        worklist.add(0);
        pendingWorkItems.add(0);
        long hashOps = 0;
        while (!worklist.isEmpty()) {
            int block = worklist.remove(worklist.size() - 1);
            // Removing on pop lets a processed block be queued again, so the sink is processed
            // once per fan block, matching the defective walk.
            pendingWorkItems.remove(block);
            for (int next : fanOut[block]) {
                // There is one count per edge, so the total is 2W: 20 at W=10, giving a ratio of
                // 4.5, then 49.5 at W=100 and 249.5 at W=500.
                hashOps++; // HashSet.add() is O(1)
                if (pendingWorkItems.add(next))
                    worklist.add(next);
            }
        }
        return hashOps;
    }

    public static void main(String[] args) {
        System.out.println("ruffle-0001: AVM2 optimizer worklist dedup O(B^2) -> O(B)");

        // fanWidth=10: demonstrate fix reduces op count
        int fanWidth = 10;
        int[][] fanOut = buildFanOut(fanWidth);
        long defOps = defectiveWorklist(fanOut);
        long fixOps = fixedWorklist(fanOut);
        System.out.printf("  fanWidth=%d  defective_scan_steps=%d  fixed_hash_ops=%d%n",
            fanWidth, defOps, fixOps);
        assert defOps > fixOps :
            "defective must pay more scan steps than fixed (small): def=" + defOps + " fix=" + fixOps;

        // fanWidth=100: expect >= 20x ratio — contains() scans grow with worklist
        fanWidth = 100;
        fanOut = buildFanOut(fanWidth);
        defOps = defectiveWorklist(fanOut);
        fixOps = fixedWorklist(fanOut);
        double ratio = (double) defOps / Math.max(1, fixOps);
        System.out.printf("  fanWidth=%d  defective_scan_steps=%d  fixed_hash_ops=%d  ratio=%.1fx%n",
            fanWidth, defOps, fixOps, ratio);
        assert ratio >= 20.0 : "expected >=20x ratio at fanWidth=100, got " + ratio;

        // Large-scale: fanWidth=500, expect >= 100x ratio
        fanWidth = 500;
        fanOut = buildFanOut(fanWidth);
        defOps = defectiveWorklist(fanOut);
        fixOps = fixedWorklist(fanOut);
        ratio = (double) defOps / Math.max(1, fixOps);
        System.out.printf("  fanWidth=%d  defective_scan_steps=%d  fixed_hash_ops=%d  ratio=%.1fx%n",
            fanWidth, defOps, fixOps, ratio);
        assert ratio >= 100.0 : "expected >=100x ratio at fanWidth=500, got " + ratio;

        // Correctness: both variants visit the same blocks
        int[][] smallFanOut = buildFanOut(20);
        // Both visited variants handle each block once. Set.equals ignores the insertion order
        // that the LinkedHashSet keeps.
        Set<Integer> smallDefVisited = visitedByDefective(smallFanOut);
        Set<Integer> smallFixVisited = visitedByFixed(smallFanOut);
        assert smallDefVisited.equals(smallFixVisited) :
            "both must visit same blocks: def=" + smallDefVisited + " fix=" + smallFixVisited;

        System.out.println("PASS");
    }

    static Set<Integer> visitedByDefective(int[][] fanOut) {
        Set<Integer> visited = new LinkedHashSet<>();
        List<Integer> worklist = new ArrayList<>(List.of(0));
        while (!worklist.isEmpty()) {
            int block = worklist.remove(worklist.size() - 1);
            visited.add(block);
            for (int next : fanOut[block]) {
                // A successor that has already been visited is skipped as well, so the sink is
                // visited only once.
                if (!worklist.contains(next) && !visited.contains(next))
                    worklist.add(next);
            }
        }
        return visited;
    }

    static Set<Integer> visitedByFixed(int[][] fanOut) {
        Set<Integer> visited = new LinkedHashSet<>();
        List<Integer> worklist = new ArrayList<>(List.of(0));
        Set<Integer> pending = new HashSet<>(List.of(0));
        while (!worklist.isEmpty()) {
            int block = worklist.remove(worklist.size() - 1);
            pending.remove(block);
            visited.add(block);
            for (int next : fanOut[block]) {
                // The short-circuit keeps visited blocks out of pending, so a block already
                // handled is never pushed again.
                if (!visited.contains(next) && pending.add(next))
                    worklist.add(next);
            }
        }
        return visited;
    }
}
