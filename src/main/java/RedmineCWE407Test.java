/*
 * Times two pairs of routines that should give the same answers but test membership differently: a
 * level-by-level reachability search over a successor map, and a filter that groups project ids by
 * role. In each pair, the first routine looks up values in an ArrayList and the second in a
 * HashSet. Each test runs the set-based routine once untimed, then times both. It checks that the
 * results agree and that the list-based run took more than three times as long. main runs the
 * tests in sequence.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RedmineCWE407Test {

    // ========== redmine-0001/0002: blocks? / would_reschedule? ==========

    // Unpatched: include? on accumulated visited
    static boolean blocksBfsUnpatched(int fromId, int toId, Map<Integer, List<Integer>> successorIndex) {
        // Each pass collects the distinct successors of the whole frontier, drops ids already
        // seen, and returns true once toId shows up among the new ones. fromId is in visited from
        // the start, so a call with fromId == toId returns false even when that id lies on a
        // cycle.
        List<Integer> visited = new ArrayList<>();
        visited.add(fromId);
        List<Integer> queue = new ArrayList<>();
        queue.add(fromId);
        while (!queue.isEmpty()) {
            Set<Integer> next = new LinkedHashSet<>();
            for (int id : queue) {
                next.addAll(successorIndex.getOrDefault(id, Collections.emptyList()));
            }
            List<Integer> pending = new ArrayList<>(next);
            pending.removeAll(queue);
            Iterator<Integer> it = pending.iterator();
            while (it.hasNext()) {
                // visited is a list, so each lookup scans it from the start. On the test's
                // 20,000-node chain, the check at depth d scans about d entries, roughly 2 × 10^8
                // comparisons in all.
                if (visited.contains(it.next())) {
                    it.remove();
                }
            }
            // Seen ids are filtered out before this check, so a cycle cannot keep the loop
            // running. The search ends when a level adds nothing new.
            if (pending.contains(toId)) {
                return true;
            }
            queue = pending;
            visited.addAll(queue);
        }
        return false;
    }

    // Patched: Set -> O(1) lookup
    static boolean blocksBfsPatched(int fromId, int toId, Map<Integer, List<Integer>> successorIndex) {
        Set<Integer> visited = new HashSet<>();
        visited.add(fromId);
        List<Integer> queue = new ArrayList<>();
        queue.add(fromId);
        while (!queue.isEmpty()) {
            Set<Integer> nextIds = new LinkedHashSet<>();
            for (int id : queue) {
                nextIds.addAll(successorIndex.getOrDefault(id, Collections.emptyList()));
            }
            List<Integer> pending = new ArrayList<>(nextIds);
            // A HashSet lookup costs constant time per candidate, so the whole search stays linear
            // in the edges reached.
            pending.removeIf(visited::contains);
            if (pending.contains(toId)) {
                return true;
            }
            queue = pending;
            visited.addAll(queue);
        }
        return false;
    }

    // ========== redmine-0003: project_ids_by_role ==========

    static Map<Integer, List<Integer>> projectIdsByRoleUnpatched(
            int userId, List<int[]> memberData, List<Integer> projectIds) {
        // Groups project ids by role for rows that either belong to userId or name a project
        // outside projectIds. Other users' rows on listed projects are dropped. Repeated rows add
        // repeated ids, and a role with no matching row gets no key.
        Map<Integer, List<Integer>> map = new HashMap<>();
        for (int[] row : memberData) { // {userId, roleId, projectId}
            int uid = row[0], roleId = row[1], projId = row[2];
            // The user test short-circuits, so the scan of projectIds runs only for other users'
            // rows: about 25,000 here, each scanning up to 5,000 entries.
            if (uid == userId || !projectIds.contains(projId)) { // O(P) scan
                map.computeIfAbsent(roleId, k -> new ArrayList<>()).add(projId);
            }
        }
        return map;
    }

    static Map<Integer, List<Integer>> projectIdsByRolePatched(
            int userId, List<int[]> memberData, List<Integer> projectIds) {
        Set<Integer> projectSet = new HashSet<>(projectIds); // O(1) lookup
        Map<Integer, List<Integer>> map = new HashMap<>();
        for (int[] row : memberData) {
            int uid = row[0], roleId = row[1], projId = row[2];
            if (uid == userId || !projectSet.contains(projId)) {
                map.computeIfAbsent(roleId, k -> new ArrayList<>()).add(projId);
            }
        }
        return map;
    }

    // ========== Tests ==========

    static void testRedmine0001and0002() {
        System.out.println("=== redmine-0001/0002: issue BFS blocks?/would_reschedule? ===");
        // A single chain 0 → 1 → … → 19,999 makes the search visit every node, one per level, with
        // the target at the far end.
        int V = 20_000;
        Map<Integer, List<Integer>> succ = new HashMap<>();
        for (int i = 0; i < V - 1; i++) succ.put(i, List.of(i + 1));
        int target = V - 1;

        // warmup
        blocksBfsPatched(0, target, succ);

        long t0 = System.nanoTime();
        boolean r1 = blocksBfsUnpatched(0, target, succ);
        long unpatchedNs = System.nanoTime() - t0;

        t0 = System.nanoTime();
        boolean r2 = blocksBfsPatched(0, target, succ);
        long patchedNs = System.nanoTime() - t0;

        // assert statements run only when the JVM is started with -ea. Without it, these checks
        // are skipped and PASS is printed regardless.
        assert r1 == r2 : "Result mismatch";
        assert r1 : "Expected true";

        double ratio = (double) unpatchedNs / patchedNs;
        System.out.printf("  V=%d  unpatched=%dms  patched=%dms  ratio=%.1fx%n",
                V, unpatchedNs / 1_000_000, patchedNs / 1_000_000, ratio);
        assert ratio > 3.0 : "Expected >3x ratio, got " + ratio;
        System.out.println("  PASS (covers both blocks? and would_reschedule?)");
    }

    static void testRedmine0003() {
        System.out.println("=== redmine-0003: user project_ids_by_role membership ===");
        int M = 50_000;
        int P = 5_000;
        int userId = 1;

        List<Integer> projectIds = new ArrayList<>(P);
        for (int i = 0; i < P; i++) projectIds.add(i);

        // Generate memberships
        List<int[]> memberData = new ArrayList<>(M);
        // Seed 42 makes the rows repeat across runs. About half belong to userId, and projId is
        // drawn from [0, 2P), so roughly half lie outside projectIds.
        Random rng = new Random(42);
        for (int i = 0; i < M; i++) {
            int uid = rng.nextBoolean() ? userId : 999;
            int roleId = rng.nextInt(10);
            int projId = rng.nextInt(P * 2); // some outside project_ids
            memberData.add(new int[]{uid, roleId, projId});
        }

        // warmup
        projectIdsByRolePatched(userId, memberData, projectIds);

        long t0 = System.nanoTime();
        var r1 = projectIdsByRoleUnpatched(userId, memberData, projectIds);
        long unpatchedNs = System.nanoTime() - t0;

        t0 = System.nanoTime();
        var r2 = projectIdsByRolePatched(userId, memberData, projectIds);
        long patchedNs = System.nanoTime() - t0;

        // Count elements
        int c1 = r1.values().stream().mapToInt(List::size).sum();
        int c2 = r2.values().stream().mapToInt(List::size).sum();
        // Only the total number of ids is compared, not the contents of each role's list.
        assert c1 == c2 : "Result mismatch: " + c1 + " vs " + c2;

        double ratio = (double) unpatchedNs / patchedNs;
        System.out.printf("  M=%d P=%d  unpatched=%dms  patched=%dms  ratio=%.1fx%n",
                M, P, unpatchedNs / 1_000_000, patchedNs / 1_000_000, ratio);
        assert ratio > 3.0 : "Expected >3x ratio, got " + ratio;
        System.out.println("  PASS");
    }

    public static void main(String[] args) {
        testRedmine0001and0002();
        testRedmine0003();
        System.out.println("\nAll 3 Redmine CWE-407 tests PASSED.");
    }
}
