/*
 * Launches Deploy on the tec7 project path, commits it, hides its window and exits the JVM.
 */
package ca.bralevo;

public class CommitDeploy
{
  public static void main(String args[])
  {
    ProjectPath.setProjectHome(ProjectPath.getProjectHome());
    ProjectPath.setProjectDir("tec7");
    ca.bralevo.apps.deploy.Deploy deploy = ca.bralevo.apps.deploy.Deploy.launch(ProjectPath.getProjectPath());
    deploy.commit();
    deploy.setVisible(false);
    System.exit(0);
  }
  
}
