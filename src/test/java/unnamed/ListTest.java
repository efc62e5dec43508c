/*
 * Checks type 2 lists shown on the canvas. A long list must scroll to keep the selection on screen
 * and must wrap back to the top. An item wrapping onto more than four lines must lift the list
 * once. The test also checks where alignBottom puts the box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ListTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.startBlank();
    }

    private static MenuScreen list(int items, int y)
    {
        final MenuScreen list = new MenuScreen(2, Screen.screenWidth - 20);
        list.setTitle("Choose");
        for (int i = 0; i < items; ++i)
            list.addItem(new Integer(i), "Item " + i);
        list.setPosition(MenuScreen.margin, y);
        return list;
    }

    @Test
    public void listIsAnchoredTopLeftAndScrollsToKeepTheSelectedLineOnScreen() throws Exception
    {
        final MenuScreen list = list(20, MenuScreen.margin);
        Image shown = Emulator.show();
        assertEquals(0, Emulator.bounds(shown)[0]);
        assertEquals(0, Emulator.bounds(shown)[1]);
        final int top = Emulator.firstRow(shown, Emulator.SELECTED);

        // Sixteen steps select item 16 of 20. The red row must then lie below where it started and
        // still end on the screen.
        for (int i = 0; i < 16; ++i)
        {
            list.selectNext();
            shown = Emulator.show();
        }
        final int row = Emulator.firstRow(shown, Emulator.SELECTED);
        assertTrue(row > top && row + MenuScreen.lineHeight <= Screen.screenHeight);

        // Past the last item the selection and the scrolling go back to the top.
        for (int i = 0; i < 4; ++i)
            list.selectNext();
        assertEquals(top, Emulator.firstRow(Emulator.show(), Emulator.SELECTED));
    }

    @Test
    public void itemOfMoreThanFourLinesMovesTheListUpOnce() throws Exception
    {
        final String label = "This item has so many words in it that it wraps onto more than four lines";
        final MenuScreen list = new MenuScreen(2, 60);
        list.addItem("long", label);
        list.setPosition(MenuScreen.margin, 100);
        final int lines = MenuScreen.wrapText(label, 60).length;
        assertTrue(lines > 4);

        Emulator.show();
        // Each wrapped line past four lifts the anchor by one step: 6 lines at anchor 100 move it
        // up by 2 * (activeFontHeight + gap). A later selectNext on this one-item list must not
        // move it again.
        final int moved = 100 - (lines - 4) * (MenuScreen.activeFontHeight + MenuScreen.gap);
        assertEquals(moved, list.anchorY);
        list.selectNext();
        Emulator.show();
        assertEquals(moved, list.anchorY);
    }

    @Test
    public void alignBottomEndsTheBoxAndPaddingAtTheScreenBottom() throws Exception
    {
        MenuScreen.alignBottom = true;
        final MenuScreen list = list(2, 20);
        Emulator.show();

        final int padding = MenuScreen.padding;
        // The expected height is the title line with padding and 2 px of spacing, then two item
        // lines each followed by a gap except the last, then the bottom padding. The anchor must
        // sit that height plus 2 * padding above the screen bottom.
        final int height = MenuScreen.lineHeight + 2 * padding + 2 // title, spacing
                + 2 * (MenuScreen.lineHeight + MenuScreen.gap) - MenuScreen.gap + 2 * padding;
        assertEquals(Screen.screenHeight - height - 2 * padding, list.anchorY);
    }

}
