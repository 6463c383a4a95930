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

/**
 * Passes only when "java --version" runs and its version starts with a major number of 14 or more.
 * The three flags choose the text that getHTMLExplain returns.
 */
public class DiagnosticsJavaPath extends DiagnosticsBase {

	boolean javaNotFound = false;
	boolean versionlessThan14 = false;
	boolean otherError = false;
	
	@Override
	public boolean check() {
		List<String> list = new ArrayList<String>();
		list.add("java");
		list.add("--version");
		// The command is passed as a list of arguments, so it is started directly and not through
		// a shell. If the executable cannot be started, start() throws IOException, which sets
		// javaNotFound.
		ProcessBuilder build = new ProcessBuilder(list);
		try {
			Process process = build.start();
			
			Scanner sc = new Scanner(process.getInputStream());
			StringBuilder sb = new StringBuilder();
			// Reads stdout until the process closes it, so this blocks while java is still
			// writing.
			while (sc.hasNext()) {
				sb.append(sc.nextLine());
				sb.append("\n");
			}
			System.out.println(sb);
			String output = sb.toString();
			sc.close();
			process.getErrorStream().close();
			
			//check output is error or  invalid command
			String error_notFound = "'java' is not recognized as an internal or external command";
			
			if (Util.getOS() == OS.Windows) {
				if(output.indexOf(error_notFound)>=0) {
					javaNotFound = true;
					return false;
				}
			}
			
			//check java version
			
			//Sample version
			/**
			openjdk 14.0.2 2020-07-14
			OpenJDK Runtime Environment (build 14.0.2+12-46)
			OpenJDK 64-Bit Server VM (build 14.0.2+12-46, mixed mode)
			*/
			
			String[] splitFirstline = output.split(" ");
			
			System.out.println(splitFirstline[1].trim());
			System.out.println(splitFirstline[1].trim().split("\\.")[0]);
			
			// Example: "openjdk 14.0.2 2020-07-14" splits on spaces into token 1 "14.0.2", whose
			// text before the first dot is 14. Java 8 rejects --version and leaves stdout empty, so
			// there is no token 1: that, or non-numeric text there, sets otherError.
			if(Integer.parseInt(splitFirstline[1].trim().split("\\.")[0]) < 14) {
				versionlessThan14 = true;
				return false;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			javaNotFound = true;
			return false;
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			e.printStackTrace();
			otherError = true;
			return false;
		}
		
		return true;
	}
	
	@Override
	public String getHTMLExplain() {
		// check() never clears these flags, so a flag set by an earlier run stays set. They are
		// tested in this order.
		if(javaNotFound) {
			return "ลืม ลงโปรแกรม JAVA หากว่าลงแล้ว ลืม Add PATH วิธี Add PATH ดูที่ ........"
					+ " <br><button onclick='setPath(\"java\")'>set java path</button>";
		}else if(versionlessThan14) {
			return "ลง JAVA ผิด version หรือมี Version อื่นในเครื่องอยู่แล้ว ในการใช้งานทางเราแนะนำ JAVA 14 ขึ้นไป ..... "
					+ "<br><button onclick='setPath(\"java\")'>set java path</button>";
		}else if(otherError) {
			return "ลง JAVA ผิด version ในเครื่องของท่านจะเป็น JAVA version 8   ในการใช้งานทางเราแนะนำ JAVA 14 ขึ้นไป ..... "
			+ "<br><button onclick='setPath(\"java\")'>set java path</button>";
		}
		
		return "ไม่พบ ERROR เกี่ยวกับ JAVA";
	}
	
	@Override
	public List<NTCallBack> createCallBackFunction() {
	List<NTCallBack> callbacks = new ArrayList<NTCallBack>();
		
		//add callback that opens the setting dialog for setting the path
		callbacks.add(new NTCallBack() {
			@Override
			public String getNameForJSCall() {
				return "setPath";//this is name of function that will be called from javascript
			}
			
			/**
			 * this function will be invoked when javascript calls setPath
			 */
			@Override
			public void invoke(Object args[]) {				
				//show dialog message
				GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						String setting_what = (String)args[0];						
						SettingDialog  settingDialog = new SettingDialog(new Shell(), SWT.CENTER);
						settingDialog.setHighLight(setting_what);
						settingDialog.open();
					}
				});
							
			}
		});
		
		return callbacks;
	}

}
