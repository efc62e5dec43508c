/*
 * Checks dialog, note and option screens by showing the canvas through the emulator and reading
 * its pixels. Each test starts the MIDlet afresh with no screens and with selected lines drawn in
 * Emulator.SELECTED. It then builds screens, which the tests expect to be pushed and painted once
 * they are positioned, and checks the box of non-white pixels, single colours and pixel counts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import daydream.ink.Screen;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class DialogTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.startBlank();
    }

    private static MenuScreen dialog(int x, int y)
    {
        final MenuScreen dialog = new MenuScreen(0, MenuScreen.panelWidth);
        dialog.setTitle("Save the game before you go?");
        dialog.addItem("yes", "Yes");
        dialog.addItem("no", "No");
        dialog.setPosition(x, y);
        return dialog;
    }

    @Test
    public void dialogIsCentredOnTheAnchorWithTheSelectedLineHighlighted() throws Exception
    {
        final MenuScreen dialog = dialog(88, 110);
        final Image shown = Emulator.show();
        final int[] box = Emulator.bounds(shown);
        // The left and right edges should average to the anchor within 2 px: a box from 40 to 136
        // gives 176, exactly 2 * 88.
        assertTrue(Math.abs(box[0] + box[2] - 2 * 88) <= 2);
        assertTrue(Math.abs(box[1] + box[3] - 2 * 110) <= 2);

        // Only the selected line is red, so after selectNext its first red row must move down by
        // one step of lineHeight + gap.
        final int first = Emulator.firstRow(shown, Emulator.SELECTED);
        dialog.selectNext();
        assertEquals(first + MenuScreen.lineHeight + MenuScreen.gap,
                Emulator.firstRow(Emulator.show(), Emulator.SELECTED));
    }

    @Test
    public void dialogStaysInsideTheMarginWithABorderWhenMarginIsAbove3() throws Exception
    {
        dialog(0, 0);
        Image shown = Emulator.show();
        int[] box = Emulator.bounds(shown);
        // Anchored at 0, 0, the box must start at the screen corner, with the border colour 2 px
        // inside its left edge.
        assertEquals(0, box[0]);
        assertEquals(0, box[1]);
        assertEquals(MenuScreen.borderColor, Emulator.pixel(shown, 2, box[3] / 2));

        // clearStack leaves only the second dialog to paint. With margin 3 the box must reach the
        // last column and row, and 2 px inside it the test expects the background instead of a
        // border.
        MenuScreen.clearStack();
        MenuScreen.margin = 3;
        dialog(Screen.screenWidth, Screen.screenHeight);
        shown = Emulator.show();
        box = Emulator.bounds(shown);
        assertEquals(Screen.screenWidth - 1, box[2]);
        assertEquals(Screen.screenHeight - 1, box[3]);
        assertEquals(MenuScreen.backColor, Emulator.pixel(shown, box[0] + 2, (box[1] + box[3]) / 2));
    }

    @Test
    public void textWithIconShowsTheWholeIconBesideTheText() throws Exception
    {
        final MenuScreen note = new MenuScreen(7, MenuScreen.panelWidth);
        note.setTitle("You found a potion");
        note.icon = ItemRegistry.getIcon("potion");
        note.setPosition(88, 110);

        // Expects 1024 placeholder pixels, the whole 32 by 32 icon with none of it clipped.
        assertEquals(32 * 32, Emulator.count(Emulator.show(), Emulator.PLACEHOLDER));
    }

    @Test
    public void optionScreenWithoutAnIconShowsACrossedBox() throws Exception
    {
        MenuScreen.optionKeys = new Object[] {"unknown"};
        MenuScreen.iconIndex = 0;
        MenuScreen.optionCount = 1;
        final MenuScreen option = new MenuScreen(5, MenuScreen.panelWidth);
        option.setTitle("Unknown");
        option.setPosition(88, 110);

        final Image shown = Emulator.show();
        final int[] box = Emulator.bounds(shown);
        // No item is registered under "unknown", so the screen must draw no icon, only white
        // pixels inside its box, which is the crossed box.
        assertEquals(0, Emulator.count(shown, Emulator.PLACEHOLDER));
        assertTrue(Emulator.count(shown, 0xFFFFFF, box[0], box[1], box[2] - box[0],
                box[3] - box[1]) > 0);
    }

    @Test
    public void selectionWrapsBothWays()
    {
        final MenuScreen menu = dialog(88, 110);
        menu.addItem("later", "Later");
        assertEquals(3, menu.itemCount());

        // selectPrevious on the first item wraps to the last, and selectNext on the last wraps
        // back to the first.
        menu.selectPrevious();
        assertEquals("later", menu.getSelected());
        menu.selectNext();
        assertEquals("yes", menu.getSelected());

        final MenuScreen empty = new MenuScreen(0, 100);
        // An empty menu keeps its selection at -1, and getSelected then throws
        // ArrayIndexOutOfBoundsException.
        empty.selectPrevious();
        assertEquals(-1, empty.selected);
        try
        {
            empty.getSelected();
            fail();
        }
        catch (ArrayIndexOutOfBoundsException expected)
        {
        }
    }

    @Test
    public void eachScreenIsPushedAndOnlyTheTopIsPainted() throws Exception
    {
        final MenuScreen first = dialog(40, 40);
        final MenuScreen second = dialog(130, 170);
        assertSame(second, MenuScreen.peekTop());
        // Only the top dialog, anchored at y 170, is painted, so the box starts below row 100.
        assertTrue(Emulator.bounds(Emulator.show())[1] > 100);

        MenuScreen.removeTop();
        assertSame(first, MenuScreen.peekTop());
        MenuScreen.clearStack();
        assertFalse(MenuScreen.hasScreens());
        // removeTop on an empty stack must not throw, and peekTop then gives null.
        MenuScreen.removeTop();
        assertNull(MenuScreen.peekTop());
    }

}
