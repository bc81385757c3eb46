/*
 * Looks up a load-balancing object group and prints the stringified reference of one member chosen
 * by the group's pick operation. main parses the arguments into the static fields and insists that
 * exactly one of -i (group id) or -n (bound name) is given; doPickMember then reads those fields.
 * With an id it asks the object group factory, reached through the naming context, for the group.
 * With a name it resolves the name as an object group and narrows it. Every path ends in
 * System.exit: 0 after printing a member, help or version, and 1 after an error or a null pick.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactory;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;
import IE.Gallerel.OrbixWeb._CORBA;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * This pick_member utility selects a member of an object group
 **/
public class pick_member
{
    /**
     * Null until -h supplies a host; passed as is to Configuration.bind_to_ns.
     */
    public static String hostName = null;
    /**
     * 1 by default, 0 after -o; selects the protocol used by bind_to_ns.
     */
    public static int iiopprot = 1;

    public static String groupID = null;
    public static String groupName = null;
    public static String type = null;

    /**
     * Set once -i is parsed; with name_flag it decides which lookup doPickMember performs.
     */
    public static boolean id_flag = false;
    public static boolean name_flag = false;

    /**
     * Parses the command line, then picks a member of the group.
     * 
     **/
    public static void main(String args[])
    {
        String tmp = null;

        // Index into args of the current token, kept in step by incrementing it whenever an extra
        // token is consumed.
        int count = 0;

        String input = "";

        for (int i = 0; i < args.length; i++)
        {
            input = input + args[i] + " ";
        }

        StringTokenizer st = new StringTokenizer(input, " ");

        while (st.hasMoreTokens())
        {
            tmp = st.nextToken();

            // Any token not starting with '-' shows help and exits, so this command takes no
            // positional arguments.
            if (tmp.charAt(0) == '-')  // switch specified
            {
                switch (tmp.length() > 1 ? tmp.charAt(1) : '?')
                {
                case 'o':
                    iiopprot = 0;
                    break;
                case 'i':
                    // Trace for args {"-i","g1","-h","srv"}: at "-i" count is 0, nextToken drops
                    // "g1" and groupID = args[1]; the loop end makes count 2. Then "-h" raises
                    // count to 3 and takes args[3] = "srv", and the final count++ makes 4.
                    if (tmp.length() == 2)  // `-i string'
                    {

                        // For "-i id" both the tokenizer and count move past the id so they stay
                        // aligned. Without an id the help is shown.
                        try
                        {
                            st.nextToken();
                            groupID = args[++count];
                        } catch (Exception e)
                        {
                            printHelpInfo();
                        }
                    } else  // `-istring'
                    {
                        groupID = tmp.substring(2);
                    }
                    id_flag = true;
                    break;
                case 'n':
                    if (tmp.length() == 2)  // `-n string'
                    {

                        try
                        {
                            st.nextToken();
                            groupName = args[++count];
                        } catch (Exception e)
                        {
                            printHelpInfo();
                        }
                    } else  // `-nstring'
                    {
                        // "-nGrp" takes the name from the same token, so no extra token is
                        // consumed and count is not advanced.
                        groupName = tmp.substring(2);
                    }
                    name_flag = true;
                    break;
                case '?':
                    printHelpInfo();
                    break;
                case 'h':
                    if (tmp.length() == 2)  // `-h string'
                    {

                        count++;
                        try
                        {
                            hostName = args[count];
                            st.nextToken();
                        } catch (Exception e)
                        {
                            printHelpInfo();
                        }
                    } else  // `-hstring'
                    {
                        hostName = tmp.substring(2);
                    }
                    break;
                case 'v':
                    Configuration.printVersionInfo();
                    System.exit(0);
                default:
                    printHelpInfo();
                }
            } else
                printHelpInfo();

            count++;

        }

        // Rejects both giving neither switch and giving both, so doPickMember sees exactly one
        // flag true.
        if (((id_flag == false) && (name_flag == false)) || ((id_flag == true) && (name_flag == true)))
            printHelpInfo();

        // If we get here we should be set. The input args
        // should have been parsed.
        doPickMember(args);

    }

    /**
     * Picks a member of the group given by id or by name and prints its
     * object reference.
     * 
     **/
    public static final void doPickMember(String[] args)
    {
        NamingContext nc = null;
        org.omg.CORBA.Object obj = null;

        // initialise the ORB;
        ORB.init(args, null);
        // bind_to_ns is given null when no -h was parsed.
        nc = Configuration.bind_to_ns(hostName, iiopprot);

        ObjectGroup og = null;

        org.omg.CORBA.Object pick = null;
        if (id_flag == true)
        {
            try
            {
                // The factory reference comes from the naming context's OBfactory and is narrowed
                // before use.
                ObjectGroupFactory ogf =
                        ObjectGroupFactoryHelper.narrow(nc.OBfactory());
                // findGroup reports an unknown id with no_such_group; a group that exists but
                // returns null from pick is handled separately and exits 1.
                pick = ogf.findGroup(groupID).pick();
                if (pick == null)
                {
                    System.out.println("Pick returned a Null object");
                    System.out.println(
                            "Are you sure the object group `" +
                                    groupID + "' has members?");
                    // System.exit does not return, so the print below only runs for a non-null
                    // member.
                    System.exit(1);
                }
                System.out.println(_CORBA.Orbix.object_to_string(pick));

            } catch (no_such_group e)
            {
                // Errors on the id path exit with status 1, as errors on the name path do.
                System.out.println("The group `" + groupID +
                        "' doesn't exist.");
                System.exit(1);
            } catch (SystemException e)
            {
                System.out.println("Unexpected System Exception " +
                        e.toString());
                System.exit(1);
            } catch (Exception e)
            {
                System.out.println("Unexpected exception " +
                        e.toString());
                System.exit(1);
            }

        } else
        {
            try
            {
                // Any exception not matched by the naming or system clauses, including one raised
                // by NSConverter.string_to_name, ends in the generic invalid-name branch.
                obj = nc.resolve_object_group(NSConverter.string_to_name(groupName));

            } catch (NotFound e)
            {
                System.out.println("---" + e.toString());
                System.exit(1);
            } catch (CannotProceed e)
            {
                System.out.println("--- " + e.toString());
                System.exit(1);
            } catch (InvalidName e)
            {
                System.out.println("---" + e.toString());
                System.exit(1);
            } catch (SystemException e)
            {
                System.out.println("Unexpected system exception");
                System.out.println(e.toString());
                System.exit(1);
            } catch (Exception e)
            {
                System.out.println(": Error: invalid context name " + groupName);
                System.exit(1);
            }
            try
            {
                // Reached only when the resolve returned without an exception; a SystemException
                // from narrow is reported and exits 1.
                og = ObjectGroupHelper.narrow(obj);
            } catch (SystemException e)
            {
                System.out.println("Unexpected system exception");
                System.out.println(e.toString());
                System.exit(1);
            } catch (Exception e)
            {
                System.out.println(": Error: invalid context name " + groupName);
                System.exit(1);
            }

            // Same null check as on the id path, with the hint naming the group name instead of
            // the id.
            pick = og.pick();
            if (pick == null)
            {
                System.out.println("Pick returned a Null object");
                System.out.println(
                        "Are you sure the object group `" +
                                groupName + "' has members?");
                System.exit(1);
            }
            System.out.println(_CORBA.Orbix.object_to_string(pick));

        }

        System.exit(0);
    }

    /**
     * Print the help info.
     * 
     **/
    public static final void printHelpInfo()
    {
        System.out.println(
                "\n'pick_member' Selects a member of an object group.");
        System.out.println("Command syntax");
        System.out.println(
                "\tpick_member [ -i <object group id> | -n <object group name>] " +
                        " [-h <host>] [-o] [-v]" +
                        "\n");

        System.out.println("<object group id>        The id of the actual ObjectGroup.");
        System.out.println("<object group name>      The name that the ObjectGroup will be bound to.");
        System.out.println("[-h]\t\t\tThe host name where the Name Server is running.");
        System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");
        System.out.println("[-v]\t\t\tDisplays version information.");
        System.out.println("[-?]\t\t\tDisplays this help information.");
        System.exit(0);
    }

}
