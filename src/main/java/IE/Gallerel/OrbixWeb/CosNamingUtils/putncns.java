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
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * This putncns utility binds a name specified
 * in stringified name form to an unbound context
 * using a specified IOR
 * 
 **/
public class putncns
{
	public static String hostName = null;
	public static String fileName = null;
	public static String targetName = null;
	public static String objectRef = null;
	public static FileInputStream iorFile = null; 
	public static char[] oRef = null;
	public static int iiopprot = 1;

	/**
	 * Parses the command line, reads the context reference and binds it.
	 * 
	 */
	public static void main(String[] args)
	{
		String input = "";
		String tmp = null;

		int count = 0;
		int pos = 0;

		for (int i = 0; i < args.length; i++)
		{
			input = input + args[i] + " ";
		}


		// The arguments are joined and split again, so count must stay equal to the index in args
		// of the current token.
		StringTokenizer st = new StringTokenizer(input, " ");

		while (st.hasMoreTokens()) 
		{
			tmp = st.nextToken();
						
			if (tmp.charAt(0) == '-') // switch specified
			{
				switch(tmp.length() > 1 ? tmp.charAt(1) : '?')
				{
					case 'f':
						if (tmp.length() == 2) // `-f string'
						{

							count++;
							try 
							{
								fileName = args[count];
								st.nextToken();
							}
							catch (Exception e)
							{
								printHelpInfo();
							}
						}
						else // `-fstring'
						{
							fileName = tmp.substring(2);
						}
						break;
					case 'o':
						iiopprot = 0;
						break;	
					case '?':
						printHelpInfo();
						break;
					case 'h':
						if (tmp.length() == 2) // `-h string'
						{

							count++;
							try 
							{
								hostName = args[count];
								st.nextToken();
							}
							catch (Exception e)
							{
								printHelpInfo();
							}
						}
						else // `-hstring'
						{
							hostName = tmp.substring(2);
						}
						break;
					case 'v' :
						Configuration.printVersionInfo();
						System.exit(0);
					default:
						printHelpInfo();
				}
			}
			else //object IOR or target context name
			{
				// The first plain token is the target context name. The second is the context
				// reference, taken only if -f has not been seen yet.
				if (pos == 0)
				{
					try 
					{
						targetName = args[count];
						pos++;
					}
					catch (Exception e)
					{
						printHelpInfo();
					}
				}
				else if (pos == 1) 
				{
					if (fileName == null)
					{
						try
						{
							objectRef = args[count];
							pos++;
						}
						catch (Exception e) 
						{
							printHelpInfo();
						}
					}
				}
			}

			count++;

		}

		// A reference given both inline and by -f is rejected.
		if ((objectRef != null) && (fileName != null))
			printHelpInfo();

		// read the object reference from the file
		if ((fileName != null))
		{
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(fileName));
				// Only the first line of the file is used. An empty file gives null, which falls
				// through to the help below.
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
				try
				{
					// System.exit in the catch blocks does not return, so close is only reached
					// after the file was opened and reader is not null.
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
	
		}


		if (objectRef != null)
		{	
			// Only references that start with "IOR:" or with a colon followed by a backslash are
			// accepted.
			boolean isIOR = objectRef.startsWith("IOR:");
			boolean isFile = objectRef.startsWith(":\\");
			if ((!isIOR) && (!isFile))
			{
				System.out.println("Invaild stringified OR: " + objectRef);
				System.exit(1);
			}
		}
		else // no object IOR was specified.
		{
			printHelpInfo();
		}
		
		
		// Without a context name nothing is bound, and main simply returns.
		if (targetName != null)
		{
			doPutncns(args);
		}
		
	}

	
	/**
	 * Binds the target name to the given context in the Name Server.
	 * 
	 */
	public static final void doPutncns(String[] args)
	{
		org.omg.CORBA.Object ref = null;
		NamingContext nc = null;
		NameComponent[] nc_name = null;

			// initialise the ORB;
		ORB.init(args, null);


		//try to narrow the object reference
		try 
		{
            // Pinging during bind is switched off only for the string conversion and is switched
            // on again before the narrow.
            _CORBA.Orbix.pingDuringBind(false);
			ref = _CORBA.Orbix.string_to_object(objectRef);
            _CORBA.Orbix.pingDuringBind(true);
			// Any failure to convert or narrow the reference exits here, before the naming service
			// is contacted.
			nc = NamingContextHelper.narrow(ref);
		}
		catch (Exception e)
		{
			System.out.println("Failed to narrow '" + objectRef +
							   "' to a CosNaming::NamingContext");
			e.printStackTrace();
			System.exit(1);
		}
		
		//now connect to the naming service
		NamingContext ns = Configuration.bind_to_ns(hostName, iiopprot);
		//convert the target context name
		try 
		{
			nc_name = NSConverter.string_to_name(targetName);
		}
		catch (Exception e)
		{
			System.out.println("Invalid Context Name: " + targetName);
			System.exit(1);
		}


		//now bind the context to the context name
		try 
		{
			// Unlike rebind_context, bind_context fails with AlreadyBound rather than replace an
			// existing binding for the name.
			ns.bind_context(nc_name, nc);
		}
		catch (NotFound e) 
		{
			System.out.println("Exception occured with context name " + targetName);
			System.out.println(e.toString());
			System.exit(1);
		}
		catch (CannotProceed e) 
		{
			System.out.println("Exception occured with context name " + targetName);
			System.out.println(e.toString());
			System.exit(1);
		}

		catch (InvalidName e) 
		{
			System.out.println("Exception occured with context name " + targetName);
			System.out.println(e.toString());
			System.exit(1);
		}
		catch (AlreadyBound e)
		{
			System.out.println("Exception occured with context name " + targetName);
			System.out.println(e.toString());
			System.exit(1);
		}
        catch (SystemException e)
        {
			System.out.println("System Exception occured");
            System.out.println(e.toString());
            System.exit(1);
        }
		catch (Exception e)
		{
			System.out.println("Unexpected system exception occured");
			System.out.println(e.toString());
			System.exit(1);
		}


		System.exit(0);
	}

	/**
	 * Print the help info.
	 * 
	 */
	public static final void printHelpInfo()
		{
			System.out.println(
				"\n\n'putncns' Binds a name to an unbound context created using 'newncns'.");
			System.out.println("Command syntax");
			System.out.println(
				"\tputncns [-v] [-?] [-h <host>] <context-name>  [<context-ref> | -f <context-file>]" +
				"\n");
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
