/*
 * Drives the game start through Emulator and checks the inventory MenuScreen left on top of the
 * stack: its title and options, its rendered icon and side arrows, and how LEFT and RIGHT presses
 * change the option shown. A second test checks that an empty state opens no screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{

    @Test
    public void startOpensTheInventoryAndSwitchesOptions() throws Exception
    {
        Emulator.start();

        final MenuScreen inventory = MenuScreen.peekTop();
        assertEquals(3, inventory.type);
        assertEquals("Sword", inventory.title);
        assertEquals(3, MenuScreen.optionCount);
        assertEquals("Potion( 3 )", MenuScreen.optionLabels[1]);
        // The 32 x 32 icon and the two 5 x 9 side arrows.
        final Image shown = Emulator.show();
        // 32*32 + 2*5*9 = 1024 + 90 = 1114 placeholder pixels in all.
        assertEquals(32 * 32 + 2 * 5 * 9, Emulator.count(shown, Emulator.PLACEHOLDER));
        // The arrows are level with the icon: their rows hold more than the icon's 32 pixels.
        final int iconTop = Emulator.firstRow(shown, Emulator.PLACEHOLDER);
        int arrowTop = -1;
        int arrowBottom = -1;
        // Rows inside the icon that hold more than 32 placeholder pixels are the rows the arrows
        // cross, so the first and last of them bound the arrows.
        for (int y = iconTop; y < iconTop + 32; ++y)
            if (Emulator.count(shown, Emulator.PLACEHOLDER, 0, y, Screen.screenWidth, 1) > 32)
            {
                arrowTop = arrowTop < 0 ? y : arrowTop;
                arrowBottom = y;
            }
        // Centred arrows have top plus bottom equal to the icon's top plus bottom row. For
        // example, icon rows 100..131 and arrow rows 112..120 give 232 against 231, which is
        // within the allowed 1.
        assertTrue(Math.abs(arrowTop + arrowBottom - (2 * iconTop + 31)) <= 1);

        Emulator.press(Canvas.RIGHT);
        assertEquals("Potion( 3 )", inventory.title);
        // From the potion, two LEFTs pass the sword and wrap round to the map, which is the last
        // option.
        Emulator.press(Canvas.LEFT);
        Emulator.press(Canvas.LEFT);
        assertEquals("Map", inventory.title);
    }

    @Test
    public void emptyInventoryOpensNoScreen() throws Exception
    {
        Emulator.start();
        // The stack is emptied first so that hasScreens reflects only what openInventory does with
        // the empty state.
        MenuScreen.clearStack();
        Screen.loadState(Emulator.text(""));

        GameMIDlet.openInventory();

        assertFalse(MenuScreen.hasScreens());
    }

}
