import java.util.HashSet;
import java.util.Set;

/**
 * RawTherapeeTest: counts the work of cancelling I items out of a queue of Q.
 *
 * Defective: for each item to cancel, scans the queue until it is found.
 *
 * Fixed: builds a set of the items to cancel (I operations), then does one
 *   set lookup per queued item (Q operations).
 */
public class RawTherapeeTest {

    /**
     * Defective: one queue scan per cancelled item.
     * Cancelled items are tracked in a boolean array.
     */
    static long cancelItemsDefect(int Q, int I) {
        int[] items = new int[Q];
        for (int i = 0; i < Q; i++) items[i] = i;

        // cancel I items (last I in list for worst case)
        // cancelled[i] = true once item i has been cancelled
        boolean[] cancelled = new boolean[Q];
        int[] cancelTargets = new int[I];
        for (int i = 0; i < I; i++) cancelTargets[i] = Q - I + i;

        long ops = 0;

        for (int target : cancelTargets) {
            // Defective: scan not-yet-cancelled items until the target is found
            for (int i = 0; i < Q; i++) {
                // Cancelled items are skipped without being counted as operations.
                if (!cancelled[items[i]]) {
                    ops++;
                    if (items[i] == target) {
                        cancelled[items[i]] = true;
                        break;
                    }
                }
            }
        }
        return ops;
    }

    /**
     * Fixed: one set lookup per queued item after building the cancel set.
     */
    static long cancelItemsFixed(int Q, int I) {
        // items to cancel (last I in list)
        Set<Integer> cancelSet = new HashSet<>();
        int[] items = new int[Q];
        for (int i = 0; i < Q; i++) items[i] = i;

        for (int i = 0; i < I; i++) cancelSet.add(Q - I + i);

        long ops = I; // cost of building the cancel set
        for (int i = 0; i < Q; i++) {
            ops++; // one lookup per item to decide keep/cancel
            // The result is unused; this method only models the number of lookups.
            cancelSet.contains(items[i]);
        }
        return ops;
    }

    public static void main(String[] args) {
        int pass = 0, fail = 0;

        int Q = 1000, I = 500;
        long defOps = cancelItemsDefect(Q, I);
        long fixOps = cancelItemsFixed(Q, I);
        // fixOps is at least Q, so the division is safe for any Q > 0.
        double ratio = (double)defOps / fixOps;
        boolean ok1 = ratio > 10.0;
        System.out.printf("rawtherapee-0001 cancelItems Q=%d I=%d: defect=%d fixed=%d ratio=%.1fx %s%n",
                          Q, I, defOps, fixOps, ratio, ok1 ? "PASS" : "FAIL");
        if (ok1) pass++; else fail++;

        Q = 2000; I = 1000;
        defOps = cancelItemsDefect(Q, I);
        fixOps = cancelItemsFixed(Q, I);
        ratio = (double)defOps / fixOps;
        boolean ok2 = ratio > 50.0;
        System.out.printf("rawtherapee-0001 cancelItems Q=%d I=%d: defect=%d fixed=%d ratio=%.1fx %s%n",
                          Q, I, defOps, fixOps, ratio, ok2 ? "PASS" : "FAIL");
        if (ok2) pass++; else fail++;

        System.out.printf("%nSummary: %d/%d PASS%n", pass, pass+fail);
        if (fail > 0) System.exit(1);
    }
}
