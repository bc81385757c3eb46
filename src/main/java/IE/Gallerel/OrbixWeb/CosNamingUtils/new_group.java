/*
 * Creates a load-balancing object group and binds it to a name in the naming service, in one
 * command-line run. main parses the arguments into the static fields and requires exactly one of
 * -random or -round_robin. It then hands over to doNewGroup, which reads those same fields.
 * doNewGroup connects to the naming service and refuses a name that already resolves. It then asks
 * the object group factory for a random or round-robin group with the given id and binds the name
 * to it, calling destroy on the group if the bind fails. Every path ends in System.exit: 0 after
 * success, help or version output, and 1 when a naming or group operation fails.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactory;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.duplicate_group;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * This new_group utility creates an object group and binds a name to it in
 * Orbix Names
 **/
public class new_group
{
    /**
     * Null until -h supplies a host; passed unchanged to Configuration.bind_to_ns.
     */
    public static String hostName = null;
    /**
     * Protocol selector handed to bind_to_ns: it stays 1 unless -o sets it to 0.
     */
    public static int iiopprot = 1;

    /**
     * Set by -round_robin; main only lets runs through where exactly one of this and createRandom
     * is true.
     */
    public static boolean createRR = false;
    public static boolean createRandom = false;
    /**
     * First positional argument; the id the factory creates the group under.
     */
    public static String groupID = null;
    /**
     * Second positional argument; a stringified name converted by NSConverter.string_to_name for
     * both the existence check and the bind.
     */
    public static String groupName = null;
    public static String type = null;

    /**
     * Parses the command line, then creates and binds the group.
     * 
     **/
    public static void main(String args[])
    {
        String tmp = null;

        // Index into args of the current token; it stays aligned only because the joined input
        // splits back into the original arguments, one token each.
        int count = 0;
        // Number of positional arguments taken so far; a third or later positional argument is
        // ignored.
        int pos = 0;

        String input = "";

        // Joining with spaces and re-splitting means an argument that itself holds a space yields
        // several tokens and moves count out of step with args.
        for (int i = 0; i < args.length; i++)
        {
            input = input + args[i] + " ";
        }

        StringTokenizer st = new StringTokenizer(input, " ");

        while (st.hasMoreTokens())
        {
            tmp = st.nextToken();

            // StringTokenizer never returns an empty token, so charAt(0) always exists.
            if (tmp.charAt(0) == '-')  // switch specified
            {
                // A lone "-" has no second character and is treated as a request for help.
                switch (tmp.length() > 1 ? tmp.charAt(1) : '?')
                {
                case 'o':
                    iiopprot = 0;
                    break;
                case 'r':
                    // Other words starting with -r reach the break without setting either flag and
                    // are ignored without notice.
                    if (tmp.equals("-random"))
                    {
                        createRandom = true;
                    } else if (tmp.equals("-round_robin"))
                    {
                        createRR = true;
                    }
                    break;
                case '?':
                    printHelpInfo();
                    break;
                // Trace for args {"g1","Grp","-random","-h","srv"}: at "-h" count is 3 and becomes
                // 4, hostName = args[4] = "srv", nextToken drops "srv" from the tokenizer, and the
                // count++ at the loop end makes 5.
                case 'h':
                    if (tmp.length() == 2)  // `-h string'
                    {

                        count++;
                        try
                        {
                            // With -h as the last argument, args[count] throws
                            // ArrayIndexOutOfBoundsException and help is printed, which exits.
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
                    // System.exit does not return, so there is no fall-through into default.
                    System.exit(0);
                default:
                    printHelpInfo();
                }
            } else // group id or group name
            {
                if (pos == 0)
                {
                    groupID = args[count];
                    pos++;
                } else if (pos == 1)
                {
                    groupName = args[count];
                    pos++;
                }

            }

            count++;

        }

        // printHelpInfo exits, so both checks act as guards and only runs with exactly one group
        // type reach doNewGroup.
        if ((createRR == true) && (createRandom == true))
            printHelpInfo();

        if ((createRR == false) && (createRandom == false))
            printHelpInfo();

        // If we get here we should be set. The input args
        // should have been parsed.
        doNewGroup(args);

    }

    /**
     * Creates the object group and binds it to the group name.
     * 
     **/
    public static final void doNewGroup(String[] args)
    {
        NamingContext nc = null;

        // initialise the ORB;
        ORB.init(args, null);
        // The ORB returned by ORB.init is not kept; the naming context comes from bind_to_ns using
        // the parsed host and protocol.
        nc = Configuration.bind_to_ns(hostName, iiopprot);

        // Starts as 1 and drops to 0 only on NotFound, so a resolve that returns normally leaves 1
        // and means the name is taken.
        int checkName = 1;

        try
        {
            // The resolved object is discarded; only whether the name resolves matters.
            nc.resolve(NSConverter.string_to_name(groupName));

        } catch (NotFound e)
        {
            checkName = 0;
        } catch (CannotProceed e)
        {
            System.out.println("--- Cannot bind a new group to `" +
                    groupName + "'");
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

        // if we didn't get an exception an object was found
        // with the requested name
        if (checkName == 1)
        {
            System.out.println("An object with then name '" +
                    groupName + "' is already bound!");
            System.exit(1);
        }

        ObjectGroup og = null;

        //create the group
        try
        {
            // The factory reference is obtained from the naming context through OBfactory and
            // narrowed to ObjectGroupFactory before use.
            ObjectGroupFactory factory =
                    ObjectGroupFactoryHelper.narrow(nc.OBfactory());

            // main guarantees exactly one flag is set, so exactly one create call runs.
            if (createRandom)
                og = factory.createRandom(groupID);
            if (createRR)
                og = factory.createRoundRobin(groupID);
        } catch (duplicate_group e)
        {
            // Failures while creating the group exit with status 1, as the naming failures do.
            System.out.println("The group `" + groupID +
                    "' already exists");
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

        //bind the group
        try
        {
            // rebind would replace an existing binding; the resolve check above already exited if
            // the name was bound at that moment.
            nc.rebind(NSConverter.string_to_name(groupName), og);
        } catch (NotFound e)
        {
            // Each failure path calls destroy on the group created above before exiting, since
            // otherwise the group would exist with no name bound to it.
            og.destroy();
            System.out.println("---" + e.toString());
            System.exit(1);
        } catch (CannotProceed e)
        {
            og.destroy();
            System.out.println("--- " + e.toString());
            System.exit(1);
        } catch (InvalidName e)
        {
            og.destroy();
            System.out.println("---" + e.toString());
            System.exit(1);
        } catch (SystemException e)
        {
            og.destroy();
            System.out.println("Unexpected system exception");
            System.out.println(e.toString());
            System.exit(1);
        } catch (Exception e)
        {
            og.destroy();
            System.out.println(": Error: invalid context name " + groupName);
            System.exit(1);
        }

        System.out.println("New group created and bound!");
        System.exit(0);
    }

    /**
     * Print the help info.
     * 
     **/
    public static final void printHelpInfo()
    {
        System.out.println(
                "\n'new_group' Creates an object group and binds it to a name in OrbixNames.");
        System.out.println("Command syntax");
        System.out.println(
                "\tnew_group <object group id> <object group name> {-random | -round_robin} " +
                        "[-h <host>] [-o] [-v]" +
                        "\n");

        System.out.println("<object group id>        The id of the actual ObjectGroup.");
        System.out.println("<object group name>      The name that the ObjectGroup will be bound to.");
        System.out.println("{-random | -round_robin} The type of ObjectGroup to be created.");

        System.out.println("[-h]\t\t\tThe host name where the Name Server is running.");
        System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");
        System.out.println("[-v]\t\t\tDisplays version information.");
        System.out.println("[-?]\t\t\tDisplays this help information.");
        System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");
        System.exit(0);
    }

}
