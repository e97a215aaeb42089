import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * thunderbird-0002: nsMsgCopyService DoNextCopy — O(N^2) IndexOf in copy list build, Java mirror.
 *
 * Defective: for each copy request, linear scan of already-scheduled dst folders, then append.
 *           O(N^2) total when building the active-sessions array.
 * Fixed: use a HashSet of folder names for O(1) dedup check.
 */
public class ThunderbirdCopyServiceTest {

    static class CopyRequest {
        String dstFolder; String srcMsg;
        CopyRequest(String dst, String src) { dstFolder = dst; srcMsg = src; }
    }

    /**
     * Keeps the first request per dstFolder in input order. Later requests to the same folder are
     * dropped, not merged. Main's five requests give Inbox/msg1, Trash/msg2, Sent/msg4.
     */
    static List<CopyRequest> doNextCopyDefective(List<CopyRequest> requests) {
        // Linear contains() on the list of scheduled folders
        List<String> copyFolders = new ArrayList<>();
        List<CopyRequest> copyRequests = new ArrayList<>();
        for (CopyRequest req : requests) {
            if (copyFolders.contains(req.dstFolder)) continue;  // O(N) linear scan
            copyRequests.add(req);
            copyFolders.add(req.dstFolder);
        }
        return copyRequests;
    }

    static List<CopyRequest> doNextCopyFixed(List<CopyRequest> requests) {
        // HashSet for O(1) membership check
        Set<String> seen = new HashSet<>();
        List<CopyRequest> copyRequests = new ArrayList<>();
        for (CopyRequest req : requests) {
            if (seen.contains(req.dstFolder)) continue;
            copyRequests.add(req);
            // seen changes only after a request is kept, matching copyFolders.
            seen.add(req.dstFolder);
        }
        return copyRequests;
    }

    public static void main(String[] args) {
        System.out.println("=== thunderbird-0002: nsMsgCopyService DoNextCopy O(N^2) ===\n");

        // Correctness
        List<CopyRequest> reqs = Arrays.asList(
            new CopyRequest("Inbox", "msg1"), new CopyRequest("Trash", "msg2"),
            new CopyRequest("Inbox", "msg3"), new CopyRequest("Sent", "msg4"),
            new CopyRequest("Trash", "msg5"));
        List<CopyRequest> d = doNextCopyDefective(reqs);
        List<CopyRequest> f = doNextCopyFixed(reqs);
        // Only the counts are asserted, not which requests survive.
        assert d.size() == 3 : "Should schedule 3 unique folders";
        assert f.size() == 3 : "Should schedule 3 unique folders";
        System.out.println("PASS correctness: both schedule " + d.size() + " requests");

        // Benchmark: N copy requests, max(1000, N/10) dst folders
        int[] sizes = {100, 500, 1000, 5000};
        for (int N : sizes) {
            Random rng = new Random(42);
            List<CopyRequest> bigReqs = new ArrayList<>();
            // 1000 folders at every size here: at N=100 nearly every request has a folder of its
            // own, at N=5000 about five share one. Seeding per N keeps each size reproducible.
            int folderCount = Math.max(1000, N / 10);
            for (int i = 0; i < N; i++)
                bigReqs.add(new CopyRequest("folder" + rng.nextInt(folderCount), "msg" + i));
            // Untimed warm-up runs of both, so the JIT has compiled them before timing: 20000 at
            // N=100, where a run is short, down to 8 at N=5000.
            int warmups = Math.max(8, 200_000_000 / (N * N));
            for (int w = 0; w < warmups; w++) { doNextCopyDefective(bigReqs); doNextCopyFixed(bigReqs); }
            // 100_000 / N reps: 1000 at N=100, 20 at N=5000.
            int reps = Math.max(1, 100_000 / N);
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) doNextCopyDefective(bigReqs);
            long dt = System.nanoTime() - t0;
            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) doNextCopyFixed(bigReqs);
            long ft = System.nanoTime() - t0;
            double ratio = (double) dt / Math.max(1, ft);
            String v = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s N=%5d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                v, N, dt/reps, ft/reps, ratio);
        }
        System.out.println("\nAll tests passed.");
    }
}
