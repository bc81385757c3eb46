/*
 * Deletes a load-balancing object group chosen either by its bound name (-n) or by its group id
 * (-i). main fills the static option fields and prints help when neither or both of -i and -n are
 * given. doDelGroup then binds to the naming service and finds the group. In the name case it
 * calls resolve_object_group on the naming context and narrows the result, and in the id case it
 * calls findGroup on the object group factory. It then destroys the group, and only in the name
 * case does it also remove the name binding afterwards. Help and unknown options end the process
 * with status 0.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroup;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactory;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupHelper;
import IE.Gallerel.OrbixWeb.LoadBalancing.no_such_group;

import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;


public class del_group {

   //  command line arguments
   public static String		hostName	    =	null;	
   /**
    * Passed with hostName to Configuration.bind_to_ns. It is 1 unless -o sets it to 0.
    */
   public static int			iiopprot	    = 0x1;
   /**
    * id_flag and name_flag record which selector was given. main requires exactly one of them, and
    * doDelGroup branches on id_flag alone.
    */
   public static boolean		id_flag		    = false;
   public static boolean		name_flag	    = false;
   public static String             groupID             = null;
   public static String             groupName           = null;
   public static String 		type		    = null;


    public static void main(String args[]){
		
	int count = 0;
	int optcount = 0;
		
	// count holds the args index of the current token. Options that take their value from the next
	// argument advance both the tokenizer and count, so the value is not parsed again as a token.
	String arglist="";
	for(int i=0;i<args.length;i++)
		arglist+=args[i]+" ";

	StringTokenizer st = new StringTokenizer(arglist," ");

	while( st.hasMoreTokens() ) {
		
		String str = st.nextToken();
		
		// Tokens that do not start with '-' fall through without effect, because this tool reads
		// no positional arguments.
		if(str.charAt(0)=='-') {
		    switch(str.length() > 1 ? str.charAt(1) : '?') {
			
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
			   // Both "-h host" and "-hhost" work. A trailing -h with no value throws, and the
			   // catch prints help, which exits with status 0.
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
			        // The tokenizer is advanced before args is read, so a missing value throws
			        // from nextToken. Either way the catch prints help, and the process exits
			        // before id_flag is set.
			        st.nextToken();
				groupID = args[++count];
				} catch ( Exception ex ) {
				    printHelpInfo();
				    }
                           } else {
                           	 groupID = str.substring(2);
                           }
                           // Repeating -i keeps the last value. The check after the loop only
                           // looks at whether -i and -n were used, not how often.
                           id_flag = true;
                           break;   
			   			
			case 'n': 
			   if( str.length()==2){
				try {
                                st.nextToken();
                                groupName = args[++count];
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
                   count++; 
                    	
	}

        // For example, "-n grp -i 7" sets both flags and prints help, and "-h host" alone sets
        // neither and also prints help. Both exit with status 0.
        if (( optcount != 0 ) || (( !id_flag ) && ( !name_flag )) || (id_flag && name_flag))
          printHelpInfo();
	// doDelGroup always ends the process. It exits with status 1 if the lookup or the destroy
	// fails, and with 0 on success.
	doDelGroup(args);
	
   } // end of main()	
	
/*-----------------------------------------------------------------------------------*/
   public static final void doDelGroup(String[] args)  {
/*-----------------------------------------------------------------------------------*/
			
	org.omg.CORBA.Object        obj = null;
        org.omg.CosNaming.NameComponent[] name = null;
        

	ObjectGroup       group = null;

					
	// initialise and get reference to the Naming Service
	ORB.init(args,null);
	
	// This one naming context serves both branches. The name case calls resolve_object_group and
	// unbind on it, and the id case calls OBfactory.
	NamingContext ctxt = Configuration.bind_to_ns(hostName,iiopprot);

	if( !id_flag )   /* Group name given */
	{  
	
	   // The components built here are kept in name and used again for the final unbind.
	   name = NSConverter.string_to_name(groupName);

	   try {
               // The name binding is removed only after the group is destroyed, below. If a step
               // before that fails, the group and its name both stay.
               obj = ctxt.resolve_object_group(name);

	   }   
	   catch( org.omg.CosNaming.NamingContextPackage.NotFound nf ) {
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
	    catch (org.omg.CORBA.INV_OBJREF invref)
	    {
		// An INV_OBJREF from the resolve is taken to mean that the group is gone but its name is
		// still bound. Only the binding is removed, with exit status 0 if unbind succeeds and 1 if
		// it throws one of the three naming exceptions.
		System.out.println("This object group has already been removed, removing binding to the group name ...");
		try {	
			ctxt.unbind(name);
		} catch (org.omg.CosNaming.NamingContextPackage.NotFound nf) {
			System.out.println("Unexpected exception occurred : " + groupName + " was not found");
			System.exit(1);
		} catch (org.omg.CosNaming.NamingContextPackage.CannotProceed cp) {
			System.out.println("CannotProceed exception was caught - try again later");
			System.exit(1);
		} catch (org.omg.CosNaming.NamingContextPackage.InvalidName inv) {
			System.out.println("Unexpected exception occurred : " + groupName + " was invalid");
			System.exit(1);
		}
		System.exit(0);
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
              // narrow turns the resolved reference into an ObjectGroup. A null result is handled
              // just below and exits with status 1.
              group = ObjectGroupHelper.narrow(obj);
            }
            catch( SystemException se )
    	    {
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
           try {
           		
                    // look the group up through the ObjectGroupFactory
		    ObjectGroupFactory factory = ObjectGroupFactoryHelper.narrow(ctxt.OBfactory());

                   // For example, "-i 42" looks up the group id "42". An unknown id raises
                   // no_such_group.
                   group = factory.findGroup(groupID);

		   } catch( no_such_group no_group) {
		   // Lookup failures in this branch end the run with status 1, as in the name branch.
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
   
        // In the id case name is null and no unbind is tried. In the name case an unbind failure
        // lands in the generic handler and exits with status 1, even though the group has already
        // been destroyed.
        try {
        	
        	
                // Destroy comes before the name binding is removed. A failure here exits with
                // status 1.
                group.destroy(); 
                // remove the binding of the group name
                if( !id_flag )
                    ctxt.unbind(name);
                
                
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

        // Reached only after destroy, and in the name case unbind, both succeed.
        System.exit(0);
    
  } /*  end of doDelGroup() */	


/*--------------------------------------------------------------------------------*/
 public static final void printHelpInfo(){
/*--------------------------------------------------------------------------------*/
   System.out.println("\n'del_group' Deletes an object group.");
   System.out.println("Command syntax");
   System.out.println("\tdel_group [-i <object group id> | -n <object group name>] [-h <host>] [-o] [-v]\n");
   System.out.println("<object group id>        The id of the actual ObjectGroup.");     
   System.out.println("<object group name>      The name that the ObjectGroup will be bound to.");
   System.out.println("[-h]\t\t\tThe host name where the Name Server is running.");
   System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");

   System.out.println("[-v]\t\t\tDisplays version information.");
   System.out.println("[-?]\t\t\tDisplays this help information.");   
   System.out.println("[-o]\t\t\tConnects to the NamingService using the Orbix protocol - POOP.");
   // Every path into help, including argument errors found in main, ends here with status 0.
   System.exit(0);

  } // end of printHelpInfo()
} // end of del_group
