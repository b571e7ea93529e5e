package ca.bralevo.apps.systemcompiler.old;

import ca.bralevo.apps.systemcompiler.SystemCompiler;

/**
 * Spawned in its own JVM by SpawnSystemCompilerRestarter, it starts the SystemCompiler there.
 */
public class SystemCompilerRestarter
{
  public static void main(String args[])
  {
    SystemCompiler.launch();
  }
}
