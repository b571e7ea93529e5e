/*
 * Sets the project directory to tec7 under the project home, then runs a full BuildProject without
 * cleaning.
 */
import ca.bralevo.BuildProject;
import ca.bralevo.ProjectPath;

public class Build {
  public static void main(String args[]) {
    ProjectPath.setProjectHome(ProjectPath.getProjectHome());
    ProjectPath.setProjectDir("tec7");
    
    new BuildProject(ProjectPath.getProjectPath(), false);
  }
}
