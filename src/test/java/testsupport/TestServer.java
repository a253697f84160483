package testsupport;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once per JVM and points HttpData.url at it (unless yongli.server.url is given). */
public final class TestServer {
    private static final String URL = "yongli.server.url";
    private static final String RESET = "yongli.server.reset";

    private TestServer() {
    }

    /** Call before any screen loads data.HttpData; restores the seed state of an in-process server. */
    public static synchronized void reset() {
        String url = System.getProperty(URL);
        if (url == null || url.isEmpty() || url.startsWith("$")) {
            // Robolectric may load this class once per sandbox: the server and its reset hook live in
            // the JVM's properties so that every sandbox shares the one server.
            StubServer server;
            try {
                server = StubServer.start(0, "stubs/seed.json");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(RESET, (Runnable) server::reset);
            System.setProperty(URL, server.url());
        } else {
            Object reset = System.getProperties().get(RESET);
            if (reset instanceof Runnable) {
                ((Runnable) reset).run();
            }
        }
    }

    /** Runs the main looper until the condition holds or 10 s pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
