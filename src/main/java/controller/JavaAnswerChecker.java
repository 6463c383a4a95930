/*
 * Compiles a student's Java submission with javac, runs the compiled class once for each test case
 * and grades every run with a one-letter code. check() calls compile(), which deletes stale .class
 * files, fills directory, filename and fullPath from the first input file and runs javac. When
 * javac exits with 0, run() launches java for each TestCase through runStudentProcess, which feeds
 * input and checks output under a timer. It then logs a pass or fail to WebConnector, uploads the
 * source and, on a full pass, shows a passcode. runFromCodeEditorFrameNoCheck compiles the same
 * way but opens the program in a new terminal without grading; every method creates the
 * UserPathModel lazily when it is still null.
 */
package controller;

import common.GlobalData;
import common.TextUtils;
import common.UIUtils;

import controller.testcase.GraphicsTestCase;
import controller.testcase.RobotTestCase;
import controller.testcase.TestCase;

import diagnostics.Diagnostics;

import enumtype.QuestionType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

import org.eclipse.swt.widgets.Display;

public class JavaAnswerChecker {
    
    /**
     * Default per-test timeout in milliseconds; the String runStudentProcess always uses it, the
     * list version only when the test case reports a negative timeout. Being static, a change
     * affects every checker instance.
     */
    public static long MAX_TIME_LIMIT_MILLISECOND = 5000;
    public static long MAX_MEMORY_LIMIT_BYTE = 1000;
    /**
     * The first entry decides the output directory, the class name to run and the uploaded path;
     * every entry is passed to javac.
     */
    protected List<String> inputFiles;
    /**
     * Graded in list order; the result string has one letter per entry at the same index.
     */
    protected List<TestCase> testCases;
    /**
     * directory, filename and fullPath are filled by getDirectoryAndFileName inside compile, so
     * run and the terminal run read null until compile has reached that step.
     */
    protected String directory;
    protected String filename;
    protected String fullPath;
    /**
     * Supplies the configured javac/java commands and extra compile or run arguments.
     */
    protected UserPathModel userPathModel;
    
    public JavaAnswerChecker() {
        inputFiles = new ArrayList<String>();
        testCases = new ArrayList<TestCase>();
    }
    
    /**
     * Both setters append to the existing lists, so calling one twice accumulates entries rather
     * than replacing them.
     */
    public void setInputFiles( List<String> inputFile ) { inputFiles.addAll(inputFile); }
    public void addInputFile( String filepath ) { inputFiles.add(filepath); }
    public void setTestCase( List<TestCase> testCase ) { testCases.addAll(testCase); }
    public void addTestCase( TestCase testCase ) { testCases.add(testCase); }
    
    /**
     * Starts with one "-" per test case and returns that unchanged if javac fails, no input files
     * exist (-100) or anything throws; otherwise it returns run's letters joined, e.g. "PPX" when
     * the third of three tests gave wrong output.
     */
    public String check() {
    	setMainProgressBar(0);
    	String result = "";
        for (int i = 0; i < testCases.size(); i++) {
            result += "-";
        }
        setMainProgressBar(10);
        try {
        	int compileResult = compile();
	        if ( compileResult == 0) {
                String[] runresult = run( directory, filename, fullPath );
                result = TextUtils.join("", runresult);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Returns an error text when no course item is selected, and an empty string when the server
     * request throws IOException, which run treats as no passcode.
     */
    public String getPassCode() {
        String code = "";
        if ( GlobalData.currentCourseItem==null ) {
        	return "ERROR! NO COURSE ID";
        } else {
            try {
                code = WebConnector.genPasscodeFromContentID( GlobalData.currentCourseItem.id );
            } catch (IOException ee) {
                ee.printStackTrace();
            }
		}
		return code;
	}
    
    public boolean canGetPassCode() {
        return false;
    }
    
    /**
     * Splits the absolute path at the last backslash, or the last slash when there is none, e.g.
     * "/home/u/Hello.java " gives directory "/home/u", filename "Hello" and the full path. A file
     * name without a dot makes the substring call throw, and the exception leaves compile
     * uncaught.
     */
    protected void getDirectoryAndFileName() throws Exception {
        File f = new File( inputFiles.get(0).trim() );
        int file_start = f.getAbsolutePath().lastIndexOf("\\");
        if (file_start==-1) {
            file_start = f.getAbsolutePath().lastIndexOf("/");
            if (file_start==-1) throw new Exception("File not have path ERROR!!!");
        }
        directory = f.getAbsolutePath().substring(0, file_start);
        filename = f.getName().substring(0,f.getName().lastIndexOf("."));
        fullPath = f.getAbsolutePath();
    }
    
    /**
     * Returns -100 for no input files, javac's exit code otherwise, or -1 when launching javac
     * threw. Example command: javac -encoding utf8 -d /home/u /home/u/Hello.java, plus any
     * configured compile argument at the end.
     */
    protected int compile() throws Exception {
        if ( inputFiles.isEmpty() )  return -100;
        
        // Removes the .class file beside each .java input before javac runs.
        deleteOldCompiledFile();
        
        ArrayList<String> command = new ArrayList<String>();
        
        String os = System.getProperty("os.name");
        System.out.println(os);
        String javaccmd;
        
        if ( userPathModel==null ) userPathModel = new UserPathModel(0);
        javaccmd = userPathModel.select_javaccmd();
        if ( javaccmd!=null && !javaccmd.isEmpty() ) command.add(javaccmd);
        else command.add("javac");
        
        command.add("-encoding");
        command.add("utf8");
        // Must run before "-d" is added, because the output directory is the folder of the first
        // source file.
        getDirectoryAndFileName();
        command.add("-d");
        command.add(directory);
        
        // For function questions a generated main file is written into the student directory and
        // compiled with the student's files, and the class to run becomes Main instead of the
        // student's file name.
        if ( GlobalData.currentCourseItem.questionType == QuestionType.coding_function ) {
    		String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
    		if ( mainFile!=null && !mainFile.isEmpty() ) {
    			command.add(mainFile.trim());
    			filename = "Main";
    		}
        }
        
        // Null or empty entries are skipped; the rest are trimmed.
        for (String file : inputFiles) {
            if ( file!=null && !file.isEmpty() ) command.add(file.trim()); 
        }
        setMainProgressBar(20);
        int compile_result = -1;
        try {
        	compile_result = runProcess( command );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return compile_result;
    }
    
    
    /**
     * Each test runs in its own JVM and gets P (pass), X (wrong output), T (timeout) or E (nonzero
     * exit or exception); untouched slots keep "-". Progress moves from 50 towards 90, e.g. with 4
     * tests it reads 60, 70, 80, 90, then 100 at the end.
     */
    protected String[] run( String directory, String filename, String fullPath ) throws Exception {
        String[] result_val = new String[testCases.size()];
        Arrays.fill(result_val, "-");
        System.out.println("Run Student Code...");
        System.out.println( "testcase size : "+ testCases.size() );
        if ( GlobalData.DIAGNOSTICS_MODE_ON ) {
        	Diagnostics.getInstance().resetDiagnosticsStudentOutput();
        }
        
        if ( userPathModel==null ) userPathModel = new UserPathModel(0);
        
        String javacmd;
        // Read once and reused for every test case.
        javacmd = userPathModel.select_javacmd();
        
        int passCount = 0;
        for(int j = 0; j < testCases.size(); j ++) {
        	setMainProgressBar( (int)(50 + (double)40*(j+1)/testCases.size()) );
            System.out.println( "j=" + j );
            // A new list is built per test because runStudentProcess appends the run argument to
            // the list it receives; reusing one list would pile up arguments.
            ArrayList<String> command = new ArrayList<String>();
            String out_tmp = "-";
            try {

                if ( javacmd!=null && !javacmd.isEmpty() ) command.add(javacmd);
                else command.add("java");
                command.add("-cp");
                command.add(directory);
                command.add(filename); 
                out_tmp = runStudentProcess( command , testCases.get(j) );
            } catch (Exception e) {
                e.printStackTrace();
                out_tmp = "E";
            }
            if ( out_tmp.equals( "P" ) ) passCount++;
            result_val[j] = out_tmp;
        }
        
        System.out.println(Arrays.toString(result_val));

        // Counts as a full pass only when every letter is P; with no test cases both counts are 0,
        // so that case also takes the pass branch.
        if ( passCount==testCases.size() ) {
        	// save access log
    		String code = getPassCode();
    		try {
                // Sends elapsed milliseconds since GlobalData.starttime with the letters joined by
                // commas, e.g. "P,P,X", then resets starttime so the next attempt is timed from
                // now.
                long duration = System.currentTimeMillis() - GlobalData.starttime;
                WebConnector.addResultLog( GlobalData.currentCourseItem.id, "pass", String.join(",", result_val), Long.toString(duration) );
                GlobalData.starttime = System.currentTimeMillis();
            } catch ( IOException ee ) {
                ee.printStackTrace();
            }
            try {
            	// debug
            	if ( GlobalData.DEBUG_MODE ) System.out.println(">>>uploadStudentCodePath: "+fullPath);
                WebConnector.uploadStudentCode("correct", fullPath);
            } catch ( IOException ee ) {
                ee.printStackTrace();
            }
            // An empty passcode is shown as an error text, and only a non-empty one is stored on
            // the course item.
            if ( GlobalData.xMainFrameComponentHelper != null ) {
            	GlobalData.xMainFrameComponentHelper.showPasscode(code.isEmpty() ? "ERROR! NO PASSCODE" : code);
            }
            if ( GlobalData.currentCourseItem!=null && !code.isEmpty() ) GlobalData.currentCourseItem.passcode = code;
        } else {
        	// save access log
        	try {
                long duration = System.currentTimeMillis() - GlobalData.starttime;
                WebConnector.addResultLog( GlobalData.currentCourseItem.id, "fail", String.join(",", result_val), Long.toString(duration) );
                GlobalData.starttime = System.currentTimeMillis();
            } catch ( IOException ee ) {
                ee.printStackTrace();
            }
        	UIUtils.playSound("wrong");
        	try {
                WebConnector.uploadStudentCode("wrong", fullPath);
            } catch ( IOException ee ) {
                ee.printStackTrace();
            }
        }
        setMainProgressBar(100);
        return result_val;
    }
    
    /**
     * Appends the compile argument with a space and runs through Runtime.exec(String), which
     * splits the whole command on whitespace, so paths containing spaces become separate
     * arguments.
     */
    protected int runProcess( String command ) throws Exception {
    	if ( userPathModel==null ) userPathModel = new UserPathModel(0);
    	String compilearg = userPathModel.select_compilearg();
    	if ( compilearg!=null && !compilearg.isEmpty() ) {
    		command += " " + compilearg;
    	}
        System.out.println(command);
        Process pro = Runtime.getRuntime().exec(command);
        System.out.println(command);
        // stderr is read on a thread of its own while stdout is read here, so neither pipe fills
        FutureTask<byte[]> stderr = new FutureTask<>(pro.getErrorStream()::readAllBytes);
        new Thread(stderr).start();
        printLines(" stdout:", pro.getInputStream());
        // get() blocks until the reader thread has read the error stream to its end, which happens
        // once the process closes it.
        printLines(" stderr:", new ByteArrayInputStream(stderr.get()));
        pro.waitFor();
        // The exit value is only read after waitFor, when the process has finished.
        return pro.exitValue();
    }
    
    /**
     * The compile argument is added as one list element, so ProcessBuilder passes it to javac as a
     * single argument even if it contains spaces.
     */
    protected int runProcess( ArrayList<String> command ) throws Exception {
    	if ( userPathModel==null ) userPathModel = new UserPathModel(0);
    	String compilearg = userPathModel.select_compilearg();
    	if ( compilearg!=null && !compilearg.isEmpty() ) command.add(compilearg);
        System.out.println(command.toString());
        Process pro = new ProcessBuilder(command).start();
        // stderr is read on a thread of its own while stdout is read here, so neither pipe fills
        FutureTask<byte[]> stderr = new FutureTask<>(pro.getErrorStream()::readAllBytes);
        new Thread(stderr).start();
        printLines(" stdout:", pro.getInputStream());
        printLines(" stderr:", new ByteArrayInputStream(stderr.get()));
        pro.waitFor();
        return pro.exitValue();
    }
    
    /**
     * Set by a timer thread when it kills a process still running; reset at the start of each
     * runStudentProcess and read after the process ends to report "T".
     */
    boolean isTimeUp = false;
    /**
     * Uses the fixed default timeout; the output is checked before stderr is printed. A timeout
     * gives "T" regardless of output, exit 0 gives "P" or "X", any other exit "E".
     */
    protected String runStudentProcess( String command, TestCase testCase ) throws Exception {
    	if ( userPathModel==null ) userPathModel = new UserPathModel(0);
    	String runarg = userPathModel.select_runarg();
    	if ( runarg!=null && !runarg.isEmpty() ) {
    		command += " " + runarg;
    	}
    	isTimeUp = false;
        System.out.println("command :" + command);
        Process pro = Runtime.getRuntime().exec(command);
        // Killing the process closes its streams, so the blocking reads below return and waitFor
        // completes.
        Thread t2 = new Thread(() -> {
            try {
                Thread.sleep(MAX_TIME_LIMIT_MILLISECOND);
                if (pro.isAlive()) {
                	isTimeUp = true;
                    pro.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t2.start();
        System.out.println(command);
        // Input is written before the output is checked, so the program can read what the test
        // case supplies.
        testCase.printInputToStream( pro.getOutputStream() );
        boolean result = testCase.checkOutputFromStream( pro.getInputStream() );
        try {
            printLines("RUN  stderr:", pro.getErrorStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pro.waitFor();
        if ( isTimeUp ) return "T";
        if ( pro.exitValue()==0 ) {
        	if ( result ) return "P";
        	else return "X";
        } else {
        	return "E";
        }
    }
    
    /**
     * Timeout comes from the test case when it is zero or more, e.g. -1 falls back to 5000 ms. The
     * student directory, with a trailing separator, goes to processTestCaseInput before any input
     * is written.
     */
    protected String runStudentProcess( ArrayList<String> command, TestCase testCase ) throws Exception {
    	if ( userPathModel==null ) userPathModel = new UserPathModel(0);
    	String runarg = userPathModel.select_runarg();
    	if ( runarg!=null && !runarg.isEmpty() ) command.add(runarg);
    	
    	isTimeUp = false;
    	System.out.println("command :"+command.toString());
        Process pro = new ProcessBuilder(command).start();
        // timer for testcase
        Thread t2 = new Thread(() -> {
            try {
            	long dataTime = testCase.getTestCaseTimeOut();
            	if ( dataTime<0 ) Thread.sleep(MAX_TIME_LIMIT_MILLISECOND);
            	else Thread.sleep(dataTime);
                if (pro.isAlive()) {
                	isTimeUp = true;
                    pro.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t2.start();
        // pass the student directory to the testcase
        String os = System.getProperty("os.name");
        // Example: "/home/u" becomes "/home/u/" on Unix-like systems and "C:\work\" style on
        // Windows.
        String dir = directory;
        if ( isWindows(os) ) dir = dir+"\\";
        else dir = dir+"/";
        System.out.println("Directory = " + dir);
        testCase.processTestCaseInput( dir );
        // call testcase interface
        testCase.printInputToStream( pro.getOutputStream() );
        boolean result = testCase.checkOutputFromStream( pro.getInputStream() );
        // Stderr is drained on its own thread here, so the image check and the wait below do not
        // block on it.
        Thread t_error = new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
            		printLines("RUN  stderr:", pro.getErrorStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t_error.start();
        // check image
        if ( GlobalData.currentCourseItem.questionType == QuestionType.coding_graphics ) {
        	GraphicsTestCase xGraphicsTestCase = (GraphicsTestCase)testCase;
        	result = ( result && xGraphicsTestCase.checkImage(directory) );
        }
        // wait process
        int normalExit = 0;
        // a failed robot run is destroyed instead of waited for
        if ( testCase instanceof RobotTestCase ) {
            // A passing robot run is waited for so its real exit code is used.
            if ( result ) {
                pro.waitFor();
                normalExit = pro.exitValue();
            } else {
                Thread.sleep(10);
                pro.destroy();
                normalExit = -1;
            }
        } else {
            pro.waitFor();
            normalExit = pro.exitValue();
        }
        // A timeout takes precedence over both the exit code and the output result.
        if ( isTimeUp ) return "T";
        if ( normalExit==0 ) {
        	if ( result ) return "P";
        	else return "X";
        } else {
            // robot result ignores the exit value
            if ( testCase instanceof RobotTestCase ) {
            	if ( result ) return "P";
            	else return "X";
            }
        	return "E";
        }
    }
    
    // print lines to console
    protected void printLines(String name, InputStream ins) throws Exception {
        // Reads until end of stream, so it blocks until the process closes the stream; each line
        // is printed at once, and the whole list, prefixed with ">", goes to the GUI console in
        // one call at the end.
        String line = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(ins));
        ArrayList<String> studentOutputStream = new ArrayList<String>();
        while ((line = in.readLine()) != null) {
            System.out.println(name + " " + line);
            studentOutputStream.add(">"+name + " " + line);
        }
        printToConsole( studentOutputStream );
        
    }
    
    /**
     * Runs on a new thread that hands the update to the SWT UI thread with syncExec, so the thread
     * reading the process output does not wait for the UI.
     */
    private void printToConsole( ArrayList<String> studentOutputStream ) {
        Thread t = new Thread(() -> {
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    GlobalData.xConsoleSWT.printToProgramConsole(studentOutputStream);
                }
            });
            try {
                Thread.sleep(100);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });
        t.start();
    }

    /**
     * check OS is WINDOW or NOT
     * @param os - OS name
     * @return true if the OS name contains "win"
     */
    protected boolean isWindows(String os) {
        if ( os.trim().toLowerCase().indexOf("win") >= 0 ) return true;
        else return false;
        }
    
    /**
     * check OS is MAC or NOT
     * @param os - OS name
     * @return true if the OS name contains "mac"
     */
    protected boolean isMac(String os) {
        if ( os.trim().toLowerCase().indexOf("mac") >= 0 ) return true;
        else return false;
    }
    
    /**
     * check OS is UNIX or NOT
     * @param os - OS name
     * @return true if the OS name contains "nix", "nux" or "aix"
     */
    protected boolean isUnix(String os) {
        if ( os.trim().toLowerCase().indexOf("nix") >= 0 ||
                os.trim().toLowerCase().indexOf("nux") >= 0 ||
                os.trim().toLowerCase().indexOf("aix") >= 0) return true;
        else return false;
    }
    
    /**
     * check OS is SOLARIS or NOT
     * @param os - OS name
     * @return true if the OS name contains "sunos"
     */
    protected boolean isSolaris(String os) {
        if ( os.trim().toLowerCase().indexOf("sunos") >= 0 ) return true;
        else return false;
    }
    
    /**
     * Does nothing when no main frame helper exists.
     */
    private void setMainProgressBar(int percent) {
        if ( GlobalData.xMainFrameComponentHelper != null ) {
            GlobalData.xMainFrameComponentHelper.setProgressBarValue(percent);
        }
    }
    
    /**
     * Compiles as check does, but runs the program only when javac returns 0, in a terminal, with
     * no grading, logging or upload.
     */
    public void runFromCodeEditorFrameNoCheck() {
        try {
        	int result_compilr = compile();
	        if (result_compilr==0) runOnCommandPromptNoCheck( directory, filename, fullPath );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the same java -cp directory class command as the graded run.
     */
    protected void runOnCommandPromptNoCheck( String directory, String filename, String fullPath ) throws Exception {
        System.out.println( "Run Code from Code Editor..." );
        if ( userPathModel==null ) userPathModel = new UserPathModel(0);
        String javacmd = userPathModel.select_javacmd();
        ArrayList<String> command = new ArrayList<String>();
        if ( javacmd!=null && !javacmd.isEmpty() ) command.add(javacmd);
        else command.add("java");
        command.add("-cp");
        command.add(directory);
        command.add(filename);
        runOnCommandPromptProcessNoCheck(command);
    }
    
    /**
     * Joins everything into one string: Windows uses cmd /c start with cmd.exe /K, so the window
     * stays open, macOS uses open -a, and anything else x-terminal-emulator -e; the launched
     * process is not waited for.
     */
    protected void runOnCommandPromptProcessNoCheck( String command ) throws Exception {
    	if ( userPathModel==null ) userPathModel = new UserPathModel(0);
        String runarg = userPathModel.select_runarg();
    	if ( runarg!=null && !runarg.isEmpty() ) {command += " " + runarg;}
    	// open a new terminal
    	System.out.println(">open a new terminal...");
    	System.out.println(">run command :"+command);
    	String os = System.getProperty("os.name");
    	if ( isWindows(os) ) {
    		Runtime.getRuntime().exec("cmd /c start cmd.exe /K \""+command+"\"" );
    	} else if ( isMac(os) ) {
    		Runtime.getRuntime().exec("/usr/bin/open -a "+command);
    	} else {
    		Runtime.getRuntime().exec("/usr/bin/x-terminal-emulator --disable-factory -e "+command);
    	}
    }
    
    /**
     * Same launchers as the String version, but each command element stays a separate argument,
     * and this method waits for the launcher process to exit.
     */
    protected void runOnCommandPromptProcessNoCheck( ArrayList<String> command ) throws Exception {
    	if ( userPathModel==null ) userPathModel = new UserPathModel(0);
    	String runarg = userPathModel.select_runarg();
    	if ( runarg!=null && !runarg.isEmpty() ) command.add(runarg);
    	
    	// open a new terminal
    	System.out.println(">open a new terminal...");
    	System.out.println(">run command :"+command.toString());
    	String os = System.getProperty("os.name");
    	ArrayList<String> fullcmd = new ArrayList<String>();
    	if ( isWindows(os) ) {
    		fullcmd.add("cmd");
    		fullcmd.add("/c");
    		fullcmd.add("start");
    		fullcmd.add("cmd.exe");
    		fullcmd.add("/K");
    		fullcmd.addAll(command);
    	} else if ( isMac(os) ) {
    		fullcmd.add("/usr/bin/open");
    		fullcmd.add("-a");
    		fullcmd.addAll(command);
    	} else {
    		fullcmd.add("/usr/bin/x-terminal-emulator");
    		fullcmd.add("--disable-factory");
    		fullcmd.add("-e");
    		fullcmd.addAll(command);
    	}
        Process pro = new ProcessBuilder(fullcmd).start();
        pro.waitFor();
    }
    
    /**
     * Only files ending in java, JAVA or Java are handled; the last extension is swapped, so
     * "/home/u/Hello.java" deletes "/home/u/Hello.class" if present. A dot at index 0, as in
     * ".java", counts as no extension.
     */
    protected void deleteOldCompiledFile() throws IOException {
    	for ( String file : inputFiles ) {
    		if ( file!=null && !file.isEmpty() ) {
    			String filename = file.trim(); 
    			String extension ="";

    			int dot_i = filename.lastIndexOf('.');
    			if (dot_i > 0) extension = filename.substring(dot_i+1);

    			if ( extension.equals("java") || extension.equals("JAVA") || extension.equals("Java") ) {
    				String removeExtension = filename.replaceFirst("[.][^.]+$", "");
    				String classFile = removeExtension + ".class" ;
    				Path path = Path.of(classFile);
    				Files.deleteIfExists(path);
    			}
    		}
    	}
    }

    public static void main(String[] args) {
    }
}
