package ca.bralevo.systemtray;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TecImageSupportForSysTray
{
     public TecImageSupportForSysTray()
     {
     }

     public BufferedImage getTecImage() throws IOException
     {
          // The name resolves relative to this class's package, ca/bralevo/systemtray.
          return ImageIO.read(TecImageSupportForSysTray.class.getResource("tec.png"));
     }
}
