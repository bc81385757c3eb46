/*
 * Removes a name binding from the Name Server's root naming context; with -x it also destroys the
 * naming context bound there, but only if that context is empty. main reads options into the
 * static fields and picks the target name from the position just after the leading options, then
 * calls doRmns. doRmns binds to the Name Server, checks that the name resolves, and unbinds it (or
 * unbinds and destroys it). Every path ends with System.exit: 0 on success or help, 1 on error.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;

import java.util.StringTokenizer;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class rmns
{
  /**
   * hostName stays null unless -h is given and is passed to bind_to_ns unchanged.
   */
  public static String		 hostName = null,
                                 targetName = null;
  /**
   * 1 by default, 0 after -o; selects the protocol that bind_to_ns uses.
   */
  public static int              iiopprot = 1;
  /**
   * Set by -x; switches doRmns from a plain unbind to unbind plus destroy.
   */
  public static boolean          call_destroy = false;

  public static void main(String[] args)
  {
    // The loop counts only option tokens and their values in argsIndex, so the target is the first
    // entry after the leading options, and options must come before the name. For "-x a.b", -x
    // moves argsIndex from 0 to 1, "a.b" is skipped inside the loop, and args[1] gives "a.b".
    int i, argsIndex = 0;
    String		largs="";
    String		newArg="";
    for (i=0; i<args.length; i++)
	largs+=args[i]+" ";
    StringTokenizer st = new StringTokenizer(largs, " ");

      
    while (st.hasMoreTokens())  
    {
      newArg=st.nextToken();
      // Tokens that are not options are skipped here; the name is picked up after the loop.
      if (newArg.charAt(0) == '-') 
      {
          switch (newArg.length() > 1 ? newArg.charAt(1) : '?')
          {
              case '?':
              {
              printHelpInfo();
                  break;
              }
              case 'v':
              {
                Configuration.printVersionInfo();
                System.exit(0);
              }
              case 'o':
              {
                  iiopprot = 0;
                  // -o and -x advance argsIndex themselves because the loop has no increment per
                  // token.
                  argsIndex++;
                  break;
              }

              case 'h':
              {
                  // In the "-h srv" form, argsIndex moves onto srv and nextToken stops it coming
                  // round again as a token.
                  if (newArg.length() == 2)
	          {
		    	argsIndex++;
                        try
                        {
                          hostName = args[argsIndex];
                          // skip the host token
                          st.nextToken();
                        }
                        catch (Exception exception)
                        {
                          // Parsing goes on after this message, with hostName still null.
                          System.out.println("Error. No hostname specified after the '-h' switch.");
                        }
	          }
                  else
                  hostName = newArg.substring(2);
                  // the argument after the host is taken as the target name
                  try 
                  {
		    	// This increment moves past the host. "-h srv a.b" ends at index 2 ("a.b"), while
		    	// "-hsrv a.b" does only this increment and ends at index 1.
		    	argsIndex++;
                        targetName = args[argsIndex];
                  }
                  catch(Exception exception) {}
                  break;   
             }
	     case 'x':
	     {
               call_destroy = true;
               argsIndex++;
               break;
             }
             default: 
             {
                  printHelpInfo(); 
             }
		break;          
          }
      }
    }
    
    try
    {
      // Replaces any name set by -h with the entry at the same position. If no entry is left, the
      // index is out of range and help ends the run.
      targetName = args[argsIndex];
    }
    catch(Exception exception)
    {
    printHelpInfo();
    }

    if (targetName == null)
    {
      printHelpInfo();
    }
    else
    doRmns(args);
  }


 /**
  * Never returns: any caught failure exits 1 and success exits 0. It relies on main having set
  * targetName.
  */
 public static final void doRmns(String[] args)
 {
  NameComponent[] name = null;
  NamingContext root_nc = null;
  
  ORB.init(args,null);
  root_nc = Configuration.bind_to_ns(hostName, iiopprot);
  try
  {
    name = NSConverter.string_to_name(targetName);
  }
  catch (Exception exception)
  {
    System.out.println(": Error: invalid context name: " + targetName);
    System.exit(1);
  }

 // Without -x, resolve is called first so that a missing or bad name is reported before unbind.
 // Only the binding is removed; the object it referred to is left alone.
 if (call_destroy == false)
 {
    try 
    {
      root_nc.resolve(name);
      root_nc.unbind(name);
    }  
    catch (InvalidName invalidname)
    {
      System.out.println("Exception occured with context name " + targetName);
      System.out.println(invalidname.toString());
      System.exit(1);
    }
    catch (NotFound notfound)
    {
      System.out.println("Exception occured with context name " + targetName);
      System.out.println(notfound.toString());
      System.exit(1);
    }
    catch (CannotProceed cannotproceed)
    {
      System.out.println("Exception occured with context name " + targetName);
      System.out.println(cannotproceed.toString());
      System.exit(1);
    }
    catch (BAD_PARAM param_exception)
    {
      System.out.println("Ensure that the target is a context if you are using the '-x' switch");
      System.exit(1);
    }
    catch (SystemException sysexception)
    {
      System.out.println("System Exception occured");
      System.out.println(sysexception.toString());
      System.exit(1);
    }
    catch (Exception exception)
    {
    System.out.println("Unexpected exception occured");
    System.out.println(exception.toString());
    System.exit(1);
    }
  }
  else
  {
    try 
    {
       org.omg.CORBA.Object nc_object = root_nc.resolve(name);
       // narrow gives null for a nil reference and raises BAD_PARAM for an object that is not a
       // naming context; both cases are reported and end with status 1.
       NamingContext nc = NamingContextHelper.narrow(nc_object);
       if (nc == null)
       {
          System.out.println("The target `" + targetName + "' is not a NamingNontext.  The `-x' flag requires that the target name be a NamingContext" );
          System.exit(1);
       }
       BindingListHolder bindingList = new BindingListHolder();
       BindingIteratorHolder bindingIterator = new BindingIteratorHolder();
       // Asks for up to 100000 bindings in a single list call. Any entry in bindingList means the
       // context is not empty, and the run stops without changing anything.
       nc.list(100000, bindingList, bindingIterator);
       if (bindingList.value.length != 0)
       {
          System.out.println("Unable to destroy a non-empty NamingContext");
          System.exit(1);
       }
       // The name is removed from the root context first, and then the empty context it referred
       // to is destroyed.
       root_nc.unbind(name);
       nc.destroy();
    }  
    catch (InvalidName invalidname)
    {
      System.out.println("Exception occured with context name " + targetName);
      System.out.println(invalidname.toString());
      System.exit(1);
    }
    catch (NotFound notfound)
    {
      System.out.println("Exception occured with context name " + targetName);
      System.out.println(notfound.toString());
      System.exit(1);
    }
    catch (CannotProceed cannotproceed)
    {
      System.out.println("Exception occured with context name " + targetName);
      System.out.println(cannotproceed.toString());
      System.exit(1);
    }
    catch (BAD_PARAM param_exception)
    {
      System.out.println("The target `" + targetName + "' is not a NamingContext.  The `-x' flag requires that the target name be a NamingContext" );
      System.exit(1);
    }
    catch (COMM_FAILURE comm_failure)
    {
      System.out.println("The target `" + targetName + "' cannot be contacted.  Note the `-x' flag requires that the target name be a NamingContext" );
      System.out.println();
      System.out.println(comm_failure.toString());
      System.exit(1);
    }
    catch (SystemException sysexception)
    {
      System.out.println("System Exception occured");
      System.out.println(sysexception.toString());
      System.exit(1);
    }
    catch (Exception exception)
    {
      System.out.println("Unexpected exception occured");
      System.out.println(exception.toString());
      System.exit(1);
    }
   }
  // Reached only when neither branch raised an exception.
  System.exit(0);
 }  


 /**
  * Prints the usage and always exits with status 0, even when it is called for a missing target
  * name or an unknown switch.
  */
 public static final void printHelpInfo()
 {
  System.out.println("\n\n'rmns' Removes a name binding.");
  System.out.println("Command syntax:");
  System.out.println("\trmns [-v] [-?] [-h <host>] <context-name>\n");
  
  System.out.println("[-v]\t\tDisplays version information.");
  System.out.println("[-?]\t\tDisplays this help information.");
  System.out.println("[-h]\t\tThe host name where the Name Server is running.");
  System.out.println("[-o]\t\tConnects to the NamingService using the Orbix protocol - POOP.");
  System.out.println("<context-name>\tA context name in the form 'id-kind.id-kind'.\n\n");
  
  System.exit(0);
 }

}
