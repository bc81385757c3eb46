/*
 * Binds a name in the naming service to an object whose stringified reference comes either from
 * the command line or from a file named with -f. main parses the options and up to two positional
 * arguments into static fields and reads the reference file if one was given. It calls doPutns
 * only when a context name was found; without one, main simply returns. doPutns connects to the
 * root context with Configuration.bind_to_ns, converts the name with NSConverter, turns the string
 * into an object reference and binds it. Success exits 0, each failure exits 1, and printHelpInfo
 * exits 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb._CORBA;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/** putns 'putns' binds a name to an object. */
public class putns {

    public static String hostName = null ;
    /**
     * Reference file from -f. Once it is set, a later positional reference is not taken, and the
     * file's contents become objectRef.
     */
    public static String fileName = null ;
    public static String targetName = null;
    /**
     * Stringified object reference, taken from the second positional argument or read from the -f
     * file.
     */
    public static String objectRef = null;
    /**
     * Stream and buffer used only while reading the -f file.
     */
    public static FileInputStream iorFile = null;
    public static char[] oRef = null;
    /**
     * 1 by default, 0 after -o; passed to Configuration.bind_to_ns.
     */
    public static int iiopprot = 1;

    public static void main(String[] args) {

        String tmp = "";
        String nexttoken;
        // cur indexes args for option values and positional arguments. pos counts the positional
        // arguments already taken: 0 means none, 1 means the name, 2 means the name and the
        // reference.
        int cur = 0;
        int pos = 0;
           
        for(int i=0; i<args.length; i++)
            tmp += (args[i]+ " ");
     
        StringTokenizer st = new StringTokenizer(tmp, " ");

        /*
         * Parse command line parameters.
         */
        while(st.hasMoreTokens()) {

            nexttoken = st.nextToken();

            if(nexttoken.charAt(0) == '-') {

                switch(nexttoken.length() > 1 ? nexttoken.charAt(1) : '?') {

                // Worked trace: for "-f ior.txt a-b", this case reads args[1] = "ior.txt" and
                // skips that token, and cur reaches 2 for "a-b", which becomes targetName.
                case 'f' : if(nexttoken.length() == 2) {
                                try  {
                                        fileName = args[++cur];
                                        st.nextToken();
                                        }
                                        catch(Exception e) {
                                        printHelpInfo();
                                        }
                        }
                        else {
                            fileName = nexttoken.substring(2);
                        }
                        break;

                case 'h' : if(nexttoken.length() == 2) {
                                try {
                                    hostName = args[++cur];
                                    st.nextToken();
                                }
                                catch(Exception e) {
                                        printHelpInfo();
                                }
                            }
                            else {
                                hostName = nexttoken.substring(2);
                        }
                        break;
                case 'o' : iiopprot = 0 ;
                            break;
                case 'v' : Configuration.printVersionInfo();
                            System.exit(0);
                case '?' : // fall thru
                default  : printHelpInfo();
                }
            }
            else {
                // Positional arguments beyond the second are ignored by the empty default case.
                switch( pos ) {

                    case  0: try {
                                    targetName = args[cur];
                                    pos++;
                                }
                                catch(Exception e) {
                                    printHelpInfo();
                                }
                            break;

                    // A second positional argument is taken as the reference only when no -f came
                    // before it. Otherwise it is ignored and pos stays at 1.
                    case  1:
                                if(fileName == null) {
                                    try{
                                        objectRef = args[cur];
                                        pos++;
                                }
                                catch(Exception e) {
                                    printHelpInfo();
                                }
                            }
                            break;


                    default:
                    }
                }
                cur++;
        }

        // Both are set only when the positional reference comes before -f, because case 1 skips
        // the reference once fileName is set. The help text then ends the run.
        if(objectRef != null && fileName != null)
            printHelpInfo();

        if(fileName != null) {
            /*
             * Read the stringified object reference from a supplied file.
             */
            try {

                    iorFile = new FileInputStream(fileName);
                    // available() is taken as the file length. Each byte becomes one char with no
                    // charset decoding. White space around the reference, such as the file's last
                    // newline, is no part of it.
                    int len = iorFile.available();
                    oRef = new char[len];

                    for (int i = 0 ; i< len; i++) {
                                // read() returns one byte as an int, and the cast stores it as a
                                // single char.
                                oRef[i]= (char) iorFile.read();
                    }
        
                    objectRef = new String(oRef).trim();
          }

          catch(IOException e) {
                // A missing or unreadable file exits 1 before the naming service is contacted.
                System.out.println( "Error. could not read from file: "+fileName);
                System.exit(1);
          }
          catch(NullPointerException f) {
                System.out.println( "An exception occured while reading from file: "+fileName);
                System.exit(1);
                        }
        }

        // The reference is not checked here. Any exception that string_to_object throws is caught
        // in doPutns and exits 1.
        if(targetName != null)
            doPutns( args );
    }


    public static final void doPutns(String[] args) {

        NamingContext cxt = null;
        org.omg.CORBA.Object object = null;
        NameComponent[] targetCxt = null;

 

        // Initialise the ORB with the command line arguments.
        //

        ORB.init(args, null);

        // Retrieve a reference to the root naming context.
        //
        cxt = Configuration.bind_to_ns(hostName, iiopprot );

        // Convert the human readable name into a naming service name.
        //

        try {
            // Converting the name first means an invalid name exits 1 before any reference
            // conversion or binding.
            targetCxt = NSConverter.string_to_name(targetName);
        }
        catch( Exception e ){
            System.out.println("Invalid context: " + targetName);
            System.exit(1);
        }

        try {

            // string_to_object shares the try with bind, so a failure to convert the reference
            // lands in the SystemException or generic Exception handler.
            object = _CORBA.Orbix.string_to_object(objectRef);
            // bind raises AlreadyBound when the name is already in use, so an existing binding is
            // never replaced. NotFound reports a missing intermediate context.
            cxt.bind(targetCxt, object);
        }
        catch(NotFound e ){
            System.out.println("Exception occured with context: "
                                   + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch(CannotProceed e) {
            System.out.println("Exception occured with context: "
                                   + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch(InvalidName e ) {
            System.out.println("Exception occured with context: "
                                   + targetName);

            System.out.println(e.toString());
            System.exit(1);
        }
        catch(AlreadyBound e) {

            System.out.println("Exception occured with context: "
                                   + targetName);
            System.out.println(e.toString());
            System.exit(1);
        }
        catch( SystemException e ) {
            System.out.println("System Exception occured");
            System.out.println(e.toString());
            System.exit(1);
        }
        catch( Exception e )
        {
            System.out.println("Unexpected exception occured");
            System.out.println(e.toString());
            System.exit(1);
        }
        // Reached only after bind succeeds, since every handler above exits with status 1.
        System.exit(0);
    }


    /**
     * Prints usage and exits with status 0, including when it is called for a missing option value
     * or a conflicting -f.
     */
    public static final void printHelpInfo()
    {
        System.out.println("\n\n'putns' Binds a name to an object.");
        System.out.println("Command syntax");
        System.out.println("\tputns [-v] [-?] [-h <host>] <context-name> [<context-ref> | -f <context-file>]\n");
        System.out.println("[-v]\t\tDisplays version information.");
        System.out.println("[-?]\t\tDisplays this help information.");
        System.out.println("[-h]\t\tThe host name where the Name Server is running.");
        System.out.println("[-o]\t\tConnects to the NamingService using the Orbix protocol - POOP.");
        System.out.println("<context-name>\tA context name in the form 'id-kind.id-kind'.");
        System.out.println("<context-ref>\tA context reference.");
        System.out.println("[-f]\t\tIOR input file.\n\n");
        System.exit(0);
    }
}
