/*
 * Launches each named main class as a child Java process, collects its merged output, and passes
 * the exit code and text to problemWith, which returns a reason string or null. programPasses
 * returns on the first null verdict. Otherwise it prints the reason with the output and tries
 * again. After the last attempt, fail reports the final run's reason. Nothing but that reason
 * string is carried from one run to the next.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs each program as a user does, {@code java -ea -cp target/classes <Class>}, in its own
 * process. A run passes when the program exits 0, prints no line containing FAIL and reports its
 * pass (BenchmarkQuick: its header and one row per size). Timings here are noisy, so a failed run
 * is run again, up to three runs in all.
 */
class ProgramsTest {

    /**
     * Each string is passed as the main class on target/classes, so a class in a package needs its
     * qualified name, as with unit.InvoiceNinjaTest.
     */
    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = {
        "AchievementBadgePathsTest", "ArdourTest", "AzaharTest", "BenchmarkQuick",
        "CalligraShapeManagerAddTest", "CheatsEnablePatchesTest", "CheatsUniquePrefixesTest",
        "CitraTest", "ContikiLwm2mSecretKeyLogTest", "DaskProjectTest", "DolibarrCWE407Test",
        "DosboxXBdlistTest", "DosboxXJtbsDboxTest", "DosboxXOverlayCacheTest",
        "ForgejoLicenseSortTest", "ForgejoSSHKeySyncTest", "ForgejoSearchRepoIDsDedupTest",
        "GearboyBreakpointTest", "GearsystemBreakpointTest", "GimpTest", "InkscapeTest",
        "KronosBreakpointLookupTest", "KronosNetlinkPasswordLogTest",
        "LangChainMultiVectorDedupTest", "LibreOfficePivotMemberLookupTest", "LitellmTest",
        "MuseScore0001Test", "MuseScore0002Test", "NagiosCoreNotificationDedupTest",
        "NagiosCoreObjectListDedupTest", "NatronTest", "Play0001Test", "PpssppKernelDedup",
        "RawTherapeeTest", "RayProjectTest", "RedmineCWE407Test", "RedmineRolePermissionTest",
        "Rpcs3NpPasswordTest", "Rpcs3SpuRecompilerTest", "RuffleGotoCommandTest", "RuffleTest",
        "Snort3ChpMatchTallyTest", "Snort3ServiceCandidateDedupTest",
        "SuricataThresholdLookupTest", "TaigaSessionContextVarTest",
        "ThunderbirdAccountManagerTest", "ThunderbirdAutoSyncManagerTest",
        "ThunderbirdCopyServiceTest", "ThunderbirdFilterListTest",
        "ThunderbirdImapFlagUidStateTest", "ThunderbirdInitServerTest",
        "ThunderbirdOAuth2TokenLogTest", "ThunderbirdSpamWhitelistTest",
        "Transformers0002RegnetHfTokenLoggedTest", "Transformers0003ConvertTokensSpecialListTest",
        "TransformersTest", "ViceMonitorBreakpointTest", "Vita3kNgsDeliverDataTest",
        "Vllm0002Grok2SpecialTokenTest", "WeechatNicklistDedupTest", "XeniaTest",
        "YabauseNetlinkCredentialLogTest", "ZabbixDiscovererQueueDedupTest",
        "ZabbixServiceProblemTagDedupTest", "ZephyrWifiCredShellTest", "ZephyrWifiMgmtPskLogTest",
        "ZesaruxZrcpCredentialLogTest", "unit.InvoiceNinjaTest"})
    void programPasses(String program) throws Exception {
        // Built from java.home, so the child runs on the same JDK as the test rather than whatever
        // java is first on PATH.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java";
        String problem = null;
        for (int run = 1; run <= 3; run++) {
            // The classpath is relative, so it resolves against the working directory. Merging
            // stderr into stdout lets a FAIL line or stack trace printed to stderr be checked too.
            Process p = new ProcessBuilder(java, "-ea", "-cp", "target/classes", program)
                    .redirectErrorStream(true).start();
            // Reading all output before waitFor keeps the child from blocking on a full pipe
            // buffer.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int exit = p.waitFor();
            problem = problemWith(program, exit, out);
            if (problem == null) {
                return;
            }
            // Overwriting problem keeps only the latest run's reason and output for the fail call
            // below.
            problem = program + " run " + run + " of 3: " + problem + "\n--- output ---\n" + out;
            System.out.println(problem);
        }
        fail(problem);
    }

    /** Why one run failed, or null when it passed. */
    static String problemWith(String program, int exit, String out) {
        List<String> lines = out.lines().toList();
        // The exit code is checked first, so a nonzero exit is reported even when the output also
        // contains FAIL.
        if (exit != 0) {
            return "exit code " + exit;
        }
        // Checked before PASS, so output holding both FAIL and PASS still fails.
        if (lines.stream().anyMatch(l -> l.contains("FAIL"))) {
            return "a line contains FAIL";
        }
        if (program.equals("BenchmarkQuick")) {
            // List.contains compares whole lines, so the header must match exactly, tabs included.
            if (!lines.contains("S\tVector(ms)\tHashSet(ms)\tRatio")) {
                return "no header line";
            }
            for (String size : new String[] {"20", "50", "100", "200", "500"}) {
                // The tab after the size keeps "20" from matching a "200" row: "200\t..." does not
                // start with "20\t".
                if (lines.stream().noneMatch(l -> l.startsWith(size + "\t"))) {
                    return "no row for S=" + size;
                }
            }
            return null;
        }
        // Both checks are case-sensitive substring matches anywhere in the output.
        return out.contains("PASS") || out.contains("passed") ? null : "no PASS reported";
    }
}
