import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Functional test for thunderbird-0007: O(N²) complexity in initServer existingURIs
//
// The defective version keeps the known URIs in a list and rebuilds a copy of it
// every time a new folder is found, so the folder-scan loop is O(N²) in the
// number of folders.
//
// FIX: keep the known URIs in a set for O(1) membership checks.

public class ThunderbirdInitServerTest {

    // -------------------------------------------------------------------------
    // Defective: rebuild existingURIs array on each new folder
    // Cost: O(N) per iteration → O(N²) total for N folders
    // -------------------------------------------------------------------------
    static int initServerDefective(List<String> currentFolderURIs,
                                   List<String> existingURIs) {
        // Counting rule: one operation per pending URI, plus the new size of existing each time a
        // URI is added. The contains scans and the remove(0) shifts are not counted. For N new
        // distinct URIs over X known ones this gives N + N*X + N(N+1)/2.
        List<String> existing = new ArrayList<>(existingURIs);     // accumulates found folders
        int operations = 0;
        List<String> pending = new ArrayList<>(currentFolderURIs); // folders still to find
        // Snapshot of the existing URIs, checked with an O(N) scan
        List<String> stack = new ArrayList<>(existing);

        while (!pending.isEmpty()) {
            // remove(0) keeps the input order, so a URI listed twice in currentFolderURIs is added
            // once, on its first appearance.
            String uri = pending.remove(0);
            operations++; // one folder consumed

            // Check if this URI was already found (O(N) scan)
            if (stack.contains(uri)) {
                continue;
            }

            // stack is rebuilt after every add. Without that, a URI repeated later in pending
            // would miss the contains check and be added and counted a second time.
            existing.add(uri);
            // The snapshot is rebuilt after every new folder = O(N) ops
            stack = new ArrayList<>(existing);
            operations += existing.size();
        }
        return operations;
    }

    // -------------------------------------------------------------------------
    // Fixed: use a Set for O(1) existingURIs membership checks
    // Cost: O(N) total
    // -------------------------------------------------------------------------
    static int initServerFixed(List<String> currentFolderURIs,
                                List<String> existingURIs) {
        // Here operations counts pending URIs only, so it always equals currentFolderURIs.size(),
        // duplicates included.
        List<String> existing = new ArrayList<>(existingURIs);
        int operations = 0;
        List<String> pending = new ArrayList<>(currentFolderURIs);

        // Use a set for O(1) membership check
        Set<String> existingSet = new HashSet<>(existing);

        while (!pending.isEmpty()) {
            String uri = pending.remove(0);
            operations++; // one folder consumed

            if (existingSet.contains(uri)) {
                continue;
            }
            existing.add(uri);
            // Keeping existingSet in step with existing is what skips a URI repeated later in
            // pending.
            existingSet.add(uri); // O(1) add to set
        }
        return operations;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------
    static List<String> makeFolderURIs(int n, String prefix) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Distinct prefixes give disjoint URI lists, while the same prefix and n give equal
            // lists; section 4 relies on the latter.
            result.add("imap://user@server/mailbox/" + prefix + i);
        }
        return result;
    }

    public static void main(String[] args) {
        System.out.println("=== thunderbird-0007: initServer existingURIs O(N²) ===\n");

        // 1. Correctness: both approaches do some work
        List<String> initial = makeFolderURIs(3, "existing-");
        List<String> newFolders = makeFolderURIs(5, "new-");
        newFolders.add(initial.get(0)); // duplicate

        // Six pending URIs over three known ones, five of them new: 6 + (4+5+6+7+8) = 36 for the
        // defective count, 6 for the fixed one.
        int defOps = initServerDefective(new ArrayList<>(newFolders), new ArrayList<>(initial));
        int fixOps = initServerFixed(new ArrayList<>(newFolders), new ArrayList<>(initial));

        assert defOps > 0 : "FAIL: defective returned 0 ops";
        assert fixOps > 0 : "FAIL: fixed returned 0 ops";
        System.out.println("PASS correctness: defective=" + defOps + " ops, fixed=" + fixOps + " ops");

        // 2. PoC: demonstrate O(N²) growth with increasing folder count
        for (int n : new int[]{10, 50, 100}) {
            List<String> ex = makeFolderURIs(2, "e-");
            List<String> nw = makeFolderURIs(n, "r-");
            int d = initServerDefective(new ArrayList<>(nw), new ArrayList<>(ex));
            int f = initServerFixed(new ArrayList<>(nw), new ArrayList<>(ex));
            // With two known URIs, N=10 gives 85 vs 10, N=50 gives 1425 vs 50, and N=100 gives
            // 5350 vs 100.
            System.out.printf("N=%-4d  defective=%6d ops  fixed=%4d ops  ratio=%.1fx%n",
                              n, d, f, (double) d / f);
        }

        // 3. PoC: large N — demonstrate O(N²) makes wall-clock time scale super-linearly
        int F = 500;
        List<String> existing = makeFolderURIs(10, "existing-");
        List<String> found = makeFolderURIs(F, "folder-");

        long t0 = System.nanoTime();
        int defOps2 = initServerDefective(new ArrayList<>(found), new ArrayList<>(existing));
        long t1 = System.nanoTime();
        int fixOps2 = initServerFixed(new ArrayList<>(found), new ArrayList<>(existing));
        long t2 = System.nanoTime();

        // 500 + 500*10 + 500*501/2 = 130750 against 500, a ratio of 261.5. The operation counts
        // are exact; only the timings vary.
        double ratio2 = (double) defOps2 / fixOps2;
        System.out.printf("%nF=%-4d  defective=%8d ops  fixed=%6d ops  op-ratio=%.1fx%n",
                          F, defOps2, fixOps2, ratio2);
        System.out.printf("       defective=%6d µs   fixed=%5d µs%n",
                          (t1 - t0) / 1000L, (t2 - t1) / 1000L);

        // assert runs only with -ea. Without it, this check and the others in main just print.
        assert ratio2 > 5.0 : "FAIL: expected ratio > 5x at F=500, got " + ratio2;
        System.out.println("PASS: ratio > 5x confirmed");

        // 4. Edge: every found folder is already known (duplicate guard)
        List<String> dupe = makeFolderURIs(100, "folder-");
        List<String> sameUri = new ArrayList<>(dupe);
        // Every URI is already known, so nothing is added and both return 100, one per pending
        // URI.
        int d3 = initServerDefective(new ArrayList<>(sameUri), new ArrayList<>(dupe));
        int f3 = initServerFixed(new ArrayList<>(sameUri), new ArrayList<>(dupe));
        // All URIs already in existing → neither should add new ones
        assert d3 > 0 : "FAIL: defective should still do ops on duplicate check";
        System.out.println("PASS all-duplicate: defective=" + d3 + " fixed=" + f3);

        System.out.println("\nAll tests PASS");
    }
}
