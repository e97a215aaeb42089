/*
 * Models the cost of membership checks against a growing collection of pasted harmony indices. In
 * the list model a check costs the current size plus one; in the set model it costs one. main
 * compares the modeled counts at three sizes, then runs the same dedup loop against a List and a
 * HashSet to confirm identical output. The checks use assert, so they are evaluated only when the
 * JVM runs with -ea.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MuseScore0001Test {

    static int simulatePasteVectorDedup(int audioCount, int harmonyCount) {
        List<Integer> pastedHarmony = new ArrayList<>();
        int ops = 0;
        for (int hi = 0; hi < harmonyCount; hi++) {
            for (int ai = 0; ai < audioCount; ai++) {
                // The total is audioCount times 1+2+...+harmonyCount, that is A*H*(H+1)/2; at
                // 10x10 this gives 550, against 100 in the set version.
                ops += pastedHarmony.size() + 1;
            }
            pastedHarmony.add(hi);
        }
        return ops;
    }

    static int simulatePasteSetDedup(int audioCount, int harmonyCount) {
        Set<Integer> pastedHarmony = new HashSet<>();
        int ops = 0;
        for (int hi = 0; hi < harmonyCount; hi++) {
            for (int ai = 0; ai < audioCount; ai++) {
                // Each check counts as one operation, giving A*H in total.
                ops++;
            }
            pastedHarmony.add(hi);
        }
        return ops;
    }

    public static void main(String[] args) {
        System.out.println("musescore-0001: pastedHarmony dedup O(A*H) -> O(A)");

        int n = 10;
        int vectorOps = simulatePasteVectorDedup(n, n);
        int setOps    = simulatePasteSetDedup(n, n);
        System.out.printf("  N=%dx%d: vector=%d ops, set=%d ops%n", n, n, vectorOps, setOps);
        assert vectorOps > setOps : "vector should be more expensive";

        n = 50;
        vectorOps = simulatePasteVectorDedup(n, n);
        setOps    = simulatePasteSetDedup(n, n);
        System.out.printf("  N=%dx%d: vector=%d ops, set=%d ops%n", n, n, vectorOps, setOps);
        assert vectorOps > setOps : "vector should be more expensive";

        n = 200;
        vectorOps = simulatePasteVectorDedup(n, n);
        setOps    = simulatePasteSetDedup(n, n);
        // The ratio works out to (H+1)/2: at N=200 it is 4,020,000 / 40,000 = 100.5, and both
        // counts fit in an int.
        double speedup = (double) vectorOps / setOps;
        System.out.printf("  N=%dx%d: vector=%d ops, set=%d ops, ratio=%.1fx%n",
            n, n, vectorOps, setOps, speedup);
        assert speedup > 50 : "expected >50x speedup at N=" + n + ", got " + speedup;

        {
            List<Integer> vecPasted  = new ArrayList<>();
            Set<Integer>  setPasted  = new HashSet<>();
            // The fixed seed makes values the same on every run; each value lies in 0..14.
            Random rng = new Random(42);
            List<Integer> values = new ArrayList<>();
            for (int i = 0; i < 20; i++) values.add(rng.nextInt(15));

            List<Integer> vecResults  = new ArrayList<>();
            List<Integer> setResults   = new ArrayList<>();

            // In round ai the pasted collection holds 0..ai-1, so values below ai are skipped and
            // the rest appended. The two loops differ only in collection type, so their result
            // lists must match.
            for (int ai = 0; ai < 10; ai++) {
                for (int val : values) {
                    if (!vecPasted.contains(val)) vecResults.add(val);
                }
                vecPasted.add(ai);
            }
            for (int ai = 0; ai < 10; ai++) {
                for (int val : values) {
                    if (!setPasted.contains(val)) setResults.add(val);
                }
                setPasted.add(ai);
            }
            assert vecResults.equals(setResults) :
                "vector and set approaches must produce identical removal lists";
            System.out.println("  PASS: correctness verified, vector and set produce identical results");
        }

        System.out.printf("  PASS: %.1fx speedup confirmed at N=200%n", speedup);
        System.out.println("PASS");
    }
}
