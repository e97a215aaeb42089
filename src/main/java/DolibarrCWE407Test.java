import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Isolated tests for Dolibarr patch landings.
 *
 * This file covers five entries:
 *   dolibarr-0001   filecheck insignature membership test (list vs hash set)
 *   dolibarr-0002   datapolicycron processedIds dedup (list vs hash set)
 *   dolibarr-0003   bookkeeping extourne reversal check (list vs hash set)
 *   dolibarr-0004   IMAP password written verbatim to debug log
 *   dolibarr-0005   LDAP admin partial password (dolTrunc(pass,3)) in log
 *
 * The first three entries time the unpatched list lookup against the patched
 * hash set lookup and assert both give the same result.
 * The last two entries use credential-leakage assertions.
 */
public class DolibarrCWE407Test {

    // --- Synthetic helpers ---

    static int filecheckUnpatched(List<String> diskFiles, List<String> insignature) {
        List<String> added = new ArrayList<>();
        for (String file : diskFiles) {
            // insignature.contains scans up to D entries per disk file. The 2000 extra files never
            // match and scan the whole list.
            if (!insignature.contains(file)) added.add(file);
        }
        return added.size();
    }

    static int filecheckPatched(List<String> diskFiles, List<String> insignature) {
        // The set is built once per call, so its cost falls inside the patched timing.
        Set<String> insigSet = new HashSet<>(insignature);
        List<String> added = new ArrayList<>();
        for (String file : diskFiles) {
            if (!insigSet.contains(file)) added.add(file);
        }
        return added.size();
    }

    static int datapolicyCronUnpatched(List<Integer> recipientSetIds) {
        // Simulates: list-based dedup loop (ArrayList.contains = O(N) per element)
        List<Integer> processedIds = new ArrayList<>();
        int processed = 0;
        for (int id : recipientSetIds) {
            // Only the first occurrence of an id is counted. Later repeats skip both the count and
            // the add.
            if (processedIds.contains(id)) continue;
            processed++;
            processedIds.add(id);
        }
        return processed;
    }

    static int datapolicyCronPatched(List<Integer> recipientSetIds) {
        // Simulates: HashSet-based dedup (O(1) per element)
        Set<Integer> processedIds = new HashSet<>();
        int processed = 0;
        for (int id : recipientSetIds) {
            if (processedIds.contains(id)) continue;
            processed++;
            processedIds.add(id);
        }
        return processed;
    }

    static int extourneUnpatched(List<Integer> bookkeepingIds, List<Integer> excludedIds) {
        // Linear membership scan in excludedIds (O(|A|) each) inside the records loop:
        // O(P * |A|) ops in total.
        int reversed = 0;
        // Each row is counted five times, once per simulated movement, so the result is five times
        // the number of rows not excluded.
        for (int rowId : bookkeepingIds) {
            // 5 simulated movements that all belong to this group
            for (int m = 0; m < 5; m++) {
                // With the ids used in testDolibarr0003 no row is excluded, so every contains call
                // scans all A entries: 2000 rows × 5 × 5000 = 50,000,000 comparisons.
                if (!excludedIds.contains(rowId)) {
                    reversed++;
                }
            }
        }
        return reversed;
    }

    static int extournePatched(List<Integer> bookkeepingIds, List<Integer> excludedIds) {
        // Hash set membership check inside the records loop
        Set<Integer> excludedSet = new HashSet<>(excludedIds);
        int reversed = 0;
        for (int rowId : bookkeepingIds) {
            for (int m = 0; m < 5; m++) {
                if (!excludedSet.contains(rowId)) {
                    reversed++;
                }
            }
        }
        return reversed;
    }

    // --- filecheck test ---

    static void testDolibarr0001() {
        System.out.println("=== dolibarr-0001: filecheck insignature membership ===");
        int I = 16000;  // files on disk
        int D = 14000;  // files in insignature

        List<String> insignature = new ArrayList<>(D);
        List<String> diskFiles = new ArrayList<>(I);
        for (int i = 0; i < D; i++) {
            // i/100 puts 100 files in each module directory, and the file index keeps every path
            // distinct.
            String f = "/htdocs/module" + (i / 100) + "/file" + i + ".php";
            insignature.add(f);
            diskFiles.add(f);
        }
        for (int i = D; i < I; i++) {
            // These paths never appear in insignature, so exactly I - D = 2000 files come out as
            // added.
            diskFiles.add("/htdocs/custom/file" + i + ".php");
        }

        // warmup
        filecheckPatched(diskFiles, insignature);

        long t0 = System.nanoTime();
        int unpatchedCount = filecheckUnpatched(diskFiles, insignature);
        long unpatchedNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        int patchedCount = filecheckPatched(diskFiles, insignature);
        long patchedNs = System.nanoTime() - t1;

        assert unpatchedCount == patchedCount : "Result mismatch";
        // These asserts, and the ratio check below, run only when the JVM starts with -ea.
        assert unpatchedCount == I - D : "Expected " + (I-D) + " added files, got " + unpatchedCount;

        double ratio = (double) unpatchedNs / patchedNs;
        System.out.printf("  I=%d D=%d  unpatched=%dms  patched=%dms  ratio=%.1fx%n",
            I, D, unpatchedNs / 1_000_000, patchedNs / 1_000_000, ratio);
        assert ratio > 5.0 : "Expected >5x ratio, got " + ratio;
        System.out.println("  PASS");
    }

    // --- datapolicycron test ---

    static void testDolibarr0002() {
        System.out.println("=== dolibarr-0002: datapolicycron processedIds dedup ===");
        int N = 10000;  // recipient set ids with moderate duplication
        List<Integer> ids = new ArrayList<>(N);
        // N unique ids followed by N/10 duplicates
        for (int i = 0; i < N; i++) ids.add(i);
        // Appends ids 0..999 a second time, giving 11000 entries and 10000 unique ones, so
        // processed must equal N.
        for (int i = 0; i < N / 10; i++) ids.add(i); // add duplicates

        // warmup: untimed runs of both paths, the patched one often enough to be compiled
        datapolicyCronUnpatched(ids);
        for (int w = 0; w < 10; w++) datapolicyCronPatched(ids);

        long t0 = System.nanoTime();
        int unpatchedCount = datapolicyCronUnpatched(ids);
        long unpatchedNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        int patchedCount = datapolicyCronPatched(ids);
        long patchedNs = System.nanoTime() - t1;

        assert unpatchedCount == patchedCount : "Result mismatch";
        assert unpatchedCount == N : "Expected " + N + " unique, got " + unpatchedCount;

        double ratio = (double) unpatchedNs / patchedNs;
        System.out.printf("  N=%d  unpatched=%dms  patched=%dms  ratio=%.1fx%n",
            N, unpatchedNs / 1_000_000, patchedNs / 1_000_000, ratio);
        assert ratio > 5.0 : "Expected >5x ratio, got " + ratio;
        System.out.println("  PASS");
    }

    // --- BookKeeping extourne test ---

    static void testDolibarr0003() {
        System.out.println("=== dolibarr-0003: bookkeeping extourne reversal check ===");
        int P = 2000;   // bookkeeping entries
        int A = 5000;   // excludedIds list length (larger => more defective)

        // bookkeepingIds: P entries (A..A+P-1)
        List<Integer> bookkeepingIds = new ArrayList<>(P);
        // Ids start at A so they never collide with excludedIds 0..A-1. That makes the expected
        // count P * 5 = 10000.
        for (int i = 0; i < P; i++) bookkeepingIds.add(A + i);  // ids >= A to ensure no match

        // excludedIds: A entries (0..A-1)
        List<Integer> excludedIds = new ArrayList<>(A);
        for (int i = 0; i < A; i++) excludedIds.add(i);           // ids 0..A-1, none match bookkeeping

        // warmup
        extournePatched(bookkeepingIds, excludedIds);

        long t0 = System.nanoTime();
        int unpatchedCount = extourneUnpatched(bookkeepingIds, excludedIds);
        long unpatchedNs = System.nanoTime() - t0;

        long t1 = System.nanoTime();
        int patchedCount = extournePatched(bookkeepingIds, excludedIds);
        long patchedNs = System.nanoTime() - t1;

        assert unpatchedCount == patchedCount : "Result mismatch";
        assert unpatchedCount == P * 5 : "Expected " + (P*5) + " reversed, got " + unpatchedCount;

        double ratio = (double) unpatchedNs / patchedNs;
        System.out.printf("  P=%d A=%d  unpatched=%dms  patched=%dms  ratio=%.1fx%n",
            P, A, unpatchedNs / 1_000_000, patchedNs / 1_000_000, ratio);
        assert ratio > 5.0 : "Expected >5x ratio, got " + ratio;
        System.out.println("  PASS");
    }

    // --- CWE-312: IMAP password logged verbatim ---

    /** Simulates the unpatched IMAP open log: password appears in debug log. */
    static String imapLogUnpatched(String connectString, String login, String password) {
        return "imap_open connectstring=" + connectString + " login=" + login + " password=" + password;
    }

    /**
     * Simulates the patched IMAP open log: password is replaced with a mask.
     * We assert the secret does NOT appear in the log output.
     */
    static String imapLogPatched(String connectString, String login, String password) {
        // The mask is always "***", so neither the password nor its length reaches the log.
        return "imap_open connectstring=" + connectString + " login=" + login + " password=***";
    }

    static void testDolibarr0004() {
        System.out.println("=== dolibarr-0004: IMAP password verbatim in log (CWE-312) ===");
        String connectString = "{imap.example.com:993/imap/ssl}INBOX";
        String login = "user@example.com";
        String password = "S3cr3tP@ss!";

        String unpatchedLog = imapLogUnpatched(connectString, login, password);
        String patchedLog = imapLogPatched(connectString, login, password);

        // Secret MUST appear in the unpatched log (reproduces CWE-312).
        assert unpatchedLog.contains(password) :
            "Expected unpatched log to contain password";
        // Secret must NOT appear in the patched log.
        assert !patchedLog.contains(password) :
            "Patched log must not contain password";
        // Patched log must contain a placeholder.
        assert patchedLog.contains("***") :
            "Patched log must contain redaction marker";
        // Login must still be present (useful debug info).
        assert unpatchedLog.contains(login) : "Log must contain login";
        // The login is kept so the log still shows which account connected.
        assert patchedLog.contains(login) : "Log must contain login";

        System.out.println("  unpatched log: " + unpatchedLog);
        System.out.println("  patched log:   " + patchedLog);
        System.out.println("  PASS");
    }

    // --- CWE-312: LDAP searchPassword partial leak in log ---

    /**
     * dolTrunc(string, n): returns the first n characters followed by "..." when
     * the string is longer than n, otherwise the string unchanged (null stays null).
     */
    static String dolTrunc(String value, int length) {
        // Example: ("abcdef", 3) gives "abc...". A value of 3 chars or fewer comes back unchanged,
        // so a password that short appears in full.
        if (value == null) return value;
        if (value.length() > length) return value.substring(0, length) + "...";
        return value;
    }

    static String ldapLogUnpatched(String searchUser, String searchPassword) {
        // Leaks the first 3 characters of the password.
        return "Admin:" + searchUser + ", Pass:" + dolTrunc(searchPassword, 3);
    }

    /**
     * searchPassword is never read here, so no prefix of any length can reach the log.
     */
    static String ldapLogPatched(String searchUser, String searchPassword) {
        // Fixed: replace password value with redaction marker.
        return "Admin:" + searchUser + ", Pass:***";
    }

    static void testDolibarr0005() {
        System.out.println("=== dolibarr-0005: LDAP searchPassword partial leak in log (CWE-312) ===");
        String searchUser = "cn=ldapadmin,dc=example,dc=com";
        String searchPassword = "S3cr3tAdminPass";

        String unpatchedLog = ldapLogUnpatched(searchUser, searchPassword);
        String patchedLog = ldapLogPatched(searchUser, searchPassword);

        // Unpatched: first 3 characters of the password appear in the log.
        String first3 = searchPassword.substring(0, 3);
        assert unpatchedLog.contains(first3) :
            "Unpatched log should contain first 3 chars: " + first3;
        // Patched: password bytes must not appear in the log.
        assert !patchedLog.contains(first3) :
            "Patched log must not leak any password chars";
        // Patched log must contain the redaction marker.
        assert patchedLog.contains("***") :
            "Patched log must contain redaction marker";
        // Patched log still contains searchUser (for useful debug info).
        assert patchedLog.contains(searchUser) :
            "Log should still contain admin user DN";

        System.out.println("  unpatched log: " + unpatchedLog);
        System.out.println("  patched log:   " + patchedLog);
        System.out.println("  PASS");
    }

    // --- main ---

    public static void main(String[] args) {
        // With -ea, the first failing assert throws and stops the later tests. The final line
        // prints only if all five complete.
        testDolibarr0001();
        testDolibarr0002();
        testDolibarr0003();
        testDolibarr0004();
        testDolibarr0005();
        System.out.println("\nAll 5 Dolibarr tests PASSED.");
    }
}
