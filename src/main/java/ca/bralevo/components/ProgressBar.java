package ca.bralevo.components;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * A small window holding a progress bar, titled with the step and its percent.
 */
public class ProgressBar extends JDialog
{
   JProgressBar bar=new JProgressBar(0,100);

   public ProgressBar(TFrame frame)
   {
      super(frame,"Progress",false);
      setLayout(new BorderLayout());
      bar.setStringPainted(true);
      add(bar,BorderLayout.CENTER);
      setSize(320,64);
      setLocationRelativeTo(frame);
      setVisible(true);
   }

   /**
    * For example, "Packaging: " and 40 show "Packaging: 40%".
    */
   public void setTitlePercent(String prefix,int percent)
   {
      setTitle(prefix+percent+"%");
      bar.setValue(percent);
   }
}
