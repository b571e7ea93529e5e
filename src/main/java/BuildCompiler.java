/*
 * Times a build of one subtree: the constructor optionally cleans, takes the project directory
 * from the classpath, then hands the subtree to doOp, which compiles each directory's .java files
 * in name order before descending into its subdirectories in name order. ProjectPath is shared
 * static state that main writes and the constructor both reads and rewrites, so the paths used
 * depend on the order of those calls.
 */
import ca.bralevo.Clean;
import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Sort;
import ca.bralevo.SystemTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Compiles only the ca/bralevo/apps/systemcompiler subtree of the project, then exits the JVM.
 */
public class BuildCompiler {
  SystemTool tool = new SystemTool();
  /**
   * When true, doOp prints a Processing line for each directory it visits.
   */
  boolean debug = false;
  boolean debugCompile = true;
  boolean quiet = false;

  
  public BuildCompiler(String classpath, boolean doClean) {
    long startTime = 0;
    long stopTime = 0;
    startTime = System.currentTimeMillis();
    System.out.println("Started: "+startTime);
    String SEP = File.separator;

    // The clean target is built before setProjectDir runs below, so it uses the project dir
    // already held in ProjectPath, which is tec7 when started from main.
    if (doClean) new Clean(ProjectPath.getProjectPath()+"ca"+SEP+"bralevo"+SEP+"apps"+SEP+"systemcompiler", quiet);

    File projectDir = new File(classpath).getDeepestDirectory();
    System.out.println("Setting ProjectDir: " + projectDir.getName());
    // This runs before doOp's paths are built below, so those paths use this last directory of
    // the classpath.
    ProjectPath.setProjectDir(projectDir.getName());
    
    doOp(ProjectPath.getProjectPath(), new File(ProjectPath.getProjectPath()+"ca"+SEP+"bralevo"+SEP+"apps"+SEP+"systemcompiler"));

    stopTime = System.currentTimeMillis();
    System.out.println("Stopped: "+stopTime);
    printElapsedTime(startTime, stopTime);
    // Runs even after a successful build, so launch never returns to its caller.
    System.exit(0);
  }


  /**
   * Recurses depth first; a null listing of f compiles nothing there and ends that branch.
   */
  public void doOp(String classPath, File f) {
    System.out.println("ClassPath: " + classPath);
    System.out.println("Target   : " + f);

    if (debug) System.out.println("Processing: " + f.getAbsolutePath());
    File[] fileArr = f.listFiles();
    List javaList = new ArrayList();
    List dirList = new ArrayList();
    File[] javaSorted = null;
    File[] dirSorted = null;
    if (fileArr != null) {
      for (int j = 0; j < fileArr.length; j++) {
        if (fileArr[j].isFile() && fileArr[j].getExtension().equals("java"))
          javaList.add(fileArr[j]);
        else if (fileArr[j].isDirectory()) dirList.add(fileArr[j]);
      }
      if (javaList.size() > 0) javaSorted = Sort.sortByName(javaList);

      if (dirList.size() > 0) dirSorted = Sort.sortByName(dirList);

    }//end-if
    if (javaSorted != null) {
      for (int j = 0; j < javaSorted.length; j++) {
        tool.compile(classPath, javaSorted[j], true);
      }//end-for
    }//end-if

    if (dirSorted != null) {
      for (int j = 0; j < dirSorted.length; j++)
        doOp(classPath, dirSorted[j]);

    }//end-if

  }//end-doOp


  public static void launch(String classPath, boolean doClean) {
    new BuildCompiler(classPath, doClean);
  }
  
  public static void main(String args[]) {
    ProjectPath.setProjectHome(ProjectPath.getProjectHome());
    ProjectPath.setProjectDir("tec7");
    launch(ProjectPath.getProjectPath(), false);
  }

  /**
   * Formats the difference as a UTC time of day, so 3723004 ms prints as 01:02:03:004; the HH
   * field wraps after 24 hours.
   */
  public static void printElapsedTime(long startTime, long stopTime) {
    long elapsed = stopTime - startTime;
    Date date = new Date(elapsed);
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    String elapsedTime = sdf.format(date);

    System.out.println("Elapsed Time: (" + elapsed + "): " + elapsedTime);
  }//end-printElapsedTime


  /**
   * A bare name is used as is; for a path naming an existing directory one trailing separator is
   * stripped and the last component taken, e.g. a/b/proj/ gives proj; for any other path the name
   * from getParentDirectoryName is used.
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
    }
  }//end-setProjectDir
}
