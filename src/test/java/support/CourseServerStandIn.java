package support;

import common.GlobalData;
import common.UIUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import model.CourseItem;
import model.LoginModel;
import model.connector.WebConnector;

/**
 * Starts the course server stand-in (stubs/server) once for the whole test run and points the
 * program's URL settings at it.
 */
public class CourseServerStandIn {
	private static Path state;

	public static synchronized Path start() throws Exception {
		if (state == null) {
			Path folder = Files.createTempDirectory("server-state");
			Process server = new ProcessBuilder("java", "stubs/server/CourseServer.java", "0", folder.toString())
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			String base = "https://localhost:" + ready.split(" ")[1];
			GlobalData.URL_BASE = base + "/online_test/";
			GlobalData.URL_CAT_BASE = base + "/cat/";
			GlobalData.URL_doOCR = base + "/doOCR.php";
			state = folder;
		}
		return state;
	}

	/** Starts the stand-in and logs in as student1. */
	public static Path login() throws Exception {
		Path folder = start();
		if (!LoginModel.CheckLogin("student1", "pass1")) {
			throw new IllegalStateException("student1 cannot log in to the stand-in");
		}
		return folder;
	}

	/** The item of the current course with this id, from the stand-in's item list. */
	public static CourseItem item(String id) throws Exception {
		Enumeration<TreeNode> nodes = UIUtils.parseXMLToTreeNode(WebConnector.getList()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			CourseItem item = (CourseItem) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (id.equals(item.id)) {
				return item;
			}
		}
		throw new IllegalArgumentException("no item " + id);
	}
}
