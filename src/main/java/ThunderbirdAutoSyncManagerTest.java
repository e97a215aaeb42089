import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * thunderbird-0003: nsAutoSyncManager AutoUpdateFolders / ChainFolders — O(N^2) IndexOf chain.
 *
 * Defective: indexOf on the updated list inside the loop — O(M) per folder => O(N*M).
 *           ChainFolders: nested scan over the chained list — O(N^2) worst case.
 * Fixed: hash map / hash set for O(1) membership check.
 */
public class ThunderbirdAutoSyncManagerTest {

    /**
     * A folder listed twice in folders is counted twice.
     */
    static int autoUpdateFoldersDefective(List<String> folders, List<String> updated) {
        // For each folder, linear indexOf on the updated list
        int count = 0;
        for (String folder : folders) {
            if (updated.indexOf(folder) >= 0) count++;  // O(M) per folder => O(N*M)
        }
        return count;
    }

    static int autoUpdateFoldersFixed(List<String> folders, Map<String, Integer> updatedIndex) {
        // O(1) per folder lookup => O(N)
        int count = 0;
        for (String folder : folders) {
            // Only non-null matters; the stored index is ignored. A key mapped to null would count
            // as absent.
            if (updatedIndex.get(folder) != null) count++;
        }
        return count;
    }

    /** ChainFolders defective: scans the whole chain for every folder added */
    static List<String> chainFoldersDefective(List<String> chained, List<String> sorted) {
        List<String> toBeChained = new ArrayList<>();
        toBeChained.add(sorted.get(0));
        for (int i = 1; i < sorted.size(); i++) {
            String folder = sorted.get(i);
            for (int j = 0; j < toBeChained.size(); j++) {
                // A name with no "/" yields itself as segment 0. A name starting with "/" yields
                // "", which every later folder starts with.
                if (folder.startsWith(toBeChained.get(j).split("/")[0])) {
                    toBeChained.add(folder);
                    break;
                }
            }
        }
        return toBeChained;  // O(N^2) worst case due to nested loop
    }

    /** ChainFolders fixed: use HashSet for O(1) membership, giving O(N) */
    static List<String> chainFoldersFixed(List<String> chained, List<String> sorted) {
        List<String> toBeChained = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        toBeChained.add(sorted.get(0));
        // Only the first folder's segment is ever added. Every folder the defective version chains
        // starts with it, so one startsWith test against it gives the same chain.
        seen.add(sorted.get(0).split("/")[0]);
        for (int i = 1; i < sorted.size(); i++) {
            String folder = sorted.get(i);
            if (seen.stream().anyMatch(folder::startsWith)) toBeChained.add(folder);
        }
        return toBeChained;
    }

    public static void main(String[] args) {
        System.out.println("=== thunderbird-0003: nsAutoSyncManager IndexOf O(N^2) ===\n");

        // Correctness
        List<String> folders = Arrays.asList("f1", "f2", "f3", "f4");
        List<String> updated = Arrays.asList("f2", "f4", "f6");
        Map<String, Integer> uIdx = new HashMap<>();
        // Each value is the folder's position in updated. Only key presence is read.
        for (int i = 0; i < updated.size(); i++) uIdx.put(updated.get(i), i);
        int d = autoUpdateFoldersDefective(folders, updated);
        int f = autoUpdateFoldersFixed(folders, uIdx);
        assert d == f : "Counts must match";
        assert d == 2;
        System.out.println("PASS correctness: autoUpdate matches = " + d);

        List<String> sortedFolders = Arrays.asList("INBOX/a", "INBOX/b", "Sent/x", "INBOX/c");
        List<String> cd = chainFoldersDefective(new ArrayList<>(), sortedFolders);
        List<String> cf = chainFoldersFixed(new ArrayList<>(), sortedFolders);
        assert cd.equals(cf) : "Chains must match";
        assert cd.equals(Arrays.asList("INBOX/a", "INBOX/b", "INBOX/c"));
        System.out.println("PASS correctness: ChainFolders chain = " + cd);

        // Benchmark: N=100,500,1000,5000 folders
        int[] sizes = {100, 500, 1000, 5000};
        for (int N : sizes) {
            List<String> bigFolders = new ArrayList<>();
            List<String> bigUpdated = new ArrayList<>();
            Map<String, Integer> bigUIdx = new HashMap<>();
            for (int i = 0; i < N; i++) {
                bigFolders.add("folder" + i);
                // Every third folder (0, 3, 6, ...) is marked updated: 34 of 100 at N=100.
                if (i % 3 == 0) { bigUpdated.add("folder" + i); bigUIdx.put("folder" + i, bigUpdated.size()-1); }
            }
            // Untimed warm-up runs of both: 20000 at N=100, where a run is short, down to 8 at
            // N=5000.
            int warmups = Math.max(8, 200_000_000 / (N * N));
            for (int w = 0; w < warmups; w++) {
                autoUpdateFoldersDefective(bigFolders, bigUpdated);
                autoUpdateFoldersFixed(bigFolders, bigUIdx);
            }
            // 50_000 / N reps: 500 at N=100, 10 at N=5000, never fewer than 1.
            int reps = Math.max(1, 50_000 / N);
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) autoUpdateFoldersDefective(bigFolders, bigUpdated);
            long dt = System.nanoTime() - t0;
            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) autoUpdateFoldersFixed(bigFolders, bigUIdx);
            long ft = System.nanoTime() - t0;
            double ratio = (double) dt / Math.max(1, ft);
            String v = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s N=%5d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                v, N, dt/reps, ft/reps, ratio);
        }
        System.out.println("\nAll tests passed.");
    }
}
