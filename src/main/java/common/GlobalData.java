/*
 * Keeps the client's shared state in public static fields that other code reads and assigns
 * directly: session and cookie data, server addresses, mode flags, the current user and course,
 * open windows and the sound lists. The static methods turn short resource keys or classpath paths
 * into streams, URIs or text lines. UIUtils reads the sound lists and the mute and debug flags,
 * and finds sound files through getResource and getSoundResource. The sound lists must therefore
 * be filled before a correct or wrong sound is asked for.
 */
package common;

import enumtype.Course;

import drasatra.MainSWTFrame;

import obvobex.TutorialManager;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import model.CourseItem;
import model.SoundModel;
import model.UserPathModel;

import view.CodeEditorFrameDeluxeWithAuto;
import view.LogInFrame;
import view.MainFormComponent;
import view.SettingFrame;
import view.answer.swt.NTTextSWT;

public class GlobalData {
	public static double PROGRAM_VERSION = 1.03;
	public static String PHPSESSION_ID =""; // global php session id
	/**
	 * A single instance is created when the class loads, and every user of this field gets that
	 * same object.
	 */
	public static CookieManager theCookieManager = new CookieManager();
	
	public static String currentDownloadMimeType = "";
	public static long currentDownloadSize = 0;
	
	/**
	 * Each address is read once, when the class initialises, from the system property of the same
	 * name, with the built-in default used when the property is unset. For example, starting the
	 * JVM with -DURL_BASE=... replaces the base. Setting the property later has no effect unless
	 * the field is reassigned.
	 */
	public static String URL_BASE = System.getProperty("URL_BASE", "https://elearn.school.example/online_test/");
	public static String URL_HELP = System.getProperty("URL_HELP", "https://elearn.school.example/online_test/eptlab_help");
	public static String URL_CONSULT_OFFLINE = System.getProperty("URL_CONSULT_OFFLINE", "https://cat.school.example/login.php?qa=1");
	public static String URL_CONSULT_ONLINE = System.getProperty("URL_CONSULT_ONLINE", "https://elearn.school.example/member/question");
	public static String URL_CAT_BASE = System.getProperty("URL_CAT_BASE", "https://cat.school.example/");
	public static String URL_doOCR = System.getProperty("URL_doOCR", "http://203.0.113.10/doOCR.php");
	

	public static boolean DEBUG_MODE = false; // default false
	public static boolean SHOW_ANSWER_TO_STUDENT_MODE = true; // default true
	public static NTTextSWT xConsoleSWT; // console presenter
	
	/**
	 * These stay null until assigned. UIUtils.playSound indexes into them, so each must hold at
	 * least one entry before the first correct or wrong sound.
	 */
	public static List<SoundModel> soundCorrectList;
	public static List<SoundModel> soundWrongList;
	
	/**
	 * When true, UIUtils.playSound returns at once and plays nothing.
	 */
	public static boolean isMuteSound = false; 
	
	public static CodeEditorFrameDeluxeWithAuto xCodeEditorFrame; // all code and parent editor tabbed
	
	public static SettingFrame xSettingFrame;
	
	public static boolean DIAGNOSTICS_MODE_ON = true; 
	
	public static CourseItem currentCourseItem;

			
	/**
	 * Starts as UNDEFINE rather than null, so reads before any assignment still get an enum value.
	 */
	public static Course currentCourse = Course.UNDEFINE;
	public static UserData xUserData;
	public static String xUserToken;
	public static UserPathModel xUserPathModel; 

	public static String applicationState = "login";
	public static MainSWTFrame xMainSWT;
	public static TutorialManager xTutorialManager;
	
	/**
	 * Created once when the class loads, as a plain 20-point font.
	 */
	public static final Font NORMAL_FONT = new Font("Helvetica", Font.PLAIN, 20);

	public static LogInFrame xLoginFrame;
	public static MainFormComponent xMainFrameComponentHelper;
	
	public static long starttime;
	
	
	
	// the global resource file constants, loaded from the classpath
	static public InputStream getResourceStream(String resource_name) 
			throws IOException 
	{
		// Only the fixed keys below are recognised. A key's extension case may differ from the
		// stored file, so "copy_big.png" opens copy_big.PNG, and callers must pass the key exactly
		// as written here. Images and sound are opened through URL.openStream. Fonts use
		// getResourceAsStream, which yields null instead of throwing when the file is absent.
		if (resource_name.equals("computer_error.mp3"))
		{
			URL url = GlobalData.class.getResource("/resources/computer_error.MP3");
			return url.openStream();
		}
		else if (resource_name.equals("copy_big.png"))
		{
			URL url = GlobalData.class.getResource("/resources/copy_big.PNG");
			return url.openStream();
		}
		else if (resource_name.equals("copy.jpg"))
		{
			URL url = GlobalData.class.getResource("/resources/copy.JPG");
			return url.openStream();
		}
		else if (resource_name.equals("copy.png"))
		{
			URL url = GlobalData.class.getResource("/resources/copy.png");
			return url.openStream();
		}
		else if (resource_name.equals("logo-gi.gif"))
		{
			URL url = GlobalData.class.getResource("/resources/logo-gi.GIF");
			return url.openStream();
		}
		else if (resource_name.equals("logo-text.jpg"))
		{
			URL url = GlobalData.class.getResource("/resources/logo-text.JPG");
			return url.openStream();
		}
		else if (resource_name.equals("setting.png"))
		{
			URL url = GlobalData.class.getResource("/resources/setting.png");
			return url.openStream();
		}
		else if (resource_name.equals("consult.png"))
		{
			URL url = GlobalData.class.getResource("/resources/consult.png");
			return url.openStream();
		}	
		else if (resource_name.equals("help.png"))
		{
			URL url = GlobalData.class.getResource("/resources/help.png");
			return url.openStream();
		}	
		else if (resource_name.equals("code_correct.png"))
		{
			URL url = GlobalData.class.getResource("/resources/code_correct.png");
			return url.openStream();
		}	
		else if (resource_name.equals("code_wrong.png"))
		{
			URL url = GlobalData.class.getResource("/resources/code_wrong.png");
			return url.openStream();
		}	
		else if (resource_name.equals("code_edit.png"))
		{
			URL url = GlobalData.class.getResource("/resources/code_edit.png");
			return url.openStream();
		}	
		
		else if (resource_name.equals("AngsanaUPC.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/AngsanaUPC.ttf");
		}
		else if (resource_name.equals("CourierNew.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/CourierNew.ttf");
		}
		else if (resource_name.equals("Consolas.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/Consolas.ttf");
		}
		else if (resource_name.equals("Mali-Regular.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/Mali-Regular.ttf");
		}
		else if (resource_name.equals("Sarabun-Regular.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/Sarabun-Regular.ttf");
		}
		else if (resource_name.equals("DejaVuSansThai.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/DejaVuSansThai.ttf");
		}
		else if (resource_name.equals("DejaVuSansThai-Bold.ttf"))
		{
			return GlobalData.class.getResourceAsStream("/resources/font/DejaVuSansThai-Bold.ttf");
		}
		// Any key not listed above returns null, so callers must check the result.
		return null;
	}
	
	static public URI getResource(String resource_name) 
			throws URISyntaxException 
	{
		// Only computer_error.mp3 is mapped, and every other name returns null. The URI is used as
		// a JavaFX media source by UIUtils.playsoundHappy.
		if (resource_name.equals("computer_error.mp3"))
		{
			URL url = GlobalData.class.getResource("/resources/computer_error.MP3");
			return url.toURI();
		}
		return null;
	}
	
	static public URI getSoundResource(String resourceName) throws URISyntaxException
	{
		// The name is used as a classpath path, not as a key. Without a leading slash,
		// Class.getResource resolves it relative to the common package. UIUtils.playJAVAFX passes
		// SoundModel file names through here.
		URL url = GlobalData.class.getResource(resourceName);
		return url.toURI();
	}
	
	static public InputStream getSoundResourceStream(String resourceName) throws IOException
	{
		// Stream counterpart of getSoundResource with the same path rules; the caller owns the
		// stream and must close it.
		URL url = GlobalData.class.getResource(resourceName);
		return url.openStream();
	}
	
	
	static public void clearResourceAndThread()
	{
		// Only the code editor frame is closed, and only if one was assigned. Other windows and
		// fields keep their values.
		if (xCodeEditorFrame != null)
		{
			xCodeEditorFrame.close();
		}
	}
	
	static public List<String> getLangResourceList(List<String> fileList) throws IOException, URISyntaxException{
		// Lines from all files are appended in list order. For example, files of 3 and 2 lines
		// give 5 entries, with the first file's lines first. The reader uses the platform default
		// charset. A read error is printed and the loop goes on to the next file, keeping the
		// lines already added.
		List<String> lines = new ArrayList<String>();
		for(String f:fileList){
			URL url = GlobalData.class.getResource(f);
			InputStream in = url.openStream();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(in));) {
				String line = null;
				while((line = br.readLine())!=null) {
					lines.add(line);
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			in.close();
	    }
		return lines;
	}
	
	
}
