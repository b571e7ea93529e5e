package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

/**
 * A modal password dialog that, like MessageBox, shows itself from the constructor, so
 * constructing it does not return until it is dismissed.
 */
public class PasswordRequest extends JDialog implements ActionListener
{
   JPasswordField field=new JPasswordField(24);
   JButton ok=new JButton("OK");
   char[] password=new char[0];

   public PasswordRequest(TFrame owner,String prompt)
   {
      super(owner,"Password",true);
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setLayout(new BorderLayout());
      JLabel label=new JLabel(prompt);
      label.setBorder(new EmptyBorder(10,10,10,10));
      add(label,BorderLayout.NORTH);
      add(field,BorderLayout.CENTER);
      add(ok,BorderLayout.SOUTH);
      // Enter in the field counts as OK.
      field.addActionListener(this);
      ok.addActionListener(this);
      pack();
      setLocationRelativeTo(owner);
      setVisible(true);
   }

   public void actionPerformed(ActionEvent e)
   {
      password=field.getPassword();
      this.dispose();
   }

   /**
    * The characters typed, or none when the dialog was closed without OK.
    */
   public char[] getPassword()
   {
      return password;
   }
}
