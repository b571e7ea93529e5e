package ca.bralevo.apps.systemcompiler.old;

import ca.bralevo.Data;
import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.ProjectPathInstance;
import ca.bralevo.SystemTool;
import ca.bralevo.apps.systemcompiler.SystemCompiler;

import java.io.PrintStream;

/**
 * Starts SystemCompiler in a child JVM and forwards stream and exit calls to its registered
 * instance.
 */
public class JavaCompiler
{ 
  public Process process = null;
  public SystemCompiler compiler = null;
  
  public JavaCompiler()
  { 
    SystemTool tool = new SystemTool();
    System.out.println("RuntimePath: "+Platform.getRuntimePath());
    // A downloaded tec7.jar takes precedence over the tec7 project under the data home.
    if(new File(ProjectPath.getDownloadsPath()+"tec7.jar").exists())
    {
      process = tool.run("java -cp "+ProjectPath.getDownloadsPath()+"tec7.jar ca.bralevo.apps.systemcompiler.SystemCompiler",true);
      // getInstance starts a compiler in this JVM when it takes the lock first. When the lock is
      // held by another JVM, such as the one just started, no instance comes here and waiting ends.
      while(SystemCompiler.getInstance()==null && SystemCompiler.lockFile.isLocked())
        Platform.sleep(125);
      compiler = SystemCompiler.getInstance();
      if(compiler!=null)
        compiler.setProcess(process);
    }
    else
    {
      ProjectPathInstance ppi = new ProjectPathInstance(Data.getProjectHome(),"tec7");
      System.out.println("PPI.home: "+ppi.getProjectHome());
      System.out.println("PPI.path: "+ppi.getProjectPath());
      process = tool.runJava(ppi.getProjectHome(),"tec7",SystemCompiler.class.getName(),new String[0]);
      
      // Polls every 125 ms until an instance exists, or until the lock shows the compiler runs in
      // another JVM.
      while(SystemCompiler.getInstance()==null && SystemCompiler.lockFile.isLocked())
        Platform.sleep(125);
      compiler = SystemCompiler.getInstance();
      if(compiler!=null)
        compiler.setProcess(process);
    }  
  }
  
  public static void main(String args[])
  {
    new JavaCompiler();
  }

  public void exitProgram()
  {
    // Asks the compiler to stop, then destroys its process and waits until it has ended.
    if(compiler!=null)
      compiler.exitProgram();
    process.destroy();
    while(process.isAlive())
      Platform.sleep(125);
    compiler = null;
    process = null;
    System.gc();
    // Terminates this JVM, so exitProgram never returns to its caller.
    System.exit(0);
  }

  public SystemCompiler getCompiler()
  {
    return this.compiler;    
  }
  
  public Process getProcess()
  {
    return this.process;
  }
  
  /**
   * Reads the process held statically by SystemCompiler, not the field set by this constructor.
   */
  public Process getSystemCompilerProcess()
  {
    return SystemCompiler.getProcess();
  }

  public PrintStream getSystemErr()
  {
    return compiler.getSystemErr();
  }
  
  public PrintStream getSystemOut()
  {
    return compiler.getSystemOut();
  }
  
  public void setSystemErr(PrintStream err)
  {
    compiler.setSystemErr(err);
  }
  
  public void setSystemOut(PrintStream out)
  {
    compiler.setSystemOut(out);
  }
}
