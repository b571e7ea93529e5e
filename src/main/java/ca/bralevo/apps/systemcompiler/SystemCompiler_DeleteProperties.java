/*
 * Force-deletes SystemCompiler.properties from the bralevo folder, printing whether it exists
 * before and after, so the next SystemCompiler start finds no settings file.
 */
package ca.bralevo.apps.systemcompiler;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class SystemCompiler_DeleteProperties {

  public static void main(String[] args) {
    String path=ProjectPath.getBralevoPath()+"SystemCompiler.properties";
    System.out.println("Path : "+path+" exists: "+(new File(path)).exists());
    (new File(path)).delete(true);
    System.out.println("Path : "+path+" exists: "+(new File(path)).exists());
  }

}
