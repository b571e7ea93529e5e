package ca.bralevo;

import java.util.List;

public class SystemToken extends TextToken {
	public 		int							stream;	
	public static final int						ESC = Integer.parseInt("1b", 16);
	public static			int					bg = 47;
	public static 			int					errBG = bg;
	public static 			int					outBG = bg;
	public static			int					errFG = 31;
	public static 			int					outFG = 0;
	
	public SystemToken(String text, int stream) {
		super(text);
		this.stream = stream;		
	}

	public String getRaw() {
		return text;
	}
	
	public String getRawWithType() {
		if (stream == Data.SYS_OUT) {
			return "OUT>" + text;
		} else {
			return "ERR>" + text;
		}
	}

	public int getStreamType() {
		return stream;
	}
	
	public int getType() {
		return stream;
	}

	public boolean isSystemOut() {
		return (stream == Data.SYS_OUT);
	}	

	public boolean isSystemErr() {
		return (stream == Data.SYS_ERR);
	}	
	
	public static void main(String[] args) {
		SystemToken outToken = new SystemToken("Black", Data.SYS_OUT);
		SystemToken errToken = new SystemToken("Red", Data.SYS_ERR);
		
		outToken.tPrintln();
		errToken.tPrintln();
		
		System.out.println("\u001b" + "\u0007");
		System.out.println("\u001b" + "[1;37;45mTest2");
		int escChar = Integer.parseInt("1b", 16);
		System.out.println((char)escChar + "[1;37;45mTest3");
		System.out.println((char)ESC + "[1;37;45mTest4");
		System.out.println("34");
		System.out.println(outToken.getTCode(outToken) + "TCode");
		System.out.println(outToken.getTCode(outToken) + "TCode");
		System.err.println(errToken.getTCode(errToken) + "TCode");
		System.err.println(errToken.getTCode(errToken) + "TCode");		
	}

	@Override
	public void print() {
		if (stream == Data.SYS_OUT) {
			System.out.print(text);
		} else {
			System.err.print(text);
		}
	}

	public void println() {
		if (stream == Data.SYS_OUT) {
			System.out.println(text);
		} else {
			System.err.println(text);
		}
	}
	
	public void printWithType() {
		if (stream == Data.SYS_OUT) {
			System.out.println("OUT> '" + text + "'");
		} else {
			System.err.println("ERR> '" + text + "'");
		}
	}
	
	public String getTCode(SystemToken token) {
		if (token.getType() == Data.SYS_ERR) {			
			return (char)ESC + "[" + errFG + ";" + errBG + "m";
		} else {
			return (char)ESC + "[" + outFG + ";" + outBG + "m";			
		}
	}
	
	public void tPrintln() {
		if (stream == Data.SYS_ERR) {
			System.err.println(getTCode(this) + text);
		} else {
			System.out.println(getTCode(this) + text);			
		}
	}
	
	public void tPrintln(int counter) {
		if (stream == Data.SYS_ERR) {
			System.err.println(counter + ": " + getTCode(this) + text);
			System.err.flush();
		} else {
			System.out.println(counter + ": " + getTCode(this) + text);			
			System.out.flush();
		}
	}

	public void tPrintSubst(List<SystemToken> list, boolean addCounter) {
		for (int i=0;i<list.size();i++) {
			SystemToken token = list.get(i);
			if (addCounter) {
				System.out.println(i + ": " + getTCode(token) + token.getText());
			} else {
				System.out.println(getTCode(token) + token.getText());				
			}
		}
	}
	
}
