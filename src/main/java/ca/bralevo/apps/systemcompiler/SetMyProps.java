/*
 * Seeds SystemCompiler's settings. It selects the "tec7" project dir and builds one comma-joined
 * string of watch roots: the project path, then eight folders under the project home. It stores
 * that string under COMPILER_PATHS and sets OPEN_STATUS to true. The SystemCompiler constructor
 * later reads that list and starts one watcher per entry.
 */
package ca.bralevo.apps.systemcompiler;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

public class SetMyProps {

  public static void main(String[] args) {
    // Calling getProperties loads SystemCompiler's class, and with it the shared
    // SystemCompiler.properties object.
    Properties properties = SystemCompiler.getProperties();

    ProjectPath.setProjectHome(ProjectPath.getProjectHome());
    ProjectPath.setProjectDir("tec7");
    String paths = ProjectPath.getProjectPath();
    // Each entry is the project home with the folder name appended directly, with nothing inserted
    // between them.
    paths += ("," + ProjectPath.getProjectHome() + ("MySQLAdmin"));
    
    paths += ("," + ProjectPath.getProjectHome() + ("auth-server"));
    paths += ("," + ProjectPath.getProjectHome() + ("auth-resource"));
    paths += ("," + ProjectPath.getProjectHome() + ("auth-client"));

    paths += ("," + ProjectPath.getProjectHome() + ("auth-server-2"));
    paths += ("," + ProjectPath.getProjectHome() + ("auth-resource-2"));
    paths += ("," + ProjectPath.getProjectHome() + ("auth-client-2"));

    paths += ("," + ProjectPath.getProjectHome() + ("CaptureTool"));

    properties.set(SystemCompiler.COMPILER_PATHS, paths);
    properties.set(SystemCompiler.OPEN_STATUS, true);
  }

}
