package com.prirarex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A message box with an icon, a message and the buttons that its caller adds. It is modal
 * unless its caller switches it to modeless before it is shown.
 */
public class CMsgBox extends JDialog implements ActionListener
{
	private static final String[] ca_saIconKeys = {"OptionPane.errorIcon", "OptionPane.questionIcon",
												   "OptionPane.informationIcon", "OptionPane.warningIcon"};
	private JPanel ca_oPanelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private String ca_sLastButtonId = "";
	private String ca_sResult = "";

	/**
	 * @param sTitle title of the box
	 * @param sMessage the message
	 * @param iIconStyle 1 error, 2 question, 3 information, 4 warning
	 * @param oOwner the frame the box is shown over
	 */
	public CMsgBox(String sTitle, String sMessage, int iIconStyle, JFrame oOwner)
	{
		super(oOwner, sTitle, true);
		Icon loIcon = null;
		if (iIconStyle >= 1 && iIconStyle <= 4)
		{
			loIcon = UIManager.getIcon(ca_saIconKeys[iIconStyle-1]);
		}
		JLabel loLabel = new JLabel(sMessage, loIcon, JLabel.LEFT);
		loLabel.setIconTextGap(15);
		loLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		getContentPane().add(loLabel, BorderLayout.CENTER);
		getContentPane().add(ca_oPanelButtons, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Adds a button; the last one added is also the answer when the box is closed by its frame.
	 * @param sCaption text of the button
	 * @param sId the value m_ViewMsgBox returns when the button is pressed
	 */
	public void m_AddButton(String sCaption, String sId)
	{
		JButton loButton = new JButton(sCaption);
		loButton.setActionCommand(sId);
		loButton.addActionListener(this);
		ca_oPanelButtons.add(loButton);
		ca_sLastButtonId = sId;
	}

	/**
	 * Shows the box over its owner.
	 * @return the id of the pressed button; a modeless box returns at once with the id of its
	 * last button
	 */
	public String m_ViewMsgBox()
	{
		ca_sResult = ca_sLastButtonId;
		m_ShowOverOwner(this);
		return ca_sResult;
	}

	/**
	 * Packs a dialog, places it over its owner and shows it, on the event thread also when one
	 * of the program's action threads calls; a modal dialog returns once it is closed.
	 * @param oDialog the dialog to show
	 */
	public static void m_ShowOverOwner(JDialog oDialog)
	{
		Runnable loShow = () -> {
			oDialog.pack();
			oDialog.setLocationRelativeTo(oDialog.getOwner());
			oDialog.setVisible(true);
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			loShow.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(loShow);
			}
			catch (InterruptedException | InvocationTargetException eShow)
			{
				throw new IllegalStateException(eShow);
			}
		}
	}

	/**
	 * Adds an OK button, whose action command is "OK", and a Cancel button at the bottom right of
	 * a dialog; both report to oListener.
	 * @param oDialog the dialog
	 * @param oListener told of the pressed button
	 * @param sOk text of the OK button
	 * @param sCancel text of the Cancel button
	 */
	public static void m_AddOkCancelButtons(JDialog oDialog, ActionListener oListener, String sOk, String sCancel)
	{
		JPanel loPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton loBtnOk = new JButton(sOk);
		loBtnOk.setActionCommand("OK");
		loBtnOk.addActionListener(oListener);
		loPanelButtons.add(loBtnOk);
		JButton loBtnCancel = new JButton(sCancel);
		loBtnCancel.addActionListener(oListener);
		loPanelButtons.add(loBtnCancel);
		oDialog.getContentPane().add(loPanelButtons, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent eAction)
	{
		ca_sResult = eAction.getActionCommand();
		dispose();
	}
}
