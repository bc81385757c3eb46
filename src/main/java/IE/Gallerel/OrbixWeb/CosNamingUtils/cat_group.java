/*
 * Prints the stringified object reference of a load-balancing object group. main records options
 * in static fields, passes over non-option tokens, and calls doCatGroup only when exactly one of
 * -i or -n was given. doCatGroup binds to the naming service. It then either asks the group
 * factory for the group by id or resolves the group's name through the naming context, and prints
 * the result with object_to_string. Help and version exit with status 0, reported failures with
 * status 1, and a printed reference with 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;
import IE.Gallerel.OrbixWeb._CORBA;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;


public class cat_group {

	/**
	 * Set by -h, from the next argument or from the rest of the token; stays null without -h and
	 * is passed unchanged to bind_to_ns.
	 */
	public static String hostName     = null;
	public static int    iiopprot     = 1; // 1 = IIOP, 0 = Orbix protocol (POOP)
	public static boolean createRR    = false;
	public static boolean createRandom = false;
	/**
	 * Group id from -i, used for the factory lookup when id_flag is set.
	 */
	public static String groupID      = null;
	/**
	 * Group name from -n, resolved through the naming context when name_flag is set.
	 */
	public static String groupName    = null;
	public static String mem_id       = null;
	public static String objRef       = null;
	/**
	 * main requires exactly one of id_flag and name_flag to be true.
	 */
	public static boolean id_flag    = false;
	public static boolean name_flag  = false;


	// main parses the command line.
	public static void main(String args[]) {

		String        commandLine = "";
		String        token;
		StringTokenizer cmdLine;

		// obtain the command line options
		for (int i = 0; i < args.length; i++) 
			commandLine = commandLine + args[i] + " " ;

		// argsIn indexes args in step with these tokens, which holds only when no argument is
		// empty or contains a space.
		cmdLine = new StringTokenizer(commandLine, " ") ;	

		int argsIn = 0;  // argsIn processes the command line supplied. 

		while ( cmdLine.hasMoreTokens() ) {


			token = cmdLine.nextToken();


			// Tokens from StringTokenizer are never empty, so charAt(0) always exists; a bare "-"
			// becomes '?' and prints help.
			if ( token.charAt(0) == '-') {
				switch ( token.length() > 1 ? token.charAt(1) : '?' ) {
					// A two-character "-i" reads its value from the next argument, then skips that
					// token so the tokenizer stays aligned; a missing value raises an exception
					// that prints help. "-ig1" gives "g1" directly.
					case 'i':if ( token.length() == 2 ) {
							try {
							 groupID = args[++argsIn];
							 cmdLine.nextToken();
							} catch ( Exception e ) { printHelpInfo(); }
						 } else groupID = token.substring(2);
						 id_flag = true;	
						break;
					case 'n':if ( token.length() == 2 ) {
							try {
							 groupName = args[++argsIn];
							 cmdLine.nextToken();
							} catch ( Exception e ) { printHelpInfo(); }
						 } else groupName = token.substring(2);
						 name_flag = true;
						 break;
					// argsIn moves first so that it points at the host argument; if it is missing,
					// help is printed.
					case 'h':if ( token.length() == 2 ) { 
							argsIn++;
							try {
								hostName = args[argsIn];
								cmdLine.nextToken();
							} catch ( Exception e ) { printHelpInfo(); }
						 } else hostName = token.substring(2);
						break;
					// Selects the Orbix protocol; it takes no value.
					case 'o':
						 iiopprot = 0;
						 break;
					case 'v':
						Configuration.printVersionInfo();
						System.exit(0);
					// Unknown letters and '?' print help, which exits with status 0; the version
					// case exits before it could fall through here.
					default:
						 printHelpInfo();
					}	
			}
			// Advances once per token, so non-option tokens are passed over without being stored.
			argsIn++;
		} // while

		// With both -i and -n, or with neither, help is printed and the process ends.
		if ( (!id_flag && !name_flag) || (id_flag && name_flag)) 
			printHelpInfo();
		else 
			doCatGroup(args);
	} // main



	/**
	 * Every failure exits with status 1. The name path prints the object exactly as resolved,
	 * without narrowing it to ObjectGroup.
	 */
	public static final void doCatGroup(String[] args) {

		NamingContext   context     = null;
		ObjectGroup 	obj_group 	    		= null;
		NameComponent[] name        = null;
		org.omg.CORBA.Object  object      = null;


		// Initialize the ORB 
		ORB.init(args, null);
		// Both lookups below go through this naming context.
		context        = Configuration.bind_to_ns( hostName , iiopprot );

		if ( id_flag ) {
			try {
				// The context's OBfactory reference is narrowed to the group factory; findGroup
				// throws no_such_group for an unknown id.
				obj_group = ObjectGroupFactoryHelper.narrow(context.OBfactory()).findGroup(groupID);
				// A null group from the factory is reported separately from no_such_group.
				if ( obj_group == null) {
					System.out.println("Factory returned a null ObjectGroup");
					System.exit(1);
				}
				System.out.println(_CORBA.Orbix.object_to_string(obj_group));
			} catch (no_such_group nsg) {
				System.out.println("The group `" + groupID + "' doesn't exist");
				System.exit(1);
			} catch ( org.omg.CORBA.SystemException se ) {
				System.out.println("Unexpected System Exception " + se.toString());
				System.exit(1);
			} catch ( Exception e ) {
				System.out.println("Unexpected exception " + e.toString());
				System.exit(1);
			}
		} else {
			// Turns the name string into the NameComponent path that resolve_object_group expects.
			name        = NSConverter.string_to_name(groupName);
			object = null;
			try {
				// NotFound, CannotProceed and InvalidName each have their own message below, and
				// each ends with status 1.
				object = context.resolve_object_group(name);
				if ( object == null) {
					System.out.println("NS returned a null ObjectGroup");
					System.exit(1);
				}
				System.out.println(_CORBA.Orbix.object_to_string(object));
			} catch (org.omg.CosNaming.NamingContextPackage.NotFound nfe) {
				System.out.println("Object not found" + nfe.toString());
				System.exit(1);
			} 
			catch ( org.omg.CosNaming.NamingContextPackage.CannotProceed cp) {
				System.out.println("CannotProceed " + cp.toString());
				System.exit(1);
			}
			catch ( org.omg.CosNaming.NamingContextPackage.InvalidName iname) {
				System.out.println("Invalid name" + iname.toString());
				System.exit(1);
			}
			catch (org.omg.CORBA.SystemException se) {
				System.out.println("Unexpected system exception");
				System.out.println(se.toString());
				System.exit(1);
			}
			catch (Exception e ) {
				System.out.println(": Error: invalid context name " + groupName); 
				System.exit(1);
			}
		}
		// Reached only after a reference was printed.
		System.exit(0);
	} // doCatGroup


	/**
	 * Prints usage and ends the process with status 0, so main never goes on after calling it.
	 */
	public static final void printHelpInfo() {

        System.out.println("\n'cat_group' returns the stringified object reference of an ObjectGroup.");
		System.out.println("Command syntax");
				System.out.println("\tcat_group [-i <object group id> | -n <object group name>] [-h <host>] [-o] [-v]\n");
                System.out.println("<object group id>   The id of the actual ObjectGroup.");
                System.out.println("<object group name> The name that the ObjectGroup will be bound to.");
                System.out.println("[-h]\t\t\t" + "The host name where the Name Server is running.");
                System.out.println("[-o]\t\t\t" + "Connects to the NamingService using the Orbix protocol - POOP.");
				System.out.println("[-v]\t\t\t" + "Displays version information.");
                System.out.println("[-?]\t\t\t" + "Displays this help information.");
                System.exit(0);
    }

}
