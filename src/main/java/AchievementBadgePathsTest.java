import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares badge path resolution via a linear scan of a list cache against a
 * HashMap cache, checking that both return the same paths and that the map
 * version is faster over repeated frames.
 */
public class AchievementBadgePathsTest {

    // Defective: linear scan over a List<long[]> cache for each draw call.
    // On a miss, allocates a new hash ID, stores its path and records the
    // achievement-to-hash-ID pair in the cache.
    static String drawAchievementDefective(
            List<long[]> cache,
            Map<Long, String> hashIdToPath,
            long achievementId,
            int[] nextHashId) {
        // Every draw in a fresh frame misses, so draw i scans all i earlier entries. For A=200
        // that is 0+1+...+199 = 19,900 comparisons per frame.
        for (long[] entry : cache) {
            if (entry[0] == achievementId) {
                return hashIdToPath.get(entry[1]);
            }
        }
        // The one-element array lets the counter survive across calls. Post-increment hands out 0,
        // 1, 2, ... in call order.
        long hashId = nextHashId[0]++;
        hashIdToPath.put(hashId, "badge_" + achievementId + ".png");
        cache.add(new long[]{achievementId, hashId});
        // The path depends only on achievementId, never on the hash ID, which is why it matches
        // the map version.
        return hashIdToPath.get(hashId);
    }

    // Fixed: O(1) amortized HashMap lookup — lazy path assignment.
    static String drawAchievementFixed(
            Map<Long, String> achievementToPath,
            long achievementId) {
        // Stores the path on the first call for an id; later calls return the stored string.
        return achievementToPath.computeIfAbsent(achievementId,
                k -> "badge_" + k + ".png");
    }

    // One frame with A achievements using the defective path.
    // Returns the sum of the cache sizes after each draw call.
    static long frameDefective(int achievementCount) {
        // The cache is rebuilt every frame, so each benchmarked frame pays the full scan cost.
        List<long[]> cache = new ArrayList<>(achievementCount);
        Map<Long, String> hashIdToPath = new HashMap<>();
        int[] nextHashId = {0};
        long totalWork = 0;
        for (int i = 0; i < achievementCount; ++i) {
            drawAchievementDefective(cache, hashIdToPath, i, nextHashId);
            // Sums 1+2+...+A; for A=200 that is 20,100. Callers ignore the result.
            totalWork += cache.size(); // cost proxy for scanning
        }
        return totalWork;
    }

    // One frame with A achievements using the fixed path.
    static void frameFixed(int achievementCount) {
        Map<Long, String> achievementToPath = new HashMap<>(achievementCount);
        for (int i = 0; i < achievementCount; ++i) {
            drawAchievementFixed(achievementToPath, i);
        }
    }

    public static void main(String[] args) {
        final int achievementCount = 200;
        final int warmupFrames = 5000;
        final int benchFrames  = 5000;

        // Verify defective and fixed agree for the first frame
        {
            List<long[]> cache = new ArrayList<>();
            Map<Long, String> idToPathD = new HashMap<>();
            int[] nextHashIdD = {0};
            Map<Long, String> achievementToPathF = new HashMap<>();

            for (int i = 0; i < achievementCount; ++i) {
                String dp = drawAchievementDefective(cache, idToPathD, i, nextHashIdD);
                String fp = drawAchievementFixed(achievementToPathF, i);
                assert dp.equals(fp) : "Path mismatch at i=" + i
                    + ": " + dp + " != " + fp;
            }
            // Second call with cache hits — both must still agree.
            for (int i = 0; i < achievementCount; ++i) {
                // Every id is now cached, so no new hash IDs are issued and nextHashIdD stays at
                // 200.
                String dp = drawAchievementDefective(cache, idToPathD, i, nextHashIdD);
                String fp = drawAchievementFixed(achievementToPathF, i);
                assert dp.equals(fp) : "Cache miss mismatch at i=" + i;
            }
        }

        // Warmup
        for (int i = 0; i < warmupFrames; ++i) {
            frameDefective(achievementCount);
            frameFixed(achievementCount);
        }

        // Benchmark defective — measures inner-scan work
        long t0 = System.nanoTime();
        for (int i = 0; i < benchFrames; ++i) {
            frameDefective(achievementCount);
        }
        long defectiveNs = System.nanoTime() - t0;

        // Benchmark fixed — no inner scan
        long t1 = System.nanoTime();
        for (int i = 0; i < benchFrames; ++i) {
            frameFixed(achievementCount);
        }
        long fixedNs = System.nanoTime() - t1;

        double defectMs = defectiveNs / 1_000_000.0;
        double fixedMs  = fixedNs  / 1_000_000.0;
        double speedup  = (double) defectiveNs / fixedNs;

        System.out.printf(
            "DrawAchievement badge lookup  A=%d achievements  %d frames" +
            "  defect=%.1fms  fixed=%.1fms  ratio=%.1fx%n",
            achievementCount, benchFrames, defectMs, fixedMs, speedup);

        // The threshold is checked only when the JVM runs with -ea.
        assert speedup > 2.0 : "Expected >2x speedup, got " + speedup;
        System.out.println("PASS");
    }
}
