/*
 * Prints the stringified object reference of one member of a load-balancing object group. main
 * collects options and the first non-option token (the member id) into static fields, and calls
 * doCatMember when exactly one of -i or -n is present. doCatMember binds to the naming service and
 * finds the group, by id through the group factory or by resolving and narrowing its name. It then
 * asks the group for the member and prints the member's reference. Help and version exit with
 * status 0, reported failures with status 1, and a printed reference with 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_member;
import IE.Gallerel.OrbixWeb._CORBA;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;


public class cat_member {

	/**
	 * Set by -h, from the next argument or from the rest of the token; stays null without -h and
	 * is passed unchanged to bind_to_ns.
	 */
	public static String hostName     = null;
	public static int    iiopprot     = 1; // 1 = IIOP, 0 = Orbix protocol (POOP)
	public static boolean createRR    = false;
	public static boolean createRandom = false;
	public static String groupID      = null;
	public static String groupName    = null;
	/**
	 * Filled from the first non-option token; main does not require one, so with no positional it
	 * is still null when getMember is called.
	 */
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
		int paramsIn=0;  // paramsIn distinguishes between the different input

		while ( cmdLine.hasMoreTokens() ) {


			token = cmdLine.nextToken();


			// Tokens are never empty, so charAt(0) always exists; a bare "-" becomes '?' and
			// prints help.
			if ( token.charAt(0) == '-') {
				switch ( token.length() > 1 ? token.charAt(1) : '?' ) {
					// A two-character "-i" skips the next token and then reads the same position
					// from args, keeping both in step; if no value follows, the exception prints
					// help. "-ig1" gives "g1" directly.
					case 'i':if ( token.length() == 2 ) {
							try {
							 cmdLine.nextToken();
							 groupID = args[++argsIn];
							} catch ( Exception e ) { printHelpInfo(); }
						 } else groupID = token.substring(2);
						 id_flag = true;	
						break;
					// Same order as -i: the token skip comes before the array read.
					case 'n':if ( token.length() == 2 ) {
							try {
							 cmdLine.nextToken();
							 groupName = args[++argsIn];
							} catch ( Exception e ) { printHelpInfo(); }
						 } else groupName = token.substring(2);
						 name_flag = true;
						 break;
					// argsIn moves first so that it points at the host argument.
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
				} // switch
			} else {
				// Only the first non-option token is kept; any later ones are passed over without
				// error.
				if ( paramsIn == 0 ) {
					mem_id = args[argsIn];
					paramsIn++;
				} 
			}
			argsIn++;
		} // while

		// Only the -i/-n choice is checked here; with both or neither, help is printed and the
		// process ends.
		if ( (!id_flag && !name_flag) || (id_flag && name_flag)) 
			printHelpInfo();
		else 
			doCatMember(args);
	} // main



	/**
	 * Finds the group by id or name, then prints the reference stored for mem_id. Failures exit
	 * with status 1.
	 */
	public static final void doCatMember(String[] args) {

		NamingContext   context     = null;
		ObjectGroup 	obj_group 	    		= null;
		NameComponent[] name        = null;
		org.omg.CORBA.Object  object      = null;

		// Initialize the ORB 
		ORB.init(args, null);
		// The group lookup and the member lookup both go through this naming context.
		context        = Configuration.bind_to_ns( hostName , iiopprot );

		if ( id_flag ) {
			try {
				// The context's OBfactory reference is narrowed to the group factory; findGroup
				// throws no_such_group for an unknown id.
				obj_group = ObjectGroupFactoryHelper.narrow(context.OBfactory()).findGroup(groupID);
				if ( obj_group == null) {
					System.out.println("Factory returned a null ObjectGroup");
					System.exit(1);
				}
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
			name        = NSConverter.string_to_name(groupName);
			object      = null;
			try {
				// NotFound, CannotProceed and InvalidName each have their own message below, and
				// each ends with status 1.
				object = context.resolve_object_group(name);
				if ( object == null) {
					System.out.println("NS returned a null ObjectGroup");
					System.exit(1);
				}
			} catch (org.omg.CosNaming.NamingContextPackage.NotFound nfe) {
				System.out.println("object not found" + nfe.toString());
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
			// narrow() rather than a cast to ObjectGroup
			try{
			obj_group = ObjectGroupHelper.narrow(object);
			} catch ( org.omg.CORBA.SystemException se ) {
				System.out.println("Unexpected system exception while trying to narrow to ObjectGroup");
				System.out.println(se.toString());
				System.exit(1);
			}
			// A null result from narrow is treated as failure, just as a SystemException above is.
			if ( obj_group == null ) {
				System.out.println("narrow failed!");
				System.exit(1);
			}
		}
		// Both lookup branches leave obj_group non-null or exit, so the group is always set here.
		try {
			// getMember looks mem_id up in that group and throws no_such_member when it is not
			// there; the returned reference is then printed as a string.
			object = obj_group.getMember(mem_id);
			System.out.println(_CORBA.Orbix.object_to_string(object));
		} catch ( no_such_member nomem ) {
			System.out.println("The member `" + mem_id + "' is not a member of the target group");
			System.exit(1);
		} catch ( org.omg.CORBA.SystemException se ) {
			System.out.println("Unexpected system exception ");
			System.out.println(se.toString());
			System.exit(1);
		} catch (Exception e ) {
			System.out.println(": Error: invalid context name " + groupName); 
			System.exit(1);
		}
		// Reached only after the member's reference was printed.
		System.exit(0);

	} // doCatMember

	/**
	 * Prints usage and ends the process with status 0, so main never goes on after calling it.
	 */
	public static final void printHelpInfo() {
        System.out.println("\n'cat_member' returns the stringified object reference of a member of an ObjectGroup.");
		System.out.println("Command syntax");
				System.out.println("\tcat_member [-i <object group id> | -n <object group name>] <member_id> [-h <host>] [-o] [-v]\n");
                System.out.println("<object group id>   The id of the actual ObjectGroup.");
                System.out.println("<object group name> The name that the ObjectGroup will be bound to.");
                System.out.println("<member_id>   The id of the member in the ObjectGroup.");
                System.out.println("[-h]\t\t\t" + "The host name where the Name Server is running.");
                System.out.println("[-o]\t\t\t" + "Connects to the NamingService using the Orbix protocol - POOP.");
				System.out.println("[-v]\t\t\t" + "Displays version information.");
                System.out.println("[-?]\t\t\t" + "Displays this help information.");
                System.exit(0);
    }

}
