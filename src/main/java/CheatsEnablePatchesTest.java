import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Counts patches that are enabled (or have an empty name), once by scanning the
// enabled list for every patch (O(P * E)) and once via a HashSet (O(P + E)).
public class CheatsEnablePatchesTest {
    // Defective: O(P * E) — for each patch, scan the full enabled list to check if
    // the patch name is present
    static int enablePatchesDefective(List<String> patchNames,
                                      List<String> enabledNames) {
        int enabledCount = 0;
        for (String patchName : patchNames) {
            // Full scan of enabled list per patch — the hot inner loop
            if (!patchName.isEmpty() && !enabledNames.contains(patchName)) {
                // Skips only non-empty names missing from the list. Short-circuiting means an
                // empty name counts without any lookup.
                continue;
            }
            enabledCount++;
        }
        return enabledCount;
    }

    // Fixed: O(P + E) — build a HashSet of enabled names once (O(E)); then O(1) lookup
    // per patch (O(P)); identical count
    static int enablePatchesFixed(List<String> patchNames,
                                  List<String> enabledNames) {
        // The set is built once per call, so its cost is included in the timing.
        Set<String> enabledSet = new HashSet<>(enabledNames);
        int enabledCount = 0;
        for (String patchName : patchNames) {
            // Empty name counts as enabled (match defective)
            if (!patchName.isEmpty() && !enabledSet.contains(patchName)) {
                continue;
            }
            enabledCount++;
        }
        return enabledCount;
    }

    public static void main(String[] args) {
        // With identical lists, patch i is found at index i, so the scan costs 500*501/2 = 125,250
        // equals calls per run.
        final int N = 500; // both patch count and enabled count = N

        // Build patch names and enabled names (identical)
        List<String> patches  = new ArrayList<>(N);
        List<String> enabled  = new ArrayList<>(N);
        for (int i = 0; i < N; ++i) {
            patches.add("Patch_" + i);
            enabled.add("Patch_" + i);
        }

        // Correctness: all patches in enabled list -> all N counted
        int def0 = enablePatchesDefective(patches, enabled);
        int fix0 = enablePatchesFixed(patches, enabled);
        assert def0 == fix0 : "Count mismatch: defective=" + def0 + " fixed=" + fix0;
        assert fix0 == N : "Expected all " + N + " patches enabled";

        // Half enabled
        List<String> halfEnabled = enabled.subList(0, N / 2);
        def0 = enablePatchesDefective(patches, halfEnabled);
        fix0 = enablePatchesFixed(patches, halfEnabled);
        assert def0 == fix0 : "Partial count mismatch: defective=" + def0 + " fixed=" + fix0;

        // Warmup
        for (int i = 0; i < 200; ++i) {
            enablePatchesDefective(patches, enabled);
            enablePatchesFixed(patches, enabled);
        }

        // Benchmark
        final int ITERS = 2000;

        // The timed runs use the full enabled list.
        long t0 = System.nanoTime();
        for (int i = 0; i < ITERS; ++i) enablePatchesDefective(patches, enabled);
        long defNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < ITERS; ++i) enablePatchesFixed(patches, enabled);
        long fixNs = System.nanoTime() - t1;

        double defMs = defNs / 1_000_000.0;
        double fixMs = fixNs / 1_000_000.0;
        double ratio = (double) defNs / fixNs;

        System.out.printf(
            "EnablePatches  N=%d  defect=%.1fms  fixed=%.1fms  ratio=%.1fx%n",
            N, defMs, fixMs, ratio);
        // Checked only when the JVM runs with -ea.
        assert ratio > 2.0 : "Expected >2x speedup, got " + ratio;
        System.out.println("PASS");
    }
}
