/*
 * Produces simulated connection log lines in two forms, one that hex-dumps the SSID, PSK and SAE
 * password bytes and one that hex-dumps only the SSID and records whether each secret is present.
 * hexDump formats the bytes, logsContain does a plain substring search over the lines, and
 * logsContainHex looks for a secret's first two bytes in hex. main runs eight assertion-based
 * checks against both forms and exits with status 1 unless every check counted as passed.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * Zephyr zephyr-0002: wifi_mgmt.c PSK printed via LOG_HEXDUMP_DBG
 * Category: CWE-312
 */
public class ZephyrWifiMgmtPskLogTest {

    /**
     * Formats each byte as two lowercase hex digits and a space, e.g. hexDump("x",
     * "ab".getBytes()) gives "x: 61 62"; trim drops the final space, and empty data yields just
     * "x:".
     */
    static String hexDump(String label, byte[] data) {
        StringBuilder sb = new StringBuilder(label + ": ");
        for (byte b : data) sb.append(String.format("%02x ", b));
        return sb.toString().trim();
    }

    // ── Defective ────────────────────────────────────────────────────────────
    static List<String> wifiConnectLogDefective(String ssid, String psk, String saePassword) {
        List<String> logs = new ArrayList<>();
        // getBytes uses the platform default charset, so non-ASCII text can dump differently
        // across systems.
        logs.add(hexDump("ssid", ssid.getBytes()));
        // BUG: raw PSK dumped via hex
        if (psk != null && !psk.isEmpty())
            logs.add(hexDump("psk", psk.getBytes()));
        // Null or empty secrets add no line, so the list holds one to three entries.
        if (saePassword != null && !saePassword.isEmpty())
            logs.add(hexDump("sae", saePassword.getBytes()));
        return logs;
    }

    // ── Fixed ─────────────────────────────────────────────────────────────────
    static List<String> wifiConnectLogFixed(String ssid, String psk, String saePassword) {
        List<String> logs = new ArrayList<>();
        logs.add(hexDump("ssid", ssid.getBytes()));
        // Fixed: only log presence, not value
        logs.add("psk set: " + (psk != null && !psk.isEmpty() ? "yes" : "no"));
        logs.add("sae_password set: " + (saePassword != null && !saePassword.isEmpty() ? "yes" : "no"));
        return logs;
    }

    static boolean logsContain(List<String> logs, String text) {
        for (String s : logs) if (s.contains(text)) return true;
        return false;
    }

    /**
     * Matches any log line containing the secret's first two bytes in hex, including the SSID dump
     * if it shares that pair; an empty secret returns false.
     */
    static boolean logsContainHex(List<String> logs, String secret) {
        // Check for the start of a hex sequence from the secret
        byte[] bytes = secret.getBytes();
        if (bytes.length == 0) return false;
        // 1 % bytes.length keeps a one-byte secret in range by repeating byte 0; for
        // "SecretWifi2024" the pattern is "53 65".
        String hexStart = String.format("%02x %02x", bytes[0], bytes[1 % bytes.length]);
        for (String s : logs) if (s.contains(hexStart)) return true;
        return false;
    }

    public static void main(String[] args) {
        System.out.println("=== zephyr-0002: wifi_mgmt.c PSK LOG_HEXDUMP_DBG CWE-312 ===\n");
        int passed = 0, total = 0;

        // T1: Defective PSK in hex
        total++;
        String psk = "SecretWifi2024";
        List<String> defLogs = wifiConnectLogDefective("MySSID", psk, null);
        assert logsContain(defLogs, "psk:") : "FAIL T1: expected psk hexdump line";
        // The psk line reads "psk: 53 65 63 ...", which contains "53 65".
        assert logsContainHex(defLogs, psk)  : "FAIL T1: expected PSK hex bytes in log";
        System.out.println("T1 CONFIRMED defective: PSK hex in log = " + logsContainHex(defLogs, psk));
        passed++;

        // T2: Fixed does NOT dump PSK
        total++;
        String psk2 = "SecretWifi2024";
        List<String> fixLogs = wifiConnectLogFixed("MySSID", psk2, null);
        // wifiConnectLogFixed yields "ssid: 4d 79 53 53 49 44" and two flag lines, none of which
        // contains "53 65".
        boolean fixHides  = !logsContainHex(fixLogs, psk2);
        boolean fixShows  = logsContain(fixLogs, "psk set: yes");
        assert !logsContainHex(fixLogs, psk2)  : "FAIL T2: fixed path should not log PSK hex bytes";
        assert logsContain(fixLogs, "psk set: yes") : "FAIL T2: fixed path should show 'psk set: yes'";
        System.out.println("T2 PASS fixed: PSK hex absent=" + fixHides + " presence logged=" + fixShows);
        passed++;

        // T3: Defective SAE password in hex
        total++;
        String sae = "WPA3Pass!@#";
        // A null psk adds no psk line, so only the SSID and sae lines are present.
        List<String> defSae = wifiConnectLogDefective("Office5G", null, sae);
        assert logsContainHex(defSae, sae) : "FAIL T3: expected SAE hex bytes in defective log";
        System.out.println("T3 CONFIRMED defective: SAE hex in log = " + logsContainHex(defSae, sae));
        passed++;

        // T4: Fixed hides SAE password
        total++;
        String sae2 = "WPA3Pass!@#";
        List<String> fixSae = wifiConnectLogFixed("Office5G", null, sae2);
        assert !logsContainHex(fixSae, sae2) : "FAIL T4: fixed path should not log SAE hex bytes";
        assert logsContain(fixSae, "sae_password set: yes") : "FAIL T4: fixed path should show sae_password presence";
        System.out.printf("T4 PASS: SAE hex absent=%b presence=%b%n",
                !logsContainHex(fixSae, sae2), logsContain(fixSae, "sae_password set: yes"));
        passed++;

        // T5: SSID is still logged
        total++;
        List<String> fixLog3 = wifiConnectLogFixed("CorporateNet", "pass", null);
        assert logsContain(fixLog3, "ssid:") : "FAIL T5: SSID should still be logged";
        System.out.println("T5 PASS: SSID still logged");
        passed++;

        // T6: No-password OPEN: psk set: no
        total++;
        // With both secrets null the flag lines read "psk set: no" and "sae_password set: no".
        List<String> openLog = wifiConnectLogFixed("OpenNet", null, null);
        assert logsContain(openLog, "psk set: no") : "FAIL T6: 'psk set: no' expected when no PSK";
        System.out.println("T6 PASS: 'psk set: no' for open network");
        passed++;

        // T7: Hex detection sanity check
        total++;
        // "abcdefgh" gives the pattern "61 62", present in the dumped psk line and absent from
        // wifiConnectLogFixed's lines.
        String anyPsk = "abcdefgh";
        List<String> defA = wifiConnectLogDefective("Net", anyPsk, null);
        List<String> fixA = wifiConnectLogFixed("Net", anyPsk, null);
        assert logsContainHex(defA, anyPsk)  : "FAIL T7: hex detection sanity check failed";
        assert !logsContainHex(fixA, anyPsk) : "FAIL T7: fixed path should not contain hex of PSK";
        System.out.println("T7 PASS: hex detection sanity check OK");
        passed++;

        // T8: Short PSK (8 chars) also not logged
        total++;
        String shortPsk = "12345678";
        List<String> shortFix = wifiConnectLogFixed("MinPsk", shortPsk, null);
        assert !logsContainHex(shortFix, shortPsk) : "FAIL T8: short PSK should still be redacted";
        assert logsContain(shortFix, "psk set: yes") : "FAIL T8: 'psk set: yes' expected";
        System.out.println("T8 PASS: short PSK (8 chars) redacted");
        passed++;

        System.out.printf("%n%d/%d tests PASS%n", passed, total);
        // Without -ea the asserts are skipped and passed always equals total here.
        if (passed != total) System.exit(1);
    }
}
