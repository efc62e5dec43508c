package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import daydream.ink.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{

    /** The grey of the shipped placeholder icons and sprites. */
    static final int PLACEHOLDER = 0x808080;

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
        Image shown = Emulator.show();
        assertEquals(32 * 32 + 2 * 5 * 9, Emulator.count(shown, PLACEHOLDER));

        Emulator.press(Canvas.RIGHT);
        assertEquals("Potion( 3 )", inventory.title);
        Emulator.press(Canvas.LEFT);
        Emulator.press(Canvas.LEFT);
        assertEquals("Map", inventory.title);
    }

    @Test
    public void emptyInventoryOpensNoScreen() throws Exception
    {
        Emulator.start();
        MenuScreen.clearStack();
        Screen.loadState(Emulator.text(""));

        GameMIDlet.openInventory();

        assertFalse(MenuScreen.hasScreens());
    }

}
