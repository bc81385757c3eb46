package IE.Gallerel.OrbixWeb.CORBA;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.UserException;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;
import org.omg.TimeBase.TimeTHelper;

/**
 * Stand-in for the ORB of the library, handing on to JacORB. A process has one ORB: init makes it
 * the first time and hands back the same one after that. _CORBA.Orbix reaches it through this
 * class.
 */
public class ORB {

    private static org.omg.CORBA.ORB orb = null;

    /**
     * Milliseconds that a call may take, 0 for no limit
     */
    private int txTimeout = 0;

    public static synchronized org.omg.CORBA.ORB init(String[] args, Properties props) {
        if (orb == null)
            orb = org.omg.CORBA.ORB.init(args, props);
        return orb;
    }

    private static org.omg.CORBA.ORB orb() {
        return init(new String[0], null);
    }

    public org.omg.CORBA.Object string_to_object(String ref) {
        return orb().string_to_object(ref);
    }

    public String object_to_string(org.omg.CORBA.Object obj) {
        return orb().object_to_string(obj);
    }

    /**
     * JacORB makes no call when it turns a string into a reference, so there is nothing to ping.
     */
    public void pingDuringBind(boolean ping) {
    }

    /**
     * Sets the time in milliseconds that each call may take, 0 for no limit, and returns the one
     * set before.
     */
    public int defaultTxTimeout(int millis) {
        int old = txTimeout;
        try {
            PolicyManager manager = PolicyManagerHelper.narrow(
                orb().resolve_initial_references("ORBPolicyManager"));
            Policy[] policies = new Policy[0];
            if (millis > 0) {
                Any timeout = orb().create_any();
                // TimeBase counts in units of 100 nanoseconds
                TimeTHelper.insert(timeout, millis * 10000L);
                policies = new Policy[] {
                    orb().create_policy(RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, timeout)
                };
            }
            manager.set_policy_overrides(policies, SetOverrideType.SET_OVERRIDE);
        } catch (UserException e) {
            throw new INTERNAL(e.toString());
        }
        txTimeout = millis;
        return old;
    }
}
