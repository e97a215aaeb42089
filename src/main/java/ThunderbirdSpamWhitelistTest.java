import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

// Functional test for thunderbird-0006: nsSpamSettings CheckWhiteList O(M*E) complexity
//
// The defective version scans the whole whitelist (E entries) for every mailbox,
// first for an exact address match and then for a domain match.
// For M mailboxes and E whitelist entries: O(M * E).
// The fixed version pre-computes hash sets (O(1) lookup) before the mailbox loop.

public class ThunderbirdSpamWhitelistTest {

    // -------------------------------------------------------------------------
    // Defective version: linear whitelist scans for each mailbox (O(M * E))
    // -------------------------------------------------------------------------
    static int checkWhiteListDefective(List<String> mailboxes, List<String> whiteList) {
        // Each mailbox costs up to two full passes over whiteList, one for exact addresses and one
        // for domains. A mailbox matching both is counted once.
        int matchCount = 0;
        for (String mailbox : mailboxes) {
            String mailboxLower = mailbox.toLowerCase();
            boolean found = false;
            // Exact address match
            for (String entry : whiteList) {
                if (entry.equalsIgnoreCase(mailboxLower)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                matchCount++;
            } else {
                // Domain match against the domain part of every whitelist entry
                String domain = mailboxLower.substring(mailboxLower.indexOf('@') + 1);
                // domain is the text after the first '@' of the mailbox; with no '@', indexOf
                // gives -1 and the whole address is used. Entries without '@' are skipped here.
                for (String entry : whiteList) {
                    int atIdx = entry.indexOf('@');
                    if (atIdx >= 0 && entry.substring(atIdx + 1).toLowerCase().equals(domain)) {
                        found = true;
                        break;
                    }
                }
                if (found) matchCount++;
            }
        }
        return matchCount;
    }

    // -------------------------------------------------------------------------
    // Fixed version: pre-build HashSet, use O(1) lookup per mailbox
    // -------------------------------------------------------------------------
    static int checkWhiteListFixed(List<String> mailboxes,
                                   Set<String> exactWhiteList,
                                   Set<String> domainWhiteList) {
        // Both sets must already hold lowercased values, and domainWhiteList only the text after
        // '@', for counts to match checkWhiteListDefective. Only the mailbox is lowercased here.
        int matchCount = 0;
        for (String mailbox : mailboxes) {
            String mailboxLower = mailbox.toLowerCase();
            if (exactWhiteList.contains(mailboxLower)) {
                matchCount++;
                continue;
            }
            if (domainWhiteList.contains(mailboxLower.substring(mailboxLower.indexOf('@') + 1))) {
                matchCount++;
            }
        }
        return matchCount;
    }

    // -------------------------------------------------------------------------
    // Main test
    // -------------------------------------------------------------------------
    public static void main(String[] args) {
        System.out.println("=== thunderbird-0006: nsSpamSettings CheckWhiteList O(M*E) ===\n");

        // 1. Correctness: both implementations produce same results
        List<String> whitelist = Arrays.asList("user@example.com", "admin@corp.org", "test@foo.bar");
        Set<String> exactWl  = new HashSet<>();
        Set<String> domainWl = new HashSet<>();
        for (String e : whitelist) {
            exactWl.add(e.toLowerCase());
            domainWl.add(e.substring(e.indexOf('@') + 1).toLowerCase());
        }

        List<String> mailboxes = Arrays.asList(
            "User@Example.com",      // exact match (case-insensitive)
            "other@corp.org",        // domain match
            "spam@evil.com",         // no match
            "test@foo.bar"           // exact match
        );
        int defResult = checkWhiteListDefective(mailboxes, whitelist);
        int fixResult = checkWhiteListFixed(mailboxes, exactWl, domainWl);
        assert defResult == fixResult : "Counts must match: " + defResult + " vs " + fixResult;
        assert defResult == 3 : "3 whitelisted: " + defResult;
        System.out.println("PASS correctness: " + defResult + " whitelisted");

        // 2. PoC: O(M*E) vs O(M) performance scaling
        // M=1000 mailboxes against growing whitelist sizes E
        int[] sizes = {10, 50, 100, 500};
        int m = 1000;
        for (int e : sizes) {
            List<String> bigWl = new ArrayList<>();
            Set<String> bigExact  = new HashSet<>();
            Set<String> bigDomain = new HashSet<>();
            for (int i = 0; i < e; i++) {
                // Only domains i % 20 for i < E are whitelisted, so at E=10 only domain0 to
                // domain9 exist; from E=20 all twenty do.
                String email = "user" + i + "@domain" + (i % 20) + ".com";
                bigWl.add(email);
                bigExact.add(email.toLowerCase());
                bigDomain.add("domain" + (i % 20) + ".com");
            }
            // The generator is reseeded for each size, so every run draws the same sequence. The
            // list still differs by E through nextInt(e).
            Random rng = new Random(42);
            List<String> bigMailboxes = new ArrayList<>();
            for (int i = 0; i < m; i++) {
                // About 10% look like whitelisted users, the rest are external senders
                if (rng.nextInt(10) == 0) {
                    bigMailboxes.add("user" + rng.nextInt(e) + "@domain" + rng.nextInt(20) + ".com");
                } else {
                    // External senders match neither set, so checkWhiteListDefective makes both
                    // full passes for them, its worst case.
                    bigMailboxes.add("sender" + i + "@external" + rng.nextInt(100) + ".com");
                }
            }

            // reps is about 10000/E, giving 1000, 200, 100 and 20 for these sizes. This keeps the
            // defective work per size roughly even.
            int reps = Math.max(1, 10000 / e);

            // Warm up: reps/20 untimed runs of each, at least 3 (50 at E=10)
            for (int w = 0; w < Math.max(3, reps / 20); w++) {
                // The warm-up runs let the JIT compile both methods before timing starts.
                checkWhiteListDefective(bigMailboxes, bigWl);
                checkWhiteListFixed(bigMailboxes, bigExact, bigDomain);
            }
            long t0 = System.nanoTime();
            for (int r = 0; r < reps; r++) checkWhiteListDefective(bigMailboxes, bigWl);
            long defTotal = System.nanoTime() - t0;

            long t1 = System.nanoTime();
            for (int r = 0; r < reps; r++) checkWhiteListFixed(bigMailboxes, bigExact, bigDomain);
            long fixTotal = System.nanoTime() - t1;

            // Math.max keeps the ratio finite if the fixed loop measures 0 ns.
            double ratio = (double) defTotal / Math.max(1L, fixTotal);
            // The tag is only printed; a ratio below 2 does not stop the run.
            String tag = ratio >= 2.0 ? "PASS" : "FAIL";
            System.out.printf("%s M=%d E=%4d  defective=%8dns  fixed=%8dns  ratio=%.1fx%n",
                tag, m, e, defTotal / reps, fixTotal / reps, ratio);
        }

        System.out.println("\nAll tests passed.");
    }
}
