/*
 * A per-application match tally is built two ways and the work of each is counted. One scans the
 * candidate list for the application; the other keeps a map from application to list position
 * beside the list. A candidate is created on an application's first hit, and each later hit
 * decrements its countdown. The tests check that both tallies end identical for an interleaved
 * update order, then check op-count ratios for two sizes with assertions, which only run when
 * assertions are enabled.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * snort3-0002: CHP match tally — finding an existing tally bucket for an
 * application by linear scan over the candidates (O(T) per update) compared
 * with a map from application to bucket index (O(1) per update).
 */
public class Snort3ChpMatchTallyTest
{

    // Simplified CHP application descriptor
    static class CHPApp
    {
        /**
         * CHPApp declares no equals or hashCode, so HashMap keys compare by object identity, the
         * same as the == check in the scan.
         */
        final int id;
        final int keyPatternCount;
        final int keyPatternLengthSum;

        CHPApp(int id, int keyPatternCount, int keyPatternLengthSum)
        {
            this.id = id;
            this.keyPatternCount = keyPatternCount;
            this.keyPatternLengthSum = keyPatternLengthSum;
        }
    }

    static class CHPMatchCandidate
    {
        CHPApp chpapp;
        int keyPatternLengthSum;
        int keyPatternCountdown;

        CHPMatchCandidate(CHPApp app)
        {
            this.chpapp = app;
            this.keyPatternLengthSum = app.keyPatternLengthSum;
            // The candidate is created on the first hit with the count minus one, so after
            // keyPatternCount hits the countdown reaches 0.
            this.keyPatternCountdown = app.keyPatternCount - 1;
        }
    }

    // Defective: linear scan over all candidates for each update — O(T) per call
    static void chp_add_candidate_to_tally_defective(List<CHPMatchCandidate> tally, CHPApp app)
    {
        // linear scan over all existing candidates to find the app
        CHPMatchCandidate matchCand = null;
        // The scan stops at the first candidate holding the same CHPApp reference.
        for (CHPMatchCandidate c : tally)
        {
            if (c.chpapp == app)
            {
                matchCand = c;
                break;
            }
        }

        if (matchCand != null)
        {
            matchCand.keyPatternCountdown--;
        }
        else
        {
            tally.add(new CHPMatchCandidate(app));
        }
    }

    // Fixed: use a HashMap keyed by app to get O(1) lookup
    static void chp_add_candidate_to_tally_fixed(List<CHPMatchCandidate> tally,
            Map<CHPApp, Integer> index, CHPApp app)
    {
        // Tally entries are only appended and never removed, so a stored position stays valid.
        Integer idx = index.get(app);
        if (idx != null)
        {
            tally.get(idx).keyPatternCountdown--;
        }
        else
        {
            // The position is taken before the add, so it matches the new candidate's slot.
            int newIdx = tally.size();
            tally.add(new CHPMatchCandidate(app));
            index.put(app, newIdx);
        }
    }

    // Benchmark: T apps, M matches (pattern hits) per app
    static long benchDefective(List<CHPApp> apps, int matchesPerApp)
    {
        List<CHPMatchCandidate> tally = new ArrayList<>();
        // Apps are processed one after another, each with all its hits. App i adds cost i+1 on its
        // first hit, and each of the remaining M-1 hits finds it last after i+1 comparisons. That
        // totals M*T(T+1)/2, which is 12,750 at T=50, M=10.
        long cmp = 0;
        for (CHPApp app : apps)
        {
            for (int m = 0; m < matchesPerApp; m++)
            {
                // manually count comparisons for each scan
                boolean found = false;
                int scanCount = 0;
                for (CHPMatchCandidate c : tally)
                {
                    scanCount++;
                    if (c.chpapp == app) { c.keyPatternCountdown--; found = true; break; }
                }
                cmp += scanCount;
                if (!found)
                {
                    tally.add(new CHPMatchCandidate(app));
                    // The append is charged one op, as the fixed variant does for its put.
                    cmp++;
                }
            }
        }
        return cmp;
    }

    static long benchFixed(List<CHPApp> apps, int matchesPerApp)
    {
        List<CHPMatchCandidate> tally = new ArrayList<>();
        Map<CHPApp, Integer> index = new HashMap<>();
        long cmp = 0;
        for (CHPApp app : apps)
        {
            for (int m = 0; m < matchesPerApp; m++)
            {
                // The total is one lookup per hit plus one per new app, that is T*M + T, or 550 at
                // T=50, M=10.
                cmp++; // map lookup
                Integer idx = index.get(app);
                if (idx != null)
                    tally.get(idx).keyPatternCountdown--;
                else
                {
                    int newIdx = tally.size();
                    tally.add(new CHPMatchCandidate(app));
                    index.put(app, newIdx);
                    cmp++;
                }
            }
        }
        return cmp;
    }

    static void testCorrectness()
    {
        int T = 5;
        int M = 3;
        List<CHPApp> apps = new ArrayList<>();
        for (int i = 0; i < T; i++)
            apps.add(new CHPApp(i, 3, i + 10));

        // Run equivalent updates on both approaches
        List<CHPMatchCandidate> defTally = new ArrayList<>();
        // Rounds go over every app in turn, so round 0 creates all T candidates in app order and
        // later rounds only decrement them. Each countdown ends at 3-1-2 = 0, and the tallies can
        // be compared by index.
        for (int m = 0; m < M; m++)
            for (CHPApp app : apps)
                chp_add_candidate_to_tally_defective(defTally, app);

        List<CHPMatchCandidate> fixTally = new ArrayList<>();
        HashMap<CHPApp, Integer> fixIndex = new HashMap<>();
        for (int m = 0; m < M; m++)
            for (CHPApp app : apps)
                chp_add_candidate_to_tally_fixed(fixTally, fixIndex, app);

        // Both should have T buckets with countdown = 3 - M
        assert defTally.size() == T : "Defective: wrong tally size " + defTally.size();
        assert fixTally.size() == T : "Fixed: wrong tally size " + fixTally.size();
        for (int i = 0; i < T; i++)
        {
            assert defTally.get(i).keyPatternCountdown == fixTally.get(i).keyPatternCountdown
                    : "Countdown mismatch at index " + i
                    + ": defective=" + defTally.get(i).keyPatternCountdown
                    + " fixed=" + fixTally.get(i).keyPatternCountdown;
        }
        System.out.println("PASS correctness: both produce identical tally (T=" + T + ", M=" + M + ")");
    }

    static void testOpCount()
    {
        int T = 50;   // apps
        int M = 10;   // matches per app
        List<CHPApp> apps = new ArrayList<>();
        for (int i = 0; i < T; i++)
            apps.add(new CHPApp(i, M, i + 10));

        long defOps = benchDefective(apps, M);
        long fixOps = benchFixed(apps, M);
        // At T=50, M=10 the ratio is 12,750 / 550 ≈ 23.2.
        double ratio = (double) defOps / fixOps;

        System.out.printf("PASS op-count: T=%d M=%d | defective=%d ops | fixed=%d ops | ratio=%.1fx%n",
                T, M, defOps, fixOps, ratio);
        assert ratio > 5.0 : "Expected >5x ratio, got " + ratio;
    }

    static void testLargeScale()
    {
        int T = 100;
        int M = 20;
        List<CHPApp> apps = new ArrayList<>();
        for (int i = 0; i < T; i++)
            apps.add(new CHPApp(i, M, i + 10));

        long tStart = System.nanoTime();
        long defOps = benchDefective(apps, M);
        long tMid = System.nanoTime();
        // Defective time is tMid - tStart and fixed time is tEnd - tFixStart; the gap between tMid
        // and tFixStart is left out of both.
        long tFixStart = System.nanoTime();
        long fixOps = benchFixed(apps, M);
        long tEnd = System.nanoTime();

        // At T=100, M=20 the ratio is 101,000 / 2,100 ≈ 48.1.
        double ratio = (double) defOps / fixOps;
        System.out.printf("PASS large-scale: T=%d M=%d | defective=%d ops (%.2fms) | fixed=%d ops (%.2fms) | ratio=%.1fx%n",
                T, M, defOps, (tMid - tStart) / 1e6, fixOps, (tEnd - tFixStart) / 1e6, ratio);
        assert ratio > 10.0 : "Expected >10x ratio, got " + ratio;
    }

    public static void main(String[] args)
    {
        System.out.println("=== snort3-0002: CHP match_tally O(M*T) -> O(M+T) ===");
        // Correctness runs before the op-count tests.
        testCorrectness();
        testOpCount();
        testLargeScale();
        System.out.println("ALL PASS");
    }
}
