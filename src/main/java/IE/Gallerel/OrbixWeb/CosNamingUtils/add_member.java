/*
 * Adds one member to a load-balancing object group from the command line. main records options and
 * the two positional values (member id and stringified reference) in static fields. It calls
 * doAddMember only when both positionals are present and exactly one of -i or -n was given.
 * doAddMember binds to the naming service, finds the group by id through the group factory or by
 * resolving its name, turns the reference string into an object and adds it under the member id.
 * Help and version exit with status 0, reported failures with status 1, and a completed add with
 * 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.duplicate_member;
import IE.Gallerel.OrbixWeb.LoadBalancing.member;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;
import IE.Gallerel.OrbixWeb._CORBA;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;


public class add_member {

	/**
	 * Set by -h, either from the next argument or from the rest of the token (as in -hmyhost);
	 * stays null when -h is absent and is passed unchanged to bind_to_ns.
	 */
	public static String hostName     = null;
	public static int    iiopprot     = 1; // 1 = IIOP, 0 = Orbix protocol (POOP)
	public static boolean createRR    = false;
	public static boolean createRandom = false;
	/**
	 * Group id from -i; used only when id_flag is set, to ask the group factory for the group.
	 */
	public static String groupID      = null;
	/**
	 * Group name from -n; converted by NSConverter.string_to_name and resolved through the naming
	 * context when name_flag is set.
	 */
	public static String groupName    = null;
	/**
	 * First positional argument: the id the new member is stored under, also used in messages.
	 */
	public static String mem_id       = null;
	/**
	 * Second positional argument: a stringified object reference handed to string_to_object.
	 */
	public static String objRef       = null;
	/**
	 * id_flag and name_flag record which of -i and -n was seen; main requires exactly one of them
	 * to be true.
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

		// Joining with spaces and splitting again gives one token per args element only when no
		// element is empty or contains a space; argsIn depends on that to index args in step with
		// the tokens.
		cmdLine = new StringTokenizer(commandLine, " ") ;	

		int argsIn = 0;  // argsIn processes the command line supplied. 
		int paramsIn=0;  // paramsIn distinguishes between the different input

		while ( cmdLine.hasMoreTokens() ) {
			token = cmdLine.nextToken();

			// StringTokenizer never returns an empty token, so charAt(0) always has a character to
			// read.
			if ( token.charAt(0) == '-') {
				// A bare "-" is mapped to '?', which reaches the default case and prints help.
				switch ( token.length() > 1 ? token.charAt(1) : '?' ) {
					// A two-character "-i" takes its value from the next argument, and the extra
					// nextToken keeps the tokenizer in step with argsIn; if no argument follows,
					// the exception prints help and exits. Otherwise the value is the rest of the
					// token, so "-i g1" and "-ig1" both give groupID "g1".
					case 'i':if ( token.length() == 2 ) {
							try {
							 cmdLine.nextToken();
							 groupID = args[++argsIn];
							} catch ( Exception e ) { printHelpInfo(); }
						 } else groupID = token.substring(2);
						 id_flag = true;	
						break;

					// Same pattern as -i, with the array read before the token skip; a missing
					// value still ends in help.
					case 'n':if ( token.length() == 2 ) {
							try {
							 groupName = args[++argsIn];
							 cmdLine.nextToken();
							} catch ( Exception e ) { printHelpInfo(); }
						 } else groupName = token.substring(2);
						 name_flag = true;
						 break;

					// argsIn is advanced first so that it points at the value argument.
					case 'h':if ( token.length() == 2 ) { 
							argsIn++;
							try {
								hostName = args[argsIn];
								cmdLine.nextToken();
							} catch ( Exception e ) { printHelpInfo(); }
						 } else hostName = token.substring(2);
						break;

					// Selects the Orbix protocol for bind_to_ns; this option takes no value.
					case 'o':
						 iiopprot = 0;
						 break;

					// System.exit does not return, so control never falls into the default case.
					case 'v':
						Configuration.printVersionInfo();
						System.exit(0);
					// Any other option letter, including '?', prints help, which exits with status
					// 0.
					default:
						 printHelpInfo();
				} // switch
			} else {
				// Non-option tokens are taken by position: the first is the member id, the second
				// the reference, and a third prints help.
				if ( paramsIn == 0 ) {
					mem_id = args[argsIn];
					paramsIn++;
				} else if (paramsIn == 1) {
					objRef = args[argsIn];
					paramsIn++;
				} else printHelpInfo();
			}
			// Counts the token just handled; options that take a value have already added one for
			// that value.
			argsIn++;
		} // while

		// Example: "-n grp m1 <ior>" sets name_flag only and leaves paramsIn at 2, so doAddMember
		// runs. Giving both -i and -n, neither of them, or fewer than two positionals prints help.
		if ( paramsIn != 2 || (!id_flag && !name_flag) || (id_flag && name_flag)) 
			printHelpInfo();
		else 
			doAddMember(args);
	} // main


	/**
	 * Finds the group, turns objRef into an object, wraps it as a member and adds it. Failures
	 * exit with status 1.
	 */
	public static final void doAddMember(String[] args) {

		NamingContext   context     = null;
		ObjectGroup 	obj_group 	= null;
		NameComponent[] name        = null;
		member          mem         = null;
		org.omg.CORBA.Object  object      = null;

		// Initialize the ORB 
		ORB.init(args, null);
		// Every later lookup goes through this context, bound on hostName with the protocol chosen
		// by -o.
		context        = Configuration.bind_to_ns( hostName , iiopprot );

		// Exactly one of the two lookup branches runs, and either one leaves obj_group set or
		// exits.
		if ( id_flag ) {
			try {
				// The context's OBfactory reference is narrowed to the group factory, whose
				// findGroup throws no_such_group when the id is unknown.
				obj_group = ObjectGroupFactoryHelper.narrow(context.OBfactory()).findGroup(groupID);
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
			name         = NSConverter.string_to_name(groupName);
			object = null;
			try {
				// NotFound, CannotProceed and InvalidName each get their own message below, and
				// each ends with status 1.
				object = context.resolve_object_group(name);
			} catch (org.omg.CosNaming.NamingContextPackage.NotFound nfe) {
				System.out.println("object not found" + nfe.toString());
				System.exit(1);
			} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed cp) {
				System.out.println("CannotProceed " + cp.toString());
				System.exit(1);
			} catch (org.omg.CosNaming.NamingContextPackage.InvalidName iname) {
				System.out.println("Invalid name" + iname.toString());
				System.exit(1);
			} catch (org.omg.CORBA.SystemException se) {
				System.out.println("Unexpected system exception");
				System.out.println(se.toString());
				System.exit(1);
			} catch (Exception e ) {
				System.out.println(": Error: invalid context name " + groupName); 
				System.exit(1);
			}
			// narrow() rather than a cast to ObjectGroup
			try{
			obj_group = ObjectGroupHelper.narrow(object);
			} catch ( org.omg.CORBA.SystemException se ) {
				System.out.println("Expection occurred while trying to narrow object");
				System.out.println(se.toString());
				System.exit(1);
			} catch ( Exception e ) {
				System.out.println("Expection occurred while trying to narrow object" + e.toString());
				System.exit(1);
			}
			// A null result from narrow is treated as a failure, just as an exception is.
			if ( obj_group == null ) {
				System.out.println("narrow failed!");
				System.exit(1);
			}
		}
		try {
			// The reference string is parsed through the Orbix ORB, and a null result is reported
			// as an invalid IOR.
			org.omg.CORBA.Object obj = _CORBA.Orbix.string_to_object(objRef);
			if ( obj == null ) {
				System.out.println("Invalid stringified IOR: "+objRef);
				System.exit(1);
			} else 
				mem = new member( obj, mem_id);
			// The member's obj field is checked after construction, before the member is sent to
			// the group.
			if ( mem.obj == null ) {
				System.out.println("Member : `" + mem_id + "' is a null Object!");
				System.exit(1);
			}
			// addMember throws duplicate_member when mem_id is already in the group, and that case
			// gets its own message.
			obj_group.addMember(mem);
		} catch ( duplicate_member dup ) {
			System.out.println("The member `" + mem_id + "' is already a member of the target group");
			System.exit(1);
		} catch ( org.omg.CORBA.SystemException se ) {
			System.out.println("Unexpected system exception");
			System.out.println(se.toString());
			System.exit(1);
		} catch (Exception e ) {
			System.out.println(": Error: invalid context name " + groupName); 
			System.exit(1);
		}
		// Reached only after the member was added.
		System.exit(0);
	} // doAddMember

	/**
	 * Prints usage and ends the process with status 0, so every call in main stops there,
	 * including calls made for bad input.
	 */
	public static final void printHelpInfo() {
			System.out.println("\n'add_member' adds a member to an ObjectGroup.");
 			System.out.println("Command syntax");
		System.out.println("\tadd_member [-i <object group id> | -n <object group name>] <member id> <obj>  [-h <host>] [-o] [-v]\n");
			System.out.println("<object group id>   The id of the actual ObjectGroup.");
				        System.out.println("<object group name> The name that the ObjectGroup will be bound to.");
        System.out.println("<member_id>         A unique id within this ObjectGroup to identify this member");
                        System.out.println("[-h]\t\t\t" + "The host name where the Name Server is running.");
                        System.out.println("[-o]\t\t\t" + "Connects to the NamingService using the Orbix protocol - POOP.");
                        System.out.println("[-v]\t\t\t" + "Displays version information.");
                System.out.println("[-?]\t\t\t" + "Displays this help information.");
                        System.out.println("[-o]\t\t\t" + "Connects to the NamingService using the Orbix protocol - POOP.");
			System.exit(0);
	}


} // add_member
