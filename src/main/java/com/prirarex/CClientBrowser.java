package com.prirarex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import com.prirarex.ucdbunload.CJNIInterface;

/**
 * Modal dialog that lists the clients of the database and lets the user choose one.
 */
public class CClientBrowser extends JDialog implements ActionListener
{
	private CJNIInterface ca_oJNIInterface = null;
	private boolean ca_bViewClientZero = false;
	private JTree ca_oTree = null;
	private int ca_iClient = -1;

	/**
	 * @param oOwner the frame the dialog is shown over
	 * @param oJNIInterface the interface that delivers the clients
	 */
	public CClientBrowser(JFrame oOwner, CJNIInterface oJNIInterface)
	{
		super(oOwner, oOwner.getTitle(), true);
		ca_oJNIInterface = oJNIInterface;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * @param bViewClientZero true: client 0 is offered too
	 */
	public void m_SetViewClientZero(boolean bViewClientZero)
	{
		ca_bViewClientZero = bViewClientZero;
	}

	/**
	 * Fills the tree with the clients and shows the dialog.
	 * @return the number of the chosen client, -1 when cancelled or nothing is chosen
	 */
	public int m_ViewDialog()
	{
		DefaultMutableTreeNode loRootNode = new DefaultMutableTreeNode();
		ca_oJNIInterface.m_FillClientBrowserData(loRootNode, ca_bViewClientZero);

		ca_oTree = new JTree(loRootNode);
		ca_oTree.setRootVisible(false);
		ca_oTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane loScrollPane = new JScrollPane(ca_oTree);
		loScrollPane.setPreferredSize(new Dimension(300, 250));
		getContentPane().add(loScrollPane, BorderLayout.CENTER);

		CMsgBox.m_AddOkCancelButtons(this, this, ca_oJNIInterface.m_JNIGetUCMsg(37019),
			ca_oJNIInterface.m_JNIGetUCMsg(37018));

		ca_iClient = -1;
		CMsgBox.m_ShowOverOwner(this);
		return ca_iClient;
	}

	public void actionPerformed(ActionEvent eAction)
	{
		if (eAction.getActionCommand().equals("OK") &&
			ca_oTree.getLastSelectedPathComponent() instanceof CClientNode)
		{
			ca_iClient = ((CClientNode)ca_oTree.getLastSelectedPathComponent()).m_GetClient();
		}
		dispose();
	}
}
