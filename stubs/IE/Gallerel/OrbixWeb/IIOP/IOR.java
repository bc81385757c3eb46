package IE.Gallerel.OrbixWeb.IIOP;

import org.jacorb.orb.ParsedIOR;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;

/**
 * Stand-in for the IIOP IOR of the library: the parts of an object reference, as JacORB's own IOR
 * parser reads them.
 */
public class IOR {

    private final ParsedIOR ior;
    private final IIOPAddress address;

    public IOR(ParsedIOR ior) {
        this.ior = ior;
        this.address = (IIOPAddress) ((IIOPProfile) ior.getEffectiveProfile()).getAddress();
    }

    public String host() {
        return address.getHostName();
    }

    public int _port() {
        return address.getPort();
    }

    public String typeID() {
        return ior.getTypeId();
    }

    public byte[] objectKey() {
        return ior.get_object_key();
    }
}
