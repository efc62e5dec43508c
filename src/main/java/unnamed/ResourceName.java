package unnamed;

/**
 * The resource path of a data file: a resource of type 1 is an item's file, /1/key.txt.
 */
public final class ResourceName
{

    private int type;
    private String key;

    public ResourceName(int type, String key)
    {
        this.type = type;
        this.key = key;
    }

    public String toString()
    {
        return "/" + this.type + "/" + this.key + ".txt";
    }

}
