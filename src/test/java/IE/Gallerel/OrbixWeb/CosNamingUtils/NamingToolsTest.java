package IE.Gallerel.OrbixWeb.CosNamingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The naming-context tools against the stand-in naming server.
 */
public class NamingToolsTest {

    private static Tools tools;

    @BeforeClass
    public static void startServer() throws Exception {
        tools = new Tools().startServer();
    }

    @AfterClass
    public static void stopServer() {
        tools.stopServer();
    }

    private static Tools.Result run(String tool, String... args) throws Exception {
        return tools.run(tool, args);
    }

    private static void assertRuns(String tool, String... args) throws Exception {
        Tools.Result result = run(tool, args);
        assertEquals(result.out, 0, result.status);
    }

    private static void assertFails(String message, String tool, String... args) throws Exception {
        Tools.Result result = run(tool, args);
        assertEquals(result.out, 1, result.status);
        assertTrue(result.out, result.out.contains(message));
    }

    @Test
    public void putnewncnsCreatesAndBindsAContext() throws Exception {
        Tools.Result result = run("putnewncns", "-h", "localhost", "pn");
        assertEquals(0, result.status);
        assertTrue(result.out, result.out.startsWith("Created new Naming Context pn with object reference-> IOR:"));
        assertTrue(run("lsns", "-c").out.contains(" pn  :(Context)"));
    }

    @Test
    public void newncnsPrintsAnUnboundContext() throws Exception {
        Tools.Result result = run("newncns", "-hlocalhost");
        assertEquals(0, result.status);
        assertTrue(result.out, result.out.startsWith("Created new UNBOUND Naming Context with object reference IOR:"));
    }

    @Test
    public void putncnsBindsAContextThatNamesGoThrough() throws Exception {
        assertRuns("putncns", "pc", tools.ref("newncns"));
        assertTrue(run("lsns").out.contains(" pc  :(Context)"));
        assertRuns("putnewncns", "pc.sub");
        assertRuns("lsns", "pc.sub");
    }

    @Test
    public void reputncnsRebindsANameToAContext() throws Exception {
        Path file = Files.createTempFile("ctx", ".ior");
        Files.writeString(file, tools.ref("newncns") + "\n");
        assertRuns("putns", "rc", tools.ref("newncns"));
        assertRuns("reputncns", "rc", "-f", file.toString());
        assertTrue(run("lsns").out.contains(" rc  :(Context)"));
    }

    @Test
    public void putnsBindsAReferenceFromTheLineOrAFile() throws Exception {
        String ref = tools.ref("newncns");
        Path file = Files.createTempFile("obj", ".ior");
        Files.writeString(file, ref + "\n");
        assertRuns("putns", "-h", "localhost", "po", ref);
        assertRuns("putns", "pf", "-f", file.toString());
        assertEquals("Object Reference : " + ref, run("catns", "pf").out.trim());
        assertTrue(run("lsns").out.contains(" po  :(Object)"));
    }

    @Test
    public void reputnsReplacesTheReference() throws Exception {
        String second = tools.ref("newncns");
        assertRuns("putns", "ro", tools.ref("newncns"));
        assertRuns("reputns", "ro", second);
        assertEquals("Object Reference : " + second, run("catns", "ro").out.trim());
    }

    @Test
    public void catnsShowsDetailsOrWritesTheReferenceToAFile() throws Exception {
        String ref = tools.ref("putnewncns", "co");
        String details = run("catns", "co", "-d").out;
        assertTrue(details, details.contains("Port             : " + tools.port));
        assertTrue(details, details.contains("Type ID          : IDL:omg.org/CosNaming/NamingContext:1.0"));
        assertTrue(details, details.contains("Object Reference : " + ref));

        Path file = Files.createTempFile("out", ".ior");
        assertRuns("catns", "-h", "localhost", "co", "-f", file.toString());
        assertEquals(ref, Files.readString(file));
    }

    @Test
    public void lsnsListsNestedBindingsAndTotals() throws Exception {
        assertRuns("putnewncns", "ls");
        assertRuns("putnewncns", "ls.inner-dir");
        assertRuns("putns", "ls.inner-dir.leaf-k", tools.ref("newncns"));
        Tools.Result result = run("lsns", "-r", "-k", "ls");
        assertEquals(0, result.status);
        assertEquals("\n  inner-dir  :(Context)\n     leaf-k  :(Object)\n\n\n[1 Objects, 1 Contexts]\n",
                     result.out);
    }

    @Test
    public void rmnsRemovesABindingAndWithXDestroysTheContext() throws Exception {
        assertRuns("putns", "rm1", tools.ref("newncns"));
        assertRuns("rmns", "rm1");
        String ref = tools.ref("putnewncns", "rm2");
        assertRuns("rmns", "-x", "rm2");
        assertFalse(run("lsns").out.contains(" rm"));
        assertRuns("putncns", "rm3", ref);
        assertFails("OBJECT_NOT_EXIST", "lsns", "rm3");
    }

    @Test
    public void aNameAlreadyBoundIsRefused() throws Exception {
        assertRuns("putnewncns", "taken");
        assertFails("AlreadyBound", "putnewncns", "taken");
        assertFails("AlreadyBound", "putns", "taken", tools.ref("newncns"));
    }

    @Test
    public void aNameNotFoundIsReported() throws Exception {
        assertFails("NotFound", "catns", "nowhere");
        assertFails("NotFound", "rmns", "nowhere");
        assertFails("NotFound", "putns", "nowhere.obj", tools.ref("newncns"));
        // a binding on the way that is not a context
        assertRuns("putns", "plain", tools.ref("newncns"));
        assertFails("NotFound", "putnewncns", "plain.sub");
    }

    @Test
    public void rmnsXNeedsAnEmptyContext() throws Exception {
        assertRuns("putnewncns", "full");
        assertRuns("putnewncns", "full.sub");
        assertFails("Unable to destroy a non-empty NamingContext", "rmns", "-x", "full");

        assertRuns("new_group", "notctx", "notctx", "-random");
        assertFails("is not a NamingContext", "rmns", "-x", "notctx");
    }

    @Test
    public void referencesAreChecked() throws Exception {
        assertRuns("new_group", "grp", "grp", "-random");
        String group = tools.ref("cat_group", "-i", "grp");
        assertFails("Failed to narrow", "reputncns", "rn", group);
        assertFails("Invaild stringified OR: corbaloc::x", "reputns", "rn", "corbaloc::x");
        assertFails("Invaild stringified OR: x", "putncns", "rn", "x");
    }

    @Test
    public void reputnsRefusesANameItCannotSplit() throws Exception {
        assertFails("Error: Invalid context name .", "reputns", ".", tools.ref("newncns"));
    }

    @Test
    public void withNoServerAToolSaysSoAndExits1() throws Exception {
        Tools.Result result = new Tools().run("lsns");
        assertEquals(1, result.status);
        assertTrue(result.out, result.out.matches("No naming service answers at corbaloc::localhost:\\d+/NameService\n"));
    }
}
