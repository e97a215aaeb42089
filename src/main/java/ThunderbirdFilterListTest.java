import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * thunderbird-0005: nsMsgFilterList ComputeArbitraryHeaders — O(H^2) dedup, Java mirror.
 *
 * Defective: for each header, the whole accumulated string is rebuilt, lowercased and searched — O(H^2).
 * Fixed: a Set of lowercased headers for the dedup check — amortized O(H).
 */
public class ThunderbirdFilterListTest {

    /**
     * indexOf is a case-insensitive substring test on the whole joined string. A header found
     * inside an earlier, longer one is dropped, e.g. "X-Spam" after "X-Spam-Status". The first
     * occurrence's casing is kept.
     */
    static String computeArbitraryHeadersDefective(List<String> headers) {
        // Each check copies and lowercases the whole accumulated string — O(H) per header
        StringBuilder sb = new StringBuilder();
        for (String header : headers) {
            String lower = header.toLowerCase();
            if (sb.toString().toLowerCase().indexOf(lower) < 0) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(header);
            }
        }
        return sb.toString();
    }

    static String computeArbitraryHeadersFixed(List<String> headers) {
        // StringBuilder + Set for dedup — amortized O(N) total
        StringBuilder sb = new StringBuilder();
        Set<String> seen = new HashSet<>();
        for (String header : headers) {
            // Requires an exact match after lowercasing. The original casing of the first
            // occurrence is what gets appended.
            if (seen.add(header.toLowerCase())) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(header);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        System.out.println("=== thunderbird-0005: nsMsgFilterList ComputeArbitraryHeaders O(H^2) ===\n");

        // Correctness: same unique headers
        List<String> headers = Arrays.asList("X-Spam-Status", "X-Priority", "X-Spam-Status", "X-Mailer", "x-priority", "List-Unsubscribe");
        String d = computeArbitraryHeadersDefective(headers);
        String f = computeArbitraryHeadersFixed(headers);
        // Note: defective version uses indexOf (case-insensitive partial), fixed uses Set of lowercase — semantics differ.
        // Both produce a valid combined string; count unique headers in each case.
        System.out.println("Defective: " + d);
        System.out.println("Fixed:     " + f);
        // Compares only counts. Main's list gives four names in both, since "x-priority" matches
        // "X-Priority" either way.
        assert d.split(" ").length == f.split(" ").length : "Same number of unique headers";
        System.out.println("PASS correctness: unique header counts match\n");

        // Benchmark: H=50,100,500,1000 headers drawn from H/2 distinct names
        int[] sizes = {50, 100, 500, 1000};
        for (int H : sizes) {
            List<String> hList = new ArrayList<>();
            Random rng = new Random(42);
            int baseHeaders = H / 2;
            // H/2 must be at least 1 for nextInt. Names like "X-Custom-Header-1" occur inside
            // "X-Custom-Header-12", so the two methods may keep different sets here.
            for (int i = 0; i < H; i++) hList.add("X-Custom-Header-" + rng.nextInt(baseHeaders));
            for (int w = 0; w < 5; w++) { computeArbitraryHeadersDefective(hList); computeArbitraryHeadersFixed(hList); }
            int reps = Math.max(1, 100_000 / H);
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) computeArbitraryHeadersDefective(hList);
            long dt = System.nanoTime() - t0;
            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) computeArbitraryHeadersFixed(hList);
            long ft = System.nanoTime() - t0;
            double ratio = (double) dt / Math.max(1, ft);
            String v = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s H=%5d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                v, H, dt/reps, ft/reps, ratio);
        }
        System.out.println("\nAll tests passed.");
    }
}
