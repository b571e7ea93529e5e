/*
 * Finds and runs programs that have a main method, from a project directory or from a jar. main
 * first checks whether it is running from a jar. If it is, it unpacks the nested jars when any are
 * missing, and in both cases it starts a new JVM with "--bypass". That second run shows a console
 * menu when no display is available and a Swing window otherwise. Both menus list the main classes
 * of the target and run the one chosen in a child "java -cp" process with the user's arguments.
 * The static isJar flag and list model are shared by the static entry points and the window.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;
import ca.bralevo.lang.java.FQCN;
import ca.bralevo.lang.java.FQCNSorter;
import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.lang.java.GetMainClassesFor;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Launcher extends TFrame implements ListSelectionListener
{
   public static Launcher instance;

   String target;//Path can be that of project or a jar

   /**
    * Static, so main, onChange and the file choosers all update the same flag.
    */
   static boolean isJar=false;
   boolean unpack=false;

   JButton selectJar=new JButton("Select .jar");
   JButton selectPath=new JButton("Select Path");
   /**
    * Static list of fully qualified main-class names that onChange replaces each time the target
    * changes.
    */
   static DefaultListModel<String> model = new DefaultListModel<String>();
   JScrollPane scroller;
   JList<String> list = new JList <String>(model);
   JTextField args = new JTextField(256);
   JButton launch = new JButton("Launch");

   public Launcher(String path)
   {
      super(ProjectPath.getBralevoPath()+"properties"+File.separator+"Launcher.properties","Launcher");
      setupGUI();
      // Fills the list straight away, so the window opens already showing the starting path's main
      // classes.
      onChange(path);
   }

   public void actionPerformed(ActionEvent e)
   {
      String filePath = "";
      if(e.getSource()==selectJar)
      {
         filePath = Platform.requestFile(this, new File(ProjectPath.getDocumentsPath()), "Select a .jar file.");
         if(filePath!=null)
            if(new File(filePath).getExtension().equals("jar"))
            {
               isJar=true;
               target=filePath;
               onChange(target);
            }
      }
      if(e.getSource()==selectPath)
      {
         filePath = Platform.requestDirectory(this, new File(ProjectPath.getDocumentsPath()), "Select a class path.");
         if(filePath!=null)
         {
            isJar=false;
            target=filePath;
            unpack = false;
            onChange(target);
         }
      }

      // Pressing Enter in the arguments field launches the selected class just as the Launch
      // button does.
      if(e.getSource()==launch||e.getSource()==args)
      {
         String className = list.getSelectedValue();
         System.out.println("Main Class: "+className);
         if(className!=null)
         {
            launchCommand(className,args.getText());
         }
      }


   }

   public static void createAndShowGUI(String filePath)
   {
      instance = new Launcher(filePath);
      instance.setVisible(true);
   }

   /**
    * Runs a console menu that shows the classes ten at a time, numbered from 1, and repeats until
    * an exit word is typed. Launching a class blocks until that program ends, and then the menu is
    * shown again.
    */
   public static void getHeadlessCommand(String path,List<String> classes)
   {
      Scanner scan = new Scanner(System.in);
      String choiceStr="";
      String arguments="";
      int page=0;
      int choice=-1;
      while(!isExit(choiceStr))
      {
         // Page 0 shows items 1 to 10, page 1 shows 11 to 20, and so on. Numbers past the end of
         // the list are not printed.
         int start=(page*10)+1;
         int end=start+10;
         if(start<0)
         {
            page=0;
            start=(page*10)+1;
            end=start+10;
         }

         for(int i=start;i<end;i++)
         {
            if(classes.size()>=i)
            {
               String className=classes.get(i-1);
               System.out.println(i+": "+className);
            }
         }
         System.out.println();System.out.println("Launcher:");System.out.println();
         System.out.println("Please enter: an item number :-> launch"+" || (n|next) :-> Next set, (p|previous) :-> Previous set,"+" || (q| x | quit | exit) :-> exit process.");System.out.println();
         choiceStr = scan.nextLine();String lc = choiceStr.toLowerCase();
         String launcherCommand=lc;
         arguments="";
         if(lc.contains(" "))
         {
            // Arguments are taken from the input as typed; the command word is matched in lower case.
            arguments=choiceStr.substring(choiceStr.indexOf(" ")+1);
            launcherCommand=lc.substring(0,lc.indexOf(" "));
         }
         if(lc.equals("n")||lc.equals("next"))
         {
            page++;
            // Wraps to the first page once this page reaches the end. With 25 classes, page 2
            // starts at 21, and 31 > 25 sends the next request back to page 0.
            if(start+10>classes.size())
               page=0;
         }
         // Going back from page 0 wraps to the last page. With 25 classes that is page 2, which
         // shows items 21 to 25.
         if(lc.equals("p")||lc.equals("previous"))
         {
            page--;
            if(page<0)
               page=classes.size()/10;
         }

         // The number comes from the first word, so "3 -v" launches item 3 with the arguments
         // "-v". Words such as "n" cannot be parsed and leave choice at -1.
         try{
            choice=Integer.parseInt(launcherCommand);
         }catch(NumberFormatException nfe){
            choice=-1;
         }
         if(isExit(choiceStr))
            choice=-1;

         // A number outside 1..size launches nothing and the menu is shown again.
         if(choice>=1&&choice<=classes.size())
         {
            System.out.println("Launching: "+classes.get(choice-1));
            runClass(path,classes.get(choice-1),arguments);
         }

      }
   }

   /**
    * Returns true if any jar listed inside the given jar is missing from the jars/<jar name>/
    * folder under the bralevo path.
    */
   public static boolean getShouldUnpackJars(String fullPath)
   {
      boolean result=false;
      String filename=new File(fullPath).getFilenameOnly();
      JarReader jr=new JarReader(fullPath);
      List<String> list=jr.getJarsPaths();
      String path=ProjectPath.getBralevoPath()+"jars"+File.separator;
      String destPath=path+filename+File.separator;
      // Each missing jar is printed, and the loop does not stop at the first one, although a
      // single missing jar is enough for true.
      for(int i=0;i<list.size();i++)
      {
         String fname=list.get(i);
         System.out.println("Exists: "+destPath+fname+" : "+new File(destPath+fname).exists());
         if(!new File(destPath+fname).exists())
            result=true;
      }
      return result;
   }

   /**
    * Matches only the exact lower-case words q, x, quit and exit.
    */
   public static boolean isExit(String choice)
   {
      boolean result=false;
      if(choice.equals("q")||choice.equals("x")||choice.equals("quit")||choice.equals("exit"))
      {
         result=true;
      }
      return result;
   }

   public static void launch(String path)
   {

      // Without a display the Swing window cannot be created, so the console menu is used instead.
      if(GraphicsEnvironment.isHeadless())
      {
         runHeadless(path);
      }
      else
         runGUI(path);
   }

   /**
    * Runs "java -cp <class path of target> <mainClass> [args]". The arguments are appended only
    * when some were given. The call returns after the launched program exits.
    */
   public void launchCommand(String mainClass, String args)
   {
      String cp=" ";
      String javaCmd="java ";
      cp = "-cp "+new GetClassPathFor(target).getResult();
      String command=javaCmd+cp+" "+mainClass;
      if(args.length()>0)
         command+=" "+args;
      Process process = new SystemTool().runWithOutput(command,true);
      try{
        process.waitFor();
      }catch(InterruptedException ie)
      {
        System.err.println("Process interrupted: "+ie);
      }
   }

   public static void main(String[] args)
   {
      // The location the Launcher class was loaded from, either a jar or a directory of classes.
      String target=ProjectPath.getRuntimePath(Launcher.class.getProtectionDomain());
      System.err.println("Target: "+target);
      if(!new File(target).getExtension().equals("jar")) // i.e. outside a jar.
      {
         ProjectPath.assignFrom(target);
      }
      else isJar=true;//Only true when we're running the .jar version

      // The "--bypass" flag, compared without regard to case, marks the child JVM started by
      // relaunch, so this branch opens the menu instead of relaunching again.
      if(args!=null&&args.length==1&&args[0].toLowerCase().equals("--bypass"))
      {
         //Relaunch has happened.
         if(isJar)//i.e. we're not coming from src directly
            launch(target);
         else
            launch(ProjectPath.getProjectPath());
      }
      else
      {
         if(isJar)//i.e. we're not coming from src directly
         {
            // Nested jars are unpacked before the relaunch so that the child's class path can find
            // them.
            boolean doUnpack =getShouldUnpackJars(target);
            if(doUnpack)
               unpack(target);

            //Create a new command that bypasses this so it isn't caught in a loop.
            relaunch(target);
         }
         else
         {
            relaunch(ProjectPath.getProjectPath());
         }

      }

   }

   /**
    * Sets the target, unpacks its nested jars if any are missing, and refills the list with its
    * main classes sorted by FQCNSorter.
    */
   public void onChange(String path)
   {
      target=path;
      System.out.println("onChange: Target: "+path);
      if(new File(path).getExtension().equals("jar"))
         isJar=true;
      else
         isJar=false;

      if(path.toLowerCase().endsWith(".jar"))
      {
         boolean doUnpack=getShouldUnpackJars(path);
         if(doUnpack)
            unpack(path);
      }

      System.out.println("Target: "+path);
      System.out.println("isJar : "+isJar);

      List<String> list=null;
      List<FQCN> fqcns=null;
      if(isJar)
      {
         File f = new File(path);
         // A jar is passed as a File and a directory as a String, so GetMainClassesFor is reached
         // through different constructors.
         list = new GetMainClassesFor(f).getList();
      }
      else
      {
         list = new GetMainClassesFor(path).getList();
      }
      fqcns=new ArrayList<FQCN>();
      for(int i=0;i<list.size();i++)
         fqcns.add(new FQCN(list.get(i)));
      List<FQCN> sortedList=new FQCNSorter(fqcns).getSorted();

      model.removeAllElements();
      // The loop is bounded by the raw list, so the sorted list is expected to hold the same
      // number of names.
      for(int i=0;i<list.size();i++)
      {
         model.addElement(sortedList.get(i).getFQCN());
      }
   }

   public static void relaunch(String mainPath)
   {
      //Needs target in case executed not from jar.
      String cp = "-cp "+new GetClassPathFor(mainPath).getResult()+" ";
      // The child runs Launcher again with "--bypass", which makes it show a menu instead of
      // relaunching.
      String command = "java "+cp+"ca.bralevo.Launcher --bypass";
      new SystemTool().runWithOutput(command,true);
   }

   public static void runClass(String path, String mainClassName,String args)
   {
      String classPathToUse="";
      String finalPath="";
      // Paths inside a NetBeansProjects folder are mapped through ProjectPath before their class
      // path is looked up.
      if(path.contains(File.separator+"NetBeansProjects"+File.separator))
      {
         System.out.println("Yes, in ProjectPath.getTecPathFromNetbeans("+path+")");
         finalPath=ProjectPath.getTecPathFromNetbeans(path);
      }
      else finalPath=path;

      // This is the separator between class path entries, chosen from the file separator: "\"
      // gives ";" and "/" gives ":".
      String separatorToUse=";";//Windows
      if(File.separator.equals("/"))//Unix-like
         separatorToUse=":";

      String javaCmd="java -cp ";
      String targetCP=new GetClassPathFor(finalPath).getResult();

      String bralevoSourcePath=ProjectPath.getBralevoSourcePathFromFS();
      // The bralevo source path comes before the target's class path, so the JVM resolves a class
      // present in both from bralevo. For example, this gives "java -cp /b/src:/t/classes".
      classPathToUse=new StringBuilder(javaCmd)
                     .append(bralevoSourcePath)
                     .append(separatorToUse)
                     .append(targetCP).toString();
      String command=classPathToUse+" "+mainClassName+" "+args;
      // The output goes to this console, and the menu returns once the program exits.
      try{
        new SystemTool().runWithOutput(command,true).waitFor();
      }catch(InterruptedException ie)
      {
        System.err.println("Process interrupted: "+ie);
      }
   }

   public static void runGUI(String path)
   {
      // Swing components must be created on the event dispatch thread, so the window is built
      // there.
      javax.swing.SwingUtilities.invokeLater(() -> {
         createAndShowGUI(path);
      });
   }

   public static void runHeadless(String path)
   {
      List<String> list=null;
      // The class list is read before the nested jars are unpacked.
      list = new GetMainClassesFor(path).getList();
      if(new File(path).getExtension().equals("jar"))
         new JarReader(path).unpackJarsForImport();
      getHeadlessCommand(path,list);
   }

   public void setupGUI()
   {
      // Both scroll bars are always shown, so long class names can be scrolled sideways.
      scroller=new JScrollPane(list , JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      setLayout(new BorderLayout());
      JPanel oPanel=new JPanel(new GridLayout());
      oPanel.add(selectJar);
      oPanel.add(selectPath);
      add(oPanel,BorderLayout.NORTH);
      selectJar.addActionListener(this);
      selectPath.addActionListener(this);
      add(scroller,BorderLayout.CENTER);
      list.addListSelectionListener(this);

      JPanel pPanel=new JPanel(new BorderLayout());
      JPanel argsPanel=new JPanel(new BorderLayout());
      argsPanel.add(new JLabel("Arguments: "),BorderLayout.WEST);
      argsPanel.add(args,BorderLayout.CENTER);
      pPanel.add(argsPanel,BorderLayout.NORTH);
      pPanel.add(launch,BorderLayout.SOUTH);
      add(pPanel,BorderLayout.SOUTH);
      launch.addActionListener(this);
      args.addActionListener(this);

      setExitOnClose();
   }

   public static void unpack(String jarPath)
   {
      JarReader jr=new JarReader(jarPath);
      jr.unpackJarsForImport();
   }

   /**
    * Clears the arguments whenever the selection changes, so arguments typed for one class are not
    * passed to another.
    */
   public void valueChanged(ListSelectionEvent e)
   {
      this.args.setText("");
   }


}
