/*
 * Binds an existing naming context, given by its stringified reference, at a name in the naming
 * service, replacing whatever was bound there before. main parses the options and positional
 * arguments into static fields, reads the first line of an -f file as the reference, and checks
 * the reference's prefix. It calls doReputncns only when a context name is present. doReputncns
 * narrows the reference to a NamingContext before connecting to the root context through
 * Configuration.bind_to_ns, then converts the name with NSConverter and calls rebind_context.
 * Success exits 0, failures exit 1, and printHelpInfo exits 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb._CORBA;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * The 'reputncns' utility binds a naming context at the specified
 * name in the naming service (replacing any previous binding).
 */
public class reputncns {

    public static String hostName = null ;
    public static String targetName = null;
    public static String objectRef = null;
    /**
     * Set by -f. The file's first line becomes objectRef, and a later positional reference is then
     * not taken.
     */
    public static String fileName = null;
    public static FileInputStream iorFile = null;
    public static char[] oRef = null;
    public static int iiopprot = 1;

    public static void main(String[] args) {

        String nexttoken;
        String tmp = "";
        int cur = 0;
        // pos counts the positional arguments taken: the first becomes targetName and the second
        // becomes objectRef.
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
                // The separate form "-f file" reads args[++cur] and skips that token; the joined
                // form "-ffile" takes the rest of the token.
                case 'f' : if(nexttoken.length() == 2) {
                                try  {
                                    fileName = args[++cur];
                                    st.nextToken();
                                }
                                catch(Exception e) {
                                    printHelpInfo();
                                }
                            }
                            else
                                fileName = nexttoken.substring(2);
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
                case '?' : // ''drop thru''
                default  : printHelpInfo();
                }
            }
            else {
                switch( pos ) {
                case 0 : 
                            try {
                                targetName = args[cur];
                                pos++;
                            }
                            catch(Exception e) {
                                printHelpInfo();
                            }
                        break;

                // A second positional argument is used only if no -f came before it; otherwise it
                // is ignored and pos stays at 1.
                case 1 : if(fileName == null) {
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

        // Both a reference and -f can be set only when the reference precedes -f; the help then
        // ends the run with status 0.
        if(objectRef != null && fileName != null)
            printHelpInfo();

        if(fileName != null) {

            /*
             * Read the stringified object reference from a supplied file.
             */
            BufferedReader reader = null;
            try {
                    reader = new BufferedReader(new FileReader(fileName));
                    // Only the first line is read, and it is not trimmed, so leading spaces make
                    // the prefix check below fail. An empty file gives null, which leads to the
                    // help text.
                    objectRef = reader.readLine();
                    
            }
            catch(IOException e) {
                System.out.println( "Error. could not read from file: "+fileName);
                System.exit(1);
            }
            catch(NullPointerException e) {
                System.out.println( "An exception occured while reading from file: "+fileName);
                System.exit(1);
            }
            finally {
                try {
                    // The catch blocks above call System.exit, which does not return, so this
                    // close is reached only after the file was opened.
                    reader.close();
                }
                catch(IOException e){}
            }
        }
        
        /* 
         * Make sure that the stringified object reference is sane in that it
         * starts with "IOR:" or ":\"
         */
        if(objectRef != null){
            
            // A reference passes when it starts with "IOR:" or with a colon followed by a
            // backslash; any other text exits 1 before the ORB is initialised. A null reference,
            // meaning neither a positional reference nor a readable first line, shows help and
            // exits 0.
            boolean isIOR = objectRef.startsWith("IOR:");
            boolean isFile = objectRef.startsWith(":\\");

            if(!(isIOR || isFile)){
                System.out.println( "Invaild stringified OR: "+objectRef);
                System.exit(1);
            }
        }
        else
            printHelpInfo();

        // Without a context name, nothing is rebound even though the reference passed the check.
        if(targetName != null)
            doReputncns( args );
    }


    public static final void doReputncns(String[] args) {

        NamingContext rootCxt = null;
        NamingContext cxt = null;
        NameComponent[] targetCxt = null;
        org.omg.CORBA.Object obj = null;

        // Initialise the ORB with the command line arguments.
        //
        ORB.init(args, null);

        // The reference is resolved before the root context is fetched, so a bad reference exits 1
        // without Configuration.bind_to_ns being called.
        try {            
            // Retrieve reference to context (stringified OR provided as parameter).
            //
            _CORBA.Orbix.pingDuringBind(false);
            // pingDuringBind is switched off only around string_to_object and set back to true
            // before narrowing.
            obj = _CORBA.Orbix.string_to_object(objectRef);
            _CORBA.Orbix.pingDuringBind(true);
            // rebind_context needs a NamingContext. A reference that cannot be narrowed ends in
            // the catch below with exit status 1.
            cxt = NamingContextHelper.narrow( obj );
        }
        catch(Exception e){
            System.out.println("Failed to narrow '"+objectRef+
                               "' to a CosNaming::NamingContext");
            System.exit( 1 );
        }

        // Retrieve a reference to the root naming context.
        //
        rootCxt = Configuration.bind_to_ns(hostName, iiopprot );

        // Convert the human readable name into a naming service name.
        //
        try {
            // An unconvertible name exits 1 here, before the existing binding is touched.
            targetCxt = NSConverter.string_to_name( targetName );
        }
        catch( Exception e ) {
            System.out.println("Invalid context: " + targetName);
            System.exit( 1 );
        }

        try {

            // rebind_context replaces an existing binding instead of raising AlreadyBound.
            // NotFound, CannotProceed and InvalidName have no handler of their own and reach the
            // generic Exception handler below.
            rootCxt.rebind_context(targetCxt, cxt);
        }
        catch( SystemException e ) {
            System.out.println("System Exception occured");
            System.out.println(e.toString());
            System.exit(1);
        }
        catch( Exception e ) {
            System.out.println("Unexpected system exception occured");
            System.out.println(e.toString());
            System.exit(1);
        }
        // Reached only when rebind_context returns normally.
        System.exit(0);
    }

    /**
     * Prints usage and exits with status 0, so no call to it in main ever returns.
     */
    public static final void printHelpInfo()
    {
        System.out.println("\n\n'reputncns' Rebinds a context, removing the original binding.");
        System.out.println("Command syntax");
        System.out.println("\treputncns [-v] [-?] [-h <host>] <context-name> [<context-ref> | -f <context-file>]\n");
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
