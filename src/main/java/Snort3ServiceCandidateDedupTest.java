import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * snort3-0001: service candidate dedup by linear scan per appended candidate
 * (O(M^2) in total) compared with a HashSet of known candidates (O(M) in total).
 */
public class Snort3ServiceCandidateDedupTest
{
    // Defective: linear scan for dedup (O(M) per candidate, O(M^2) total)
    static List<Integer> matchByPatternDefective(List<Integer> candidates, int[] newCandidates)
    {
        // Existing candidates are copied as they are; only ids from newCandidates are
        // deduplicated, against the existing ones and against earlier additions alike.
        List<Integer> result = new ArrayList<>(candidates);
        for (int id : newCandidates)
        {
            // linear scan — O(M) per candidate
            if (!result.contains(id))
                result.add(id);
        }
        return result;
    }

    // Fixed: HashSet for O(1) amortized membership test
    static List<Integer> matchByPatternFixed(List<Integer> candidates, int[] newCandidates)
    {
        List<Integer> result = new ArrayList<>(candidates);
        // Seeding the set from result makes existing candidates count as known. add returns false
        // for those, so one call both tests and records.
        Set<Integer> set = new HashSet<>(result);   // O(1) amortized
        for (int id : newCandidates)
        {
            if (set.add(id))
                result.add(id);
        }
        return result;
    }

    public static void main(String[] args)
    {
        int[] mValues = {500, 2000, 5000, 10000};
        System.out.println("snort3-0001: ServiceDiscovery service_candidates std::find dedup");
        System.out.println("M\tDefect(ms)\tFixed(ms)\tRatio");

        for (int M : mValues)
        {
            // Seed with M/4 existing candidates
            List<Integer> seeded = new ArrayList<>();
            for (int i = 0; i < M / 4; i++) seeded.add(i);

            // The fixed seed gives the same newCandidates on every run, with values in [0, M).
            Random rng = new Random(42);
            int[] newCandidates = new int[M];
            for (int i = 0; i < M; i++) newCandidates[i] = rng.nextInt(M);

            // This keeps the work per size roughly level: 400 runs at M=500, 20 at M=10000, and at
            // least one above M=200000.
            int iters = Math.max(1, 200000 / M);

            // Warmup
            for (int w = 0; w < iters; w++)
            {
                // The warmup lets the JIT compile both methods before timing starts.
                matchByPatternDefective(seeded, newCandidates);
                matchByPatternFixed(seeded, newCandidates);
            }

            long t0 = System.nanoTime();
            for (int i = 0; i < iters; i++) matchByPatternDefective(seeded, newCandidates);
            long defTime = System.nanoTime() - t0;

            long t1 = System.nanoTime();
            for (int i = 0; i < iters; i++) matchByPatternFixed(seeded, newCandidates);
            long fixTime = System.nanoTime() - t1;

            double defMs = defTime / 1e6;
            double fixMs = fixTime / 1e6;
            double ratio = defMs / fixMs;

            System.out.printf("%d\t%.1f\t\t%.1f\t\t%.1fx%n", M, defMs, fixMs, ratio);

            // Verify correctness
            List<Integer> defResult = matchByPatternDefective(seeded, newCandidates);
            List<Integer> fixResult = matchByPatternFixed(seeded, newCandidates);
            assert new HashSet<>(defResult).equals(new HashSet<>(fixResult)) :
                "Results differ at M=" + M;
            // Set equality alone would miss an extra duplicate, so the sizes are compared as well.
            assert defResult.size() == fixResult.size() :
                "Sizes differ at M=" + M;

            // Confirm speedup (at M>=500, fixed path should be faster)
            assert ratio > 1.5 || M < 100 :
                "Expected speedup at M=" + M + " but got ratio=" + ratio;
        }
        System.out.println("ALL PASS");
    }
}
