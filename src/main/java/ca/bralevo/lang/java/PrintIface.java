/*
 * Print and println to error and standard output, plus printing of SystemToken lists.
 */
package ca.bralevo.lang.java;

import ca.bralevo.SystemToken;

import java.util.List;

public interface PrintIface {

	public void print_err(String out);
	public void print_out(String out);
	public void println_err(String out);
	public void println_out(String out);
	public void printTokens(List<SystemToken> list);

}
