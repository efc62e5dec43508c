package unnamed;

import daydream.ink.Screen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the program in MicroEmulator with no window, presses its keys and reads what it draws.
 */
final class Emulator
{

    /**
     * The colour of the shipped placeholder icons, sprites and header image.
     */
    static final int PLACEHOLDER = 0x8090A0;
    /**
     * Red, which no other part of a screen uses.
     */
    static final int SELECTED = 0xFF0000;

    /**
     * Starts the MIDlet afresh on the shipped data, as the emulator starts it.
     */
    static void start() throws InterruptedException
    {
        MenuScreen.clearStack();
        Screen.filterItems = false;
        Headless.main(new String[] {"--appclassloader", "system", GameMIDlet.class.getName()});
        settle();
    }

    /**
     * Starts the program, takes its screens away and marks selected lines with SELECTED.
     */
    static void startBlank() throws InterruptedException
    {
        start();
        MenuScreen.clearStack();
        MenuScreen.selectedColor = SELECTED;
    }

    /**
     * Presses the key of a game action on the current canvas and waits until it is handled.
     */
    static void press(int gameAction) throws InterruptedException
    {
        final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(gameAction));
        settle();
    }

    /**
     * Waits until the queued events and the paints that they ask for are done.
     */
    private static void settle() throws InterruptedException
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
            }
        });
        MIDletBridge.getMIDletAccess().getDisplayAccess().serviceRepaints();
    }

    /**
     * Runs after the events already queued, on the thread that handles keys and paints.
     */
    private static void onEventThread(final Runnable task) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(new Runnable()
        {
            public void run()
            {
                task.run();
                done.countDown();
            }
        });
        done.await();
    }

    /**
     * What the current canvas shows.
     */
    static Image show() throws InterruptedException
    {
        final Image page = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        onEventThread(new Runnable()
        {
            public void run()
            {
                MIDletBridge.getMIDletAccess().getDisplayAccess().paint(page.getGraphics());
            }
        });
        return page;
    }

    /**
     * A blank page that the screens paint on, as Screen.graphics.
     */
    static Image page()
    {
        final Image page = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        Screen.graphics = page.getGraphics();
        Screen.graphics.setFont(MenuScreen.font);
        return page;
    }

    static int pixel(Image image, int x, int y)
    {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static int count(Image image, int color)
    {
        return count(image, color, 0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * How many pixels of the region have the colour.
     */
    static int count(Image image, int color, int x, int y, int width, int height)
    {
        final int[] rgb = rgb(image, x, y, width, height);
        int count = 0;

        for (int i = 0; i < rgb.length; ++i)
            if ((rgb[i] & 0xFFFFFF) == color)
                ++count;

        return count;
    }

    static int[] rgb(Image image, int x, int y, int width, int height)
    {
        final int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, x, y, width, height);
        return rgb;
    }

    static boolean same(Image a, Image b)
    {
        return java.util.Arrays.equals(rgb(a, 0, 0, a.getWidth(), a.getHeight()),
                rgb(b, 0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * The first row that holds the colour, or -1.
     */
    static int firstRow(Image image, int color)
    {
        for (int y = 0; y < image.getHeight(); ++y)
            if (count(image, color, 0, y, image.getWidth(), 1) > 0)
                return y;

        return -1;
    }

    /**
     * Left, top, right and bottom of what is not white.
     */
    static int[] bounds(Image image)
    {
        final int[] box = {image.getWidth(), image.getHeight(), -1, -1};

        for (int y = 0; y < image.getHeight(); ++y)
            for (int x = 0; x < image.getWidth(); ++x)
                if (pixel(image, x, y) != 0xFFFFFF)
                {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }

        return box;
    }

    /**
     * Forty sentences: more text than a screen shows.
     */
    static String story()
    {
        String story = "";
        for (int i = 0; i < 40; ++i)
            story += "Line " + i + " of the long story. ";
        return story;
    }

    static InputStream text(String text)
    {
        return new ByteArrayInputStream(text.getBytes());
    }

}
