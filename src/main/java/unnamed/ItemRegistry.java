package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The items known to the game, each registered under its key once its data file is loaded.
 */
public final class ItemRegistry
{

    public static Hashtable registry = new Hashtable();
    private String name;
    private String iconName;
    private Vector flags;
    private Vector attributes;

    public ItemRegistry(String name, String iconName, Vector flags, Vector attributes)
    {
        this.name = name;
        this.iconName = iconName;
        this.flags = flags;
        this.attributes = attributes;
    }

    /**
     * Null until the item is loaded.
     */
    public static String getName(String key)
    {
        final ItemRegistry item = (ItemRegistry) registry.get(key);
        return item == null ? null : item.name;
    }

    /**
     * Throws when the item is not loaded or its icon image cannot be read.
     */
    public static Icon getIcon(String key) throws IOException
    {
        final ItemRegistry item = (ItemRegistry) registry.get(key);
        return new Icon(Image.createImage(item.iconName), 0, 0);
    }

    public final boolean hasFlag(int flag)
    {
        return this.flags.contains(new Integer(flag));
    }

    public final boolean hasAttribute(int attribute)
    {
        return this.attributes.contains(new Integer(attribute));
    }

}
