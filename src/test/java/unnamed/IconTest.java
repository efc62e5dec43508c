/*
 * Checks Icon's gradient and its hot-spot drawing on a started MIDlet, whose loaded sprites supply
 * the frame corner.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import daydream.ink.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class IconTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.start();
    }

    @Test
    public void gradientRunsFromTheTopColourToTheBottomColour()
    {
        final Image gradient = Icon.gradient(4, 11, 0x000000, 0xFF8040);
        assertEquals(0x000000, Emulator.pixel(gradient, 0, 0));
        // Row 5 of 11 is halfway, since last is 10: 0xFF*5/10 = 0x7F, 0x80*5/10 = 0x40 and
        // 0x40*5/10 = 0x20, which gives 0x7F4020.
        assertEquals(0x7F4020, Emulator.pixel(gradient, 3, 5));
        assertEquals(0xFF8040, Emulator.pixel(gradient, 3, 10));
    }

    @Test
    public void drawPutsTheHotSpotOnThePoint()
    {
        // The top-left frame corner has its hot spot on its bottom-right corner, past its last pixel.
        final Icon corner = Screen.sprites[17];
        final Image page = Emulator.page();
        // With a top-left anchor, the image's top-left corner lands at 20 - offsetX, 20 - offsetY,
        // so 19, 19 is the corner's pixel and 20, 20 stays white.
        corner.draw(Screen.graphics, 20, 20, Graphics.TOP | Graphics.LEFT);
        assertEquals(Emulator.PLACEHOLDER, Emulator.pixel(page, 20 - corner.offsetX, 20 - corner.offsetY));
        assertEquals(Emulator.PLACEHOLDER, Emulator.pixel(page, 19, 19));
        assertEquals(0xFFFFFF, Emulator.pixel(page, 20, 20));
    }

}
