/*
 * Receiver to which SystemOut and SystemErr hand each printed line as a SystemToken.
 */
package ca.bralevo;

import java.util.List;

public interface TokenDestination {

	public abstract void add(SystemToken token);
	
	public abstract List<SystemToken> getTokens();	
	
}
