/*
 * Tests the program end to end by running CUCYBDBunDriver in a child JVM with the program's
 * arguments and the steps. Each test starts from a fresh copy of the sample ini in a temporary
 * folder and may edit it first. Afterwards a test checks the exit status, the screen text the
 * driver printed, and the log and output files in that folder. The expected status shows how the
 * run ended: 99 when the steps ran out while the program stayed open, otherwise the status the
 * program ended with. The child needs the compiled classes under target and the library path
 * target/native, both resolved against this JVM's working directory.
 */
package com.prirarex.ucdbunload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program in a child JVM (it ends through System.exit), driven by CUCYBDBunDriver, in a
 * temporary working folder that holds the sample ini, so the log and output files land there.
 */
public class CUCYBDBunTest
{
	/**
	 * Must equal the program's version output exactly, including the build part that the window
	 * title also shows.
	 */
	private static final String VERSION = "ucybdbun version 24.4.1+build.1750080835938";
	/**
	 * Waits for a label or enabled button that reads "Processing finished"; used after actions
	 * that run in the background.
	 */
	private static final String FINISHED = "wait:Processing finished";

	/**
	 * Gives each test a new empty folder and removes it afterwards, so files from one test never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder ca_oFolder = new TemporaryFolder();
	private String ca_sOutput = "";

	@Before
	public void cf_CopySampleIni() throws Exception
	{
		// Runs before each test and reads stubs/ucybdbun.ini relative to this JVM's working
		// directory, so every test starts from the unchanged sample.
		cf_WriteIni(new String(Files.readAllBytes(Paths.get("stubs/ucybdbun.ini")), StandardCharsets.UTF_8));
	}

	private void cf_WriteIni(String sIni) throws Exception
	{
		Files.write(cf_File("ucybdbun.ini"), sIni.getBytes(StandardCharsets.UTF_8));
	}

	private Path cf_File(String sName)
	{
		return ca_oFolder.getRoot().toPath().resolve(sName);
	}

	private String cf_Read(String sName) throws Exception
	{
		// A missing file reads as "", so a run that wrote no output gives an empty list instead of
		// an exception.
		return Files.exists(cf_File(sName)) ? new String(Files.readAllBytes(cf_File(sName)), StandardCharsets.UTF_8) : "";
	}

	/** The lines of the output file. */
	private List<String> cf_Output() throws Exception
	{
		String lsOutput = cf_Read("ucybdbun.dbu.pex");
		// The empty check is needed because "".split gives one empty element. split drops trailing
		// empty strings, so "a\nb\n" gives [a, b].
		return lsOutput.isEmpty() ? Arrays.asList() : Arrays.asList(lsOutput.split("\n"));
	}

	/** Runs the driver with the program's arguments, "--" and the steps; checks the exit status. */
	private void cf_Run(int iExitStatus, String... saArgs) throws Exception
	{
		// Uses the java binary of the running JVM. The class path holds the main and test classes,
		// so the child can load both the driver and the program.
		List<String> loCommand = new ArrayList<>(Arrays.asList(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Djava.library.path=" + new File("target/native").getAbsolutePath(),
			"-cp", new File("target/classes").getAbsolutePath() + File.pathSeparator
				   + new File("target/test-classes").getAbsolutePath(),
			CUCYBDBunDriver.class.getName()));
		loCommand.addAll(Arrays.asList(saArgs));
		// The child runs in the temporary folder, so "-I ucybdbun.ini" and the ini's relative
		// paths resolve there. Standard error is merged into the stdout file.
		Process loProcess = new ProcessBuilder(loCommand).directory(ca_oFolder.getRoot())
			.redirectErrorStream(true).redirectOutput(cf_File("stdout").toFile()).start();
		boolean lbEnded = loProcess.waitFor(90, TimeUnit.SECONDS);
		// Kills a child that is still running after 90 seconds, so exitValue below cannot throw.
		// The lbEnded check then reports the hang with the captured output.
		loProcess.destroyForcibly().waitFor();
		ca_sOutput = cf_Read("stdout");
		assertTrue("the program did not end:\n" + ca_sOutput, lbEnded);
		// The captured output is the failure message, so a wrong status shows what the driver
		// printed.
		assertEquals(ca_sOutput, iExitStatus, loProcess.exitValue());
	}

	private void cf_AssertShows(String... saLines)
	{
		for (String lsLine : saLines)
		{
			// The line must match whole, up to its newline, so "button Export all" does not match
			// "button Export all disabled".
			assertTrue("missing '" + lsLine + "' in:\n" + ca_sOutput, ca_sOutput.contains(lsLine + "\n"));
		}
	}

	@Test
	public void testStartShowsTitleTablesAndDatabase() throws Exception
	{
		// Status 99: the program is still open after the print.
		cf_Run(99, "-I", "ucybdbun.ini", "--", "print");
		cf_AssertShows("window Database Unload (24.4.1+build.1750080835938) TESTDB on localhost",
					   "list MELD,OH,AH,RH,XAO,UC_CLNT,UC_MSGTX,UC_USER",
					   "label Connected to database TESTDB on localhost",
					   "button Unload default data", "button Unload initial data",
					   "item Unload default data", "item Unload initial data");
		assertTrue(cf_Read("ucybdbun.log").startsWith("33103 Version 24.4.1+build.1750080835938 started on host "));
	}

	@Test
	public void testExportFlagOffHidesDefaultAndInitialData() throws Exception
	{
		// String.replace changes nothing when the text is missing, so this edit depends on the
		// sample containing "exportflag=1".
		cf_WriteIni(cf_Read("ucybdbun.ini").replace("exportflag=1", "exportflag=0"));
		cf_Run(99, "-I", "ucybdbun.ini", "--", "print");
		cf_AssertShows("item Unload default data disabled hidden", "item Unload initial data disabled hidden");
		assertFalse(ca_sOutput, ca_sOutput.contains("button Unload default data"));
		assertFalse(ca_sOutput, ca_sOutput.contains("button Unload initial data"));
	}

	@Test
	public void testUnreadableIniShowsBoxAndExits() throws Exception
	{
		// Status 1 means the program ended itself after the error box was confirmed.
		cf_Run(1, "-I", "nosuch.ini", "--", "wait:The ini file could not be read", "click:OK");
	}

	@Test
	public void testVersionIsPrintedOrWritten() throws Exception
	{
		// With no "--" the driver runs no steps, so the program must end with 0 before the
		// driver's one-second pause. The whole output must then be the version line alone.
		cf_Run(0, "-v");
		assertEquals(VERSION + "\n", ca_sOutput);
		cf_Run(0, "-version");
		assertEquals(VERSION + "\n", ca_sOutput);
		cf_Run(0, "-v", "version.txt");
		assertEquals(VERSION, cf_Read("version.txt"));
	}

	@Test
	public void testBatchExportsAllOrListedTables() throws Exception
	{
		cf_Run(0, "-B", "ALL", "-I", "ucybdbun.ini");
		assertEquals(8, cf_Output().size());
		// In batch mode the program ends before the driver reaches "steps done", so the status
		// checked is the program's.
		assertFalse(ca_sOutput, ca_sOutput.contains("steps done"));
		// Both runs share the folder, so the file is removed so the second check sees only the
		// second run's lines.
		Files.delete(cf_File("ucybdbun.dbu.pex"));
		cf_Run(0, "-B", "OH,AH", "-I", "ucybdbun.ini");
		assertEquals(Arrays.asList("EXPORT\tOH\t", "EXPORT\tAH\t"), cf_Output());
	}

	@Test
	public void testBatchUnknownTableFails() throws Exception
	{
		cf_Run(1, "-B", "NOSUCH", "-I", "ucybdbun.ini");
		assertTrue(cf_Read("ucybdbun.log"), cf_Read("ucybdbun.log").contains("37022 Table NOSUCH could not be exported"));
	}

	@Test
	public void testSelectAllAndDeselectAll() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "print", "click:Select all", "idle", "print",
											"menu:Deselect all", "idle", "print", "select:2", "print",
											"menu:Select all", "idle", "print", "click:Deselect all", "idle", "print");
		// Splitting on the frame title leaves text before the first print in element 0, so the
		// prints are numbered from 1.
		String[] laPrints = ca_sOutput.split("window Database Unload");
		assertTrue(laPrints[1].contains("selected []\nbutton Select all\nbutton Deselect all\nbutton Export selected disabled"));
		assertTrue(laPrints[2].contains("selected [MELD, OH, AH, RH, XAO, UC_CLNT, UC_MSGTX, UC_USER]\nbutton Select all\nbutton Deselect all\nbutton Export selected\n"));
		assertTrue(laPrints[3].contains("selected []\nbutton Select all\nbutton Deselect all\nbutton Export selected disabled"));
		assertTrue(laPrints[4].contains("selected [AH]\nbutton Select all\nbutton Deselect all\nbutton Export selected\n"));
		assertTrue(laPrints[5].contains("selected [MELD, OH, AH, RH, XAO, UC_CLNT, UC_MSGTX, UC_USER]"));
		assertTrue(laPrints[6].contains("selected []\nbutton Select all\nbutton Deselect all\nbutton Export selected disabled"));
	}

	@Test
	public void testExportSelected() throws Exception
	{
		// Indices 3 and 1 are RH and OH in MELD,OH,AH,RH,...; the expected output has them in list
		// order, OH before RH.
		cf_Run(99, "-I", "ucybdbun.ini", "--", "select:3,1", "click:Export selected", FINISHED, "idle");
		assertEquals(Arrays.asList("EXPORT\tOH\t", "EXPORT\tRH\t"), cf_Output());
		assertTrue(cf_Read("ucybdbun.log").contains("\n37014 Processing finished\n"));
	}

	@Test
	public void testExportAllFollowsTheTables() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Export all", FINISHED, "idle", "print");
		assertEquals(8, cf_Output().size());
		assertEquals("EXPORT\tUC_USER\t", cf_Output().get(7));
		cf_AssertShows("label EXPORT UC_USER", "progress 100", "button Export all disabled");
	}

	@Test
	public void testExportFailureShowsErrorsAndExits() throws Exception
	{
		// An output file in a folder that does not exist makes the export fail.
		cf_WriteIni(cf_Read("ucybdbun.ini").replace("outputfile=ucybdbun.dbu.pex", "outputfile=nosuch/out.pex"));
		// Button text is matched with case, so the error box must offer "Ok" while the later boxes
		// offer "OK".
		cf_Run(1, "-I", "ucybdbun.ini", "--", "click:Export all",
			"wait:Table MELD could not be exported", "click:Ok", "wait:Exporting failed", "click:OK",
			"wait:An error occurred, see the log file", "click:OK");
		assertTrue(cf_Read("ucybdbun.log").contains("\n37056 Exporting failed\n37022 An error occurred"));
	}

	@Test
	public void testHelpGetsTheDocuPath() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Help topics");
		cf_AssertShows("help: doc/ucybdbun.html command 15 context 5");
	}

	@Test
	public void testAboutShowsFourLines() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:About", "wait:Version 24.4.1", "print",
											"click:OK");
		cf_AssertShows("window About\nlabel Database Unload\nlabel Lists, exports, unloads and reorganizes database tables\n"
					   + "label Version 24.4.1\nlabel Native library stand-in\nbutton OK");
	}

	@Test
	public void testExitAsksFirst() throws Exception
	{
		cf_Run(0, "-I", "ucybdbun.ini", "--", "menu:Exit", "wait:Do you want to exit?",
										   "click:No", "idle", "print", "close", "wait:Do you want to exit?", "click:Yes");
		cf_AssertShows("window Database Unload (24.4.1+build.1750080835938) TESTDB on localhost");
	}

	@Test
	public void testUnloadDefaultData() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "click:Unload default data", FINISHED, "idle", "print");
		assertEquals(Arrays.asList("DEFAULT\tOH\tOH_Client = 0", "DEFAULT\tUC_MSGTX\tMSGTX_Lang = 'E'"), cf_Output());
		cf_AssertShows("selected [OH, UC_MSGTX]");
	}

	@Test
	public void testUnloadInitialData() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Unload initial data", FINISHED, "idle", "print");
		assertEquals(Arrays.asList("INITIAL\tOH\tOH_Client = 0", "INITIAL\tUC_CLNT\t1=1", "INITIAL\tUC_USER\tUSER_Client = 0"),
					 cf_Output());
		cf_AssertShows("selected [OH, UC_CLNT, UC_USER]");
	}

	@Test
	public void testReorgListsSkippedObjectsAndReorganizes() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "click:Reorganize database", "wait:OK", "print",
											"click:OK", FINISHED, "idle");
		// The dialog's rows read client|name|object type; the tables selected are checked in the
		// same print.
		cf_AssertShows("selected [MELD, OH, AH, RH, XAO]", "window Reorganize database",
					   "row 100|JOBS.BACKUP|JOBS", "row 100|JOBP.NIGHTLY|JOBP", "row 200|SCRI.CLEANUP|SCRI");
		assertEquals(Arrays.asList("REORG\tMELD\t-1", "REORG\tOH\t-1", "REORG\tAH\t-1", "REORG\tRH\t-1", "REORG\tXAO\t-1"),
					 cf_Output());
	}

	@Test
	public void testReorgCancelWritesNothing() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Reorganize database", "click:Cancel", "idle");
		assertEquals(Arrays.asList(), cf_Output());
	}

	@Test
	public void testReorgSkipsMissingTable() throws Exception
	{
		// Removes the XAO entry from the ini, so the reorganization must report XAO as missing and
		// skip it.
		cf_WriteIni(cf_Read("ucybdbun.ini").replace("XAO=||\n", ""));
		cf_Run(99, "-I", "ucybdbun.ini", "--", "click:Reorganize database", "click:OK",
											"wait:Table XAO is not in the database and is skipped", FINISHED, "idle");
		assertEquals(Arrays.asList("REORG\tMELD\t-1", "REORG\tOH\t-1", "REORG\tAH\t-1", "REORG\tRH\t-1"), cf_Output());
	}

	@Test
	public void testReorgFailureShowsErrorsAndExits() throws Exception
	{
		cf_WriteIni(cf_Read("ucybdbun.ini").replace("outputfile=ucybdbun.dbu.pex", "outputfile=nosuch/out.pex"));
		cf_Run(1, "-I", "ucybdbun.ini", "--", "click:Reorganize database", "click:OK",
			   "wait:The output file could not be written", "click:Ok", "wait:An error occurred, see the log file",
			   "click:OK", "wait:Reorganizing the database failed", "click:OK");
	}

	@Test
	public void testResetArchiveFlags() throws Exception
	{
		// The second round picks System and answers No. The log must then hold only the reset for
		// client 100, with no line for client 0.
		cf_Run(99, "-I", "ucybdbun.ini", "--", "click:Reset archive flags", "wait:OK", "print",
											"client:Test", "click:OK", "wait:Reset the archive flags?", "click:Yes", "idle",
											"click:Reset archive flags", "client:System", "click:OK", "click:No", "idle");
		cf_AssertShows("node System", "node Test", "node Production");
		String lsLog = cf_Read("ucybdbun.log");
		assertTrue(lsLog, lsLog.contains("\n37064 client 100: 3 objects reset\n"));
		assertFalse(lsLog, lsLog.contains("client 0"));
	}

	@Test
	public void testResetReorgFlags() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Reset reorg flags", "client:System",
											"click:OK", "wait:Reset the reorg flags?", "click:Yes", "idle");
		assertTrue(cf_Read("ucybdbun.log").contains("\n37065 client 0: 5 objects reset\n"));
	}

	@Test
	public void testUnloadTransportCaseOfAllClients() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "click:Unload transport case",
											"wait:Unload the transport case for all clients? (No: choose a client)", "click:Yes",
											"wait:Delete the objects after the unload?", "click:No", FINISHED, "idle", "print");
		assertEquals(5, cf_Output().size());
		// The first output line belongs to client 100, so the all-clients run starts with that
		// client.
		assertEquals("TRANSPORT\t100 JOBS.BACKUP\t25555", cf_Output().get(0));
		cf_AssertShows("selected [OH]");
	}

	@Test
	public void testUnloadTransportCaseOfChosenClientAndDelete() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Unload transport case", "click:No",
											"wait:OK", "print", "client:Production", "click:OK",
											"wait:Delete the objects after the unload?", "click:Yes", FINISHED, "idle");
		// The transport case browser lists System; the unload browser in
		// testUnloadAllObjectsOfChosenClient must not.
		cf_AssertShows("node System");
		assertEquals(Arrays.asList("TRANSPORT\t200 JOBS.EXPORT\t200", "TRANSPORT\t200 SCRI.CLEANUP\t200",
								   "DELETE\t200 JOBS.EXPORT\t200", "DELETE\t200 SCRI.CLEANUP\t200"), cf_Output());
	}

	@Test
	public void testUnloadAllObjects() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "click:Unload all objects",
											"wait:Unload the objects of all clients? (No: choose a client)", "click:Yes",
											"wait:Delete the objects after the unload?", "click:No", "idle");
		assertEquals(5, cf_Output().size());
		assertEquals("UNLOAD\t200 SCRI.CLEANUP\t0", cf_Output().get(4));
	}

	@Test
	public void testUnloadAllObjectsOfChosenClient() throws Exception
	{
		cf_Run(99, "-I", "ucybdbun.ini", "--", "menu:Unload all objects", "click:No", "wait:OK",
											"print", "client:Test", "click:OK", "wait:Delete the objects after the unload?",
											"click:No", "idle");
		assertFalse(ca_sOutput, ca_sOutput.contains("node System"));
		assertEquals(Arrays.asList("UNLOAD\t100 JOBS.BACKUP\t100", "UNLOAD\t100 JOBP.NIGHTLY\t100",
								   "UNLOAD\t100 CALE.HOLIDAYS\t100"), cf_Output());
	}

	@Test
	public void testUnloadAllObjectsWithoutClientEnds() throws Exception
	{
		// Cancelling the browser ends the program with status 1 after the message is confirmed,
		// and no output is written.
		cf_Run(1, "-I", "ucybdbun.ini", "--", "click:Unload all objects", "click:No",
										   "click:Cancel", "wait:No client chosen: the unload is not done", "click:OK");
		assertEquals(Arrays.asList(), cf_Output());
	}

	@Test
	public void testCloseWhileActionRunsCancelsIt() throws Exception
	{
		// After Yes the browser that the action opened still takes the client choice. Only one
		// object is then unloaded, and the program ends with 0.
		cf_Run(0, "-I", "ucybdbun.ini", "--", "click:Unload all objects", "click:No",
										   "wait:OK", "close", "wait:An action is running. Cancel it and exit?", "click:Yes",
										   "client:Test", "click:OK", "wait:Delete the objects after the unload?", "click:No");
		assertEquals(Arrays.asList("UNLOAD\t100 JOBS.BACKUP\t100"), cf_Output());
	}
}
