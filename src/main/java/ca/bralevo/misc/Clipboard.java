/*
 * Static helpers over the system clipboard, held in the shared field instance, that put text or an
 * image on it and read them back. Reads that fail show a message through Platform.message and
 * return null rather than throwing.
 */
package ca.bralevo.misc;

import ca.bralevo.Platform;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class Clipboard {
	
	public static java.awt.datatransfer.Clipboard instance = Toolkit.getDefaultToolkit().getSystemClipboard();
	
	public static void copyString(String input) {
		// A null owner means no lostOwnership callback arrives when other content later replaces
		// this text.
		copyString(input, null);
	}
	
	public static void copyString(String input, ClipboardOwner clipboardOwner) {
		StringSelection stringSelection = new StringSelection(input);
		instance.setContents(stringSelection, clipboardOwner);
	}
	
	public static void copyImage(Image image) {
    	ImageSelection imgSel = new ImageSelection(image);
        instance.setContents(imgSel, null);
	}
	
	public static BufferedImage getImage() {
		Transferable transferable = instance.getContents(null);
        // Null comes back when the clipboard is empty or offers no image flavor, and also after a
        // failed read.
        if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            try {
                return (BufferedImage)transferable.getTransferData(DataFlavor.imageFlavor);
            }
            catch(UnsupportedFlavorException e) {
            	Platform.message(null, "Clipboard: Unsupported flavor: "+e);
                return null;
            }
            catch (IOException e){
            	Platform.message(null, "Clipboard: Unable to retrieve from clipboard: "+e);
            }
        }
        return null;
	}
	
	public static String getString() {
        try {
            // When the clipboard holds no text, getData throws UnsupportedFlavorException, which
            // the first catch turns into a message and a null result.
            return (String) instance.getData(DataFlavor.stringFlavor);
        }
        catch(UnsupportedFlavorException e) {
        	Platform.message(null, "Unsupported data flavor: "+e);
        }
        catch (IOException e) {
        	Platform.message(null, "Unable to retrieve from clipboard: "+e);
        }
        return null;
	}
	
}
