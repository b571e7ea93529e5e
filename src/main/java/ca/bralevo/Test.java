/*
 * Declares an entry point whose main method does nothing when run.
 */
package ca.bralevo;

public class Test
{
  
  public static void main(String args[])
  {
  }

}
