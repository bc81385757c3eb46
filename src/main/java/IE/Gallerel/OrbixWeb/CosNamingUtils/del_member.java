/*
 * Removes one member, given by its member id, from a load-balancing object group chosen by name
 * (-n) or by group id (-i). main reads the options and the single positional member id into static
 * fields. It prints help unless exactly one member id and exactly one of -i or -n were given.
 * doDelMember then binds to the naming service and gets the group, either by resolving and
 * narrowing the bound name or by asking the object group factory for the id. It then calls
 * removeMember with the member id. Lookup and removal errors exit with status 1 and success with
 * 0, while help exits with 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactory;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_member;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;


public class del_member {

   //  command line arguments
   public static String		hostName	    =	null;	
   /**
    * Passed with hostName to Configuration.bind_to_ns. -o changes it from 1 to 0.
    */
   public static int			iiopprot	    = 0x1;
   /**
    * Exactly one of id_flag and name_flag must be true once parsing ends. doDelMember branches on
    * id_flag, and the no_such_member message uses whichever flag is set to name the group.
    */
   public static boolean		id_flag		    = false;
   public static boolean		name_flag	    = false;
   public static String             groupID             = null;
   public static String             groupName           = null;
   public static String 		type		    = null;
   /**
    * Taken from the first non-option argument and passed to removeMember unchanged.
    */
   public static String		mem_id		    = null;


    public static void main(String args[])
    {		
	int count = 0;
	// Counts positional arguments. main accepts exactly one.
	int optcount = 0;
		
	// For example, with args {"-n","grp","m1"}, the "-n" at count 0 takes "grp" through nextToken
	// and raises count to 1, so groupName is args[1]. The loop then moves count to 2, and "m1"
	// becomes mem_id = args[2].
	String arglist="";
	for(int i=0;i<args.length;i++)
		arglist+=args[i]+" ";

	StringTokenizer st = new StringTokenizer(arglist," ");

	while( st.hasMoreTokens() ) 
	{
		
		String str = st.nextToken();
		
		if(str.charAt(0)=='-') 
		{
		    // A lone "-" has no second character and is handled like -?.
		    switch(str.length() > 1 ? str.charAt(1) : '?') 
	            {
			case '?':
			   printHelpInfo();
			   break;
						   
			case 'v':
			   Configuration.printVersionInfo();
			   System.exit(0);
			   printHelpInfo();
			   break;
				
			case 'o':
			   iiopprot = 0x0;
			   break;
					
			case 'h':
			   // Both "-h host" and "-hhost" are accepted. A trailing -h with no value throws, and
			   // the catch prints help and exits with status 0.
			   if(str.length()==2){
				try {
				  hostName = args[++count];
				  st.nextToken();	
				} catch ( Exception ex ) {
				    printHelpInfo();
				    }
			   } else{
			    	hostName = str.substring(2);
			     }	
			     break;

			case 'i':
			   if( str.length()==2){
				try {
			        // nextToken runs first, so a missing value throws there, and help exits before
			        // id_flag is set.
			        st.nextToken();
				groupID = args[++count];
				} catch ( Exception ex ) {
				    printHelpInfo();
				    }
                           } else {
                           	 groupID = str.substring(2);
                           }
                           id_flag = true;
                           break;   
			   			
			case 'n': 
			   if( str.length()==2){
				try {
                                st.nextToken();
                                groupName = args[ ++count ];
				} catch ( Exception ex ) {
				    printHelpInfo();
				    }
                           } else {
                                 groupName = str.substring(2);
                           }
			   name_flag = true;	
                           break;   

		     	default:
			    printHelpInfo();
		    }

		}	
			else
			{
			   // A second positional argument prints help and exits, so extra member ids are never
			   // dropped without notice.
			   if( optcount == 0 )
			   {
			      mem_id = args[ count ];
			      optcount++;
			   }
			   else
			   {
			      printHelpInfo(); 
			   }
			}  

	     count++; 
	}

        // For example, "-i 7 m1" passes. "-i 7" with no member id, or "-i 7 -n grp m1" with both
        // flags, prints help and exits with status 0.
        if ( ( optcount != 1 ) || (( !id_flag ) && ( !name_flag )) || (id_flag && name_flag))
          printHelpInfo();
	// doDelMember ends the process on every path. Failures exit with status 1 and success with
	// 0.
	doDelMember(args);
	
   } // end of main()	


/*------------------------------------------------------------------------*/
   public static final void doDelMember( String[] args )
/*------------------------------------------------------------------------*/
{
			
		org.omg.CORBA.Object        obj = null;
                org.omg.CosNaming.NameComponent[] name;
        

		ObjectGroup       group = null;

					
		// initialise and get reference to the Naming Service
		ORB.init(args,null);
	
		NamingContext ctxt = Configuration.bind_to_ns(hostName,iiopprot);

		if( !id_flag )   /* Group name given */
		{  
	
		   // The name is only used to find the group, and no binding is changed by this tool.
		   name = NSConverter.string_to_name(groupName);

		   try {
        	       // An INV_OBJREF or any other CORBA system exception from the resolve is caught
        	       // by the SystemException handler and exits with status 1.
        	       obj = ctxt.resolve_object_group(name);

		   } catch( org.omg.CosNaming.NamingContextPackage.NotFound nf ) {
			System.out.println("---"+nf.toString());
			System.exit(1);
		   }
		   catch( org.omg.CosNaming.NamingContextPackage.CannotProceed cp ){
			System.out.println("--- "+cp.toString());  
			System.exit(1);
			}

		   catch( org.omg.CosNaming.NamingContextPackage.InvalidName ins ) {
			System.out.println("---"+ins.toString());
			System.exit(1);
           	   }
           	   catch( SystemException se )
           	   {
        	        System.out.println("Unexpected system exception");
	     	      	System.out.println(se.toString());
	     	     	System.exit(1);
           	    } 
           	    catch( Exception  ex ) {
	        	System.out.println("Unexpected exception : " + ex.toString());
	        	System.exit(1);
	    	    }

		   try {
                 		// A null narrow result is caught by the check below and exits with status
                 		// 1.
                 		group = ObjectGroupHelper.narrow(obj);
            	   }
            	   catch( SystemException se )
    	    	   {
	                System.out.println("Exception occured while trying to narrow to an object group");
			System.out.println(se.toString());
	       		System.exit(1);
                   }
                   catch( Exception  ex )
		   {
	             System.out.println("Unexpected exception : " + ex.toString());
	             System.exit(1);
		   }

	   	   if ( group == null ) 
	   	   { 
	      		System.out.println("narrow failed"); 
	      			System.exit( 1 ); 
		   }
       /*  end of if groupname given */ 

		}

 /* id_flag is set */  
		else
        	{  
           		// In the -i case the group is found by id through the factory obtained from
           		// ctxt.OBfactory(). Failures here exit with status 1.
           		try {
           		
               	 		// look the group up through the ObjectGroupFactory
		    		ObjectGroupFactory factory = 
				ObjectGroupFactoryHelper.narrow(ctxt.OBfactory());

                   		// For example, "-i 7" calls findGroup("7"). An unknown id raises
                   		// no_such_group.
                   		group = factory.findGroup(groupID);

		        } catch( no_such_group no_group) {
		       		System.out.println("The group `"+groupID+"' doesn't exist");
		   		System.exit(1);
	
		        } catch( SystemException se ) {
		     		System.out.println("Unexpected System Exception "+se.toString());
		     		System.exit(1);
		        } catch( Exception ex ) {
		   		System.out.println("Unexpected exception "+ex.toString());
		   		System.exit(1);
	       		}

		}  

        	try {
        		// group is non-null here, because every failed lookup has already exited. The
        		// member id is passed exactly as typed.
        		group.removeMember( mem_id );
		}
		catch( no_such_member no_member )
    		{
	        	/* Which group was it from? */
			String group_name = null;
			// main's check leaves exactly one flag set, so group_name is the -n name or the -i id.
			// For example, "-n grp m1" prints "The member `m1' is not a member of grp".
			if(id_flag)
			    group_name = groupID;
			if(name_flag)
			    group_name = groupName;
                        System.out.println("The member `"+mem_id+"' is not a member of "+ group_name );
			System.exit(1);
               
        	}
        	catch( SystemException se )
    	      	{
	        	System.out.println("Unexpected system exception: "+se.toString());
	        	System.exit(1);
        	}
        	catch( Exception  ex )
	      	{
	        	System.out.println("Unexpected exception :"+ex.toString());
	        	System.exit(1);
	      	} 

        	System.exit(0);
    
	}  /*  end of doDelMember() */	

/*------------------------------------------------------------------------*/
    public static final void printHelpInfo()
/*------------------------------------------------------------------------*/
  {
   System.out.println("\n'del_member' Deletes a member from an object group.");
   System.out.println("Command syntax");
   System.out.println("\tdel_member [-i <object group id> | -n <object group name>] <member_id> [-h <host>] [-o] [-v]\n");
   System.out.println("<object group id>        The id of the actual ObjectGroup.");     
   System.out.println("<object group name>      The name that the ObjectGroup will be bound to.");
   System.out.println("<member_id>      The id of the member to be deleted.");
   System.out.println("[-h]\t\t\tThe host name where the Name Server is running.");
   System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");
   System.out.println("[-v]\t\t\tDisplays version information.");
   System.out.println("[-?]\t\t\tDisplays this help information.");   
   System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");
   // Every path into help, including argument errors found in main, ends here with status 0.
   System.exit(0);

  } // end of printHelpInfo()
}    // end of del_member
