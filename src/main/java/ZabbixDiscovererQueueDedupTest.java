import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// zabbix-0002: discoverer queue ID dedup via linear scan (CWE-407)
// Models the defective O(n) per-push scan against the corrected O(1) HashSet check.
public class ZabbixDiscovererQueueDedupTest {

	public static void main(String[] args) {
		int N = 3000;
		long[] ids = new long[N];
		// IDs 1..3000 are distinct, so every push is new and the scan never breaks early.
		for (int i = 0; i < N; i++) ids[i] = i + 1;

		// --- Defective: linear scan before push (CWE-407 quadratic amplification) ---
		List<Long> defectiveQueue = new ArrayList<>();
		long defectiveOps = 0L;
		long t0 = System.nanoTime();

		for (long id : ids) {
			boolean found = false;
			for (long existing : defectiveQueue) {
				// One count per queued element compared: 0+1+...+2999 = 4,498,500 in total.
				defectiveOps++;
				if (existing == id) { found = true; break; }
			}
			if (!found) defectiveQueue.add(id);
		}

		long defectiveTime = System.nanoTime() - t0;

		// --- Fixed: hash-set membership check, O(1) amortized per push ---
		Set<Long> fixedSet = new HashSet<>();
		long fixedOps = 0L;
		long t1 = System.nanoTime();

		for (long id : ids) {
			fixedOps++;
			// One op per id. Each long is boxed to Long for the set.
			if (!fixedSet.contains(id)) fixedSet.add(id);
		}

		long fixedTime = System.nanoTime() - t1;

		// Math.max(..., 1) avoids division by zero. Here 4,498,500 / 3000 = 1499.5.
		double opRatio = (double) defectiveOps / Math.max(fixedOps, 1);
		double speedup = (double) defectiveTime / Math.max(fixedTime, 1);

		System.out.println("=== Zabbix zabbix-0002: discoverer queue ID dedup CWE-407 ===");
		System.out.println("Jobs:           " + N);
		System.out.println("Defective ops:  " + defectiveOps);
		System.out.println("Fixed ops:      " + fixedOps);
		System.out.println("Op ratio:       " + String.format("%.1fx", opRatio));
		System.out.println("Defective time: " + defectiveTime / 1_000_000 + " ms");
		System.out.println("Fixed time:     " + fixedTime / 1_000_000 + " ms");
		System.out.println("Speedup:        " + String.format("%.1fx", speedup));

		// Correctness: both produce a queue of N unique IDs
		assert fixedSet.size() == N  : "Fixed should have all IDs";
		// Both sizes equal N only because all ids are distinct.
		assert defectiveQueue.size() == N : "Defective should have all IDs";

		// Verify O(n^2) amplification confirmed
		boolean pass = opRatio > 5.0;
		System.out.println("RESULT: " + (pass ? "PASS" : "FAIL") +
			" (ratio " + String.format("%.1f", opRatio) + "x, threshold 5x)");
		if (!pass) System.exit(1);
	}
}
