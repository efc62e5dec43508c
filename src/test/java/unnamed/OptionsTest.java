/*
 * Tests how MenuScreen.loadOptions fills optionKeys, optionLabels and optionCount from the
 * inventory state that Emulator.start loads before each test. MenuScreen.currentKey decides which
 * item is listed first, and Screen.filterItems and the holder of each item decide which items are
 * left out.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daydream.ink.Screen;

import org.junit.Before;
import org.junit.Test;

public class OptionsTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.start();
    }

    @Test
    public void currentItemHeldUnderVComesFirst()
    {
        MenuScreen.currentKey = "map";
        assertTrue(MenuScreen.loadOptions());
        assertArrayEquals(new Object[] {"map", "sword", "potion"}, MenuScreen.optionKeys);
        // Labels show the item name, and the potion's count is appended in the "( 3 )" form.
        assertArrayEquals(new String[] {"Map", "Sword", "Potion( 3 )"}, MenuScreen.optionLabels);

        // Held under another holder, the current item is neither first nor an option.
        Screen.loadState(Emulator.text("inv-sword V 1\ninv-map W 1\n"));
        assertTrue(MenuScreen.loadOptions());
        // With the map now under W, only the sword, held under V, is listed.
        assertEquals(1, MenuScreen.optionCount);
        assertEquals("sword", MenuScreen.optionKeys[0]);
    }

    @Test
    public void filterItemsHidesFlag43AndAttribute22()
    {
        Screen.filterItems = true;
        MenuScreen.currentKey = "sword";
        assertTrue(MenuScreen.loadOptions());
        // With filterItems on, the sword is dropped and only the potion remains.
        assertEquals(1, MenuScreen.optionCount);
        assertEquals("potion", MenuScreen.optionKeys[0]);
    }

    @Test
    public void unknownItemIsLoadedFromItsFile()
    {
        // With the registry empty, labels and getName still resolve, so loadOptions must refill
        // ItemRegistry as it reads the options.
        ItemRegistry.registry.clear();
        assertTrue(MenuScreen.loadOptions());
        assertEquals("Sword", MenuScreen.optionLabels[0]);
        assertEquals("Potion", ItemRegistry.getName("potion"));
    }

}
