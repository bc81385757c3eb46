package IE.Gallerel.OrbixWeb.CosNaming;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.omg.CosNaming.NameComponent;

/**
 * Stand-in for the name converter of the library.
 */
public class NSConverter {

    /**
     * Turns 'id-kind.id-kind' into a Name, a component for each part between dots. A part is split
     * at its last '-'; with none, or nothing after it, the kind is empty. A string with no part,
     * such as ".", raises java.util.NoSuchElementException.
     */
    public static NameComponent[] string_to_name(String name) {
        StringTokenizer parts = new StringTokenizer(name, ".");
        List<NameComponent> components = new ArrayList<>();
        do {
            String part = parts.nextToken();
            int dash = part.lastIndexOf('-');
            if (dash < 0)
                components.add(new NameComponent(part, ""));
            else
                components.add(new NameComponent(part.substring(0, dash), part.substring(dash + 1)));
        } while (parts.hasMoreTokens());
        return components.toArray(new NameComponent[0]);
    }
}
