package com.prirarex;

/**
 * Gives access to the program arguments: the value that follows an option, and the whole
 * command line.
 */
public class CUCCommandParser
{
	private String[] ca_saCommandArgs = null;

	/**
	 * @param saCommandArgs [0] .. [n], program parameter
	 */
	public CUCCommandParser(String[] saCommandArgs)
	{
		ca_saCommandArgs = saCommandArgs;
	}

	/**
	 * Gets the value of an option.
	 * @param sOption the option, for example "-I"; case is ignored
	 * @return the argument that follows the option, or "" when the option is missing or last
	 */
	public String m_GetCommandArg(String sOption)
	{
		for (int li=0; li<ca_saCommandArgs.length-1; li++)
		{
			if (ca_saCommandArgs[li].equalsIgnoreCase(sOption))
			{
				return ca_saCommandArgs[li+1];
			}
		}
		return "";
	}

	/**
	 * @return the arguments joined by blanks
	 */
	public String m_GetCommandString()
	{
		return String.join(" ", ca_saCommandArgs);
	}
}
