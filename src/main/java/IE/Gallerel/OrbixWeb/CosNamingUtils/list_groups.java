/*
 * Command-line tool that connects to the naming service, gets the load-balancing object group
 * factory from it and prints the names of its round-robin groups, then its random groups. main
 * parses the options into the static hostName and iiopprot fields, and doListGroup reads them when
 * it binds to the naming service, so parsing must finish before the lookup starts. Every run ends
 * in System.exit: 0 after a listing, help or version output, and 1 when the lookup fails.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactory;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.groupListHolder;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;

/**
 *
 * 'list_groups'
 *  Lists all object groups available.
 *
 */
public class list_groups {

    /**
     * String representing the Name Server host
     */
    public static String hostName              = null;
    /**
     * int representing the IIOP protocol used by the ORB
     */
    public static int    iiopprot              = 1;
    public static String type                  = null;

    /**
     *
     *  main.
     *
     */
    public static void main(String args[]) {

        // Index into args kept level with the tokenizer, so an option with a separate value can
        // read that value from args directly; the loop advances it once for each token it reads.
        int argNum          = 0;

        String t_args = "";

        for (int arg_index = 0; arg_index < args.length; ++arg_index)
            t_args = t_args + args[arg_index] + " ";

        StringTokenizer st = new StringTokenizer(t_args, " ");

        while (st.hasMoreTokens()) {

            String token = st.nextToken();

            // A lone "-" has no option letter and maps to '?', so it prints help. A token without
            // a leading '-' also prints help, because this tool takes no positional arguments.
            if ('-' == token.charAt(0))
                switch (token.length() > 1 ? token.charAt(1) : '?') {
                case 'h':
                    // In the '-h host' form the host is the next argument, and nextToken skips its
                    // token so it is not parsed as an option. With no next argument, the index or
                    // tokenizer exception leads to help, which exits with status 0.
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
                        // In the '-hhost' form the host is attached to the flag, so "-hserver1"
                        // gives "server1".
                        hostName = token.substring(2);
                    }
                    break;
                case 'o':
                    // 0 selects the Orbix protocol named in the help text in place of the default
                    // value 1; the value is handed to Configuration.bind_to_ns.
                    iiopprot = 0;
                    break;
                case '?':
                    printHelpInfo();
                    break;
                case 'v':
                    Configuration.printVersionInfo();
                    System.exit(0);
                    printHelpInfo();
                    break;
                default:
                    printHelpInfo();
                }
            else // if ('-' == token.charAt(0))
                printHelpInfo();
            argNum++;
        }

        doListGroup(args);
    }

    /**
     *
     *  doListGroup
     *
     */
   public static final void doListGroup(String args[]) {
        NamingContext       bootstrapNamingContext      = null;

        // Initialise ORB
        ORB.init(args, null);

        // hostName is still null here when no -h was given, and it is passed on as is.
        bootstrapNamingContext = Configuration.bind_to_ns(hostName,
                                                          iiopprot);


        // Try and find the ObjectGroupFactory within the INS
        ObjectGroupFactory objGrpFactory = null;
        groupListHolder g_seq = new groupListHolder();

        try {

            // The reference returned by the naming context's OBfactory call must be narrowed to
            // ObjectGroupFactory before its group queries can be called.
            objGrpFactory = ObjectGroupFactoryHelper.narrow(
                bootstrapNamingContext.OBfactory()
            );

            // Each group name prints on its own line with a three-space indent, and a blank line
            // separates the two lists; an empty list prints only its heading.
            g_seq.value = objGrpFactory.rr_groups();

            System.out.println("Round Robin Object Group List");
            for (int r = 0; r < g_seq.value.length; r++) {
                System.out.println("   " + g_seq.value[r]);
            }
            System.out.println();

            g_seq.value = objGrpFactory.random_groups();

            System.out.println("Random Object Group List");
            for (int r = 0; r < g_seq.value.length; r++) {
                System.out.println("   " + g_seq.value[r]);
            }
            System.out.println();

        } catch (SystemException systemException) {
            // SystemException must be caught before Exception because it is a subclass, and the
            // reverse order does not compile. Both failures exit with status 1.
            System.out.println("Unexpected System Exception " +
                               systemException.toString());
            System.exit(1);
        } catch (Exception e) {
            System.out.println("Unexpected exception " + e.toString());
            System.exit(1);
        }


        System.exit(0);

    } // doListGroup


    /**
     *
     *  printHelpInfo
     *
     */
    public static final void printHelpInfo() {
        // Prints usage and then ends the process with status 0, so any call, including one from a
        // parse error, stops the program before the lookup.
        System.out.println(
            "\n'list_group' Lists the available object groups."
        );
        System.out.println("Command syntax");
        System.out.println("\tlist_group [-h <host>] [-o] [-v]\n");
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


} // list_groups
