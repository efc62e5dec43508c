/*
 * Builds, lays out and draws stacked menu boxes. Each MenuScreen holds a title and a list of
 * labelled items, and is pushed onto a shared static stack when it is constructed; only the newest
 * entry is painted. There are two rendering paths. paintTop runs paint, which relies on layout to
 * wrap text, size the box, place it and then draw it with fills and sprites. paintAll runs
 * paintList, a fixed-spacing variant with a pulsing highlight, a scrollbar and arrow strips.
 * Wrapped text is cached until setTitle or addItem marks it dirty, and the static style, fonts and
 * images are shared by all screens, so loadFonts must run before any painting.
 */
package unnamed;

import daydream.ink.Screen;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each instance is one menu whose numeric type selects the look: 6, 2 and 27 start at their anchor
 * and run to the screen bottom, 3 and 5 get an icon header bar, 7 gets an icon column beside the
 * text, and other types are boxes centred on the anchor.
 */
public final class MenuScreen
{

    /**
     * Lets a type 2 screen lift its anchor for tall items on its first layout only.
     */
    private boolean firstLayout = true;
    /**
     * Pixel width handed to wrapText for the title and labels; the constructor keeps it at least
     * minTextWidth.
     */
    private int maxWidth;
    public int type;
    public String title;
    /**
     * Cached wrapped title, rebuilt by layout or paintList only while titleDirty is set.
     */
    private String[] titleLines = null;
    private boolean titleDirty = true;
    /**
     * One wrapped-line array per item, filled lazily; the outer array is reallocated when
     * itemsDirty is set, so addItem invalidates the wrapping of every item.
     */
    private String[][] itemLines = null;
    private boolean itemsDirty = true;
    /**
     * Parallel to itemLabels: the same index holds the object returned by getSelected and the text
     * shown for it.
     */
    private Vector items;
    private Vector itemLabels;
    public int selected;
    /**
     * Boxes are centred on this point, but for types 6, 2 and 27 it is the top-left corner.
     */
    public int anchorX;
    public int anchorY;
    /**
     * borderColor also serves as the normal item colour, so paint treats any line stored with
     * another colour as highlighted.
     */
    public static int backColor,  titleColor,  borderColor,  selectedColor,  textColor;
    public static int padding;
    public static int gap; //Space between text-lines
    public static int margin;   //Space form border to edge of screen
    public static boolean softKeys = false;
    /**
     * Set by the first constructor that needs it to the wider of sprites 9 and 10; -1 means not
     * measured yet.
     */
    public static int softKeyWidth = -1;
    public static boolean alignBottom;
    public static boolean autoScroll;
    /**
     * Growth of clipLimit per paint, in the same fixed-point units; loadFonts sets it to a tenth
     * of a line, e.g. lineHeight 12 gives (12 << 6) / 10 = 76, about 1.19 pixels per frame.
     */
    private static int scrollStep = -1;
    /**
     * clipLimit carries this many fractional bits, so shifting right by it yields pixels.
     */
    private static int clipShift = 6;
    /**
     * Bottom of the reveal clip in fixed point; -1 makes the next paint start it at the bottom of
     * the first text line.
     */
    private int clipLimit = -1;
    /**
     * True while the reveal animation runs; cleared once clipLimit reaches the screen height.
     */
    private boolean clipping = false;
    /**
     * Highlight colours for the selected item in paintList, rising and falling so the highlight
     * pulses.
     */
    private static final int[] pulseColors =
    {
        0x473C22,
        0x7B6129,
        0xBB9E48,
        0xE6D985,
        0xBB9E48,
        0x7B6129
    };
    private static int pulseIndex = 0;
    private static int pulseTick = 0;
    /**
     * Separator height: lineSpacing in touch mode, 2 pixels otherwise.
     */
    private int spacing; //Space between Header/List/Options   
    /**
     * Tells drawFrame to draw the separator under the icon header of types 3 and 5.
     */
    private boolean hasHeaderBar;
    private int headerBarY;    //Y offset of the header bar
    private boolean hasItemBlock;
    private int itemBlockY;  //Y offset of the bar between title and items
    private int width;   //The width of the rectangle 
    private int height;  //The height of the rectangle
    private int left;    //X coordinate of the top-left corner
    private int top;     //Y coordinate of the top-left corner
    private int textOffset; //X Cordinate where the lines are to start 
    private int contentTop; //Y offset where the title text starts
    private int contentWidth; //The width of the Widest line of text in title and list
    /**
     * n wrapped lines take n * (lineHeight + gap) - gap, so no gap follows the last line.
     */
    private int titleHeight;
    private int contentHeight;   //Y offset where the list starts
    private int listHeight;
    private Vector itemTexts;   //Lines of text in the list
    private Vector itemColors;  //Color of each line in the list
    private int barY;
    /**
     * Set by every state change; paint runs layout only while it is set, so the positions from
     * layout stay cached between frames.
     */
    private boolean dirty = true;
    public static int updateCount = 0;
    /**
     * Never positive: scrollDown and type 2 layout lower it, scrollUp raises it to at most zero,
     * and its negation is the number of lines or items skipped at the top.
     */
    private int scrollOffset;
    /**
     * Cleared by paint or paintList when the remaining content fits, set again by scrollUp, so
     * scrollDown stops at the end.
     */
    private boolean canScrollDown;
    /**
     * Rows that fit in paintList, computed once; -1 means not yet computed.
     */
    private int visibleRows = -1;
    private int thumbLength = -1;
    /**
     * Scrolling mode of paintList: the anchor is the top-left corner, the highlight does not
     * pulse, and scrollOffset skips lines.
     */
    public boolean scrollable = false;
    /**
     * Open screens with the newest last; paintTop and paintAll draw only the last element.
     */
    private static Vector stack = new Vector();
    /**
     * boldFont is bold only on screens wider than 170 pixels; font, chosen from Screen.boldText,
     * is the one used for measuring and wrapping.
     */
    public static Font boldFont;
    public static int fontHeight;
    public static Font regularFont;
    public static int lineHeight;
    public static Font font;
    public static int activeFontHeight;
    public static int iconHeight;
    public static String currentKey = null;
    /**
     * Filled by loadOptions; entry i of optionKeys and optionLabels describes the same item, and
     * optionCount counts the entries placed.
     */
    public static Object[] optionKeys;
    public static String[] optionLabels;
    public static int optionCount,  iconIndex;
    /**
     * Header icon for types 3 and 5, looked up on the first paint and reused after that; for type
     * 7 it is drawn beside the text.
     */
    public Icon icon;
    public static int arrowHeight;
    /**
     * Top and bottom strips built by loadImages; their heights bound the scroll track and the list
     * clip in paintAll.
     */
    public static Image upArrow;
    public static int downArrowHeight;
    public static Image downArrow;
    public static int panelWidth = 0;
    /**
     * Drawn by paintAll in the bottom-left and bottom-right corners while this screen is on top;
     * null draws nothing.
     */
    private String leftHint = null;
    private String rightHint = null;
    private static int scrollTop,  scrollTrackHeight,  scrollX;
    public static int lineSpacing;
    /**
     * Separator style in drawFrame: 1 draws one centred sprite, 2 draws a row growing out from the
     * centre, and any other value tiles the sprite across.
     */
    public static int softKeyLayout;
    /**
     * Set once on the first touch layout with softKeyLayout 2; drawFrame uses only its parity.
     */
    public int dotCount = -1;
    /**
     * Chooses between the sprite frame with insets and the plain filled box with margin;
     * resetDefaults sets it to false.
     */
    public static boolean touchEnabled = true;
    public static int insetTop = 0,  insetBottom = 0;
    public static int insetLeft = 0,  insetRight = 0;
    /**
     * Lower bound for both the wrap width and the box content width.
     */
    private static int minTextWidth = 50;

    /**
     * Registers the new screen as the top of the stack, so constructing a screen is what shows it;
     * with softKeys set, sprites 9 and 10 must already exist.
     */
    public MenuScreen(int type, int width)
    {

        this.type = type;
        this.maxWidth = Screen.max(width, minTextWidth);

        if (softKeys)
        {
            if (softKeyWidth == -1)
                softKeyWidth = Screen.max(Screen.sprites[9].width, Screen.sprites[10].width);

            // These types draw scroll arrows at the right, so their text wraps narrower by the
            // arrow width plus one padding.
            if (this.type == 6 || this.type == 27 || this.type == 2)
                this.maxWidth -= (padding + softKeyWidth);
        }
        else if (this.type == 27 && autoScroll)
            this.clipping = true;

        stack.addElement(this);

        items = new Vector();
        itemLabels = new Vector();
        canScrollDown = true;
        selected = 0;

    }

    /**
     * Any new item forces every label to be wrapped again and the box to be laid out on the next
     * paint.
     */
    public final void addItem(Object item, String label)
    {
        items.addElement(item);
        itemLabels.addElement(label);
        this.itemsDirty = true;
        this.dirty = true;
    }

    public final int itemCount()
    {
        return items.size();
    }

    /**
     * Wrapping from the last item to the first also scrolls back to the top by resetting a
     * negative scrollOffset to 0.
     */
    public final void selectNext()
    {
        if (++selected >= itemCount())
        {
            selected = 0;
            scrollOffset = scrollOffset < 0 ? 0 : scrollOffset;
        }

        this.dirty = true;
    }

    /**
     * Wraps from the first item to the last, and moves one step toward the top whenever
     * scrollOffset is negative, whether or not it wrapped.
     */
    public final void selectPrevious()
    {
        if (--selected < 0)
        {
            selected = itemCount() - 1;
        }

        scrollOffset += scrollOffset < 0 ? 1 : 0;

        this.dirty = true;
    }

    /**
     * Only counts overlapping layout passes and prints a warning when more than one is active; it
     * does not block, so every exit path of layout must call endUpdate.
     */
    private static void beginUpdate()
    {
        ++updateCount;

        if (updateCount != 1)
            System.err.println("Warning! Thera are " +
                    updateCount + " threads using update!");
    }

    private static void endUpdate()
    {
        --updateCount;
    }

    /**
     * Recomputes every size and position paint uses: wraps text through the caches, stacks the
     * title, optional header bar, separator and list, sizes the box and places it from the anchor.
     * It may call itself again after changing anchorY or scrollOffset.
     */
    private void layout()
    {
        beginUpdate();

        this.spacing = touchEnabled ? lineSpacing : 2;
        this.hasHeaderBar = false;
        this.headerBarY = 0;
        this.hasItemBlock = false;
        this.itemBlockY = 0;

        this.width = 0;
        this.height = 0;
        if (this.type == 7) //TEXT WITH ICON
            this.textOffset = padding + 32 + padding;
        else
            this.textOffset = padding;

        // Text starts one padding below the box top; contentHeight builds up from here.
        this.contentTop = padding;
        this.contentWidth = 0;
        this.titleHeight = 0;
        this.contentHeight = 0;
        this.listHeight = 0;

        /*
         * TITLE
         */

        if (this.title != null)
        {
            if (this.titleDirty)
            {
                this.titleDirty = false;
                this.titleLines = wrapLines(this.title);
            }


            // The box must be as wide as the widest wrapped title line, measured with the same
            // font used to wrap it.
            int length = this.titleLines.length;
            for (int i = 0; i < length; ++i)
                this.contentWidth =
                        Screen.max(this.contentWidth,
                        font.stringWidth(this.titleLines[i]));

            // With no items these types scroll the title itself, e.g. 5 lines at offset -2 with
            // lineHeight 12 and gap 2 give 3 * 14 - 2 = 40.
            if ((this.type == 6 || this.type == 27) && this.items.isEmpty())
                this.titleHeight = (this.titleLines.length +
                        this.scrollOffset) * (lineHeight + gap) - gap;
            else
                this.titleHeight = this.titleLines.length *
                        (lineHeight + gap) - gap;
            // Title block plus a padding above and below, e.g. 40 + 8 = 48 with padding 4.
            this.height = this.titleHeight + (padding << 1);

        }

        // They stay null for a title-only screen; paint checks items.isEmpty() before reading
        // them.
        this.itemColors = null;
        this.itemTexts = null;

        // From here on, contentHeight is the offset below top where the next block starts.
        this.contentHeight += this.contentTop + this.titleHeight;

        this.barY = 0;

        // The icon header reserves 35 pixels plus spacing; barY records where paint fills its
        // 38-pixel bar.
        if (this.type == 3 || this.type == 5)
        {
            this.hasHeaderBar = true;
            this.headerBarY = this.contentHeight + padding;
            this.contentHeight += 35 + this.spacing;
            this.height += 35 + this.spacing;
            this.barY = this.contentTop + this.titleHeight +
                    padding + this.spacing;
        }

        /*
         * ITEMS
         */

        if (!this.items.isEmpty())
        {
            int count = this.items.size();

            this.itemTexts = new Vector(count);
            this.itemColors = new Vector(count);

            // Type 2 scrolls by whole items, starting at item -scrollOffset, so offset -3 skips
            // items 0 to 2; the other types start at item 0.
            int indent = this.type == 2 ? 1 : 0;

            // Only the outer array is reset; entries are wrapped lazily below, so items skipped by
            // scrolling stay null until they are reached.
            if (this.itemsDirty)
            {
                this.itemsDirty = false;
                this.itemLines = new String[count][];
            }

            for (int item = (-this.scrollOffset * indent); item < count; item++)
            {

                String label = (String) itemLabels.elementAt(item);

                int length;

                Integer color;
                // Colour is recorded per line so paint can find the highlighted lines; types 6 and
                // 27 never highlight.
                if (item == this.selected &&
                        this.type != 6 && this.type != 27)
                    color = new Integer(selectedColor);
                else
                    color = new Integer(borderColor);


                if (this.itemLines[item] == null)
                    this.itemLines[item] = wrapLines(label);

                length = this.itemLines[item].length;

                // Types 6 and 27 scroll by lines within each item: every item drops its first
                // -scrollOffset lines, and an item shorter than that adds none.
                if (this.type == 6 || this.type == 27)
                {


                    for (int line = -this.scrollOffset; line < length; line++)
                    {

                        this.itemTexts.addElement(this.itemLines[item][line]);
                        this.itemColors.addElement(color);
                        this.contentWidth = Screen.max(this.contentWidth,
                                font.stringWidth(this.itemLines[item][line]));
                    }

                }
                else
                {
                    for (int line = 0; line < length; line++)
                    {

                        this.itemTexts.addElement(this.itemLines[item][line]);
                        this.itemColors.addElement(color);
                        this.contentWidth = Screen.max(this.contentWidth, font.stringWidth(this.itemLines[item][line]));
                    }
                }
            }

            // e.g. 4 lines with lineHeight 12 and gap 2 give 54, and the box grows by that plus
            // two paddings.
            this.listHeight = this.itemTexts.size() *
                    (lineHeight + gap) - gap;
            this.height += this.listHeight + (padding << 1);
        }

        // On its first layout, a type 2 screen whose tallest item wraps past four lines moves up
        // one line per extra line and lays out again; e.g. 6 lines with activeFontHeight 12 and
        // gap 2 lift it by 28 pixels.
        if (type == 2 && firstLayout)
        {
            int size = 0;

            if (itemLines != null)
            {
                for (int i = 0; i < itemLines.length; i++)
                {
                    if (itemLines[i] != null)
                        size = Screen.max(size, itemLines[i].length);
                }
            }

            firstLayout = false;

            if (size > 4)
            {
                this.anchorY -= (size - 4) * (
                        activeFontHeight + gap);
                // The counter is lowered before recursing because the nested call raises it again.
                endUpdate();
                layout();
                return;
            }

        }

        /*
         * ITEM-BLOCK //Space between lits and Option
         */
        if (this.titleHeight > 0 && this.listHeight > 0)
        {
            this.hasItemBlock = true;
            this.itemBlockY = this.contentHeight + padding;
            this.contentHeight += (padding << 1) + this.spacing;
            this.height += this.spacing;

            if (this.type == 3 || this.type == 5)
            {
                this.itemBlockY += 3;
                this.contentHeight += 3;
                this.height += 3;
            }
        }

        // The header types use a fixed content width of 64 whatever text was measured above.
        if (type == 3 || type == 5)
        {
            this.contentWidth = 64;

            if ((this.contentWidth &
                    0x1) != 0)
                this.contentWidth += 1;

        }
        else if (this.type == 7) //TEXT WITH ICON
        {
            // Type 7 must be tall enough for a 32-pixel icon with padding and wide enough for the
            // icon column.
            this.height = Screen.max(this.height, 32 + (padding << 1));
            this.contentWidth += 32 + padding;
        }

        // e.g. contentWidth 30 and padding 4 give Screen.max(30, 50) + 8 = 58.
        this.width = Screen.max(this.contentWidth, minTextWidth) + (padding << 1);

        if (touchEnabled && softKeyLayout == 2 && dotCount == -1)
            dotCount = Screen.max(1, this.width /
                    Screen.sprites[21].width);

        // Moves anchorY so that the box plus two paddings ends at the screen bottom, but only when
        // it would stop short; e.g. screenHeight 320, anchorY 100, height 150, padding 4: 158 <
        // 220, so anchorY becomes 162, and 162 + 158 = 320.
        if (alignBottom && (this.type == 6 || this.type == 2) && (this.height + (padding <<
                1)) < Screen.screenHeight - this.anchorY)
            this.anchorY += Screen.screenHeight -
                    this.anchorY - (this.height + (padding <<
                    1));

        // Clamping applies the top-left limit first and the bottom-right limit second, so a box
        // larger than the screen is pinned by the bottom-right limit.
        this.left = this.anchorX - (this.width >> 1);
        this.top = this.anchorY - (this.height >> 1);


        this.left = touchEnabled ? Screen.max(this.left, insetLeft) : Screen.max(this.left, margin);
        this.top = touchEnabled ? Screen.max(this.top, insetTop) : Screen.max(this.top, margin);
        this.left = touchEnabled ? Screen.min(this.left,
                (Screen.screenWidth - this.width) - insetRight) : Screen.min(this.left,
                (Screen.screenWidth - this.width) - margin);

        this.top = touchEnabled ? Screen.min(this.top,
                (Screen.screenHeight - this.height) - insetBottom) : Screen.min(this.top,
                (Screen.screenHeight - this.height) - margin);

        // Anchored types ignore centring and clamping and start exactly at the anchor.
        if (this.type == 6 || this.type == 2 || this.type == 27)
        {
            this.left = this.anchorX;
            this.top = this.anchorY;
        }


        // For type 2, if the highlighted line ends below the screen while -scrollOffset is still
        // below the item count, the list scrolls one item and is laid out again; the relayout is
        // skipped when the highlight is already the first list line.
        if (!this.items.isEmpty())
        {
            int y = this.contentHeight;
            final int size = this.itemTexts.size();

            for (int idx = 0; idx < size; ++idx)
            {
                final int color;

                if ((color = Screen.toInt(
                        this.itemColors.elementAt(idx))) != borderColor)
                {
                    Screen.graphics.setColor(color);

                    if (this.type == 2 && (this.top + y + lineHeight) > Screen.screenHeight &&
                            -this.scrollOffset < itemCount())
                    {
                        this.scrollOffset--;
                        endUpdate();

                        if (this.contentHeight < y)
                            layout();

                        return;
                    }
                }
                y += lineHeight + gap;
            }
        }
        endUpdate();

    }

    /**
     * Re-enables scrollDown because content below is hidden again after moving up.
     */
    public final void scrollUp() {

        this.scrollOffset += this.scrollOffset < 0 ? 1 : 0;
        this.canScrollDown = true;
        this.dirty = true;

    }

    /**
     * Moves only while canScrollDown is set; the next paint clears that flag once the rest fits.
     */
    public final void scrollDown() {

        this.scrollOffset -= this.canScrollDown ? 1 : 0;
        this.dirty = true;

    }

    /**
     * Draws this screen at the position computed by layout, calling layout first only when
     * something has changed. The drawing order is background and border, header, title block, list
     * block, then arrows, frame and side icon on top. canScrollDown is updated in the same pass,
     * before the arrows read it.
     */
    private void paint()
    {
        if (this.dirty)
        {
            this.layout();
            this.dirty = false;
        }

        // blockY tracks the offset of the list, textY that of the title lines.
        int blockY = this.contentHeight;
        int textY = this.contentTop;

        Screen.graphics.setColor(backColor);


        if (this.type == 6 || this.type == 2 || this.type == 27)
        {
            // Anchored types cover the screen from their corner, so the clip starts one margin or
            // inset above and left of it.
            Screen.graphics.setClip(this.left - (touchEnabled ? insetLeft : margin),
                    this.top - (touchEnabled ? insetTop : margin),
                    Screen.screenWidth,
                    Screen.screenHeight);
            if (!touchEnabled)
            {
                Screen.graphics.fillRect(this.left -
                        margin,
                        this.top -
                        margin,
                        Screen.screenWidth,
                        Screen.screenHeight);

                Screen.graphics.setColor(borderColor);

                // The border lies 2 pixels inside the margin; with a margin of 3 or less it is not
                // drawn.
                if (margin > 3)
                    Screen.graphics.drawRect(this.left -
                            margin +
                            2,
                            this.top -
                            margin +
                            2,
                            (Screen.screenWidth) -
                            4 -
                            1,
                            Screen.screenHeight);
            }

        }
        else
        {
            if (!touchEnabled)
            {
                // The background is the box grown by the margin on every side; e.g. width 100 and
                // margin 4 fill 108 pixels, and the border starting 2 pixels in is 103 wide.
                Screen.graphics.fillRect(this.left -
                        margin,
                        this.top -
                        margin,
                        this.width +
                        (margin << 1),
                        this.height +
                        (margin << 1));

                Screen.graphics.setColor(borderColor);

                if (margin > 3)
                    Screen.graphics.drawRect(this.left -
                            margin +
                            2,
                            this.top -
                            margin +
                            2,
                            this.width + (margin - 2 << 1) -
                            1,
                            this.height +
                            (margin - 2 <<
                            1) - 1);
            }
        }

        if (type == 3 || type == 5)
        {
            // The header bar sits barY below the box top and holds a 32-pixel icon slot that
            // starts 3 pixels under its top edge.
            final int headerX = this.left;
            final int headerY = this.top + barY;

            Screen.graphics.setColor(borderColor);
            Screen.graphics.fillRect(headerX, headerY, this.width, 38);

            final int iconX = this.left + (this.width >> 1);
            final int iconY = headerY + 3 + 32 / 2;
            // An exception while fetching or painting the icon is replaced by a 10-pixel black
            // square with a white cross, and painting goes on.
            try
            {
                if (icon == null)
                    icon = ItemRegistry.getIcon(
                            (String) optionKeys[iconIndex]);
                if (icon != null)
                    icon.paint(Screen.graphics, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
            }
            catch (Exception exception)
            {
                Screen.graphics.setColor(0);
                Screen.graphics.fillRect(iconX - 5, iconY - 5, 10, 10);
                Screen.graphics.setColor(0xffffff);
                Screen.graphics.drawLine(iconX - 5, iconY - 5, iconX + 5, iconY + 5);
                Screen.graphics.drawLine(iconX - 5, iconY + 5, iconX + 5, iconY - 5);
            }

            // Sprites 11 and 12 sit 3 pixels outside the 32-pixel slot on each side, only when
            // there is more than one option.
            if (optionCount > 1)
            {
                // Raises the arrows by one pixel when iconHeight is even.
                final int arrowAdjust = (iconHeight & 1) != 0 ? 0 : 1;
                final int arrowBaseX = this.left + (this.width - 32 >> 1);

                Screen.sprites[11].paint(Screen.graphics,
                        arrowBaseX - 3,
                        headerY + 3 + (32 - iconHeight >> 1) - arrowAdjust,
                        Graphics.TOP | Graphics.RIGHT);
                Screen.sprites[12].paint(Screen.graphics,
                        arrowBaseX + 32 + 3,
                        headerY + 3 + (32 - iconHeight >> 1) - arrowAdjust,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        if (this.title != null)
        {

            // A title without items fills the whole body, so it takes the border colour.
            Screen.graphics.setColor(this.items.isEmpty() ? borderColor : titleColor);

            if (this.type == 6 || this.type == 2 || this.type == 27)
            {
                final int emptyFlag = this.items.isEmpty() ? 1 : 0;
                // With no items the title block reaches the screen bottom; otherwise it is
                // titleHeight tall.
                final int titleBlockHeight = emptyFlag > 0 ? Screen.screenHeight - this.top : this.titleHeight;


                Screen.graphics.fillRect(this.left,
                        this.top,
                        touchEnabled ? Screen.screenWidth - (insetLeft + insetRight) : Screen.screenWidth -
                        (margin << 1),
                        touchEnabled ? titleBlockHeight +
                        (insetTop + insetBottom) : titleBlockHeight +
                        (padding << 1));

                Screen.graphics.setColor(textColor);


                // Reveal animation: the clip first ends at the bottom of the first title line, in
                // fixed point, and grows by scrollStep on each paint.
                if (this.clipping && this.items.isEmpty())
                {

                    if (this.clipLimit == -1)
                        this.clipLimit = (this.top + textY + lineHeight + gap) << clipShift;
                    Screen.graphics.setClip(0, 0, Screen.screenWidth, this.clipLimit >> clipShift);
                }

                int line = -this.scrollOffset * emptyFlag;
                int x1 = this.left + this.textOffset;

                for (; line < this.titleLines.length; line++)
                {

                    Screen.graphics.drawString(this.titleLines[line],
                            x1,
                            this.top + textY,
                            0);

                    textY += lineHeight + gap;
                }

                if (this.clipping)
                {

                    // Once the clip reaches the screen height, the animation stops and later
                    // paints draw without this clip.
                    this.clipLimit += scrollStep;
                    if ((this.clipLimit >> clipShift) >= Screen.screenHeight)
                        this.clipping = false;


                    Screen.graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);

                }

            }
            else
            {

                // Type 7 fills the whole box height so the icon column has a background; other
                // boxes fill only the title area with its paddings.
                Screen.graphics.fillRect(this.left,
                        this.top,
                        this.width,
                        this.type == 7 ? this.height : (titleHeight +
                        (padding << 1)));

                Screen.graphics.setColor(textColor);

                for (int i = 0; i < this.titleLines.length; ++i)
                {

                    Screen.graphics.drawString(this.titleLines[i],
                            this.left + this.textOffset,
                            this.top + textY,
                            0);

                    textY += lineHeight + gap;

                }
            }
        }

        if (!this.items.isEmpty())
        {

            Screen.graphics.setColor(borderColor);

            // Anchored types fill the list background to below the screen bottom; boxes fill only
            // the list plus its paddings, starting one padding above the first line.
            if (this.type == 6 || this.type == 2 || this.type == 27)
            {


                Screen.graphics.fillRect(this.left,
                        this.top + blockY - padding,
                        touchEnabled ? (Screen.screenWidth - (insetLeft + insetRight)) :
                        Screen.screenWidth - (margin << 1),
                        (Screen.screenHeight - this.top + (margin << 1)) -
                        1 - 2);

            }
            else
                Screen.graphics.fillRect(this.left,
                        this.top + blockY - padding,
                        this.width,
                        this.listHeight +
                        (padding << 1));

            int line;

            if (this.clipping && this.items.isEmpty())
            {
                if (this.clipLimit == -1)
                    this.clipLimit =
                            ((this.top + blockY + lineHeight +
                            gap) << clipShift);

                Screen.graphics.setClip(0,
                        0,
                        Screen.screenWidth,
                        this.clipLimit >>
                        clipShift);
            }

            final int size = this.itemTexts.size();

            // Lines coloured differently from borderColor belong to the selected item and get a
            // bar behind them: full width and lineHeight + gap tall for type 2, box width and
            // lineHeight tall otherwise.
            for (line = 0; line < size; ++line)
            {
                final int color;

                if ((color = Screen.toInt(
                        this.itemColors.elementAt(line))) != borderColor)
                {
                    Screen.graphics.setColor(color);

                    if (this.type == 2)
                    {
                        Screen.graphics.fillRect(this.left,
                                this.top + blockY,
                                touchEnabled ? Screen.screenWidth - (insetLeft + insetRight) :
                                Screen.screenWidth - (margin << 1),
                                lineHeight + gap);
                    }
                    else
                        Screen.graphics.fillRect(this.left,
                                this.top +
                                blockY,
                                this.width,
                                lineHeight);
                }

                Screen.graphics.setColor(textColor);

                final String text = (String) this.itemTexts.elementAt(line);

                Screen.graphics.drawString(text,
                        this.left + this.textOffset,
                        this.top + blockY,
                        0);

                blockY += lineHeight + gap;
            }

            if (this.clipping)
            {

                this.clipLimit += scrollStep;
                if ((this.clipLimit >> clipShift) >= Screen.screenHeight)
                    this.clipping = false;

                Screen.graphics.setClip(0,
                        0,
                        Screen.screenWidth,
                        Screen.screenHeight);
            }

        }

        // When the list, or an item-less title, fits in the space left under top, scrolling down
        // is turned off.
        if (this.type == 6 || this.type == 27)
            if (this.items.isEmpty())
            {
                if (this.titleHeight < Screen.screenHeight -
                        this.top)
                    this.canScrollDown = false;
            }
            else if (this.listHeight < (Screen.screenHeight - (this.titleHeight +
                    this.top +
                    (touchEnabled ? lineSpacing : 2) + (padding << 1))))
                this.canScrollDown = false;

        // The soft-key arrows sit at the right edge, one padding in; the up arrow appears whenever
        // content is scrolled off the top, placed below the separator when both title and list
        // exist.
        if (softKeys && (this.type == 6 || this.type == 2 || this.type == 27))
        {
            final int areaWidth = Screen.screenWidth - (insetLeft + insetRight);
            final int areaHeight = Screen.screenHeight - top;

            if (this.scrollOffset < 0)
            {
                int arrowY;

                if (this.titleHeight > 0 && this.listHeight > 0)
                    arrowY = this.top + padding + titleHeight + padding + spacing + padding;
                else
                    arrowY = this.top + padding;

                Screen.sprites[9].paint(Screen.graphics, this.left +
                        areaWidth - padding - softKeyWidth, arrowY, Graphics.TOP | Graphics.LEFT);
            }
            // The down arrow needs a box taller than the space under the anchor and more to reach:
            // more lines for types 6 and 27, a later item for type 2.
            if (this.height > (Screen.screenHeight - this.anchorY) && ((this.type == 6 ||
                    this.type == 27) && this.canScrollDown ||
                    this.type == 2 && this.selected < (this.itemCount() -
                    1)))
            {
                Screen.sprites[10].paint(Screen.graphics,
                        this.left + areaWidth - padding - softKeyWidth,
                        this.top + areaHeight - padding,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        /*
         * Draw Frame
         */

        if (touchEnabled)
            drawFrame(this.type, this.left, this.top, this.width, this.height, this.hasHeaderBar, this.headerBarY, this.hasItemBlock, this.itemBlockY, this.dotCount);

        /*
         * Icon beside the text
         */
        if (this.type == 7 && this.icon != null)
        {
            // Centres the icon in the 32-pixel column, since textOffset - padding - 16 equals
            // padding + 16; e.g. left + 19 with padding 4.
            final int iconX = this.left + (this.textOffset - padding - 16) - 1;
            final int iconY = this.top + (this.height >> 1);

            this.icon.paint(Screen.graphics, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);

        }


    }

    /**
     * Draws the sprite border: sprites 13 and 14 tile the top and bottom edges, 15 and 16 the
     * sides, 17 to 20 are the corners, and 21 marks separators at headerBarY and itemBlockY below
     * y. Anchored types get a frame as wide as the screen inside the insets, reaching the bottom,
     * with no bottom edge.
     */
    public static void drawFrame(int type, int x, int y, int width, int height, boolean hasHeaderBar, int headerBarY, boolean hasItemBlock, int itemBlockY, int dotCount)
    {

        boolean hasBottomEdge = true;

        if (type == 6 || type == 2 || type == 27)
        {
            width = Screen.screenWidth - (insetLeft + insetRight);
            height = Screen.screenHeight - y;
            hasBottomEdge = false;
        }

        // The clip keeps the last edge tile from spilling past the right side.
        Screen.graphics.setClip(x, 0, width, Screen.screenHeight);

        for (int i = x; i < x + width; i += Screen.sprites[13].width)
            Screen.sprites[13].draw(Screen.graphics, i, y, 0);

        if (hasBottomEdge)
            for (int i = x; i < (x +
                    width); i += Screen.sprites[14].width)
                Screen.sprites[14].draw(Screen.graphics, i, y + height, 0);

        if (hasHeaderBar || hasItemBlock)
        {
            Screen.graphics.setColor(borderColor);

            if (hasHeaderBar)
                Screen.graphics.fillRect(x, y + headerBarY, x + width, lineSpacing);
            if (hasItemBlock)
            {
                Screen.graphics.fillRect(x, y + itemBlockY, x + width, lineSpacing);
            }

            int x2;
            int y1;
            int y2;

            switch (softKeyLayout)
            {
                case 1:
                    x2 = x + (width >> 1) - Screen.sprites[21].offsetX;

                    y1 = y + headerBarY - Screen.sprites[21].offsetY;
                    y2 = y + itemBlockY - Screen.sprites[21].offsetY;

                    if (hasHeaderBar)
                        Screen.sprites[21].paint(Screen.graphics, x2, y1, Graphics.TOP | Graphics.HCENTER);
                    if (hasItemBlock)
                        Screen.sprites[21].paint(Screen.graphics, x2, y2, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 2:
                    x2 = x + (width >> 1) - Screen.sprites[21].offsetX; //for 2+ dots

                    y1 = y + headerBarY - Screen.sprites[21].offsetY;
                    y2 = y + itemBlockY - Screen.sprites[21].offsetY;

                    int leftX, rightX;

                    // With an odd dotCount one sprite sits on the centre and pairs grow outward
                    // from its sides; with an even count the first pair meets at the centre. e.g.
                    // a 6-pixel sprite and x2 100: odd covers 97 to 103 and then starts pairs at
                    // 91 and 103; even starts at 94 and 100. Pairs continue until the left one
                    // would start left of x.
                    if ((dotCount & 1) > 0)
                    {
                        if (hasHeaderBar)
                            Screen.sprites[21].paint(Screen.graphics, x2, y1, Graphics.TOP | Graphics.HCENTER);

                        if (hasItemBlock)
                            Screen.sprites[21].paint(Screen.graphics, x2, y2, Graphics.TOP | Graphics.HCENTER);

                        leftX = x2 - Screen.sprites[21].width - (Screen.sprites[21].width >>
                                1);
                        rightX = x2 + (Screen.sprites[21].width >> 1);
                    }
                    else
                    {
                        leftX = x2 - Screen.sprites[21].width;
                        rightX = x2;
                    }

                    while (leftX >= x)
                    {
                        if (hasHeaderBar)
                        {
                            Screen.sprites[21].paint(Screen.graphics, leftX, y1, Graphics.TOP | Graphics.LEFT);
                            Screen.sprites[21].paint(Screen.graphics, rightX, y1, Graphics.TOP | Graphics.LEFT);
                        }
                        if (hasItemBlock)
                        {
                            Screen.sprites[21].paint(Screen.graphics, leftX, y2, Graphics.TOP | Graphics.LEFT);
                            Screen.sprites[21].paint(Screen.graphics, rightX, y2, Graphics.TOP | Graphics.LEFT);
                        }
                        leftX -= Screen.sprites[21].width;
                        rightX += Screen.sprites[21].width;
                    }
                    break;
                default:
                    for (int i = x; i < (x + width); i += Screen.sprites[21].width)
                    {
                        if (hasHeaderBar)
                            Screen.sprites[21].draw(Screen.graphics, i, y + headerBarY, 0);
                        if (hasItemBlock)
                            Screen.sprites[21].draw(Screen.graphics, i, y + itemBlockY, 0);
                    }
                    break;
            }

        }

        // The side edges are clipped to the frame height, then the full-screen clip is restored
        // before the corners are drawn.
        Screen.graphics.setClip(0, y, Screen.screenWidth, height);

        for (int i = y; i < y + height; i += Screen.sprites[15].height)
            Screen.sprites[15].draw(Screen.graphics, x, i, 0);
        for (int i = y; i < y +
                height; i += Screen.sprites[16].height)
            Screen.sprites[16].draw(Screen.graphics, x + width, i, 0);

        Screen.graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);

        Screen.sprites[17].draw(Screen.graphics, x, y, 0);
        Screen.sprites[18].draw(Screen.graphics, x + width, y, 0);
        if (hasBottomEdge)
        {
            Screen.sprites[19].draw(Screen.graphics, x, y + height, 0);
            Screen.sprites[20].draw(Screen.graphics, x + width, y + height, 0);
        }

    }

    /**
     * Draws a 4-pixel-wide track at scrollX from scrollTop over scrollTrackHeight, then a thumb of
     * thumbLength starting thumbOffset below the track top; both have a black outline and a
     * one-pixel-inset coloured fill.
     */
    private static void drawScrollbar(int thumbLength, int thumbOffset)
    {

        Screen.graphics.setColor(0);
        Screen.graphics.fillRect(scrollX, scrollTop, 4, scrollTrackHeight);

        Screen.graphics.setColor(0x7B6129);
        Screen.graphics.fillRect(scrollX +
                1, scrollTop + 1, 2, scrollTrackHeight - 2);

        final int top = scrollTop + thumbOffset;

        Screen.graphics.setColor(0);
        Screen.graphics.fillRect(scrollX, top, 4, thumbLength);

        Screen.graphics.setColor(0xE6D985);
        Screen.graphics.fillRect(scrollX +
                1, top + 1, 2, thumbLength - 2);
    }

    /**
     * Renderer used by paintAll, laying out and drawing in one pass with fixed 4-pixel padding and
     * 2-pixel gaps based on fontHeight instead of padding and gap. It shares the wrapped-text
     * caches and dirty flags with layout and updates canScrollDown for scrolling screens.
     */
    private void paintList()
    {
        int titleY = 4;
        int contentWidth = 0;
        int totalHeight = 0;
        int titleTextHeight = 0;
        int itemsHeight = 0;

        if (this.title != null)
        {
            if (this.titleDirty)
            {
                this.titleDirty = false;
                this.titleLines = wrapLines(this.title);
            }

            for (int i = 0; i < this.titleLines.length; ++i)
                contentWidth = Screen.max(contentWidth,
                        font.stringWidth(this.titleLines[i]));

            // A scrolling title-only screen counts only the lines left after scrollOffset, as
            // layout does.
            if (this.scrollable && this.items.isEmpty())
                titleTextHeight = (this.titleLines.length + this.scrollOffset) *
                        (fontHeight + 2) - 2;
            else
                titleTextHeight = this.titleLines.length * (fontHeight + 2) - 2;

            totalHeight = titleTextHeight + 8;
        }

        Vector texts = null;
        Vector colors = null;
        int itemY = 4 + titleTextHeight;

        if (!this.items.isEmpty())
        {
            final int count = this.itemCount();

            texts = new Vector(count);
            colors = new Vector(count);

            // Type 2 skips whole items by -scrollOffset, as in layout.
            final int indent = this.type == 2 ? 1 : 0;

            if (this.itemsDirty)
            {
                this.itemsDirty = false;
                this.itemLines = new String[count][];
            }

            for (int item = -this.scrollOffset * indent; item < count; ++item)
            {
                String label = (String) this.itemLabels.elementAt(item);

                final Integer color;

                // The selected item takes the current pulse colour, which changes as paintAll
                // advances pulseIndex; all other lines are black.
                if (item == this.selected && !this.scrollable)
                    color = new Integer(pulseColors[pulseIndex]);
                else
                    color = new Integer(0);

                if (this.itemLines[item] == null)
                    this.itemLines[item] = wrapLines(label);

                final int length = this.itemLines[item].length;

                // Scrolling screens drop the first -scrollOffset lines of every item.
                for (int line = this.scrollable ? -this.scrollOffset : 0;
                        line < length; ++line)
                {
                    texts.addElement(this.itemLines[item][line]);
                    colors.addElement(color);
                    contentWidth = Screen.max(contentWidth,
                            font.stringWidth(this.itemLines[item][line]));
                }
            }

            itemsHeight = texts.size() * (fontHeight + 2) - 2;
            totalHeight += itemsHeight + 8;
        }

        final int boxWidth = contentWidth + 8;

        // When both blocks exist, the list starts 10 pixels lower and the box grows by 2.
        if (titleTextHeight > 0 && itemsHeight > 0)
        {
            itemY += 10;
            totalHeight += 2;
        }

        final int topX;
        final int topY;

        // Scrolling screens start at the anchor; the others are centred on it and clamped to the
        // screen with no margin, top-left limit first.
        if (this.scrollable)
        {
            topX = this.anchorX;
            topY = this.anchorY;
        }
        else
        {
            final int x1 = this.anchorX - (boxWidth >> 1);
            final int y1 = this.anchorY - (totalHeight >> 1);
            final int x2 = Screen.max(x1, 0);
            final int y2 = Screen.max(y1, 0);

            topX = Screen.min(x2, Screen.screenWidth - boxWidth);
            topY = Screen.min(y2, Screen.screenHeight - totalHeight);
        }


        if (this.title != null)
        {

            final int length = this.titleLines.length;

            if (this.scrollable)
            {
                final int emptyFlag = this.items.isEmpty() ? 1 : 0;

                Screen.graphics.setColor(0);

                for (int line = -this.scrollOffset * emptyFlag; line <
                        length; ++line)
                {
                    Screen.graphics.drawString(this.titleLines[line],
                            topX + 4,
                            topY +
                            titleY,
                            0);
                    titleY += fontHeight + 2;
                }

                // Computed once from the space between topY and the bottom strip, less both
                // paddings; the +2 allows for the last line having no gap. e.g. screenHeight 320,
                // topY 30, downArrowHeight 20 and fontHeight 12 give (320 - 30 - 8 - 20 + 2) / 14
                // = 18 rows.
                if (this.visibleRows == -1)
                {
                    this.visibleRows = (Screen.screenHeight - topY - 4 -
                            4 - downArrowHeight + 2) /
                            (fontHeight + 2);
                }

                // A scrollbar appears only for an item-less title with more lines than fit. e.g. a
                // 270-pixel track with 18 of 30 lines visible gives a 162-pixel thumb; at offset
                // -6 of 12 hidden lines it sits 108 * 6 / 12 = 54 down, and at -12 it touches the
                // end of the track.
                if (this.items.isEmpty() && length > this.visibleRows)
                {
                    if (this.thumbLength == -1)
                        this.thumbLength = scrollTrackHeight *
                                this.visibleRows / length;

                    final int hidden = length - this.visibleRows;
                    final int thumbOffset = this.scrollOffset == 0 ? 0 :
                        ((scrollTrackHeight - this.thumbLength) *
                            -this.scrollOffset) / hidden;

                    drawScrollbar(this.thumbLength, thumbOffset);

                }

            }
            else
            {
                Screen.graphics.setColor(0);

                for (int line = 0; line < length; ++line)
                {
                    Screen.graphics.drawString(this.titleLines[line],
                            topX + 4,
                            topY + titleY, 0);
                    titleY += fontHeight + 2;
                }
            }

        }

        if (!this.items.isEmpty())
        {
            final int size = texts.size();

            for (int line = 0; line < size; ++line)
            {
                final int color = Screen.toInt(colors.elementAt(
                        line));

                Screen.graphics.setColor(color);

                final String text = (String) texts.elementAt(line);

                Screen.graphics.drawString(text,
                        topX + 4,
                        topY +
                        itemY,
                        0);

                itemY += fontHeight + 2;
            }

        }

        // Stops scrollDown once the remaining text fits above the bottom strip with both paddings.
        if (this.scrollable)
            if (this.items.isEmpty())
            {
                if (titleTextHeight < Screen.screenHeight -
                        topY - 4 - 4 - downArrowHeight)
                    this.canScrollDown = false;
            }
            else if (itemsHeight < Screen.screenHeight -
                    (topY + titleTextHeight) - 4 - 4 - downArrowHeight)
                this.canScrollDown = false;


    }

    /**
     * Splits text into lines no wider than width pixels in the shared font, after turning
     * two-character escapes (a backslash followed by n or N) into real line breaks. Words stay
     * whole where possible, and a word too wide for an empty line is cut where it stops fitting.
     * e.g. if "hello " fits but "hello world" does not, the result is "hello " and "world".
     */
    public static String[] wrapText(String text, int width)
    {
        String input;

        // replaceOnce changes one occurrence per call, so the loop repeats until a pass leaves the
        // text unchanged.
        do
        {
            input = text;
            text = replaceOnce(text, "\\n", "\n");
            text = replaceOnce(text, "\\N", "\n");
        }
        while (input.compareTo(text) != 0);

        // Text that fits and has no line break comes back as a single line.
        if (font.stringWidth(text) <= width &&
                text.indexOf('\n') == -1)
            return new String[]
                {
                    text
                };

        final Vector v = new Vector(2);

        final boolean newLine = text.indexOf('\n') != -1;

        boolean removeSpaces = false;

        String word;
        boolean firstWord;
        int spaceIndex;

        while (text.length() > 0)
        {
            String line = "";
            firstWord = true;
            removeSpaces = false;

            while (text.length() > 0)
            {
                spaceIndex = text.indexOf(' ');
                removeSpaces = false;

                // A line break before the next space ends the word there and also ends the line;
                // removeSpaces marks that case.
                if (newLine)
                {
                    final int index;

                    if ((index = text.indexOf('\n')) != -1)
                        if (index <= spaceIndex ||
                            spaceIndex == -1)
                        {
                            removeSpaces = true;
                            spaceIndex = index;
                        }
                }

                // A word keeps its trailing space or line break, so the text is consumed exactly
                // and spaces stay at the ends of lines.
                word = spaceIndex >= 0 ? text.substring(0,
                        spaceIndex + 1) : text;

                if (font.stringWidth(line + word) <= width)
                {
                    line += word;
                    text = text.substring(word.length());
                }
                else
                {
                    // A word that does not fit moves to the next line, unless it is the first word
                    // on this line, where it has to be cut.
                    if (!firstWord)
                        break;

                    final int length = word.length();
                    int index = 0;

                    while (index < length &&
                            font.stringWidth(word.substring(0,
                            index +
                            1)) <= width)
                        ++index;

                    // When everything but the trailing line break fits, the break is taken too, so
                    // it is consumed with the word.
                    if (removeSpaces && index == length - 1)
                        index = length;

                    line += word.substring(0, index);
                    text = text.substring(index);
                }
                firstWord = false;

                if (removeSpaces)
                    break;

            }

            // The line break kept at the end of the line becomes a space.
            if (removeSpaces)
                if (line.indexOf('\n') != -1)
                    line = line.replace('\n', ' ');

            v.addElement(line);

        }

        final String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    private String[] wrapLines(final String s)
    {
        return wrapText(s, this.maxWidth);
    }

    /**
     * Replaces only the first occurrence of needle; text without it comes back unchanged.
     */
    public static String replaceOnce(String haystack,
            String needle, String replacement)
    {
        final int index;
        haystack = ((index = haystack.indexOf(needle)) > -1 ?
            haystack.substring(0, index) +
            replacement +
            haystack.substring(index +
                needle.length()) : haystack);

        return haystack;
    }

    /**
     * Only stores the anchor: paint keeps the left and top from the last layout until another
     * change sets dirty, while paintList reads the anchor on every call.
     */
    public final void setPosition(int x, int y)
    {
        this.anchorX = x;
        this.anchorY = y;
    }

    public final void setTitle(final String title)
    {
        this.title = title;
        this.titleDirty = true;
        this.dirty = true;
    }

    /**
     * Vector.elementAt throws when the screen has no items.
     */
    public final Object getSelected()
    {
        return this.items.elementAt(this.selected);
    }

    /**
     * Restores the shared style to plain defaults; touchEnabled becomes false here even though its
     * initializer is true, and lineSpacing and the fonts keep their values.
     */
    public static void resetDefaults()
    {
        currentKey = null;

    backColor = 0x000000;
    titleColor = 0xC0C0C0;
    borderColor = 0xC0C0C0;
    selectedColor = 0xFFFFFF;
    textColor = 0x000000;
    padding = 4;
    gap = 2;
    margin = 4;
    softKeys = false;
    softKeyWidth = -1;
    alignBottom = false;
    autoScroll = false;
    touchEnabled = false;
    insetTop = 0;
    insetBottom = 0;
    insetLeft = 0;
    insetRight = 0;
    softKeyLayout = 0;

}

    /**
     * Must run before any layout or paint: it resets the style, picks fonts and line heights,
     * builds the arrow strips and then derives scrollStep from lineHeight. e.g. a 240-pixel screen
     * gives panelWidth (240 << 2) / 5 = 192.
     */
    public static void loadFonts()
    {

        resetDefaults();

        if (Screen.screenWidth > 170)
            boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

        else
            boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        fontHeight = boldFont.getHeight();
        panelWidth = (Screen.screenWidth << 2) / 5;


        regularFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        lineHeight = regularFont.getHeight();

        if (Screen.boldText)
            font = boldFont;
        else
            font = regularFont;

        activeFontHeight = font.getHeight();
        loadImages();
        scrollStep = ((lineHeight << clipShift) / 10);


    }

    /**
     * Builds the 15-pixel-wide strips that paintAll tiles across the screen and derives the
     * scrollbar geometry from their heights. The strip height is the largest of 19, the header
     * image with 2 pixels on each side, and fontHeight with 3 on each side.
     */
    private static void loadImages()
    {
        int arrowMaxHeight = 19;

        if (Screen.headerImage != null)
            arrowMaxHeight = 2 + Screen.headerImage.getHeight() + 2;

        final int textMaxHeight = 3 + fontHeight + 3;
        arrowMaxHeight = Screen.max(arrowMaxHeight, textMaxHeight);
        final Image arrowNaviUp = Icon.gradient(15, arrowMaxHeight, 0x7B6129, 0xE6D985);

        // The up strip has three extra rows under its gradient: a black, a grey and a light grey
        // line.
        upArrow = Image.createImage(15, arrowMaxHeight + 3);
        final Graphics g1 = upArrow.getGraphics();

        g1.drawImage(arrowNaviUp, 0, 0, Graphics.TOP | Graphics.LEFT);
        g1.setColor(0);
        g1.drawLine(0, arrowMaxHeight, 15, arrowMaxHeight);
        g1.setColor(0x979797);
        g1.drawLine(0, arrowMaxHeight + 1, 15, arrowMaxHeight + 1);
        g1.setColor(0xC6C8CA);
        g1.drawLine(0, arrowMaxHeight + 2, 15, arrowMaxHeight + 2);
        // Image.createImage(Image) makes an immutable copy of the mutable image drawn above.
        upArrow = Image.createImage(upArrow);
        arrowHeight = upArrow.getHeight();

        final Image arrowNaviDown = Icon.gradient(15, arrowMaxHeight, 0xE6D985, 0x7B6129);

        // The down strip has one black row on top, so its gradient is drawn one pixel lower.
        downArrow = Image.createImage(15, arrowMaxHeight + 1);
        final Graphics g2 = downArrow.getGraphics();
        g2.drawImage(arrowNaviDown, 0, 1, Graphics.TOP | Graphics.LEFT);
        g2.setColor(0);
        g2.drawLine(0, 0, 15, 0);
        downArrow = Image.createImage(downArrow);
        downArrowHeight = downArrow.getHeight();
        // The track runs from 2 pixels below the up strip to 2 pixels above the down strip, and
        // its 4-pixel bar ends 1 pixel before the right edge; e.g. screenHeight 320 with strips of
        // 22 and 20 gives 320 - 46 = 274.
        scrollTop = arrowHeight + 2;
        scrollTrackHeight = Screen.screenHeight - (arrowHeight + 2 + 2 +
                downArrowHeight);
        scrollX = Screen.screenWidth - 1 - 4;
    }

    /**
     * Pops the newest screen; does nothing when the stack is empty.
     */
    public static void removeTop()
    {
        if (hasScreens())
        {
            MenuScreen.stack.removeElement(MenuScreen.peekTop());
        }
    }

    public static void clearStack()
    {
        stack = new Vector();
    }

    /**
     * Returns null rather than throwing when the stack is empty.
     */
    public static MenuScreen peekTop()
    {
        if (MenuScreen.stack.size() == 0)
            return null;
        return (MenuScreen) stack.lastElement();
    }

    public static boolean hasScreens()
    {
        return stack.size() > 0;
    }

    public static void paintTop()
    {
        final int size;

        if ((size = MenuScreen.stack.size()) > 0)
            ((MenuScreen) stack.elementAt(size - 1)).paint();

    }

    /**
     * Clears the screen to white, advances the pulse, draws the top screen through paintList
     * clipped between the strips, then draws the strips, the header image and the top screen's
     * hints.
     */
    public static void paintAll()
    {
        final int width = Screen.screenWidth, height = Screen.screenHeight;

        Screen.graphics.setColor(0xFFFFFF);
        Screen.graphics.fillRect(0,
                0,
                width,
                height);

        // pulseIndex advances on every third call and wraps after six colours, so one full pulse
        // takes 18 calls.
        if (pulseTick < 2)
            ++pulseTick;
        else
        {
            if (pulseIndex < pulseColors.length - 1)
                ++pulseIndex;
            else
                pulseIndex = 0;

            pulseTick = 0;
        }

        synchronized (stack)
        {
            if (stack.isEmpty())
            {
                Screen.graphics.setColor(0xFFFFFF);
                Screen.graphics.fillRect(0, 0, width,
                        height);
                return;
            }

            // The clip keeps list text off the top and bottom strips.
            Screen.graphics.setClip(0, arrowHeight, width, (height -
                    (arrowHeight + downArrowHeight)));
            ((MenuScreen) stack.elementAt(stack.size() - 1)).paintList();
        }

        Screen.graphics.setClip(0, 0, width, height);

        // The step matches the 15-pixel strip width.
        for (int x = 0; x < width; x += 15)
        {
            Screen.graphics.drawImage(upArrow, x, 0, Graphics.TOP | Graphics.LEFT);
            Screen.graphics.drawImage(downArrow, x,
                    height,
                    Graphics.BOTTOM | Graphics.LEFT);
        }

        if (Screen.headerImage != null)
            Screen.graphics.drawImage(Screen.headerImage, 2, 2, Graphics.TOP | Graphics.LEFT);

        synchronized (stack)
        {
            if (!stack.isEmpty())
            {
                Screen.graphics.setColor(0);
                MenuScreen top =
                        (MenuScreen) MenuScreen.stack.elementAt(MenuScreen.stack.size() - 1);

                if (top.leftHint != null)
                {
                    Screen.graphics.drawString(top.leftHint, 2, (height - 2),
                            Graphics.BOTTOM | Graphics.LEFT);
                }
                if (top.rightHint != null)
                {
                    Screen.graphics.drawString(top.rightHint,
                            width - 2,
                            height - 2,
                            Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        }
    }

    public final void setHints(String leftHint, String rightHint)
    {
        this.leftHint = leftHint;
        this.rightHint = rightHint;
    }

    /**
     * Rebuilds the static option arrays from Screen's stored keys. Each key loses its "inv-"
     * prefix, filtered items are skipped, names missing from the registry are loaded on demand,
     * and amounts above one are added to the label. If the value stored under "inv-" + currentKey
     * equals Screen.keyFor('V') and the item passes the filter, slot 0 is reserved for it. Returns
     * whether any option was counted.
     */
    public static boolean loadOptions()
    {
        final String[] keys = Screen.getKeys(
            Screen.keyFor('V'));
        // keys and itemKeys are read at the same index below.
        final String[] itemKeys = Screen.stripPrefix(keys, "inv-");

        // Sized for every key; skipped keys leave unused entries at the end.
        optionKeys = new Object[itemKeys.length];
        optionLabels = new String[itemKeys.length];

        optionCount = 0;
        iconIndex = 0;

        boolean hasCurrent = false;

        if (currentKey != null)
        {
            final String holder;

            if ((holder = Screen.getString(
                    "inv-" + currentKey)) != null && holder.equals(
                    Screen.keyFor('V')))
            {

                if (Screen.filterItems)
                {
                    final ItemRegistry item =
                            (ItemRegistry) ItemRegistry.registry.get(currentKey);

                    if (!item.hasFlag(43) &&
                            !item.hasAttribute(22))
                    {
                        optionCount = 1;
                        hasCurrent = true;
                    }
                }
                else
                {
                    optionCount = 1;
                    hasCurrent = true;
                }
            }
        }

        for (int idx = 0; idx < itemKeys.length; ++idx)
        {
            final String itemKey = itemKeys[idx];

            if (Screen.filterItems)
            {
                final ItemRegistry item = (ItemRegistry) ItemRegistry.registry.get(
                    itemKey);

                if (item.hasFlag(43) || item.hasAttribute(22))
                    continue;
            }

            String label;

            // With no name in the registry yet, the item is loaded from its resource stream and
            // the name is read again.
            if ((label =
                    ItemRegistry.getName(itemKey)) == null)
            {
                final String loc = new ResourceName(1, itemKey).toString();
                final InputStream in = Screen.openStream(loc);
                Screen.loadItem(in, itemKey);
                label = ItemRegistry.getName(itemKey);
            }

            final int itemAmount = Screen.toInt(Screen.getObject(keys[idx]));

            // e.g. an amount of 3 turns a name into name + "( 3 )".
            if (itemAmount > 1)
                label += "( " + itemAmount + " )";

            // The current item fills the reserved slot 0 and all others are appended after it;
            // e.g. keys A, B, C with currentKey B start optionCount at 1, put A in slot 1, B in
            // slot 0 and C in slot 2, and end at 3.
            if (hasCurrent && currentKey.equals(itemKey))
            {
                optionKeys[0] = itemKey;
                optionLabels[0] = label;
            }
            else
            {
                optionKeys[optionCount] = itemKey;
                optionLabels[optionCount++] = label;
            }
        }

        return optionCount > 0;
    }

}
