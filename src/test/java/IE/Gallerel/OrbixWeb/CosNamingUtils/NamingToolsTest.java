/*
 * Runs the naming-context tools as child processes against the naming server that Tools starts for
 * this class, checking output text, the bindings that lsns shows afterwards and the exit status.
 * Because that server keeps its bindings for the whole class, each test uses names of its own.
 * Several tests give the same options in different positions (before or after the name, before or
 * after -h) to show that the order of arguments does not matter. A refusal is expected to end with
 * status 1 and print the name of the exception or a message.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The naming-context tools against the stand-in naming server.
 */
public class NamingToolsTest extends Tools {

    @Test
    public void putnewncnsCreatesAndBindsAContext() throws Exception {
        // -h localhost names the host whose naming service the tool binds into; the new context's
        // reference follows the printed arrow.
        String out = assertRuns("putnewncns", "-h", "localhost", "pn");
        assertTrue(out, out.startsWith("Created new Naming Context pn with object reference-> IOR:"));
        // lsns -c shows each context as " name  :(Context)".
        assertTrue(assertRuns("lsns", "-c").contains(" pn  :(Context)"));
        // the name after an option, or before -h
        assertRuns("putnewncns", "-o", "pno");
        assertRuns("putnewncns", "pnh", "-h", "localhost");
        String list = assertRuns("lsns", "-c");
        assertTrue(list, list.contains(" pno  :(Context)") && list.contains(" pnh  :(Context)"));
    }

    @Test
    public void newncnsPrintsAnUnboundContext() throws Exception {
        // The host may follow -h without a space.
        String out = assertRuns("newncns", "-hlocalhost");
        assertTrue(out, out.startsWith("Created new UNBOUND Naming Context with object reference IOR:"));
    }

    @Test
    public void putncnsBindsAContextThatNamesGoThrough() throws Exception {
        // The file ends in a newline, so reading a reference from a file with -f has to cope with
        // it.
        Path file = Files.createTempFile("ctx", ".ior");
        Files.writeString(file, ref("newncns") + "\n");
        assertRuns("putncns", "pc", ref("newncns"));
        assertRuns("putncns", "-f", file.toString(), "-h", "localhost", "pcf");
        String list = assertRuns("lsns");
        assertTrue(list, list.contains(" pc  :(Context)") && list.contains(" pcf  :(Context)"));
        // Creating pc.sub only works if resolution passes through pc, which shows that putncns
        // bound pc as a context and not as an object, since an object on the way gives NotFound
        // (see aNameNotFoundIsReported).
        assertRuns("putnewncns", "pc.sub");
        assertRuns("lsns", "pc.sub");
    }

    @Test
    public void reputncnsRebindsANameToAContext() throws Exception {
        Path file = Files.createTempFile("ctx", ".ior");
        Files.writeString(file, ref("newncns") + "\n");
        // rc starts as an object binding, and reputncns turns it into a context binding.
        assertRuns("putns", "rc", ref("newncns"));
        assertRuns("reputncns", "rc", "-f", file.toString());
        // rcf had no binding yet, so rebinding also creates a binding where none exists.
        assertRuns("reputncns", "-f", file.toString(), "-o", "rcf");
        String list = assertRuns("lsns");
        assertTrue(list, list.contains(" rc  :(Context)") && list.contains(" rcf  :(Context)"));
    }

    @Test
    public void putnsBindsAReferenceFromTheLineOrAFile() throws Exception {
        String ref = ref("newncns");
        Path file = Files.createTempFile("obj", ".ior");
        Files.writeString(file, ref + "\n");
        assertRuns("putns", "-h", "localhost", "po", ref);
        assertRuns("putns", "pf", "-f", file.toString());
        // catns prints "Object Reference : " before the reference; the reference read from the
        // file matches the one given on the command line, so the newline in the file does not end
        // up in it.
        assertEquals("Object Reference : " + ref, assertRuns("catns", "pf").trim());
        assertTrue(assertRuns("lsns").contains(" po  :(Object)"));
        assertRuns("putns", "-f", file.toString(), "-o", "pfo");
        assertEquals("Object Reference : " + ref, assertRuns("catns", "pfo").trim());
    }

    @Test
    public void reputnsReplacesTheReference() throws Exception {
        String second = ref("newncns");
        // The first reference is replaced once from the command line and then from a file with -o
        // before the name.
        assertRuns("putns", "ro", ref("newncns"));
        assertRuns("reputns", "ro", second);
        assertEquals("Object Reference : " + second, assertRuns("catns", "ro").trim());

        String third = ref("newncns");
        Path file = Files.createTempFile("obj", ".ior");
        Files.writeString(file, third + "\n");
        assertRuns("reputns", "-f", file.toString(), "-o", "ro");
        assertEquals("Object Reference : " + third, assertRuns("catns", "ro").trim());
    }

    @Test
    public void catnsShowsDetailsOrWritesTheReferenceToAFile() throws Exception {
        // ref takes the reference that putnewncns printed for the new context co.
        String ref = ref("putnewncns", "co");
        String details = assertRuns("catns", "co", "-d");
        // The port in the details is the port of this class's server, where co lives.
        assertTrue(details, details.contains("Port             : " + port));
        assertTrue(details, details.contains("Type ID          : IDL:omg.org/CosNaming/NamingContext:1.0"));
        assertTrue(details, details.contains("Object Reference : " + ref));
        // options before the name, and before -h
        assertEquals(details, assertRuns("catns", "-d", "co"));
        assertEquals(details, assertRuns("catns", "-d", "-h", "localhost", "co"));

        Path file = Files.createTempFile("out", ".ior");
        // With -f the reference goes into the file and not to the output.
        assertRuns("catns", "-h", "localhost", "co", "-f", file.toString());
        // The file holds exactly the reference, with no newline after it.
        assertEquals(ref, Files.readString(file));
    }

    @Test
    public void lsnsListsNestedBindingsAndTotals() throws Exception {
        assertRuns("putnewncns", "ls");
        assertRuns("putnewncns", "ls.inner-dir");
        assertRuns("putns", "ls.inner-dir.leaf-k", ref("newncns"));
        // Expected for ls: a blank line, then inner-dir indented by two spaces, then leaf-k nested
        // under it at five spaces, and totals that count only what lies below ls, which gives one
        // object and one context.
        assertEquals("\n  inner-dir  :(Context)\n     leaf-k  :(Object)\n\n\n[1 Objects, 1 Contexts]\n",
                     assertRuns("lsns", "-r", "-k", "ls"));
    }

    @Test
    public void rmnsRemovesABindingAndWithXDestroysTheContext() throws Exception {
        assertRuns("putns", "rm1", ref("newncns"));
        assertRuns("rmns", "rm1");
        String ref = ref("putnewncns", "rm2");
        // -x destroys the context as well as removing its binding.
        assertRuns("rmns", "-x", "rm2");
        assertFalse(assertRuns("lsns").contains(" rm"));
        // The saved reference of rm2 can still be bound, but listing through it fails with
        // OBJECT_NOT_EXIST, which shows that the context itself is gone and was not merely
        // unbound.
        assertRuns("putncns", "rm3", ref);
        assertFails(1, "OBJECT_NOT_EXIST", "lsns", "rm3");
    }

    @Test
    public void aNameAlreadyBoundIsRefused() throws Exception {
        assertRuns("putnewncns", "taken");
        assertFails(1, "AlreadyBound", "putnewncns", "taken");
        // putns binds rather than rebinds, so it refuses a taken name too.
        assertFails(1, "AlreadyBound", "putns", "taken", ref("newncns"));
    }

    @Test
    public void aNameNotFoundIsReported() throws Exception {
        assertFails(1, "NotFound", "catns", "nowhere");
        assertFails(1, "NotFound", "rmns", "nowhere");
        // Here the context nowhere on the path is missing, not the last part.
        assertFails(1, "NotFound", "putns", "nowhere.obj", ref("newncns"));
        // a binding on the way that is not a context
        assertRuns("putns", "plain", ref("newncns"));
        assertFails(1, "NotFound", "putnewncns", "plain.sub");
    }

    @Test
    public void rmnsXNeedsAnEmptyContext() throws Exception {
        assertRuns("putnewncns", "full");
        assertRuns("putnewncns", "full.sub");
        // The context still holds full.sub, so -x refuses to destroy it.
        assertFails(1, "Unable to destroy a non-empty NamingContext", "rmns", "-x", "full");

        // new_group binds the group under the name notctx (the same string as its id), so rmns -x
        // meets something that is not a naming context.
        assertRuns("new_group", "notctx", "notctx", "-random");
        assertFails(1, "is not a NamingContext", "rmns", "-x", "notctx");
    }

    @Test
    public void referencesAreChecked() throws Exception {
        assertRuns("new_group", "grp", "grp", "-random");
        // The group's reference, taken from what cat_group printed.
        String group = ref("cat_group", "-i", "grp");
        assertFails(1, "Failed to narrow", "reputncns", "rn", group);
        // lsns on a name bound to a group reports the reference it found instead of listing
        // anything.
        assertFails(1, "The name grp resolved to " + group, "lsns", "grp");
        // Strings that cannot be parsed as references are refused with this message.
        assertFails(1, "Invaild stringified OR: corbaloc::x", "reputns", "rn", "corbaloc::x");
        assertFails(1, "Invaild stringified OR: x", "putncns", "rn", "x");
    }

    @Test
    public void reputnsRefusesANameItCannotSplit() throws Exception {
        // "." holds no name part at all, so reputns refuses it with status 1.
        assertFails(1, "Error: Invalid context name .", "reputns", ".", ref("newncns"));
    }

    @Test
    public void withNoServerAToolSaysSoAndExits1() throws Exception {
        // freePort's socket is closed before it returns, so nothing listens on that port.
        Result result = run(freePort(), "lsns");
        assertEquals(1, result.status);
        // The message gives the corbaloc address that was tried, port included.
        assertTrue(result.out, result.out.matches("No naming service answers at corbaloc::localhost:\\d+/NameService\n"));
    }
}
