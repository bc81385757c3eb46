package IE.Gallerel.OrbixWeb.CosNamingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the tools as child processes, as the README does (each ends in System.exit), against a
 * stand-in naming server on a free port.
 */
class Tools {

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

    final int port;
    private Process server = null;

    Tools() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
    }

    Tools startServer() throws Exception {
        server = process("IE.Gallerel.OrbixWeb.CosNaming.NameServer").start();
        // it prints a line once it serves
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return this;
    }

    void stopServer() {
        server.destroy();
    }

    Result run(String tool, String... args) throws Exception {
        Process p = process("IE.Gallerel.OrbixWeb.CosNamingUtils." + tool, args).start();
        String out = new String(p.getInputStream().readAllBytes());
        return new Result(p.waitFor(), out);
    }

    /**
     * The reference that a tool printed last on its output
     */
    String ref(String tool, String... args) throws Exception {
        String out = run(tool, args).out;
        return out.substring(out.lastIndexOf("IOR:")).trim();
    }

    private ProcessBuilder process(String mainClass, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", CLASSPATH, mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("NS_PORT", String.valueOf(port));
        return builder;
    }
}
