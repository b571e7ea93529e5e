/*
 * Extends java.awt.Color with a large set of shared named colour constants and a few helpers. Many
 * names are aliases. Some fields point at the same object as another field, while others build a
 * separate object with equal RGB values, so == between two such names may be false even though
 * equals is true. All fields are initialized in declaration order when the class loads, and that
 * includes building one Swing panel. Instances print as Color[r,g,b] and can be rendered as six
 * hex digits through toHex and its per-digit helper.
 */
package ca.bralevo;

import javax.swing.JPanel;

public class Color extends java.awt.Color
{
    /**
     * dirty and DIRTY are two distinct objects with the same RGB, while brown and BROWN below are
     * one object.
     */
    public static Color dirty = new Color(26, 48, 78);  // Color.dirty
    public static Color DIRTY = new Color(26, 48, 78);  // Color.DIRTY
    public static Color brown = new Color(78, 48, 26); // Color.brown
    /**
     * BROWN copies the reference brown holds at class load; because brown is not final,
     * reassigning brown later leaves BROWN on the old colour.
     */
    public static Color BROWN = brown;
    public static final Color black     = new Color(0,0,0);
    public static final Color white     = new Color(255,255,255);

    /**
     * Each of these copies a java.awt.Color constant through getRGB into this subclass, so the
     * field has type ca.bralevo.Color and can call toHex. Every field is a new object, so gray and
     * grey are equal but not identical.
     */
    public static Color blue        = new Color(java.awt.Color.blue.getRGB());
    public static Color green       = new Color(java.awt.Color.green.getRGB());
    public static Color red         = new Color(java.awt.Color.red.getRGB());
    public static Color cyan        = new Color(java.awt.Color.cyan.getRGB());
    public static Color magenta     = new Color(java.awt.Color.magenta.getRGB());
    public static Color yellow      = new Color(java.awt.Color.yellow.getRGB());
    public static Color orange      = new Color(java.awt.Color.orange.getRGB());
    public static Color pink        = new Color(java.awt.Color.pink.getRGB());
    public static Color gray        = new Color(java.awt.Color.gray.getRGB());
    public static Color grey        = new Color(java.awt.Color.gray.getRGB());
    public static Color lightGray   = new Color(java.awt.Color.lightGray.getRGB());
    public static Color darkGray    = new Color(java.awt.Color.darkGray.getRGB());
    public static Color lightGrey   = new Color(java.awt.Color.lightGray.getRGB());
    public static Color darkGrey    = new Color(java.awt.Color.darkGray.getRGB());
    public static Color light_grey  = new Color(java.awt.Color.lightGray.getRGB());
    public static Color dark_grey   = new Color(java.awt.Color.darkGray.getRGB());
    public static Color light_gray  = new Color(java.awt.Color.lightGray.getRGB());
    public static Color dark_gray   = new Color(java.awt.Color.darkGray.getRGB());
    /**
     * BLACK and WHITE are separate objects from the final black and white above, though equal to
     * them.
     */
    public static Color BLACK       = new Color(java.awt.Color.black.getRGB());
    public static Color WHITE       = new Color(java.awt.Color.white.getRGB());
    public static Color BLUE        = new Color(java.awt.Color.blue.getRGB());
    public static Color GREEN       = new Color(java.awt.Color.green.getRGB());
    public static Color RED         = new Color(java.awt.Color.red.getRGB());
    public static Color CYAN        = new Color(java.awt.Color.cyan.getRGB());
    public static Color MAGENTA     = new Color(java.awt.Color.magenta.getRGB());
    public static Color YELLOW      = new Color(java.awt.Color.yellow.getRGB());
    public static Color ORANGE      = new Color(java.awt.Color.orange.getRGB());
    public static Color PINK        = new Color(java.awt.Color.pink.getRGB());
    public static Color GRAY        = new Color(java.awt.Color.gray.getRGB());
    public static Color LIGHT_GRAY  = new Color(java.awt.Color.lightGray.getRGB());
    public static Color DARK_GRAY   = new Color(java.awt.Color.darkGray.getRGB());
    public static Color GREY        = new Color(java.awt.Color.gray.getRGB());
    public static Color LIGHT_GREY  = new Color(java.awt.Color.lightGray.getRGB());
    public static Color DARK_GREY   = new Color(java.awt.Color.darkGray.getRGB());

    public static Color netbeans_green = new Color(102,152,0);

    /**
     * The _grey names reuse the _gray objects directly rather than building new ones.
     */
    public static Color  tec_gray       = new Color(248,249,250);
    public static Color  tec_grey       = tec_gray;
    public static Color  tec_dark_gray  = new Color(18,17,16);
    public static Color  tec_dark_grey  = tec_dark_gray;
    public static Color  tec_orange     = new Color(245,130,32);
    public static Color  tec_purple     = new Color(75,0,130);
    public static Color  tec_less_green  = new Color(0,224,0);
    public static Color  tec_more_green  = new Color(0,32,0);

    public static Color  TEC_GRAY       = new Color(248,249,250);
    /**
     * TEC_GREY and TEC_DARK_GREY point at the lower-case tec objects, not at TEC_GRAY and
     * TEC_DARK_GRAY, so they stay tied to tec_gray and tec_dark_gray.
     */
    public static Color  TEC_GREY       = tec_gray;
    public static Color  TEC_DARK_GRAY  = new Color(18,17,16);
    public static Color  TEC_DARK_GREY  = tec_dark_gray;
    public static Color  TEC_ORANGE     = new Color(245,130,32);
    public static Color  TEC_PURPLE     = new Color(75,0,130);
    public static Color  TEC_LESS_GREEN  = new Color(0,224,0);
    public static Color  TEC_MORE_GREEN  = new Color(0,32,0);

    /**
     * gray_0 and gray_min reuse the white object and gray_max reuses black. An alias must be
     * declared below its target, since a simple-name forward reference to a static field does not
     * compile.
     */
    public static final Color gray_0    = white;
    public static final Color gray_min    = gray_0;
    /**
     * Steps 1 to F raise each channel by 16, from 15 up to 239 (15 + 16*14 = 239), with equal red,
     * green and blue so every step is neutral.
     */
    public static final Color gray_1    = new Color(15,15,15);
    public static final Color gray_2    = new Color(31,31,31);
    public static final Color gray_3    = new Color(47,47,47);
    public static final Color gray_4    = new Color(63,63,63);
    public static final Color gray_5    = new Color(79,79,79);
    public static final Color gray_6    = new Color(95,95,95);
    public static final Color gray_7    = new Color(111,111,111);
    public static final Color gray_8    = new Color(127,127,127);
    public static final Color gray_9    = new Color(143,143,143);
    public static final Color gray_A    = new Color(159,159,159);
    public static final Color gray_B    = new Color(175,175,175);
    public static final Color gray_C    = new Color(191,191,191);
    public static final Color gray_D    = new Color(207,207,207);
    public static final Color gray_E    = new Color(223,223,223);
    public static final Color gray_F    = new Color(239,239,239);
    public static final Color gray_max  = black;

    /**
     * The decimal names 10 to 15 are the same objects as gray_A to gray_F, so gray_12 == gray_C
     * holds.
     */
    public static final Color gray_10   = gray_A;
    public static final Color gray_11   = gray_B;
    public static final Color gray_12   = gray_C;
    public static final Color gray_13   = gray_D;
    public static final Color gray_14   = gray_E;
    public static final Color gray_15   = gray_F;

    /**
     * The grey_, GRAY_ and GREY_ sets repeat the gray_ steps as new equal objects. Their min and
     * 10 to 15 entries all reference the lower-case gray_ objects, and 0 and max reuse white and
     * black.
     */
    public static final Color grey_0    = white;
    public static final Color grey_min    = gray_0;
    public static final Color grey_1    = new Color(15,15,15);
    public static final Color grey_2    = new Color(31,31,31);
    public static final Color grey_3    = new Color(47,47,47);
    public static final Color grey_4    = new Color(63,63,63);
    public static final Color grey_5    = new Color(79,79,79);
    public static final Color grey_6    = new Color(95,95,95);
    public static final Color grey_7    = new Color(111,111,111);
    public static final Color grey_8    = new Color(127,127,127);
    public static final Color grey_9    = new Color(143,143,143);
    public static final Color grey_A    = new Color(159,159,159);
    public static final Color grey_B    = new Color(175,175,175);
    public static final Color grey_C    = new Color(191,191,191);
    public static final Color grey_D    = new Color(207,207,207);
    public static final Color grey_E    = new Color(223,223,223);
    public static final Color grey_F    = new Color(239,239,239);
    public static final Color grey_max  = black;

    public static final Color grey_10   = gray_A;
    public static final Color grey_11   = gray_B;
    public static final Color grey_12   = gray_C;
    public static final Color grey_13   = gray_D;
    public static final Color grey_14   = gray_E;
    public static final Color grey_15   = gray_F;

    public static final Color GRAY_0    = white;
    public static final Color GRAY_MIN    = gray_0;
    public static final Color GRAY_1    = new Color(15,15,15);
    public static final Color GRAY_2    = new Color(31,31,31);
    public static final Color GRAY_3    = new Color(47,47,47);
    public static final Color GRAY_4    = new Color(63,63,63);
    public static final Color GRAY_5    = new Color(79,79,79);
    public static final Color GRAY_6    = new Color(95,95,95);
    public static final Color GRAY_7    = new Color(111,111,111);
    public static final Color GRAY_8    = new Color(127,127,127);
    public static final Color GRAY_9    = new Color(143,143,143);
    public static final Color GRAY_A    = new Color(159,159,159);
    public static final Color GRAY_B    = new Color(175,175,175);
    public static final Color GRAY_C    = new Color(191,191,191);
    public static final Color GRAY_D    = new Color(207,207,207);
    public static final Color GRAY_E    = new Color(223,223,223);
    public static final Color GRAY_F    = new Color(239,239,239);
    public static final Color GRAY_MAX  = black;

    public static final Color GRAY_10   = gray_A;
    public static final Color GRAY_11   = gray_B;
    public static final Color GRAY_12   = gray_C;
    public static final Color GRAY_13   = gray_D;
    public static final Color GRAY_14   = gray_E;
    public static final Color GRAY_15   = gray_F;

    public static final Color GREY_0    = white;
    public static final Color GREY_MIN    = gray_0;
    public static final Color GREY_1    = new Color(15,15,15);
    public static final Color GREY_2    = new Color(31,31,31);
    public static final Color GREY_3    = new Color(47,47,47);
    public static final Color GREY_4    = new Color(63,63,63);
    public static final Color GREY_5    = new Color(79,79,79);
    public static final Color GREY_6    = new Color(95,95,95);
    public static final Color GREY_7    = new Color(111,111,111);
    public static final Color GREY_8    = new Color(127,127,127);
    public static final Color GREY_9    = new Color(143,143,143);
    public static final Color GREY_A    = new Color(159,159,159);
    public static final Color GREY_B    = new Color(175,175,175);
    public static final Color GREY_C    = new Color(191,191,191);
    public static final Color GREY_D    = new Color(207,207,207);
    public static final Color GREY_E    = new Color(223,223,223);
    public static final Color GREY_F    = new Color(239,239,239);
    public static final Color GREY_MAX  = black;

    public static final Color GREY_10   = gray_A;
    public static final Color GREY_11   = gray_B;
    public static final Color GREY_12   = gray_C;
    public static final Color GREY_13   = gray_D;
    public static final Color GREY_14   = gray_E;
    public static final Color GREY_15   = gray_F;

    // ANSI bright colours

    public static Color BRIGHT_BLACK = new Color(85,87,83);
    public static Color BRIGHT_RED = new Color(239,41,41);
    public static Color BRIGHT_GREEN = new Color(138,226,52);
    public static Color BRIGHT_YELLOW = new Color(252,233,79);
    public static Color BRIGHT_BLUE = new Color(50,175,255);
    public static Color BRIGHT_MAGENTA = new Color(173,127,168);
    public static Color BRIGHT_CYAN = new Color(52,226,226);
    /**
     * BRIGHT_WHITE is a separate object equal to white and WHITE.
     */
    public static Color BRIGHT_WHITE = new Color(255,255,255);

    /**
     * Building a JPanel during class initialization captures the background of whatever look and
     * feel is installed when Color is first loaded. A later look-and-feel change does not update
     * this field, and loading the class always constructs this Swing component.
     */
    public static Color DEFAULT_SWING_BG = new Color(new JPanel().getBackground());

    /**
     * Channel values follow java.awt.Color: each must be 0 to 255 or the superclass throws
     * IllegalArgumentException.
     */
    public Color(int red, int green, int blue)
    {
        super(red, green, blue);
    }

    public Color(int red, int green, int blue, int alpha)
    {
        super(red,green,blue,alpha);
    }

    /**
     * The int is read as 0xRRGGBB; this superclass constructor ignores the top alpha byte, so the
     * result is always opaque.
     */
    public Color(int arg)
    {
        super(arg);
    }

    /**
     * Copying through getRGB and the single-int constructor keeps red, green and blue but drops
     * alpha, so a translucent input becomes opaque. A null argument fails with
     * NullPointerException at getRGB.
     */
    public Color(java.awt.Color color)
    {
        this(color.getRGB());
    }

    /**
     * Same result as getRandomColor.
     */
    public static Color getRandom()
    {
        return getRandomColor();
    }

    public static Color getRandomColor()
    {
        // Makes one Platform.getRandom(256) call per channel, and each result goes through the
        // range-checked three-int constructor.
        return new Color(Platform.getRandom(256), Platform.getRandom(256), Platform.getRandom(256));
    }

    /**
     * Prints the toString and toHex forms of a few constants as a manual check; tec_orange prints
     * Color[245,130,32] and f58220.
     */
    public static void main(String[] args)
    {
        System.out.println("Color.BLACK");
        System.out.println(BLACK.toHex());

        System.out.println("Color.tec_purple");
        System.out.println(tec_purple.toString());
        System.out.println(tec_purple.toHex());

        System.out.println("Color.tec_orange");
        System.out.println(tec_orange.toString());
        System.out.println(tec_orange.toHex());

        System.out.println("Color.WHITE");
        System.out.println(WHITE.toHex());

    }

    @Override
    public String toString()
    {
        // Unlike java.awt.Color.toString, this shows only the three channels, without the class
        // name, labels or alpha.
        return "Color[" + getRed() + "," + getGreen() + "," + getBlue() + "]";
    }

    // Returns the colour as six lowercase hex digits, rrggbb.
    public String toHex()
    {
        // Each channel from 0 to 255 splits into a high digit (value/16) and a low digit
        // (value%16), both 0 to 15. For tec_orange, red 245 gives 15 and 5, green 130 gives 8 and
        // 2, and blue 32 gives 2 and 0, producing f58220. Values under 16 still get a leading 0,
        // so the result always has six characters, and alpha is not included.
        int redOne = getRed()/16;
        int redTwo = getRed()%16;
        int greenOne = getGreen()/16;
        int greenTwo = getGreen()%16;
        int blueOne = getBlue()/16;
        int blueTwo = getBlue()%16;
        char redOne_ = toHex_getCharRep(redOne);
        char greenOne_ = toHex_getCharRep(greenOne);
        char blueOne_ = toHex_getCharRep(blueOne);
        char redTwo_ = toHex_getCharRep(redTwo);
        char greenTwo_ = toHex_getCharRep(greenTwo);
        char blueTwo_ = toHex_getCharRep(blueTwo);
        // The leading empty string makes + build a String; without it, the first two char operands
        // would be added as int character codes.
        String rgb = ""
        + redOne_ + redTwo_
        + greenOne_ + greenTwo_
        + blueOne_ + blueTwo_;
        return rgb;
    }


    /**
     * Maps a digit from 0 to 15 to its lowercase hex character.
     */
    public char toHex_getCharRep(int value)
    {
        if(value > 9)
        {
            // Values 10 to 15 map to a to f; a value above 15 matches no case and falls through to
            // the arithmetic below.
            switch(value)
            {
                case 10:
                    return 'a';
                case 11:
                    return 'b';
                case 12:
                    return 'c';
                case 13:
                    return 'd';
                case 14:
                    return 'e';
                case 15:
                    return 'f';
            }
        }

        // 48 is the code of '0', so 0 to 9 become '0' to '9'.
        return (char)(48 + value);
    }
}
