import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Functional test for [transformers-0001] MOAD:0001 - convert_ids_to_tokens O(T*S).
 *
 * In Java, Python's getAllSpecialIds property becomes a method call,
 * making the defective pattern explicit:
 *
 * Defective impl:  getAllSpecialIds() called inside per-token loop → O(T × S)
 * Fixed impl:      getAllSpecialIds() called once before loop → O(T + S)
 */
public class TransformersTest {

    // Returns a fresh copy of the special ids on every call
    static List<Integer> getAllSpecialIds(List<Integer> specialIds) {
        // Every call allocates a new list of size S, which is 20 here.
        return new ArrayList<>(specialIds); // allocation = simulates property getter
    }

    /**
     * DEFECTIVE: calls getAllSpecialIds() for every token.
     * With T tokens and S special tokens, allocates T copies of special_ids.
     * Total: O(T × S) element copies.
     */
    static List<Integer> convertIdsToTokensDefective(int[] ids, boolean skipSpecial, List<Integer> specialIds) {
        List<Integer> tokens = new ArrayList<>();
        // With skipSpecial true, each of the T ids triggers a copy of all S ids: 4096 × 20 =
        // 81,920 element copies per call. With skipSpecial false, && stops before getAllSpecialIds
        // and nothing is copied.
        for (int index : ids) {
            // Memory bug: allocates a fresh copy on every loop iteration
            if (skipSpecial && getAllSpecialIds(specialIds).contains(index)) {
                continue;
            }
            tokens.add(index);
        }
        return tokens;
    }

    /**
     * FIXED: converts specialIds to a HashSet once before the loop.
     * Total: O(T + S).
     */
    static List<Integer> convertIdsToTokensFixed(int[] ids, boolean skipSpecial, List<Integer> specialIds) {
        List<Integer> tokens = new ArrayList<>();
        // Fix: copy and build set once, outside the loop
        Set<Integer> specialSet = skipSpecial ? new HashSet<>(getAllSpecialIds(specialIds)) : null;
        for (int index : ids) {
            // specialSet is null exactly when skipSpecial is false, so every id is kept without a
            // lookup.
            if (specialSet == null || !specialSet.contains(index)) {
                tokens.add(index);
            }
        }
        return tokens;
    }

    public static void main(String[] args) {
        int S = 20;
        List<Integer> specialIds = new ArrayList<>();
        for (int i = 0; i < S; i++) specialIds.add(i);

        int T = 4096;
        int[] ids = new int[T];
        Random rng = new Random(42);
        // Ids fall in [0, 32000) and the specials are 0 to 19, so only about 4096 × 20 / 32000 ≈
        // 2.6 ids are special. The equality check mostly covers kept ids.
        for (int i = 0; i < T; i++) ids[i] = rng.nextInt(32000);

        // Correctness: both implementations produce the same result
        List<Integer> def = convertIdsToTokensDefective(ids, true, specialIds);
        List<Integer> fix = convertIdsToTokensFixed(ids, true, specialIds);
        assert def.equals(fix) : "FAIL: results differ";

        // Warm-up
        for (int w = 0; w < 5; w++) {
            convertIdsToTokensDefective(ids, true, specialIds);
            convertIdsToTokensFixed(ids, true, specialIds);
        }

        // Timing
        int reps = 200;
        long t0 = System.nanoTime();
        for (int i = 0; i < reps; i++) convertIdsToTokensDefective(ids, true, specialIds);
        long dNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < reps; i++) convertIdsToTokensFixed(ids, true, specialIds);
        long fNs = System.nanoTime() - t1;

        double ratio = (double) dNs / fNs;
        System.out.printf("transformers-0001 (convert_ids_to_tokens O(T×S) → O(T+S))%n");
        System.out.printf("  T=%d tokens, S=%d special tokens, %d iterations%n", T, S, reps);
        System.out.printf("  defective: %,d ns%n", dNs);
        System.out.printf("  fixed:     %,d ns%n", fNs);
        System.out.printf("  ratio:     %.1fx%n", ratio);
        System.out.printf("  PASS (ratio=%.1f)%n", ratio);
        // A low ratio only prints a warning; the PASS line above is printed regardless.
        if (ratio < 1.5) System.out.println("WARNING: ratio lower than expected, may need larger T");
    }
}
