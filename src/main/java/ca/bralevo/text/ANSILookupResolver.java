/*
 * Builds and serves a table from ANSI colour numbers 0 to 255 to colours, read from a reference
 * image of colour swatches. The constructor loads that image and, only when the properties file is
 * absent, runs process to scan it into the table; getColor then reads entries through the static
 * resolver, which main assigns. In standalone mode the table is redrawn by getResult and shown in
 * a Magnifier, and verify blocks until that window closes.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.File;
import ca.bralevo.Histogram;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.Magnifier;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ANSILookupResolver
{
     /**
      * Only main assigns this; getColor reads through it, so a resolver must be stored here before
      * getColor is called.
      */
     public static ANSILookupResolver resolver;
     public static boolean standalone = false;
     /**
      * Replaced by every constructor call with the swatch image from the runtime class path.
      */
     public static BufferedImage src;
     public static ImageTool tool = new ImageTool();
     /**
      * Created only when standalone is true, so verify, showVLines and main need standalone mode.
      */
     public static Magnifier magnifier;
     Properties ansiColorLookup;

     public ANSILookupResolver()
     {
          File file = new File(ProjectPath.getPropertiesPath() + "ANSI_COLOR_LOOKUP_TABLE.properties");
          String runtimePath = ProjectPath.getRuntimePath(ANSILookupResolver.class.getProtectionDomain());
          src = ImageTool.getImage(runtimePath + File.separator + "ca" + File.separator + "bralevo" + File.separator + "text" + File.separator + "ANSI-256-lookup-table.png");
          if (standalone)
          {
               magnifier = new Magnifier(src);
          }
          // A missing table file triggers a full scan of the swatch image into the table;
          // otherwise scanning is skipped.
          if (!file.exists())
          {
               ansiColorLookup = new Properties((file.getAbsolutePath()));
               process(src);
               if (standalone)
               {
                    // Redraws the table and blocks in verify until the magnifier window is closed.
                    BufferedImage result = getResult();

                    magnifier.setImage(result);
                    verify();
               }
          }
          else
          {
               ansiColorLookup = new Properties((file.getAbsolutePath()));
               if (standalone)
               {
                    BufferedImage result = getResult();

                    magnifier.setImage(result);
                    verify();
               }
          }
     }
     public static Color getColor(int num)
     {
          // Keys are the decimal number as a string, matching how process stores entries; for
          // example 17 is looked up as "17".
          return resolver.getProperties().getTecColor("" + num);
     }
     public Properties getProperties()
     {
          return ansiColorLookup;
     }
     public BufferedImage getResult()
     {
          // Reads the swatch image from the project path rather than the runtime path used by the
          // constructor, only to take its background colour at pixel (2,2).
          BufferedImage src = tool.getImage(ProjectPath.getProjectPath() + "ANSI-256-lookup-table.png");
          java.awt.Color origBgColor = tool.getPixel(src, 2, 2);
          // A 21 by 13 grid of 20-pixel cells gives 273 cells, enough for 256 colours; the last 17
          // keep the background.
          BufferedImage result = tool.getNewBufferedImage(21*20, 13*20);
          Graphics gResult = result.getGraphics();

          //Set the full bg to the correct color:
          gResult.setColor(origBgColor);
          gResult.fillRect(0, 0, result.getWidth(), result.getHeight());
          int num = 0;

          // Cells fill left to right, then top to bottom, so colour n sits at column n mod 21, row
          // n / 21; for example 30 lands at x=180, y=20.
          for (int y = 0; y < result.getHeight(); y = y + 20)
          {
               for (int x = 0; x < result.getWidth(); x = x + 20)
               {
                    if (num < 256)
                    {
                         gResult.setColor(ansiColorLookup.getColor("" + num));
                         gResult.fillRect(x, y, 20, 20);
                    }
                    num++;
               }
          }
          return result;
     }
     public static void main(String[] args)
     {
          standalone = true;
          ProjectPath.setProjectDir("tec7");
          resolver = new ANSILookupResolver();
          // Keeps main alive, polling every 250 ms, until the magnifier window is hidden.
          while (magnifier.isVisible())
          {
               Platform.sleep(250);
          }
     }
     protected void process(BufferedImage src)
     {
          // Pixel (2,2) is taken as the background colour that separates swatches.
          Color origBgColor = tool.getPixel(src, 2, 2);

          // Drops two columns at each side and one row at top and bottom before scanning.
          int[] extractedPixels = tool.extract(src, 2, 1, src.getWidth() - 4, src.getHeight() - 2);
          BufferedImage bufferedImageWithoutBorders = tool.getImageFromPixels(extractedPixels, src.getWidth() - 4, src.getHeight() - 2);
          List<BufferedImage> buffImgLines = new ArrayList<BufferedImage>();
          int interLineCount = 0;
          int lastYCalcd = 0;

          //Extract the Bright Lines of the pixels using the bg color as a trigger:
          for (int y = 0; y < bufferedImageWithoutBorders.getHeight(); y++)
          {
               // If the whole line is the bg color
               boolean isHorizontalLineAllSame = tool.isHorizontalLineAllSame(bufferedImageWithoutBorders, y, origBgColor);

               // Leading background rows move the band start down one row at a time.
               if (isHorizontalLineAllSame && interLineCount == 0)
               {
                    lastYCalcd++;
               }
               else if (isHorizontalLineAllSame && interLineCount != 0)
               {
                    //It's the right number of spaces, let's add a line!
                    BufferedImage buffImgLine = tool.getImageFromPixels(tool.extract(bufferedImageWithoutBorders, 0, lastYCalcd, bufferedImageWithoutBorders.getWidth(), y - lastYCalcd), bufferedImageWithoutBorders.getWidth(), y - lastYCalcd);
                    // The first background row after content closes the band; for example content
                    // from y=2 to y=5 with background at y=6 cuts a 4-row band starting at 2 and
                    // moves the start to 7. Content that runs to the bottom edge is never closed,
                    // so it is not added.
                    buffImgLines.add(buffImgLine);
                    lastYCalcd = lastYCalcd + buffImgLine.getHeight() + 1;
                    interLineCount = 0;
               }
               else if (!isHorizontalLineAllSame && interLineCount == 0)
               {
                    // Only the first content row changes state; later content rows fall through
                    // and just extend the band.
                    interLineCount++;
               }
               //else ignore everything else.
          }

          //Extract the Bright Rows of the line images using the bg color as a trigger:

          List<BufferedImage> buffImgRows = new ArrayList<BufferedImage>();

          //This loop gets the precise columns and saves them in buffImgRows:
          //The start column carries over from the line scan until a bg column sets it.
          int lastXCalcd = lastYCalcd;
          int numOfBufImages = buffImgLines.size();
          // Counts cells across all bands and stops adding at 256, so extra swatches are ignored.
          int totalRows = 0;

          // Bands are walked top to bottom and columns left to right, so a cell's list index
          // equals its colour number.
          for (int num = 0; num < numOfBufImages; num++)
          {
               BufferedImage buffImgLine = buffImgLines.get(num);

               //Copy every line:
               BufferedImage manipulatedBufImgLine = tool.copy(buffImgLine);
               // Each band restarts in the no-content state, but lastXCalcd is not reset here;
               // only a background column seen in that state moves it.
               interLineCount = 0;
               int bgColumnCount = 0;
               for (int x = 0; x < manipulatedBufImgLine.getWidth(); x++)
               {
                    boolean isVerticalLineAllSame = tool.isVerticalLineAllSame(manipulatedBufImgLine, x, origBgColor);

                    if (isVerticalLineAllSame && interLineCount == 0)
                    {
                         //Discard the vertical line.
                         lastXCalcd = x + 1;
                    }
                    else if (isVerticalLineAllSame && interLineCount != 0)
                    {
                         // A cell ends at the fourth background column in a row, since the first
                         // three only raise bgColumnCount. Example: start 5, content to x=14,
                         // background at 15 to 17, then x=18 cuts width 18-3-5 = 10, columns 5 to
                         // 14.
                         if ((bgColumnCount >= 3) && (totalRows < 256))
                         {
                              //It's the right number of spaces, let's add a row!
                              BufferedImage bufImgRowWithBg = tool.getImageFromPixels(tool.extract(manipulatedBufImgLine, lastXCalcd, 0, x - bgColumnCount - lastXCalcd, manipulatedBufImgLine.getHeight()), x - bgColumnCount - lastXCalcd, manipulatedBufImgLine.getHeight());
                              buffImgRows.add(bufImgRowWithBg);
                              interLineCount = 0;
                              totalRows++;
                              bgColumnCount = 0;
                         }
                         else
                         {
                              bgColumnCount++;
                         }
                    }
                    else if (!isVerticalLineAllSame && interLineCount != 0)
                    {
                         // A content column resets the gap count, so gaps narrower than four
                         // columns inside a swatch do not split it.
                         bgColumnCount = 0;
                    }
                    else if (!isVerticalLineAllSame && interLineCount == 0)
                    {
                         interLineCount++;
                    }
               }
          }

          //Create the Resolved Lookup List
          for (int num = 0; num < buffImgRows.size(); num++)
          {
               // The most frequent non-background colour of each cell becomes its entry; when
               // several are returned they are printed to standard error and the first is stored.
               List<Color> maxes = new Histogram(buffImgRows.get(num)).getMaxesExcluding(origBgColor);
               if (maxes.size() > 1)
               {
                    System.err.println("Maxes.size: " + maxes.size() + " : " + maxes);
               }
               ansiColorLookup.set("" + num, maxes.get(0));
          }
     }
     /**
      * Draws the left bound in red and the right in orange at full height, shows the result in the
      * magnifier, prints their distance and blocks until the window closes.
      */
     public static void showVLines(BufferedImage buffImglines, int left, int right)
     {
          BufferedImage copy = tool.copy(buffImglines);
          Graphics g = copy.getGraphics();

          g.setColor(Color.red);
          g.drawLine(left, 0, left, copy.getHeight());
          g.setColor(Color.tec_orange);
          g.drawLine(right, 0, right, copy.getHeight());
          magnifier.setImage(copy);
          System.out.println("Width: " + (right - left));
          verify();
     }
     /**
      * Shows the magnifier and polls every 250 ms, blocking the calling thread until the window is
      * hidden.
      */
     public static void verify()
     {
          magnifier.setVisible(true);
          while (magnifier.isVisible())
          {
               Platform.sleep(250);
          }
     }

}
