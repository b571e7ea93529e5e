/*
 * Shows a modal dialog with a message and an OK button, centred on the given frame. Because the
 * dialog is modal, the constructor does not return until the dialog is closed, either with OK or
 * with the window's close control.
 */
package ca.bralevo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class MessageBox extends JDialog implements ActionListener
{
   JFrame app;
   JLabel label;
   JButton ok=new JButton("OK");

   public MessageBox(JFrame jframe,String message)
   {
      super(jframe,"Message",true);
      app=jframe;
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setLayout(new BorderLayout());
      label = new JLabel(message);
      label.setBorder(new EmptyBorder(10,10,10,10));
      add(label,BorderLayout.CENTER);
      add(ok,BorderLayout.SOUTH);
      ok.addActionListener(this);
      pack();
      setLocationRelativeTo(app);
      // For a modal dialog this call blocks until dispose() runs.
      setVisible(true);
   }

   public void actionPerformed(ActionEvent e)
   {
      this.dispose();
   }

}
