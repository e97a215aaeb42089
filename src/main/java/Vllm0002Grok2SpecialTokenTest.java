import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// vllm-0002: special tokens are filtered by scanning the values of the special-token
// dictionary, which is O(V) per token (V = special token count). This test models that
// logic with a map value scan and checks that a hash-set lookup is faster.
public class Vllm0002Grok2SpecialTokenTest {

    // Defective: each token is checked with a scan over the dictionary's values.

    static List<Integer> decodeDefective(
            List<Integer> tokens,
            Map<String, Integer> specialTokensDict,
            boolean skipSpecialTokens) {
        // Returns a copy even when nothing is filtered, so the caller gets a list separate from
        // the input.
        if (!skipSpecialTokens) return new ArrayList<>(tokens);

        // containsValue walks every entry — O(V) per token
        List<Integer> result = new ArrayList<>();
        for (int token : tokens) {
            // containsValue walks all 200 values for an id that is absent. The token unboxes to
            // int and is boxed again for the lookup.
            if (!specialTokensDict.containsValue(token)) result.add(token);
        }
        return result;
    }

    // Patched: special token ids are kept in a set built once — O(1) amortised lookup

    static List<Integer> decodePatched(
            List<Integer> tokens,
            Set<Integer> specialIds,
            boolean skipSpecialTokens) {
        if (!skipSpecialTokens) return new ArrayList<>(tokens);
        List<Integer> result = new ArrayList<>();
        for (int token : tokens) {
            if (!specialIds.contains(token)) result.add(token);
        }
        return result;
    }

    public static void main(String[] args) {
        // Special-token table with 200 entries
        int numSpecialTokens = 200;
        Map<String, Integer> specialTokensDict = new LinkedHashMap<>();
        for (int i = 0; i < numSpecialTokens; i++) {
            specialTokensDict.put("<special_" + i + ">", 100_000 + i);
        }
        // Built once, before decoding. It holds exactly the dictionary's values, which keeps both
        // decoders' output equal.
        Set<Integer> specialIds = new HashSet<>(specialTokensDict.values());

        // Simulate decoding 2048 output tokens
        int N = 2048;
        List<Integer> tokens = new ArrayList<>(N);
        // Positions 0, 200, ..., 2000 (11 tokens) get special id 100_000. Every other position i
        // gets i % 50_000, which equals i because N is below 50_000, and so stays outside
        // 100_000..100_199. Exactly 11 tokens are dropped, leaving 2037.
        for (int i = 0; i < N; i++) {
            // Mix: every 200th token is a special token; rest are regular
            tokens.add(i % 200 == 0 ? 100_000 : i % 50_000);
        }

        // Correctness: both approaches must produce identical output
        List<Integer> defResult = decodeDefective(tokens, specialTokensDict, true);
        List<Integer> fixResult = decodePatched(tokens, specialIds, true);
        // Checked only when assertions are enabled with -ea.
        assert defResult.equals(fixResult) : "FAIL: defect and patched outputs differ";

        // Performance: N=2048, S=200 => defective is O(N*V), patched O(N)
        int RUNS = 500;

        // Warmup: untimed runs of both, so the JIT has compiled them before timing
        for (int r = 0; r < RUNS / 4; r++) {
            decodeDefective(tokens, specialTokensDict, true);
            decodePatched(tokens, specialIds, true);
        }

        long t0 = System.nanoTime();
        for (int r = 0; r < RUNS; r++) {
            decodeDefective(tokens, specialTokensDict, true);
        }
        long defectiveNs = System.nanoTime() - t0;

        t0 = System.nanoTime();
        for (int r = 0; r < RUNS; r++) {
            decodePatched(tokens, specialIds, true);
        }
        long patchedNs = System.nanoTime() - t0;

        // Compares total wall time over 500 runs of each decoder.
        double speedup = (double) defectiveNs / patchedNs;

        System.out.printf("vllm-0002 MOAD-0001 Grok2 decode O(N×S) dict.values() scan%n");
        System.out.printf("  N=%d tokens, V=%d special tokens, %d reps%n", N, numSpecialTokens, RUNS);
        System.out.printf("  Defective (dict.values scan): %,d ms%n", defectiveNs / 1_000_000);
        System.out.printf("  Patched   (frozenset lookup):  %,d ms%n", patchedNs / 1_000_000);
        System.out.printf("  Speedup: %.1fx%n", speedup);

        // Patched must be meaningfully faster: the value scan is O(V) per token
        assert speedup > 5.0 : "FAIL: expected >5x speedup, got " + speedup;

        System.out.println("PASS");
    }
}
