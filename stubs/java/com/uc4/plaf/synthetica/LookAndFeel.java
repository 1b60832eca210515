package com.uc4.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the licensed look and feel, which can't be had here. It can't verify the licence
 * that the program registers, so it always refuses: UIManager.setLookAndFeel throws and the
 * program goes on in the default look.
 */
public class LookAndFeel extends MetalLookAndFeel
{
	private static String ca_sCurrentTheme = "";

	/**
	 * Keeps the name of the theme.
	 */
	public static void setCurrentTheme(String sTheme)
	{
		ca_sCurrentTheme = sTheme;
	}

	@Override
	public boolean isSupportedLookAndFeel()
	{
		return false;
	}
}
