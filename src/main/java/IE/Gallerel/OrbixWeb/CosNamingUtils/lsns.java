/*
 * Command-line tool that lists the bindings of a naming context: either the root returned by the
 * naming service or a context named on the command line, optionally descending into sub-contexts.
 * main parses options into static flags. doLsns then binds to the naming service, picks the start
 * context through getContext and hands it to list. list reads every binding through the binding
 * iterator, prints objects and contexts according to the flags, adds to the static counters, and
 * calls itself on sub-contexts when -r is set; doLsns prints the totals afterwards. All errors end
 * the process with status 1.
 */
package IE.Gallerel.OrbixWeb.CosNamingUtils;

import IE.Gallerel.OrbixWeb.CORBA.ORB;
import IE.Gallerel.OrbixWeb.CosNaming.Configuration;
import IE.Gallerel.OrbixWeb.CosNaming.NSConverter;
import IE.Gallerel.OrbixWeb._CORBA;
import IE.Gallerel.OrbixWeb._OrbixWeb;

import java.util.StringTokenizer;

import org.omg.CORBA.SystemException;
import org.omg.CosNaming.BindingHolder;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 *
 * This lists all binding names in a namingcontext. Optionally
 * can specify a target context
 */
public class lsns {

    /**
     * Controls listing of bound contexts
     */
    public static boolean flag_ctxt    = false;
    /**
     * Controls listing of bound kinds
     */
    public static boolean flag_kind    = false;
    /**
     * Controls listing of bound objects
     */
    public static boolean flag_obj     = false;
    /**
     * Controls recursive listing of a tree of hierarchical naminscontexts
     */
    public static boolean recurse_tree = false;
    /**
     * Name of the target naming context
     */
    public static String targetName    = null;
    /**
     * Name for the host system where the Naming Server is running
     */
    public static String hostName      = null;
    public static int    cnt                   = 0;
    /**
     * Total number of objects listed
     */
    public static int    num_objs              = 0;
    /**
     * Total number of contexts listed
     */
    public static int    num_ctxts             = 0;
    /**
     * Initial indentation of the listing
     */
    public static int    tab                   = 1;
    /**
     * IIOP protocol 1 is the default
     */
    public static int    iiopprot              = 1;

    /**
     *  main
     */
    public static void main(String args[]) {

        // Counts positional arguments; only the first becomes targetName, and a second one prints
        // help.
        int targetNum       = 0;
        // Index into args kept level with the tokens, used both for a separate -h value and for
        // the positional target name.
        int argNum          = 0;

        String t_args = "";

        for (int arg_index = 0; arg_index < args.length; ++arg_index)
            t_args = t_args + args[arg_index] + " ";

        StringTokenizer st = new StringTokenizer(t_args, " ");

        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            // A bare "-" maps to '?' and prints help, as does any unknown option letter.
            if ('-' == token.charAt(0))
                switch (token.length() > 1 ? token.charAt(1) : '?') {
                case 'h':
                    // '-h host' takes the next argument and consumes its token; '-hhost' takes the
                    // text after the flag. A missing host ends in help.
                    if (token.length() == 2) {
                        argNum++;
                        try {
                            hostName = args[argNum];
                            st.nextToken();
                        } catch (Exception e) {
                            printHelpInfo();
                        }
                    }
                    else {
                        hostName = token.substring(2);
                    }
                    break;
                case '?':
                    printHelpInfo();
                    break;
                case 'c':
                    flag_ctxt = true;
                    break;
                case 'k':
                    flag_kind = true;
                    break;
                case 'o':
                    iiopprot = 0;
                    break;
                case 'r':
                    recurse_tree = true;
                    break;
                case 'v':
                    Configuration.printVersionInfo();
                    System.exit(0);
                    printHelpInfo();
                    break;
                default:
                    printHelpInfo();
                }
            else if (targetNum == 0) {
                // The first token without a leading '-' is the target context name, read from args
                // at the same index as the token.
                try {
                    targetName = args[argNum];
                    targetNum++;
                } catch (Exception e) {
                    printHelpInfo();
                }
            }
            else {
                printHelpInfo();
	    }
            argNum++;
        }

        // Without -c, both objects and contexts are listed. With -c, only contexts are listed,
        // because flag_obj has no option of its own and is set only here. flag_ctxt is therefore
        // always true after this step.
        if ( !flag_obj && !flag_ctxt) {
            flag_obj = true;
            flag_ctxt = true;
        }

        // targetNum never exceeds 1 here, since a second positional argument has already exited
        // through help.
        if (targetNum <= 1) {
            doLsns(args);
        } else {
            printHelpInfo();
        }

    } // main

    /**
     *  doLsns
     */
    public static final void doLsns(String args[]) {
        NamingContext       bootstrapNamingContext      = null;

        // Initialise ORB
        ORB.init(args, null);

        // bootstrap into naming service
        bootstrapNamingContext = Configuration.bind_to_ns(hostName,
                                                          iiopprot);

        // With a target, getContext resolves it relative to the root and exits 1 if it cannot;
        // without one, the root is listed directly. tab sets the first-level indent.
        if (targetName != null) {
            // list bindings relative to target context
            System.out.println();

            list(getContext(targetName, bootstrapNamingContext),tab);
        } else {
            // list bindings relative to root
            list(bootstrapNamingContext, tab);
        }

        // main guarantees at least one flag is true, so exactly one summary prints. With -r the
        // counts cover the whole tree, because list adds to the static totals at every level.
        if (flag_ctxt && flag_obj) {
            System.out.println(
                "\n\n[" + num_objs + " Objects, " + num_ctxts + " Contexts]"
            );
        } else if (flag_ctxt && !flag_obj) {
            System.out.println("\n\n[" + num_ctxts + " Contexts]");
        } else if (!flag_ctxt && flag_obj) {
            System.out.println("\n\n[" + num_objs + " Objects]");
        }

        System.exit(0);
    } // doLsns

    /**
     *  printHelpInfo
     */
    public static final void printHelpInfo() {
        // Prints usage and exits 0, so it also ends any run with an unknown option or an extra
        // argument.
        System.out.println(
            "\n\n'lsns' Lists all bindings in a context."
        );
        System.out.println("Command syntax");
        System.out.println("\tlsns [-v] [-?] [-h <host>] [-c] [-k] [-o] [-r] <context-name>\n");
        System.out.println("[-v]\t\tDisplays version information.");
        System.out.println("[-?]\t\tDisplays this help information.");
        System.out.println(
            "[-h]\t\tThe host name where the Naming Server is running."
        );
        System.out.println("[-c]\t\tDisplay context information.");
        System.out.println("[-k]\t\tDisplay kind information.");
        System.out.println(
            "[-o]\t\tConnects to the NamingService using the Orbix protocol - POOP."
        );
        System.out.println("[-r]\t\tRecurse structure");
        System.out.println(
            "<context-name>\tThe context name in the form 'id-kind.id-kind'.\n\n"
        );
        System.exit(0);
    } // printHelpInfo

    /**
     *  getContext
     */
    public static final NamingContext getContext(
        String          name,
        NamingContext namingContext) {

        org.omg.CORBA.Object            obj         = null;
        NamingContext           ctxt        = null;
        NamingContext            t_ctxt      = null;

        // Resolves name relative to namingContext and narrows the result to a naming context. With
        // a null name it returns namingContext itself, and when both are null it reports a missing
        // root. Every failure prints the name and the exception and exits 1.
        try {
            if (name != null) {

                // NSConverter parses the name text into components; resolve may throw NotFound,
                // CannotProceed or InvalidName, which the outer catches handle.
                obj = namingContext.resolve(
                    NSConverter.string_to_name(name)
                );

                try {
                    // narrow with a 5000 transaction timeout, then restore the old one
                    int old_timeout = _CORBA.Orbix.defaultTxTimeout(5000);
                    t_ctxt = NamingContextHelper.narrow(obj);
                    _CORBA.Orbix.defaultTxTimeout(old_timeout);
                } catch (Exception e) {
                    // A narrow failure means the name is bound to something other than a naming
                    // context, so the stringified reference is printed to show what it resolved
                    // to.
                    System.out.println(
                        "The name " + name + " resolved to " +
                        _OrbixWeb.Object(obj)._object_to_string()
                    );
                    System.out.println(
                        "This cannot be narrowed to an instance of CosNaming::NamingContext"
                    );
                    System.exit(1);
                }

                ctxt = t_ctxt;
            } else if (namingContext == null) {
                // Reached only with a null name, where the context passed in is returned unless it
                // is null.
                System.out.println("Target 'root' does not exist");
                System.exit(1);
            } else {
                ctxt = namingContext;
            }
        } catch (NotFound n) {
            System.out.println(
                "Exception occured with context name " + name
            );
            System.out.println(n.toString());
            System.exit(1);
        } catch (CannotProceed cp) {
            System.out.println(
                "Exception occured with context name " + name
            );
            System.out.println(cp.toString());
            System.exit(1);
        } catch (InvalidName in) {
            System.out.println(
                 "Exception occured with context name " + name
            );
            System.out.println(in.toString());
            System.exit(1);
        } catch (SystemException systemException) {
            System.out.println("System Exception occured");
            System.out.println(systemException.toString());
            System.exit(1);
        } catch(Exception exA) {
            System.out.println("Unexpected exception occured 1");
            System.out.println( exA.toString());
            exA.printStackTrace();
            System.exit(1);
        }
        return ctxt;
    } // getContext

    /**
     * Prints one level of the bindings of namingContext, each line indented by tabno spaces plus
     * one.
     */
    public static final void list(NamingContext namingContext, int tabno) {

        BindingIteratorHolder bi_seq    = new BindingIteratorHolder();
        BindingListHolder bl_seq        = new BindingListHolder();
        BindingHolder b_seq        = new BindingHolder();
        // A batch size of 0 makes list return an empty batch, so every binding arrives through the
        // iterator in bi_seq, and bl_seq is never read. A null iterator means there is nothing to
        // list.
        int how_many = 0;
        try {
            namingContext.list(how_many, bl_seq, bi_seq);
        } catch (SystemException systemException) {
            System.out.println(
                "Exception in update context: " + systemException.toString()
            );
            System.exit(1);
        }

        // use bindIter here
	while (bi_seq.value != null && bi_seq.value.next_one(b_seq)) {
            // Each binding from list has a single-component name, so only binding_name[0] is read.
            // An object prints as ' printer  :(Object)' at the indent, or ' printer-svc
            // :(Object)' with -k.
            if (flag_obj) {
                if (b_seq.value.binding_type == BindingType.nobject) {

                    if (b_seq.value.binding_name[0].id != null) {
                        doIndent(tabno);
                        System.out.print(
                            " " + b_seq.value.binding_name[0].id
                        );
                    }

                    // -k appends a dash and the kind; the dash prints even when the kind is null.
                    if (flag_kind) {
                        System.out.print("-");
                        if (b_seq.value.binding_name[0].kind != null)
                            System.out.print(b_seq.value.binding_name[0].kind);
                    }

                    System.out.print("  :(Object)");
                    num_objs++;
                    System.out.println();
                }
            }

            // Contexts print the same way, tagged ':(Context)', and are counted in num_ctxts.
            if (flag_ctxt) {
                if (b_seq.value.binding_type == BindingType.ncontext) {

                    if (b_seq.value.binding_name[0].id != null) {
                        doIndent(tabno);
                        System.out.print(
                            " " + b_seq.value.binding_name[0].id
                        );
                    }

                    if (flag_kind) {
                        System.out.print("-");
                        if (b_seq.value.binding_name[0].kind != null)
                            System.out.print(b_seq.value.binding_name[0].kind);
                    }

                    System.out.print("  :(Context)");
                    num_ctxts++;
                    System.out.println();
                }
            }

            // With -r, each non-object binding is resolved again by rebuilding its 'id-kind' text
            // relative to the current context, and listed three columns deeper. Starting from tab
            // 1, the levels get 2, 5, 8 leading spaces, and so on. The sub-listing prints right
            // after the context's own line.
            if (recurse_tree) {
                if (b_seq.value.binding_type != BindingType.nobject) {
                    NamingContext nc = getContext(
                        b_seq.value.binding_name[0].id + "-" + b_seq.value.binding_name[0].kind,
                        namingContext
                    );
                    list(nc, tabno+3);
                }
            }
        }
        // the iterator is released on the server once every binding is read
        if (bi_seq.value != null)
            bi_seq.value.destroy();
    } // list

    /**
     *  doIndent
     */
    public static final void doIndent(int count) {
        // A count of zero or less prints nothing.
        for (int i = 0; i < count; i++)
            System.out.print(" ");
    } // doIndent

} // lsns
