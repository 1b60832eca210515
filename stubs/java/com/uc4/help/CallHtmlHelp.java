package com.uc4.help;

/**
 * Stand-in for the help viewer, which can't be had here: it only names the help it was asked
 * to show.
 */
public class CallHtmlHelp
{
	/**
	 * Prints one line naming the path, command and context on standard output.
	 */
	public static void displayHtmlHelp(String sPath, int iCommand, int iContext)
	{
		System.out.println("help: " + sPath + " command " + iCommand + " context " + iContext);
	}
}
