/*
 * Static helpers load, crop, blend, resize, inspect and save AWT images. Pixel access mostly goes
 * through PixelGrabber, whose int arrays hold one default ARGB value per pixel. extract fills such
 * an array and getImageFromPixels wraps it back into a BufferedImage using bitMasks, so
 * getImagePortion crops in those two steps. The static field image is shared by every caller, and
 * both getImageFromPixels and setImage overwrite it. Failures are usually printed and turned into
 * null or a partly filled result rather than thrown.
 */
package ca.bralevo;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageTool {
	/**
	 * Shared by all instances and all static calls; it holds whichever image getImageFromPixels
	 * built or setImage received last.
	 */
	static BufferedImage image = null;
	/**
	 * Red, green, blue and alpha masks in that order, matching the default ARGB packing, so
	 * 0x80FF0000 reads as red at alpha 128.
	 */
	static int[] bitMasks = new int[]{0xFF0000, 0xFF00, 0xFF, 0xFF000000};
	
	public ImageTool() {
		
	}
	
	/**
	 * The copy is always TYPE_INT_ARGB whatever the original's type, so drawing converts each
	 * pixel into that layout.
	 */
	public BufferedImage copy(BufferedImage original) {
		BufferedImage copiedImage = getNewBufferedImage(original.getWidth(), original.getHeight());
		Graphics g = copiedImage.getGraphics();
		g.drawImage(original, 0, 0, null);
		return copiedImage;
	}
	
	/**
	 * Gets the pixels for a portion of an image
	 * @param image
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public static int[] extract(BufferedImage image, int x, int y, int width, int height) {
		// Returns null rather than an empty array; getImagePortion still works because
		// getImageFromPixels tests the same sizes before it touches the array.
		if (width <= 0 || height <= 0) return null;
		int []imageData = new int[width * height];
		// Offset 0 and scan size width put row r at index r*width, so in a 3x2 grab pixel (2,1)
		// lands at index 5.
		PixelGrabber pixelGrabber = new PixelGrabber(image, x, y, width, height, imageData, 0, width);

        try {
            // Blocks until the rectangle is delivered; on interrupt or abort the array is returned
            // anyway, possibly only partly filled.
            pixelGrabber.grabPixels();
        } catch (InterruptedException e) {
        	System.out.println("Interrupted getting pixel data");
        	return imageData;
        }

        if ((pixelGrabber.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("Image fetch aborted or errored");
            return imageData;
        }
        
       return imageData;
	}
	
	/**
	 *  Alpha blending determines the opacity of a color, allowing a background to converge towards foreground color.
	 * @param dest
	 * @param bg
	 * @param fg
	 * @param percentage
	 * @return
	 */
	public static BufferedImage fade(BufferedImage dest, BufferedImage bg, BufferedImage fg, int percentage) {
		// bg is drawn at alpha and fg on top of it at 1-alpha, both at the origin; percentage 30
		// gives alpha 0.3, so bg is drawn at 30% and fg at 70%. Input outside 0..100 is clamped,
		// so 150 becomes 1.0 and fg is drawn fully transparent.
		Graphics2D g2D = (Graphics2D) dest.getGraphics();
		// AlphaComposite accepts only alpha values from 0 to 1
		float alpha = Math.max(0.0f, Math.min(1.0f, percentage / 100.0f));
        g2D.setComposite(AlphaComposite.SrcOver.derive(alpha));
        g2D.drawImage(bg, 0, 0, null);
        g2D.setComposite(AlphaComposite.SrcOver.derive(1.0f - alpha));
        g2D.drawImage(fg, 0, 0, null);
        return dest;
	}
	
	/**
	 * ImageIO.read returns null without throwing when no registered reader accepts the file, so
	 * null here means either a read error or an unknown format.
	 */
	public static BufferedImage getImage(String path) {
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(new java.io.File(path));
		} catch (IOException e) {
			System.out.println("IO Exception: " + e + " Reading: " + path);
			return null;
		}
		return bufferedImage;
	}
	
	/**
	 * Keeps the same null-on-failure contract as getImage, but the error is printed to stderr
	 * instead of stdout.
	 */
	public static BufferedImage getImageAsResource(URL url) {
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(url);
		} catch (IOException e) {
			System.err.println("Unable to retrieve resource: " + url.toString());
			return null;
		}
		return bufferedImage;
	}
	
	/**
	 * Used when extracted Pixels from a BufferedImage instance.
	 *
	 * @param pixels
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage getImageFromPixels(int[] pixels, int width, int height) {
		if (width <= 0 || height <= 0) return null;
		// DataBufferInt wraps pixels without copying, so later changes to the array show in the
		// image; the array must hold at least width*height ints laid out row by row.
		WritableRaster r = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT,
				width, height, bitMasks), new DataBufferInt(pixels, pixels.length), new java.awt.Point());
		// The false flag means colour channels are stored unscaled by alpha. This also replaces
		// the shared static image.
		image = new BufferedImage(ColorModel.getRGBdefault(), r, false, null);
		return image;
	}
	
	public static BufferedImage getImagePortion(BufferedImage base, int x, int y, int width, int height) {
		// Crops by extracting the rectangle's ARGB ints and wrapping them again; a non-positive
		// width or height gives null.
		return getImageFromPixels(extract(base, x, y, width, height), width, height);
	}

	public static BufferedImage getImageSection(BufferedImage base, int x, int y, int width, int height) {
		PixelGrabber pixelGrabber = new PixelGrabber(base, x, y, width, height, null, 0, 1);
		try {
			pixelGrabber.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("Unable to extract pixel in ImageTool.getImageSection");
		}
		BufferedImage imageSection;
		// The section is sized from what the grabber reports, not directly from the arguments.
		imageSection = new BufferedImage(pixelGrabber.getWidth(), pixelGrabber.getHeight(), BufferedImage.TYPE_INT_ARGB);
		imageSection.setRGB(0, 0, pixelGrabber.getWidth(), pixelGrabber.getHeight(), (int[])pixelGrabber.getPixels(), 0, pixelGrabber.getWidth());
		return imageSection;
	}
	
	public static Dimension getImageSize(String path) {
		// Decodes the whole image only to read its size.
		return getImageSize(getImage(path));
	}
	
	public static Dimension getImageSize(BufferedImage image) {
		return new Dimension(image.getWidth(), image.getHeight());
	}
	
	public static BufferedImage getNewBufferedImage(Dimension size) {
		return getNewBufferedImage(size.width, size.height);
	}
	
	public static BufferedImage getNewBufferedImage(int width, int height) {
		// Only an exact zero is logged and mapped to null; a negative size reaches the
		// BufferedImage constructor, which throws IllegalArgumentException.
		if (width == 0 || height == 0) {
			System.out.println("Width: " + width + " Height: " + height);
			return null;
		}
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
	
	/**
	 * Grabs a single default ARGB int at (x,y) and splits it into channels; 0x80FF2010 gives alpha
	 * 128, red 255, green 32 and blue 16.
	 */
	public Color getPixel(Image img, int x, int y) {
		int[] rgbs = new int[1];
	    PixelGrabber pg = new PixelGrabber(img, x, y, 1, 1, rgbs, 0, 1);
	    try {
	        pg.grabPixels();
	    } catch (InterruptedException e) {
	        System.err.println("interrupted waiting for pixels!");
	        return null;
	    }
	    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
	        System.err.println("image fetch aborted or errored");
	        return null;
	    }
	    // The shift is signed, so the mask is needed: 0x80FF2010 >> 24 is -128, and & 0xff turns
	    // it into 128.
	    int alpha = (rgbs[0] >> 24) & 0xff;
	    int red  =  (rgbs[0] >> 16) & 0xff;
	    int green = (rgbs[0] >>  8) & 0xff;
	    int blue  =  rgbs[0]        & 0xff;
	    return new Color(red, green, blue, alpha);
	}
	
	/**
	 * Draws the original scaled into a new RGB image of the given size.
	 * @param original
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage getResized(BufferedImage original, int width, int height) {
        // The result is TYPE_INT_RGB, so any transparency in original is lost; drawImage stretches
        // the whole original to fill width by height.
        BufferedImage resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = resizedImage.createGraphics();
        if (width > 0 && height > 0) {
        	g.drawImage(original, 0, 0, width, height, null);
            g.dispose();
        }
        return resizedImage;
    }
	
	/**
	 * Scales through getScaledInstance with the default hint and then copies into an RGB image; a
	 * non-positive width or height gives null.
	 */
	public static BufferedImage getResized2(BufferedImage original, int width, int height) {
		BufferedImage resizedImage = null;
		if (width > 0 && height > 0) {
			Image scaledImage = original.getScaledInstance(width, height, Image.SCALE_DEFAULT);
			resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			resizedImage.getGraphics().drawImage(scaledImage, 0, 0, null);
		}
		return resizedImage;
	}
	
	public Color getTopLeftColor(BufferedImage image) {
		int[] data = extract(image, 0, 0, 1, 1);
		return new Color(data[0]);
	}
	
	public Color getTopRightColor(BufferedImage image) {
		// The rightmost column is width-1 and the top row is y 0.
		int[] data = extract(image, image.getWidth()-1, 0, 1, 1);
		return new Color(data[0]);
	}
	
	/**
	 * A BufferedImage answers from its own colour model. For any other Image, grabbing one pixel
	 * with forceRGB false makes the grabber report the image's own model. The result is a
	 * Transparency constant, and it is OPAQUE when no model was reported.
	 */
	public static int getTransparency(Image image) {
		if (image instanceof BufferedImage) {
		BufferedImage bimage = (BufferedImage) image;
		return bimage.getColorModel().getTransparency();
		}
		PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pixelGrabber.grabPixels();
		} catch (InterruptedException e) {}
		ColorModel colorModel = pixelGrabber.getColorModel();
		int transparency = Transparency.OPAQUE;
		if (colorModel != null) transparency = colorModel.getTransparency();
		return transparency;
		}
	
	/**
	 * @return true if the BufferedImage has alpha channel
	 */
	public static final boolean hasAlpha(Image image) {
		// Uses the same two routes as getTransparency: the BufferedImage's colour model, otherwise
		// a one-pixel grab that does not force RGB.
		if (image instanceof BufferedImage) {
			BufferedImage bimage = (BufferedImage) image;
			return bimage.getColorModel().hasAlpha();
		}
		PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pixelGrabber.grabPixels();
		} catch (InterruptedException e) {}
		ColorModel colorModel = pixelGrabber.getColorModel();
		return colorModel.hasAlpha();
	}
		
	/** Returns true if it's an greyscale Image
	 * @param PixelGrabber instance
	 * @return true if image is greyscale
	 */
	public static final boolean isGreyscaleImage(PixelGrabber pixelGrabber) {
		// Greyscale pixels are delivered as a byte array
		if (pixelGrabber.getPixels() instanceof byte[]) {
			// A grabber built with an int array, or with forceRGB true, delivers int[] pixels, so
			// only one built with forceRGB false can give true; before any pixels arrive getPixels
			// is null, which gives false.
			return true;
		}
		return false;
	}
	
	public static boolean isHorizontalLineAllSame(BufferedImage image, int row, Color check) {
		// Reads the whole row as ARGB ints and stops with false at the first pixel whose Color is
		// not equal to check.
		int[] data = extract(image, 0, row, image.getWidth(), 1);
		for (int i = 0; i < data.length; i++) {
			if (!new Color(data[i]).equals(check)) return false;
		}
		return true;
	}
	
	public static boolean isVerticalLineAllSame(BufferedImage image, int column, Color check) {
		// Same test applied down one column, from top to bottom.
		int[] data = extract(image, column, 0, 1, image.getHeight());
		for (int i = 0; i < data.length; i++) {
			if (!new Color(data[i]).equals(check)) return false;
		}
		return true;
	}

	public void setImage(BufferedImage img) {
		// Writes the static field, so every ImageTool and ImageData sees the image that was set
		// last.
		image = img;
	}
	
	public static void saveImage(BufferedImage image, String name) {
		// The format comes from the end of the name, ignoring case: photo.JPEG is written as jpg,
		// and photo.bmp is written as png to photo.bmp.png. No dot is required, so a name such as
		// scanpng counts as png.
		String lowercase = name.toLowerCase();
		try {
			if (lowercase.endsWith("png")) ImageIO.write(image, "png", new java.io.File(name));
			else if (lowercase.endsWith("gif")) ImageIO.write(image, "gif", new java.io.File(name));
			else if (lowercase.endsWith("jpg")) ImageIO.write(image, "jpg", new java.io.File(name));
			else if (lowercase.endsWith("jpeg")) ImageIO.write(image, "jpg", new java.io.File(name));
			else ImageIO.write(image, "png", new java.io.File(name + ".png"));
		} catch (IOException e) {
			System.out.println("IO Exception: " + e + " Saving: " + name);
		}
	}
	
	/**
	 * As an inner class it needs an enclosing ImageTool instance; its constructor also stores
	 * image in the shared static field through its own ImageTool.
	 */
	public class ImageData {
		BufferedImage image;
		ImageTool tool = new ImageTool();
		
		public ImageData(BufferedImage image) {
			this.image = image;
			tool.setImage(image);
		}
		
		public List<Color> getHighestX(int count) {
			List<Color> colors = new ArrayList<Color>();
			return colors;
		}
		
		public List<Color> getHighestY(int count) {
			List<Color> colors = new ArrayList<Color>();
			return colors;
		}

	
	}
}
