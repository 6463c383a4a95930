/*
 * Runs "python --version" as a child process and sorts the outcome into one of three flags that
 * getHTMLExplain later turns into a message. check clears the flags first, so repeated runs do not
 * show a stale result. When the major version is below 3, it also runs where or which to capture
 * the installed python paths for the message. createCallBackFunction supplies the setPythonPath
 * callback that the message's button calls, which opens SettingDialog on the SWT UI thread.
 */
package diagnostics;

import common.GlobalData;
import common.Util;

import enumtype.OS;

import drasatra.SettingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class DiagnosticsPython2 extends DiagnosticsBase {

	/**
	 * At most one of the three flags is set by a single check run, and none of them is set when
	 * check returns true.
	 */
	private boolean pythonNotFound = false;
	private boolean pythonNotV3 = false;
	private boolean otherError = false;
	/**
	 * Updated only when the version is below 3; otherwise it keeps its last value, starting as
	 * empty.
	 */
	private String pythonInstalledPath = ""; //path of where python
	
	@Override
	public boolean check() {
		pythonNotFound = false;
		pythonNotV3 = false;
		otherError = false;
		
		List<String> list = new ArrayList<String>();
		list.add("python");
		list.add("--version");
		// The arguments are given as a list, so no shell is involved, and a missing executable
		// makes start() throw IOException.
		ProcessBuilder build = new ProcessBuilder(list);
		try {
			Process process = build.start();
			
			Scanner sc = new Scanner(process.getInputStream());
			// stdout is read to its end before stderr is read.
			Scanner scError = new Scanner(process.getErrorStream());
			
			StringBuilder sb = new StringBuilder();
			while (sc.hasNext()) {
				sb.append(sc.nextLine());
				sb.append("\n");
			}
			System.out.println(sb);
			String output = sb.toString();
			
			
			sb = new StringBuilder();
			while (scError.hasNext()) {
				sb.append(scError.nextLine());
				sb.append("\n");
			}
			String outputError = sb.toString();
			sc.close();
			scError.close();
			
			
			
			//check output is error or  invalid command
			String error_notFound = "'python' is not recognized as an internal or external command";			
			// This text match is done only on Windows, and only against stdout.
			if (Util.getOS() == OS.Windows) {
				if(output.indexOf(error_notFound)>=0) {
					pythonNotFound = true;
					return false;
				}
			}
			
			System.out.println("Python diagnostics > "+output);
			System.out.println("Python diagnostics > "+"ERROR:"+outputError);
			// Python 2 writes its version to stderr, so empty stdout falls back to stderr; for
			// example "Python 2.7.18" arrives that way.
			if(output==null || output.equals("")) {
				output = outputError;
			}
			
			//check python version
			String[] splitFirstline = output.split("\n")[0].split(" ");
			System.out.println("Python diagnostics > "+splitFirstline[0]);
			// Example: "Python 3.10.4" splits into "Python" and "3.10.4", and the text before the
			// first dot is "3", so the check passes. "Python 2.7.18" gives 2, which fails.
			String firstLineVersion =  splitFirstline[1].trim();
			String firstNumber = firstLineVersion.split("\\.")[0];
			System.out.println("Python diagnostics > "+"version = "+firstNumber);
			
			if(Integer.parseInt(firstNumber) < 3) {
				// The install paths are gathered before the flag is set, so the message can show
				// them.
				pythonInstalledPath = getWherePython();
				pythonNotV3 = true;
				return false;
			}
			
		} catch (IOException e) {
			// the python command cannot be started: it is not installed or not on the PATH
			e.printStackTrace();
			pythonNotFound = true;
			return false;
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			// no version line, or one that is not "Python N.N"
			e.printStackTrace();
			otherError = true;
			return false;
		}
		
		
		return true;
	}

	@Override
	public String getHTMLExplain() {
		// The flags are tested in this order, and the first one that is set picks the message.
		if(pythonNotFound) {
			return "ลืม ลงโปรแกรม Python หากว่าลงแล้ว ลืม Add PATH วิธี Add PATH ดูที่ ........ " ;
		}else if(pythonNotV3) {
			return "ลง Python ผิด version หรือมี Version อื่นในเครื่องอยู่แล้ว ในการใช้งานทางเราแนะนำ Python 3 ขึ้นไป ..... "
					+ "<br><pre>"+pythonInstalledPath+"</pre>"
					+ "<br>"
					+ "<button onclick='setPythonPath(\"python\")'>set python path</button>";
		}else if(otherError) {
			return "มี Error ในการตรวจสอบ version ..... ";
		}
		
		// Default message, used when no flag is set, including before check has ever run.
		return "ไม่พบ ERROR เกี่ยวกับ JAVA";
	}
	

	@Override
	public List<NTCallBack> createCallBackFunction() {
		List<NTCallBack> callbacks = new ArrayList<NTCallBack>();
			
			//add callback for show set python dialog setting for add path
			callbacks.add(new NTCallBack() {
				@Override
				public String getNameForJSCall() {
					// Must match the onclick handler in the pythonNotV3 message, or the button
					// will do nothing.
					return "setPythonPath";//this is name of function that will be called from javascript
				}
				
				/**
				 * this function will be invoked when javascript calls setPythonPath
				 */
				@Override
				public void invoke(Object args[]) {				
					//show dialog message
					GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
						// asyncExec queues this on the display's UI thread, so invoke returns at
						// once.
						@Override
						public void run() {
							// args[0] is the string given by the page, "python" from the button; a
							// value that is not a String makes this cast throw.
							String setting_what = (String)args[0];						
							// A separate parent shell is made on each call and disposed once
							// open() returns.
							Shell dialogParent = new Shell();
							SettingDialog  settingDialog = new SettingDialog(dialogParent, SWT.CENTER);
							settingDialog.setHighLight(setting_what);
							settingDialog.open();
							dialogParent.dispose();
						}
					});
								
				}
			});
			
			return callbacks;
		}
	
	/**
	 * Uses where on Windows and which elsewhere, joining stdout lines with CRLF. stderr is only
	 * printed. The default text is returned only if the command cannot start or throws; a command
	 * that runs but prints nothing gives an empty string.
	 */
	private String getWherePython() {
		String output = "EPT_LAB cannot find any python in your computer!";
		List<String> list = new ArrayList<String>();
		if(Util.getOS()==OS.Windows) list.add("where");
		else list.add("which");
		
		list.add("python");
		ProcessBuilder build = new ProcessBuilder(list);
		try {
			Process process = build.start();
			
			Scanner sc = new Scanner(process.getInputStream());
			Scanner scError = new Scanner(process.getErrorStream());
			StringBuilder sb = new StringBuilder();
			while (sc.hasNext()) {
				sb.append(sc.nextLine());
				sb.append("\r\n");
			}
			System.out.println(sb);
			output = sb.toString();
			
			while (scError.hasNext()) {
				System.out.println("ERROR ON GET PYTHON VERSION >"+scError.nextLine());
			}
			
			sc.close();
			scError.close();
			
			return output;
		}catch(Exception e) {
			System.out.println("ERROR ON get current python path");
			e.printStackTrace();
		}
		
		return output;
	}

}
