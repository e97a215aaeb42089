/*
 * Checks and times three pairs of routines that should give the same results. Two pairs cover
 * appending a value only when it is new, used for both predecessor lists and call targets. The
 * third pair sorts file names by their position in a reference list. In each pair, the first
 * routine searches a List linearly; the second uses a caller-owned HashSet or a prebuilt HashMap
 * of positions. main runs correctness checks comparing both routines' outputs, and timing checks
 * that require a minimum speed ratio. It counts passes and failures and exits with status 1 if any
 * check failed.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Rpcs3SpuRecompilerTest {

    // ========== rpcs3-0001: add_pred O(N^2) linear scan ==========

    static void addPred_defective(List<Integer> predecessors, int pred) {
        // contains scans the list from the start, so adding n distinct values one by one costs
        // about n²/2 comparisons.
        if (!predecessors.contains(pred)) {
            predecessors.add(pred);
        }
    }

    /**
     * seen must hold exactly the values already in predecessors. Both belong to the caller and
     * persist across calls, so clearing or sharing one without the other lets duplicates through
     * or rejects new values.
     */
    static void addPred_fixed(List<Integer> predecessors, Set<Integer> seen, int pred) {
        if (seen.add(pred)) {
            predecessors.add(pred);
        }
    }

    // ========== rpcs3-0003: quadratic sort with indexOf comparator ==========

    static void sortFiles_defective(List<String> files, List<String> x) {
        // Names found in x sort by their first index there. Names missing from x go after all
        // found names, in lexicographic order. Each comparison calls indexOf twice, and each call
        // is a linear scan of x.
        files.sort((a, b) -> {
            int i_a = x.indexOf(a), i_b = x.indexOf(b);
            if (i_a == -1 && i_b == -1) return a.compareTo(b);
            if (i_a == -1) return 1;
            if (i_b == -1) return -1;
            return Integer.compare(i_a, i_b);
        });
    }

    static void sortFiles_fixed(List<String> files, List<String> x) {
        // The map is built once per call, so each comparison costs two hash lookups instead of two
        // scans of x. put overwrites, so a name listed twice in x keeps its last index, whereas
        // indexOf returns the first.
        Map<String, Integer> idx = new HashMap<>();
        for (int k = 0; k < x.size(); k++) {
            // Empty names are never indexed, so an empty file name joins the unlisted group and
            // sorts first within it.
            if (!x.get(k).isEmpty()) idx.put(x.get(k), k);
        }
        files.sort((a, b) -> {
            Integer i_a = idx.get(a), i_b = idx.get(b);
            if (i_a == null && i_b == null) return a.compareTo(b);
            if (i_a == null) return 1;
            if (i_b == null) return -1;
            return Integer.compare(i_a, i_b);
        });
    }

    public static void main(String[] args) {
        int passed = 0, failed = 0;

        // ===== rpcs3-0001: add_pred correctness =====
        {
            List<Integer> defPreds = new ArrayList<>();
            List<Integer> fixPreds = new ArrayList<>();
            Set<Integer> fixSeen = new HashSet<>();

            // Add predecessors with duplicates — both should deduplicate
            for (int i = 0; i < 100; i++) {
                addPred_defective(defPreds, i);
                addPred_defective(defPreds, i);  // duplicate
                addPred_fixed(fixPreds, fixSeen, i);
                addPred_fixed(fixPreds, fixSeen, i); // duplicate
            }

            // Each value 0 to 99 is offered twice, so both lists must end with 100 entries in
            // ascending order.
            boolean correctness = defPreds.size() == 100 && fixPreds.size() == 100
                && defPreds.equals(fixPreds);
            System.out.println((correctness ? "PASS" : "FAIL") + " rpcs3-0001 correctness: predecessor dedup");
            if (correctness) passed++; else failed++;

            // Performance: defective is O(N^2), fixed is O(N)
            int N = 5000;
            // warmup: untimed runs of both paths
            for (int w = 0; w < 20; w++) {
                List<Integer> warmL = new ArrayList<>();
                Set<Integer> warmS = new HashSet<>();
                for (int i = 0; i < N; i++) addPred_defective(warmL, i);
                // Clearing the list keeps it consistent with warmS, which is new and empty on each
                // warmup round.
                warmL.clear();
                for (int i = 0; i < N; i++) addPred_fixed(warmL, warmS, i);
            }
            List<Integer> defL = new ArrayList<>();
            long t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addPred_defective(defL, i);
            long defNs = System.nanoTime() - t0;

            List<Integer> fixL = new ArrayList<>();
            Set<Integer> fixS = new HashSet<>();
            t0 = System.nanoTime();
            for (int i = 0; i < N; i++) addPred_fixed(fixL, fixS, i);
            long fixNs = System.nanoTime() - t0;

            // Math.max keeps a zero elapsed time from making the ratio infinite or NaN.
            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean perfOk = ratio > 5.0;
            System.out.printf("%s rpcs3-0001 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                perfOk ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (perfOk) passed++; else failed++;
        }

        // ===== rpcs3-0002: call target dedup correctness =====
        {
            // The dedup logic should not add duplicate call targets
            List<Integer> defTargets = new ArrayList<>();
            List<Integer> fixTargets = new ArrayList<>();
            Set<Integer> fixSeen2 = new HashSet<>();

            // Six targets with 100 and 200 repeated leave four distinct values: 100, 200, 300 and
            // 400.
            int[] targets = {100, 200, 300, 100, 200, 400};
            for (int t : targets) {
                addPred_defective(defTargets, t);
                addPred_fixed(fixTargets, fixSeen2, t);
            }

            boolean ok = defTargets.size() == 4 && fixTargets.size() == 4;
            System.out.println((ok ? "PASS" : "FAIL") + " rpcs3-0002 correctness: call target dedup");
            if (ok) passed++; else failed++;
        }

        // ===== rpcs3-0003: blist sort correctness =====
        {
            List<String> x = new ArrayList<>(Arrays.asList("icon0.png", "param.sfo", "data.bin"));
            List<String> files = new ArrayList<>(Arrays.asList("data.bin", "extra.txt", "icon0.png", "param.sfo", "readme.txt"));
            List<String> files2 = new ArrayList<>(files);

            // Both calls should give icon0.png, param.sfo and data.bin in x's order, then
            // extra.txt and readme.txt alphabetically.
            sortFiles_defective(files, x);
            sortFiles_fixed(files2, x);

            boolean ok = files.equals(files2);
            System.out.println((ok ? "PASS" : "FAIL") + " rpcs3-0003 correctness: blist sort order " + files + " == " + files2);
            if (ok) passed++; else failed++;

            // Performance: large file sets
            int N = 3000;
            List<String> largeX = new ArrayList<>();
            // Zero-padded names keep lexicographic and numeric order the same. Every file is in
            // largeX, so each comparison uses positions: about N·log2 N ≈ 35,000 comparisons, each
            // doing two scans of up to 3,000 names.
            for (int i = 0; i < N; i++) largeX.add("file_" + String.format("%05d", i));
            List<String> defFiles = new ArrayList<>(largeX);
            Collections.shuffle(defFiles, new Random(42));
            List<String> fixFiles = new ArrayList<>(defFiles);

            long t0 = System.nanoTime();
            sortFiles_defective(defFiles, largeX);
            long defNs = System.nanoTime() - t0;

            t0 = System.nanoTime();
            sortFiles_fixed(fixFiles, largeX);
            long fixNs = System.nanoTime() - t0;

            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean perfOk = ratio > 3.0;
            System.out.printf("%s rpcs3-0003 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                perfOk ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (perfOk) passed++; else failed++;
        }

        // ===== rpcs3-0002: call target dedup performance at scale =====
        {
            int N = 5000;
            List<Integer> defTargets = new ArrayList<>();
            long t0 = System.nanoTime();
            for (int round = 0; round < 50; round++) {
                // Each round inserts the same N values 0, 4, ..., 4(N-1). The first round grows the
                // list to N entries; after it every call is a duplicate that scans the list.
                for (int i = 0; i < N; i++) addPred_defective(defTargets, i * 4);
            }
            long defNs = System.nanoTime() - t0;

            List<Integer> fixTargets = new ArrayList<>();
            Set<Integer> fixSeen = new HashSet<>();
            t0 = System.nanoTime();
            // The same 250,000 calls are made here, but after the first round each one is a single
            // HashSet.add that returns false.
            for (int round = 0; round < 50; round++) {
                for (int i = 0; i < N; i++) addPred_fixed(fixTargets, fixSeen, i * 4);
            }
            long fixNs = System.nanoTime() - t0;

            double ratio = (double) defNs / Math.max(fixNs, 1);
            boolean perfOk = ratio > 3.0;
            System.out.printf("%s rpcs3-0002 performance: N=%d defect=%.1fms fixed=%.1fms ratio=%.1fx%n",
                perfOk ? "PASS" : "FAIL", N, defNs / 1e6, fixNs / 1e6, ratio);
            if (perfOk) passed++; else failed++;
        }

        // passed + failed covers all six checks in main.
        System.out.printf("%n%d/%d tests passed%n", passed, passed + failed);
        if (failed > 0) System.exit(1);
    }
}
