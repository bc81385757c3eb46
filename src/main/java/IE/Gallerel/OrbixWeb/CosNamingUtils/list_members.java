/*
 * Command-line tool that prints the member ids of one load-balancing object group, chosen either
 * by group id through the object group factory or by a name bound in the naming service. main
 * parses the options into static fields and requires exactly one of -i and -n. It then calls
 * doListMembers, which binds to the naming service with the parsed host and protocol. Lookup
 * failures exit with status 1; a printed listing and help or version output exit with status 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactory;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.memberIdListHolder;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 *
 * 'list_members'
 *  Lists all the object members of an Object Group.
 *
 */
public class list_members {

    /**
     * Set by -h; stays null when that option is absent.
     */
    public static String hostName              = null;
    /**
     * 1 by default; -o sets it to 0 to select the Orbix protocol.
     */
    public static int    iiopprot              = 1;
    public static String type                  = null;
    /**
     * Only one of groupID (from -i) and groupName (from -n) is used, chosen by which of the two
     * flags below is set.
     */
    public static String groupID               = null;
    public static String groupName             = null;
    /**
     * Set together with groupID or groupName; main stops the run when both flags or neither are
     * true.
     */
    public static boolean id_flag              = false;
    public static boolean name_flag            = false;

    /**
     *
     *  main.
     *
     */
    public static void main(String args[]) {

        // Index into args kept level with the tokens, so an option with a separate value can read
        // that value from args directly.
        int argNum      = 0;

        String t_args = "";

        for (int arg_index = 0; arg_index < args.length; ++arg_index)
            t_args = t_args + args[arg_index] + " ";

        StringTokenizer st = new StringTokenizer(t_args, " ");

        while (st.hasMoreTokens()) {

            String token = st.nextToken();

            // A bare "-" maps to '?' and prints help; a token without a leading '-' also prints
            // help, because every argument must be an option.
            if ('-' == token.charAt(0))
                switch (token.length() > 1 ? token.charAt(1) : '?') {
                case 'h':
                    // '-h host' reads the host from the next argument and consumes its token; a
                    // missing host raises an exception that ends in help.
                    if (token.length() == 2) {
                        argNum++;
                        try {
                            hostName = args[argNum];
                            st.nextToken();
                        } catch (Exception e) {
                            printHelpInfo();
                        }
                    }
                    else {
                        hostName = token.substring(2);
                    }
                    break;
                case '?':
                    printHelpInfo();
                    break;
                case 'v':
                    Configuration.printVersionInfo();
                    System.exit(0);
                    printHelpInfo();
                    break;
                case 'o':
                    iiopprot = 0;
                    break;
                case 'i':
                    // '-i id' consumes the next token first and then reads the same value from
                    // args. If no value follows, nextToken throws before args is touched and help
                    // is printed. '-iid' takes the id from the flag itself.
                    if (token.length() == 2) {
                        try {
                            st.nextToken();
                            groupID = args[++argNum];
                        } catch (Exception e) {
                            printHelpInfo();
                        }
                    }
                    else {
                        groupID = token.substring(2);
                    }
                    id_flag = true;
                    break;
                case 'n':
                    // Same two forms as -i, for the bound name of the group;
                    // NSConverter.string_to_name parses the name later.
                    if (token.length() == 2) {
                        try {
                            st.nextToken();
                            groupName = args[++argNum];
                        } catch (Exception e) {
                            printHelpInfo();
                        }
                    } else {
                        groupName = token.substring(2);
                    }
                    name_flag = true;
                    break;
                default:
                    printHelpInfo();
                }
            else /* if ('-' == token.charAt(0)) */
                printHelpInfo();
            // Moves past the current token. For options with a separate value the index was
            // already advanced once inside the switch, so it steps twice in all.
            argNum++;
        }

        // With neither selector, or with both, help prints and the process exits 0 before any
        // connection is made. Repeating the same option keeps its last value.
        if ( !id_flag && !name_flag) {
            printHelpInfo();
        }
        if (id_flag && name_flag) {
            printHelpInfo();
        }

        doListMembers(args);
    } // main


    /**
     *
     *  doListMembers
     *
     */
    public static final void doListMembers(String args[]) {

        org.omg.CORBA.Object    nextObj         = null;
        NamingContext       bootstrapNamingContext      = null;
        ObjectGroup             objGrp          = null;

        // Initialise ORB
        ORB.init(args, null);

        // bootstrap into naming service
        bootstrapNamingContext = Configuration.bind_to_ns(hostName,
                                                          iiopprot);

        // The id path asks the factory directly. The name path resolves through the naming service.
        // Both exit with status 1 on every failure.
        if (id_flag) {
            // findGroup reports an unknown id by throwing no_such_group, which is caught first so
            // it gets its own message.
            try {
                ObjectGroupFactory objectGroupFactory =
                    ObjectGroupFactoryHelper.narrow(
                        bootstrapNamingContext.OBfactory()
                    );
                objGrp = objectGroupFactory.findGroup(groupID);
            } catch (no_such_group e) {
                System.out.println("The group `" + groupID + "' doesn't exist");
                System.exit(1);
            } catch (SystemException systemException) {
                System.out.println("Unexpected System Exception " +
                                   systemException.toString());
                System.exit(1);
            } catch (Exception e) {
                System.out.println("Unexpected exception " + e.toString());
                System.exit(1);
            }
        } else {
            // The conversion runs outside the try below, so its exceptions are not handled by
            // those catches.
            NameComponent[] nc = NSConverter.string_to_name(groupName);
            try {
                // resolve_object_group looks the name up in the naming service. NotFound,
                // CannotProceed and InvalidName each print the exception text after a dashed
                // prefix.
                nextObj = bootstrapNamingContext.resolve_object_group(nc);
            } catch(NotFound n) {
                System.out.println("---" + n.toString());
                System.exit(1);
            } catch(CannotProceed cp) {
                System.out.println("--- " + cp.toString());
                System.exit(1);
            } catch(InvalidName in) {
                System.out.println("---" + in.toString());
                System.exit(1);
            } catch(SystemException systemException) {
                System.out.println("Unexpected system exception");
                System.out.println(systemException.toString());
                System.exit(1);
            } catch(Exception exA) {
                System.out.println("Unexpected exception : " + exA.toString());
                System.exit(1);
            }

            try {
                // The resolved reference must be narrowed to ObjectGroup before members can be
                // called; an exception and a null result both count as failure.
                objGrp = ObjectGroupHelper.narrow(
                    nextObj
                );
            } catch(SystemException systemException) {
                System.out.println(
                    "Exception occured while trying to narrow to an object group"
                );
                System.out.println(systemException.toString());
                System.exit(1);
            } catch(Exception exA) {
                System.out.println("Unexpected exception : " + exA.toString());
                System.exit(1);
            }
            if (objGrp == null) {
                System.out.println("narrow failed");
                System.exit(1);
            }
        }

        memberIdListHolder m_seq = new memberIdListHolder();

        // members returns the ids of the group's members, printed one per line with a three-space
        // indent. An empty group prints nothing and still exits 0. This call has no handler of its
        // own.
        m_seq.value = objGrp.members();
        for (int i = 0; i < m_seq.value.length; i++) {
            System.out.println("   " + m_seq.value[i]);
        }

        System.exit(0);
    } // doListMembers


    /**
     *
     *  printHelpInfo
     *
     */
    public static final void printHelpInfo() {
        // Prints usage and exits with status 0, so it also ends any run with bad or missing
        // options before doListMembers is reached.
        System.out.println(
            "\n'list_members' Lists the members of the specified object group."
        );
        System.out.println("Command syntax");
        System.out.println(
            "\tlist_group [-i <object group id.> | -n <object group name>] [-h <host>] [-o] [-v]\n"
        );
        System.out.println(
            "<object group id>        The id of the actual ObjectGroup."
        );
        System.out.println(
            "<object group name>      The name that the ObjectGroup is bound to."
        );
        System.out.println(
            "[-h]\t\t\tThe host name where the Name Server is running."
        );
        System.out.println(
            "[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP."
        );
        System.out.println("[-v]\t\t\tDisplays version information.");
        System.out.println("[-?]\t\t\tDisplays this help information.");
       System.exit(0);
    } // printHelpInfo
} // list_members
