package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with a hot spot: item icons and the game's sprites.
 */
public final class Icon
{

    public int width;
    public int height;
    /**
     * The hot spot: the point of the image that draw puts at the given position.
     */
    public int offsetX;
    public int offsetY;
    private Image image;

    public Icon(Image image, int offsetX, int offsetY)
    {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Draws the image with the given anchor at x, y.
     */
    public final void paint(Graphics g, int x, int y, int anchor)
    {
        g.drawImage(this.image, x, y, anchor);
    }

    /**
     * Draws the image so that its hot spot lands on x, y.
     */
    public final void draw(Graphics g, int x, int y, int anchor)
    {
        g.drawImage(this.image, x - this.offsetX, y - this.offsetY, anchor);
    }

    /**
     * Each row blends from topColor in the first row to bottomColor in the last, channel by
     * channel.
     */
    public static Image gradient(int width, int height, int topColor, int bottomColor)
    {
        final Image image = Image.createImage(width, height);
        final Graphics g = image.getGraphics();
        final int last = height > 1 ? height - 1 : 1;

        for (int y = 0; y < height; ++y)
        {
            int color = 0;

            for (int shift = 0; shift <= 16; shift += 8)
            {
                final int from = topColor >> shift & 0xFF;
                final int to = bottomColor >> shift & 0xFF;
                color |= (from + (to - from) * y / last) << shift;
            }

            g.setColor(color);
            g.drawLine(0, y, width - 1, y);
        }

        return image;
    }

}
