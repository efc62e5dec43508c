/*
 * Paints full-screen menus and scrolling text straight onto blank pages with MenuScreen.paintAll,
 * so each test decides how many paints happen. It checks the strips, the header image, the hints,
 * the pulsing selection and the scrollbar by the colours of single pixels and columns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class FullScreenTest
{

    /**
     * The colours that pulse looks for. The selection must show one of them and must change colour
     * over later paints.
     */
    private static final int[] PULSE = {0x473C22, 0x7B6129, 0xBB9E48, 0xE6D985};

    @Before
    public void start() throws Exception
    {
        Emulator.startBlank();
    }

    /**
     * The pulse colour found between the strips, or -1.
     */
    private static int pulse(Image page)
    {
        // The region between the strips runs from arrowHeight down to the bottom strip and covers
        // the leftmost 150 px.
        final int band = Screen.screenHeight - MenuScreen.arrowHeight - MenuScreen.downArrowHeight;

        for (int i = 0; i < PULSE.length; ++i)
            if (Emulator.count(page, PULSE[i], 0, MenuScreen.arrowHeight, 150, band) > 0)
                return PULSE[i];

        return -1;
    }

    @Test
    public void fullScreenMenuHasStripsHeaderHintsAndAPulsingSelection()
    {
        final MenuScreen menu = new MenuScreen(2, 120);
        menu.setTitle("Menu");
        menu.addItem("new", "New game");
        menu.addItem("options", "Options");
        menu.setPosition(88, 110);
        menu.setHints("Select", "Back");

        Image page = Emulator.page();
        MenuScreen.paintAll();
        final int height = Screen.screenHeight;
        // The top-left and bottom-right pixels must be 0x7B6129, and the header image's
        // placeholder colour must show at 2, 2.
        assertEquals(0x7B6129, Emulator.pixel(page, 0, 0));
        assertEquals(0x7B6129, Emulator.pixel(page, Screen.screenWidth - 1, height - 1));
        assertEquals(Emulator.PLACEHOLDER, Emulator.pixel(page, 2, 2));
        assertEquals(0xFFFFFF, Emulator.pixel(page, 0, height / 2));
        // Black hint text must appear in the 40 px at each end of the text row that ends 2 px
        // above the bottom.
        final int hint = height - 2 - MenuScreen.fontHeight;
        assertTrue(Emulator.count(page, 0, 0, hint, 40, MenuScreen.fontHeight) > 0);
        assertTrue(Emulator.count(page, 0, Screen.screenWidth - 40, hint, 40, MenuScreen.fontHeight) > 0);

        final int first = pulse(page);
        assertTrue(first != -1);
        // After three more paints the colour found must differ from the first one.
        for (int i = 0; i < 3; ++i)
        {
            page = Emulator.page();
            MenuScreen.paintAll();
        }
        assertNotEquals(first, pulse(page));
    }

    @Test
    public void scrollbarThumbFollowsTheText()
    {
        final MenuScreen text = new MenuScreen(6, 150);
        text.scrollable = true;
        text.setTitle(Emulator.story());
        text.setPosition(4, MenuScreen.arrowHeight);

        Image page = Emulator.page();
        MenuScreen.paintAll();
        // The scrollbar is read 4 px in from the right edge: a 0xE6D985 thumb on a 0x7B6129 track.
        // After scrollDown the thumb's first row must lie lower.
        final int x = Screen.screenWidth - 4;
        final int thumb = Emulator.firstRow(column(page, x), 0xE6D985);
        assertTrue(Emulator.count(column(page, x), 0x7B6129) > 0);

        text.scrollDown();
        page = Emulator.page();
        MenuScreen.paintAll();
        assertTrue(Emulator.firstRow(column(page, x), 0xE6D985) > thumb);
    }

    /**
     * One column of the page between the strips.
     */
    private static Image column(Image page, int x)
    {
        // Copies one pixel column between the strips into a 1 px wide image, so firstRow counts
        // rows from arrowHeight.
        final int band = Screen.screenHeight - MenuScreen.arrowHeight - MenuScreen.downArrowHeight;
        return Image.createRGBImage(Emulator.rgb(page, x, MenuScreen.arrowHeight, 1, band), 1, band,
                false);
    }

}
