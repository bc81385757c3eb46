package IE.Gallerel.OrbixWeb;

import IE.Gallerel.OrbixWeb.IIOP.IOR;

import org.jacorb.orb.Delegate;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Stand-in for _OrbixWeb of the library: Object(obj) gives the library's view of an object
 * reference, on JacORB.
 */
public class _OrbixWeb {

    private final org.omg.CORBA.Object obj;

    private _OrbixWeb(org.omg.CORBA.Object obj) {
        this.obj = obj;
    }

    public static _OrbixWeb Object(org.omg.CORBA.Object obj) {
        return new _OrbixWeb(obj);
    }

    public String _object_to_string() {
        return _CORBA.Orbix.object_to_string(obj);
    }

    public IOR _getIOR() {
        return new IOR(((Delegate) ((ObjectImpl) obj)._get_delegate()).getParsedIOR());
    }
}
