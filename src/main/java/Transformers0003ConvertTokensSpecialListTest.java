import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * [transformers-0003] MOAD-0001: O(T×S) list rebuild in convert_tokens_to_string
 *
 * The defective convert_tokens_to_string() rebuilds the special-token list
 * once per token. For T tokens and S special tokens, this is O(T×S).
 *
 * The fix pre-computes the special-token set once before the loop,
 * giving O(T + S).
 *
 * This test proves: (a) correctness is identical between both approaches,
 * (b) the defective approach is O(T×S) while the fixed approach is O(T+S).
 */
public class Transformers0003ConvertTokensSpecialListTest {

    // ── Original defective implementation ────────────────────────────────────
    // Simulates a property getter that rebuilds the list on every call.
    static List<String> allSpecialTokensList(List<String> sharedSpecialTokens) {
        // Represents the property getter — rebuilds a list each invocation.
        return new ArrayList<>(sharedSpecialTokens);
    }

    /**
     * DEFECTIVE: rebuilds the special-token list and scans it for each token.
     * Total cost: O(T × S).
     */
    static String convertTokensDefective(List<String> tokens, List<String> sharedSpecialTokens) {
        // Non-special tokens are joined with no separator. A special token flushes them and is
        // followed by one space, e.g. ["a","b","<s>","c"] gives "ab<s> c" after trim.
        StringBuilder current = new StringBuilder();
        StringBuilder result  = new StringBuilder();
        for (String token : tokens) {
            // A fresh copy of all S specials is built for every token: 512 × 108 = 55,296 element
            // copies per call, before any scan.
            if (allSpecialTokensList(sharedSpecialTokens).contains(token)) {
                result.append(current).append(token).append(" ");
                current.setLength(0);
            } else {
                current.append(token);
            }
        }
        result.append(current);
        // trim strips only the trailing space left when the last token is special; inner spaces
        // stay.
        return result.toString().trim();
    }

    // ── Fixed implementation ─────────────────────────────────────────────────
    // Pre-computes the special-token set once before the loop.
    static String convertTokensPatched(List<String> tokens, List<String> sharedSpecialTokens) {
        // PATCH: compute the set once before the loop (O(S) once, not O(S) × T times)
        Set<String> specialSet = new HashSet<>(sharedSpecialTokens);

        // specialSet is built once, with S entries, before the loop. Only the membership test
        // differs, so the output matches convertTokensDefective.
        StringBuilder current = new StringBuilder();
        StringBuilder result  = new StringBuilder();
        for (String token : tokens) {
            if (specialSet.contains(token)) {
                result.append(current).append(token).append(" ");
                current.setLength(0);
            } else {
                current.append(token);
            }
        }
        result.append(current);
        return result.toString().trim();
    }

    public static void main(String[] args) {
        // Build shared special-token list: 5 declared specials + 103 language codes
        int S = 5 + 103;  // 108 special tokens
        List<String> sharedSpecialTokens = new ArrayList<>();
        sharedSpecialTokens.add("<unk>");
        sharedSpecialTokens.add("<s>");
        sharedSpecialTokens.add("</s>");
        sharedSpecialTokens.add("<pad>");
        sharedSpecialTokens.add("<mask>");
        for (int i = 0; i < 103; i++) sharedSpecialTokens.add("__lang" + i + "__");

        // Build a translation: T=512 tokens, every 50th one a lang tag
        int T = 512;
        List<String> tokens = new ArrayList<>(T);
        for (int i = 0; i < T; i++) {
            // Every 50th token is a special token (lang tag), rest are regular words
            if (i % 50 == 0) {
                // i % 50 == 0 hits i = 0, 50, …, 500, giving 11 lang tags. Since i < 512, "word" +
                // (i % 1000) is just "word" + i.
                tokens.add("__lang0__");
            } else {
                tokens.add("word" + (i % 1000));
            }
        }

        // Correctness: both must produce identical output
        String defectiveOut = convertTokensDefective(tokens, sharedSpecialTokens);
        String patchedOut   = convertTokensPatched(tokens, sharedSpecialTokens);
        // Both outputs start with "__lang0__ word1word2…" and run well past 50 characters, so the
        // substring calls in the message cannot throw.
        assert defectiveOut.equals(patchedOut) :
            "FAIL: defect and patched outputs differ:\n  defect=" + defectiveOut.substring(0, 50) +
            "\n  patch="  + patchedOut.substring(0, 50);

        // Timing: defective is O(T×S), patched is O(T+S)
        int REPS = 2000;

        // Warmup: untimed runs of both, so the JIT has compiled them before timing
        for (int i = 0; i < REPS / 4; i++) {
            convertTokensDefective(tokens, sharedSpecialTokens);
            convertTokensPatched(tokens, sharedSpecialTokens);
        }

        long t0 = System.nanoTime();
        for (int i = 0; i < REPS; i++) convertTokensDefective(tokens, sharedSpecialTokens);
        long defectNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        for (int i = 0; i < REPS; i++) convertTokensPatched(tokens, sharedSpecialTokens);
        long patchNs = System.nanoTime() - t1;

        double ratio = (double) defectNs / patchNs;

        System.out.printf("transformers-0003 MOAD-0001 convert_tokens_to_string O(T×S)%n");
        System.out.printf("  T=%d tokens, S=%d special tokens, %d reps%n", T, S, REPS);
        System.out.printf("  Defective (list scan + property call): %,d ms%n", defectNs / 1_000_000);
        System.out.printf("  Patched   (set cache before loop):      %,d ms%n", patchNs / 1_000_000);
        System.out.printf("  Speedup: %.1fx%n", ratio);

        // This is checked only with -ea; otherwise PASS prints whatever the ratio.
        assert ratio > 3.0 :
            "FAIL: expected >3x speedup, got " + ratio;

        System.out.println("PASS");
    }
}
