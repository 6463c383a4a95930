/*
 * Compiles Visual Basic sources with a configured compiler or the default vbc, then runs the
 * result through the parent's runStudentProcess, which times and checks it. compile must run
 * before the run methods: it sets directory and filename, and for function questions sets filename
 * to "Main". The run methods use these to find the executable or project. On Windows the .exe runs
 * directly. Elsewhere, mono runs the .exe when the configured compiler is vbnc or mono; otherwise
 * dotnet run is used on the directory.
 */
package controller;

import common.GlobalData;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class VBAnswerChecker extends JavaAnswerChecker {
	private String useCommand = "vbc";

	@Override
	protected int compile() throws Exception {
		// With no input files, -100 is returned before any command is built.
		if (this.inputFiles.isEmpty())
			return -100;
		ArrayList<String> command = new ArrayList<String>();
		String os = System.getProperty("os.name");
		
		 this.userPathModel = new UserPathModel(0);
		String vbcmd = this.userPathModel.select_vbcmd();
		if(vbcmd!=null&&!vbcmd.isEmpty()) {
			command.add(vbcmd);
		}else {
			command.add(useCommand);
		}
		
		getDirectoryAndFileName();
		// For function questions a Main file loaded for the course item is compiled together with
		// the student's files into Main.exe. If no Main file comes back, no output option is
		// added. Windows takes the quoted /out: form and other systems take -out:.
		if (GlobalData.currentCourseItem.questionType == QuestionType.coding_function) {
			String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
			if (mainFile != null && !mainFile.isEmpty()) {
				filename = "Main";
				if (isWindows(os)) {
					command.add("/out:\""+directory + "/" + filename + ".exe\"");
				} else {
					command.add("-out:"+directory + "/" + filename + ".exe");
				}
				command.add(mainFile.trim());
			}
		} else {
			if (isWindows(os)) {
				command.add("/out:\""+directory + "/" + filename + ".exe\"");
			} else if(vbcmd!=null&&(vbcmd.equals("vbnc")||vbcmd.equals("mono"))){
				command.add("-out:"+directory + "/" + filename + ".exe");
			}
		}

		for (String file : inputFiles) {
			if (file != null && !file.isEmpty()) {
				command.add(file.trim());
			}
		}

		// -1 stays the result when runProcess throws, so an exception becomes a failure code
		// instead of propagating.
		int compile_result = -1;
		try {
			compile_result = runProcess(command);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return compile_result;
	}

	@Override
	protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception {
		// The command passed in is discarded and rebuilt from directory and filename set by
		// compile.
		command = new ArrayList<String>();
		String os = System.getProperty("os.name");
		System.out.println("OS : " + os);
		if (isWindows(os)) {
			command.add(directory+"/" + filename + ".exe");
		} else {
			String runcmd = "dotnet run --project";
			if (runcmd != null && !runcmd.isEmpty()) {
				 this.userPathModel = new UserPathModel(0);
			String vbcmd = this.userPathModel.select_vbcmd();
			// mono runs the .exe that compile produced; otherwise dotnet run treats the directory
			// as the project.
			if(vbcmd!=null&&(vbcmd.equals("vbnc")||vbcmd.equals("mono"))) {
				command.add("mono");//ubuntu.... this may used with linux
				command.add(directory+"/" + filename + ".exe");
			} else{
				command.add("dotnet");
				command.add("run");
				command.add("--project");
				command.add(directory);
			}
			}
		}

		return super.runStudentProcess(command, testCase);
	}

	/**
	 * Picks the command the same way as runStudentProcess, but from the directory and filename
	 * parameters, and runs it without checking output.
	 */
	@Override
	protected void runOnCommandPromptNoCheck(String directory, String filename, String fullPath) throws Exception {
		ArrayList<String> command = new ArrayList<String>();
		String os = System.getProperty("os.name");
		System.out.println("OS : " + os);
		if (isWindows(os)) {
			command.add(directory+"/" + filename + ".exe");
		} else {
			String runcmd = "dotnet run --project";
			if (runcmd != null && !runcmd.isEmpty()) {
				 this.userPathModel = new UserPathModel(0);
					String vbcmd = this.userPathModel.select_vbcmd();
					if(vbcmd!=null&&(vbcmd.equals("vbnc")||vbcmd.equals("mono"))) {
						command.add("mono");//ubuntu.... this may used with linux
						command.add(directory+"/" + filename + ".exe");
					} else{
						command.add("dotnet");
						command.add("run");
						command.add("--project");
						command.add(directory);
					}
			}	
			}
		runOnCommandPromptProcessNoCheck(command);
	}
}
