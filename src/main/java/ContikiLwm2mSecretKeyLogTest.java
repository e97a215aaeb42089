import java.util.Arrays;

/**
 * Isolated test for Contiki-NG CWE-312: lwm2m-security.c logs PSK and PKI
 * credential material at {@code LOG_LEVEL_DBG}. Key bytes are written to the
 * log output verbatim via LOG_DBG_COAP_STRING for secret_key and public_key.
 *
 * Defective: log "Writing secret key: len: N 'key'" with full key bytes.
 * Fixed:     log only {@code Writing secret key: len: N\n} (no content).
 *
 * Assertions:
 *   A. leak-present (defective) / leak-absent (fixed)
 *   C. fixed path still includes length (for diagnostics) without leaking content.
 *   D. defective log of a binary key is longer than the fixed log.
 */
public class ContikiLwm2mSecretKeyLogTest {

    /**
     * len must not exceed secretKey.length, or the indexing throws. Each byte is cast straight to
     * char, so bytes 0x80 and above sign-extend to chars U+FF80..U+FFFF instead of appearing as
     * hex.
     */
    static String defectiveLogOutput(byte[] secretKey, int len) {
        // Length followed by the key bytes themselves.
        StringBuilder sb = new StringBuilder();
        sb.append("Writing secret key: len: ").append(len).append(" '");
        for (int i = 0; i < len; i++) sb.append((char) secretKey[i]);
        sb.append("'\n");
        return sb.toString();
    }

    static String fixedLogOutput(byte[] secretKey, int len) {
        // Length only.
        return "Writing secret key: len: " + len + "\n";
    }

    /**
     * Matching uses 4-byte windows, so a log holding any 4 consecutive key bytes counts as a leak.
     * A 25-byte PSK gives 22 windows. A key under 4 bytes always reports no leak.
     */
    static boolean containsCredentialMaterial(String log, byte[] credential) {
        // Returns true if any 4-byte subsequence of credential appears in log.
        if (credential.length < 4) return false;
        for (int i = 0; i <= credential.length - 4; i++) {
            String sub = new String(Arrays.copyOfRange(credential, i, i + 4));
            if (log.contains(sub)) return true;
        }
        return false;
    }

    public static void main(String[] args) {
        System.out.println("Contiki-NG CWE-312: lwm2m-security.c PSK/PKI key logged at LOG_DBG");
        System.out.println("============================================================");

        // Failures are collected instead of thrown, so every check prints before the single exit
        // at the end.
        boolean allPass = true;

        // Assertion A: presence/absence of credential material in debug log.
        byte[] psk = "my-iot-preshared-key-1234".getBytes();
        String defectiveLog = defectiveLogOutput(psk, psk.length);
        boolean defectiveLeak = containsCredentialMaterial(defectiveLog, psk);
        System.out.printf("DEFECT leaks PSK in log: %s  (expected: true)%n", defectiveLeak);
        if (!defectiveLeak) { System.out.println("FAIL: defective log should contain credential material"); allPass = false; }

        String fixedLog = fixedLogOutput(psk, psk.length);
        boolean fixedLeak = containsCredentialMaterial(fixedLog, psk);
        System.out.printf("FIXED   leaks PSK in log: %s  (expected: false)%n", fixedLeak);
        if (fixedLeak) { System.out.println("FAIL: fixed log must not contain credential material"); allPass = false; }

        // Assertion C: fixed retains length info for diagnostics.
        boolean fixedHasLen = fixedLog.contains("len: " + psk.length);
        // The PSK check looks for "len: 25", the only fact about the key that the length-only log
        // keeps.
        System.out.printf("FIXED   retains length info: %s  (expected: true)%n", fixedHasLen);
        if (!fixedHasLen) { System.out.println("FAIL: fixed log should retain length for diagnostics"); allPass = false; }

        // Also test PKI path — same pattern, same fix applies.
        byte[] pki = "XZ99-pki-auth-secret-0xDEAD".getBytes();
        // Built inline rather than through the two helpers, so the key reaches the log through new
        // String(pki) instead of the per-byte cast.
        String defectivePkiLog = "Writing client PKI: len: " + pki.length + " '" + new String(pki) + "'\n";
        String fixedPkiLog = "Writing client PKI: len: " + pki.length + "\n";
        boolean defPkiLeak = containsCredentialMaterial(defectivePkiLog, pki);
        boolean fixPkiLeak = containsCredentialMaterial(fixedPkiLog, pki);
        System.out.printf("DEFECT PKI leaks:  %s  FIXED PKI leaks: %s  (expected: true, false)%n", defPkiLeak, fixPkiLeak);
        if (!defPkiLeak || fixPkiLeak) { System.out.println("FAIL: PKI credential logging assertions failed"); allPass = false; }

        // Assertion D: defective log of a binary PSK is longer than the fixed log.
        byte[] binaryPsk = {(byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04,
                            (byte)0x05, (byte)0x06, (byte)0x07, (byte)0x08};
        String defBin = defectiveLogOutput(binaryPsk, binaryPsk.length);
        String fixBin = fixedLogOutput(binaryPsk, binaryPsk.length);
        // With 8 key bytes the first log adds " '", the 8 chars and "'\n" (12 chars), where the
        // other adds only "\n", making it 11 longer.
        boolean defLonger = defBin.length() > fixBin.length();
        System.out.printf("DEFECT binary PSK log longer than fixed: %s  (expected: true)%n", defLonger);
        if (!defLonger) { System.out.println("FAIL: defective binary-PSK log should be longer"); allPass = false; }

        System.out.println("------------------------------------------------------------");
        System.out.println("Severity: MEDIUM — CWE-312 credential exposure in debug log");
        System.out.println("  Trigger: LOG_CONF_LEVEL_LWM2M >= LOG_LEVEL_DBG (set in");
        System.out.println("  examples/libs/logging/project-conf.h and common debugging");
        System.out.println("  workflows; runtime-configurable via Contiki log module)");
        System.out.println("  Impact: PSK secret and PKI material written to UART/serial");
        System.out.println("  in cleartext; gateway capture -> cloud storage -> exposure");
        System.out.println("Fix: Remove LOG_DBG_COAP_STRING for secret_key and public_key;");
        System.out.println("  retain length-only log for diagnostic value without exposure.");
        System.out.println("------------------------------------------------------------");

        if (allPass) {
            System.out.println("ALL PASS");
        } else {
            System.out.println("SOME TESTS FAILED");
            // Any failed check gives a non-zero exit status.
            System.exit(1);
        }
    }
}
