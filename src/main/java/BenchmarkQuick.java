/*
 * Times removing each holder index from per-key collections, with ArrayList buckets against
 * HashSet buckets, for several holder counts S. Every holder lists the same 64 consecutive keys,
 * so each bucket ends up holding all S indexes. Each variant runs 15 reps, rebuilding its map
 * untimed and timing only the removals, and drops the first 5 reps. Each row prints mean
 * milliseconds and the list-to-set ratio.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BenchmarkQuick {
    public static void main(String[] args) {
        int[] sizes = {20, 50, 100, 200, 500};
        int seci = 64;
        System.out.println("S\tVector(ms)\tHashSet(ms)\tRatio");
        for (int S : sizes) {
            long base = 0x10000000L;
            List<List<Long>> vios = new ArrayList<>();
            for (int v = 0; v < S; v++) {
                List<Long> vio = new ArrayList<>();
                for (int s = 0; s < seci; s++) vio.add(base + s);
                vios.add(vio);
            }
            long vecTotal = 0;
            for (int rep = 0; rep < 15; rep++) {
                Map<Long, List<Integer>> vm = new HashMap<>();
                for (int v = 0; v < S; v++)
                    for (long s : vios.get(v))
                        vm.computeIfAbsent(s, k -> new ArrayList<>()).add(v);
                long t = System.nanoTime();
                for (int v = 0; v < S; v++)
                    for (long s : vios.get(v))
                        vm.get(s).remove(Integer.valueOf(v));
                if (rep >= 5) vecTotal += System.nanoTime() - t;
            }
            long hsTotal = 0;
            for (int rep = 0; rep < 15; rep++) {
                Map<Long, Set<Integer>> hm = new HashMap<>();
                for (int v = 0; v < S; v++)
                    for (long s : vios.get(v))
                        hm.computeIfAbsent(s, k -> new HashSet<>()).add(v);
                long t = System.nanoTime();
                for (int v = 0; v < S; v++)
                    for (long s : vios.get(v))
                        hm.get(s).remove(v);
                if (rep >= 5) hsTotal += System.nanoTime() - t;
            }
            // Dividing by 10.0 averages the 10 kept reps, and 1e6 converts nanoseconds to
            // milliseconds.
            System.out.printf("%d\t%.3f\t\t%.3f\t\t%.1f%n",
                S, vecTotal/10.0/1e6, hsTotal/10.0/1e6,
                (double)vecTotal/hsTotal);
        }
    }
}
