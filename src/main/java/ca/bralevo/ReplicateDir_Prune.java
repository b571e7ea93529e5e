/*
 * Passes a stored directory path to Platform.prune during construction; main runs it on a fixed
 * folder.
 */
package ca.bralevo;

public class ReplicateDir_Prune {
	String end;

	public ReplicateDir_Prune(String pruneMe) {
		end = pruneMe;
		process();
	}

	public static void main(String[] args) {
		new ReplicateDir_Prune("F:\\usertest\\test2\\anything\\");
	}
	
	public void process(){
		Platform.prune(end);
	}
}
