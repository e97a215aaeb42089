import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Functional test: thunderbird-0008 -- CWE-312 Cleartext Storage of Sensitive Information
 *
 * The defective path serialises the entire OAuth2 token response - including
 * access_token, refresh_token and id_token - into the log message, so the
 * clear-text credentials end up in the log.
 *
 * The fix redacts the token fields before logging:
 *   {...response, access_token: "[redacted]", refresh_token: "[redacted]", id_token: "[redacted]"}
 *
 * This test verifies:
 *   1. Defective: the log contains the access_token and refresh_token in clear text.
 *   2. Fixed:     the log contains "[redacted]" in place of token values;
 *                 non-sensitive fields (token_type, expires_in) are still present.
 */
public class ThunderbirdOAuth2TokenLogTest {

    // -------------------------------------------------------------------------
    // Defective version: the whole response is logged directly
    // -------------------------------------------------------------------------
    static String buildLogMessageDefective(Map<String, String> response) {
        // Entries come out in the map's iteration order, with each key and value copied as is,
        // e.g. {"token_type": "Bearer", "expires_in": "3600"}.
        StringBuilder json = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, String> e : response.entrySet()) {
            if (!first) json.append(", ");
            json.append("\"").append(e.getKey()).append("\": \"").append(e.getValue()).append("\"");
            first = false;
        }
        json.append("}");
        // Every value, the token fields included, reaches the returned string unchanged.
        return "Successful response from the authorization server: " + json;
    }

    // -------------------------------------------------------------------------
    // Fixed version: redact sensitive fields before logging
    // -------------------------------------------------------------------------
    static String buildLogMessageFixed(Map<String, String> response) {
        // Redact access_token, refresh_token, and id_token before serialising
        Map<String, String> redacted = new LinkedHashMap<>(response);
        // The copy leaves the caller's map holding its raw values. A LinkedHashMap copy keeps the
        // input order, and overwriting an existing key does not move it.
        for (String key : new String[]{"access_token", "refresh_token", "id_token"}) {
            // Without this check, put would add "[redacted]" entries for absent keys, so a
            // response with only access_token would gain refresh_token and id_token fields. Key
            // matching is exact and case-sensitive.
            if (redacted.containsKey(key)) {
                redacted.put(key, "[redacted]");
            }
        }
        // This is the same serialisation as buildLogMessageDefective, so the two outputs differ
        // only in the redacted values.
        StringBuilder json = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, String> e : redacted.entrySet()) {
            if (!first) json.append(", ");
            json.append("\"").append(e.getKey()).append("\": \"").append(e.getValue()).append("\"");
            first = false;
        }
        json.append("}");
        return "Successful response from the authorization server: " + json;
    }

    // -------------------------------------------------------------------------
    // Main test
    // -------------------------------------------------------------------------
    public static void main(String[] args) {
        System.out.println("=== thunderbird-0008: OAuth2 token logging CWE-312 ===\n");

        // Typical OAuth2 token response after authorization-code exchange
        // (LinkedHashMap keeps the field order)
        Map<String, String> tokenResponse = new LinkedHashMap<>();
        // The checks below search for these exact values, so a change here must be mirrored there.
        tokenResponse.put("access_token",  "ya29.A0ARrdaM9_SENSITIVE_ACCESS_TOKEN_XYZ");
        tokenResponse.put("refresh_token", "1//0gSENSITIVE_REFRESH_TOKEN_ABC");
        tokenResponse.put("token_type",    "Bearer");
        tokenResponse.put("expires_in",    "3600");
        tokenResponse.put("scope",         "https://mail.google.com/");

        // 1. Defective: log contains both tokens in clear text
        String defectiveLog = buildLogMessageDefective(tokenResponse);
        boolean defContainsAccess  = defectiveLog.contains("ya29.A0ARrdaM9_SENSITIVE_ACCESS_TOKEN_XYZ");
        boolean defContainsRefresh = defectiveLog.contains("1//0gSENSITIVE_REFRESH_TOKEN_ABC");

        assert defContainsAccess  : "FAIL: expected defective path to contain access_token";
        assert defContainsRefresh : "FAIL: expected defective path to contain refresh_token";
        System.out.println("CONFIRMED defective: access_token in log = " + defContainsAccess);
        System.out.println("CONFIRMED defective: refresh_token in log = " + defContainsRefresh);

        // 2. Fixed: log does NOT contain raw tokens; redacted marker present
        String fixedLog = buildLogMessageFixed(tokenResponse);
        boolean noAccess  = !fixedLog.contains("ya29.A0ARrdaM9_SENSITIVE_ACCESS_TOKEN_XYZ");
        boolean noRefresh = !fixedLog.contains("1//0gSENSITIVE_REFRESH_TOKEN_ABC");
        // Here access_token and refresh_token both become "[redacted]", while token_type,
        // expires_in and scope keep their values.
        boolean hasRedact = fixedLog.contains("[redacted]");

        assert noAccess  : "FAIL: fixed path should not contain access_token";
        assert noRefresh : "FAIL: fixed path should not contain refresh_token";
        assert hasRedact : "FAIL: fixed path should contain [redacted] marker";
        System.out.println("PASS fixed: access_token hidden = " + noAccess);
        System.out.println("PASS fixed: refresh_token hidden = " + noRefresh);
        System.out.println("PASS fixed: [redacted] present = " + hasRedact);

        // 3. Non-sensitive fields are still present in the fixed log
        String fixedLogAgain = buildLogMessageFixed(tokenResponse);
        assert fixedLogAgain.contains("Bearer")          : "FAIL: token_type should still be logged";
        assert fixedLogAgain.contains("3600")            : "FAIL: expires_in should still be logged";
        assert fixedLogAgain.contains("mail.google.com") : "FAIL: scope should still be logged";
        System.out.println("PASS: non-sensitive fields preserved in fixed log message");

        // 4. Edge: response with only access_token (no refresh_token, e.g. PKCE flow)
        Map<String, String> pkceResponse = new LinkedHashMap<>();
        pkceResponse.put("access_token", "ya29.PKCE_ACCESS_TOKEN");
        pkceResponse.put("token_type",   "Bearer");
        pkceResponse.put("expires_in",   "3600");

        // No refresh_token or id_token key is present, so exactly one "[redacted]" appears and no
        // keys are added.
        String pkceFixed = buildLogMessageFixed(pkceResponse);
        assert !pkceFixed.contains("ya29.PKCE_ACCESS_TOKEN") : "FAIL: PKCE access_token should be redacted";
        assert pkceFixed.contains("[redacted]")             : "FAIL: [redacted] marker expected";
        System.out.println("PASS: PKCE (no refresh_token) access_token redacted correctly");

        // 5. id_token redaction (OpenID Connect flows)
        Map<String, String> oidcResponse = new LinkedHashMap<>();
        oidcResponse.put("access_token", "AT_SENSITIVE");
        oidcResponse.put("id_token",     "eyJhbGciOiJSU0I_SENSITIVE_ID_TOKEN");
        oidcResponse.put("token_type",   "Bearer");

        String oidcFixed = buildLogMessageFixed(oidcResponse);
        assert !oidcFixed.contains("eyJhbGciOiJSU0I_SENSITIVE_ID_TOKEN") : "FAIL: id_token should be redacted";
        System.out.println("PASS: id_token (OpenID Connect) also redacted");

        // 6. Error case: error response that still carries a token
        Map<String, String> errorResponse = new LinkedHashMap<>();
        errorResponse.put("error",             "invalid_scope");
        errorResponse.put("access_token",      "ya29.PARTIAL_TOKEN_ON_ERROR");
        errorResponse.put("error_description", "Requested scope not allowed");

        // Redaction depends only on key names, so error and error_description pass through while
        // access_token is replaced.
        String errorFixed = buildLogMessageFixed(errorResponse);
        assert !errorFixed.contains("ya29.PARTIAL_TOKEN_ON_ERROR") : "FAIL: partial token on error should be redacted";
        System.out.println("PASS: error response partial token also redacted");

        System.out.println("\nAll tests PASS");
    }
}
