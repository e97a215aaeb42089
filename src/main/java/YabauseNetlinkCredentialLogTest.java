import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// yabause-0001: the NetLink login handler appends every inbound response line
// to the log verbatim, so the login name and password end up in plaintext.
// Fix: redact the login ("login response: ") and password ("password
// response: ") entries before appending them to the log buffer.

public class YabauseNetlinkCredentialLogTest {

    /**
     * IDLE and CONNECTED pass through both handlers unchanged and log nothing.
     */
    enum ConnectStatus { IDLE, LOGIN1, LOGIN2, LOGIN3, CONNECTED }

    static class NetlinkLog {
        private final List<String> entries = new ArrayList<>();

        /**
         * Entries are appended in call order and never removed.
         */
        void log(String entry) { entries.add(entry); }

        /**
         * Plain substring match. A credential counts as present even when it merely occurs inside
         * other log text, such as a marker or the shell line.
         */
        boolean anyEntryContains(String needle) {
            for (String e : entries) if (e.contains(needle)) return true;
            return false;
        }

        /**
         * A read-only view backed by the live list, so later log calls show through it.
         */
        List<String> getEntries() { return Collections.unmodifiableList(entries); }
    }

    /** Defective: every state transition appends the raw inbound response to the log verbatim,
     *  including login name ("login response: %s" in LOGIN1) and
     *  password ("password response: %s" in LOGIN2). */
    static ConnectStatus defectiveHandleCarriageReturn(
            NetlinkLog log, ConnectStatus status, String response) {
        if (status == ConnectStatus.LOGIN1) {
            log.log(String.format("login response: %s", response));  // defect: login name logged
            return ConnectStatus.LOGIN2;
        }
        if (status == ConnectStatus.LOGIN2) {
            log.log(String.format("password response: %s", response)); // defect: password logged
            return ConnectStatus.LOGIN3;
        }
        if (status == ConnectStatus.LOGIN3) {
            log.log(String.format("shell response: %s", response));
            return ConnectStatus.CONNECTED;
        }
        return status;
    }

    /** Patched: login name (LOGIN1) and password (LOGIN2) responses are redacted —
     *  only a length marker is retained. The LOGIN3 shell response passes
     *  through unredacted as it is not credential material. */
    static ConnectStatus fixedHandleCarriageReturn(
            NetlinkLog log, ConnectStatus status, String response) {
        // Each recognised status writes exactly one entry and advances one step. The name and
        // password reach their own branches only when calls follow LOGIN1, LOGIN2, LOGIN3.
        if (status == ConnectStatus.LOGIN1) {
            // Only the length is kept; "saturn_user" yields "login response: [REDACTED 11 bytes]".
            // response must be non-null, since length() is called on it.
            log.log(String.format("login response: [REDACTED %d bytes]", response.length()));
            return ConnectStatus.LOGIN2;
        }
        if (status == ConnectStatus.LOGIN2) {
            log.log(String.format("password response: [REDACTED %d bytes]", response.length()));
            return ConnectStatus.LOGIN3;
        }
        if (status == ConnectStatus.LOGIN3) {
            // shell output is not credential material
            log.log(String.format("shell response: %s", response));
            return ConnectStatus.CONNECTED;
        }
        // Any other status leaves the log untouched.
        return status;
    }

    static class TestCase {
        final String loginName;
        final String password;
        TestCase(String loginName, String password) {
            this.loginName = loginName;
            this.password = password;
        }
    }

    /**
     * Test credentials must not occur inside the fixed text the handlers write, or the not-in-log
     * checks fail anyway. For example, a password of "11" would match the marker for an
     * 11-character login name.
     */
    static final TestCase[] CASES = {
        new TestCase("saturn_user",    "hunter2"),
        new TestCase("netlink_player", "S3cr3tP@ss"),
        new TestCase("segaNet001",     "CorrectHorseBattery"),
    };

    public static void main(String[] args) {
        int passed = 0, failed = 0;

        for (TestCase tc : CASES) {
            // --- defective: both credentials leak into the verbatim log ---
            NetlinkLog dlog = new NetlinkLog();
            ConnectStatus ds = ConnectStatus.LOGIN1;
            // Order matters: the first call consumes LOGIN1, so the second lands in the LOGIN2
            // branch.
            ds = defectiveHandleCarriageReturn(dlog, ds, tc.loginName); // response to prompt 1
            ds = defectiveHandleCarriageReturn(dlog, ds, tc.password);  // response to prompt 2
            ds = defectiveHandleCarriageReturn(dlog, ds, "$ ");         // shell prompt

            boolean defectLeaksLogin = dlog.anyEntryContains(tc.loginName);
            boolean defectLeaksPass  = dlog.anyEntryContains(tc.password);

            // confirm the defect is present
            if (defectLeaksLogin) {
                System.out.println("PASS (defect confirmed): login name '"
                    + tc.loginName + "' appears in defective log");
                passed++;
            } else {
                System.out.println("FAIL (defect NOT confirmed): login name '"
                    + tc.loginName + "' missing from defective log");
                failed++;
            }

            if (defectLeaksPass) {
                System.out.println("PASS (defect confirmed): password '"
                    + tc.password + "' appears in defective log");
                passed++;
            } else {
                System.out.println("FAIL (defect NOT confirmed): password '"
                    + tc.password + "' missing from defective log");
                failed++;
            }

            // --- patched: credentials must NOT appear ---
            NetlinkLog plog = new NetlinkLog();
            ConnectStatus ps = ConnectStatus.LOGIN1;
            // Same three-step sequence as the defective run, on a fresh log so the two runs'
            // entries do not mix.
            ps = fixedHandleCarriageReturn(plog, ps, tc.loginName); // REDACTED marker
            ps = fixedHandleCarriageReturn(plog, ps, tc.password);  // REDACTED marker
            ps = fixedHandleCarriageReturn(plog, ps, "$ ");         // shell prompt, no secrets

            boolean patchedLeaksLogin = plog.anyEntryContains(tc.loginName);
            boolean patchedLeaksPass  = plog.anyEntryContains(tc.password);

            if (!patchedLeaksLogin) {
                System.out.println("PASS (fix confirmed): login name '"
                    + tc.loginName + "' NOT in fixed log");
                passed++;
            } else {
                System.out.println("FAIL (fix broken): login name '"
                    + tc.loginName + "' still appears in fixed log");
                failed++;
            }

            if (!patchedLeaksPass) {
                System.out.println("PASS (fix confirmed): password '"
                    + tc.password + "' NOT in fixed log");
                passed++;
            } else {
                System.out.println("FAIL (fix broken): password '"
                    + tc.password + "' still appears in fixed log");
                failed++;
            }

            // sanity: REDACTED markers are present in the fixed log
            boolean loginRedactedPresent = plog.anyEntryContains("login response: [REDACTED");
            boolean passRedactedPresent  = plog.anyEntryContains("password response: [REDACTED");
            // Only the marker prefix is matched, since the number inside it varies with credential
            // length.
            if (loginRedactedPresent) {
                System.out.println("PASS (login redaction marker present)");
                passed++;
            } else {
                System.out.println("FAIL (login redaction marker missing)");
                failed++;
            }
            if (passRedactedPresent) {
                System.out.println("PASS (password redaction marker present)");
                passed++;
            } else {
                System.out.println("FAIL (password redaction marker missing)");
                failed++;
            }

            // sanity: non-credential responses survive redaction unchanged
            boolean shellPromptPresent = plog.anyEntryContains("shell response: $ ");
            // The expected text keeps the trailing space of the "$ " response.
            if (shellPromptPresent) {
                System.out.println("PASS (non-credential shell response visible)");
                passed++;
            } else {
                System.out.println("FAIL (non-credential shell response missing)");
                failed++;
            }
        }

        System.out.println();
        System.out.println("Results: " + passed + " passed, " + failed + " failed");
        // A nonzero exit status reports any failed check.
        if (failed > 0) System.exit(1);
    }
}
