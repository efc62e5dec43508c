package unnamed;

import daydream.ink.Screen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: sets up the shared state and opens the player's inventory on the game's canvas.
 */
public final class GameMIDlet extends MIDlet
{

    private Screen screen = null;

    protected void startApp()
    {
        if (this.screen == null)
        {
            this.screen = new Screen();
            this.screen.setFullScreenMode(true);
            Screen.screenWidth = this.screen.getWidth();
            Screen.screenHeight = this.screen.getHeight();
            Screen.loadImages();
            Screen.loadState(Screen.openStream("/state.txt"));
            MenuScreen.loadFonts();
            openInventory();
        }

        Display.getDisplay(this).setCurrent(this.screen);
    }

    /**
     * Opens a centred option screen on the current item when the player holds anything.
     */
    public static void openInventory()
    {
        if (MenuScreen.loadOptions())
        {
            final MenuScreen inventory = new MenuScreen(3, MenuScreen.panelWidth);
            inventory.setPosition(Screen.screenWidth >> 1, Screen.screenHeight >> 1);
            inventory.setTitle(MenuScreen.optionLabels[MenuScreen.iconIndex]);
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

}
