/*
 * Creates a new naming context under a given name in the naming service and prints the new
 * context's stringified object reference. main scans the command line into the static fields
 * hostName, iiopprot and targetName. It then hands over to doPutnewncns, which connects to the
 * root context through Configuration.bind_to_ns, converts the name with NSConverter and calls
 * bind_new_context. Every path ends the process: success exits 0, each failure in doPutnewncns
 * prints a message and exits 1, and printHelpInfo exits 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb._CORBA;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/** putnewncns 'putnewncns' creates a new context and binds a name to it. */
public class putnewncns {

    /**
     * Set by -h.
     */
    public static String hostName = null ;
    /**
     * Context name, taken from the first plain argument; while it stays null, main shows help
     * instead of contacting the naming service.
     */
    public static String targetName = null;
    /**
     * Protocol selector passed to Configuration.bind_to_ns: 1 by default, set to 0 by -o.
     */
    public static int iiopprot = 1;

    public static void main(String[] args) {

        String tmp = "";

        // Parse command line parameters.
        //
        for(int i=0; i<args.length; i++)
            tmp += (args[i]+ " ");

        StringTokenizer st = new StringTokenizer(tmp, " ");

        // cur indexes args and moves on once per token, plus once more when an option reads its
        // value from the next argument. For example, with "-h myhost a-b" the -h token at cur 0
        // reads args[1], the "myhost" token is skipped, and cur reaches 2 for "a-b".
        int cur = 0;
        String nexttoken;
        while(st.hasMoreTokens()) {

            nexttoken = st.nextToken();
            if(nexttoken.charAt(0) == '-') {

                // The second character selects the option; a lone "-" has none and maps to '?',
                // which shows help.
                switch(nexttoken.length() > 1 ? nexttoken.charAt(1) : '?') {
                // In the separate form '-h host', the host token is also taken from st so it is
                // not parsed again.
                case 'h' : if(nexttoken.length() == 2) {
                               try {
                                    hostName = args[++cur];
                                    st.nextToken();
                               }
                                catch(Exception e) {
                                            // A trailing -h with no value makes args[++cur] throw,
                                            // and the help text then ends the run with status 0.
                                            printHelpInfo();
                                }
                            }
                            else {
                                hostName = nexttoken.substring(2);
                            }
                            break;
                case 'o' : iiopprot = 0 ;
                            break;
                // -v exits here, so control never falls through into the help case below.
                case 'v' : Configuration.printVersionInfo();
                            System.exit(0);
                case '?' : // ''drop thru''
                default  :  printHelpInfo();
                }
            }
            // The context name is the first argument that is neither an option nor its value.
            else if(targetName == null)
                targetName = args[cur];
            cur++;
        }

        // Without a context name, the help text ends the run with status 0.
        //
        if(targetName != null)
            doPutnewncns( args );
        else
            printHelpInfo();
    }


    public static final void doPutnewncns(String[] args) {

        NamingContext rootCxt = null;
        NamingContext cxt = null;
        NameComponent[] targetCxt = null;


            // Initialise the ORB with the command line arguments.
            //
        ORB.init(args, null);

            // Retrieve a reference to the root naming context.
            //
        rootCxt = Configuration.bind_to_ns(hostName, iiopprot );

            // Convert the human readable name into a naming service name.
            //

        try {
            // A name NSConverter cannot convert exits 1 here, before any binding is attempted.
            targetCxt = NSConverter.string_to_name(targetName );
        }
        catch( Exception e ) {

            System.out.println( "OrbixNames: Error: invalid context name: "
                                + targetName );
            System.exit( 1 );
        }

            // bind_new_context() resolves the context name relative to the root
            // context.
            //
        try {
            // bind_new_context both creates the context and binds it at targetCxt. A name already
            // in use raises AlreadyBound, and a missing intermediate context raises NotFound; each
            // is reported below with exit status 1.
            cxt = rootCxt.bind_new_context(targetCxt);

            System.out.print( "Created new Naming Context "
                              + targetName + " with object reference-> " );
            // The new context is stringified through the Orbix ORB object so it can be printed.
            System.out.println( _CORBA.Orbix.object_to_string( cxt ) );
        }

        catch(NotFound e){
            System.out.println("Exception occured with context: " + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch(CannotProceed e){
            System.out.println("Exception occured with context: " + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch(InvalidName e){
            System.out.println("Exception occured with context: " + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch(AlreadyBound e){
            System.out.println("Exception occured with context: " + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch( SystemException e ) {
            System.out.println("System Exception occured");
            System.out.println(e.toString());
            System.exit(1);
         }
         catch( Exception e ){
            System.out.println("Unexpected exception occured");
            System.out.println(e.toString());
            System.exit(1);
         }
         // Reached only after the new context has been printed, since every catch above exits with
         // status 1.
         System.exit(0);
    }


    /**
     * Prints usage and ends the process with status 0, so no call to it in main ever returns.
     */
    public static final void printHelpInfo()
    {
        System.out.println("\n\n'putnewncns' Creates a new context and binds a name to it.");
        System.out.println("Command syntax");
        System.out.println("\tputnewncns [-v] [-?] [-h <host>] <context-name>\n");
        System.out.println("[-v]\t\tDisplays version information.");
        System.out.println("[-?]\t\tDisplays this help information.");
        System.out.println("[-h]\t\tThe host name where the Name Server is running.");
        System.out.println("[-o]\t\tConnects to the NamingService using the Orbix protocol - POOP.");
        System.out.println("<context-name>\tThe context name in the form 'id-kind.id-kind'.\n\n");
        System.exit(0);
    }
}
