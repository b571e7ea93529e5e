/*
 * Records the project path from where this class was loaded, then starts the deploy application
 * with it.
 */
package ca.bralevo;

public class Deploy
{
    public static void main(String[] args)
    {
        ProjectPath.assignFrom(ProjectPath.getRuntimePath(Deploy.class.getProtectionDomain()));
        ca.bralevo.apps.deploy.Deploy.launch(ProjectPath.getProjectPath());
    }
}
