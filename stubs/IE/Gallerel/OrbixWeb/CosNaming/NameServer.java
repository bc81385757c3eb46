package IE.Gallerel.OrbixWeb.CosNaming;

import IE.Gallerel.OrbixWeb.LoadBalancing.ObjectGroupFactoryImpl;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContext;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Stand-in for the naming server that the tools talk to, on JacORB. It listens on this machine at
 * the port that Configuration.bind_to_ns reads (NS_PORT, 2809 when unset), answers the object key
 * NameService with its root naming context, and keeps its bindings and object groups in memory.
 */
public class NameServer {

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        props.setProperty("OAIAddr", "localhost");
        props.setProperty("OAPort", String.valueOf(Configuration.port()));
        ORB orb = ORB.init(args, props);
        POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        rootPOA.the_POAManager().activate();

        org.omg.CORBA.Object factory = new ObjectGroupFactoryImpl()._this(orb);
        NamingContext root = new NamingContextImpl(factory)._this(orb);
        ((org.jacorb.orb.ORB) orb).addObjectKey("NameService", orb.object_to_string(root));

        System.out.println("Naming server ready on port " + Configuration.port());
        orb.run();
    }
}
