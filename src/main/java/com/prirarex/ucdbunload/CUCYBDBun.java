/*
 * Builds and runs a Swing window that lists tables filled in by a native-library wrapper, and runs
 * export, unload, reorganization and flag-reset actions through that wrapper, either interactively
 * or in a batch mode chosen by a "-B" argument. main constructs the frame, and the constructor
 * parses the arguments, answers a version request, initializes the library and lets it check the
 * remaining parameters; in batch mode the constructor ends the process right after that check.
 * m_Show then builds the controls, fills the list and shows the window. Each button or menu click
 * starts a CActionPerformedThread that calls cf_ActionPerformed, which disables the controls,
 * picks one cf_ worker by event source, reports or logs the outcome and enables the controls
 * again. The flags ca_bActionPerformed, ca_bUCDBUPWasCalled and ca_bHelpAllowed are shared between
 * the Swing thread and these worker threads, and they gate exits, the Export Selected control and
 * the re-enabling of menus.
 */
package com.prirarex.ucdbunload;

import com.uc4.help.CallHtmlHelp;
import com.prirarex.CClientBrowser;
import com.prirarex.CDialogAbout;
import com.prirarex.CMsgBox;
import com.prirarex.CUCCommandParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* The main frame class of the UCDBUnload program.
*/
public class CUCYBDBun extends JFrame implements ActionListener, ListSelectionListener, KeyListener
{
	//VIEW OBJECTS
	private javax.swing.JLabel ca_oLabelStatus;
	private javax.swing.JPanel ca_oPanelStatusBar;
	private javax.swing.JPanel ca_oPanelButtons;
	private javax.swing.JPanel ca_oPanelUnload;
	private javax.swing.JList ca_oJList;
	private javax.swing.JProgressBar ca_oProgressBar;
	private javax.swing.JScrollPane ca_oJScrollPane;
	private javax.swing.JButton ca_oBtnSelectAll; 
	private javax.swing.JButton ca_oBtnDeselectAll;
	private javax.swing.JButton ca_oBtnExportSelected; 
	private javax.swing.JButton ca_oBtnExportAll; 
	private javax.swing.JButton ca_oBtnUnloadTransportCase; 
	private javax.swing.JButton ca_oBtnUnlaodAllObjects;
	private javax.swing.JButton ca_oBtnUnloadDefaultData; 
	private javax.swing.JButton ca_oBtnUnloadInitialData; 
	private javax.swing.JButton ca_oBtnReorgDB; 
	private javax.swing.JButton ca_oBtnResetArchiveFlags;
	private javax.swing.JButton ca_oBtnResetReorgFlags;
	private javax.swing.JPanel ca_oJPanelCI;

	// menu items
	javax.swing.JMenu  			ca_oMenuFile;
	javax.swing.JMenuItem  		ca_oMenuFileExit;

	javax.swing.JMenu  			ca_oMenuList;
	javax.swing.JMenuItem  		ca_oMenuListSelectAll;
	javax.swing.JMenuItem  		ca_oMenuListDeselectAll;

	javax.swing.JMenu  			ca_oMenuAction;
	javax.swing.JMenuItem  		ca_oMenuActionExportSelected;
	javax.swing.JMenuItem  		ca_oMenuActionExportAll;
	javax.swing.JMenuItem  		ca_oMenuActionReorgDataBase;
	javax.swing.JMenuItem		ca_oMenuActionUnloadTransportCase;
	javax.swing.JMenuItem		ca_oMenuActionUnloadDefault;
	javax.swing.JMenuItem		ca_oMenuActionUnloadInitial;
	javax.swing.JMenuItem		ca_oMenuActionResetArchiveFlags;
	javax.swing.JMenuItem		ca_oMenuActionResetReorgFlags;
	javax.swing.JMenuItem		ca_oMenuActionUnlaodAllObjects;

	javax.swing.JMenu 			ca_oMenuHelp;
	javax.swing.JMenuItem		ca_oHelpMenuItem; 
	javax.swing.JMenuItem		ca_oMenuHelpAbout;

	// other
    	private CJNIInterface 		ca_oJNIInterface=null;
	private CUCCommandParser	ca_oUCCommandParser=null;
	private boolean 		ca_bBatchMode=false;
	private boolean			ca_bActionPerformed = false; // to prevent interrupt of actual performed action
	private boolean			ca_bUCDBUPWasCalled = false; // export has called UCDBUP class	
	/**
	 * Cleared by CActionPerformedThread for the whole run of any action other than Help or About.
	 * While it is false, the Help item does nothing and m_HideButtons(false) leaves the menus and
	 * the two reset buttons as they are.
	 */
	private boolean			ca_bHelpAllowed = true;
	/**
	 * Holds the "-B" value upper-cased; batch mode itself is decided only by whether that value is
	 * non-empty.
	 */
	private String 			ca_sBatchModeDef = ""; 
	/**
	 * cf_SelectReorgTables matches list entries by substring search in this string, not by whole
	 * comma-separated names. "AH" is found at index 8, and an entry "AO" would also match inside
	 * "XAO".
	 */
	private String			ca_sReorgTables = "MELD,OH,AH,RH,XAO";

	/**
	 * The three cancel texts are filled in the constructor only after the library has initialized
	 * successfully. They are shared by the File>Exit handler and the window-closing listener.
	 */
	private String 	        ca_sCancelQuestion="";
	private String	        ca_sCancelYes="";
	private String	        ca_sCancelNo="";
	
	/**
	 * The arguments are joined with no separator, so "-B" and "X" become "-BX"; this string and
	 * iArgLen are passed to m_CheckParametersAndRun.
	 */
	private String 			sCommandLine="";
	/**
	 * Argument count plus one, so two arguments give 3.
	 */
	private int 			iArgLen=0;
	private String 			ProgPath="";
	private String 			sUserName="";
	
        /**
        * Set unique control name for all controls
        * @param oContainer is the container of controls 
        * @param iControlCount count of already set names 
        * @return number of set names 
        */
	private int cf_SetControlNames(Container oContainer, int iControlCount)
	{
		// Walks the tree depth first and names every descendant "<runtime class name>_<counter>".
		// A child container's own children are numbered before the container itself. A pane
		// holding panel P with two buttons gives the buttons _1 and _2, then P gets _3, and the
		// method returns 3 to its caller.
		int 		liIndex;
		
		for (liIndex=0; liIndex<oContainer.getComponentCount(); liIndex++)
		{
			if (oContainer.getComponent(liIndex) instanceof Container)
			{		
				iControlCount = cf_SetControlNames((Container)oContainer.getComponent(liIndex), iControlCount);
			}
			iControlCount++;
			oContainer.getComponent(liIndex).setName(oContainer.getComponent(liIndex).getClass().getName() + "_"
								 + iControlCount);  
		}

		return iControlCount;
	}

	/**
   	 * Checks the parameter (boolean) of the program arguments
     * @param saCommandArgs [0] .. [n], program parameter
	 * @param sParameter 
 	 * @return true if parameter exists or false.
     */
	boolean cf_CheckCommandParameter(String[] saCommandArgs, String sParameter)
	{
		// Compares each argument, case-insensitively and as a whole, with "-" plus sParameter. For
		// sParameter "v", both "-v" and "-V" match, but "-version" and "-vfile" do not. A null or
		// empty array returns false before the loop.
		int li;

		if (saCommandArgs == null)
		{
			return false;
		}
		if (saCommandArgs.length == 0)
		{
			return false;
		}

		for (li=0; li<saCommandArgs.length; li++)
		{
			// if parameter is found exit with true
			if(saCommandArgs[li].toUpperCase().equals("-" + sParameter.toUpperCase()))
				return true;
		}
		return false;
	}

	/**
	* CUCYBDBun constructor. Initialize the private global members.
	* @param saCommandArgs [0] .. [n], program parameter
	*/
	public CUCYBDBun(String[] saCommandArgs)
	{
		// The order matters here: the look-and-feel licence keys are put first, then the 64-bit
		// check, argument parsing, the version request, library initialization, the wrapper's
		// parameter check and the batch-mode exit. lRetCode stays 0 if no initialization call is
		// made.
		long			lRetCode=0;
		String			lsCommandValue="";
		// The look-and-feel keys must be in UIManager before cf_SetUCLookAndFeel installs the look
		// and feel in m_Show.
		licence();
		// check of jvm 64bit
		if (System.getProperty("sun.arch.data.model").equalsIgnoreCase("32")) {
			// Only a "sun.arch.data.model" value of exactly "32" reaches this box. It is shown
			// before any component or native library exists, and then the process ends with status
			// 1.
			CMsgBox loMessage = new CMsgBox("Error", "Please start the program with a 64 bit Java Runtime Environment", 1, this);
			loMessage.m_AddButton("OK","OK");
			loMessage.m_ViewMsgBox();
			System.exit(1);
		}
		// set frame icon
		java.net.URL resourceURL = com.prirarex.ucdbunload.CUCYBDBun.class.getResource("Images/db_unload.png");
		setIconImage(new javax.swing.ImageIcon(resourceURL).getImage());
		// The wrapper gets a reference to this frame. Every getUCMsg call depends on it, so it has
		// to exist before any localized text is built.
		ca_oJNIInterface =  new CJNIInterface(this);

		// The parser works on the arguments as given. The later rewrite of element 0 changes only
		// the array, not the parser's copy.
		ca_oUCCommandParser = new CUCCommandParser(saCommandArgs);

		// sCommandLine is built here, before element 0 may be overwritten with "-v" below, so the
		// string passed to the library keeps the original first argument.
		for (int li=0; li<saCommandArgs.length; li++)
		{
			sCommandLine = sCommandLine + saCommandArgs[li];
		}
	
		iArgLen = saCommandArgs.length + 1;
	
		ProgPath = System.getProperty("user.dir");
		
		sUserName = System.getProperty("user.name");
		
		// When "-v" carries a value, element 0 is replaced with a bare "-v". This lets the
		// exact-match test in cf_CheckCommandParameter succeed whatever form the parser accepted.
		// A non-empty value implies at least one argument, so index 0 exists.
		lsCommandValue=ca_oUCCommandParser.m_GetCommandArg("-v");
		if (lsCommandValue.length()>0)
		{
			// set to print version
			saCommandArgs[0] = "-v";
		}

		// The version request is handled before the library is initialized. Without a "-v" value
		// the text goes to standard output; with one it is written in US-ASCII to the file named
		// by that value. If writing fails, an error and the version are printed instead, and in
		// every case the process exits with status 0.
		if (cf_CheckCommandParameter(saCommandArgs, "v") || cf_CheckCommandParameter(saCommandArgs, "version"))
		{
			if(lsCommandValue.length()<=0)
			{
				System.out.println("ucybdbun version 24.4.1+build.1750080835938");
			}
			else
			{
				// Try-with-resources closes the writer even when write throws, so the file handle
				// is released before System.exit.
				try (BufferedWriter out = new BufferedWriter(new FileWriter(lsCommandValue,StandardCharsets.US_ASCII)))
				{
					out.write("ucybdbun version 24.4.1+build.1750080835938");
				} 
				catch (IOException e)
				{
					System.out.println("Error while writing file " + lsCommandValue);
					System.out.println("ucybdbun version 24.4.1+build.1750080835938");
				}
			}
			System.exit(0);
		}
		
		// Any non-empty "-B" value turns on batch mode. From then on, the message boxes in the
		// action methods are replaced by log entries.
		lsCommandValue=ca_oUCCommandParser.m_GetCommandArg("-B");

		if(lsCommandValue.length()>0)
		{
			ca_bBatchMode = true;
			ca_sBatchModeDef = lsCommandValue.toUpperCase();
		}	
		else
		{
			ca_bBatchMode = false;
		}

		// "-I" names the initialization file given to the library; without it the name
		// "ucybdbun.ini" is used. The full command string from the parser is passed along as well.
		lsCommandValue=ca_oUCCommandParser.m_GetCommandArg("-I");
		
		if(ca_oJNIInterface!=null)
		{
			if(lsCommandValue.length()>0)
			{
				// initialize library
				lRetCode = ca_oJNIInterface.m_InitializeLibrary(ca_bBatchMode, lsCommandValue, ca_oUCCommandParser.m_GetCommandString());
			}
			else
			{
				lRetCode = ca_oJNIInterface.m_InitializeLibrary(ca_bBatchMode, "ucybdbun.ini", ca_oUCCommandParser.m_GetCommandString());
			}
		}
	
		// Any non-zero result ends the program. The result 67 alone shows a message box first.
		// cf_CloseAndExit maps the code to status 1, so 67 exits with 1. ca_bActionPerformed is
		// still false here, so the exit is not skipped.
		if (lRetCode!=0)
		{
			if(lRetCode==67)
			{
				CMsgBox loMessage = new CMsgBox(getUCMsg(37000), getUCMsg(33237), 1, this);
				loMessage.m_AddButton(getUCMsg(31024),"OK");
				loMessage.m_ViewMsgBox();
			}
			// initialization failed, exit
			cf_CloseAndExit((int)lRetCode);
		}

		// set cancel message box
		ca_sCancelQuestion = getUCMsg(37017);		
		// These texts come from the library, so they can only be fetched after initialization has
		// succeeded.
		ca_sCancelNo = getUCMsg(37021);
		ca_sCancelYes = getUCMsg(37020);
		// check the rest of the parameters
		lRetCode = ca_oJNIInterface.m_CheckParametersAndRun(iArgLen, sCommandLine, "ucybdbun", ProgPath, sUserName,  true);

		// Only a positive result ends the process here; cf_CloseAndExit maps 37014 to status 0 and
		// any other value to 1. Zero or negative results fall through to the batch-mode check.
		if (lRetCode>0)
		{
			// ok the check for the parameters was done and can exit 
			cf_CloseAndExit((int)lRetCode);
		}		
		// In batch mode the constructor ends the process with status 0 at this point. On this path
		// m_Show, the list and the action handlers are never reached.
		if(ca_bBatchMode)
		{
			m_CloseAndExit(0);
		}

		// write server version to the log file
		try 
		{
			// Logs message 33103 with the version and host name joined by "|". If the local host
			// name cannot be resolved, "???" takes its place and the exception is printed.
			InetAddress loAddress = InetAddress.getLocalHost(); 
			ca_oJNIInterface.m_WriteLog(33103, "24.4.1+build.1750080835938|" + loAddress.getHostName());
		}
		catch (java.net.UnknownHostException oUnknownHostException)
		{
			ca_oJNIInterface.m_WriteLog(33103, "24.4.1+build.1750080835938|???");
			System.out.println(oUnknownHostException);
		}
		
	}
	
	/**
	*	Registers the license information of Synthetica.
	*/		
	private static void licence() {
		//build the licence for synthetica
		 String[] li = new String[]{
		          "Licensee="+ "Example Licensee",
		          "LicenseRegistrationNumber=" + "000000",
		          "Product=" + "Synthetica",
		          "LicenseType=" + "Enterprise Site License",
		          "ExpireDate=" + "--.--.----",
		          "MaxVersion=" + "2.31.999"
		    };
		 
		 // Stores the licence description array and key under the UIManager keys read by the
		 // look-and-feel library. This runs as the first step of the constructor, before any Swing
		 // component is created.
		 UIManager.put("Synthetica.license.info", li);
		 UIManager.put("Synthetica.license.key", "LICENSE-KEY-PLACEHOLDER");
		 
	    //build licence for synthetica addons
	    String[] li2 = new String[]{
	            "Licensee="+ "Example Licensee",
	            "LicenseRegistrationNumber=" + "000000",
	            "Product=" + "SyntheticaAddons",
	            "LicenseType=" + "Enterprise Site License",
	            "ExpireDate=" + "--.--.----",
	            "MaxVersion=" + "1.12.999"
	    };
	    
	    // The add-on package reads its own licence entries under a separate pair of keys, set in
	    // the same way as the main one.
	    UIManager.put("SyntheticaAddons.license.info", li2);
	    UIManager.put("SyntheticaAddons.license.key", "ADDONS-LICENSE-KEY-PLACEHOLDER");

	  }
		
        /** 
        * Show or Hide the Unload InitialData Button and Menuitem,
        * if the reset flag is set or not.  
        */
        private void cf_SetUC4FlagDependency()
	{
		// A single native query sets both the enabled and the visible state of the default-data
		// and initial-data buttons and their menu items. This must run after cf_initComponents has
		// created those fields. m_HideButtons(false) later enables them again, but it never
		// touches visibility, so hidden controls stay hidden.
		boolean     lbSBBFlagIsSet = false;
		
		// check if the SBB export flag is set
		lbSBBFlagIsSet = ca_oJNIInterface.m_IsUC4FlagActive();
		
		//this enables the unload default data button
		ca_oBtnUnloadDefaultData.setEnabled(lbSBBFlagIsSet);
		// if the SBB flag is not set the button should be invisible
		ca_oBtnUnloadDefaultData.setVisible(lbSBBFlagIsSet);
		
		//this enables the unload initial data button
		ca_oBtnUnloadInitialData.setEnabled(lbSBBFlagIsSet);
		// if the SBB flag is not set the button should be invisible
		ca_oBtnUnloadInitialData.setVisible(lbSBBFlagIsSet);
		
		//this enables the unload default data menu item
		ca_oMenuActionUnloadDefault.setEnabled(lbSBBFlagIsSet);
		// if the SBB flag is not set the menu item should be invisible
		ca_oMenuActionUnloadDefault.setVisible(lbSBBFlagIsSet);
		
		//this enables the unload initial data menu item
		ca_oMenuActionUnloadInitial.setEnabled(lbSBBFlagIsSet);
		// if the SBB flag is not set the menu item should be invisible
		ca_oMenuActionUnloadInitial.setVisible(lbSBBFlagIsSet);

	}		

        /** 
        * Initialize all controls of the UCYBun program.
        * @return false if an error occurred, true otherwise 
        */ 
	private boolean cf_initComponents()
	{

		// The content pane gets three rows: the header image strip in row 0, the list and button
		// panel in row 1, and the status bar in row 2. Menu items copy button texts, so the
		// buttons must be labelled before the menus are built. The method always returns true.
		javax.swing.JMenuBar loMainMenuBar;
		loMainMenuBar  = new javax.swing.JMenuBar();

		ca_oPanelUnload = new javax.swing.JPanel();
		ca_oPanelButtons = new javax.swing.JPanel();
		ca_oBtnSelectAll = new javax.swing.JButton();
		ca_oBtnDeselectAll = new javax.swing.JButton();
		ca_oBtnExportSelected = new javax.swing.JButton();
		ca_oBtnExportAll = new javax.swing.JButton();
		ca_oBtnReorgDB = new javax.swing.JButton();
		ca_oBtnUnloadTransportCase = new javax.swing.JButton();
		ca_oBtnUnloadDefaultData = new javax.swing.JButton();
        ca_oBtnUnlaodAllObjects = new javax.swing.JButton();
		ca_oBtnUnloadInitialData = new javax.swing.JButton();
		ca_oBtnResetArchiveFlags = new javax.swing.JButton();
		ca_oBtnResetReorgFlags = new javax.swing.JButton();
		ca_oJScrollPane = new javax.swing.JScrollPane();
		ca_oJList = new javax.swing.JList();
		ca_oPanelStatusBar = new javax.swing.JPanel();
		ca_oProgressBar = new javax.swing.JProgressBar();
		ca_oLabelStatus = new javax.swing.JLabel();
		ca_oJPanelCI = new javax.swing.JPanel();

		javax.swing.JLabel lblleft = null;
		javax.swing.JLabel lblright = null;
		java.net.URL resourceURL = null;

		getContentPane().setLayout(new GridBagLayout());

		ca_oPanelUnload.setLayout(new GridBagLayout());
		ca_oPanelButtons.setLayout(new GridBagLayout());
		// The negative horizontal gap pulls the left and right header images 2 pixels into the
		// stretched center image.
		ca_oJPanelCI.setLayout(new BorderLayout(-2,0));
		
		lblleft  = new javax.swing.JLabel();
		resourceURL = com.prirarex.ucdbunload.CUCYBDBun.class.getResource("Images/left.gif");
		lblleft.setIcon(new javax.swing.ImageIcon(resourceURL));
		ca_oJPanelCI.add(lblleft, BorderLayout.WEST);
		
		// center image is stretched to the width of the label
		javax.swing.JLabel lblcenter =  new javax.swing.JLabel(){
			// Painting and preferred size both use img, because getIcon is overridden; the icon
			// stored by setIcon below is not the one drawn.
			private ImageIcon img =  new ImageIcon(com.prirarex.ucdbunload.CUCYBDBun.class.getResource("Images/center.gif"));
			
			 public Icon getIcon(){
		           return img;
		     }
			 // Each layout pass rescales the current image to the label's new width and keeps its
			 // height, so the strip always spans the frame.
			 public void setBounds(int x, int y, int width, int height)
		      {
		          super.setBounds(x, y, width, height);
		          this.img = new ImageIcon(this.img.getImage().getScaledInstance(width, this.img.getIconHeight(), Image.SCALE_FAST));
		      }
		};
		
		
		resourceURL = com.prirarex.ucdbunload.CUCYBDBun.class.getResource("Images/center.gif");
		lblcenter.setIcon(new javax.swing.ImageIcon(resourceURL));
		ca_oJPanelCI.add(lblcenter, BorderLayout.CENTER);
		
		lblright = new javax.swing.JLabel();
		resourceURL = com.prirarex.ucdbunload.CUCYBDBun.class.getResource("Images/right.gif");
		lblright.setIcon(new javax.swing.ImageIcon(resourceURL));
		ca_oJPanelCI.add(lblright, BorderLayout.EAST);
		
		// weightx 100 with horizontal fill makes the header strip take the full frame width in row
		// 0.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 100;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;//posx,posy
		getContentPane().add(ca_oJPanelCI, gridBagConstraints);

		ca_oBtnSelectAll.setText(getUCMsg(37002));
		ca_oBtnSelectAll.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnSelectAll.addActionListener(this);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		// Buttons are placed by their gridy value, not by the order of the code below. That order
		// is 0 select all, 1 deselect, 2 export selected, 3 export all, 4 default data, 5 initial
		// data, 6 reorg, 7 reset archive, 8 reset reorg, 9 transport case, 10 all objects.
		ca_oPanelButtons.add(ca_oBtnSelectAll, gridBagConstraints);

		ca_oBtnDeselectAll.setText(getUCMsg(37003));
		ca_oBtnDeselectAll.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnDeselectAll.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnDeselectAll, gridBagConstraints);

		ca_oBtnExportSelected.setText(getUCMsg(37004));
		ca_oBtnExportSelected.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnExportSelected.addActionListener(this);
		// Export Selected starts disabled. Only valueChanged and m_HideButtons enable it, and only
		// while the list has a selection.
		ca_oBtnExportSelected.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The 10-pixel top inset visually separates the export group from the selection buttons
		// above it.
		gridBagConstraints.insets = new Insets(10, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnExportSelected, gridBagConstraints);

		ca_oBtnExportAll.setText(getUCMsg(37005));
		ca_oBtnExportAll.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnExportAll.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnExportAll, gridBagConstraints);

		ca_oBtnReorgDB.setText(getUCMsg(37008));
		ca_oBtnReorgDB.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnReorgDB.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnReorgDB, gridBagConstraints);

		ca_oBtnUnloadTransportCase.setText(getUCMsg(37009));
		ca_oBtnUnloadTransportCase.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnUnloadTransportCase.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2,2,2,2);
		ca_oPanelButtons.add(ca_oBtnUnloadTransportCase, gridBagConstraints);
        
		ca_oBtnUnloadDefaultData.setText (getUCMsg(37006));
		ca_oBtnUnloadDefaultData.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnUnloadDefaultData.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnUnloadDefaultData, gridBagConstraints);

		ca_oBtnUnloadInitialData.setText (getUCMsg(37007));
        ca_oBtnUnloadInitialData.addActionListener(this);

		ca_oBtnUnloadInitialData.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnUnloadInitialData, gridBagConstraints);

        ca_oBtnResetArchiveFlags.setText (getUCMsg(37064));
        ca_oBtnResetArchiveFlags.addActionListener(this);
		ca_oBtnResetArchiveFlags.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnResetArchiveFlags, gridBagConstraints);

		ca_oBtnResetReorgFlags.setText(getUCMsg(37065));
		ca_oBtnResetReorgFlags.setHorizontalAlignment(SwingConstants.LEFT);
		ca_oBtnResetReorgFlags.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		ca_oPanelButtons.add(ca_oBtnResetReorgFlags, gridBagConstraints);

        ca_oBtnUnlaodAllObjects.setText(getUCMsg(37091));
        ca_oBtnUnlaodAllObjects.setHorizontalAlignment(SwingConstants.LEFT);
        ca_oBtnUnlaodAllObjects.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2,2,2,2);
		ca_oPanelButtons.add(ca_oBtnUnlaodAllObjects, gridBagConstraints);
      
		// Selection changes reach valueChanged, which decides whether Export Selected may be
		// enabled.
		ca_oJList.addListSelectionListener(this);
		ca_oJScrollPane.setViewportView(ca_oJList);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 100;
		gridBagConstraints.weighty = 100;
		// The list and the button panel both have weight 100, so extra width and height are split
		// evenly between them.
		ca_oPanelUnload.add(ca_oJScrollPane, gridBagConstraints);
		
		ca_oPanelButtons .setBorder(new javax.swing.border.TitledBorder(getUCMsg(36171)));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 100;
		gridBagConstraints.weighty = 100;
		ca_oPanelUnload.add(ca_oPanelButtons, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		gridBagConstraints.weightx = 100;
		gridBagConstraints.weighty = 100;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;

		getContentPane().add(ca_oPanelUnload, gridBagConstraints);

		ca_oPanelStatusBar.setLayout(new GridBagLayout());
		ca_oPanelStatusBar.setBackground((Color) UIManager.getDefaults().get("ProgressBar.selectionBackground"));

		ca_oProgressBar.setStringPainted(true);
		
		// The progress bar is handed to the wrapper, which receives the same component the status
		// panel shows.
		ca_oJNIInterface.m_SetProgressBarRef(ca_oProgressBar);
		
		gridBagConstraints = new GridBagConstraints();
		ca_oPanelStatusBar.setBackground(new Color(238,238,238));
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		ca_oPanelStatusBar.add(ca_oProgressBar, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 100;
		ca_oPanelStatusBar.add(ca_oLabelStatus, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 100;
		getContentPane().add(ca_oPanelStatusBar, gridBagConstraints);

		// menu file
		ca_oMenuFile = new javax.swing.JMenu(getUCMsg(37083));
		// The mnemonic is the first character of the localized menu text, so that text must not be
		// empty or charAt(0) throws.
		ca_oMenuFile.setMnemonic(ca_oMenuFile.getText().charAt(0));

		ca_oMenuFileExit = new javax.swing.JMenuItem(getUCMsg(37084));
		// Alt+X triggers the same exit prompt as choosing the menu item.
		ca_oMenuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
		ca_oMenuFileExit.addActionListener(this);
		ca_oMenuFile.add(ca_oMenuFileExit);

		ca_oMenuList = new javax.swing.JMenu(getUCMsg(37087));
		ca_oMenuList.setMnemonic(ca_oMenuList.getText().charAt(0));

		// Menu items copy the text of their matching buttons and share this frame as listener, so
		// cf_ActionPerformed treats each pair as one action.
		ca_oMenuListSelectAll = new javax.swing.JMenuItem(ca_oBtnSelectAll.getText());
		ca_oMenuListSelectAll.addActionListener(this);
		ca_oMenuList.add(ca_oMenuListSelectAll);

		ca_oMenuListDeselectAll = new javax.swing.JMenuItem(ca_oBtnDeselectAll.getText());
		ca_oMenuListDeselectAll.addActionListener(this);
		ca_oMenuList.add(ca_oMenuListDeselectAll);

		ca_oMenuAction = new javax.swing.JMenu(getUCMsg(37088));
		ca_oMenuAction.setMnemonic(ca_oMenuAction.getText().charAt(0));

		ca_oMenuActionExportSelected = new javax.swing.JMenuItem(ca_oBtnExportSelected.getText());
		ca_oMenuActionExportSelected.addActionListener(this);
		ca_oMenuActionExportSelected.setEnabled(false);
		ca_oMenuAction.add(ca_oMenuActionExportSelected);

		ca_oMenuActionExportAll = new javax.swing.JMenuItem(ca_oBtnExportAll.getText());
		ca_oMenuActionExportAll.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionExportAll);

		ca_oMenuActionUnloadDefault = new javax.swing.JMenuItem(ca_oBtnUnloadDefaultData.getText());
		ca_oMenuActionUnloadDefault.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionUnloadDefault);

		ca_oMenuActionUnloadInitial = new javax.swing.JMenuItem(ca_oBtnUnloadInitialData.getText());
		ca_oMenuActionUnloadInitial.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionUnloadInitial);

		ca_oMenuAction.addSeparator();

		ca_oMenuActionReorgDataBase = new javax.swing.JMenuItem(ca_oBtnReorgDB.getText());
		ca_oMenuActionReorgDataBase.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionReorgDataBase);

		ca_oMenuActionResetArchiveFlags = new javax.swing.JMenuItem(ca_oBtnResetArchiveFlags.getText());
		ca_oMenuActionResetArchiveFlags.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionResetArchiveFlags);

		ca_oMenuActionResetReorgFlags = new javax.swing.JMenuItem(ca_oBtnResetReorgFlags.getText());
		ca_oMenuActionResetReorgFlags.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionResetReorgFlags);

		ca_oMenuActionUnloadTransportCase = new javax.swing.JMenuItem(ca_oBtnUnloadTransportCase.getText());
		ca_oMenuActionUnloadTransportCase.addActionListener(this);
		ca_oMenuAction.add(ca_oMenuActionUnloadTransportCase);
		
        ca_oMenuActionUnlaodAllObjects = new javax.swing.JMenuItem(ca_oBtnUnlaodAllObjects.getText());
        ca_oMenuActionUnlaodAllObjects.addActionListener(this);
        ca_oMenuAction.add(ca_oMenuActionUnlaodAllObjects);
		
		ca_oMenuHelp = new javax.swing.JMenu(getUCMsg(33110));
		ca_oHelpMenuItem = new javax.swing.JMenuItem(getUCMsg(32062));
		// F1 with no modifier fires the Help item through the normal action path, and is ignored
		// while ca_bHelpAllowed is false.
		ca_oHelpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		ca_oHelpMenuItem.addActionListener(this);
		ca_oMenuHelp.add(ca_oHelpMenuItem);
		
		ca_oMenuHelpAbout = new javax.swing.JMenuItem(getUCMsg(33111));
		ca_oMenuHelpAbout.addActionListener(this);
		ca_oMenuHelp.add(ca_oMenuHelpAbout);

		loMainMenuBar.add(ca_oMenuFile);
		loMainMenuBar.add(ca_oMenuList);
		loMainMenuBar.add(ca_oMenuAction);
		loMainMenuBar.add(ca_oMenuHelp);
		setJMenuBar(loMainMenuBar);

		// Centers an 800x600 window; a 1920x1080 screen gives location (560, 240). m_Show
		// maximizes the frame later anyway.
		Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
		setSize(new Dimension(800,600) );
		setLocation((screenSize.width - 800) / 2, (screenSize.height - 600) / 2);

		return true;
	}

	/**
	* Set the UC4 Look & Feel by using a UIManager.
	* @return true if setting the Look & Feel was successful 
	* otherwise false is returned. 
        */
	private boolean cf_SetUCLookAndFeel()
	{
		// The theme is set before the look-and-feel class is installed, and updateComponentTreeUI
		// restyles the components that already exist. Any exception is printed and gives false;
		// m_Show ignores the result and continues with the default look.
		try
		{
			//use synthetica to get a UC4 Look and Feel
			com.uc4.plaf.synthetica.LookAndFeel.setCurrentTheme("Bold");
			javax.swing.UIManager.setLookAndFeel( "com.uc4.plaf.synthetica.LookAndFeel" );
			SwingUtilities.updateComponentTreeUI(this);
		}	
		catch(Exception e)
		{
			System.out.println("Error settings UC4 Look & Feel :" +  e.getMessage());
			return false;
		}
		return true;
	}  

	/**
	* Disable all controls except of the status bar
	* while executing a task.
	* @param bHide true: Hides the buttons, false: Show the buttons
    */  
	public void m_HideButtons(boolean bHide)
	{
		// Called with true at the start of every action and with false at its end, both from the
		// worker thread.
		setCursor(new Cursor(bHide?Cursor.WAIT_CURSOR:Cursor.DEFAULT_CURSOR));
		
		//For synch Error Solving
	  if (ca_bHelpAllowed || bHide || ((!ca_bHelpAllowed) && (bHide))) 
	  {
		// The condition comes down to ca_bHelpAllowed || bHide. Hiding always disables these menus
		// and reset buttons, but showing them again only happens once ca_bHelpAllowed has been set
		// back to true.
		ca_oBtnResetArchiveFlags.setEnabled(!bHide);
		ca_oBtnResetReorgFlags.setEnabled(!bHide);
		ca_oMenuAction.setEnabled(!bHide);
		ca_oMenuList.setEnabled(!bHide);
		ca_oMenuHelp.setEnabled(!bHide);
	  }
	  
		// Once any export, unload or reorg action has set ca_bUCDBUPWasCalled, these controls stay
		// disabled for the rest of the session, even when bHide is false. The two reset buttons
		// above are not affected.
		if (ca_bUCDBUPWasCalled)
			bHide = true;
		ca_oBtnExportAll.setEnabled(!bHide);
		ca_oBtnReorgDB.setEnabled(!bHide);
		ca_oBtnDeselectAll.setEnabled(!bHide);
		ca_oBtnSelectAll.setEnabled(!bHide);
		ca_oBtnUnloadTransportCase.setEnabled(!bHide);
		ca_oBtnUnlaodAllObjects.setEnabled(!bHide);
		ca_oBtnUnloadDefaultData.setEnabled(!bHide);
		ca_oBtnUnloadInitialData.setEnabled(!bHide);
			
		// Export Selected is always disabled first. It is enabled again only when no export-type
		// action has run yet and the list has a selection.
		ca_oBtnExportSelected.setEnabled(false);
		ca_oMenuActionExportSelected.setEnabled(false);
		
		if(!ca_bUCDBUPWasCalled && !ca_oJList.isSelectionEmpty())
		{
			ca_oBtnExportSelected.setEnabled(!bHide);
			ca_oMenuActionExportSelected.setEnabled(!bHide);
		}
		// The action and list menu items follow bHide after the ca_bUCDBUPWasCalled override, so
		// they go gray together with their buttons.
		ca_oMenuActionExportAll.setEnabled(!bHide);
		ca_oMenuActionReorgDataBase.setEnabled(!bHide);
		ca_oMenuActionUnlaodAllObjects.setEnabled(!bHide);
		ca_oMenuActionUnloadDefault.setEnabled(!bHide);
		ca_oMenuActionUnloadInitial.setEnabled(!bHide);
		ca_oMenuActionUnloadTransportCase.setEnabled(!bHide);
		ca_oMenuListDeselectAll.setEnabled(!bHide);
		ca_oMenuListSelectAll.setEnabled(!bHide);
	}

	/**
	* Release the UC4 JNI SBB Method Library, and
        * exit with the given exit code.
	* @param iExitCode   0 or 37014: exits with 0, any other value exits with 1
        */ 
	private void cf_CloseAndExit(int iExitCode)
	{
		// While an action is flagged as running this does nothing, so the process is not killed
		// mid-action. Callers clear ca_bActionPerformed before calling when they want the exit to
		// happen. Codes map as 0 to 0, 37014 to 0, and any other value such as 37056 or 67 to 1.
		if (ca_bActionPerformed)
		{
			return;
		}

		// releases form
		dispose();
		// releases JNI  library
		ca_oJNIInterface.m_JNIReleaseLibrary();
		
		if(iExitCode==37014)
			iExitCode = 0;
		
		if (iExitCode!=0)
			iExitCode = 1;
		
		System.exit(iExitCode);
	}
	
	private boolean cf_SelectReorgTables()
	{
		// Clears the selection and then selects every entry whose text occurs in ca_sReorgTables.
		// It always returns true.
		int 			liCurrIndex=0;

		ca_oJList.clearSelection();

		for (liCurrIndex=0; liCurrIndex<=ca_oJList.getModel().getSize()-1; liCurrIndex++)
		{
			if (ca_sReorgTables.indexOf(ca_oJList.getModel().getElementAt(liCurrIndex).toString()) >= 0)
			{
				ca_oJList.addSelectionInterval(liCurrIndex, liCurrIndex);
			}
		}
		return true;
	}

	/**
  	 * Runs the action in a separate thread.
     * @param eAction the action event
     */
	public void actionPerformed(ActionEvent eAction)
	{

		// Each event gets a new thread, so this listener returns at once and the Swing thread can
		// keep painting the progress bar and handle the exit prompt while the action runs.
		new CActionPerformedThread(eAction).start();
	}
	
	public void cf_ActionPerformed(ActionEvent eAction)
	{
        // Every branch below tests the event source independently. Since sources are distinct
        // components, one event runs at most one action branch, followed by the shared clean-up at
        // the end.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
		m_HideButtons(true);
		if (eAction.getSource().equals(ca_oMenuFileExit) && !ca_bBatchMode)
		{
            // While another action is flagged as running, the prompt asks about cancelling
            // instead. YES sets the cancel flag; cf_CloseAndExit then only exits if no action is
            // flagged. Otherwise the running export loop or the final cancel check of this method
            // ends the program later.
            String msgCaption = ca_bActionPerformed?ca_sCancelQuestion:getUCMsg(37099);

                CMsgBox loMyBox=new CMsgBox(getTitle(),msgCaption , 2, this);
			loMyBox.m_AddButton(ca_sCancelYes, "YES");
			loMyBox.m_AddButton(ca_sCancelNo, "NO");

			if(loMyBox.m_ViewMsgBox().equals("YES"))
			{
				ca_oJNIInterface.m_SetCancelOperation(true);
				cf_CloseAndExit(0);
			}
		}
		if (eAction.getSource().equals(ca_oBtnSelectAll) || eAction.getSource().equals(ca_oMenuListSelectAll))
		{
			// ca_bActionPerformed is set around the selection change so valueChanged ignores the
			// resulting events. Export Selected is then decided by m_HideButtons(false) at the end
			// of this method.
			ca_bActionPerformed = true;
			ca_oJList.getSelectionModel().addSelectionInterval(0, ca_oJList.getModel().getSize()-1);
			ca_bActionPerformed = false;
		}
	
		if(eAction.getSource().equals(ca_oBtnDeselectAll) || eAction.getSource().equals(ca_oMenuListDeselectAll))
		{	
			ca_bActionPerformed = true;
			ca_oJList.clearSelection();
			ca_bActionPerformed = false;
		}

		if (eAction.getSource().equals(ca_oBtnExportSelected) || eAction.getSource().equals(ca_oMenuActionExportSelected))
		{
			// Setting ca_bUCDBUPWasCalled first makes every later m_HideButtons call keep the
			// export and unload controls disabled. On failure the action flag is cleared before
			// exiting, otherwise cf_CloseAndExit would return without ending the process.
			ca_bUCDBUPWasCalled = true;
			ca_bActionPerformed = true;		
			
			if (!cf_ExportSelected())
			{
				ca_bActionPerformed = false;
				if(ca_bBatchMode)
				{
					m_CloseAndExit(37056);
				}
				else
				{
					m_ShowMsgBox(37056, 4);
				}
				m_CloseAndExit(37056);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}

			// The wrapper's export file is released after each export, unload or reorg action,
			// once its result has been logged.
			ca_oJNIInterface.m_ReleaseDBUPFile();				           
			ca_bActionPerformed = false;	
		}

		if (eAction.getSource().equals(ca_oBtnExportAll) || eAction.getSource().equals(ca_oMenuActionExportAll))
		{
			ca_bUCDBUPWasCalled = true;		
			ca_bActionPerformed = true;
			// Export All selects the whole list and calls cf_ExportSelectedTables directly, so
			// reporting is done here rather than in cf_ExportSelected. With an empty list the
			// interval (0, -1) selects nothing, the export loop runs zero times, and the success
			// path is taken.
			ca_oJList.getSelectionModel().addSelectionInterval(0, ca_oJList.getModel().getSize()-1);
			if(!cf_ExportSelectedTables())
			{
				ca_bActionPerformed = false;
				if(!ca_bBatchMode)
				{
					m_ShowMsgBox(37056, 1);
					m_ShowMsgBox(37022, 1);
				}
				else
				{
					ca_oJNIInterface.m_WriteLog(37056,null);
					ca_oJNIInterface.m_WriteLog(37022, null);
				}
				m_CloseAndExit(37056);
			}
			if (!ca_bBatchMode)
			{	
				m_ShowMsgBox(37014, 3, true);
				ca_oJNIInterface.m_WriteLog(37014);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014,null);
			}
			ca_oJNIInterface.m_ReleaseDBUPFile();
			ca_bActionPerformed = false;
		}
	
		// In interactive mode cf_ReorgDataBase shows its own result boxes. This branch adds
		// message 37055 on failure and then exits with status 1.
		if (eAction.getSource().equals(ca_oBtnReorgDB) || eAction.getSource().equals(ca_oMenuActionReorgDataBase))
		{
			ca_bUCDBUPWasCalled = true;
			ca_bActionPerformed = true;
			if (cf_ReorgDataBase() == false)
			{
				ca_bActionPerformed = false;
				if(!ca_bBatchMode)
				{
					m_ShowMsgBox(37055, 4);
				}
				m_CloseAndExit(37055);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}

			ca_oJNIInterface.m_ReleaseDBUPFile();
			ca_bActionPerformed = false;
		}	
		
		// A cancelled client browser inside cf_UnloadTransportCase also returns false, so
		// cancelling the dialog exits the program here with status 1.
		if (eAction.getSource().equals(ca_oBtnUnloadTransportCase) || eAction.getSource().equals(ca_oMenuActionUnloadTransportCase))
		{
		  	ca_bUCDBUPWasCalled = true;
		  	ca_bActionPerformed = true;
		  
		  	if (!cf_UnloadTransportCase())
		  	{
				ca_bActionPerformed = false;
				if (!ca_bBatchMode)
				{
					m_ShowMsgBox(37053, 4);
				}
				m_CloseAndExit(37053);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}

			ca_oJNIInterface.m_ReleaseDBUPFile();
			ca_bActionPerformed = false;
		}	

		if(eAction.getSource().equals(ca_oBtnUnloadDefaultData) || eAction.getSource().equals(ca_oMenuActionUnloadDefault))
		{
			ca_bUCDBUPWasCalled = true;
			ca_bActionPerformed = true;

			if (!cf_UnloadDefaultData())
			{
				ca_bActionPerformed = false;
				if (!ca_bBatchMode)
				{
					m_ShowMsgBox(37054, 4);
				}
				m_CloseAndExit(37054);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}
			ca_oJNIInterface.m_ReleaseDBUPFile();
			ca_bActionPerformed = false;
			
		}		
		// In batch mode a failure inside cf_UnloadInititalData calls System.exit(37022) itself, so
		// this exit branch is reached on failure only in interactive mode.
		if(eAction.getSource().equals(ca_oBtnUnloadInitialData) || eAction.getSource().equals(ca_oMenuActionUnloadInitial))
		{
			ca_bUCDBUPWasCalled = true;
			ca_bActionPerformed = true;
			
			if(!cf_UnloadInititalData())
			{
				ca_bActionPerformed = false;
				if(!ca_bBatchMode)
				{
					m_ShowMsgBox(37057, 4);
				}
				m_CloseAndExit(37057);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}
			
			ca_oJNIInterface.m_ReleaseDBUPFile(); 
			ca_bActionPerformed = false;
		}
		
		// Flag resets do not set ca_bUCDBUPWasCalled and do not release the export file, so the
		// export controls stay usable afterwards. A failure exits with status 1.
		if(eAction.getSource().equals(ca_oBtnResetArchiveFlags) || eAction.getSource().equals(ca_oMenuActionResetArchiveFlags))
		{
			ca_bActionPerformed = true;
			if (!cf_ResetArchiveFlags())
			{
				ca_bActionPerformed = false;
				m_CloseAndExit(37066);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}
			ca_bActionPerformed = false;
		}
		
		if(eAction.getSource().equals(ca_oBtnResetReorgFlags) || eAction.getSource().equals(ca_oMenuActionResetReorgFlags))
		{
			ca_bActionPerformed = true;
			if (!cf_ResetReorgFlags())
			{
				ca_bActionPerformed = false;
				m_CloseAndExit(37066);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}
			ca_bActionPerformed = false;
		}
		
		// Cancelling the client browser in cf_UnlaodAllObjects returns false, which also ends the
		// program here with status 1.
		if(eAction.getSource().equals(ca_oBtnUnlaodAllObjects) || eAction.getSource().equals(ca_oMenuActionUnlaodAllObjects))
		{
			ca_bUCDBUPWasCalled = true;		
			ca_bActionPerformed = true;
		
			if(!cf_UnlaodAllObjects())
			{
				ca_bActionPerformed = false;
				m_CloseAndExit(37060);
			}
			else
			{
				ca_oJNIInterface.m_WriteLog(37014, null);
			}
			ca_oJNIInterface.m_ReleaseDBUPFile(); 
			ca_bActionPerformed = false;
			
		}
		
		// Help runs only while no other action thread has cleared ca_bHelpAllowed. The numeric
		// arguments are passed to the help call unchanged.
		if (eAction.getSource().equals(ca_oHelpMenuItem) && ca_bHelpAllowed)
		{
			CallHtmlHelp.displayHtmlHelp(ca_oJNIInterface.m_GetDocuPath(), 0x0000000F, 0x00000005);
		}
		
		if (eAction.getSource().equals(ca_oMenuHelpAbout))
		{
			// ca_bActionPerformed stays true while the About dialog is open, so an exit request
			// meanwhile does not close the program.
			ca_bActionPerformed = true;
			CDialogAbout loMyAbout = new CDialogAbout(this, getUCMsg(37090),
		                                  				getUCMsg(33112),getUCMsg(33113),getUCMsg(60),
		                                  				getUCMsg(4005941));
			loMyAbout.m_ViewDialog();
			ca_bActionPerformed = false;
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			ca_bActionPerformed = false;
		}
		// For ordinary actions ca_bHelpAllowed is still false here, so the menus stay disabled
		// until CActionPerformedThread calls m_HideButtons again.
		m_HideButtons(false);
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// The reset buttons are forced on after every event except Help, including while
		// ca_bUCDBUPWasCalled keeps the export controls off.
		if (!eAction.getSource().equals(ca_oHelpMenuItem))
		{
			ca_oBtnResetArchiveFlags.setEnabled(true);
			ca_oBtnResetReorgFlags.setEnabled(true);
		}
		
	  // CActionPerformedThread clears ca_bHelpAllowed for every event except Help and About, so
	  // this block, and the status text it sets, normally runs only after those two.
	  if (ca_bHelpAllowed)
	  {
		ca_oJList.repaint();
		ca_bActionPerformed = false;		
		ca_oLabelStatus.setText(getUCMsg(37014));
	  }
	  
		// A cancel requested during the action ends the program only after the action has
		// finished. If another action is still flagged as running, cf_CloseAndExit returns without
		// exiting.
		if(ca_oJNIInterface.m_GetCancelOperation())
		{
			cf_CloseAndExit(0);
		}
		
	}
	
	/**
     * This method unloads all objects of a client or of all clients.
     * @return false if the unload failed or was canceled
     */
	private boolean cf_UnlaodAllObjects()
	{
    	// Client 0 is kept when the user answers YES to the first question; NO opens the client
    	// browser, and any result below 1 aborts with message 37060. In batch mode "-C" must be
    	// numeric, or parseInt throws. Without "-C" the value 25555 is used, and it is turned into
    	// -1 before the native call.
    	boolean   lbDeleteAfterExport=true;
    	CMsgBox loMyBox = null;
    	String  sCommandValue = "";
    	int  liClient = 0;
    	
        if(!ca_bBatchMode)
        {
           CMsgBox loMsgBox = new CMsgBox(getTitle(), getUCMsg(37092), 2, this);
           loMsgBox.m_AddButton(getUCMsg(37020), "YES");
           loMsgBox.m_AddButton(getUCMsg(37021), "NO");
           if(loMsgBox.m_ViewMsgBox().equals("NO"))
           {
              CClientBrowser loClientBrowser = new CClientBrowser(this, ca_oJNIInterface);
               liClient = loClientBrowser.m_ViewDialog();
               if(liClient < 1)
               {
                   m_ShowMsgBox(37060, 4);
                   return false;
               }
           }
        }
        else
        {
            sCommandValue=ca_oUCCommandParser.m_GetCommandArg("-C");

            if (sCommandValue.length()>0)
            {
			liClient = Integer.parseInt(sCommandValue);
                }
            else
            {
			liClient = 25555;
            }
       }
        
	   	// In batch mode only the presence of a "-D" value decides deletion; interactively the
	   	// YES/NO box decides it. lbDeleteAfterExport starts as true, but both branches overwrite
	   	// it.
	   	if(ca_bBatchMode)
		{
			sCommandValue=ca_oUCCommandParser.m_GetCommandArg("-D");

			if (sCommandValue.length()>0)
			{
                    lbDeleteAfterExport=true;
			}
			else			
			{
                    lbDeleteAfterExport=false;
			}
		}
   		else
		{
			loMyBox = new CMsgBox(getTitle(), getUCMsg(37051), 2, this);
			loMyBox.m_AddButton(getUCMsg(37020), "YES");
			loMyBox.m_AddButton(getUCMsg(37021), "NO");
            
            if(loMyBox.m_ViewMsgBox().equals("YES"))
            {
               lbDeleteAfterExport=true;
            }
            else
            {             
               lbDeleteAfterExport=false;
            }			
		}
		
		// get all object on default client
		if(liClient == 25555)
			liClient = -1;    
        		
		return ca_oJNIInterface.m_UnloadAllObjects(liClient, lbDeleteAfterExport);
	}
	
     /**
     * This method resets the flags for archiving after export
     * @return false if resetting the flags failed
     */
	private boolean cf_ResetArchiveFlags()
	{
		// Only clients 0 to 9999 or 25555 are processed. A cancelled browser, a missing "-C" (both
		// leave -1) or for example "-C 10000" skip the reset and still return true. Interactively,
		// NO or CANCEL close the box and also return true. A non-numeric "-C" makes parseInt
		// throw.
		int liSelectedCLient=-1;
		
		if(ca_bBatchMode)
		{
			String sCommandValue="";
			sCommandValue=ca_oUCCommandParser.m_GetCommandArg("-C");
			if (sCommandValue.length()>0)
			{
				liSelectedCLient=Integer.parseInt(sCommandValue);
			}	
		}
		else
		{
			CClientBrowser loMyBrowser=new CClientBrowser(this, ca_oJNIInterface);

			// client zero is offered too, to change flags everywhere
			loMyBrowser.m_SetViewClientZero(true);
			liSelectedCLient=loMyBrowser.m_ViewDialog();
		}
		
		if ((liSelectedCLient>=0 && liSelectedCLient<=9999)||(liSelectedCLient==25555))
		{
			if (!ca_bBatchMode)
			{
				CMsgBox msgBox=new CMsgBox(getUCMsg(37096),
				   getUCMsg(31167),
				   2,
				   this);
				msgBox.m_AddButton(getUCMsg(37020), "YES");
				msgBox.m_AddButton(getUCMsg(37021), "NO");
				msgBox.m_AddButton(getUCMsg(37018), "CANCEL");
				
				String sReturn=msgBox.m_ViewMsgBox();
				if (sReturn.equals("YES"))
				{
					// The reset runs only after a YES. A native failure shows message 37066 and
					// returns false, which makes cf_ActionPerformed exit.
					if(!ca_oJNIInterface.m_ResetArchiveFlags(liSelectedCLient))
					{
						m_ShowMsgBox(37066, 1);
						return false;
					}
				}
				else
				{
					msgBox.dispose();
				}
			}
			else
			{
				// Batch mode resets without asking and only logs the failure.
				if(!ca_oJNIInterface.m_ResetArchiveFlags(liSelectedCLient))
				{
					ca_oJNIInterface.m_WriteLog(37066, null);
					return false;
				}
			}
		}
		return true;
	}
	
     /**
     * This method resets the flags for reorganization
     * @return false if resetting the flags failed
     */
	private boolean cf_ResetReorgFlags()
	{
		// Same flow as cf_ResetArchiveFlags, with the same client range (0 to 9999 or 25555), but
		// it asks message 37098 and reports failure as 37067.
		int liSelectedCLient=-1;
		String sCommandValue="";
		if(ca_bBatchMode)
		{
			sCommandValue=ca_oUCCommandParser.m_GetCommandArg("-C");
			if (sCommandValue.length()>0)
			{
				liSelectedCLient=Integer.parseInt(sCommandValue);
			}	
		}
		else
		{
			
			CClientBrowser loMyBrowser=new CClientBrowser(this, ca_oJNIInterface);

			// client zero is offered too, to change flags everywhere
			loMyBrowser.m_SetViewClientZero(true);
			liSelectedCLient=loMyBrowser.m_ViewDialog();
		}
		
		if ((liSelectedCLient>=0 && liSelectedCLient<=9999)||(liSelectedCLient==25555))
		{
			if (!ca_bBatchMode)
			{
				CMsgBox msgBox=new CMsgBox(getUCMsg(37096),
				   getUCMsg(37098),
				   2,
				   this);
				msgBox.m_AddButton(getUCMsg(37020), "YES");
				msgBox.m_AddButton(getUCMsg(37021), "NO");
				msgBox.m_AddButton(getUCMsg(37018), "CANCEL");
				
				String sReturn=msgBox.m_ViewMsgBox();
				if (sReturn.equals("YES"))
				{
					if(!ca_oJNIInterface.m_ResetReorgFlags(liSelectedCLient))
					{
						m_ShowMsgBox(37067, 1);
						return false;
					}
				}
				else
					msgBox.dispose();
			}
			else
			{
				if(!ca_oJNIInterface.m_ResetReorgFlags(liSelectedCLient))
				{
					ca_oJNIInterface.m_WriteLog(37067, null);
					return false;
				}
			}
		}
		return true;
	}

      /**
       * The method exports the selected tables to the dbu-pex-file.
       * If an error occured a error dialog box will be shown 
       * or in batch mode an abort informations will be written 
       * to the log file.
       * @return true  no error occured. <br>
       *         false an error occured.
       */
	private boolean cf_ExportSelected()
	{
		// Wraps cf_ExportSelectedTables with reporting. A cancel inside the export loop returns
		// true from that method and is therefore reported here as success.
		if(!cf_ExportSelectedTables())
		{
			if(!ca_bBatchMode)
			{
				m_ShowMsgBox(37022, 1);
			}	
			else
			{
				ca_oJNIInterface.m_WriteLog(37022,null);	
			}
			return false;
		}
		if (!ca_bBatchMode)
		{	
			// The success box is modeless, so m_ViewMsgBox does not block and the worker thread
			// goes on to log and release the export file.
			m_ShowMsgBox(37014, 3, true);
		}
		else
		{
			ca_oJNIInterface.m_WriteLog(37014,null);	
		}			
		return true;
	}
    	/**
    	*
    	* The method calls the UCDBUP reorganization function.
    	* If an error occured return false else true.
    	* @return     boolean if an error has occured or if a
    	* 			   skipped option was set.
        */
    	private boolean cf_ReorgDataBase()
    	{
    		
    		// Interactively the client stays -1. The skipped-tables dialog decides whether the
    		// reorg runs at all; a false answer returns true without calling the library, so no
    		// failure exit follows.
    		int liClient=-1;
    		
    		//for not batch mode
    		if(!ca_bBatchMode)
    		{
    			CDialogSkipedOH loDialogSkiped = new CDialogSkipedOH(this);
    			
                	if(!cf_SelectReorgTables())
                	{
                		m_ShowMsgBox(37022, 1);
                		m_ShowMsgBox(37055, 1);
                		return false;
                	}
                	
                	// The table string passed to the library is ca_sReorgTables itself, not the
                	// list selection made just before.
                	if(loDialogSkiped.m_OpenDialog())
                	{
                    	if(!ca_oJNIInterface.m_ReorgDatabase(m_GetReorgTables(),liClient))
                    	{
                    			m_ShowMsgBox(37022, 1);
                    			return false;				
                    	}
                    	m_ShowMsgBox(37014, 3, true);
                    	return true;				
                	}
                	else
                	{
                		return true;
                	}
    		}
    		else
    		{
    			// In batch mode "-C" picks the client, and without it -1 is used. A non-numeric
    			// value makes parseInt throw.
    			String lsCommandValue=ca_oUCCommandParser.m_GetCommandArg("-C");
    			
			    if (lsCommandValue.length()>0)
			    {
			    	liClient = Integer.parseInt(lsCommandValue);
			    }
			    else
			    {
			    	liClient= -1;
			    }

    			if(!ca_oJNIInterface.m_ReorgDatabase(m_GetReorgTables(),liClient))
                		{
                			ca_oJNIInterface.m_WriteLog(37022, null);
                			return false;				
                		}
                    ca_oJNIInterface.m_WriteLog(37014, null);
                    return true;
    		}
    	}

        /**
        * Export initital data.
        * @return boolean true if it was successfully otherwise false.
        */
        private boolean cf_UnloadInititalData()
        {
           // Interactively, the rows with unload type "SY" or a non-empty initial where clause are
           // selected before the native call, which takes no arguments. In batch mode nothing is
           // selected.
           CListNode loCurrNode = null;

           if (!ca_bBatchMode)
           {
              ca_oJList.clearSelection();
              // selects all lines with where_initial
              for (int li=0; li<=ca_oJList.getModel().getSize()-1; li++)
              {
                  loCurrNode = (CListNode)ca_oJList.getModel().getElementAt(li);
              
                  if (loCurrNode.m_GetTableUType().equals("SY") ||
                      loCurrNode.m_GetTableWhereIni().length()>0 )
                  {
                     ca_oJList.addSelectionInterval(li, li);
                  }
              }
           }
           if (ca_oJNIInterface.m_UnloadInitialData() == false)
           {
            	   // In batch mode a failure writes three log entries and calls System.exit(37022)
            	   // directly, bypassing cf_CloseAndExit and its 0-or-1 mapping.
            	   if (!ca_bBatchMode)
            	   {
                 m_ShowMsgBox(37022, 1);
                 m_ShowMsgBox(37057, 1);
                 m_ShowMsgBox(37014, 3);
            	   }
            	   else
            	   {
            	   	ca_oJNIInterface.m_WriteLog(37022, getUCMsg(37022));
                 	ca_oJNIInterface.m_WriteLog(37057, getUCMsg(37057));
                 	ca_oJNIInterface.m_WriteLog(37014, getUCMsg(37014));
            		System.exit(37022);
            	  }
              return false;
           }
           if (!ca_bBatchMode)
           {
             m_ShowMsgBox(37014, 3, true);
           }
           else
           {
             ca_oJNIInterface.m_WriteLog(37014,null);
           }	
           return true;
       }

   /**
   * Export default data.
   * @return boolean true if it was successfully otherwise false.
   */
    private boolean cf_UnloadDefaultData()
    {
		// Selects every row with a non-empty default where clause in both modes, then runs the
		// native default-data unload, which takes no arguments.
		CListNode loCurrNode = null;		
		
		ca_oJList.clearSelection();	
		for (int li=0; li<=ca_oJList.getModel().getSize()-1; li++)
		{
		
			loCurrNode = (CListNode)ca_oJList.getModel().getElementAt(li);
			
			if (loCurrNode.m_GetTableWhereDef().length()>0)
			{
				ca_oJList.addSelectionInterval(li, li);
			}
		}
		
		if (ca_oJNIInterface.m_UnloadDefaultData() == false)
        {
           if (!ca_bBatchMode)
           {
             m_ShowMsgBox(37022, 1);
             m_ShowMsgBox(37054, 1);
             m_ShowMsgBox(37014, 3);
            }
           else
           	{
           		ca_oJNIInterface.m_WriteLog(37022,null);
             	ca_oJNIInterface.m_WriteLog(37054,null);
             	ca_oJNIInterface.m_WriteLog(37014,null);
            }			
           return false;
        }
        
        if (!ca_bBatchMode)
        {
      	   m_ShowMsgBox(37014, 3, true);
      	}
      	else
      	{
      		ca_oJNIInterface.m_WriteLog(37014,null);
      	}
       
        return true;
    	}
		
        /**
         * This method creates an Export transport case.
         * @return boolean
         */
	private boolean cf_UnloadTransportCase()
	{
		// The client starts as 25555. In batch mode a "-C" outside 0 to 9999, for example 12000,
		// logs message 37042 and exits with status 1; the action flag is cleared first so the exit
		// is not skipped.
		CMsgBox 		loMyBox=null; 
		int 			liClient = 25555;
		boolean 		lbDeleteAftherExport=false;
		String 			sCommandValue="";
		
		if(ca_bBatchMode)
		{
			sCommandValue=ca_oUCCommandParser.m_GetCommandArg("-C");

			if (sCommandValue.length()>0)
			{
				liClient = Integer.parseInt(sCommandValue);
				if (liClient<0 || liClient>9999)
				{
					ca_oJNIInterface.m_WriteLog(37042, sCommandValue);
					ca_bActionPerformed = false;
					cf_CloseAndExit(37042);
				}
			}
			else
			{
				liClient = 25555;
            }
		}
   		else
		{
			CMsgBox loMsgBox = new CMsgBox(getTitle(), getUCMsg(37043), 2, this);
			loMsgBox.m_AddButton(getUCMsg(37020), "YES");
			loMsgBox.m_AddButton(getUCMsg(37021), "NO");
			// user should select a client
			if (!loMsgBox.m_ViewMsgBox().equals("YES"))
			{
				CClientBrowser loClientBrowser = new CClientBrowser(this, ca_oJNIInterface);
				loClientBrowser.m_SetViewClientZero(true);
				// a negative value means the dialog was canceled
				liClient = loClientBrowser.m_ViewDialog();
				if(liClient < 0)
				{
					m_ShowMsgBox(37060, 4);
					ca_bActionPerformed = false;
					return false;
				}
			}
		}
				
		// Only the first row whose text equals "OH" exactly is selected, and the loop stops there.
		// "OH" is also the table name passed to the native call below.
		ca_oJList.clearSelection();		
		int liListCount = ca_oJList.getModel().getSize()-1;
		for (int li=0; li<=liListCount; li++)
		{
			if (ca_oJList.getModel().getElementAt(li).toString().equals("OH"))
			{
				ca_oJList.setSelectedIndex(li);			
				break;
			}
		}
		
		if(ca_bBatchMode)
		{
			// As in cf_UnlaodAllObjects, in batch mode the presence of a "-D" value alone decides
			// deletion.
			sCommandValue=ca_oUCCommandParser.m_GetCommandArg("-D");

			if (sCommandValue.length()>0)
			{
                    lbDeleteAftherExport=true;
			}
			else			
			{
                    lbDeleteAftherExport=false;  
			}
		}
   		else
		{
			loMyBox = new CMsgBox(getTitle(), getUCMsg(37051), 2, this);
			loMyBox.m_AddButton(getUCMsg(37020), "YES");
			loMyBox.m_AddButton(getUCMsg(37021), "NO");
            
            if(loMyBox.m_ViewMsgBox().equals("YES"))
            {
               lbDeleteAftherExport=true;
            }
            else
            {             
               lbDeleteAftherExport=false;
            }			
		}

		
		if (ca_oJNIInterface.m_UnloadTransportCase(liClient, lbDeleteAftherExport, "OH") == false)
		{
			if (!ca_bBatchMode)
			{
				m_ShowMsgBox(37022, 1);
				// Interactively the failure shows 37022 in a box and writes 37053 to the log
				// through the single-argument call; batch mode logs both.
				ca_oJNIInterface.m_WriteLog(37053);
			}				
			else			
			{
				ca_oJNIInterface.m_WriteLog(37022, null);
                ca_oJNIInterface.m_WriteLog(37053, null);
			}
			return false;
		}
		if (!ca_bBatchMode)	
			m_ShowMsgBox(37014, 3, true);
		else
			ca_oJNIInterface.m_WriteLog(37014, null);
			
		return true;
    }	
    
    /**
    * Gets a String with some table type names, which should be selected
    * for reorg export.
    */
    public String m_GetReorgTables()
    {
    	// Used as the table list for m_ReorgDatabase in both modes.
    	return ca_sReorgTables;
    }
    
        /** 
        * Exports all selected tables with the extension dbu.pex to disk.
        * If cancel was pressed, true will returned. 
        * @return boolean false if an error has occured.
        */
	private boolean cf_ExportSelectedTables()
	{
		// Exports selected rows in index order from the lowest to the highest selected index,
		// rereading the maximum on every pass. Each exported row is removed from the selection.
		// For a selection {2, 5}, row 2 is exported and removed, rows 3 and 4 are skipped, and row
		// 5 is exported; the selection is then empty, its maximum becomes -1 and the loop ends.
		int liCurrIndex = 0;
		int liMinSelectedIndex = 0;
		ListSelectionModel loMyModel=null;			
		m_HideButtons(true);			
		loMyModel = ca_oJList.getSelectionModel();

		liMinSelectedIndex = loMyModel.getMinSelectionIndex();

		// An empty selection gives a minimum of -1, which is raised to 0. The maximum stays -1, so
		// the loop body never runs.
		if (liMinSelectedIndex<0)
		{
			liMinSelectedIndex = 0;
		}

		for (liCurrIndex=liMinSelectedIndex; liCurrIndex>=0 && liCurrIndex <= loMyModel.getMaxSelectionIndex(); liCurrIndex++)
		{			
			if (loMyModel.isSelectedIndex(liCurrIndex))
			{
				ca_oJList.ensureIndexIsVisible(liCurrIndex);
				// A pending cancel returns true at once, so the remaining rows stay selected and
				// are not exported.
				if (ca_oJNIInterface.m_GetCancelOperation())
				{
					return true;
				}				
				// A failed table returns false right away, leaving the controls hidden and the
				// remaining rows selected for the caller's error handling.
				if(!ca_oJNIInterface.m_ExportTable(ca_oJList.getModel().getElementAt(liCurrIndex).toString()))
				{								
					return false;				
				}
				ca_oJList.removeSelectionInterval(liCurrIndex,liCurrIndex);
			}
		}
		
		// Controls are shown again only interactively; in batch mode there is no window to update.
		if (!ca_bBatchMode)
		{	
			m_HideButtons(false);
		}
		return true;
	}
	
	/**
  	 * Shows a Messagebox.
     * @param iMsgNr the number of the message
     * @param iMsgBoxIconStyle the icon style of the message box
     */	
	public void m_ShowMsgBox(int iMsgNr, int iMsgBoxIconStyle)
	{
	    // Uses a modal box, so the calling worker thread waits until the user closes it.
	    m_ShowMsgBox(iMsgNr, iMsgBoxIconStyle, false);
	}
	
	/**
  	 * Shows a Messagebox and writes the message to the log file.
     * @param iMsgNr the number of the message
     * @param iMsgBoxIconStyle the icon style of the message box
     * @param nonBlocking  true if not to use modal dialog
     */	
	private void m_ShowMsgBox(int iMsgNr, int iMsgBoxIconStyle, boolean nonBlocking)
	{
		// In batch mode no box is created, but the message number is still written to the log in
		// both modes.
		if (!ca_bBatchMode)
		{
			CMsgBox loMyBox = new CMsgBox(getTitle(), getUCMsg(iMsgNr), iMsgBoxIconStyle, this);
			loMyBox.m_AddButton(getUCMsg(37019), "OK");
			if (nonBlocking) {
			    loMyBox.setModalityType(Dialog.ModalityType.MODELESS);
			}
			loMyBox.m_ViewMsgBox();
		}
		//Write Log-File
		ca_oJNIInterface.m_WriteLog(iMsgNr);
	}
	
	public void valueChanged(ListSelectionEvent oSelectionEvent)
	{
		// Selection events caused by the program itself are ignored while ca_bActionPerformed is
		// set. Otherwise Export Selected is turned off, and then back on only when the list has a
		// selection, no export-type action has run yet and the program is not in batch mode.
		if (!ca_bActionPerformed && oSelectionEvent.getSource().equals(ca_oJList))
		{
			// always disabled if a selection was changed
			ca_oBtnExportSelected.setEnabled(false);
			ca_oMenuActionExportSelected.setEnabled(false);

			if (!ca_bUCDBUPWasCalled && !ca_bBatchMode)
			{
				// set enabled if an entry is selected
				ca_oBtnExportSelected.setEnabled(!ca_oJList.isSelectionEmpty());
				ca_oMenuActionExportSelected.setEnabled(!ca_oJList.isSelectionEmpty());
			}
		}
	}

   /**
   * @return CJNIInterface returns the main interface */

	public CJNIInterface m_GetJNIInterface()
	{
		return ca_oJNIInterface;
	}
	
	
	private boolean cf_RegisterComponentsKeyListener(Container oContainer)
	{
		// Adds this frame as key listener to every descendant, depth first, including each
		// container itself. The key methods below do nothing, so registering has no visible
		// effect.
		for (int liIndex=0; liIndex<oContainer.getComponentCount(); liIndex++)
		{
			if (oContainer.getComponent(liIndex) instanceof Container)
			{
				cf_RegisterComponentsKeyListener((Container)oContainer.getComponent(liIndex));
			}
			oContainer.getComponent(liIndex).addKeyListener(this);
		}

		return true;
	}
	
	public void keyTyped(KeyEvent e)
	{
	}
		
	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
        // if 'help pressed'
        if (e.getKeyCode() == KeyEvent.VK_F1)
        {
        }
	}

        /** 
        * Show the dialog.
        * @return boolean false if an error as has occured. 
        */

	public boolean m_Show()
	{
	
		 // The order matters: components must exist before they are named and before the flag
		 // query sets their visibility, and the list model must be installed before the wrapper
		 // fills it. If the fill fails, false is returned before the window is shown; main ignores
		 // the result.
		 if(!cf_initComponents())
		 {
		 	   return false;
		 }
		 cf_SetControlNames(getContentPane(), 0);
		 
		 // set flags dependency
		 cf_SetUC4FlagDependency();

		DefaultListModel  loMyModel = new DefaultListModel();
		ca_oJList.setModel(loMyModel);
		if(ca_oJNIInterface.m_JNICallFillTableList(ca_oJList.getModel())==false)
		{
			return false;
		}
		// The anonymous window listener needs a final reference to use the frame as the message
		// box owner.
		final JFrame mainWindow=this;
		addWindowListener(new WindowAdapter()
		{
			// Runs on the Swing thread and mirrors the File>Exit prompt. In batch mode a close
			// request is ignored.
			public void windowClosing(WindowEvent windowEvent)
			{
				if (!ca_bBatchMode)
				{
                                    String msgCaption = ca_bActionPerformed?ca_sCancelQuestion:getUCMsg(37099);

                                    CMsgBox loMyBox=new CMsgBox(getTitle(),msgCaption , 2, mainWindow);
					loMyBox.m_AddButton(ca_sCancelYes, "YES");
					loMyBox.m_AddButton(ca_sCancelNo, "NO");

					if(loMyBox.m_ViewMsgBox().equals("YES"))
					{
						ca_oJNIInterface.m_SetCancelOperation(true);
						cf_CloseAndExit(0);
					}
				}
			}
		});
		
		// The look and feel is installed after all components exist, and updateComponentTreeUI
		// restyles them in place.
		cf_SetUCLookAndFeel();
		setIconImage(cf_GetIconResource("db_unload.png"));
		// set the application name
		this.setTitle(getUCMsg(37000) + " (24.4.1+build.1750080835938) "
			+ ca_oJNIInterface.m_JNIGetDatabaseInformation());

		
		// The status label shows message 37010 with the database information, then the label is
		// handed to the wrapper so it can use the same component.
		ca_oLabelStatus.setText(ca_oJNIInterface.m_JNIGetUCMsg(37010,
		                                                         ca_oJNIInterface.m_JNIGetDatabaseInformation()));
      
        ca_oJNIInterface.m_SetStatusBarRef(ca_oLabelStatus);

		//to prevent frame close
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		setVisible(true);
        // --- Java version check ---
		// -- Get the version of java virtual machine
		String sJavaVersion = System.getProperty("java.version");
		// -- Check the version if the right jvm is introduced
		if (sJavaVersion.indexOf("1.2.") > -1 || sJavaVersion.indexOf("1.3.") > -1)
		{
			if (!ca_bBatchMode)
			{
				CMsgBox msgBox=new CMsgBox(getUCMsg(37000),
				   ca_oJNIInterface.m_JNIGetUCMsg(33117,sJavaVersion),
				   1,
				   this);
				msgBox.m_AddButton(getUCMsg(31024), "OK");
				msgBox.m_ViewMsgBox();
			}
			ca_oJNIInterface.m_WriteLog(33117);
			m_CloseAndExit(33117);
		}
		
		addKeyListener(this);		
		cf_RegisterComponentsKeyListener(getContentPane());
		
		// The frame is maximized last, overriding the centered 800x600 bounds set in
		// cf_initComponents.
		this.setExtendedState( this.MAXIMIZED_BOTH);

		return true;
	}
	
	public void m_CloseAndExit(int iExitCode)
	{
		// Public entry to cf_CloseAndExit. It too does nothing while an action is flagged as
		// running.
		cf_CloseAndExit(iExitCode);
		return;
	}

	public void m_CancelCurrentAction()
	{
		// Clears only the running-action flag, so a following cf_CloseAndExit can end the process.
		// The wrapper's cancel flag is not touched.
		ca_bActionPerformed = false;
		return;	
	}
	
	private Image cf_GetIconResource(String sIconName)
		{

		// A missing resource gives a null URL. The ImageIcon constructor then throws, the icon
		// name is logged with message 37011 and null is returned.
		URL loResource = null;

		try
		{
			loResource = com.prirarex.ucdbunload.CUCYBDBun.class.getResource("Images/" + sIconName);
			return (new ImageIcon(loResource)).getImage();
		}

		catch (Exception oException)
		{
			ca_oJNIInterface.m_WriteLog(37011, sIconName);
		}
		return null;
	}
	
	/**
	* Gets a message string from the the UC4 SBB.
	* @param msgNr message number.
	* @return String message string led to the appropriate number
	*/
	private String getUCMsg(int msgNr)
	{
		// Every label, caption and message box text goes through the wrapper, which is why the
		// texts can only be read once the library is initialized.
		return ca_oJNIInterface.m_JNIGetUCMsg(msgNr);
	}
	
	/**
	* The main method of the UC4 SBB Extern CUCYBDBun class.
	*/
	public static void main(String[] args)
	{
		// The constructor itself may end the process, for a version request, a failed
		// initialization, a positive parameter check or batch mode, before m_Show is ever reached.
		CUCYBDBun loNewInstance = new CUCYBDBun(args);		
		loNewInstance.m_Show();
	}

	/**
	 * Carries one event to a worker thread and sets ca_bHelpAllowed around the call to
	 * cf_ActionPerformed.
	 */
	private class CActionPerformedThread extends Thread
	  {
	  	 ActionEvent ca_oActionEvent;
	  	
	  	 CActionPerformedThread(ActionEvent oActionEvent)
	  	 {
	  	     ca_oActionEvent = oActionEvent;
	  	 }
	  	 
	     public void run() 
	     {
	     	// Help and About leave ca_bHelpAllowed unchanged. Every other event bars Help and the
	     	// re-enabling of the menus until the action returns.
	     	if (!ca_oActionEvent.getSource().equals(ca_oHelpMenuItem) &&
	     	    !ca_oActionEvent.getSource().equals(ca_oMenuHelpAbout))
	     	{
	     		ca_bHelpAllowed = false;
        }
        cf_ActionPerformed(ca_oActionEvent);
        if (!ca_oActionEvent.getSource().equals(ca_oHelpMenuItem))
        {
        	ca_bHelpAllowed = true;
        	// The action's own m_HideButtons(false) ran while help was barred, which leaves the
        	// menus disabled; they are enabled again now that the action is over.
        	m_HideButtons(false);
        }
     }
    }
}
