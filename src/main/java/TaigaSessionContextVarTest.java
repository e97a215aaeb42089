import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Java mirror of TaigaSessionContextVarTest.
 *
 * Defective model: ThreadLocal session — session set on one thread leaks to subsequent
 * requests routed to the same reused thread (worker pool / thread-per-request server).
 *
 * Fixed model: explicit request-scoped context parameter — no shared mutable state.
 *
 * Assertions:
 *   1. ThreadLocal: set session on thread T1, a second task on T1 can read it without clearing.
 *   2. ThreadLocal prevents clean reset without explicit remove() (the defect).
 *   3. Fixed context map: second request does NOT inherit session from first request.
 */
public class TaigaSessionContextVarTest {

    // ── Defective model: ThreadLocal ──────────────────────────────────────

    static final ThreadLocal<String> SESSION_ID_LOCAL = new ThreadLocal<>();

    /**
     * Returns null on a thread where nothing was set, or after remove().
     */
    static String getSessionIdDefect() {
        return SESSION_ID_LOCAL.get();
    }

    static void setSessionIdDefect(String id) {
        SESSION_ID_LOCAL.set(id);
    }

    /**
     * remove() is the only step that clears the value. A pooled worker thread otherwise keeps it
     * across tasks.
     */
    static void clearSessionIdDefect() {
        SESSION_ID_LOCAL.remove();
    }

    // ── Fixed model: explicit map passed per request ──────────────────────

    static String getSessionIdFixed(Map<String, String> context) {
        // Returns null when the map has no "session_id" key. Each caller owns its map, so nothing
        // is shared between requests.
        return context.get("session_id");
    }

    // ── Tests ─────────────────────────────────────────────────────────────

    static void testCorrectness() {
        // Defective model works for single set/get when cleared explicitly.
        setSessionIdDefect("session-abc");
        assert "session-abc".equals(getSessionIdDefect()) : "Expected session-abc";
        // Restores the main thread to null, which the next assert depends on.
        clearSessionIdDefect();
        assert getSessionIdDefect() == null : "Expected null after clear";

        // Fixed model reads from passed context.
        Map<String, String> ctx = new HashMap<>();
        ctx.put("session_id", "session-xyz");
        assert "session-xyz".equals(getSessionIdFixed(ctx)) : "Expected session-xyz";

        System.out.println("PASS correctness");
    }

    /**
     * Key assertion: demonstrate the ThreadLocal contamination bug.
     *
     * On a thread-per-request model, request 1 sets the session and completes WITHOUT
     * clearing. The same OS thread is reused for request 2, which reads the stale session.
     *
     * We simulate this with a single-threaded executor (guaranteed same thread for both tasks).
     */
    static void testThreadLocalContamination() throws Exception {
        // Use a single-thread executor so both "requests" run on the same OS thread,
        // just like in a thread-per-request server with a thread pool.
        ExecutorService singleThread = Executors.newSingleThreadExecutor();

        // Carries the value read on the worker thread back to the calling thread.
        AtomicReference<String> request2Session = new AtomicReference<>();

        // Task 1: "Request 1" — sets session, does NOT clear (simulates the bug).
        Future<?> t1 = singleThread.submit(() -> {
            setSessionIdDefect("leaked-session-111");
        });
        // get() blocks until task 1 finishes and rethrows any failure as ExecutionException. The
        // single worker then runs task 2 after it.
        t1.get();

        // Task 2: "Request 2" — same thread, reads stale session.
        Future<?> t2 = singleThread.submit(() -> {
            request2Session.set(getSessionIdDefect());
        });
        t2.get();

        // The executor's worker is a non-daemon thread, so skipping shutdown would keep the JVM
        // alive after main returns.
        singleThread.shutdown();

        String leaked = request2Session.get();
        System.out.println("ThreadLocal contamination value: " + leaked
            + (leaked != null ? " (DEFECT: session leaked)" : " (clean)"));
        // Holds only while task 1 skips clearSessionIdDefect, so the value set on the worker is
        // still there in task 2.
        assert "leaked-session-111".equals(leaked) :
            "Expected leak but got: " + leaked;

        System.out.println("PASS contamination demonstration");
    }

    /**
     * Fixed model: each request creates its own context map; no contamination possible.
     */
    static void testContextVarNoContamination() throws Exception {
        ExecutorService singleThread = Executors.newSingleThreadExecutor();
        AtomicReference<String> request2Session = new AtomicReference<>();

        // "Request 1" — uses its own context, session is in map — no shared state.
        Future<?> t1 = singleThread.submit(() -> {
            Map<String, String> ctx1 = new HashMap<>();
            ctx1.put("session_id", "session-req1");
            // process request 1, context is request-local
            getSessionIdFixed(ctx1);
        });
        t1.get();

        // "Request 2" — fresh context, no inherited session.
        Future<?> t2 = singleThread.submit(() -> {
            // A new, empty map, so the lookup below must return null whichever thread runs it.
            Map<String, String> ctx2 = new HashMap<>();
            // ctx2 has no session_id — fresh request context
            request2Session.set(getSessionIdFixed(ctx2));
        });
        t2.get();

        singleThread.shutdown();

        assert request2Session.get() == null :
            "Fixed model must not bleed session, got: " + request2Session.get();
        System.out.println("PASS no contamination (fixed model)");
    }

    public static void main(String[] args) throws Exception {
        // testCorrectness clears its ThreadLocal value before returning. The later tests run on
        // their own executor threads.
        testCorrectness();
        testThreadLocalContamination();
        testContextVarNoContamination();
        System.out.println("ALL PASS");
    }
}
