/*
 * Looks up one name in the naming service and prints the object reference bound to it, or writes
 * that reference to a file. main parses the command line into the static fields and then calls
 * doCatns, which reads those fields, so the parsing has to finish first. doCatns binds to the
 * naming service with hostName and iiopprot, turns targetName into name components, resolves them
 * in one call and turns the result into a string. Results are reported through the exit status: 0
 * after help or a finished lookup, and 1 when opening the file, converting the name, resolving or
 * writing fails.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.IIOP.IOR;
import IE.Gallerel.OrbixWeb._CORBA;
import IE.Gallerel.OrbixWeb._OrbixWeb;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;


public class catns {
	
	//  command line arguments
	public static String       hostName          = null;
	/**
	 * Set from the first non-option argument and split into name components by
	 * NSConverter.string_to_name before it is resolved.
	 */
	public static String       targetName        = null;
	/**
	 * When this is set, the reference string goes only to this file, so nothing is printed and the
	 * -d details are not shown.
	 */
	public static String       fileName          = null;
	/**
	 * Opened in main before doCatns runs, so the file is created or truncated even if the lookup
	 * fails later.
	 */
	public static FileOutputStream iorFile       = null;
	public static boolean      useHostName       = false;
		
	public static boolean      showdetails       = false;
	/**
	 * Passed with hostName to Configuration.bind_to_ns. It starts at 1, and -o changes it to 0.
	 */
	public static int	       iiopprot               = 0x1;

        public static void main(String args[]){
		
	int count = 0;
		
	// count holds the args index of the current token. An option whose value is the next argument
	// advances both count and the tokenizer, so that value is not read again as a token.
	String arglist="";
	for(int i=0;i<args.length;i++)
		arglist+=args[i]+" ";

	StringTokenizer st = new StringTokenizer(arglist," ");

	while( st.hasMoreTokens() ) {
		
		String str = st.nextToken();
		
		// StringTokenizer never returns an empty token, so charAt(0) cannot throw here.
		if(str.charAt(0)=='-') {
		    // A lone "-" has no second character and is handled like -?, which prints help and
		    // exits with status 0.
		    switch(str.length() > 1 ? str.charAt(1) : '?') {
			
			case '?':
			   printHelpInfo();
			       break;
						   
			case 'v':
			   Configuration.printVersionInfo();
			   System.exit(0);
			       printHelpInfo();
			       break;

			case 'd':
			   showdetails = true;
			   break;
				
		     	case 'o':
			   iiopprot = 0x0;			   
			   break;	
					
			case 'h':
			   useHostName = true;
				 
			   // Both "-h host" and "-hhost" are accepted. The attached form takes everything
			   // after the first two characters.
			   if( str.length()==2 ) {
				try {
					hostName = args[++count];
					st.nextToken();	
				} catch ( Exception ex ) {
					System.out.println("Error. No hostname specified after the '-h' switch");
				    }
			    } else {
			    	hostName = str.substring(2);
			     }
				break;
				
			case 'f':
		
				if( str.length()==2 ) {
					try {
						fileName = args[++count];
						st.nextToken();
					} catch ( Exception ex ) {
						System.out.println("Error. No filename specified after the '-f' flag");
					}
				} else {
					fileName = str.substring(2);	
				}
				break;
				

			// An unknown option prints help, which ends the process with status 0.
			default:
			    printHelpInfo();
		    }

		} else if( targetName == null ) {
			// The first argument that is neither an option nor its value is the context name.
			targetName = args[count];
		}
		count++;
                    	
	}

	// Without a context name, help is printed and the process exits.
	if( targetName == null )
		printHelpInfo();
	 
	// The output file is opened before the naming service is contacted, so a bad path exits with
	// status 1 without any binding.
	if( fileName != null ) {
		try {	
			iorFile = new FileOutputStream(fileName);
		} catch ( IOException ex ) {
			System.out.println("Error. could not open file"+fileName+" for writing");
			System.exit(1);
		}
	}

	doCatns( args );

   } // end of main()	
	
   public static final void doCatns(String[] args) {
   // ----------------------------------------------
		
	org.omg.CosNaming.NamingContext        base_ctxt = null;
	org.omg.CORBA.Object                   obj = null;
	org.omg.CosNaming.NameComponent[]      names = null;

	// initialise and get reference to the Naming Service
	ORB.init(args,null);
	
	// The whole multi-component name is resolved against this root context in a single resolve
	// call.
	base_ctxt = Configuration.bind_to_ns(hostName,iiopprot);

	try {
	    // The help text gives the form id-kind.id-kind. A string that the converter rejects ends
	    // the run with status 1.
	    names = NSConverter.string_to_name(targetName);		
	} catch ( Exception ex ) {
		System.out.println(": Error: invalid context name "+targetName);
		System.exit(1);
	}

	try {	
		// Each naming exception is printed together with the context name and ends the run with
		// status 1. Any other exception does the same with a generic message.
		obj = base_ctxt.resolve(names);
	} catch( org.omg.CosNaming.NamingContextPackage.NotFound nf )	{
		System.out.println("Exception occured with context name "+targetName);
		System.out.println(nf.toString());
		System.exit(1);
	} catch( org.omg.CosNaming.NamingContextPackage.CannotProceed cp )	{
		System.out.println("Exception occured with context name "+targetName);
		System.out.println(cp.toString());
		System.exit(1);
	} catch( org.omg.CosNaming.NamingContextPackage.InvalidName in )	{
        System.out.println("Exception occured with context name "+targetName);
		System.out.println(in.toString());
		System.exit(1);
	} catch( org.omg.CORBA.SystemException se )	{
		System.out.println("System Exception occured");
		System.out.println(se.toString());
		System.exit(1);
	} catch( Exception  ex ) {
		System.out.println("Unexpected exception occured");
		System.out.println(ex.toString());
		System.exit(1);
	}

	// A null result prints nothing and still reaches exit status 0.
	if( obj!=null )	{
		String s = _CORBA.Orbix.object_to_string(obj);
		// getBytes uses the platform default charset, and no newline is added, so the file holds
		// only the reference string.
		byte[] buf = s.getBytes();
		if( fileName != null ) {
			try	{
			iorFile.write(buf);
			} catch( IOException e ) {
				System.out.println("Error. Could not write to file: "+fileName);
				System.exit(1);
			}
		} else {
			if (showdetails) {
				// Reached only when the output goes to standard output. The object key bytes are
				// turned into a String with the default charset.
				IOR ior    = _OrbixWeb.Object(obj)._getIOR();
		        	System.out.println();
				System.out.println("Host             : "+ior.host());
				System.out.println("Port             : "+ior._port());
				System.out.println("Type ID          : "+ior.typeID());
				System.out.println("Object key       : "+new String(ior.objectKey()));
			}

			System.out.println( "Object Reference : "+s );
			System.out.println();
		}	
	}
		
	System.exit(0);		

  } // end of doCatns()

    /**
     * Prints the usage text and always ends the process with status 0, so no caller continues
     * after it.
     */
    public static final void printHelpInfo() {
    // -----------------------------------------

	System.out.println("\n\n'catns' Given a name, outputs the object reference for the object to which the name is bound.");
	System.out.println("Command syntax");
	System.out.println("\tcatns [-v] [-?] [-d] [-h <host>] <context-name> [-f <context-file>]\n");
	System.out.println("[-v]\t\tDisplays version information.");
	System.out.println("[-?]\t\tDisplays this help information.");
	System.out.println("[-d]\t\tDisplays details of the context");
	System.out.println("[-h]\t\tThe host name where the Name Server is running.");
	System.out.println("[-o]\t\tConnects to the NamingService using the Orbix protocol - POOP.");

	System.out.println("<context-name>\tThe context name in the form 'id-kind.id-kind'.");
	System.out.println("[-f]\t\tIOR output file.\n\n");
	System.exit(0);

  } // end of printHelpInfo()
} // end of catns
