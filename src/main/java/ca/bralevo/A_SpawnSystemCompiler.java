/*
 * Constructs a SpawnSystemCompiler, from main or through the static launch entry point.
 */
package ca.bralevo;

import ca.bralevo.apps.systemcompiler.SpawnSystemCompiler;

public class A_SpawnSystemCompiler {
  public static void launch() {
    new SpawnSystemCompiler();
  }
  
  public static void main(String[] args) {
    launch();
  }//end-main
}
