/*
 * Checks how frames are drawn. A touch-enabled dialog shown on the canvas must have
 * placeholder-coloured pixels along its whole outer edge. drawFrame, called straight onto a blank
 * page, must draw the header separator in the pattern that the soft key layout asks for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class FrameTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.startBlank();
    }

    @Test
    public void touchDialogIsFramedOnEverySide() throws Exception
    {
        MenuScreen.touchEnabled = true;
        final MenuScreen dialog = new MenuScreen(0, MenuScreen.panelWidth);
        dialog.setTitle("Touch");
        dialog.addItem("use", "Use");
        dialog.setPosition(88, 110);

        final Image shown = Emulator.show();
        final int[] box = Emulator.bounds(shown);
        final int width = box[2] - box[0] + 1;
        final int height = box[3] - box[1] + 1;
        // Each assertion checks one edge of the non-white box: all width pixels of the top and
        // bottom rows, and all height pixels of the left and right columns.
        assertEquals(width, Emulator.count(shown, Emulator.PLACEHOLDER, box[0], box[1], width, 1));
        assertEquals(width, Emulator.count(shown, Emulator.PLACEHOLDER, box[0], box[3], width, 1));
        assertEquals(height, Emulator.count(shown, Emulator.PLACEHOLDER, box[0], box[1], 1, height));
        assertEquals(height, Emulator.count(shown, Emulator.PLACEHOLDER, box[2], box[1], 1, height));
    }

    /**
     * How many separator pixels drawFrame puts on the header bar's line of an 80 px wide box.
     */
    private static int separatorLine(int softKeyLayout, int dotCount)
    {
        // Each call makes a fresh page the shared Screen.graphics, so the count holds only what
        // this drawFrame call drew.
        final Image page = Emulator.page();
        MenuScreen.softKeyLayout = softKeyLayout;
        MenuScreen.drawFrame(0, 40, 40, 80, 60, true, 20, false, 0, dotCount);
        return Emulator.count(page, Emulator.PLACEHOLDER, 40, 60, 80, 1);
    }

    @Test
    public void separatorsFollowTheSoftKeyLayout()
    {
        final int dot = Screen.sprites[21].width;
        // Layout 0 fills the whole 80 px line, while layout 1 draws a single dot as wide as sprite
        // 21.
        assertEquals(80, separatorLine(0, 1));
        assertEquals(dot, separatorLine(1, 1));
        // Layout 2: one dot on the centre and pairs beside it for an odd count, only pairs for an
        // even one.
        final int odd = separatorLine(2, 3);
        final int even = separatorLine(2, 4);
        assertTrue(odd > dot && even > dot);
        // Dividing the pixel count by the dot width counts the dots: three dots 4 px wide give 12
        // / 4 = 3, which is odd, and four give 4, which is even.
        assertEquals(1, odd / dot % 2);
        assertEquals(0, even / dot % 2);
    }

}
