package daydream.ink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Icon;
import unnamed.ItemRegistry;
import unnamed.MenuScreen;

/**
 * The game's canvas, and the sizes, settings, sprites and game state that its screens share.
 */
public final class Screen extends Canvas
{

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Every screen paints on this; paint sets it to the canvas graphics.
     */
    public static Graphics graphics;
    public static Image headerImage = null;
    public static boolean boldText = false;
    /**
     * Hides items with flag 43 or attribute 22 from the options.
     */
    public static boolean filterItems = false;
    public static Icon[] sprites = new Icon[22];
    /**
     * The game state: each key, in the order read, is held under a holder and has a value.
     */
    private static Vector keys = new Vector();
    private static Hashtable holders = new Hashtable();
    private static Hashtable values = new Hashtable();

    /**
     * The screens measure text with MenuScreen.font, so they draw with it too.
     */
    protected void paint(Graphics g)
    {
        graphics = g;
        g.setFont(MenuScreen.font);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        MenuScreen.paintTop();
    }

    /**
     * On an option screen, LEFT and RIGHT switch to the previous and next option, wrapping.
     */
    protected void keyPressed(int keyCode)
    {
        final MenuScreen menu = MenuScreen.peekTop();
        final int action = getGameAction(keyCode);

        if (menu == null || (menu.type != 3 && menu.type != 5) ||
                (action != LEFT && action != RIGHT))
            return;

        final int count = MenuScreen.optionCount;
        MenuScreen.iconIndex = (MenuScreen.iconIndex + (action == LEFT ? count - 1 : 1)) % count;
        menu.icon = null;
        menu.setTitle(MenuScreen.optionLabels[MenuScreen.iconIndex]);
        repaint();
    }

    public static int max(int a, int b)
    {
        return a > b ? a : b;
    }

    public static int min(int a, int b)
    {
        return a < b ? a : b;
    }

    public static int toInt(Object value)
    {
        return ((Integer) value).intValue();
    }

    /**
     * The key of the holder that a letter names.
     */
    public static String keyFor(char letter)
    {
        return String.valueOf(letter);
    }

    /**
     * The keys held under holder, in the order they were read.
     */
    public static String[] getKeys(String holder)
    {
        final Vector held = new Vector();

        for (int i = 0; i < keys.size(); ++i)
            if (holder.equals(holders.get(keys.elementAt(i))))
                held.addElement(keys.elementAt(i));

        final String[] result = new String[held.size()];
        held.copyInto(result);
        return result;
    }

    /**
     * The key of the holder that key is held under, or null.
     */
    public static String getString(String key)
    {
        return (String) holders.get(key);
    }

    public static Object getObject(String key)
    {
        return values.get(key);
    }

    public static String[] stripPrefix(String[] keys, String prefix)
    {
        final String[] result = new String[keys.length];

        for (int i = 0; i < keys.length; ++i)
            result[i] = keys[i].startsWith(prefix) ? keys[i].substring(prefix.length()) : keys[i];

        return result;
    }

    public static InputStream openStream(String name)
    {
        return Screen.class.getResourceAsStream(name);
    }

    /**
     * Loads the header image and the sprites listed in /sprites.txt as lines "index offsetX
     * offsetY", each from /sprites/index.png with its hot spot. The side arrows' height becomes
     * MenuScreen.iconHeight.
     */
    public static void loadImages()
    {
        final String[] lines = readLines(openStream("/sprites.txt"));

        try
        {
            headerImage = Image.createImage("/header.png");

            for (int i = 0; i < lines.length; ++i)
            {
                final String[] words = words(lines[i]);

                sprites[Integer.parseInt(words[0])] = new Icon(
                        Image.createImage("/sprites/" + words[0] + ".png"),
                        Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }

        MenuScreen.iconHeight = max(sprites[11].height, sprites[12].height);
    }

    /**
     * Replaces the game state with the lines "key holder count" read from in.
     */
    public static void loadState(InputStream in)
    {
        final String[] lines = readLines(in);

        keys = new Vector();
        holders = new Hashtable();
        values = new Hashtable();

        for (int i = 0; i < lines.length; ++i)
        {
            final String[] words = words(lines[i]);

            keys.addElement(words[0]);
            holders.put(words[0], words[1]);
            values.put(words[0], new Integer(Integer.parseInt(words[2])));
        }
    }

    /**
     * Reads an item's data file, lines "name=", "icon=", "flags=" and "attributes=", and registers
     * the item under itemKey.
     */
    public static void loadItem(InputStream in, String itemKey)
    {
        final String[] lines = readLines(in);
        String name = null;
        String iconName = null;
        final Vector flags = new Vector();
        final Vector attributes = new Vector();

        for (int i = 0; i < lines.length; ++i)
        {
            final int index = lines[i].indexOf('=');
            final String field = lines[i].substring(0, index).trim();
            final String value = lines[i].substring(index + 1).trim();

            if (field.equals("name"))
                name = value;
            else if (field.equals("icon"))
                iconName = value;
            else if (field.equals("flags") || field.equals("attributes"))
            {
                final String[] numbers = words(value);

                for (int n = 0; n < numbers.length; ++n)
                    (field.equals("flags") ? flags : attributes).addElement(
                            new Integer(Integer.parseInt(numbers[n])));
            }
        }

        ItemRegistry.registry.put(itemKey, new ItemRegistry(name, iconName, flags, attributes));
    }

    /**
     * The lines of a text file, trimmed, leaving out blank lines and those starting with '#'.
     */
    private static String[] readLines(InputStream in)
    {
        final Vector lines = new Vector();

        try
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;

            while ((b = in.read()) != -1)
                out.write(b);

            in.close();

            final String text = new String(out.toByteArray(), "UTF-8");
            int start = 0;

            while (start < text.length())
            {
                int end = text.indexOf('\n', start);

                if (end == -1)
                    end = text.length();

                final String line = text.substring(start, end).trim();

                if (line.length() > 0 && line.charAt(0) != '#')
                    lines.addElement(line);

                start = end + 1;
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }

        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static String[] words(String line)
    {
        final Vector words = new Vector();
        int start = 0;

        while (start < line.length())
        {
            int end = line.indexOf(' ', start);

            if (end == -1)
                end = line.length();

            if (end > start)
                words.addElement(line.substring(start, end));

            start = end + 1;
        }

        final String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

}
