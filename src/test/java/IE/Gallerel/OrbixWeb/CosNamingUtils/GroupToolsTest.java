/*
 * Runs the object group tools as child processes against the naming server that Tools starts for
 * this class, and checks what each prints and the status it ends with. That server lives for the
 * whole class, so each test works on group ids and names of its own and no test depends on the
 * order JUnit runs them in. JUnit runs the superclass's startServer before makeReferences, so the
 * server is up when two unbound contexts are made, and their references then serve as the members
 * m1 and m2 of every group that group builds.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The object group tools against the stand-in naming server.
 */
public class GroupToolsTest extends Tools {

    /**
     * Two references from newncns, used only as member objects and, in
     * aNameBoundToSomethingElseIsNoGroup, as a plain binding; that they are naming contexts plays
     * no part here.
     */
    private static String first;
    private static String second;

    @BeforeClass
    public static void makeReferences() throws Exception {
        first = ref("newncns");
        second = ref("newncns");
    }

    /**
     * A group with members m1 and m2, made by the tools
     */
    private static void group(String id, String type) throws Exception {
        // m1 is added by id and m2 by name, so both ways of reaching a group are used, and m1 goes
        // in first, which fixes the member order that the listing and round-robin tests expect.
        assertEquals("New group created and bound!\n", assertRuns("new_group", id, id + "-name", type));
        assertRuns("add_member", "-i", id, "m1", first);
        assertRuns("add_member", "-n", id + "-name", "m2", second);
    }

    @Test
    public void newGroupCreatesAndBindsAGroup() throws Exception {
        assertRuns("new_group", "-h", "localhost", "ng", "ng-name", "-round_robin");
        assertRuns("new_group", "ngr", "ngr-name", "-random");
        String groups = assertRuns("list_groups");
        // (?s) lets . cross newlines; the pattern checks that ng appears under the round-robin
        // heading and ngr under the random one, so the type option decides which list a group
        // lands in.
        assertTrue(groups, groups.matches("(?s)Round Robin Object Group List\n.*   ng\n.*\nRandom Object Group List\n.*   ngr\n.*"));
        // The same output by id and by name shows that the bound name leads to the group with that
        // id.
        assertEquals(assertRuns("cat_group", "-i", "ng"), assertRuns("cat_group", "-n", "ng-name"));
    }

    @Test
    public void membersAreAddedListedShownAndDeleted() throws Exception {
        group("mg", "-round_robin");
        // Members are listed in the order they were added, each indented by three spaces.
        assertEquals("   m1\n   m2\n", assertRuns("list_members", "-i", "mg"));
        assertEquals(second + "\n", assertRuns("cat_member", "-i", "mg", "m2"));
        assertEquals(first + "\n", assertRuns("cat_member", "-n", "mg-name", "m1"));
        assertRuns("del_member", "-i", "mg", "m1");
        assertRuns("del_member", "-n", "mg-name", "m2");
        // A group with no members lists as empty output and still ends with status 0.
        assertEquals("", assertRuns("list_members", "-n", "mg-name"));
    }

    @Test
    public void pickMemberTakesRoundRobinMembersInTurn() throws Exception {
        group("rr", "-round_robin");
        // Picks go first, second, first: the third wraps round, and picks by id and by name share
        // one turn because both reach the same group.
        assertEquals(first + "\n", assertRuns("pick_member", "-i", "rr"));
        assertEquals(second + "\n", assertRuns("pick_member", "-n", "rr-name"));
        assertEquals(first + "\n", assertRuns("pick_member", "-i", "rr"));

        group("rnd", "-random");
        // A random pick is only checked to be one of the two members.
        String picked = assertRuns("pick_member", "-i", "rnd");
        assertTrue(picked, picked.equals(first + "\n") || picked.equals(second + "\n"));
    }

    @Test
    public void delGroupDestroysTheGroupAndItsName() throws Exception {
        group("dg", "-random");
        assertRuns("del_group", "-n", "dg-name");
        // Deleting by name removes both the group and the binding of its name.
        assertFalse(assertRuns("list_groups").contains("dg"));
        assertFalse(assertRuns("lsns").contains("dg-name"));
    }

    @Test
    public void delGroupByNameAfterTheGroupWasDestroyedById() throws Exception {
        group("gone", "-round_robin");
        assertRuns("del_group", "-i", "gone");
        // After the group is destroyed by id, deleting by name still ends with status 0 while
        // printing this message, and the next line shows that the name is unbound anyway.
        assertFails(0, "This object group has already been removed", "del_group", "-n", "gone-name");
        assertFalse(assertRuns("lsns").contains("gone-name"));
    }

    @Test
    public void takenGroupIdsAndNamesAreRefused() throws Exception {
        assertRuns("new_group", "tg", "tg-name", "-random");
        // A taken id is refused even with a new name, and a taken name even with a new id; either
        // way the status is 1.
        assertFails(1, "The group `tg' already exists", "new_group", "tg", "other-name", "-random");
        assertFails(1, "An object with then name 'tg-name' is already bound!", "new_group", "tg2", "tg-name", "-random");
        // The refusal leaves no group tg2 behind.
        assertFalse(assertRuns("list_groups").contains("tg2"));
    }

    @Test
    public void unknownGroupsAndMembersAreReported() throws Exception {
        assertFails(1, "The group `nog' doesn't exist", "cat_group", "-i", "nog");
        assertFails(1, "The group `nog' doesn't exist", "list_members", "-i", "nog");
        group("um", "-random");
        // A member id already in the group is refused even with a different reference.
        assertFails(1, "The member `m1' is already a member of the target group", "add_member", "-i", "um", "m1", second);
        assertFails(1, "The member `m9' is not a member of the target group", "cat_member", "-i", "um", "m9");
        // Deleting through the name reports the group by its name rather than its id.
        assertFails(1, "The member `m9' is not a member of um-name", "del_member", "-n", "um-name", "m9");
    }

    @Test
    public void pickOnAnEmptyGroupSaysSo() throws Exception {
        assertRuns("new_group", "empty", "empty-name", "-round_robin");
        // Picking from a group with no members ends with status 1 rather than printing a
        // reference.
        assertFails(1, "Are you sure the object group `empty' has members?", "pick_member", "-i", "empty");
    }

    @Test
    public void aNameBoundToSomethingElseIsNoGroup() throws Exception {
        assertRuns("putns", "notgroup", first);
        // A name bound with putns to an ordinary object cannot be used as a group.
        assertFails(1, "Exception occured while trying to narrow to an object group", "list_members", "-n", "notgroup");
    }
}
