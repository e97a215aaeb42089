import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * CWE-407 GIMP: 3 O(N*M) patterns, counted in abstract operations.
 *
 * gimp-0001: layer stack dedup — pairwise linear comparison
 * gimp-0002: remove_from_layer_stack — O(C*S*L) rebuild
 * gimp-0003: xcf_save_layer_props layer_sets — O(L*S*I) inner re-serialization
 *
 * Fix: hash sets or pre-serialized data.
 */
public class GimpTest {

    // --- gimp-0001: layer_stack_cmp O(M^2) vs O(M) hash-set ---

    static long layerStackCmpDefective(List<Object> a, List<Object> b) {
        // The base cost is one op per element of each list. Lists of unequal size return after
        // that.
        long ops = a.size() + b.size();
        if (a.size() != b.size()) return ops;
        for (Object ai : a) {
            for (Object bj : b) {
                ops++;
                // This compares by reference. With all-distinct elements the break never fires, so
                // lists of size M cost M*M inner ops.
                if (ai == bj) break;
            }
        }
        return ops;
    }

    static long layerStackCmpFixed(List<Object> a, List<Object> b) {
        // Build hash set from b; check membership of each element in a.
        long ops = a.size() + b.size();
        if (a.size() != b.size()) return ops;
        // HashSet uses equals and hashCode, which are identity for plain Object, so membership
        // agrees with the == test.
        Set<Object> bSet = new HashSet<>(b);
        ops += b.size();
        for (Object ai : a) {
            ops++;
            if (!bSet.contains(ai)) break;
        }
        return ops;
    }

    /**
     * Every pair is compared once, giving S*(S-1)/2 calls. With S=50 and L=10 that is 1225 pairs *
     * (20 + 100) = 147000 ops.
     */
    static long recRemoveDupsDefective(List<List<Object>> sets) {
        long ops = 0;
        for (int i = 0; i < sets.size(); i++) {
            for (int j = i + 1; j < sets.size(); j++) {
                ops += layerStackCmpDefective(sets.get(i), sets.get(j));
            }
        }
        return ops;
    }

    static long recRemoveDupsFixed(List<List<Object>> sets) {
        long ops = 0;
        // Hash set of sets; duplicates collapse on insertion
        Set<Set<Object>> seen = new HashSet<>();
        for (List<Object> s : sets) {
            // This counts one op per element plus one per insert. With S=50 and L=10 that is 550
            // ops, for a ratio of about 267.
            ops += s.size() + 1;
            seen.add(new HashSet<>(s));
        }
        return ops;
    }

    static void testLayerStackDedup() {
        int S = 50, L = 10;
        List<List<Object>> sets = new ArrayList<>();
        for (int i = 0; i < S; i++) {
            List<Object> s = new ArrayList<>();
            for (int j = 0; j < L; j++) s.add(new Object());
            sets.add(s);
        }
        long dOps = recRemoveDupsDefective(sets);
        long fOps = recRemoveDupsFixed(sets);
        double ratio = (double) dOps / fOps;
        System.out.printf("gimp-0001 layer stack dedup:%n");
        System.out.printf("  S=%d L=%d  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n",
            S, L, dOps, fOps, ratio);
        assert ratio > 20 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    // --- gimp-0002: remove_from_layer_stack O(C*S*L) ---

    static long removeFromStackDefective(int C, int S, int L) {
        // For each child op (C), re-iterate all layer sets (S) and layers (L)
        long ops = 0;
        // The loop runs C+1 times because i reaches C. With C=20, S=50 and L=20 that gives 21*1000
        // = 21000 ops.
        for (int i = 0; i <= C; i++) {
            for (int j = 0; j < S; j++) {
                for (int l = 0; l < L; l++) ops++;
            }
        }
        return ops;
    }

    static long removeFromStackFixed(int C, int S, int L) {
        // Build a hash index once: O(S*L) setup, O(1) per-child lookup
        long ops = C + 1;  // one constant-cost lookup per child
        // Building the index costs S*L once. With the test values the total is 1000 + 21 = 1021
        // ops, for a ratio of about 20.6.
        for (int j = 0; j < S; j++) {
            for (int l = 0; l < L; l++) ops++;
        }
        return ops;
    }

    static void testRemoveFromLayerStack() {
        int C = 20, S = 50, L = 20;
        long dOps = removeFromStackDefective(C, S, L);
        long fOps = removeFromStackFixed(C, S, L);
        double ratio = (double) dOps / fOps;
        System.out.printf("gimp-0002 remove_from_layer_stack:%n");
        System.out.printf("  C=%d S=%d L=%d  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n",
            C, S, L, dOps, fOps, ratio);
        assert ratio > 10 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    // --- gimp-0003: xcf_save_layer_props O(L*S*I) ---

    static long xcfSaveLayerSetsDefective(int L, int S, int I) {
        // For each layer (L), iterate all S sets, and re-serialize each item (I)
        long ops = 0;
        for (int i = 0; i < L; i++) {
            for (int j = 0; j < S; j++) {
                // With L=500, S=10 and I=100 this gives 500*10*200 = 1,000,000 ops.
                ops += I + I;  // two passes over the items
            }
        }
        return ops;
    }

    static long xcfSaveLayerSetsFixed(int L, int S, int I) {
        // Precompute each set's serialized form once: O(S*I) + iterate O(L)
        long ops = 0;
        for (int j = 0; j < S; j++) ops += I;
        for (int i = 0; i < L; i++) {
            // With the same values the total is 10*100 + 500*10 = 6000 ops, for a ratio of about
            // 167.
            ops += S;  // one check per set per layer, no item copies
        }
        return ops;
    }

    static void testXcfSaveLayerSets() {
        int L = 500, S = 10, I = 100;
        long dOps = xcfSaveLayerSetsDefective(L, S, I);
        long fOps = xcfSaveLayerSetsFixed(L, S, I);
        double ratio = (double) dOps / fOps;
        System.out.printf("gimp-0003 xcf_save_layer_props layer_sets:%n");
        System.out.printf("  L=%d S=%d I=%d  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n",
            L, S, I, dOps, fOps, ratio);
        assert ratio > 50 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    public static void main(String[] args) {
        // The ratio asserts take effect only with -ea.
        testLayerStackDedup();
        testRemoveFromLayerStack();
        testXcfSaveLayerSets();
        System.out.println("\nAll GIMP CWE-407 tests PASS");
    }
}
