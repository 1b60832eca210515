package com.prirarex.ucdbunload;

import com.prirarex.CClientNode;
import com.prirarex.CMsgBox;

import java.awt.Dialog;
import java.awt.Graphics;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Native methods bind to the "ucybdbun" library loaded in m_InitializeLibrary. The callbacks are
 * static, so all UI targets are static and shared; the most recently constructed instance is the
 * one the callbacks use.
 */
public class CJNIInterface
{
	private static JFrame mainWindow = null;
	private static CJNIInterface ca_oRefJNIInterface = null;
	private static DefaultListModel ca_oListModel = null;
	private static DefaultTableModel ca_oRefDefTableModel = null;
	private static DefaultMutableTreeNode ca_oClientRootNode = null;
	private static JProgressBar ca_oRefProgressBar = null;
	private static JLabel ca_oRefStatusBar = null;
	private static boolean ca_bCancelOperation = false;

	public CJNIInterface(JFrame mainWindow)
	{
		// The message box callbacks read the button captions through this reference, so an
		// instance must exist before native code asks for buttons.
		ca_oRefJNIInterface = this;
		CJNIInterface.mainWindow = mainWindow;
	}

	private native boolean JNIReleaseDBUPFile();
	private native boolean JNIResetArchiveFlags(int i_iClient);
	private native boolean JNIResetReorgFlags(int i_iClient);
	private native boolean JNISetOutputFile(String i_sOutputFile);
	private native int JNICheckParametersAndRun(int i_iArgc, String i_sArgv, String i_sProgName,
												String i_sProgPath, String i_sUserName, boolean i_bDoRun);
	private native boolean JNIIsUC4FlagActive();
	private native boolean JNISetLanguage(String i_sLang);
	private native String JNIGetDocuPath();
	private native boolean JNIFillClientBrowserData(boolean i_bViewClientZero);
	private native boolean JNIReorgDatabase(String i_sTableCollection, int i_iClient);
	private native boolean JNIUnloadTransportCase(int i_iClient, boolean i_bDeletAftherExport,
												  String i_sTableCollection);
	private native boolean JNIUnloadDefaultData();
	private native boolean JNIUnloadInitialData();
	private native boolean JNIUnloadAllObjects(int i_iClient, boolean i_bDeleteAfterExport);
	private native boolean JNIRestoreFolderStruct();
	private native boolean JNIFillTableModel();
	private native boolean JNIExportTable(String i_sTableName);
	private native boolean JNIWriteLog(int i_iMsgNr, String i_sLogText, int i_sLogTextLenght);
	private native long JNIInitializeLibrary(String i_sIniFile, boolean i_bBatchMode, String i_sCommand,
									   String i_sJavaVersion);
	private native boolean JNIReleaseLibrary();
	private native boolean JNICallFillTableList();
	private native String JNIGetUCMsg(int i_iMsgNr, String i_sMsgInsert, int i_iMsgInsertLenght);
	private native String JNIGetDatabaseInformation();


	public boolean m_ReleaseDBUPFile()
	{
		return JNIReleaseDBUPFile();
	}

	public long m_InitializeLibrary(boolean i_bBatchMode,String i_sIniFile, String i_sCommand)
	{
		// Only SecurityException is caught here; in that case the native library is never
		// initialised and 36116 is returned instead.
		try
		{
			System.loadLibrary("ucybdbun");
		} 
		catch (SecurityException oException) 
		{
			System.out.println("Library load failed: " + oException.getMessage());
			return 36116L;
		}

		// provide directory information if a pure filename was given
		i_sIniFile = i_sIniFile.trim();
		if (i_sIniFile.length() > 0)
		{
			if (i_sIniFile.indexOf(System.getProperty("file.separator")) == -1)
			{
				i_sIniFile = System.getProperty("user.dir") + System.getProperty("file.separator") + i_sIniFile;
			}
		}
		else
		{
			// An empty or blank name falls back to ucybdbun.ini in user.dir.
			i_sIniFile = System.getProperty("user.dir") + System.getProperty("file.separator") +
					"ucybdbun.ini";
		}

		String sJavaVersion = System.getProperty("java.version");

		return JNIInitializeLibrary(i_sIniFile, i_bBatchMode, i_sCommand, sJavaVersion);
	}

	public boolean m_JNIReleaseLibrary()
	{
		return JNIReleaseLibrary();
	}

	public boolean m_JNICallFillTableList(ListModel i_oJListModel)
	{
		if (i_oJListModel == null)
		{
			return false;
		}

		// The model must be a DefaultListModel, otherwise this cast throws ClassCastException. It
		// is stored before the native call because the callback adds rows to it, and it stays
		// referenced afterwards.
		ca_oListModel = (DefaultListModel) i_oJListModel;
		return JNICallFillTableList();
	}

	public String m_JNIGetUCMsg(int i_iMsgNr)
	{
        return JNIGetUCMsg(i_iMsgNr, "", 0);
    }

    public String m_JNIGetUCMsg(int i_iMsgNr, String i_sMsgInsert)
    {
        // i_sMsgInsert must not be null, since its length is passed along.
        return JNIGetUCMsg(i_iMsgNr, i_sMsgInsert, i_sMsgInsert.length());
    }

	public String m_JNIGetDatabaseInformation()
	{
		return JNIGetDatabaseInformation();
	}

	/*******************************************************************
	 * callback-function is called from native code during JNICallFillTableList
	 * (returns true to indicate no error during changing values inside)
	 */
	public static boolean m_CallBackFillTableList(String i_sTableName, String i_sTableWherDef,
												  String i_sTableWherIni, String i_sTableUType)
	{
		// Update the list
		if ((i_sTableName != null) && (ca_oListModel != null))
		{
			ca_oListModel.addElement(new CListNode(i_sTableName, i_sTableWherDef, i_sTableWherIni, i_sTableUType));
		}

		return true;
	}

	public void m_SetProgressBarRef(JProgressBar i_oRefProgressBar)
	{
		// A null argument is ignored, so the previous bar stays registered and cannot be cleared
		// this way.
		if (i_oRefProgressBar != null)
		{
			ca_oRefProgressBar = i_oRefProgressBar;
		}
	}

	public void m_SetStatusBarRef(JLabel i_oRefStatusBar)
	{
		if(i_oRefStatusBar != null)
		{
			ca_oRefStatusBar = i_oRefStatusBar;
		}
	}

	public static boolean m_CallBackSetStatusBar(int i_iValue)
	{
		// Only the upper bound is clamped, so 150 becomes 100 while negative values are passed on
		// unchanged. This updates the progress bar, not the label.
		if(i_iValue > 100)
		{
			i_iValue = 100;
		}

		if(ca_oRefProgressBar != null)
		{
			ca_oRefProgressBar.setValue(i_iValue);
		}
		return true;
	}

	public static boolean m_CallBackStatusBarInfo(String i_sValue)
	{
		if (ca_oRefStatusBar != null)
		{
			ca_oRefStatusBar.setText(i_sValue);
			// Paints the label immediately instead of waiting for a queued repaint; a label that
			// is not displayable has no graphics context and is left to the queued repaint.
			Graphics loGraphics = ca_oRefStatusBar.getGraphics();
			if (loGraphics != null)
			{
				ca_oRefStatusBar.update(loGraphics);
				loGraphics.dispose();
			}
		}

		// This is how a cancel request reaches native code: once the flag is set, every status
		// update returns false.
		return(!(ca_bCancelOperation));
	}

	/*******************************************************************
	 * callback-function showing a modal message box
	 * 
	 * @return value of pressed button
	 * 
	 *******************************************************************/
	public static long m_CallBackViewMsgBox(String i_sMessage, String i_sButtonDef, int i_iMsgState)
	{
        CMsgBox loMsgBox = createCallBackViewMsgBox(i_sMessage, i_sButtonDef, i_iMsgState);

		// Return the result as long
		return Long.parseLong(loMsgBox.m_ViewMsgBox());
	}

	public static void m_CallBackViewMsgBoxNonBlocking(String i_sMessage, String i_sButtonDef, int i_iMsgState)
	{
		CMsgBox loMsgBox = createCallBackViewMsgBox(i_sMessage, i_sButtonDef, i_iMsgState);
		// Modality is switched before showing, so the box is displayed without blocking. Its
		// result is ignored.
		loMsgBox.setModalityType(Dialog.ModalityType.MODELESS);
		loMsgBox.m_ViewMsgBox();
	}

	// i_sButtonDef holds colon separated message numbers, each one becomes a button
	private static CMsgBox createCallBackViewMsgBox(String i_sMessage, String i_sButtonDef, int i_iMsgState)
	{
		CMsgBox loMsgBox = new CMsgBox("ucybdbun", i_sMessage, i_iMsgState, mainWindow);

		// i_sButtonDef must not be null. An empty definition yields a single "Ok" button with id
		// 33109.
		if(i_sButtonDef.length() < 1)
		{
			loMsgBox.m_AddButton("Ok", "33109");
		}
		else
		{
			// For example, "101:102" gives two buttons with ids "101" and "102" and captions
			// looked up by those numbers. Each segment must parse as an integer, so "101::102"
			// throws NumberFormatException.
			String loButtons[] = i_sButtonDef.split(":");
			for (String button : loButtons) {
				String buttonCaption = ca_oRefJNIInterface.m_JNIGetUCMsg(Integer.valueOf(button));
				loMsgBox.m_AddButton(buttonCaption, button);
			}
		}
		return loMsgBox;
	}

	/*************************************************************
	* callback-function is called from native code during
	* JNIFillClientBrowserData. Adds a client node to the
	* provided client root node.
	*  
	* @param i_sClient name of client
	* @param i_iValue id of client
	*
	* @return boolean: true....no error occurred	
	*
	*************************************************************/
	public static boolean m_CallBackFillClientBrowserData(String i_sClient, int i_iValue)
	{
		// Without a registered root node the client is dropped, but success is still reported.
		if (ca_oClientRootNode != null)
		{
			ca_oClientRootNode.add(new CClientNode(i_sClient, i_iValue));
		}
		
		return true;
	}
	

	/*****************************************************************************
	 * Checks the command line parameters and optionally runs the program
	 * 
	 * @param i_iArgc   Number of Arguments
	 * @param i_sArgv   Arguments
	 * @param i_sProgName  Program Name
	 * @param i_sProgPath Program Path
	 * @param i_sUserName User-Name
	 * @param i_bDoRun False: only check the parameters
	 * 			   	True: check the parameters and run
	 * 
	 * @return int: result code
	 * 
	 *****************************************************************************/
	public int m_CheckParametersAndRun(int i_iArgc, String i_sArgv, String i_sProgName, String i_sProgPath,
									   String i_sUserName,boolean i_bDoRun)
	{
		return JNICheckParametersAndRun(i_iArgc, i_sArgv, i_sProgName, i_sProgPath, i_sUserName, i_bDoRun);
	}

	/**
	 * Callback-function called from native code during JNIFillTableModel. Method
	 * sets the objects-information (client, name, object-type) into the
	 * provided DefaultTableModel table-model. 
	 * Contains three columns: client, name and object type
	 * 
	 * @param i_sClientVal
	 *            Client Value
	 * 
	 * @param i_sName
	 *            value (name of object )
	 * 
	 * @param i_sOType
	 *            value (name of object type)
	 * 
	 * @return boolean: true when no error occurred
	 */
	public static boolean m_CallBackFillTableModel(String i_sClientVal, String i_sName, String i_sOType)
	{
		if (ca_oRefDefTableModel != null)
		{
			// Column order is client, name, object type.
			String[] loNewRow = new String[3];
			
			loNewRow[0] = i_sClientVal;
			loNewRow[1] = i_sName;
			loNewRow[2] = i_sOType;
			
			ca_oRefDefTableModel.addRow(loNewRow);
		}	
		
		return true;
	}

	/**
	 * Write a log message via JNI
	 * 
	 * @param i_iMsgNr
	 *            (int) "UC error-code" or "UC logger message-number"
	 * @param i_sLogText
	 *            (String) string to be put into the log file
	 * 
	 * @return boolean: true...log could be written false...Error write log
	 */
	public boolean m_WriteLog(int i_iMsgNr, String i_sLogText)
	{
		// A null text is not logged and still counts as success.
		if (i_sLogText != null)
		{
			return JNIWriteLog(i_iMsgNr, i_sLogText, i_sLogText.length());
		}
		else
		{
			return true;
		}
	}

	/**
	 * Write a log message via JNI with no message-text
	 * 
	 * @param i_iMsgNr
	 *            (int) "UC error-code" or "UC logger message-number"
	 * @return boolean: true...log could be written false...Error write log
	 */
	public boolean m_WriteLog(int i_iMsgNr)
	{
		return JNIWriteLog(i_iMsgNr, "", 0);
	}

	/**
	 * Export Table
	 *
	 * @param i_sTableName
	 * 		  (String) Name of table to export
	 * @return boolean: true...export was successful
	 * 					false...Error, export failed
	 */
	public boolean m_ExportTable(String i_sTableName)
	{
		return JNIExportTable(i_sTableName);
	}
	
	/**
	 * Unload a transport case using JNI.
	 *
	 * @param i_iClient
	 * 		clientId
	 * @param i_bDeletAftherExport
	 * 		boolean: true...objects should be deleted after export
	 * 				 false...objects should be preserved
	 * @param i_sTableCollection
	 * 		String list of tables that are to be exported
	 * @return boolean: true...export was successful
	 * 					false...Error, export failed
	 */
	public boolean m_UnloadTransportCase(int i_iClient, boolean i_bDeletAftherExport, String i_sTableCollection)
	{
		return JNIUnloadTransportCase(i_iClient, i_bDeletAftherExport, i_sTableCollection);
	}
	
	/**
	 * Unload default data via JNI
	 * 
	 * @return boolean: true...operation was successful
	 * 					false...Error, operation failed
	 */
	public boolean m_UnloadDefaultData()
	{
		return JNIUnloadDefaultData();
	}

	/**
	 * Unload initial data via JNI
	 * 
	 * @return boolean: true...operation was successful
	 * 					false...Error, operation failed
	 */
	public boolean m_UnloadInitialData()
	{
		return JNIUnloadInitialData();
	}

	/**
	 * Reorganize the database via JNI
	 * 
	 * @param i_sTableCollection
	 * 		String list of tables that are to be reorganized
	 * @param i_iClient
	 * 		client id
	 * @return boolean: true...operation was successful
	 * 					false...Error, operation failed
	 */
	public boolean m_ReorgDatabase(String i_sTableCollection, int i_iClient)
	{
		return JNIReorgDatabase(i_sTableCollection, i_iClient);
	}

	/************************************************************************
	 * Fills the given table model with object informations.
	 * The callback function m_CallBackFillTableModel(...)
	 * inserts the values as rows into the table model
	 * 
	 * @param i_oTableModel table model into which rows should be inserted
	 * 
	 * @return boolean: true...operation was successful
	 * 					false...Error, operation failed
	 */
	public boolean m_FillTableModel(DefaultTableModel i_oTableModel)
	{
		// Stored before the native call because the static callback writes into it. A null model
		// makes the callback discard every row.
		ca_oRefDefTableModel = i_oTableModel;
		return JNIFillTableModel();
	}

	/**
	 * Gather the clients via JNI.
	 * The callback function m_CallBackFillClientBrowserData(...)
	 * inserts the clients below the provided root node
	 * 
	 * @param i_oRootNode
	 * 			root node into which client nodes should be inserted
	 * @param i_bViewClientZero
	 * 			boolean: whether client 0 should be provided
	 * 
	 * @return boolean: true...operation was successful
	 * 					false...Error, operation failed
	 */
	public boolean m_FillClientBrowserData(DefaultMutableTreeNode i_oRootNode, boolean i_bViewClientZero)
	{
		// Stored before the native call for the callback. A null node makes the callback discard
		// every client.
		ca_oClientRootNode = i_oRootNode;
		return JNIFillClientBrowserData(i_bViewClientZero);
	}

	/**
	 * Get the documentation path
	 * 
	 * @return value of the documentation path
	 */
	public String m_GetDocuPath()
	{
		return JNIGetDocuPath();	
	}

	/**
	 * Set global language setting
	 * 
	 * @param i_sLang
	 *            = current language
	 * 
	 * @return boolean value for success
	 */
	public boolean m_SetLanguage(String i_sLang)
	{
		return JNISetLanguage(i_sLang);
	}

	/**
	 * Set global output file name setting
	 * 
	 * @param i_sOutputFile
	 *            = name of output file
	 * 
	 * @return boolean value for success
	 */
	public boolean m_SetOutputFile(String i_sOutputFile)
	{
		return JNISetOutputFile(i_sOutputFile);
	}

	/**
	 * Set global cancel flag to provided value
	 * 
	 */
	public void m_SetCancelOperation(boolean i_bCancelOperation)
	{
		// The flag is never reset automatically. It stays set, making status callbacks return
		// false, until this is called with false.
		ca_bCancelOperation = i_bCancelOperation;
	}

	/**
	 * Return the cancel flag state
	 * 
	 */
	public boolean m_GetCancelOperation()
	{
		return ca_bCancelOperation;
	}
	
	/**
	 * Reset the archive flags of the given client.
	 * 
	 * @param i_iClient
	 * 			client id whose archive flags should be reset
	 * 
	 * @return true....no error
	 * 		   false....error
	 * 
	 */	
	public boolean m_ResetArchiveFlags(int i_iClient)
	{
		return JNIResetArchiveFlags(i_iClient);
	}
	
	/**
	 * Reset the reorg flags of the given client.
	 * 
	 * @param i_iClient
	 * 			client id whose reorg flags should be reset
	 * 
	 * @return true....no error
	 * 		   false....error
	 * 
	 */
	public boolean m_ResetReorgFlags(int i_iClient)
	{
		return JNIResetReorgFlags(i_iClient);
	}
	
	public boolean m_IsUC4FlagActive()
	{
		return JNIIsUC4FlagActive();
	}
	
	public boolean m_UnloadAllObjects(int i_iClient, boolean i_bDeleteAfterExport)
	{
		return JNIUnloadAllObjects(i_iClient, i_bDeleteAfterExport);
	}
	
	public boolean m_RestoreFolderStruct()
	{
		return JNIRestoreFolderStruct();
	}
}
