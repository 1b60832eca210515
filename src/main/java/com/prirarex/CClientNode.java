package com.prirarex;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One client in the tree of the client browser: shows the client's name and keeps its number.
 */
public class CClientNode extends DefaultMutableTreeNode
{
	private int ca_iClient = 0;

	/**
	 * @param sClientName name of the client, shown in the tree
	 * @param iClient number of the client
	 */
	public CClientNode(String sClientName, int iClient)
	{
		super(sClientName);
		ca_iClient = iClient;
	}

	/**
	 * @return the number of the client
	 */
	public int m_GetClient()
	{
		return ca_iClient;
	}
}
