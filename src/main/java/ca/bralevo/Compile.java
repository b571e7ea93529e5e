/*
 * Hands control straight to SpawnSystemCompilerRestarter.launch, which spawns the restarter
 * process.
 */
package ca.bralevo;

import ca.bralevo.apps.systemcompiler.old.SpawnSystemCompilerRestarter;

public class Compile
{
  public static void main(String args[])
  {
    SpawnSystemCompilerRestarter.launch();
  }
}
