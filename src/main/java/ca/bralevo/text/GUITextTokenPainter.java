/*
 * Renders one text token as a Swing panel, drawing each character from point lists supplied by a
 * TextPointsM glyph source instead of through a Font. Styling state (bold, italic, underline,
 * blink, reverse, hidden, strikethrough, highlight and colors) is set through individual setters
 * or by applyCodes from ANSI SGR numbers. Setters that change font style or decoration height
 * recompute the panel size through getComputedSize, and most of them repaint. paint delegates to
 * paintAt, which picks the colors, fills the background, draws the text with drawString and then
 * adds the decoration lines. A Swing Timer drives blinking by calling actionPerformed, which flips
 * the blink phase and repaints.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.Data;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.SystemToken;
import ca.bralevo.TextToken;
import ca.bralevo.components.SizedPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

public class GUITextTokenPainter extends SizedPanel implements ActionListener{  
  /**
   * Glyph source for the current font name, style and size. setTextPointsStyle and setFontSize
   * replace it with another instance rather than changing it.
   */
  TextPointsM points;
  TextToken token;
  /**
   * Background captured at construction, before any code alters it, so that resetAll (code 0) can
   * return to it.
   */
  Color defaultBackground;
  Color oldBackground = null;
  Color oldForeground = null;
  
  /**
   * Bold and italic mirror the style of points: the constructor reads them from the font, and
   * their setters reload points to match.
   */
  public boolean bold = false;
  public boolean dim = false;
  public boolean italic = false;
  boolean underline = false;
  boolean doubleUnderline = false;
  boolean blink = false;
  
  /**
   * Non-null only while blinking is on; setBlink(false) stops the timer and clears this reference.
   */
  private Timer blinkTimer;
  /**
   * Timer delay in milliseconds, which is the time each blink phase lasts.
   */
  private int blinkSpeed = 500;
  Color blinkBackground = Color.white;
  Color blinkForeground = Color.black;
  /**
   * Blink phase, flipped on every timer tick. paintAt uses the blink colors only when both blink
   * and this flag are set.
   */
  private boolean drawBlink = false;
  
  boolean reverse = false;
  boolean hidden = false;
  boolean strikethrough = false;
  
  boolean highlight = false;
  Color highlightBackground = Color.yellow;
  Color highlightForeground = Color.black;
  boolean drawBaseline = false;
  
  boolean drawX = false;
  
  /**
   * Extra pixels that drawString adds after every character except the last.
   */
  public int spaceBetween = 0;
    
  public GUITextTokenPainter(TextPointsM points, TextToken token){
    // The 1x1 size is only a placeholder; the computed size replaces it at the end of the
    // constructor.
    super(1,1);
    this.points = points;
    this.token = token;
    // Tokens from the error stream start with a red foreground.
    if (token instanceof SystemToken){
      if (((SystemToken)token).getStreamType() == Data.SYS_ERR){
        setForeground(Color.red);
        oldForeground = Color.red;
      }
    }
    // getStyle returns a bit combination, so the exact combinations are compared: Font.BOLD +
    // Font.ITALIC is 1 + 2 = 3.
    int style = points.getFont().getStyle();
    if (style == Font.BOLD){
      bold = true;
    } else if (style == Font.ITALIC){
      italic = true;
    } else if (style == Font.BOLD + Font.ITALIC){
      bold = true;
      italic = true;
    }
    defaultBackground = new Color(getBackground());
    oldBackground = defaultBackground;
    Dimension size = getComputedSize();
    setSize(size);
  }
  
  @Override
  public void actionPerformed(ActionEvent e){
    // Only ticks from the current timer count, so events from a timer that has since been replaced
    // do nothing.
    if (e.getSource() == blinkTimer){
      if (blink){
        drawBlink = !drawBlink;
      }
      repaint();
    }
  }
  
  // Applies a sequence of ANSI SGR parameter codes to this painter.
  public void applyCodes(List<Integer> indexes){
    // Multi-value codes (1;34, 38 and 48) move i past the parameters they consume. Codes not
    // listed, such as 6, are ignored.
    for (int i = 0; i < indexes.size(); i++){
      int value = indexes.get(i);
      if (value == 0){
        resetAll();
      } else if (value == 1){
        // A 1 directly followed by 34 consumes both codes and applies both, bold and blue.
        if (indexes.size() > i + 1){
          int lookAHead = indexes.get(i + 1);
          if (lookAHead == 34){
            setBold(true);
            setForeground(Color.blue);
            i++;
          } else {
            setBold(true);
          }
        } else {
          setBold(true);
        }
      } else if (value == 2){
        setDim(true);
      } else if (value == 3){
        setItalic(true);
      } else if (value == 4){
        setUnderline(true);
      } else if (value == 5){
        setBlink(true);
      } else if (value == 7){
        setReverse(true);
      } else if (value == 8){    
        setHidden(true);
      } else if (value == 9){
        setStrikethrough(true);
      } else if (value == 21){
        setDoubleUnderline(true);
        
      } else if (value == 22){
        resetBoldAndDim();
      } else if (value == 23){
        setItalic(false);
      } else if (value == 24){
        // Underline off, which clears double underline too.
        setUnderline(false);
      } else if (value == 25){
        setBlink(false);
      } else if (value == 27){
        setReverse(false);
      } else if (value == 28){
        setHidden(false);
      } else if (value == 29){
        setStrikethrough(false);
        
      } else if (value == 30){
        setForeground(Color.black);
      } else if (value == 31){
        setForeground(Color.red); 
      } else if (value == 32){
        setForeground(Color.green);
      } else if (value == 33){ 
        setForeground(Color.yellow);
      } else if (value == 34){
        setForeground(Color.blue); 
      } else if (value == 35){
        setForeground(Color.magenta);
      } else if (value == 36){
        setForeground(Color.cyan); 
      } else if (value == 37){
        setForeground(Color.white);
      } else if (value == 39){
        setForeground(Color.black);
      } else if (value == 40){
        setBackground(Color.black);
      } else if (value == 41){
        setBackground(Color.red);
      } else if (value == 42){
        setBackground(Color.green); 
      } else if (value == 43){
        setBackground(Color.yellow);
      } else if (value == 44){
        setBackground(Color.blue);
      } else if (value == 45){
        setBackground(Color.magenta);
      } else if (value == 46){
        setBackground(Color.cyan);
      } else if (value == 47){
        setBackground(Color.white);
      } else if (value == 49){
        // Code 49 restores the default background of a freshly created JPanel, not
        // defaultBackground.
        setBackground(new JPanel().getBackground());
      } else if (value == 90){
         setForeground(Color.BRIGHT_BLACK);
      } else if (value == 91){
         setForeground(Color.BRIGHT_RED);
      } else if (value == 92){
         setForeground(Color.BRIGHT_GREEN);
      } else if (value == 93){
         setForeground(Color.BRIGHT_YELLOW);
      } else if (value == 94){
         setForeground(Color.BRIGHT_BLUE);
      } else if (value == 95){
         setForeground(Color.BRIGHT_MAGENTA);
      } else if (value == 96){
         setForeground(Color.BRIGHT_CYAN);
      } else if (value == 97){
         setForeground(Color.BRIGHT_WHITE);
      } else if (value == 100){
         setBackground(Color.BRIGHT_BLACK);
      } else if (value == 101){
         setBackground(Color.BRIGHT_RED);
      } else if (value == 102){
        setBackground(Color.BRIGHT_GREEN);
      } else if (value == 103){
        setBackground(Color.BRIGHT_YELLOW);
      } else if (value == 104){
        setBackground(Color.BRIGHT_BLUE);
      } else if (value == 105){
        setBackground(Color.BRIGHT_MAGENTA);
      } else if (value == 106){
        setBackground(Color.BRIGHT_CYAN);
      } else if (value == 107){
        setBackground(Color.BRIGHT_WHITE);
        
      } else if (value == 38){
        int afterIndex = indexes.get(i + 1);
        if (afterIndex == 5){
          int color = indexes.get(i + 2);
          setForeground(ANSILookupResolver.getColor(color));
          i += 2;
        } else if (afterIndex == 2){
          int r = indexes.get(i + 2);
          int g = indexes.get(i + 3);
          int b = indexes.get(i + 4);
          setForeground(new Color(r, g, b));
          i += 4;
        }
      } else if (value == 48){
        // Same layout as code 38, but applied to the background.
        int afterIndex = indexes.get(i + 1);
        if (afterIndex == 5){
          int color = indexes.get(i + 2);
          setBackground(ANSILookupResolver.getColor(color));
          i += 2;
        } else if (afterIndex == 2){
          int r = indexes.get(i + 2);
          int g = indexes.get(i + 3);
          int b = indexes.get(i + 4);
          setBackground(new Color(r, g, b));
          i += 4;
        }
      }
    }

  }
  
  
  /**
   * Places each glyph at x plus the widths drawn so far, with no spaceBetween and no monospace
   * cells. It returns the total width. Passing null for gr only measures.
   */
  public int basicDrawString(String s, Graphics gr, int x, int y){
    int length = 0;
    for (int i = 0; i < s.length(); i++){
      char c = s.charAt(i);
      List<Point> pnts = points.getPoints(c);
      if (gr != null){
        Point.drawPoints(gr, x + length, y, pnts);
      }
      length += points.getWidth(c);
    }
    return length;
  }
    
  public void doPainting(Graphics gr){
    paintAt(gr, 0, 0);
  }
  
  /**
   * Returns the width in pixels and draws only when gr is non-null, so a null gr measures the
   * string. An empty string returns 0 because neither the loop nor the last-character block runs.
   */
  public int drawString(String s, Graphics gr, int x, int y){
    int length = 0;
    if (points.isMonospaced()){
      // each glyph is centred within the width of 'W'
      int monoSpaceWidth = points.getWidth('W');
      int centeringPad = 0;
      // The last character is handled separately so that spaceBetween is not added after it. For
      // example, "ab" with widths 6 and 7 and spaceBetween 2 gives 6 + 2 + 7 = 15.
      int length1 = s.length() - 1;
      for (int i = 0; i < length1; i++){
        char character = s.charAt(i);
        // Integer division truncates. If 'W' is 10 wide and 'i' is 4 wide, the pad is 3 and the
        // next cell starts 10 + spaceBetween further on. A glyph wider than 'W' gets a negative
        // pad.
        centeringPad = (monoSpaceWidth - points.getWidth(character)) / 2;
        if (gr != null){
          Point.drawPoints(gr, x + length + centeringPad, y, points.getPoints(character));
        }
        length += monoSpaceWidth + spaceBetween;
      }  
      if (s.length() > 0){
        char character = s.charAt(s.length() - 1);
        centeringPad = (monoSpaceWidth - points.getWidth(character)) / 2;
        if (gr != null){
          Point.drawPoints(gr, x + length + centeringPad, y, points.getPoints(character));
        }
        length += monoSpaceWidth;
      }
      return length;
    }
    
    for (int i = 0; i < s.length() - 1; i++){
      char c = s.charAt(i);
      if (gr != null){
        Point.drawPoints(gr, x + length, y, points.getPoints(c));
      }
      length += points.getWidth(c) + spaceBetween;
    }   
    if (s.length() > 0){
      char c = s.charAt(s.length() - 1);
      if (gr != null){
        Point.drawPoints(gr, x + length, y, points.getPoints(c));
      }
      length += points.getWidth(c);
    }
    return length;
  }
  
  public boolean getBlink(){
    return blink;
  }

  /**
   * The height is the tallest glyph plus two rows for each underline. Double underline also sets
   * underline, so it adds 4 in all: a max height of 12 becomes 16. The underline flag is changed
   * here as a side effect.
   */
  public Dimension getComputedSize(){
    int w = getTextWidth();
    int h = points.getMaxHeight();
    if (doubleUnderline){
      underline = true;
      h += 2;
    }
    if (underline){
      h += 2;
    }
    return new Dimension(w, h);
  }
  
  public int getFontSize(){
    return points.getFontSize();
  }
  
  public boolean getHighlight(){
    return highlight;
  }
  
  /**
   * Paints the panel at its current size into a new image through paint.
   */
  public BufferedImage getImage(){
    BufferedImage image = ImageTool.getNewBufferedImage(getSize().width, getSize().height);
    Graphics gr = image.getGraphics();
    paint(gr);
    return image;
  }
  
  public int getSpaceBetween(){
    return spaceBetween;
  }
  
  public String getText(){
    return token.getText();
  }  
  
  /**
   * Monospaced width is the length times the width of 'W' (5 characters with 'W' at 10 give 50),
   * with no spaceBetween. In the proportional branch the widths are summed plus one extra pixel,
   * and null or empty text gives 0.
   */
  public int getTextWidth(){
    int l = 0;
    String s = token.getText();
    if (points.isMonospaced()){
      int monoSpaceWidth = points.getWidth('W');
      return s.length() * monoSpaceWidth;
    }
    if (s != null){
      for(int i = 0; i < s.length() - 1; i++){
        char c = s.charAt(i);
        l += points.getWidth(c);
      }
      if (s.length() > 0){
        l += points.getWidth(s.charAt(s.length() - 1));
        l++;
      }
    }
    return l;
  }
  
  /**
   * True only for a SystemToken whose stream type is the error stream.
   */
  public boolean isSystemErr(){
    if (token instanceof SystemToken){
      SystemToken sysTok = (SystemToken)token;
      if (sysTok.getStreamType() == Data.SYS_ERR){
        return true;
      }
    }
    return false;
  }
  
  /**
   * True only for a SystemToken whose stream type is the standard output stream.
   */
  public boolean isSystemOut(){
    if (token instanceof SystemToken){
      SystemToken sysTok = (SystemToken)token;
      if (sysTok.getStreamType() == Data.SYS_OUT){
        return true;
      }
    }
    return false;
  }
  
  public void paintAt(Graphics gr, int x, int y){
    int width = getSize().width;
    int height = getSize().height;
    Color background = null;
    Color foreground = null;
    // Color priority is reverse, then highlight, then the blink phase, then the panel colors. With
    // reverse on, red text on white is drawn as white text on red.
    if (reverse){
      background = new Color(getForeground());
      foreground = new Color(getBackground());
    } else if (highlight){
      background = highlightBackground;
      foreground = highlightForeground;
    } else if (blink && drawBlink){
      background = blinkBackground;
      foreground = blinkForeground;
    } else {
      background = new Color(getBackground());
      foreground = new Color(getForeground());
    }
    gr.setColor(background);
    // The fill covers the panel's full size starting at x, y.
    gr.fillRect(x, y, getSize().width, getSize().height);
    // Text of standard-output tokens is drawn in the color from Color.getRandom() in place of the
    // chosen foreground. The underlines below still use the chosen foreground.
    if (isSystemOut()){
      gr.setColor(Color.getRandom());
    } else {
      gr.setColor(foreground);
    }
    if (!hidden){
      drawString(token.getText(), gr, x, y);
    }
    // The strikethrough, baseline, underline and cross lines are drawn at coordinates from 0,0 and
    // are not offset by x and y.
    if (strikethrough && !hidden){
      gr.drawLine(0, height / 2, width, height / 2);
    }    
    int baseLine = points.getBaseline();
    if (drawBaseline){
      gr.setColor(Color.tec_less_green);
      gr.drawLine(0, baseLine, width, baseLine);
    }
    // The lines sit in the rows getComputedSize adds below the glyphs, inside the panel.
    if (underline && !hidden){
      gr.setColor(foreground);
      // The single underline sits one row below the tallest glyph, and the second line of a double
      // underline sits three rows below it.
      gr.drawLine(0, points.getMaxHeight() + 1, width, points.getMaxHeight() + 1);
    }
    if (doubleUnderline & !hidden){
      gr.setColor(foreground);
      gr.drawLine(0, points.getMaxHeight() + 3, width, points.getMaxHeight() + 3);
    }
    // Draws a red cross corner to corner over the whole panel.
    if (drawX){
      gr.setColor(Color.red);
      gr.drawLine(0, 0, width - 1, height - 1);
      gr.drawLine(0, height - 1, width - 1, 0);
    }
  }
  
  /**
   * Swing paints the panel by drawing it at its own origin.
   */
  @Override
  public void paint(Graphics gr){
    doPainting(gr);
  }

  /**
   * Foreground goes to black and background to the captured default. Highlight, spaceBetween,
   * drawBaseline and the blink colors are left unchanged.
   */
  public void resetAll(){
    setBackground(defaultBackground);
    setForeground(Color.black);
    bold = false;
    dim = false;
    italic = false;
    underline = false;
    doubleUnderline = false;
    // Stops the blink timer as well.
    setBlink(false);
    reverse = false;
    hidden = false;
    strikethrough = false; 
  }
  
  /**
   * setBold(false) reloads the plain or italic glyphs and recomputes the size.
   */
  public void resetBoldAndDim(){
    setBold(false);
    setDim(false);
    repaint();
  }
  
  public void resetSize(){
    setSize(getComputedSize());
  }
  
  /**
   * Records the previous background in oldBackground before applying the new one, then repaints.
   */
  public void setBackground(Color color){
    oldBackground = new Color(getBackground());
    super.setBackground(color);
    repaint();
  }
  
  /**
   * Turning blink on creates and starts a new timer that fires every blinkSpeed milliseconds and
   * calls actionPerformed.
   */
  public synchronized GUITextTokenPainter setBlink(boolean blink){
    this.blink = blink;
    if (this.blink){
      blinkTimer = new Timer(blinkSpeed, this);
      blinkTimer.start();
    } else {
      if (blinkTimer != null){
        blinkTimer.stop();
      }
      blinkTimer = null;
    }
    return this;
  }
  
  public GUITextTokenPainter setBlinkBackground(Color color){
    this.blinkBackground = color;
    return this;
  }
  
  public GUITextTokenPainter setBlinkForeground(Color color){
    this.blinkForeground = color;
    return this;
  }
  
  /**
   * When blinking is on, the timer is replaced so the new delay takes effect at once. Otherwise
   * the delay is used by the next setBlink(true).
   */
  public GUITextTokenPainter setBlinkSpeed(int miliseconds){
    blinkSpeed = miliseconds;
    if (blink){
      blinkTimer.stop();
      blinkTimer = new Timer(blinkSpeed, this);
      blinkTimer.start();
    }
    return this;
  }
  
  /**
   * Changing bold swaps points to the matching font style, which changes glyph widths, so the size
   * is recomputed.
   */
  public void setBold(boolean bold){
    this.bold = bold;
    setTextPointsStyle();
    repaint();
  }
  
  public void setDim(boolean dim){
    this.dim = dim;
    repaint();
  }
  
  /**
   * Double underline turns underline on. The size is recomputed from the glyphs, so turning it on
   * twice or off again gives the size the flags need.
   */
  public void setDoubleUnderline(boolean flag){
    doubleUnderline = flag;
    if (doubleUnderline){
      underline = true;
    }
    resetSize();
    repaint();
  }
  
  /**
   * Keeps the current font name and style, fetches the glyphs at the new size, then resizes.
   */
  public void setFontSize(int size){
    points = TextPointsM.getInstance(points.getFontName(), points.getFontStyle(), size);
    setSize(getComputedSize());
    repaint();
  }
  
  /**
   * Records the previous foreground in oldForeground, then applies the new color and repaints.
   */
  public void setForeground(Color color){
    oldForeground = new Color(getForeground());
    super.setForeground(color);
    repaint();
  }
  
  /**
   * Hidden text still fills its background; paintAt skips the glyphs, the strikethrough and the
   * underlines.
   */
  public void setHidden(boolean hidden){
    this.hidden = hidden;
    repaint();
  }
  
  /**
   * Highlight colors override the blink colors and the panel colors, but not reverse.
   */
  public GUITextTokenPainter setHighlight(boolean highlight){
    this.highlight = highlight;
    repaint();
    return this;
  }
  
  public GUITextTokenPainter setHighlightBackground(Color color){
    this.highlightBackground = color;
    repaint();
    return this;
  }
  
  public GUITextTokenPainter setHighlightForeground(Color color){
    this.highlightForeground = color;
    repaint();
    return this;
  }
  
  public void setItalic(boolean italic){
    this.italic = italic;
    setTextPointsStyle();
    repaint();
  }
  
  public void setReverse(boolean reverse){
    this.reverse = reverse;
    repaint();
  }
  
  public void setSpaceBetween(int pixels){
    spaceBetween = pixels;
  }
  
  public void setStrikethrough(boolean flag){
    strikethrough = flag;
    repaint();
  }
  
  /**
   * Writes the text through to the token, then resizes the panel to fit it.
   */
  public void setText(String s){
    token.setText(s);
    Dimension size = getComputedSize();
    setSize(size);
    repaint();
  }
  
  /**
   * Maps the bold and italic flags to the Font style constants and fetches glyphs with the same
   * name and size. It then resizes, because widths and heights differ between styles.
   */
  public void setTextPointsStyle(){
    if (bold && italic){
      points = TextPointsM.getInstance(points.getFontName(), Font.BOLD + Font.ITALIC, points.getFontSize());
    } else if (bold && !italic){
      points = TextPointsM.getInstance(points.getFontName(), Font.BOLD, points.getFontSize());
    } else if (!bold && italic){
      points = TextPointsM.getInstance(points.getFontName(), Font.ITALIC, points.getFontSize());
    } else {
      points = TextPointsM.getInstance(points.getFontName(), Font.PLAIN, points.getFontSize());
    }
    resetSize();
  }

  /**
   * Resizing here removes or adds the underline rows that getComputedSize reserves.
   */
  public void setUnderline(boolean flag){
    underline = flag;
    if (!underline){
      doubleUnderline = false;
    }
    resetSize();
    repaint();
  }
  
  /**
   * When the flag is on, paintAt draws a line across the panel at the baseline reported by points.
   */
  public void toggleDrawBaseline(){
    drawBaseline = !drawBaseline;
    repaint();
  }
  
  /**
   * Goes through setItalic so that the glyphs reload and the panel resizes.
   */
  public void toggleItalic(){
    italic = !italic;
    setItalic(italic);
  }
}
