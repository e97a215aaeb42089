import java.util.ArrayList;
import java.util.List;

/**
 * [transformers-0002] MOAD-0004: HF_TOKEN Logged as Plain Text During Model Push to Hub
 * CWE-312 / MOAD-0004
 */
public class Transformers0002RegnetHfTokenLoggedTest {

    static final String FAKE_TOKEN = "hf_FAKESECRETTOKEN_1234567890abcdef";
    /**
     * This static list is shared by every CapturingLogger. It must be cleared before each test, or
     * earlier messages leak into the next check.
     */
    static List<String> logMessages = new ArrayList<>();

    // Simulates the logger
    static class CapturingLogger {
        void info(String msg) {
            logMessages.add(msg);
        }
    }

    // Defective variant: token value logged directly
    static void pushToHubDefective(CapturingLogger logger, String token) {
        logger.info("Token is " + token);           // log contains token value
        logger.info("Loading our model.");
    }

    // Fixed variant: token value NOT logged
    static void pushToHubPatched(CapturingLogger logger, String token) {
        // only the env var name is mentioned, the token value is not echoed to the log
        logger.info("Pushing model to the Hub (token loaded from HF_TOKEN env var).");
        // The token argument is never read, so no message from this method can contain it.
        logger.info("Loading our model.");
    }

    public static void main(String[] args) {
        CapturingLogger logger = new CapturingLogger();

        // Test 1: Defective code logs the token
        logMessages.clear();
        pushToHubDefective(logger, FAKE_TOKEN);
        boolean tokenExposedInDefective = logMessages.stream().anyMatch(m -> m.contains(FAKE_TOKEN));
        assert tokenExposedInDefective : "FAIL: defective code should log the token verbatim";

        // Test 2: Patched code does NOT log the token
        logMessages.clear();
        pushToHubPatched(logger, FAKE_TOKEN);
        boolean tokenExposedInPatched = logMessages.stream().anyMatch(m -> m.contains(FAKE_TOKEN));
        assert !tokenExposedInPatched : "FAIL: patched code must not log the token, but found it in: " + logMessages;

        // Test 3: Patched log still informative (mentions env var, not the value)
        boolean mentionsEnvVar = logMessages.stream().anyMatch(m -> m.contains("HF_TOKEN"));
        // This reuses the messages left from test 2, since nothing clears the list before this
        // check.
        assert mentionsEnvVar : "FAIL: patched log should mention env var name (not value)";

        System.out.println("transformers-0002 MOAD-0004 HF_TOKEN credential logging");
        System.out.println("  Defective: token logged verbatim → secret exposed in log");
        System.out.println("  Patched:   token value omitted → safe redacted message");
        System.out.println("  CWE-312: Cleartext Storage of Sensitive Information");
        System.out.println("PASS");
    }
}
