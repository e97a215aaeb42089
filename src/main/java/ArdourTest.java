/**
 * Counts operations, as pure arithmetic with no real plugins, for two ways of dropping bundle
 * entries from a plugin list. One is a nested loop that walks the shrinking plugin count once per
 * entry; the other is a single pass costing entries plus plugins. Each test feeds both methods one
 * size pair, prints the counts and asserts a minimum ratio, and main runs the three tests in
 * order.
 */
public class ArdourTest {

    // Counts one operation per plugin for each bundle entry; the plugin count
    // shrinks by one after each entry.
    static long blacklistDefective(int nPlugins, int nInBundle) {
        long ops = 0;
        for (int entry = 0; entry < nInBundle; entry++) {
            for (int plugin = 0; plugin < nPlugins; plugin++) {
                ops++;
            }
            nPlugins--;
        }
        return ops;
    }

    static long blacklistFixed(int nPlugins, int nInBundle) {
        long ops = 0;
        // The linear cost is I + N; for example 5 + 500 = 505.
        ops += nInBundle;
        ops += nPlugins;
        return ops;
    }

    static void testBlacklistSmallBundle() {
        int N = 500;
        int I = 5;
        long dOps = blacklistDefective(N, I);
        long fOps = blacklistFixed(N, I);
        double ratio = (double) dOps / fOps;
        System.out.printf("ardour-0001 blacklist small bundle (N=%d plugins, I=%d entries):%n", N, I);
        System.out.printf("  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n", dOps, fOps, ratio);
        // 2490 / 505 is about 4.9, so this holds; like every assert here, it only runs with
        // assertions enabled (-ea).
        assert ratio > 2.0 : "Expected overhead, got " + ratio;
        System.out.println("  PASS");
    }

    static void testBlacklistLargeScan() {
        int N = 1000;
        int I = 20;
        long dOps = blacklistDefective(N, I);
        long fOps = blacklistFixed(N, I);
        double ratio = (double) dOps / fOps;
        System.out.printf("ardour-0001 blacklist large scan (N=%d plugins, I=%d entries):%n", N, I);
        System.out.printf("  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n", dOps, fOps, ratio);
        // 19810 / 1020 is about 19.4.
        assert ratio > 5.0 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    static void testRescanPlugin() {
        int N = 800;
        int I = 15;
        long dOps = blacklistDefective(N, I);
        long fOps = blacklistFixed(N, I);
        double ratio = (double) dOps / fOps;
        System.out.printf("ardour-0001 rescan_plugin (N=%d plugins, I=%d entries):%n", N, I);
        System.out.printf("  defect_ops=%d  fixed_ops=%d  ratio=%.1fx%n", dOps, fOps, ratio);
        // 11895 / 815 is about 14.6.
        assert ratio > 5.0 : "Expected significant overhead, got " + ratio;
        System.out.println("  PASS");
    }

    public static void main(String[] args) {
        testBlacklistSmallBundle();
        testBlacklistLargeScan();
        testRescanPlugin();
        System.out.println("\nAll Ardour CWE-407 tests PASS");
    }
}
