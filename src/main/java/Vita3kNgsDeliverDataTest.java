import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * vita3k-0004: NGS voice patch delivery validates each patch destination
 * against the voice list.
 *
 * Defective:  for each patch, linear scan the voice list to check membership (O(V^2))
 * Fixed:      hash-set lookup — O(1) per patch => O(V)
 */
public class Vita3kNgsDeliverDataTest {

    /**
     * equals and hashCode both use id only, so set and map lookups match any Voice with the same
     * id, not just the same instance.
     */
    static class Voice {
        final int id;
        Voice(int id) { this.id = id; }
        @Override public int hashCode() { return id; }
        @Override public boolean equals(Object o) { return o instanceof Voice && ((Voice)o).id == id; }
    }

    static class Patch {
        final Voice dest;
        Patch(Voice d) { dest = d; }
    }

    /** Linear membership check over the voice list. */
    static boolean vectorContains(List<Voice> v, Voice needle) {
        for (Voice x : v) {
            if (x.equals(needle)) return true;
        }
        return false;
    }

    /** Defective: linear scan of the voice list for each patch dest — O(V^2) total. */
    static long defectiveDeliverAll(List<Voice> voices, Map<Voice, List<Patch>> patchesByVoice) {
        long ops = 0;
        for (Voice v : voices) {
            List<Patch> patches = patchesByVoice.getOrDefault(v, Collections.emptyList());
            for (Patch p : patches) {
                // Linear scan of the voice list to validate dest
                for (Voice candidate : voices) {
                    // The scan stops at the first equal voice, so each patch costs the dest's list
                    // position plus one. With dest uniform over V voices, that averages (V+1)/2.
                    ops++;
                    if (candidate.equals(p.dest)) break;
                }
            }
        }
        return ops;
    }

    /** Fixed: hash set for O(1) membership check — O(V) total. */
    static long fixedDeliverAll(List<Voice> voices, Map<Voice, List<Patch>> patchesByVoice) {
        Set<Voice> voiceSet = new HashSet<>(voices);
        long ops = 0;
        for (Voice v : voices) {
            List<Patch> patches = patchesByVoice.getOrDefault(v, Collections.emptyList());
            for (Patch p : patches) {
                // One count per patch whether or not the dest is present, so the total equals the
                // number of patches.
                ops++;
                voiceSet.contains(p.dest);  // O(1)
            }
        }
        return ops;
    }

    static Object[] buildScene(int numVoices, int patchesPerVoice, long seed) {
        // The seeded Random makes each scene, and so the defective count, repeatable between runs.
        Random rnd = new Random(seed);
        List<Voice> voices = new ArrayList<>();
        for (int i = 0; i < numVoices; i++) voices.add(new Voice(i));

        Map<Voice, List<Patch>> patchesByVoice = new HashMap<>();
        for (Voice v : voices) {
            List<Patch> plist = new ArrayList<>();
            for (int j = 0; j < patchesPerVoice; j++) {
                // Pick a random dest voice (same scene — valid patch)
                Voice dest = voices.get(rnd.nextInt(numVoices));
                plist.add(new Patch(dest));
            }
            patchesByVoice.put(v, plist);
        }
        return new Object[]{voices, patchesByVoice};
    }

    public static void main(String[] args) {
        int pass = 0, fail = 0;
        int[] sizes = {10, 50, 100, 200};
        int patchesPerVoice = 4;

        System.out.printf("%-10s %-20s %-20s %-10s%n", "Voices", "Defective(ops)", "Fixed(ops)", "Ratio");
        for (int v : sizes) {
            Object[] scene = buildScene(v, patchesPerVoice, 42 + v);
            List<Voice> voices = (List<Voice>) scene[0];
            Map<Voice, List<Patch>> pbv = (Map<Voice, List<Patch>>) scene[1];

            long defOps = defectiveDeliverAll(voices, pbv);
            long fixOps = fixedDeliverAll(voices, pbv);
            // fixOps is v*4, which is never zero for the sizes used.
            double ratio = (double) defOps / fixOps;

            System.out.printf("%-10d %-20d %-20d %-10.1fx%n", v, defOps, fixOps, ratio);

            // Verify fixed ops count: one contains() per patch = totalPatches
            long expectedFixed = (long) v * patchesPerVoice;
            if (fixOps == expectedFixed) {
                pass++;
            } else {
                System.out.println("  FAIL: expected fixed ops = " + expectedFixed + " but got " + fixOps);
                fail++;
            }

            // For large voice counts, defective should be meaningfully worse
            if (v >= 50 && defOps > fixOps * 5) {
                pass++;
            } else if (v < 50) {
                pass++; // small voice counts may have lower ratio; acceptable
            } else {
                System.out.println("  FAIL: expected defective >> fixed at V=" + v + ", ratio=" + ratio);
                fail++;
            }
        }

        System.out.println();
        System.out.println("Results: " + pass + " passed, " + fail + " failed");
        if (fail > 0) System.exit(1);
    }
}
