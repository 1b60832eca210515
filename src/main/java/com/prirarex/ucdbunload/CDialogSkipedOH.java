package com.prirarex.ucdbunload;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.prirarex.CMsgBox;

/**
 * Modal dialog shown before the reorganization: lists the objects (client, name, object type)
 * that the reorganization leaves in the database.
 */
public class CDialogSkipedOH extends JDialog implements ActionListener
{
	private CUCYBDBun ca_oOwner = null;
	private boolean ca_bGoOn = false;

	/**
	 * @param oOwner the main frame, whose interface delivers the objects
	 */
	public CDialogSkipedOH(CUCYBDBun oOwner)
	{
		super(oOwner, oOwner.m_GetJNIInterface().m_JNIGetUCMsg(37008), true);
		ca_oOwner = oOwner;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Fills the table with the objects and shows the dialog.
	 * @return true when the user goes on (OK), false on Cancel or closing
	 */
	public boolean m_OpenDialog()
	{
		CJNIInterface loJNIInterface = ca_oOwner.m_GetJNIInterface();
		DefaultTableModel loTableModel = new DefaultTableModel(new String[] {"Client", "Name", "Object type"}, 0);
		loJNIInterface.m_FillTableModel(loTableModel);

		JScrollPane loScrollPane = new JScrollPane(new JTable(loTableModel));
		loScrollPane.setPreferredSize(new Dimension(450, 250));
		getContentPane().add(loScrollPane, BorderLayout.CENTER);

		CMsgBox.m_AddOkCancelButtons(this, this, loJNIInterface.m_JNIGetUCMsg(37019),
			loJNIInterface.m_JNIGetUCMsg(37018));

		ca_bGoOn = false;
		CMsgBox.m_ShowOverOwner(this);
		return ca_bGoOn;
	}

	public void actionPerformed(ActionEvent eAction)
	{
		ca_bGoOn = eAction.getActionCommand().equals("OK");
		dispose();
	}
}
