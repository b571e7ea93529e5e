/*
 * Runs a tray application that keeps one SystemCompilerThread watcher per configured directory. It
 * shows three hideable windows: the watched paths, the latest compiler output and a status log.
 * main calls launch, which takes a lock file and then queues the constructor on the Swing event
 * thread. The constructor builds the windows and tray menu, starts a watcher for each path stored
 * under COMPILER_PATHS and applies the saved window flags. Menu items, buttons and checkboxes
 * route to actionPerformed and itemStateChanged, while watchers report back through addElement and
 * setErrorOutput.
 */
package ca.bralevo.apps.systemcompiler;

import ca.bralevo.Data;
import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.LockFile;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemToken;
import ca.bralevo.TextFile;
import ca.bralevo.components.TFrame;
import ca.bralevo.systemtray.TecImageSupportForSysTray;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.FlowLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * This program watches the configured paths and compiles .java files, so that changes automatically get 'applied'.
 * Note: When ever a .java file is deleted, so is the corresponding .class file.
 * Note: When compiling java files, with embedded/internal classes, extra .class files are created, for example,
 *       if you have a file 'MyThing.java' everything compiles into 'MyThing.class'; but, if you have another class
 *       embedded inside your main class, say a button action listener, extra .class files are created, named
 *       'MyThing$1.class' and so on.
 *       These extra files are deleted as well when source files are deleted.
 * 
 * So, notifications of any changes (ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY) are handled here,
 * sorting out automatic compiling behind the scenes.
 * 
 * Also, a lock file is created so that no 2 instances of this app ever run.
 */
public class SystemCompiler implements ActionListener, ItemListener
{
    private static boolean standalone = false;
    /**
     * Monitor held while exitProgram releases the shared lockFile.
     */
    private static final Object lock = new Object();
    /**
     * Set by the constructor; stays null until the queued construction has run.
     */
    public static SystemCompiler instance;

    final SystemTray tray = SystemTray.getSystemTray();

    public TrayIcon trayIcon;

    public static final String LOCK_FILE_NAME= "SystemCompiler.lock";
    /**
     * Stays null until gotLockFile runs; launch treats any non-null value as "already tried in
     * this JVM".
     */
    public static LockFile lockFile = null;
    static Process process = null;
    /**
     * Key for the list of watched roots; written by SetMyProps, addCompilePath and the Remove
     * button.
     */
    public static final String COMPILER_PATHS="compiler.paths";

    /**
     * When true, all three windows open at startup.
     */
    public static final String START_OPEN="start.open";
    /**
     * When true, only the status window opens at startup, placed behind other windows.
     */
    public static final String OPEN_STATUS="open.status";

    /**
     * Created at class load, so SetMyProps and every window share this one object.
     */
    static Properties properties=new Properties(ProjectPath.getBralevoPath()+"SystemCompiler.properties");

    //Up in tray
    TFrame pathsWindow;
    TFrame outputWindow;
    TFrame statusWindow;
    /**
     * actionPerformed tells these items apart by comparing the event source by identity.
     */
    MenuItem paths=new MenuItem("Paths");
    MenuItem output=new MenuItem("Output");
    MenuItem status=new MenuItem("Status");
    CheckboxMenuItem startOpen=new CheckboxMenuItem("Start Open");
    CheckboxMenuItem openStatus=new CheckboxMenuItem("Open Status");
    MenuItem exit=new MenuItem("Exit");

    /**
     * Kept at the same indexes as pathsModel, so entry i in the list is watched by
     * compilers.get(i).
     */
    List<SystemCompilerThread> compilers=new ArrayList<SystemCompilerThread>();
    
    //In Paths List GUI.
    JButton add=new JButton("Add");
    JButton remove=new JButton("Remove");
    DefaultListModel<String> pathsModel=new DefaultListModel<String>();
    JList<String> pathsList=new JList<String>(pathsModel);

    //In Output GUI.
    JTextArea outputText=new JTextArea(40,80);

    //In Status GUI.
    DefaultListModel<String> statusModel=new DefaultListModel<String>();
    /**
     * Status log filled by addElement from the watchers and emptied by the Clear button.
     */
    JList<String> statusList=new JList<String>(statusModel);
    JButton clear=new JButton("Clear");

    protected static boolean debug=true;

    public SystemCompiler() {
      // The standard streams are replaced before any window or watcher starts, so all later
      // System.out and System.err output, including the watchers' messages, goes to the Data
      // streams.
      System.setErr(Data.err);
      System.setOut(Data.out);

      instance=this;

      // Each window is built and filled before the tray and watchers start, so reports from a
      // watcher always find the lists and text area in place.
      pathsWindow=new TFrame(properties,"Paths");
      pathsWindow.setName("Paths");
      pathsWindow.setTitle("SystemCompiler: Paths");
      setupPathsGUI();

      outputWindow=new TFrame(properties,"Output");
      outputWindow.setName("Output");
      outputWindow.setTitle("SystemCompiler: Output");

      setupOutputGUI();

      statusWindow=new TFrame(properties,"Status");
      statusWindow.setName("Status");
      statusWindow.setTitle("SystemCompiler: Status");
      setupStatusGUI();

      setupSystemTray();

      // Each stored path is added to pathsModel and compilers in the same step, keeping both
      // aligned by index. start walks the whole tree on this thread before returning.
      List<String> paths=properties.getList(COMPILER_PATHS);
      for (int i=0;i<paths.size();i++) {
        pathsModel.addElement(paths.get(i));
        SystemCompilerThread temp=new SystemCompilerThread(this);
        temp.start(paths.get(i));
        compilers.add(temp);
      }//End of for until i...

      // A missing flag defaults to false and is written back, so the file then holds an explicit
      // value.
      Boolean startOpenWindows=properties.getBoolean(START_OPEN);
      if (startOpenWindows == null) {
        startOpenWindows=false;
        properties.set(START_OPEN,startOpenWindows);
      }

      if (startOpenWindows) {
        pathsWindow.setVisible(startOpenWindows);
        outputWindow.setVisible(startOpenWindows);
        statusWindow.setVisible(startOpenWindows);
      }

      startOpen.setState(startOpenWindows);

      // Same defaulting as START_OPEN. toBack below lets the status window open without taking the
      // front.
      Boolean openStatusWindow=properties.getBoolean(OPEN_STATUS);
      if (openStatusWindow == null) {
        openStatusWindow = false;
        properties.set(OPEN_STATUS,openStatusWindow);
      }

      if (openStatusWindow) {
        statusWindow.setVisible(true);
        statusWindow.toBack();
      }
      openStatus.setState(openStatusWindow);

      // Writes the file once, after both defaults above have been filled in.
      properties.setDelayWrite(true);
      properties.write();

      // Only when the properties file was just created: all three windows get 640x480 and stack
      // at the right edge. On a 1920x1080 desktop, x is 1280 and y is 0, 300 and 600.
      if (properties.wasCreated()) {
        pathsWindow.setSize(640,480);
        outputWindow.setSize(640,480);
        statusWindow.setSize(640,480);

        Rectangle desktopSize = Platform.getDesktopSize();
        int x = desktopSize.width - 640;
        int middle = (desktopSize.height - 480) / 2;

        pathsWindow.setLocation(x,0);
        outputWindow.setLocation(x, middle);
        statusWindow.setLocation(x, desktopSize.height - 480);
      }
      

    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Each window item shows its window and raises it, then returns so no later branch is
      // checked.
      if (e.getSource() == paths) {
          pathsWindow.setVisible(true);
          pathsWindow.toFront();
          return;
      }
      if (e.getSource() == output) {
          outputWindow.setVisible(true);
          outputWindow.toFront();
          return;
      }
      if (e.getSource() == status) {
          statusWindow.setVisible(true);
          statusWindow.toFront();
          return;
      }
      if (e.getSource() == exit) {
          // exitProgram returns only once the lock file is gone, and then the JVM ends.
          exitProgram();
          System.exit(0);
      }

      if (e.getSource() == add) {
          // A null directory from the chooser, as on cancel, leaves everything unchanged.
          String dir=Platform.requestDirectory(null,new File(ProjectPath.getDocumentsPath()),"Select a project dir...");
          if (dir != null) {
            addCompilePath(dir);
          }
          return;
      }

      if (e.getSource() == remove) {
          // An index of -1 means nothing is selected. Otherwise the watcher at the same index is
          // stopped, both lists drop that entry, and COMPILER_PATHS is rewritten from the
          // remaining list.
          int index=pathsList.getSelectedIndex();
          if (index != -1) {
              compilers.get(index).stopRunning();
              compilers.remove(index);
              pathsModel.removeElementAt(index);
              properties.set(SystemCompiler.COMPILER_PATHS,pathsModel.elements());
          }
      }

      if (e.getSource() == clear) {
        statusModel.removeAllElements();
      }
    }

    /**
     * Starts a watcher on the path, appends it at the end of both lists to keep their indexes
     * aligned, and saves the whole list. Adding a path already listed starts a second, independent
     * watcher for it.
     */
    public void addCompilePath(String path) {
        SystemCompilerThread temp=new SystemCompilerThread(this);
        temp.start(path);
        compilers.add(temp);
        pathsModel.addElement(path);
        properties.set(SystemCompiler.COMPILER_PATHS,pathsModel.elements());
    }

     /**
      * Called by the watcher threads after each compile or delete. It appends the line, then
      * scrolls to it and selects it, so the newest entry stays in view.
      */
     public void addElement(String message) {
      statusModel.addElement(message);
      statusList.ensureIndexIsVisible(statusModel.getSize()-1);
      statusList.setSelectedIndex(statusModel.getSize() - 1);
    }

    /**
     * The constructor is queued on the event thread, so this returns before the instance exists.
     */
    public static void createAndShowGUI() {
      SwingUtilities.invokeLater(() -> new SystemCompiler());
    }

    public void exitProgram() {
      // Walking from the end means each remove leaves the indexes still to be visited unchanged.
      for (int i=compilers.size()-1;i>=0;i--) {
          compilers.get(i).stopRunning();
          compilers.remove(i);
      }

      // Repeats unlock and forced delete, waiting 3 s between tries, and only moves on once the
      // lock file no longer exists.
      while (new File(getLockFilePath()).exists()) {
        synchronized (lock) {
          lockFile.unlock();
        }
        new File(getLockFilePath()).delete(true);
        if (new File(getLockFilePath()).exists()) {
          System.out.println("Re-trying deletion in (3s)...");
          Platform.sleep(3000);
        }
      }

      tray.remove(trayIcon);
      pathsWindow.setVisible(false);
      outputWindow.setVisible(false);
      statusWindow.setVisible(false);
    }

    /**
     * Calls launch only while no instance exists. Since launch queues construction, the value
     * returned right after that call can still be null.
     */
    public static SystemCompiler getInstance() {
      Object lock = new Object();

      if (instance == null) {
        synchronized (lock) {
          launch();
        }
      }
      return instance;
    }

    /**
    * Attempt to lock this application, if successful it will be because its not already running elsewhere.
    * @return true, if we locked it, or false, if it's already running.
    */
    public static boolean gotLockFile() {
          // The folder must exist before the empty lock file can be written into it.
          if (!new File(ProjectPath.getBralevoPath()).exists()) {
            new File(ProjectPath.getBralevoPath()).mkdirs();
          }

          String lockFilePath = getLockFilePath();

          if (!new File(lockFilePath).exists()) {
            TextFile lock = new TextFile(lockFilePath);
            lock.write();
            lock.close();
          }

          // lockFile is assigned even when locking fails. As a result, launch will not try again
          // in this JVM.
          lockFile = new LockFile(getLockFilePath());
          lockFile.lock();
          return (lockFile.isLocked());
    }

    public static String getLockFilePath() {
      return ProjectPath.getBralevoPath()+SystemCompiler.LOCK_FILE_NAME;
    }

    public JTextArea getOutputText() {
        return outputText;
    }

    public static Process getProcess() {
        return process;
    }

    public static Properties getProperties() {
        return properties;
    }

    /**
     * Returns whatever System.err currently is: Data.err after construction, unless setSystemErr
     * replaced it.
     */
    public PrintStream getSystemErr() {
        return System.err;
    }

    public PrintStream getSystemOut() {
        return System.out;
    }

    /**
     * Any checkbox change saves both states. The flags take effect at the next start.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        properties.set(START_OPEN,startOpen.getState());
        properties.set(OPEN_STATUS,openStatus.getState());
    }

    /**
     * If another process holds the lock, gotLockFile returns false and no window or watcher is
     * created.
     */
    public static void launch() {
      if (lockFile == null) {
        if (gotLockFile()) {
          createAndShowGUI();
        }
      }
    }

    public static void main(String args[]) {
      launch();
    }


    /**
     * Replaces the output area with one line per token and also echoes each line to System.out. An
     * empty list just clears the area. Watchers call this after each compile with the compiler's
     * tokens.
     */
    public void setErrorOutput(List<SystemToken> tokens) {
        outputText.setText("");
        for (int i=0;i<tokens.size();i++) {
            outputText.append(tokens.get(i).getText()+"\n");
            System.out.println("setErrorOutput: "+tokens.get(i).getText());
        }
    }

    /**
     * Stores into the static field, so every instance shares the last process set.
     */
    public void setProcess(Process process) {
        SystemCompiler.process = process;
    }

    public void setSystemErr(PrintStream ps) {
        System.setErr(ps);
    }

    public void setSystemOut(PrintStream ps) {
        System.setOut(ps);
    }

    public void setupOutputGUI() {
        // Closing the window only hides it; the tray Output item shows it again.
        outputWindow.setHideOnClose();
        outputWindow.setLayout(new BorderLayout());
        outputText.setEditable(false);
        JScrollPane temp = new JScrollPane(outputText, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        outputWindow.add(temp, BorderLayout.CENTER);
    }

    public void setupPathsGUI() {
        // Add and Remove are handled in actionPerformed.
        pathsWindow.setHideOnClose();
        pathsWindow.setLayout(new BorderLayout());
        JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        temp.add(add);
        temp.add(remove);
        add.addActionListener(this);
        remove.addActionListener(this);

        pathsWindow.add(temp, BorderLayout.NORTH);

        JScrollPane scroll=new JScrollPane(pathsList,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        pathsWindow.add(scroll,BorderLayout.CENTER);
    }

    public void setupStatusGUI() {
      statusWindow.setHideOnClose();
      statusWindow.setLayout(new BorderLayout());
      JScrollPane statusScroll=new JScrollPane(statusList,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      statusWindow.add(statusScroll,BorderLayout.CENTER);
      // Centers the status window at 640x480 only when its own properties were just created. When
      // the main properties file was also new, the constructor's later right-edge placement
      // overrides this.
      if (statusWindow.getProperties().wasCreated()) {
          statusWindow.setSize(640,480);
          statusWindow.setLocationRelativeTo(null);
      }
      // Bottom bar holding the Clear button, which is handled in actionPerformed.
      JPanel bot=new JPanel(false);
      bot.add(clear);
      clear.addActionListener(this);
      statusWindow.add(bot,BorderLayout.SOUTH);
    }

    public void setupSystemTray() {
      //Check the SystemTray is supported
      if (!SystemTray.isSupported())
      {
          // Returning here leaves the tray without an icon or menu, so the windows only appear
          // through the startup flags.
          System.out.println("SystemTray is not supported");
          return;
      }
      final PopupMenu popup = new PopupMenu();
      BufferedImage image;

      image = null;
      try {
        image = ImageIO.read(TecImageSupportForSysTray.class.getResource("tec.png"));
      } catch (IOException e) {
        System.out.println("Unable to read icon image.");
      }


      int width=16;
      int height=16;
      // The icon image is scaled to 16x16 before being wrapped in the tray icon.
      BufferedImage temp=ImageTool.getResized(image,width,height);
      trayIcon = new TrayIcon(temp);

      // Menu order is the three window items, then the two startup checkboxes, then Exit, with
      // separators between the groups.
      popup.add(paths);
      popup.add(output);
      popup.add(status);

      popup.addSeparator();

      popup.add(startOpen);
      popup.add(openStatus);

      popup.addSeparator();

      popup.add(exit);

      paths.addActionListener(this);
      output.addActionListener(this);
      status.addActionListener(this);

      startOpen.addItemListener(this);
      openStatus.addItemListener(this);

      exit.addActionListener(this);
      trayIcon.setPopupMenu(popup);
      try
      {
          tray.add(trayIcon);
      }
      catch (AWTException e)
      {
          // The application keeps running without a tray icon.
          System.out.println("TrayIcon could not be added.");
      }
    }
}
