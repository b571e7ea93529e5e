/*
 * Deletes compiled .class files under a directory tree, recursing by creating a new Clean for each
 * subdirectory, while keeping files whose base name is on a fixed list. All work starts in the
 * constructor; quiet suppresses the per-file messages.
 */
package ca.bralevo;

public class Clean {
  
  public Clean() {
    this(ProjectPath.getProjectPath());
  }//end-constructor
  
  public Clean(String classPath) {
    this(classPath, false);
  }//end-constructor

  public Clean(String classPath, boolean quiet) {
    if (!quiet) System.out.println("Clean: "+classPath);
    doClean(classPath, quiet);
  }//end-constructor
  
  public void doClean(String classPath, boolean quiet) {
    File[] fileArr = (new File(classPath)).listFiles();
    if (fileArr != null) {
      for (int j = 0; j < fileArr.length; j++) {
        if (fileArr[j].isFile() ) {
          // The .class test ignores case because the path is lowercased first.
          if (fileArr[j].getAbsolutePath().toLowerCase().endsWith(".class")) {
            String fileName = fileArr[j].getAbsolutePath();
            if (!quiet) System.out.println("Clean: "+fileName);
            // Strips the directory and extension, e.g. /p/ca/bralevo/File.class gives File, which
            // is kept; the list matches that base name in any directory.
            fileName = fileName.substring(fileName.lastIndexOf(File.separator)+1, fileName.lastIndexOf("."));
            // these class files are never deleted
            if (!fileName.equals("Clean") && 
                !fileName.equals("BuildProject") && 
                !fileName.equals("File") && 
                !fileName.equals("OS") && 
                !fileName.equals("Properties") && 
                !fileName.equals("Storage") && 
                !fileName.equals("StreamOutputCollector") && 
                !fileName.equals("StreamPrinter") && 
                !fileName.equals("StreamsOutput") && 
                !fileName.equals("SystemTool") && 
                !fileName.equals("Bralevo") 
              ) {
              fileArr[j].delete();
            }
          }
        }//end-if
        else if (fileArr[j].isDirectory()) {
          new Clean(fileArr[j].getAbsolutePath(), quiet);
        }
      }//end-for
    }
  }//end-doClean
  
  public static void usage() {
    System.out.println("java Clean projectPath");
    System.out.println();
    System.exit(0);
  }
  
  /**
   * Needs exactly one argument; otherwise it prints usage and returns without exiting or cleaning.
   */
  public static void main(String args[]) {
    if (args.length == 1) {
      new Clean(args[0]);
    }
    else {
    System.out.println("usage: java -cp . Clean abspath");
    System.out.println();
    
    }
  }
}
