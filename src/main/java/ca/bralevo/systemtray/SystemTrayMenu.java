/*
 * Offers menu add and remove hooks whose bodies do nothing; exit calls removeAll, then removeIcon,
 * then ends the JVM with status zero.
 */
package ca.bralevo.systemtray;

import javax.swing.JMenu;

public class SystemTrayMenu
{
     public void addMenu(JMenu menu)
     {
     }
     public void exit()
     {
          removeAll();
          removeIcon();
          System.exit(0);
     }
     public void removeAll()
     {
     }
     public void removeIcon()
     {
     }
     public void removeMenu(JMenu menu)
     {
     }
}
