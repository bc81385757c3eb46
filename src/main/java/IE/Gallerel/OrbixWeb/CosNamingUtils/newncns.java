/*
 * Creates a naming context that is bound to no name and prints its stringified object reference.
 * main scans the arguments for -o, -h, -v and -? into the static fields. doNewncns then connects
 * to the naming service with them, calls new_context and exits with 0, or with 1 on any exception.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb._CORBA;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;

/**
 * This newncns utility generates an unbound context.
 **/
public class newncns
{
    public static String hostName = null;
    public static int iiopprot = 1;

    /**
     * Parses the command line, then creates the unbound context.
     * 
     **/
    public static void main(String args[])
    {
        String tmp = null;

        for (int i = 0; i < args.length; i++)
        {
            // Each argument is split on '-', so "-ov" yields the single token "ov" and acts only
            // as -o, while "-o-v" yields "o" and "v"; an argument made only of dashes yields no
            // tokens and is ignored.
            StringTokenizer st = new StringTokenizer(args[i], "-");
            while (st.hasMoreTokens())
            {
                tmp = st.nextToken();

                switch (tmp.charAt(0))
                {
                case 'o':
                    iiopprot = 0;
                    break;
                case '?':
                    printHelpInfo();
                    break;
                case 'h':
                    // For args {"-h","srv","-o"}: token "h" has length 1, i becomes 1 and hostName
                    // = "srv"; the outer loop then moves to i = 2, so "srv" is never tokenized as
                    // a switch.
                    if (tmp.length() == 1)
                    {

                        i++;
                        try
                        {
                            // If -h is last, the bounds error is caught and only a message is
                            // printed; parsing ends with hostName still null and the command goes
                            // on to connect.
                            hostName = args[i];
                        } catch (Exception e)
                        {
                            System.out.println("Error. No hostname specified after the '-h' switch");
                        }
                    } else
                    {
                        hostName = tmp.substring(1);
                    }
                    break;
                case 'v':
                    Configuration.printVersionInfo();
                    System.exit(0);
                default:
                    printHelpInfo();
                }
            }
        }

        doNewncns(args);
    }

    /**
     * Creates a new unbound context and prints its object reference.
     * 
     **/
    public static final void doNewncns(String[] args)
    {

        NamingContext nc = null;

        // initialise the ORB;
        ORB.init(args, null);
        // bind_to_ns receives null when no host was parsed, and protocol 1 unless -o set 0.
        nc = Configuration.bind_to_ns(hostName, iiopprot);

        //now create the unbound context
        try
        {
            // Since the new context is bound to no name, the printed reference is the only handle
            // the command leaves for reaching it.
            NamingContext newCtx = nc.new_context();
            System.out.print("Created new UNBOUND Naming Context with object reference ");
            System.out.println(_CORBA.Orbix.object_to_string(newCtx));
        } catch (SystemException e)
        {
            System.out.println("System Exception occured ");
            System.out.println(e.toString());
            System.exit(1);
        } catch (Exception e)
        {
            System.out.println("Unexpected exception occured");
            System.out.println(e.toString());
            System.exit(1);
        }

        System.exit(0);
    } // doNewncns end

    /**
     * Print the help info.
     * 
     **/
    public static final void printHelpInfo()
    {
        System.out.println(
                "\n\n'newncns' Creates a new unbound context; a name can subsequently be " +
                        "bound to the context using 'putncns'.");
        System.out.println("Command syntax");
        System.out.println(
                "\tnewncns [-v] [-?] [-h <host>]" +
                        "\n");
        System.out.println("[-v]\t\tDisplays version information.");
        System.out.println("[-?]\t\tDisplays this help information.");
        System.out.println("[-o]\t\tConnects to the NamingService using the Orbix protocol - POOP.");
        System.out.println("[-h]\t\tThe host name where the Name Server is running.\n\n");
        System.exit(0);

    } // printHelpInfo end

}
