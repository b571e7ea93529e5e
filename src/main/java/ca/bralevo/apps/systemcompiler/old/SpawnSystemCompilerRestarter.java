/*
 * Starts SystemCompilerRestarter in a separate java process, choosing the classpath by how this
 * code runs.
 */
package ca.bralevo.apps.systemcompiler.old;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.SystemTool;

public class SpawnSystemCompilerRestarter
{
  public static SystemTool tool = new SystemTool();
  
  public static void launch()
  {
    // A runtime path ending in jar is used as the whole classpath.
    if(Platform.getRuntimePath().toLowerCase().endsWith("jar"))
    {
      String cmd = "java -cp "+Platform.getRuntimePath()+" "+SystemCompilerRestarter.class.getName();
      tool.spawn(cmd,true);
    }
    else
    {
      // Otherwise the classpath is built from the tec7 project path.
      ProjectPath.setProjectHome(ProjectPath.getProjectHome());
      ProjectPath.setProjectDir("tec7");
      tool.spawn("java -cp "+tool.getClassPathArgValue(ProjectPath.getProjectPath())+" "+SystemCompilerRestarter.class.getName(),true);
    }
  }
  
  public static void main(String args[])
  {
    launch();
  }
}
