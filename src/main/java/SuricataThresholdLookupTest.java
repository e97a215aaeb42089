/*
 * Counts the steps needed to find 1000 random (sid, gid) pairs among 30000 signatures in two ways.
 * The first scans the list for each lookup. The second builds a HashMap once and then probes it
 * once per lookup. Each way adds to its own static counter, which main resets before that run. The
 * asserts run only with -ea.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * suricata-0001: SigFindSignatureBySidGid — O(T * S) threshold lookup, Java mirror.
 *
 * Defective: for each threshold entry, linear scan all signatures by (sid,gid).
 * Fixed: pre-build an id->Signature HashMap, probe once per threshold by (sid,gid).
 */
public class SuricataThresholdLookupTest {

    static class Signature {
        int sid, gid;
        Signature(int sid, int gid) { this.sid = sid; this.gid = gid; }
    }

    static int defectiveOps = 0;
    static Signature findSigLinear(List<Signature> sigs, int sid, int gid) {
        // The scan stops at the first match, so a lookup for sid k takes k steps, because sids are
        // stored as 1..S in order.
        for (Signature s : sigs) { defectiveOps++; if (s.sid == sid && s.gid == gid) return s; }
        return null;
    }

    static int fixedOps = 0;
    static Map<Long, Signature> buildSigMap(List<Signature> sigs) {
        Map<Long, Signature> m = new HashMap<>();
        // The key puts sid in the high 32 bits and gid, masked against sign extension, in the low
        // 32, so distinct pairs cannot collide. For example, sid 5 and gid 1 give
        // 0x0000000500000001.
        for (Signature s : sigs) { fixedOps++; m.put(((long) s.sid << 32) | (s.gid & 0xFFFFFFFFL), s); }
        return m;
    }
    static Signature findSigFixed(Map<Long, Signature> m, int sid, int gid) {
        fixedOps++;
        return m.get(((long) sid << 32) | (gid & 0xFFFFFFFFL));
    }

    public static void main(String[] args) {
        int S = 30000, T = 1000;
        List<Signature> sigs = new ArrayList<>();
        for (int i = 0; i < S; i++) sigs.add(new Signature(i + 1, 1));
        int[] tSids = new int[T];
        Random rng = new Random(42);
        // Values fall in 1..S, so every lookup finds a signature.
        for (int i = 0; i < T; i++) tSids[i] = rng.nextInt(S) + 1;

        defectiveOps = 0;
        for (int sid : tSids) { Signature r = findSigLinear(sigs, sid, 1); assert r != null : "Should find sid " + sid; }
        int defect = defectiveOps;

        fixedOps = 0;
        Map<Long, Signature> m = buildSigMap(sigs);
        for (int sid : tSids) { Signature r = findSigFixed(m, sid, 1); assert r != null : "Should find sid " + sid; }
        int fixed = fixedOps;

        // The fixed count is 30000 inserts plus 1000 probes, which is 31000. The linear scans
        // average about 15000 steps each, so the total is roughly 15 million and the ratio is near
        // 480.
        double ratio = (double) defect / fixed;
        System.out.println("=== Suricata suricata-0001: SigFindSignatureBySidGid O(T*S) ===");
        System.out.println("S (signatures):     " + S);
        System.out.println("T (threshold lines): " + T);
        System.out.println("Defective ops:       " + defect);
        System.out.println("Fixed ops:           " + fixed);
        System.out.printf("Ratio:               %.1fx%n", ratio);
        assert ratio > 100 : "Expected >100x ratio, got " + ratio;
        System.out.println("PASS");
    }
}
