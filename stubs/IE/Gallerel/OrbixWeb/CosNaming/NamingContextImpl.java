package IE.Gallerel.OrbixWeb.CosNaming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingHolder;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingIteratorPOA;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPOA;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotEmpty;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.Servant;

/**
 * A naming context of the stand-in naming server (see NameServer), its bindings held in memory. A
 * compound name walks through the context bound to its first component.
 */
public class NamingContextImpl extends NamingContextPOA {

    /**
     * A binding and the object it names
     */
    private static class Bound {
        final Binding binding;
        final org.omg.CORBA.Object obj;

        Bound(Binding binding, org.omg.CORBA.Object obj) {
            this.binding = binding;
            this.obj = obj;
        }
    }

    /**
     * Hands out the bindings that list did not return, one at a time
     */
    private static class BindingIteratorImpl extends BindingIteratorPOA {
        private final Iterator<Binding> rest;

        BindingIteratorImpl(List<Binding> rest) {
            this.rest = rest.iterator();
        }

        public synchronized boolean next_one(BindingHolder b) {
            if (!rest.hasNext()) {
                b.value = new Binding(new NameComponent[0], BindingType.nobject);
                return false;
            }
            b.value = rest.next();
            return true;
        }

        public void destroy() {
            deactivate(this);
        }
    }

    /**
     * The server's one object group factory
     */
    private final org.omg.CORBA.Object factory;
    /**
     * Bindings by the id and kind of their name
     */
    private final Map<List<String>, Bound> bindings = new LinkedHashMap<>();

    public NamingContextImpl(org.omg.CORBA.Object factory) {
        this.factory = factory;
    }

    public void bind(NameComponent[] n, org.omg.CORBA.Object obj)
        throws NotFound, CannotProceed, AlreadyBound, InvalidName {
        if (n.length > 1)
            context(n).bind(rest(n), obj);
        else
            put(n, obj, BindingType.nobject);
    }

    public void rebind(NameComponent[] n, org.omg.CORBA.Object obj)
        throws NotFound, CannotProceed, InvalidName {
        if (n.length > 1)
            context(n).rebind(rest(n), obj);
        else
            replace(n, obj, BindingType.nobject);
    }

    public void bind_context(NameComponent[] n, NamingContext nc)
        throws NotFound, CannotProceed, AlreadyBound, InvalidName {
        if (n.length > 1)
            context(n).bind_context(rest(n), nc);
        else
            put(n, nc, BindingType.ncontext);
    }

    public void rebind_context(NameComponent[] n, NamingContext nc)
        throws NotFound, CannotProceed, InvalidName {
        if (n.length > 1)
            context(n).rebind_context(rest(n), nc);
        else
            replace(n, nc, BindingType.ncontext);
    }

    public org.omg.CORBA.Object resolve(NameComponent[] n)
        throws NotFound, CannotProceed, InvalidName {
        if (n.length > 1)
            return context(n).resolve(rest(n));
        return find(n).obj;
    }

    public void unbind(NameComponent[] n) throws NotFound, CannotProceed, InvalidName {
        if (n.length > 1)
            context(n).unbind(rest(n));
        else
            synchronized (this) {
                if (bindings.remove(key(n)) == null)
                    throw new NotFound();
            }
    }

    public NamingContext new_context() {
        return new NamingContextImpl(factory)._this(_orb());
    }

    public NamingContext bind_new_context(NameComponent[] n)
        throws NotFound, CannotProceed, AlreadyBound, InvalidName {
        if (n.length > 1)
            return context(n).bind_new_context(rest(n));
        synchronized (this) {
            if (bindings.containsKey(key(n)))
                throw new AlreadyBound();
            NamingContext nc = new_context();
            replace(n, nc, BindingType.ncontext);
            return nc;
        }
    }

    public synchronized void destroy() throws NotEmpty {
        if (!bindings.isEmpty())
            throw new NotEmpty();
        deactivate(this);
    }

    /**
     * Takes a servant of this server out of service
     */
    private static void deactivate(Servant servant) {
        try {
            servant._poa().deactivate_object(servant._object_id());
        } catch (UserException e) {
            throw new INTERNAL(e.toString());
        }
    }

    /**
     * Returns up to how_many bindings in bl, and an iterator over the rest in bi, nil when none
     * are left.
     */
    public void list(int how_many, BindingListHolder bl, BindingIteratorHolder bi) {
        List<Binding> all = new ArrayList<>();
        synchronized (this) {
            for (Bound b : bindings.values())
                all.add(b.binding);
        }
        int count = Math.min(how_many, all.size());
        bl.value = all.subList(0, count).toArray(new Binding[0]);
        bi.value = null;
        if (count < all.size())
            bi.value = new BindingIteratorImpl(all.subList(count, all.size()))._this(_orb());
    }

    public org.omg.CORBA.Object OBfactory() {
        return factory;
    }

    /**
     * Resolves n as resolve does. A group bound to n that has since been destroyed raises
     * INV_OBJREF.
     */
    public org.omg.CORBA.Object resolve_object_group(NameComponent[] n)
        throws NotFound, CannotProceed, InvalidName {
        org.omg.CORBA.Object obj = resolve(n);
        if (obj._non_existent())
            throw new INV_OBJREF("The object group bound to this name has been destroyed");
        return obj;
    }

    /**
     * The context that the first component of a compound name names here
     */
    private NamingContext context(NameComponent[] n) throws NotFound, InvalidName {
        Bound b = find(n);
        if (b.binding.binding_type != BindingType.ncontext)
            throw new NotFound();
        return NamingContextHelper.narrow(b.obj);
    }

    /**
     * Raises NotFound with its why and rest_of_name fields left unset, unlike the CosNaming
     * specification, under which a naming context reports the reason (missing_node, or not_context
     * for a binding on the way that is no context) and the part of the name it could not resolve.
     */
    private synchronized Bound find(NameComponent[] n) throws NotFound, InvalidName {
        Bound b = bindings.get(key(n));
        if (b == null)
            throw new NotFound();
        return b;
    }

    private synchronized void put(NameComponent[] n, org.omg.CORBA.Object obj, BindingType type)
        throws AlreadyBound, InvalidName {
        if (bindings.containsKey(key(n)))
            throw new AlreadyBound();
        replace(n, obj, type);
    }

    private synchronized void replace(NameComponent[] n, org.omg.CORBA.Object obj, BindingType type)
        throws InvalidName {
        bindings.put(key(n), new Bound(new Binding(new NameComponent[] { n[0] }, type), obj));
    }

    /**
     * The key of the first component. An empty name is invalid.
     */
    private static List<String> key(NameComponent[] n) throws InvalidName {
        if (n.length == 0)
            throw new InvalidName();
        return Arrays.asList(n[0].id, n[0].kind);
    }

    private static NameComponent[] rest(NameComponent[] n) {
        return Arrays.copyOfRange(n, 1, n.length);
    }
}
