/*
 * Points the shared project path at the tec7 folder under getProjectHome, launches Deploy there,
 * commits, hides the window and exits.
 */
package ca.bralevo;

public class ProjectPath_CommitDeploy {

	public static void main(String[] args) {
		ProjectPath.setProjectHome(ProjectPath.getProjectHome());
		ProjectPath.setProjectDir("tec7");
		ca.bralevo.apps.deploy.Deploy deploy = ca.bralevo.apps.deploy.Deploy
				.launch(ProjectPath.getProjectPath());
		deploy.commit();
		deploy.setVisible(false);
		System.exit(0);
	}

}
