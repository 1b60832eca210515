/*
 * Runs the program in this JVM on a thread of its own and replays the user steps given after "--",
 * finding each target by polling the showing Swing windows on the event thread. Each step is split
 * into a name and an argument. cf_WaitFor polls until the step's target appears, and the step then
 * acts on the event thread. cf_ShowingWindows, cf_Collect and cf_Texts share one view of the
 * screen: showing windows, newest first, and their showing components, parents before children.
 * The exit status tells the test how the run ended: 97 when a step threw, 98 when a target never
 * appeared, and 99 when all steps ran.
 */
package com.prirarex.ucdbunload;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Test helper, run in a child JVM: starts the program with the arguments before "--" and then
 * works through the steps after it as a user would, printing what it sees on standard output.
 * Steps: click:TEXT (a showing button, newest window first), menu:TEXT (an item of the menu
 * bar), select:0,2 (rows of the table list), client:NAME (a node of the client browser),
 * close (the window's close button), wait:TEXT (until a showing label or enabled button has the text), idle
 * (until no action runs), print (the showing windows). Ends with status 99 when the program
 * did not end first.
 */
public class CUCYBDBunDriver
{
	public static void main(String[] args) throws Exception
	{
		// indexOf gives -1 when "--" is absent. All arguments then go to the program, and
		// cf_RunSteps runs no step. Example: ["-I","a.ini","--","print"] gives 2, so the program
		// gets ["-I","a.ini"].
		int liSplit = Arrays.asList(args).indexOf("--");
		String[] laProgramArgs = Arrays.copyOfRange(args, 0, liSplit < 0 ? args.length : liSplit);
		// The program starts on a plain thread so that this main can go on driving it; the windows
		// it opens reach the finders through Window.getWindows().
		new Thread(() -> CUCYBDBun.main(laProgramArgs)).start();
		try
		{
			cf_RunSteps(args, liSplit);
		}
		catch (Exception eStep)
		{
			// the program's own threads would keep this JVM alive
			eStep.printStackTrace(System.out);
			System.exit(97);
		}
		// Gives work started by the last step a second to finish, for example a System.exit in the
		// program, before status 99 is reported.
		Thread.sleep(1000);
		System.out.println("steps done");
		System.exit(99);
	}

	private static void cf_RunSteps(String[] args, int iSplit) throws Exception
	{
		// Steps start right after "--"; the iSplit >= 0 check keeps the loop from running at all
		// when there was no "--".
		for (int li = iSplit + 1; iSplit >= 0 && li < args.length; li++)
		{
			// The limit of 2 keeps later colons in the argument, so "wait:A: b" waits for "A: b".
			// A step without a colon gets "" as its argument.
			String[] laStep = args[li].split(":", 2);
			String lsArg = laStep.length > 1 ? laStep[1] : "";
			switch (laStep[0])
			{
				case "click":
					AbstractButton loButton = cf_WaitFor(() -> cf_FindButton(lsArg));
					// invokeLater rather than invokeAndWait: a click that opens a modal dialog
					// blocks the event thread until the dialog closes, so waiting for it would
					// stop the driver before the step that closes the dialog.
					SwingUtilities.invokeLater(loButton::doClick);
					break;
				case "menu":
					JMenuItem loItem = cf_WaitFor(() -> cf_FindMenuItem(lsArg));
					SwingUtilities.invokeLater(loItem::doClick);
					break;
				case "select":
					JList<?> loList = cf_WaitFor(() -> cf_Find(cf_Frame(), JList.class));
					// Rows are list indices from 0, so "3,1" picks the fourth and the second
					// entry. A non-number throws NumberFormatException, which main turns into
					// status 97.
					int[] laRows = Arrays.stream(lsArg.split(",")).mapToInt(Integer::parseInt).toArray();
					SwingUtilities.invokeAndWait(() -> loList.setSelectedIndices(laRows));
					break;
				case "client":
					// The newest showing window that holds a JTree is searched first, so an open
					// client browser dialog is found before anything behind it.
					JTree loTree = cf_WaitFor(() -> cf_FindInWindows(JTree.class));
					SwingUtilities.invokeAndWait(() -> {
						// getRowCount counts only visible rows, so nodes inside a collapsed parent
						// cannot be chosen. setSelectionRow replaces the selection, so with equal
						// names the last match stays selected, and an unknown name leaves the
						// selection as it was.
						for (int liRow = 0; liRow < loTree.getRowCount(); liRow++)
						{
							if (loTree.getPathForRow(liRow).getLastPathComponent().toString().equals(lsArg))
							{
								loTree.setSelectionRow(liRow);
							}
						}
					});
					break;
				case "close":
					JFrame loFrame = cf_WaitFor(CUCYBDBunDriver::cf_Frame);
					// Posts WINDOW_CLOSING as the title-bar close button would, so the frame's own
					// close handling runs, including any question it asks.
					SwingUtilities.invokeLater(() -> loFrame.dispatchEvent(new WindowEvent(loFrame, WindowEvent.WINDOW_CLOSING)));
					break;
				case "wait":
					// cf_Texts lines carry the whole text, so the argument must equal a label or
					// button text exactly. A disabled button gets " disabled" appended and never
					// matches.
					cf_WaitFor(() -> cf_Texts().contains("label " + lsArg) || cf_Texts().contains("button " + lsArg) ? lsArg : null);
					break;
				case "idle":
					// While any live thread's class name ends in CActionPerformedThread the finder
					// gives null, so this step keeps polling until no such thread is left.
					cf_WaitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(
						oThread -> oThread.getClass().getName().endsWith("CActionPerformedThread")) ? null : "idle");
					break;
				case "print":
					cf_WaitFor(CUCYBDBunDriver::cf_Frame);
					// Lets queued updates from the last step reach the components before they are
					// read.
					Thread.sleep(300);
					AtomicReference<String> loTexts = new AtomicReference<>();
					// Swing components are read on the event thread; the AtomicReference carries
					// the joined lines back to this thread.
					SwingUtilities.invokeAndWait(() -> loTexts.set(String.join("\n", cf_Texts())));
					System.out.println(loTexts.get());
					break;
				default:
					// An unknown step name ends the run with status 97 through the catch in main.
					throw new IllegalArgumentException(args[li]);
			}
			// Leaves time for events queued by invokeLater to start before the next step looks for
			// its target.
			Thread.sleep(200);
		}
	}

	/**
	 * Calls oFinder on the event thread until it gives something; fails after 20 seconds. A
	 * window that an action thread changes meanwhile counts as nothing found yet.
	 */
	private static <T> T cf_WaitFor(Callable<T> oFinder) throws Exception
	{
		// 200 rounds with 100 ms pauses between them.
		for (int li = 0; li < 200; li++)
		{
			AtomicReference<T> loFound = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					loFound.set(oFinder.call());
				}
				catch (Exception eChanging)
				{
				}
			});
			if (loFound.get() != null)
			{
				return loFound.get();
			}
			Thread.sleep(100);
		}
		// Prints the whole screen so the failing test's message shows what was there. The return
		// after System.exit is never reached and only satisfies the result type.
		System.out.println("not found; the windows show:\n" + String.join("\n", cf_Texts()));
		System.exit(98);
		return null;
	}

	private static List<Window> cf_ShowingWindows()
	{
		List<Window> loWindows = new ArrayList<>();
		for (Window loWindow : Window.getWindows())
		{
			if (loWindow.isShowing())
			{
				// Inserting at index 0 reverses the order that Window.getWindows reports, which
				// makes the finders search from the newest window.
				loWindows.add(0, loWindow);
			}
		}
		return loWindows;
	}

	/**
	 * Gives null until the main frame is showing, so cf_WaitFor on this method waits for the
	 * program's start.
	 */
	private static JFrame cf_Frame()
	{
		for (Window loWindow : cf_ShowingWindows())
		{
			if (loWindow instanceof CUCYBDBun)
			{
				return (JFrame)loWindow;
			}
		}
		return null;
	}

	private static <T> T cf_FindInWindows(Class<T> oType)
	{
		for (Window loWindow : cf_ShowingWindows())
		{
			T loFound = cf_Find(loWindow, oType);
			if (loFound != null)
			{
				return loFound;
			}
		}
		return null;
	}

	/**
	 * Gives the first match in the order cf_Collect walks, or null for a null container or when
	 * nothing matches.
	 */
	private static <T> T cf_Find(Container oContainer, Class<T> oType)
	{
		List<Component> loComponents = new ArrayList<>();
		if (oContainer != null)
		{
			cf_Collect(oContainer, loComponents);
		}
		for (Component loComponent : loComponents)
		{
			if (oType.isInstance(loComponent))
			{
				return oType.cast(loComponent);
			}
		}
		return null;
	}

	private static AbstractButton cf_FindButton(String sText)
	{
		for (Window loWindow : cf_ShowingWindows())
		{
			List<Component> loComponents = new ArrayList<>();
			cf_Collect(loWindow, loComponents);
			for (Component loComponent : loComponents)
			{
				// Menu items are AbstractButtons too, so they are excluded. Only an enabled button
				// with exactly this text counts, so a click waits until the button is enabled.
				if (loComponent instanceof AbstractButton && !(loComponent instanceof JMenuItem) &&
					sText.equals(((AbstractButton)loComponent).getText()) && loComponent.isEnabled())
				{
					return (AbstractButton)loComponent;
				}
			}
		}
		return null;
	}

	private static JMenuItem cf_FindMenuItem(String sText)
	{
		JFrame loFrame = cf_Frame();
		// Searches only the direct items of each menu bar menu. The menu and the item must be
		// enabled and the item visible, so hidden entries are never clicked. With no frame showing
		// yet the loop does not run and null is returned.
		for (int li = 0; loFrame != null && li < loFrame.getJMenuBar().getMenuCount(); li++)
		{
			JMenu loMenu = loFrame.getJMenuBar().getMenu(li);
			for (Component loItem : loMenu.getMenuComponents())
			{
				if (loItem instanceof JMenuItem && sText.equals(((JMenuItem)loItem).getText()) &&
					loMenu.isEnabled() && loItem.isEnabled() && loItem.isVisible())
				{
					return (JMenuItem)loItem;
				}
			}
		}
		return null;
	}

	private static void cf_Collect(Container oContainer, List<Component> oComponents)
	{
		for (Component loComponent : oContainer.getComponents())
		{
			// A component that is not showing is skipped together with all of its children.
			// Parents are added before their children.
			if (loComponent.isShowing())
			{
				oComponents.add(loComponent);
				if (loComponent instanceof Container)
				{
					cf_Collect((Container)loComponent, oComponents);
				}
			}
		}
	}

	/** One line for each window, label, button, progress bar, list, table row and tree row. */
	private static List<String> cf_Texts()
	{
		List<String> loTexts = new ArrayList<>();
		for (Window loWindow : cf_ShowingWindows())
		{
			loTexts.add("window " + (loWindow instanceof java.awt.Dialog ? ((java.awt.Dialog)loWindow).getTitle()
															   : ((java.awt.Frame)loWindow).getTitle()));
			if (loWindow instanceof JFrame)
			{
				// Menu lines come before the component lines of the frame. Items that cannot be
				// clicked stay listed, marked " disabled" or " hidden", as the export flag test
				// expects.
				for (int li = 0; li < ((JFrame)loWindow).getJMenuBar().getMenuCount(); li++)
				{
					JMenu loMenu = ((JFrame)loWindow).getJMenuBar().getMenu(li);
					loTexts.add("menu " + loMenu.getText() + (loMenu.isEnabled() ? "" : " disabled"));
					for (Component loItem : loMenu.getMenuComponents())
					{
						if (loItem instanceof JMenuItem)
						{
							loTexts.add("item " + ((JMenuItem)loItem).getText() + (loItem.isEnabled() ? "" : " disabled")
										+ (loItem.isVisible() ? "" : " hidden"));
						}
					}
				}
			}
			List<Component> loComponents = new ArrayList<>();
			cf_Collect(loWindow, loComponents);
			for (Component loComponent : loComponents)
			{
				if (loComponent instanceof JLabel)
				{
					loTexts.add("label " + ((JLabel)loComponent).getText());
				}
				else if (loComponent instanceof AbstractButton)
				{
					loTexts.add("button " + ((AbstractButton)loComponent).getText()
								+ (loComponent.isEnabled() ? "" : " disabled"));
				}
				else if (loComponent instanceof JProgressBar)
				{
					loTexts.add("progress " + ((JProgressBar)loComponent).getValue());
				}
				else if (loComponent instanceof JList)
				{
					JList<?> loList = (JList<?>)loComponent;
					List<String> loItems = new ArrayList<>();
					for (int li = 0; li < loList.getModel().getSize(); li++)
					{
						loItems.add(loList.getModel().getElementAt(li).toString());
					}
					loTexts.add("list " + String.join(",", loItems));
					// The list's toString gives lines such as "selected [OH, RH]", which the tests
					// compare.
					loTexts.add("selected " + loList.getSelectedValuesList());
				}
				else if (loComponent instanceof JTable)
				{
					JTable loTable = (JTable)loComponent;
					for (int li = 0; li < loTable.getRowCount(); li++)
					{
						// Only the first three columns are printed, joined by "|", for example
						// "row 100|JOBS.BACKUP|JOBS".
						loTexts.add("row " + loTable.getValueAt(li, 0) + "|" + loTable.getValueAt(li, 1) + "|"
									+ loTable.getValueAt(li, 2));
					}
				}
				else if (loComponent instanceof JTree)
				{
					JTree loTree = (JTree)loComponent;
					for (int li = 0; li < loTree.getRowCount(); li++)
					{
						// A node prints as its toString, which for a client node is the client's
						// name.
						loTexts.add("node " + loTree.getPathForRow(li).getLastPathComponent());
					}
				}
			}
		}
		return loTexts;
	}
}
