public class Rpcs3NpPasswordTest {

    // Defect: hex-dumps the password into the log string
    static String logPassword_defective(byte[] password) {
        // String.format on a Byte adds 256 to negative values, so each byte yields exactly two
        // lowercase hex digits; for example, (byte)-1 gives ff.
        StringBuilder pass_ss = new StringBuilder();
        for (byte b : password) {
            pass_ss.append(String.format("%02x", b));
        }
        return pass_ss.toString();
    }

    // Fix: redacts password completely
    static String logPassword_fixed(byte[] password) {
        // The output depends only on the length, and a null array throws NullPointerException
        // here.
        return "[REDACTED " + password.length + " bytes]";
    }

    // Helper: check if output contains the sensitive data
    static boolean logContainsSecret(String log, byte[] password) {
        // Builds the same two-digit encoding as logPassword_defective, so a match means the whole
        // password appears in order.
        StringBuilder expected = new StringBuilder();
        for (byte b : password) {
            expected.append(String.format("%02x", b));
        }
        return log.contains(expected.toString());
    }

    public static void main(String[] args) {
        int passed = 0, failed = 0;

        // Test password — not a real credential, just a test vector
        byte[] password = {0x4E, 0x50, 0x33, (byte)0xDE, (byte)0xAD, (byte)0xBE, (byte)0xEF, 0x01};

        // --- Test 1: Defective version leaks password material ---
        String defectOutput = logPassword_defective(password);
        boolean defectLeaks = logContainsSecret(defectOutput, password);
        System.out.println((defectLeaks ? "PASS" : "FAIL") + " rpcs3-0004 defect confirmed: raw bytes in log = \"" + defectOutput + "\"");
        if (defectLeaks) passed++; else failed++;

        // --- Test 2: Fixed version does NOT contain password material ---
        String fixedOutput = logPassword_fixed(password);
        boolean fixedLeaks = logContainsSecret(fixedOutput, password);
        System.out.println((!fixedLeaks ? "PASS" : "FAIL") + " rpcs3-0004 fix: secret absent from log = \"" + fixedOutput + "\"");
        if (!fixedLeaks) passed++; else failed++;

        // --- Test 3: Fixed version contains the redaction placeholder ---
        String withRedaction = logPassword_fixed(password);
        // "8 bytes" matches the 8-element test array above; changing that array's length means
        // changing this check.
        boolean containsRedacted = withRedaction.contains("REDACTED") && withRedaction.contains("8 bytes");
        System.out.println((containsRedacted ? "PASS" : "FAIL") + " rpcs3-0004 fix: placeholder present = \"" + withRedaction + "\"");
        if (containsRedacted) passed++; else failed++;

        // --- Test 4: Empty password edge case ---
        byte[] emptyPass = {};
        String emptyOut = logPassword_fixed(emptyPass);
        boolean emptyRedacted = emptyOut.contains("REDACTED") && emptyOut.contains("0 bytes");
        System.out.println((emptyRedacted ? "PASS" : "FAIL") + " rpcs3-0004 fix: empty password placeholder = \"" + emptyOut + "\"");
        if (emptyRedacted) passed++; else failed++;

        // --- Test 5: All-zero password edge case ---
        byte[] zeroPass = new byte[8];
        String zeroOut = logPassword_fixed(zeroPass);
        boolean zeroRedacted = !zeroOut.contains("00000000") && zeroOut.contains("REDACTED");
        System.out.println((zeroRedacted ? "PASS" : "FAIL") + " rpcs3-0004 fix: all-zero password redacted = \"" + zeroOut + "\"");
        if (zeroRedacted) passed++; else failed++;

        System.out.printf("%n%d/%d tests passed%n", passed, passed + failed);
        // A nonzero exit status lets a calling script detect any failure.
        if (failed > 0) System.exit(1);
    }
}
