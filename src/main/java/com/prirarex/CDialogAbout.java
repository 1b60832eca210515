package com.prirarex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal about dialog: four lines of text and an OK button.
 */
public class CDialogAbout extends JDialog implements ActionListener
{
	/**
	 * @param oOwner the frame the dialog is shown over
	 * @param sTitle title of the dialog
	 * @param sLine1 first line
	 * @param sLine2 second line
	 * @param sLine3 third line
	 * @param sLine4 fourth line
	 */
	public CDialogAbout(JFrame oOwner, String sTitle, String sLine1, String sLine2, String sLine3,
						String sLine4)
	{
		super(oOwner, sTitle, true);
		JPanel loPanelText = new JPanel(new GridLayout(4, 1, 0, 5));
		loPanelText.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
		for (String lsLine : new String[] {sLine1, sLine2, sLine3, sLine4})
		{
			loPanelText.add(new JLabel(lsLine));
		}
		getContentPane().add(loPanelText, BorderLayout.CENTER);

		JPanel loPanelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton loBtnOk = new JButton("OK");
		loBtnOk.addActionListener(this);
		loPanelButtons.add(loBtnOk);
		getContentPane().add(loPanelButtons, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Shows the dialog over its owner until OK is pressed or it is closed.
	 */
	public void m_ViewDialog()
	{
		CMsgBox.m_ShowOverOwner(this);
	}

	public void actionPerformed(ActionEvent eAction)
	{
		dispose();
	}
}
