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
     * Starts the MIDlet afresh on the shipped data, as the emulator starts it.
     */
    static void start() throws InterruptedException
    {
        MenuScreen.clearStack();
        Screen.filterItems = false;
        Headless.main(new String[] {"--appclassloader", "system", GameMIDlet.class.getName()});
        waitForEvents();
    }

    /**
     * Presses the key of a game action on the current canvas and waits until it is handled.
     */
    static void press(int gameAction) throws InterruptedException
    {
        final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(gameAction));
        waitForEvents();
    }

    private static void waitForEvents() throws InterruptedException
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
            }
        });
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
        final int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int count = 0;

        for (int i = 0; i < rgb.length; ++i)
            if ((rgb[i] & 0xFFFFFF) == color)
                ++count;

        return count;
    }

    static InputStream text(String text)
    {
        return new ByteArrayInputStream(text.getBytes());
    }

}
