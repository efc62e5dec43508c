/*
 * Renders text MenuScreens on a blank emulator and compares successive frames or pixel counts.
 * This checks scrolling, the gradual reveal under autoScroll, and the soft-key arrows that mark
 * more text above or below. The text helper builds each screen, sets its title as the text and
 * places it at margin, margin.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TextScreenTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.startBlank();
    }

    private static MenuScreen text(int type, String title)
    {
        // The width is the screen width less margin and padding on both sides; for example, 240
        // with margin 4 and padding 3 gives 240 - 8 - 6 = 226.
        final MenuScreen text = new MenuScreen(type, Screen.screenWidth - 2 * MenuScreen.margin
                - 2 * MenuScreen.padding);
        text.setTitle(title);
        text.setPosition(MenuScreen.margin, MenuScreen.margin);
        return text;
    }

    @Test
    public void textScrollsDownUntilItsEndShows() throws Exception
    {
        final MenuScreen text = text(6, Emulator.story());
        Image last = Emulator.show();
        text.scrollDown();
        // The first scroll down must change the frame.
        assertFalse(Emulator.same(last, Emulator.show()));

        // A hundred scrolls are taken as enough to reach the end, and the frame seen after the
        // last one is kept.
        for (int i = 0; i < 100; ++i)
        {
            text.scrollDown();
            last = Emulator.show();
        }
        // At the end, scrolling down further leaves the frame unchanged, while scrolling up moves
        // it again.
        text.scrollDown();
        assertTrue(Emulator.same(last, Emulator.show()));
        text.scrollUp();
        assertFalse(Emulator.same(last, Emulator.show()));
    }

    @Test
    public void autoScrollRevealsType27Text() throws Exception
    {
        MenuScreen.autoScroll = true;
        // Only the first 400 characters are used, so the reveal can finish within the 200 frames
        // below.
        text(27, Emulator.story().substring(0, 400));
        final int first = Emulator.count(Emulator.show(), MenuScreen.textColor);
        int revealed = first;

        // Each show advances the reveal, so the count of text pixels grows and then holds steady
        // once all the text is shown.
        for (int i = 0; i < 200; ++i)
            revealed = Emulator.count(Emulator.show(), MenuScreen.textColor);

        assertTrue(revealed > first);
        assertEquals(revealed, Emulator.count(Emulator.show(), MenuScreen.textColor));
    }

    @Test
    public void softKeyArrowsShowWhereMoreTextLiesAndTheTextMakesRoomForThem() throws Exception
    {
        MenuScreen.softKeys = true;
        // One long word: each line is cut to the full width the text may take.
        String word = "";
        for (int i = 0; i < 1500; ++i)
            word += "x";
        final MenuScreen text = text(6, word);
        // The areas of these two sprites are what the placeholder counts are compared against for
        // the up and down arrows.
        final Icon up = Screen.sprites[9];
        final Icon down = Screen.sprites[10];
        final int upArea = up.width * up.height;
        final int downArea = down.width * down.height;

        Image shown = Emulator.show();
        // At the top only the down arrow is drawn.
        assertEquals(downArea, Emulator.count(shown, Emulator.PLACEHOLDER));
        // No text in the column that the arrows take on the right, up to the box's right edge.
        final int column = Screen.screenWidth - MenuScreen.margin - MenuScreen.padding
                - MenuScreen.softKeyWidth;
        // The checked region starts one padding left of the arrow column, runs to the box's right
        // edge and is 150 rows tall from the text's top.
        assertEquals(0, Emulator.count(shown, MenuScreen.textColor, column - MenuScreen.padding,
                MenuScreen.margin + MenuScreen.padding, Screen.screenWidth - MenuScreen.margin - column, 150));

        text.scrollDown();
        // In the middle both arrows show, and after the last scroll only the up arrow remains.
        assertEquals(upArea + downArea, Emulator.count(Emulator.show(), Emulator.PLACEHOLDER));
        for (int i = 0; i < 100; ++i)
        {
            text.scrollDown();
            shown = Emulator.show();
        }
        assertEquals(upArea, Emulator.count(shown, Emulator.PLACEHOLDER));
    }

}
