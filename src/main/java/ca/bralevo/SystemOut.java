/*
 * Replaces System.out. Its println(String) still writes to the wrapped stream, and it also hands
 * each non-null line, as a SYS_OUT SystemToken, to every registered TokenDestination.
 */
package ca.bralevo;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SystemOut extends PrintStream {
	List<TokenDestination> destinations = new ArrayList<TokenDestination>();
	boolean debug = false;
	
	public SystemOut() {
		super(System.out, true);
	}       

	public SystemOut add(TokenDestination destination) {
		if (!destinations.contains(destination)) {
			destinations.add(destination);
		}
		return this;
	}
	
	/**
	 * Removes only the last match; add keeps duplicates out, so at most one copy is present.
	 */
	public void remove(TokenDestination destination) {
		for (int i=destinations.size()-1;i>=0;i--) {
			TokenDestination dest = destinations.get(i);
			if (dest.equals(destination)) {
				destinations.remove(i);
				return;
			}
		}
	}
	
	@Override
	public synchronized void println(String message) {
		super.println(message);
		// A null line is printed but not forwarded. The debug prefix reaches only the
		// destinations, not the console.
		if (message != null) {
			if (debug) {
				message = "c.t.SO.println: " + message;
			}			
			SystemToken systemToken = new SystemToken(message, Data.SYS_OUT);
			for (int i=0;i<destinations.size();i++) {
				TokenDestination destination = destinations.get(i);
				destination.add(systemToken);				
			}
		}
	} 
}
