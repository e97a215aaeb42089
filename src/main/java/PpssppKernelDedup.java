import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Waiter deduplication and block removal: plain list operations (defective)
 * compared with Set-backed operations (fixed), checked for correctness and
 * timed.
 */
public class PpssppKernelDedup {

    // ---------------------------------------------------------------------------
    // 1. Thread-waiter deduplication – raw list vs Set wrapper
    // ---------------------------------------------------------------------------

    /**
     * addWaitingThread using a plain list (DEFECTIVE).
     * The duplicate check uses List.contains(), which is O(N) per call.
     */
    static void addWaiter_defective(List<Integer> waitingThreads, int threadId) {
        // contains compares with equals on Integer and walks the whole list on a miss. N distinct
        // ids therefore cost about N²/2 comparisons, roughly 12.5 million for N = 5,000.
        if (!waitingThreads.contains(threadId)) {
            // NOTE: contains() is still O(N) — proper fix uses a Set
            waitingThreads.add(threadId);
        }
    }

    /**
     * addWaitingThread using a deduplicating set wrapper (FIXED).
     */
    static void addWaiter_fixed(List<Integer> waitingThreads, Set<Integer> seen, int threadId) {
        // Invariant: seen holds exactly the ids in waitingThreads. The caller owns both and must
        // pass the same pair on every call. An id removed from the list but left in seen can never
        // be added again.
        if (seen.add(threadId)) {      // add() returns false if already present
            waitingThreads.add(threadId);
        }
    }

    // ---------------------------------------------------------------------------
    // 2. byPage block removal – raw list vs Set
    // ---------------------------------------------------------------------------

    /**
     * removeBlock using a plain list for the byPage entry (DEFECTIVE).
     * indexOf() and remove(index) are both O(N).
     */
    static boolean removeBlock_defective(List<Integer> byPage, int blockId) {
        // blockId is boxed, so this is indexOf(Object) and finds only the first occurrence.
        int idx = byPage.indexOf(blockId);
        if (idx >= 0) {
            // idx is an int, so this calls remove(int index), not remove(Object). Passing the
            // boxed value instead would remove by value.
            byPage.remove(idx);
            return true;
        }
        return false;
    }

    /**
     * removeBlock using a Set for the byPage entry (FIXED).
     * Set.remove(key) avoids the linear search.
     */
    static boolean removeBlock_fixed(Set<Integer> byPage, int blockId) {
        // blockId is boxed to call remove(Object); this returns false when the id is absent. A Set
        // holds each id once, so there is no first-occurrence question.
        return byPage.remove(blockId);
    }

    /**
     * Untimed runs of both waiter paths, so that the JIT has compiled them before a timed block.
     * Each id is added twice: the duplicates that the correctness blocks add then find the
     * compiled code ready for them, and do not send it back to be compiled again.
     */
    static void warmUpWaiters(int n) {
        for (int w = 0; w < 20; w++) {
            List<Integer> warmList = new ArrayList<>();
            for (int i = 0; i < 2 * n; i++) addWaiter_defective(warmList, i / 2);
            warmList.clear();
            Set<Integer> warmSet = new HashSet<>();
            for (int i = 0; i < 2 * n; i++) addWaiter_fixed(warmList, warmSet, i / 2);
        }
    }

    // ---------------------------------------------------------------------------
    public static void main(String[] args) {
        // Each block adds to exactly one counter, and any failure ends the run with exit status 1.
        int passed = 0, failed = 0;

        // -----------------------------------------------------------------------
        // 1. Waiter deduplication
        // -----------------------------------------------------------------------
        {
            List<Integer> listDef = new ArrayList<>();
            List<Integer> listFix = new ArrayList<>();
            Set<Integer>  seen    = new HashSet<>();

            // Each thread is added twice
            for (int tid = 0; tid < 50; tid++) {
                addWaiter_defective(listDef, tid);
                // The second call finds the id already present, so both lists must end at exactly
                // 50 entries.
                addWaiter_defective(listDef, tid);   // duplicate!
                addWaiter_fixed(listFix, seen, tid);
                addWaiter_fixed(listFix, seen, tid); // duplicate, rejected
            }
            boolean ok = listDef.size() == 50 && listFix.size() == 50;
            System.out.println((ok ? "PASS" : "FAIL") + " ppsspp-0001 correctness: thread waiter dedup");
            if (ok) passed++; else failed++;
        }

        // performance
        {
            final int N = 5_000;
            warmUpWaiters(N);
            List<Integer> listDef = new ArrayList<>();
            long t0 = System.nanoTime();
            // Ids are all distinct, so every contains misses and scans the full list.
            for (int i = 0; i < N; i++) addWaiter_defective(listDef, i);
            long defNs = System.nanoTime() - t0;

            List<Integer> listFix = new ArrayList<>();
            Set<Integer>  seenSet = new HashSet<>();
            t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addWaiter_fixed(listFix, seenSet, i);
            long fixNs = System.nanoTime() - t0;

            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean ok = ratio > 5.0;
            System.out.printf("%s ppsspp-0001 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                ok ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (ok) passed++; else failed++;
        }

        // -----------------------------------------------------------------------
        // 2. Semaphore waiter deduplication (same pattern, second site)
        // -----------------------------------------------------------------------
        {
            // Simulate sema wait queue with duplicates
            List<Integer> defSemaQueue = new ArrayList<>();
            List<Integer> fixSemaQueue = new ArrayList<>();
            Set<Integer>  fixSeen      = new HashSet<>();

            // 200 calls over the same 20 ids; both queues must end with 20 entries.
            for (int round = 0; round < 10; round++) {
                for (int tid = 0; tid < 20; tid++) {
                    addWaiter_defective(defSemaQueue, tid);
                    addWaiter_fixed(fixSemaQueue, fixSeen, tid);
                }
            }
            boolean ok = defSemaQueue.size() == 20 && fixSemaQueue.size() == 20;
            System.out.println((ok ? "PASS" : "FAIL") + " ppsspp-0002 correctness: sema waiter dedup");
            if (ok) passed++; else failed++;
        }

        // performance
        {
            final int N = 5_000;
            warmUpWaiters(N);
            List<Integer> defQ = new ArrayList<>();
            long t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addWaiter_defective(defQ, i);
            long defNs = System.nanoTime() - t0;

            List<Integer> fixQ = new ArrayList<>();
            Set<Integer>  fixSet = new HashSet<>();
            t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addWaiter_fixed(fixQ, fixSet, i);
            long fixNs = System.nanoTime() - t0;

            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean ok = ratio > 5.0;
            System.out.printf("%s ppsspp-0002 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                ok ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (ok) passed++; else failed++;
        }

        // -----------------------------------------------------------------------
        // 3. byPage block removal – list vs Set
        // -----------------------------------------------------------------------
        {
            List<Integer> defByPage = new ArrayList<>();
            Set<Integer>  fixByPage = new HashSet<>();
            for (int blk = 0; blk < 100; blk++) {
                defByPage.add(blk);
                fixByPage.add(blk);
            }
            boolean defRemoved = removeBlock_defective(defByPage, 50);
            boolean fixRemoved = removeBlock_fixed(fixByPage, 50);
            // Both removals must report true and leave 99 entries.
            boolean ok = defRemoved && fixRemoved && defByPage.size() == 99 && fixByPage.size() == 99;
            System.out.println((ok ? "PASS" : "FAIL") + " ppsspp-0003 correctness: byPage block removal");
            if (ok) passed++; else failed++;
        }

        // performance
        {
            final int N = 5_000;
            List<Integer> defBp = new ArrayList<>();
            Set<Integer>  fixBp = new HashSet<>();
            for (int i = 0; i < N; i++) { defBp.add(i); fixBp.add(i); }
            // warmup: untimed removals on copies
            for (int w = 0; w < 20; w++) {
                List<Integer> warmList = new ArrayList<>(defBp);
                Set<Integer> warmSet = new HashSet<>(fixBp);
                for (int i = N - 1; i >= 0; i--) removeBlock_defective(warmList, i);
                for (int i = N - 1; i >= 0; i--) removeBlock_fixed(warmSet, i);
            }

            long t0 = System.nanoTime();
            // Removing from the end means remove(idx) shifts nothing. The cost is the indexOf
            // search, i + 1 comparisons for id i.
            for (int i = N - 1; i >= 0; i--) removeBlock_defective(defBp, i);
            long defNs = System.nanoTime() - t0;

            t0 = System.nanoTime();
            for (int i = N - 1; i >= 0; i--) removeBlock_fixed(fixBp, i);
            long fixNs = System.nanoTime() - t0;

            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean ok = ratio > 5.0;
            System.out.printf("%s ppsspp-0003 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                ok ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (ok) passed++; else failed++;
        }

        // -----------------------------------------------------------------------
        // 4. Mutex waiter dedup – same pattern as sema
        // -----------------------------------------------------------------------
        {
            // Simulate mutex wait queue with repeated adds of the same threads
            final int THREADS = 30;
            final int ROUNDS  = 20;
            List<Integer> defMtxQ = new ArrayList<>();
            List<Integer> fixMtxQ = new ArrayList<>();
            Set<Integer>  fixMtxSeen = new HashSet<>();

            // 600 calls over 30 ids; both queues must end with 30 entries.
            for (int r = 0; r < ROUNDS; r++) {
                for (int t = 0; t < THREADS; t++) {
                    addWaiter_defective(defMtxQ, t);
                    addWaiter_fixed(fixMtxQ, fixMtxSeen, t);
                }
            }
            boolean ok = defMtxQ.size() == THREADS && fixMtxQ.size() == THREADS;
            System.out.println((ok ? "PASS" : "FAIL") + " ppsspp-0004 correctness: mutex waiter dedup (4 sites)");
            if (ok) passed++; else failed++;
        }

        // performance
        {
            final int N = 3_000;
            warmUpWaiters(N);
            List<Integer> defMQ = new ArrayList<>();
            long t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addWaiter_defective(defMQ, i);
            long defNs = System.nanoTime() - t0;

            List<Integer> fixMQ = new ArrayList<>();
            Set<Integer>  fixMSet = new HashSet<>();
            t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addWaiter_fixed(fixMQ, fixMSet, i);
            long fixNs = System.nanoTime() - t0;

            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean ok = ratio > 5.0;
            System.out.printf("%s ppsspp-0004 performance: W=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                ok ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (ok) passed++; else failed++;
        }

        // -----------------------------------------------------------------------
        System.out.printf("%n%d/%d tests passed%n", passed, passed + failed);
        // A nonzero exit status lets a calling script detect failure.
        if (failed > 0) System.exit(1);
    }
}
