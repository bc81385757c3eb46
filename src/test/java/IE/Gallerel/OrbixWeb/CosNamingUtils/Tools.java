package IE.Gallerel.OrbixWeb.CosNamingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the tools as child processes, as the README does (each ends in System.exit), against a
 * stand-in naming server that each test class starts on a free port.
 */
abstract class Tools {

    /**
     * Under Surefire the class path is a manifest-only jar, so the test class path is taken.
     */
    static final String CLASSPATH = System.getProperty("surefire.test.class.path",
                                                       System.getProperty("java.class.path"));

    static class Result {
        final int status;
        final String out;

        Result(int status, String out) {
            this.status = status;
            this.out = out;
        }
    }

    static int port;
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        port = freePort();
        server = process(port, "IE.Gallerel.OrbixWeb.CosNaming.NameServer").start();
        // it prints a line once it serves
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static Result run(String tool, String... args) throws Exception {
        return run(port, tool, args);
    }

    static Result run(int port, String tool, String... args) throws Exception {
        Process p = process(port, "IE.Gallerel.OrbixWeb.CosNamingUtils." + tool, args).start();
        String out = new String(p.getInputStream().readAllBytes());
        return new Result(p.waitFor(), out);
    }

    /**
     * Runs a tool that must end with status 0, and returns its output.
     */
    static String assertRuns(String tool, String... args) throws Exception {
        Result result = run(tool, args);
        assertEquals(result.out, 0, result.status);
        return result.out;
    }

    static void assertFails(int status, String message, String tool, String... args)
        throws Exception {
        Result result = run(tool, args);
        assertEquals(result.out, status, result.status);
        assertTrue(result.out, result.out.contains(message));
    }

    /**
     * The reference that a tool printed last on its output
     */
    static String ref(String tool, String... args) throws Exception {
        String out = run(tool, args).out;
        return out.substring(out.lastIndexOf("IOR:")).trim();
    }

    private static ProcessBuilder process(int port, String mainClass, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", CLASSPATH, mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("NS_PORT", String.valueOf(port));
        return builder;
    }
}
