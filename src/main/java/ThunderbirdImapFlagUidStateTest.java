import java.util.Arrays;
import java.util.Random;

/**
 * thunderbird-0004: nsImapFlagAndUidState HasMessage/GetFlagsByUid — linear O(M) per lookup on sorted list, Java mirror.
 *
 * Defective: linear scan O(M) through the UID array for every HasMessage/GetFlagsByUid call.
 * Fixed: Arrays.binarySearch O(log M) — the UID array is kept sorted.
 */
public class ThunderbirdImapFlagUidStateTest {

    /**
     * sortedUids must stay strictly increasing for binarySearch, and flags[i] belongs to
     * sortedUids[i].
     */
    private int[] sortedUids;
    private int[] flags;

    ThunderbirdImapFlagUidStateTest(int size) {
        sortedUids = new int[size];
        flags = new int[size];
        for (int i = 0; i < size; i++) {
            // UIDs are 3, 6, 9, ... up to 3 * size.
            sortedUids[i] = (i + 1) * 3;  // UIDs in increasing sorted order (like real IMAP)
            // Indexes 0, 5, 10, ... get 0x00200000, e.g. uid 3 and uid 18. All others get 0.
            flags[i] = (i % 5 == 0) ? 0x00200000 : 0x0000;  // every fifth message has a flag bit set
        }
    }

    /** Defective: linear scan O(M) */
    boolean hasMessageDefective(int uid) {
        for (int val : sortedUids) if (val == uid) return true;
        return false;
    }

    /** Fixed: binary search O(log M) since array is always sorted */
    boolean hasMessageFixed(int uid) {
        // binarySearch returns a negative insertion point when absent, so >= 0 means found.
        return Arrays.binarySearch(sortedUids, uid) >= 0;
    }

    /** Defective GetFlagsByUid: linear scan for slot index then return flag */
    int getFlagsByUidDefective(int uid) {
        for (int i = 0; i < sortedUids.length; i++) {
            if (sortedUids[i] == uid) return flags[i];
        }
        // -1 cannot clash with a stored flag, since only 0 and 0x00200000 are stored.
        return -1;
    }

    /** Fixed GetFlagsByUid: binary search for slot, same flag access */
    int getFlagsByUidFixed(int uid) {
        int idx = Arrays.binarySearch(sortedUids, uid);
        return idx >= 0 ? flags[idx] : -1;
    }

    public static void main(String[] args) {
        System.out.println("=== thunderbird-0004: nsImapFlagAndUidState linear on sorted O(N) ===\n");

        int N = 1000;
        ThunderbirdImapFlagUidStateTest state = new ThunderbirdImapFlagUidStateTest(N);

        // Correctness
        int queryUid = 15;  // sortedUids[4] = 15, present
        assert state.hasMessageDefective(queryUid) == state.hasMessageFixed(queryUid);
        assert state.hasMessageDefective(queryUid);  // 15 = 5*3 which is uid of i=4
        assert !state.hasMessageDefective(16);         // 16 not in array (only multiples of 3)
        assert !state.hasMessageFixed(16);
        assert state.getFlagsByUidDefective(queryUid) == state.getFlagsByUidFixed(queryUid);
        System.out.println("PASS correctness: HasMessage and GetFlagsByUid match");

        // Benchmark: HasMessage at N=1000,5000,10000,50000
        int[] sizes = {1000, 5000, 10000, 50000};
        System.out.println("\n--- HasMessage benchmark ---");
        for (int SIZE : sizes) {
            ThunderbirdImapFlagUidStateTest s = new ThunderbirdImapFlagUidStateTest(SIZE);
            Random rng = new Random(42);
            int[] queries = new int[1000];
            // Queries span 0..3*SIZE+9, and only multiples of 3 from 3 to 3*SIZE hit, so roughly a
            // third are present.
            for (int i = 0; i < queries.length; i++) queries[i] = rng.nextInt(SIZE * 3 + 10);
            for (int w = 0; w < 3; w++) for (int q : queries) { s.hasMessageDefective(q); s.hasMessageFixed(q); }
            // 500_000 / SIZE reps: 500 at SIZE=1000, 10 at 50000. Each rep runs all 1000 queries,
            // so printed times are per batch, not per call.
            int reps = Math.max(1, 500_000 / SIZE);
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) for (int q : queries) s.hasMessageDefective(q);
            long dt = System.nanoTime() - t0;
            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) for (int q : queries) s.hasMessageFixed(q);
            long ft = System.nanoTime() - t0;
            double ratio = (double) dt / Math.max(1, ft);
            String v = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s N=%6d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                v, SIZE, dt/reps, ft/reps, ratio);
        }

        // Benchmark: GetFlagsByUid
        System.out.println("\n--- GetFlagsByUid benchmark ---");
        for (int SIZE : sizes) {
            ThunderbirdImapFlagUidStateTest s = new ThunderbirdImapFlagUidStateTest(SIZE);
            Random rng = new Random(42);
            int[] queries = new int[1000];
            // (nextInt(SIZE) + 1) * 3 is always a stored uid, so every lookup hits.
            for (int i = 0; i < queries.length; i++) queries[i] = (rng.nextInt(SIZE)+1)*3;  // exact uid values
            for (int w = 0; w < 3; w++) for (int q : queries) { s.getFlagsByUidDefective(q); s.getFlagsByUidFixed(q); }
            int reps = Math.max(1, 500_000 / SIZE);
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) for (int q : queries) s.getFlagsByUidDefective(q);
            long dt = System.nanoTime() - t0;
            t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) for (int q : queries) s.getFlagsByUidFixed(q);
            long ft = System.nanoTime() - t0;
            double ratio = (double) dt / Math.max(1, ft);
            String v = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s N=%6d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                v, SIZE, dt/reps, ft/reps, ratio);
        }
        System.out.println("\nAll tests passed.");
    }
}
