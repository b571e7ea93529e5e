/*
 * Shows a Swing window holding a list of command strings kept in a properties file, with keys
 * commands.0 to commands.(n-1) and the count in commands.count. The constructor opens the file
 * through the TFrame superclass, reads the commands into the list model, then builds the panel.
 * Add appends the text field's contents and saves them. Remove deletes the selected entry and
 * rewrites every key so the indexes stay gapless, and Launch hands the text to SystemTool.
 * Selecting a list row copies it into the field, so a saved command can then be launched or
 * removed.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CommandLauncher
extends TFrame
implements ListSelectionListener
{
    DefaultListModel<String> model = new DefaultListModel<String>();
    JList<String> list = new JList<String>(model);

    JTextField command = new JTextField();
    JButton add = new JButton("Add");
    JButton remove = new JButton("Remove");
    JButton launch = new JButton("Launch");
    /**
     * Passed to SystemTool.run on each launch.
     */
    boolean debug = true;

    /**
     * Static and reassigned by each constructor call, so the latest instance and its properties
     * are what getInstance and the button handler use.
     */
    public static CommandLauncher instance;
    public static Properties properties;
    public static String className = "CommandLauncher";

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if(event.getSource() == add)
        {
            // The new entry's index is size-1: with two saved commands, adding a third writes
            // commands.count=3 and commands.2.
            model.addElement(command.getText());
            int size = model.getSize();
            properties.set("commands.count", size);
            properties.set("commands." + (size - 1), command.getText());
        }
        else if(event.getSource() == remove)
        {
            properties.setDelayWrite(true);
            String value = list.getSelectedValue();
            // The highest key is deleted because the list shrinks by one and the loop below
            // rewrites keys from 0. With entries 0, 1 and 2 and entry 1 selected, key 2 goes,
            // count becomes 2, and keys 0 and 1 receive the first and third commands.
            if(properties.deleteByKey("commands." + (model.getSize() - 1)))
            {
                System.out.println("Deleted key: " + "commands." + (model.getSize() - 1));
            }
            else
            {
                System.out.println("Unable to delete key: not found.");
            }
            // removeElement drops the first equal string, so with duplicates the first copy goes.
            // With no selection nothing is removed, unless an entry is null, and the loop writes
            // back the key just deleted.
            model.removeElement(value);
            properties.set("commands.count", model.getSize());
            // rewrite the remaining commands so their keys stay contiguous
            for(int i = 0; i < model.getSize(); i++)
            {
                properties.set("commands." + (i), model.get(i));
            }
            properties.write();
            command.setText("");
        }
        else if(event.getSource() == launch && !command.getText().equals(""))
        {
            // Empty text is never launched; the text runs exactly as typed.
            new SystemTool().run(command.getText(), debug);
        }
    }

    public static void createAndShowGUI()
    {
        instance = new CommandLauncher();

        instance.setVisible(true);
    }

    /**
     * Reads keys prefix+0 to prefix+(size-1) in order; a size of zero adds nothing.
     */
    private void get(int size, String prefix)
    {
        for(int i = 0; i < size; i++)
        {
            String command = properties.get(prefix + i);
            model.addElement(command);
        }
    }

    public static CommandLauncher getInstance()
    {
        return instance;
    }

    public CommandLauncher()
    {
        // The superclass is given the file path under the project properties directory.
        super(ProjectPath.getPropertiesPath()
        + className + ".properties", "CommandLauncher");
        instance = this;
        // instance and properties must be assigned before get, which reads the static properties
        // field.
        properties = instance.getProperties();
        int size = properties.getIntOrZero("commands.count");
        get(size, "commands.");
        setupGui();
    }

    public static void launch()
    {
        // The frame is built on the Swing event thread.
        SwingUtilities.invokeLater(() -> CommandLauncher
        .createAndShowGUI());
    }

    public static void main(String[] args)
    {

        launch();
    }

    public void setupGui()
    {
        JScrollPane scrollPane = new JScrollPane(list,
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        list.addListSelectionListener(this);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
            JPanel commandPanel = new JPanel(new BorderLayout());
            commandPanel.add(new JLabel("Command: "), BorderLayout.WEST);
            commandPanel.add(command, BorderLayout.CENTER);
        south.add(commandPanel, BorderLayout.NORTH);
            JPanel buttonPanel = new JPanel(new GridLayout(0,3));
                buttonPanel.add(add);
                buttonPanel.add(remove);
                buttonPanel.add(launch);
        south.add(buttonPanel, BorderLayout.SOUTH);
        add(south,BorderLayout.SOUTH);
        validate();
        add.addActionListener(this);
        remove.addActionListener(this);
        launch.addActionListener(this);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // When the selection is cleared, the field is set from null.
        command.setText(list.getSelectedValue());
    }
}
