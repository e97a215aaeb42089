/*
 * Splits a remote command at its first space into a name and parameters and writes them to an
 * in-memory DebugLog, one method echoing the full command and parameters, the other logging only
 * lengths, the name and a [REDACTED] marker. main builds each command from CREDENTIAL_COMMANDS,
 * picks out its credential token, runs both methods on fresh logs and checks for that token and
 * the marker, counting passes and failures and exiting with status 1 on any failure.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tests that remote command processing does NOT log the full command including credentials.
 */
public class ZesaruxZrcpCredentialLogTest {

    // Simulated debug log
    static class DebugLog {
        private final List<String> entries = new ArrayList<>();
        void log(String message) { entries.add(message); }
        /**
         * Read-only view over the same list, so callers see later entries but cannot add or remove
         * them.
         */
        List<String> getEntries() { return Collections.unmodifiableList(entries); }
        boolean anyEntryContains(String substring) {
            // Substring match across all entries, so a token embedded in a longer message still
            // counts.
            return entries.stream().anyMatch(e -> e.contains(substring));
        }
    }

    // === DEFECTIVE VERSION: logs full command with credentials ===
    static void defectiveProcessCommand(DebugLog debugLog, String command) {
        // Logs the full command, including any credentials in its parameters
        debugLog.log(String.format("Remote command: length: %d [%s]",
            command.length(), command));

        // Also logs command without parameters
        int firstSpace = command.indexOf(' ');
        // With no space the whole command becomes the name and parameters are empty; e.g.
        // "get-keys USERPASS_GAMMA 0" splits at index 8 into "get-keys" and "USERPASS_GAMMA 0".
        String commandWithoutParams = firstSpace >= 0 ? command.substring(0, firstSpace) : command;
        String parameters = firstSpace >= 0 ? command.substring(firstSpace + 1) : "";

        debugLog.log(String.format("Remote command without parameters: length: %d [%s]",
            commandWithoutParams.length(), commandWithoutParams));
        // Together with the first entry, the credential appears in two of the three log lines.
        debugLog.log(String.format("Remote command parameters: length: %d [%s]",
            parameters.length(), parameters));
    }

    // === FIXED VERSION: logs command WITHOUT credentials ===
    static void fixedProcessCommand(DebugLog debugLog, String command) {
        // Log only the command length, never the full command
        debugLog.log(String.format("Remote command: length: %d", command.length()));

        int firstSpace = command.indexOf(' ');
        String commandWithoutParams = firstSpace >= 0 ? command.substring(0, firstSpace) : command;
        String parameters = firstSpace >= 0 ? command.substring(firstSpace + 1) : "";

        // The name is still printed in brackets; no name in CREDENTIAL_COMMANDS contains its
        // credential token, so this line carries none.
        debugLog.log(String.format("Remote command without parameters: length: %d [%s]",
            commandWithoutParams.length(), commandWithoutParams));

        // Redact parameters that may contain credentials
        debugLog.log(String.format("Remote command parameters: length: %d [REDACTED]",
            parameters.length()));
    }

    // The commands that contain credentials
    static final String[][] CREDENTIAL_COMMANDS = {
        {"authorize-join",  "CREATORPASS_ALPHA 0 rw"},
        {"destroy-room",    "CREATORPASS_BETA 1"},
        {"get-keys",        "USERPASS_GAMMA 0"},
        {"kick",            "CREATORPASS_DELTA 0 uuid-1234"},
        {"leave",           "0 USERPASS_EPSILON uuid-5678"},
        {"rename-room",     "CREATORPASS_ZETA 0 MyRoom"},
        {"put-snapshot",    "CREATORPASS_ETA 0 DEADBEEF"},
        {"send-keys",       "USERPASS_THETA 0 uuid-9999 65 1 0"},
    };

    public static void main(String[] args) {
        int pass = 0, fail = 0;

        for (String[] entry : CREDENTIAL_COMMANDS) {
            String cmdName = entry[0];
            String params  = entry[1];
            String fullCmd = cmdName + " " + params;
            // The credential is the first word of the parameters, the second for leave.
            String expectedCred = params.split(" ")[cmdName.equals("leave") ? 1 : 0];

            // === Test defective version ===
            {
                // Each method gets its own DebugLog so entries from one run cannot satisfy the
                // other's check.
                DebugLog log = new DebugLog();
                defectiveProcessCommand(log, fullCmd);
                boolean credentialLeaked = log.anyEntryContains(expectedCred);

                if (credentialLeaked) {
                    System.out.println("PASS (defect confirmed): " + cmdName + " exposes '" + expectedCred + "' in log");
                    pass++;
                } else {
                    System.out.println("FAIL (defect NOT confirmed): " + cmdName + " did not expose '" + expectedCred + "' — test is wrong");
                    fail++;
                }
            }

            // === Test fixed version ===
            {
                DebugLog log = new DebugLog();
                fixedProcessCommand(log, fullCmd);
                boolean credentialLeaked = log.anyEntryContains(expectedCred);

                if (!credentialLeaked) {
                    System.out.println("PASS (fix confirmed): " + cmdName + " does NOT expose '" + expectedCred + "' after fix");
                    pass++;
                } else {
                    System.out.println("FAIL (fix broken): " + cmdName + " still exposes '" + expectedCred + "' after fix");
                    fail++;
                }

                // Also verify REDACTED marker
                boolean hasRedacted = log.anyEntryContains("[REDACTED]");
                if (hasRedacted) {
                    System.out.println("PASS (redaction marker present): " + cmdName);
                    pass++;
                } else {
                    System.out.println("FAIL (no redaction marker): " + cmdName);
                    fail++;
                }
            }
        }

        System.out.println();
        System.out.println("Results: " + pass + " passed, " + fail + " failed");
        if (fail > 0) System.exit(1);
    }
}
