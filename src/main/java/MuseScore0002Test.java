/**
 * Builds a log line holding an access and a refresh token in two ways. logDefective concatenates
 * both argument values; logFixed ignores its arguments and returns a constant line with [REDACTED]
 * after each label. main passes two sample token strings to each. It asserts that the first line
 * contains both values, and that the second contains neither but keeps the marker and the "access"
 * and "refresh" labels. These assertions run only when the JVM has -ea.
 */
public class MuseScore0002Test {

    static String logDefective(String accessToken, String refreshToken) {
        return "========== access " + accessToken + " ========= refresh " + refreshToken;
    }

    static String logFixed(String accessToken, String refreshToken) {
        return "========== access [REDACTED] ========= refresh [REDACTED]";
    }

    public static void main(String[] args) {
        System.out.println("musescore-0002: CWE-312 OAuth token logging");

        String fakeAccess  = "ya29.a0AfH6SMBx_REAL_ACCESS_TOKEN_abc123";
        String fakeRefresh = "1//0gXYZ_REAL_REFRESH_TOKEN_longerlived";

        String defectLog = logDefective(fakeAccess, fakeRefresh);
        assert defectLog.contains(fakeAccess)  : "defective log must contain access token value";
        assert defectLog.contains(fakeRefresh) : "defective log must contain refresh token value";
        System.out.println("  Defective log: " + defectLog);

        String fixedLog = logFixed(fakeAccess, fakeRefresh);
        assert !fixedLog.contains(fakeAccess)  : "fixed log must NOT contain access token value";
        assert !fixedLog.contains(fakeRefresh) : "fixed log must NOT contain refresh token value";
        assert fixedLog.contains("[REDACTED]") : "fixed log must contain REDACTED marker";
        System.out.println("  Fixed log:     " + fixedLog);

        assert fixedLog.contains("access")  : "fixed log must retain 'access' label";
        assert fixedLog.contains("refresh") : "fixed log must retain 'refresh' label";

        System.out.println("  PASS: defective log exposes token values");
        System.out.println("  PASS: fixed log redacts token values");
        System.out.println("  PASS: fixed log retains structural labels");
        System.out.println("PASS");
    }
}
