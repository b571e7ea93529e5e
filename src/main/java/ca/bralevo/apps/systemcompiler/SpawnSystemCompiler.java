/*
 * Starts SystemCompiler in a separate JVM by running java with the "tec7" jar from the downloads
 * path on the classpath.
 */
package ca.bralevo.apps.systemcompiler;

import ca.bralevo.ProjectPath;
import ca.bralevo.SystemTool;

public class SpawnSystemCompiler {

  public SpawnSystemCompiler(){
    SystemTool st=new SystemTool();
    st.spawn("java -cp "+ProjectPath.getDownloadsPath()+"tec7"+".jar "+SystemCompiler.class.getName(),true);
  }

  public static void launch(){
    new SpawnSystemCompiler();
  }

  public static void main(String args[]){
    SpawnSystemCompiler.launch();
  }

}
