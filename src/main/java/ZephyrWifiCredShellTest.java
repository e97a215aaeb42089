/**
 * Zephyr zephyr-0001: wifi_credentials_shell plaintext PSK/key_passwd output
 * Category: CWE-312
 *
 * Tests that sensitive PSK / enterprise key_passwd is NOT printed to the log.
 */
public class ZephyrWifiCredShellTest {

    /**
     * Placeholder written in place of a secret by printNetworkInfoFixed; main also searches the
     * output for it.
     */
    static final String REDACTED = "[redacted]";
    /**
     * The security-type codes are only compared for equality in the branches below; four of them
     * select the password section and EAP_TLS selects the key_passwd section.
     */
    static final int WIFI_SECURITY_TYPE_NONE        = 0;
    static final int WIFI_SECURITY_TYPE_PSK         = 1;
    static final int WIFI_SECURITY_TYPE_PSK_SHA256  = 2;
    static final int WIFI_SECURITY_TYPE_SAE         = 3;
    static final int WIFI_SECURITY_TYPE_WPA_PSK     = 9;
    static final int WIFI_SECURITY_TYPE_EAP_TLS     = 7;

    // ── Defective implementation ─────────────────────────────────────────────
    static String printNetworkInfoDefective(String ssid, int sec_type,
                                             String password, String key_passwd) {
        // Builds one line: a header with the SSID, its length and the type code, then at most one
        // credential section chosen by sec_type. A null ssid throws NullPointerException.
        StringBuilder out = new StringBuilder();
        out.append(String.format("  network ssid: \"%s\", ssid_len: %d, type: %d",
                ssid, ssid.length(), sec_type));

        // For these four types password must be non-null, since its length is read; an empty
        // password still produces the section, with length 0.
        if (sec_type == WIFI_SECURITY_TYPE_PSK
                || sec_type == WIFI_SECURITY_TYPE_PSK_SHA256
                || sec_type == WIFI_SECURITY_TYPE_SAE
                || sec_type == WIFI_SECURITY_TYPE_WPA_PSK) {
            // BUG: plain-text password appended to output
            out.append(String.format(", password: \"%s\", password_len: %d",
                    password, password.length()));
        }

        // The key_passwd section is skipped when the value is null or empty and is never reached
        // for the four password types, so at most one section is appended.
        if (sec_type == WIFI_SECURITY_TYPE_EAP_TLS
                && key_passwd != null && !key_passwd.isEmpty()) {
            // BUG: plain-text enterprise key passwd appended
            out.append(String.format(", key_passwd: \"%s\", key_passwd_len: %d",
                    key_passwd, key_passwd.length()));
        }

        return out.toString();
    }

    // ── Fixed implementation ─────────────────────────────────────────────────
    static String printNetworkInfoFixed(String ssid, int sec_type,
                                         String password, String key_passwd) {
        StringBuilder out = new StringBuilder();
        out.append(String.format("  network ssid: \"%s\", ssid_len: %d, type: %d",
                ssid, ssid.length(), sec_type));

        // Same condition as printNetworkInfoDefective, so both methods emit the same sections in
        // the same order; only the value is replaced by REDACTED, unquoted, while its length is
        // still printed.
        if (sec_type == WIFI_SECURITY_TYPE_PSK
                || sec_type == WIFI_SECURITY_TYPE_PSK_SHA256
                || sec_type == WIFI_SECURITY_TYPE_SAE
                || sec_type == WIFI_SECURITY_TYPE_WPA_PSK) {
            // Fixed: only show length, never the value
            out.append(String.format(", password: %s, password_len: %d",
                    REDACTED, password.length()));
        }

        if (sec_type == WIFI_SECURITY_TYPE_EAP_TLS
                && key_passwd != null && !key_passwd.isEmpty()) {
            out.append(String.format(", key_passwd: %s, key_passwd_len: %d",
                    REDACTED, key_passwd.length()));
        }

        return out.toString();
    }

    /**
     * Each check increments total first and passed last; a failing assert throws AssertionError
     * before passed++, but with assertions disabled every check counts as passed.
     */
    public static void main(String[] args) {
        System.out.println("=== zephyr-0001: wifi_credentials_shell PSK/key_passwd CWE-312 ===\n");
        int passed = 0, total = 0;

        // T1: Defective exposes PSK
        total++;
        String psk = "SuperSecretWifi123!";
        String defOut = printNetworkInfoDefective("HomeNetwork", WIFI_SECURITY_TYPE_PSK,
                psk, null);
        // Plain substring search: this output carries the PSK text verbatim, quoted after
        // "password:".
        boolean defLeaks = defOut.contains(psk);
        assert defLeaks : "FAIL T1: expected defective path to contain PSK";
        System.out.println("T1 CONFIRMED defective: PSK in output = " + defLeaks + "  out=" + defOut);
        passed++;

        // T2: Fixed does NOT expose PSK
        total++;
        String psk2 = "SuperSecretWifi123!";
        String fixOut = printNetworkInfoFixed("HomeNetwork", WIFI_SECURITY_TYPE_PSK,
                psk2, null);
        assert !fixOut.contains(psk2) : "FAIL T2: fixed path should not contain PSK";
        // REDACTED must appear, showing the password section was written rather than skipped.
        assert fixOut.contains(REDACTED) : "FAIL T2: fixed path should contain [redacted]";
        // The PSK is 19 characters long, so this expects "19" somewhere in the output, as written
        // by password_len.
        assert fixOut.contains(String.valueOf(psk2.length())) : "FAIL T2: fixed path should still show password_len";
        System.out.printf("T2 PASS fixed: hidden=%b redacted=%b len_present=%b%n",
                !fixOut.contains(psk2), fixOut.contains(REDACTED),
                fixOut.contains(String.valueOf(psk2.length())));
        passed++;

        // T3: WPA3-SAE password also redacted  (SAE uses password field)
        total++;
        String sae = "WPA3SensitivePass";
        String saeOut = printNetworkInfoFixed("Office5G", WIFI_SECURITY_TYPE_SAE, sae, null);
        assert !saeOut.contains(sae) : "FAIL T3: SAE password should be redacted";
        assert saeOut.contains(REDACTED) : "FAIL T3: [redacted] marker expected";
        System.out.println("T3 PASS: SAE password redacted correctly");
        passed++;

        // T4: Defective exposes key_passwd for EAP-TLS
        total++;
        String keyPass = "PrivKeyPassphrase42";
        // EAP_TLS never enters the password branch, so an empty password is enough and only
        // key_passwd is printed.
        String defEap = printNetworkInfoDefective("EnterpriseNet", WIFI_SECURITY_TYPE_EAP_TLS,
                "", keyPass);
        boolean eapLeaks = defEap.contains(keyPass);
        assert eapLeaks : "FAIL T4: expected defective EAP-TLS path to contain key_passwd";
        System.out.println("T4 CONFIRMED defective: EAP key_passwd in output = " + eapLeaks);
        passed++;

        // T5: Fixed hides key_passwd for EAP-TLS
        total++;
        String keyPass2 = "PrivKeyPassphrase42";
        String fixEap = printNetworkInfoFixed("EnterpriseNet", WIFI_SECURITY_TYPE_EAP_TLS,
                "", keyPass2);
        assert !fixEap.contains(keyPass2) : "FAIL T5: fixed EAP-TLS path should not contain key_passwd";
        assert fixEap.contains(REDACTED) : "FAIL T5: [redacted] expected in EAP-TLS output";
        System.out.printf("T5 PASS: EAP key_passwd hidden=%b redacted=%b%n",
                !fixEap.contains(keyPass2), fixEap.contains(REDACTED));
        passed++;

        // T6: Open network (no password) is not affected
        total++;
        // Type NONE matches neither branch, so the output is just the header and has no
        // "password:" text.
        String openOut = printNetworkInfoFixed("PublicWifi", WIFI_SECURITY_TYPE_NONE, "", null);
        assert !openOut.contains("password:") : "FAIL T6: OPEN network should not have password field";
        System.out.println("T6 PASS: OPEN network - no password field in output");
        passed++;

        // T7: SSID is still printed (not redacted)
        total++;
        String ssid7 = "MyHomeNetwork";
        String ssidOut = printNetworkInfoFixed(ssid7, WIFI_SECURITY_TYPE_PSK, "secret123", null);
        // Confirms that only credential values are replaced; the header still carries the SSID.
        assert ssidOut.contains(ssid7)       : "FAIL T7: SSID should still be visible";
        assert !ssidOut.contains("secret123") : "FAIL T7: PSK should be redacted";
        assert ssidOut.contains(REDACTED)     : "FAIL T7: [redacted] expected";
        System.out.println("T7 PASS: SSID visible, PSK redacted");
        passed++;

        // T8: Legacy WPA-PSK path also redacted
        total++;
        String wpaPass = "OldSchoolPass";
        // WPA_PSK is the fourth code in the password condition; this exercises it alongside the
        // PSK and SAE checks above.
        String wpaOut = printNetworkInfoFixed("LegacyAP", WIFI_SECURITY_TYPE_WPA_PSK, wpaPass, null);
        assert !wpaOut.contains(wpaPass) : "FAIL T8: WPA-PSK password should be redacted";
        assert wpaOut.contains(REDACTED) : "FAIL T8: [redacted] expected for WPA-PSK";
        System.out.println("T8 PASS: WPA-PSK (legacy) password redacted");
        passed++;

        System.out.printf("%n%d/%d tests PASS%n", passed, total);
        // A nonzero exit signals failure to the caller; with assertions on, a failing check has
        // already ended the run before this line.
        if (passed != total) System.exit(1);
    }
}
