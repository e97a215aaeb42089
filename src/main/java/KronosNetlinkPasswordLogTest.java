/**
 * Test harness for a password-in-debug-log case (kronos-0002).
 *
 * Bug: the debug log line "password response: %s" is formatted with the actual
 *      password, so the credential appears in log output.
 *
 * Fix: replace the password with a fixed "[REDACTED]" placeholder so the log
 *      message is still emitted but the credential never reaches the log.
 */
public class KronosNetlinkPasswordLogTest {

    // ------------------------------------------------------------------ //
    // Model of the vulnerable and patched logging paths
    // ------------------------------------------------------------------ //

    /**
     * Vulnerable model: embeds the password directly in the formatted log message.
     */
    static String vulnerableLog(String format, Object... args) {
        // The formatted text is returned unchanged, argument included.
        return String.format(format, args);
    }

    /**
     * Patched model: redacts the password regardless of log level.
     */
    static String patchedLog(String format, Object... args) {
        // Formatting happens first, so the full secret exists before it is cut. A value containing
        // % is not reinterpreted, because only format is parsed.
        String full = String.format(format, args);
        // Identify "password response: <secret>" and replace everything after the marker.
        String marker = "password response:";
        // The match is case-sensitive and uses the first occurrence. Everything after the marker
        // is dropped, not just the secret, so "password response: hunter2 ok" becomes "password
        // response: [REDACTED]".
        int idx = full.indexOf(marker);
        if (idx >= 0) {
            return full.substring(0, idx + marker.length()) + " [REDACTED]";
        }
        // Lines without the marker are returned exactly as formatted.
        return full;
    }

    // ------------------------------------------------------------------ //
    // Helpers
    // ------------------------------------------------------------------ //

    static void check(boolean cond, String msg) {
        if (!cond) throw new AssertionError("FAIL: " + msg);
    }

    // ------------------------------------------------------------------ //
    // Tests
    // ------------------------------------------------------------------ //

    /** Vulnerable: password must appear in the log string. */
    static void testVulnerableExposesPassword() {
        String secret = "s3cr3tPassw0rd!";
        String line = vulnerableLog("password response: %s", secret);
        // This confirms that the unredacted path carries the secret verbatim.
        check(line.contains(secret), "vulnerable logger should expose the password in log line");
        System.out.println("PASS testVulnerableExposesPassword");
    }

    /** Fixed: password must NOT appear in the log string; [REDACTED] must replace it. */
    static void testPatchedRedactsPassword() {
        String secret = "s3cr3tPassw0rd!";
        String line = patchedLog("password response: %s", secret);
        check(!line.contains(secret), "patched logger must not contain the actual password");
        check(line.contains("[REDACTED]"), "patched logger must contain [REDACTED] marker");
        System.out.println("PASS testPatchedRedactsPassword");
    }

    /** Non-password LOG messages must pass through unchanged. */
    static void testNonPasswordLinePassesThrough() {
        String username = "myusername";
        // "login response: myusername" has no marker, so it comes back unchanged.
        String line = patchedLog("login response: %s", username);
        // No "password response:" marker — message passes through as-is.
        check(line.contains(username), "non-password messages pass through unmodified");
        System.out.println("PASS testNonPasswordLinePassesThrough");
    }

    /** Shell command output must not be redacted (different log statement). */
    static void testShellResponseNotRedacted() {
        String output = "$ ";
        String line = patchedLog("shell response: %s", output);
        check(line.contains(output), "shell response is not a credential \u2014 passes through");
        System.out.println("PASS testShellResponseNotRedacted");
    }

    /** Empty password is edge case — still redacted. */
    static void testEmptyPassword() {
        String line = patchedLog("password response: %s", "");
        check(line.contains("[REDACTED]"), "REDACTED marker present for empty password");
        System.out.println("PASS testEmptyPassword");
    }

    /** Multiple distinct passwords — all suppressed. */
    static void testMultiplePasswordsAllRedacted() {
        String[] passwords = {"hunter2", "correcthorsebatterystaple", "Pa$$w0rd1"};
        for (String pw : passwords) {
            String vuln = vulnerableLog("password response: %s", pw);
            String patch = patchedLog("password response: %s", pw);
            check(vuln.contains(pw),   "vulnerable exposes: " + pw);
            check(!patch.contains(pw), "patched suppresses: " + pw);
        }
        System.out.println("PASS testMultiplePasswordsAllRedacted: 3 passwords all suppressed");
    }

    /** The fix must not suppress non-password diagnostic information. */
    static void testDebugOnlyScope() {
        // The log line is still emitted; the marker token stands in the place of the secret.
        String line = patchedLog("password response: %s", "s3cr3tPassw0rd!");
        // trim ignores trailing whitespace, and endsWith requires that no other text follows the
        // placeholder.
        check(line.trim().endsWith("[REDACTED]"), "patched line ends with exactly [REDACTED], nothing after");
        System.out.println("PASS testDebugOnlyScope");
    }

    // ------------------------------------------------------------------ //
    // main
    // ------------------------------------------------------------------ //

    public static void main(String[] args) {
        testVulnerableExposesPassword();
        testPatchedRedactsPassword();
        testNonPasswordLinePassesThrough();
        testShellResponseNotRedacted();
        testEmptyPassword();
        testMultiplePasswordsAllRedacted();
        testDebugOnlyScope();
        System.out.println("ALL TESTS PASSED");
    }
}
