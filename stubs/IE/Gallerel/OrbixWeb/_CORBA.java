package IE.Gallerel.OrbixWeb;

import IE.Gallerel.OrbixWeb.CORBA.ORB;

/**
 * Stand-in for _CORBA of the library: Orbix is the process's one ORB.
 */
public class _CORBA {

    public static final ORB Orbix = new ORB();
}
