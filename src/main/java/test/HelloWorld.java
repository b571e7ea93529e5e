/*
 * Prints one fixed greeting line to standard output, ignoring any command-line arguments.
 */
package test;

public class HelloWorld {
    public static void main(String[] args) {
        System.out.println("Hello, test.");
    }
}
