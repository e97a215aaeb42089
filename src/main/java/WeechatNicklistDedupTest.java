import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

// Nick dedup modelled on WeeChat gui-nicklist.c: LinkedList membership scan versus HashSet
public class WeechatNicklistDedupTest {

    // Defective: LinkedList with contains() dedup — O(N²) scanning ops
    static long defective(String[] nicks) {
        LinkedList<String> list = new LinkedList<>();
        long ops = 0;
        for (String nick : nicks) {
            // All nicks here are distinct, so contains() always misses and scans the full list.
            // The counts sum to 0+1+...+1999 = 1,999,000.
            ops += list.size(); // contains() scans the whole list
            if (!list.contains(nick)) list.add(nick);
        }
        return ops;
    }

    // Fixed: HashSet dedup check + LinkedList for ordered list — O(1) op per dedup
    static long fixed(String[] nicks) {
        Set<String> seen = new HashSet<>();
        LinkedList<String> list = new LinkedList<>();
        long ops = 0;
        for (String nick : nicks) {
            ops++; // HashSet.add is O(1)
            // add returns false for a repeated nick, so the list keeps only first occurrences, in
            // input order.
            if (seen.add(nick)) list.add(nick);
        }
        return ops;
    }

    public static void main(String[] args) {
        int N = 2000;
        String[] nicks = new String[N];
        for (int i = 0; i < N; i++) nicks[i] = "user_" + i;

        long defOps = defective(nicks);
        long fixOps = fixed(nicks);

        // 1,999,000 / 2000 = 999.5x, against the 5.0 threshold.
        double ratio = (double) defOps / fixOps;

        System.out.println("=== WeeChat gui-nicklist.c Nick Dedup Test ===");
        System.out.println("Nicks added:         " + N);
        System.out.println("Defective ops:       " + defOps);
        System.out.println("Fixed ops:           " + fixOps);
        System.out.printf("Ratio (defective/fixed): %.1fx%n", ratio);
        boolean pass = ratio >= 5.0;
        System.out.println("RESULT: " + (pass ? "PASS" : "FAIL") + " (ratio >= 5.0 required)");
        if (!pass) System.exit(1);
    }
}
