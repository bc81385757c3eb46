package IE.Gallerel.OrbixWeb.CosNaming;

import IE.Gallerel.OrbixWeb._CORBA;

import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * Stand-in for the naming service configuration of the library, on JacORB. bind_to_ns reaches the
 * stand-in naming server (NameServer) on the given host, this machine when none is given, at the
 * port that the environment variable NS_PORT sets, 2809 when it is unset. It speaks IIOP only, so
 * iiopprot 0 (the tools' -o) reaches the same server.
 */
public class Configuration {

    static int port() {
        return Integer.parseInt(System.getenv().getOrDefault("NS_PORT", "2809"));
    }

    /**
     * Returns the root naming context. When no naming server answers, says so and exits with 1.
     */
    public static NamingContext bind_to_ns(String host, int iiopprot) {
        String url = "corbaloc::" + (host == null ? "localhost" : host) + ":" + port()
                     + "/NameService";
        try {
            return NamingContextHelper.narrow(_CORBA.Orbix.string_to_object(url));
        } catch (SystemException e) {
            System.out.println("No naming service answers at " + url);
            System.exit(1);
            return null;
        }
    }

    public static void printVersionInfo() {
        System.out.println("CosNamingUtils 1.0, on the stand-in ORB library over JacORB "
                           + org.jacorb.util.Version.version);
    }
}
