/*
 * Keeps a LinkedList of unique contact names, checking membership either by walking the list or by
 * consulting a HashSet kept beside it. The collections are static and shared, so reset must clear
 * all three before each measured run. main inlines both insertion loops over 2000 distinct names,
 * counting one operation per element compared or per set lookup. It exits with status 1 unless the
 * comparison count is more than five times the lookup count.
 */
import java.util.HashSet;
import java.util.LinkedList;

public class NagiosCoreNotificationDedupTest {

    // Defective: inline linear scan
    static LinkedList<String> notificationListDefective = new LinkedList<>();
    
    static boolean findNotificationDefective(String contactName) {
        for (String e : notificationListDefective) {
            if (e.equals(contactName)) {
                return true;
            }
        }
        return false;
    }

    static int addNotificationDefective(String contactName) {
        // Returns 0 without changes for a name already present, and 1 after prepending a new one.
        if (findNotificationDefective(contactName)) return 0;
        notificationListDefective.addFirst(contactName);
        return 1;
    }

    // Fixed: HashSet added alongside linked-list
    static LinkedList<String> notificationListFixed = new LinkedList<>();
    static HashSet<String> notificationHashFixed = new HashSet<>();

    static int addNotificationFixed(String contactName) {
        // The set and the list must be updated together: a name added to the list but not to the
        // set would pass this check again and be inserted twice.
        if (notificationHashFixed.contains(contactName)) return 0;
        notificationListFixed.addFirst(contactName);
        notificationHashFixed.add(contactName);
        return 1;
    }

    static void reset() {
        notificationListDefective.clear();
        notificationListFixed.clear();
        notificationHashFixed.clear();
    }

    public static void main(String[] args) {
        int nContacts = 2000;
        String[] contacts = new String[nContacts];
        for (int i = 0; i < nContacts; i++) {
            contacts[i] = "contact_" + i;
        }

        reset();
        long defectiveOps = 0;
        long t0 = System.nanoTime();
        for (String c : contacts) {
            // Inline scan (defective pattern)
            for (String existing : notificationListDefective) {
                defectiveOps++;
                if (existing.equals(c)) break;
            }
            notificationListDefective.addFirst(c);
        }
        long defectiveNs = System.nanoTime() - t0;

        reset();
        long fixedOps = 0;
        t0 = System.nanoTime();
        for (String c : contacts) {
            fixedOps++;
            if (!notificationHashFixed.contains(c)) {
                notificationListFixed.addFirst(c);
                notificationHashFixed.add(c);
            }
        }
        long fixedNs = System.nanoTime() - t0;

        // Math.max keeps each divisor at least 1, so a zero count or elapsed time cannot divide by
        // zero.
        double opsRatio = (double) defectiveOps / Math.max(fixedOps, 1);
        double timeRatio = (double) defectiveNs / Math.max(fixedNs, 1);

        System.out.println("=== Nagios Core nagioscore-0001: notification dedup CWE-407 ===");
        System.out.println("Contacts:       " + nContacts);
        System.out.println("Defective ops:  " + defectiveOps);
        System.out.println("Fixed ops:      " + fixedOps);
        System.out.println("Op ratio:       " + String.format("%.1fx", opsRatio));
        System.out.println("Defective time: " + defectiveNs / 1_000_000 + " ms");
        System.out.println("Fixed time:     " + fixedNs / 1_000_000 + " ms");
        System.out.println("Speedup:        " + String.format("%.1fx", timeRatio));

        // This holds because every generated name is distinct; it is checked only with -ea.
        assert notificationListFixed.size() == nContacts : "Fixed list should have all contacts";
        boolean passed = opsRatio > 5.0;
        System.out.println("RESULT: " + (passed ? "PASS" : "FAIL") + 
            " (ratio " + String.format("%.1f", opsRatio) + "x, threshold 5x)");
        if (!passed) System.exit(1);
    }
}
