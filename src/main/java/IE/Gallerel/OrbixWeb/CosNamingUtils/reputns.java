/*
 * Reads the command line, works out a target name, a Name Server host and a stringified object
 * reference (typed in or read from a file), and rebinds that name to the object in the root naming
 * context. main scans the tokens into the static fields, checks that the reference has one of two
 * accepted prefixes, and then calls doReputns. doReputns binds to the Name Server, converts the
 * reference and calls rebind. Every path ends with System.exit: 0 on success or help, 1 on error.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb._CORBA;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class reputns
{
  /**
   * Filled in by main's scan and read by doReputns; hostName stays null when no -h is given and is
   * passed to bind_to_ns as it is.
   */
  public static String		 hostName = null,
                                 objectRef = null,
                                 fileName = null,
                                 targetName = null;
  public static FileInputStream  iorFile = null;
  public static char[]           oRef = null;
  /**
   * 1 by default and set to 0 by -o; passed to bind_to_ns, and the help text ties -o to the Orbix
   * protocol.
   */
  public static int              iiopprot = 1;

    public static void main(String[] args)
    {
        // argsIndex must advance once for every token consumed so that args[argsIndex] stays the
        // current token; iorNext counts plain arguments (0 means the target name is next, 1 means
        // the reference is next).
        int i, argsIndex = 0, iorNext = 0;
        BufferedReader reader = null;
	String		newArg="";
	  String		largs="";
	  for (i=0; i<args.length; i++)
	largs+=args[i]+" ";
	  StringTokenizer st = new StringTokenizer(largs, " ");

	  while (st.hasMoreTokens()) {
	      newArg=st.nextToken();
	      if (newArg.charAt(0) == '-') 
	      {
	          // A lone "-" is treated as '?'.
	          switch (newArg.length() > 1 ? newArg.charAt(1) : '?')
	          {
	              case '?':
	              // printHelpInfo exits with status 0, so any call to it ends the run and the
	              // break after it is never reached.
	              printHelpInfo();
	              break;
	              
	              case 'v':
	              Configuration.printVersionInfo();
	              System.exit(0);
	              
	              case 'h':
	              // Takes both "-h srv" and "-hsrv". For "-h srv a.b ref", -h sits at index 0 and
	              // srv at index 1; the extra nextToken call and the loop's own increment then put
	              // argsIndex at 2 for "a.b".
	              if (newArg.length() == 2)
	              {
	                  argsIndex++;
	                  // When -h is the last argument, args[argsIndex] throws and help is shown.
	                  try
	                  {
	                      hostName = args[argsIndex];
	                      // skip the host token
	                      st.nextToken();
	                  }
	                  catch (Exception e)
	                  {
	                      printHelpInfo();
	                  }
	              }
	              else
		          hostName = newArg.substring(2);
	              break;   
	    
	              case 'f':
	              if (newArg.length() == 2)
	              {
	                  // As with -h, the file name token is skipped so that it does not come round
	                  // again as a plain argument.
	                  argsIndex++;
	                  try
	                  {
	                      fileName = args[argsIndex];
	                      st.nextToken();
	                  }
	                  catch (Exception e)
	                  {
	                      printHelpInfo();
	                  }
	              }
	              else
	                  fileName = newArg.substring(2);
	              break;
	              
	              case 'o':
	              iiopprot = 0;
	              break;
	              
	              default:
	              printHelpInfo();           
	          }
	      }
	      else
	      {
	        // The first plain argument is the target name. The second becomes the reference only
	        // if no -f has been seen, and any later ones are ignored.
	        if (iorNext == 0)
	        {
	          try
	          {
	            targetName = args[argsIndex];
	            iorNext++;
	          }
	          catch (Exception e)
	          {
	            printHelpInfo();
	          }
	        }
	        else
	        if (iorNext == 1 && fileName == null)
	        {
	          try
	          {
	            objectRef = args[argsIndex];
	            iorNext++;
	          }
	          catch (Exception e)
	          {
	            printHelpInfo();
	          }
	        }
	      }
	      argsIndex++;   
	  }

	  // The reference comes either from the command line or from a file, never from both.
	  if (objectRef != null && fileName != null)
	    printHelpInfo();

	  if (fileName != null)
	  {
	    try
	    {
	      reader = new BufferedReader (new FileReader(fileName));
	      // Only the first line of the file is used. An empty file leaves objectRef null, which
	      // brings up help below.
	      objectRef = reader.readLine();
	    }
	    catch (IOException e)
	    {
	      System.out.println("Error. could not read from file: " + fileName);
	      System.exit(1);	    
	    }
	    catch (NullPointerException e)
	    {
	      System.out.println("An exception occured while reading from file: " + fileName);
	      System.exit(1);
	    }    
	    finally 
	    {
	        try {
		    reader.close();
	        } catch (IOException e) {}
	    }
	  }

	  if (objectRef != null)
	  {
	    // Only strings starting with "IOR:" or ":\\" are accepted; any other string ends the run
	    // with status 1, and a missing reference brings up help.
	    if (objectRef.startsWith("IOR:") == false &&
	        objectRef.startsWith(":\\") == false)

	    {
	      System.out.println("Invaild stringified OR: " + objectRef);
	      System.exit(1); 
	    }
	  }
	  else    
	  printHelpInfo();

	  // With no target name (for example "-f file" alone), main returns without contacting the
	  // Name Server.
	  if (targetName != null)	
	  doReputns(args);
        }


        /**
         * Never returns: it exits 1 on any caught failure and 0 after a successful rebind. It
         * relies on main having set targetName and objectRef.
         */
        public static final void doReputns(String[] args)
        {
          NameComponent[] name = null;
          org.omg.CORBA.Object object =	null;
          NamingContext root_nc = null;
          // The ORB is initialised with the raw arguments before the bind; its return value is not
          // kept, because the calls below go through _CORBA.Orbix.
          ORB.init(args,null);
          root_nc = Configuration.bind_to_ns(hostName, iiopprot);
          try
          {
            // A malformed name raises NoSuchElementException here and ends the run before the
            // reference is converted.
            name = NSConverter.string_to_name(targetName);
          }
          catch (NoSuchElementException e)
          {
            System.out.println("Error: Invalid context name " + targetName);
            System.exit(1);
          }

          try
          {
	          // Pinging is switched off only while the string is converted, and switched back on
	          // before rebind talks to the Name Server.
	          _CORBA.Orbix.pingDuringBind(false);
            object = _CORBA.Orbix.string_to_object(objectRef);
	          _CORBA.Orbix.pingDuringBind(true);
            // Under CosNaming rebind semantics, any binding already held by the name is replaced
            // rather than reported. Missing intermediate contexts or a bad name surface as the
            // exceptions below.
            root_nc.rebind(name, object);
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
          catch (InvalidName invalidname)
          {
            System.out.println("Exception occured with context name " + targetName);
            System.out.println(invalidname.toString());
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
            System.out.println("Unexpected exception ");
            System.out.println(exception.toString());
            System.exit(1);
          }
          System.exit(0); 
       
 	}  


	/**
	 * Prints the usage and always exits with status 0, including when it is called because
	 * arguments are wrong or missing.
	 */
	public static final void printHelpInfo()
 	{
	  System.out.println("\n\n'reputns' Rebinds a name to an object.");
	  System.out.println("Command syntax:");
	  System.out.println("\treputns [-v] [-?] [-h <host>] <context-name> [<context-ref> | -f <context-file>]\n");
	  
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
