/*
 * Two strategies for tracking one command per depth are compared by counting their work: a linear
 * scan over the command list, and a depth-to-position map kept beside the list. Each strategy runs
 * the same schedule of F frames, each visiting depths 0 to D-1, and returns an operation count. A
 * second pair adds a schedule where odd frames swap-remove commands, which forces the map variant
 * to re-point the depth of the moved command. `main` prints both counts for each size and checks
 * minimum ratios with assertions, which only run when the JVM has assertions enabled. It also
 * replays the remove schedule with a map consistency check after every removal.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ruffle-0002: goto command depth lookup by linear scan over the active commands
 * (O(F*D^2) in total) compared with a depth-to-index map (O(F*D) in total).
 */
public class RuffleGotoCommandTest {

    /**
     * The depth is the only field used to look up a command; index comes from a running counter at
     * creation, and merged counts later hits on the same depth.
     */
    static class GotoCommand {
        int depth, index, merged;
        GotoCommand(int depth, int index) { this.depth = depth; this.index = index; merged = 0; }
        void merge() { merged++; }
    }

    // DEFECTIVE: linear scan for every depth lookup
    static long defectiveGoto(int frameCount, int depthCount) {
        List<GotoCommand> commands = new ArrayList<>();
        // ops counts one per (frame, depth) pair plus one per comparison in the scan: frame 0
        // costs D plus D(D-1)/2, and each later frame costs D plus D(D+1)/2, so F=10, D=5 gives 15
        // + 9*20 = 195.
        long ops = 0;
        int nextIndex = 0;
        for (int f = 0; f < frameCount; f++) {
            for (int d = 0; d < depthCount; d++) {
                ops++;
                // linear search for depth d
                int found = -1;
                // Depths are appended in order 0..D-1 and never removed, so from frame 1 on, depth
                // d is found at position d after d+1 comparisons.
                for (int k = 0; k < commands.size(); k++) {
                    ops++;
                    if (commands.get(k).depth == d) { found = k; break; }
                }
                if (found >= 0) {
                    commands.get(found).merge();
                } else {
                    // This branch runs only during frame 0, when no command for this depth exists
                    // yet.
                    commands.add(new GotoCommand(d, nextIndex++));
                }
            }
        }
        return ops;
    }

    // FIXED: HashMap from depth to command index for O(1) depth lookup
    static long fixedGoto(int frameCount, int depthCount) {
        List<GotoCommand> commands = new ArrayList<>();
        // The list only grows here, so a stored position never shifts and stays valid for the
        // whole run.
        Map<Integer, Integer> indexByDepth = new HashMap<>();
        long ops = 0;
        int nextIndex = 0;
        for (int f = 0; f < frameCount; f++) {
            for (int d = 0; d < depthCount; d++) {
                // This is the only op counted, so the total is exactly F*D, for example 50 at
                // F=10, D=5.
                ops++;
                Integer existing = indexByDepth.get(d);
                if (existing != null) {
                    commands.get(existing).merge();
                } else {
                    // The position is taken from size() before the add, so it names the slot the
                    // new command is about to occupy.
                    indexByDepth.put(d, commands.size());
                    commands.add(new GotoCommand(d, nextIndex++));
                }
            }
        }
        return ops;
    }

    // With removes: demonstrates defective does more total ops than fixed in same scenario
    static long defectiveGotoWithRemove(int frameCount, int depthCount) {
        // Even frames add or merge and odd frames remove, so frame 0 builds all D commands and
        // frame 1 removes them again; the scan cost is paid in both directions.
        List<GotoCommand> commands = new ArrayList<>();
        long ops = 0;
        int nextIndex = 0;
        for (int f = 0; f < frameCount; f++) {
            boolean removing = (f % 2 == 1);
            for (int d = 0; d < depthCount; d++) {
                ops++;
                // linear search for depth d (same cost either direction)
                int found = -1;
                for (int k = 0; k < commands.size(); k++) {
                    ops++;
                    if (commands.get(k).depth == d) { found = k; break; }
                }
                if (removing) {
                    if (found >= 0) {
                        // swap-remove
                        int last = commands.size() - 1;
                        // Moving the last command into the found slot and dropping the tail avoids
                        // shifting elements. It reorders the list, which the scan does not depend
                        // on.
                        commands.set(found, commands.get(last));
                        commands.remove(last);
                    }
                } else {
                    if (found >= 0) commands.get(found).merge();
                    else commands.add(new GotoCommand(d, nextIndex++));
                }
            }
        }
        return ops;
    }

    /**
     * This uses the same schedule as the scan version, but the map must be corrected after each
     * swap-remove because a command changes position.
     */
    static long fixedGotoWithRemove(int frameCount, int depthCount) {
        List<GotoCommand> commands = new ArrayList<>();
        Map<Integer, Integer> indexByDepth = new HashMap<>();
        long ops = 0;
        int nextIndex = 0;
        for (int f = 0; f < frameCount; f++) {
            boolean removing = (f % 2 == 1);
            for (int d = 0; d < depthCount; d++) {
                ops++;
                Integer existing = indexByDepth.get(d);
                if (removing) {
                    if (existing != null) {
                        int last = commands.size() - 1;
                        // The depth of the last command must be read before its slot is copied and
                        // removed.
                        int lastDepth = commands.get(last).depth;
                        commands.set(existing, commands.get(last));
                        commands.remove(last);
                        // d is removed first and the moved depth is re-pointed afterwards. When
                        // existing is the last slot, lastDepth equals d, and re-putting it would
                        // leave a removed depth pointing past the end. For example, removing depth
                        // 0 from [0,1,2] gives [2,1] with the map {1→1, 2→0}.
                        indexByDepth.remove(d);
                        if (lastDepth != d) indexByDepth.put(lastDepth, existing);
                    }
                } else {
                    if (existing != null) {
                        commands.get(existing).merge();
                    } else {
                        indexByDepth.put(d, commands.size());
                        commands.add(new GotoCommand(d, nextIndex++));
                    }
                }
            }
        }
        return ops;
    }

    public static void main(String[] args) {
        System.out.println("ruffle-0002: MovieClip goto_commands depth lookup O(F*D^2) -> O(F*D)");

        // Small: F=10, D=5
        long defOps = defectiveGoto(10, 5);
        // At F=10, D=5 this prints 195 for the scan against 50 for the map.
        long fixOps = fixedGoto(10, 5);
        System.out.printf("  F=10 D=5  defective_ops=%d  fixed_ops=%d%n", defOps, fixOps);
        // At small scale, fixed should be <= defective
        assert fixOps <= defOps : "fixed must do <= ops than defective (small)";

        // Medium: F=100, D=50
        defOps = defectiveGoto(100, 50);
        fixOps = fixedGoto(100, 50);
        System.out.printf("  F=100 D=50  defective_ops=%d  fixed_ops=%d%n", defOps, fixOps);
        assert fixOps <= defOps : "fixed must do <= ops than defective (medium)";

        // Large: F=500, D=100 -> expect >= 20x
        defOps = defectiveGoto(500, 100);
        fixOps = fixedGoto(500, 100);
        // Math.max keeps the divisor at least 1 when F or D is zero. At F=500, D=100 the ratio is
        // 2,574,900 / 50,000 ≈ 51.5.
        double ratio = (double) defOps / Math.max(1, fixOps);
        System.out.printf("  F=500 D=100  defective_ops=%d  fixed_ops=%d  ratio=%.1fx%n",
            defOps, fixOps, ratio);
        assert ratio >= 20.0 : "expected >=20x ratio at F=500 D=100, got " + ratio;

        // Test with removes + Map correctness (swap-remove index correction)
        System.out.println("  Testing with removes + swap_remove index correction...");
        // This replays the schedule of fixedGotoWithRemove without counting ops. After every
        // swap-remove it asserts that each map entry points at a command of that depth; the
        // command index is passed as 0 because nothing reads it here.
        int f = 40, d = 20;
        List<GotoCommand> commands = new ArrayList<>();
        Map<Integer, Integer> indexByDepth = new HashMap<>();
        for (int frame = 0; frame < f; frame++) {
            boolean removing = (frame % 2 == 1);
            for (int depth = 0; depth < d; depth++) {
                Integer existing = indexByDepth.get(depth);
                if (removing) {
                    if (existing != null) {
                        int last = commands.size() - 1;
                        int lastDepth = commands.get(last).depth;
                        commands.set(existing, commands.get(last));
                        commands.remove(last);
                        indexByDepth.remove(depth);
                        if (lastDepth != depth) indexByDepth.put(lastDepth, existing);
                        // After each swap-remove, verify all index map entries are consistent
                        for (Map.Entry<Integer, Integer> e : indexByDepth.entrySet()) {
                            int dep = e.getKey(), idx = e.getValue();
                            assert commands.get(idx).depth == dep :
                                "index map inconsistent: depth=" + dep + " -> idx=" + idx +
                                " but cmd.depth=" + commands.get(idx).depth;
                        }
                    }
                } else {
                    if (existing != null) {
                        commands.get(existing).merge();
                    } else {
                        indexByDepth.put(depth, commands.size());
                        commands.add(new GotoCommand(depth, 0));
                    }
                }
            }
        }
        // In the remove schedule the map variant still costs exactly F*D, while the scan pays on
        // both adding and removing frames; a ratio of at least 10x is required.
        long defOpsRm = defectiveGotoWithRemove(500, 100);
        long fixOpsRm = fixedGotoWithRemove(500, 100);
        double ratioRm = (double) defOpsRm / Math.max(1, fixOpsRm);
        System.out.printf("  F=500 D=100 with-removes  defective_ops=%d  fixed_ops=%d  ratio=%.1fx%n",
            defOpsRm, fixOpsRm, ratioRm);
        assert ratioRm >= 10.0 : "expected >=10x ratio with removes, got " + ratioRm;

        System.out.println("PASS");
    }
}
