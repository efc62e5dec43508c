/*
 * Checks MenuScreen.wrapText and replaceOnce. The join helper concatenates wrapped lines while
 * asserting that each one fits 50 pixels in MenuScreen.font, so a single call checks both that no
 * text is lost and that no line overflows.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class WrapTextTest
{

    @Before
    public void start() throws Exception
    {
        Emulator.start();
    }

    private static String join(String[] lines)
    {
        String text = "";
        for (int i = 0; i < lines.length; ++i)
        {
            assertTrue(MenuScreen.font.stringWidth(lines[i]) <= 50);
            text += lines[i];
        }
        return text;
    }

    @Test
    public void wrapTextRules()
    {
        assertArrayEquals(new String[] {"Fits"}, MenuScreen.wrapText("Fits", 50));
        assertArrayEquals(new String[] {""}, MenuScreen.wrapText("", 50));
        // Each escaped \n or \N forces a break and becomes a space that ends the line before it.
        assertArrayEquals(new String[] {"a ", "b ", "c d"}, MenuScreen.wrapText("a\\nb\\Nc d", 50));

        final String words = "one two three four five six";
        final String[] lines = MenuScreen.wrapText(words, 50);
        assertTrue(lines.length > 1);
        // Wrapping only splits the text, so the joined lines give back the input, and every line
        // but the last ends with the space it broke at.
        assertEquals(words, join(lines));
        for (int i = 0; i < lines.length - 1; ++i)
            assertTrue(lines[i].endsWith(" "));

        final String word = "Supercalifragilisticexpialidocious";
        // A word wider than 50 pixels is cut mid-word rather than left overflowing.
        assertTrue(MenuScreen.wrapText(word, 50).length > 1);
        assertEquals(word, join(MenuScreen.wrapText(word, 50)));
    }

    @Test
    public void replaceOnceReplacesTheFirstOccurrenceOnly()
    {
        assertEquals("a+b-c", MenuScreen.replaceOnce("a-b-c", "-", "+"));
        // When there is no match, the input comes back unchanged.
        assertEquals("abc", MenuScreen.replaceOnce("abc", "-", "+"));
    }

}
