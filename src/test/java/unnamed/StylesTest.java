/*
 * Checks MenuScreen.loadFonts. It resets touchEnabled and margin, sizes the panel to four fifths
 * of the screen width, and chooses fonts by screen width and Screen.boldText. It also builds the
 * up and down arrow strips, whose heights depend on the header image and the font height.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import org.junit.Test;

public class StylesTest
{

    @Test
    public void loadFontsResetsStylesAndSizesThePanelAndStrips() throws Exception
    {
        Emulator.start();
        // These are set to non-default values so that the asserts show loadFonts overwrites them.
        MenuScreen.touchEnabled = true;
        MenuScreen.margin = 9;

        MenuScreen.loadFonts();

        assertFalse(MenuScreen.touchEnabled);
        assertEquals(4, MenuScreen.margin);
        // Integer division applies, so a 240-wide screen gives 240*4/5 = 192.
        assertEquals(Screen.screenWidth * 4 / 5, MenuScreen.panelWidth);
        assertTrue(MenuScreen.boldFont.isBold());
        assertSame(MenuScreen.regularFont, MenuScreen.font);
        // Strips are as high as the largest of 19, the header image + 4 and the bold font + 6.
        final int strip = Math.max(Math.max(19, Screen.headerImage.getHeight() + 4),
                MenuScreen.fontHeight + 6);
        // The up arrow is 3 pixels taller than the strip and the down arrow 1 pixel taller, so a
        // 19-pixel strip gives 22 and 20.
        assertEquals(strip + 3, MenuScreen.arrowHeight);
        assertEquals(strip + 1, MenuScreen.downArrowHeight);
        assertEquals(0x7B6129, Emulator.pixel(MenuScreen.upArrow, 0, 0));
        assertEquals(0x7B6129, Emulator.pixel(MenuScreen.downArrow, 0, strip));

        // Screens 170 wide or less get the plain font; boldText picks the bold one.
        Screen.screenWidth = 170;
        Screen.boldText = true;
        MenuScreen.loadFonts();
        // boldText is cleared again right away so that later font loads are not affected.
        Screen.boldText = false;
        assertFalse(MenuScreen.boldFont.isBold());
        assertSame(MenuScreen.boldFont, MenuScreen.font);
    }

}
