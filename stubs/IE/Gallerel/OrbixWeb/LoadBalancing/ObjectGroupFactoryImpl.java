package IE.Gallerel.OrbixWeb.LoadBalancing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.UserException;

/**
 * The object group factory of the stand-in naming server (see
 * IE.Gallerel.OrbixWeb.CosNaming.NameServer), its groups held in memory.
 */
public class ObjectGroupFactoryImpl extends ObjectGroupFactoryPOA {

    /**
     * Round-robin and random groups, by id
     */
    private final Map<String, ObjectGroup> roundRobin = new LinkedHashMap<>();
    private final Map<String, ObjectGroup> random = new LinkedHashMap<>();

    /**
     * A group of members by id. pick takes them in turn, or at random in a random group.
     */
    private class Group extends ObjectGroupPOA {
        private final String id;
        private final Map<String, ObjectGroup> kind;
        private final Map<String, org.omg.CORBA.Object> members = new LinkedHashMap<>();
        private final Random chooser = new Random();
        private int next = 0;

        Group(String id, Map<String, ObjectGroup> kind) {
            this.id = id;
            this.kind = kind;
        }

        public synchronized void addMember(member mem) throws duplicate_member {
            if (members.containsKey(mem.id))
                throw new duplicate_member();
            members.put(mem.id, mem.obj);
        }

        public synchronized void removeMember(String id) throws no_such_member {
            if (members.remove(id) == null)
                throw new no_such_member();
        }

        public synchronized org.omg.CORBA.Object getMember(String id) throws no_such_member {
            if (!members.containsKey(id))
                throw new no_such_member();
            return members.get(id);
        }

        public synchronized String[] members() {
            return members.keySet().toArray(new String[0]);
        }

        public synchronized org.omg.CORBA.Object pick() {
            if (members.isEmpty())
                return null;
            List<org.omg.CORBA.Object> all = new ArrayList<>(members.values());
            if (kind == random)
                return all.get(chooser.nextInt(all.size()));
            return all.get(next++ % all.size());
        }

        public void destroy() {
            synchronized (ObjectGroupFactoryImpl.this) {
                kind.remove(id);
            }
            try {
                _poa().deactivate_object(_object_id());
            } catch (UserException e) {
                throw new INTERNAL(e.toString());
            }
        }
    }

    public ObjectGroup createRoundRobin(String id) throws duplicate_group {
        return create(id, roundRobin);
    }

    public ObjectGroup createRandom(String id) throws duplicate_group {
        return create(id, random);
    }

    private synchronized ObjectGroup create(String id, Map<String, ObjectGroup> kind)
        throws duplicate_group {
        if (roundRobin.containsKey(id) || random.containsKey(id))
            throw new duplicate_group();
        ObjectGroup group = new Group(id, kind)._this(_orb());
        kind.put(id, group);
        return group;
    }

    public synchronized ObjectGroup findGroup(String id) throws no_such_group {
        ObjectGroup group = roundRobin.containsKey(id) ? roundRobin.get(id) : random.get(id);
        if (group == null)
            throw new no_such_group();
        return group;
    }

    public synchronized String[] rr_groups() {
        return roundRobin.keySet().toArray(new String[0]);
    }

    public synchronized String[] random_groups() {
        return random.keySet().toArray(new String[0]);
    }
}
