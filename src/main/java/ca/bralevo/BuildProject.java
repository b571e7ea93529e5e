/*
 * Builds a whole project tree while capturing its console output. The constructor swaps System.out
 * and System.err for the Data streams and registers itself, so lines printed during the build can
 * reach add as SystemTokens; doOp compiles every .java file depth first, numbering each one. After
 * the timing is printed the object is deregistered, and the captured lines are counted by stream
 * and passed to tPrintSubst. main turns command-line arguments into ProjectPath settings and the
 * clean flag before launch starts a build.
 */
package ca.bralevo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BuildProject implements TokenDestination {
  /**
   * Set only by main, so the constructor exits the JVM only for command-line runs; a launch from
   * other code returns.
   */
  private static boolean standalone = false;
  private final Object lock = new Object();

  
  List<SystemToken> tokens = new ArrayList<SystemToken>();
  SystemTool tool = new SystemTool();
  boolean debug = false;
  boolean debugCompile = true;
  boolean quiet = false;
  /**
   * Running number printed before each compile; it continues across the recursive doOp calls of
   * one build.
   */
  int count = 0;
  
  public static boolean clean = false;
  
  public BuildProject(String classpath, boolean doClean) {
    
    // Done before the first println below, so the start line and all compile output go to the Data
    // streams.
    System.setErr(Data.err);
    System.setOut(Data.out);
    
    Data.err.add(this);
    Data.out.add(this);
    
    long startTime = 0;
    long stopTime = 0;
    startTime = System.currentTimeMillis();
    System.out.println("Started: "+startTime);
    System.out.println("ClassPath: "+classpath);

    if (doClean) new Clean(classpath, quiet);
    
    this.doOp(classpath,(new File(classpath)) );
    stopTime = System.currentTimeMillis();
    System.out.println("Stopped: "+stopTime);
    printElapsedTime(startTime, stopTime);

    // Removed from both streams before counting, so the counts below cover the lines collected
    // while registered.
    Data.err.remove(this);
    Data.out.remove(this);
    
    
    System.out.println("===================================================");
    
    int lines = tokens.size();
    int tOut = 0;
    int tErr = 0;
    for (int j = 0; j < tokens.size(); j++) {
      // Any token whose type is not Data.SYS_OUT is counted as an error line.
      if (tokens.get(j).getType() == (Data.SYS_OUT)) tOut++;
      else tErr++;
    }
    
    System.out.println("Lines: "+lines+" Out: "+tOut+" Err: "+tErr);
    tokens.get(0).tPrintSubst(tokens, true);
    
    if (standalone) System.exit(0);
  }//end-constructor
  
  public void add(SystemToken token) {
    tokens.add(token);
  }
  
  

  
  /**
   * Walks f depth first: its sorted .java files are compiled before its sorted subdirectories are
   * visited; a null listing ends that branch.
   */
  public void doOp(String classPath, File f) {
    if (debug) System.out.println("Processing: "+f.getAbsolutePath());
    File[] fileArr = f.listFiles();
    List javaList = new ArrayList();
    List dirList = new ArrayList();
    File[] javaSorted = null;
    File[] dirSorted = null;
    if (fileArr != null) {
      for (int j = 0; j < fileArr.length; j++) {
        if (fileArr[j].isFile() && fileArr[j].getExtension().equals("java"))
          javaList.add(fileArr[j]);
        else if (fileArr[j].isDirectory())
          dirList.add(fileArr[j]);
      }
      if (javaList.size() > 0) 
        javaSorted = Sort.sortByName(javaList);
      
      if (dirList.size() > 0)
        dirSorted = Sort.sortByName(dirList);
        
    }//end-if
    if (javaSorted != null) {
      for (int j = 0; j < javaSorted.length; j++) {
        System.out.print(++count+": ");
        tool.compile(classPath, javaSorted[j], true);
      }//end-for
    }//end-if

    if (dirSorted != null) {
      for (int j = 0; j < dirSorted.length; j++) 
        doOp(classPath, dirSorted[j]);
      
    }//end-if
    
  }//end-doOp

  public List<SystemToken> getTokens() {
    return this.tokens;
  }//end-getTokens

  public static void launch(String classPath, boolean doClean) {
    System.out.println("Launch: "+classPath);
    new BuildProject(classPath, doClean);
  }
  
  /**
   * Arguments are applied in order, each non-flag one calling the ProjectPath setters again.
   */
  public static void main(String args[]) {
    standalone = true;
    if (args == null) usage();
    if (args != null)
      for (String arg : args)
        processArg(arg);
    
    // The project dir is switched to tec7 only when the project path equals the bralevo path.
    if (ProjectPath.getProjectPath().equals(ProjectPath.getBralevoPath())) {
      ProjectPath.setProjectHome(ProjectPath.getProjectHome());
      ProjectPath.setProjectDir("tec7");
    }//end-if
    else
      System.err.println("ProjectPath: "+ProjectPath.getProjectPath());
    launch(ProjectPath.getProjectPath(), clean);
  }//end-main
  
  /**
   * Formats the difference as a UTC time of day, e.g. 3723004 ms prints as 01:02:03:004; hours
   * wrap after 24.
   */
  public static void printElapsedTime(long startTime, long stopTime) {
    long elapsed = stopTime - startTime;
    java.util.Date date = new java.util.Date(elapsed);
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    String elapsedTime = sdf.format(date);

    System.out.println("Elapsed Time: (" + elapsed + "): " + elapsedTime);
  }//end-printElapsedTime

  /**
   * -clean only sets the flag and returns before the project home is touched. A path argument has
   * one trailing separator stripped and its last component taken, e.g. /work/proj/ gives proj; a
   * bare name is used unchanged.
   */
  public static void processArg(String arg) {
    if (arg.equals("-clean")) {
      clean = true;
      return;
    }
    
    ProjectPath.setProjectHome(ProjectPath.getProjectHome());
    if (arg.equals(".")) {
      arg = new File(".").getAbsolutePath();
      arg = arg.substring(0, arg.length() - 1);
      ProjectPath.setProjectDir(arg.substring(arg.lastIndexOf(File.separator) + 1));
    } else if (arg.contains(File.separator)) {
      if (arg.endsWith(File.separator)) 
        arg = arg.substring(0, arg.length() - 1);
      else
        arg = arg.substring(0, arg.length());
      
      ProjectPath.setProjectDir(arg.substring(arg.lastIndexOf(File.separator) + 1));
    }//end-if
    else if (!arg.contains(File.separator)) {
      ProjectPath.setProjectDir(arg);
    }//end-if
  }
  
  /**
   * Unlike processArg this checks the disk: an existing directory path gives its last component,
   * any other path gives getParentDirectoryName, and a bare name is used as is.
   */
  public static void setProjectDir(String arg) {
    String projectDir = "";
    if (arg.contains(File.separator)) {
      if (new File(arg).exists() && new File(arg).isDirectory()) {
        arg = arg.endsWith(File.separator) ? arg.substring(0, arg.length() - 1) : arg;
        projectDir = arg.substring(arg.lastIndexOf(File.separator) + 1);
      } else {
        projectDir = new File(arg).getParentDirectoryName();
      }
      System.out.println("ProjectDir: " + projectDir);
      ProjectPath.setProjectDir(projectDir);
    } else {
      ProjectPath.setProjectDir(arg);
    }//end-if
  }//end-setProjectDir
  
  public static void usage() {
    // Exits the JVM after printing, so main never reaches launch on this path.
    System.out.println("Usage: java -cp ... BuildProject [projectDir||classpath||.]");
    System.exit(0);
  }//end-usage
}
