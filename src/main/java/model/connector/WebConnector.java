/*
 * Sends HTTPS form requests to a course server and turns the replies into strings, lists, byte
 * arrays or flags. Every request except the multipart uploads goes through
 * getWebConnectionWithHeaderResponse. It URL-encodes parameters into a form body, adds default and
 * caller headers plus every cookie held in GlobalData.theCookieManager, and sends the request.
 * After the reply it writes the MIME type, content length, a session id and any new cookies into
 * GlobalData, so cookies set by one call, such as login, go out with later calls. The higher-level
 * methods join GlobalData.URL_BASE with an endpoint name, read the reply line by line with a
 * Scanner and shape it for the caller.
 */
package model.connector;

import common.GlobalData;
import common.TextUtils;

import enumtype.Course;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import model.CourseItem;

public class WebConnector {

	/**
	 * Sends an empty parameter list, so the form body is empty even for POST.
	 */
	public static InputStream getWebConnection(String httpsURL, HTTPMethod method) throws IOException {
		ArrayList<Pair<String, String>> parameterToPost = new ArrayList<Pair<String, String>>();
		return getWebConnection(httpsURL, parameterToPost, method);
	}

	/**
	 * Uses POST by default; the caller's pairs become the URL-encoded body.
	 */
	public static InputStream getWebConnection(String httpsURL, List<Pair<String, String>> parameterToPost)
			throws IOException {
		return getWebConnection(httpsURL, parameterToPost, HTTPMethod.POST);
	}

	/**
	 * Adds no extra headers and discards the response header map, returning only the body stream.
	 */
	public static InputStream getWebConnection(String httpsURL, List<Pair<String, String>> parameterToPost,
			HTTPMethod method) throws IOException {
		return getWebConnectionWithHeaderResponse(httpsURL, parameterToPost, null, method).inStream;
	}

	/**
	 * Core request routine: builds the form query, opens the connection, applies headers and
	 * cookies, writes the body for POST, then records reply headers in GlobalData before returning
	 * the body stream with a lowercased header map.
	 */
	public static ConnectionResponse getWebConnectionWithHeaderResponse(String httpsURL,
			List<Pair<String, String>> parameterToPost, List<Pair<String, String>> headers, HTTPMethod method)
			throws IOException {
		StringBuilder query = new StringBuilder();
		// Builds the query from the pairs. For example, [("a","x y"),("b","1")] becomes
		// "a=x+y&b=1", because URLEncoder encodes a space as '+'.
		for (int i = 0; i < parameterToPost.size(); i++) {
			query.append(URLEncoder.encode(parameterToPost.get(i).getLeft(), "UTF-8"));
			query.append("=");
			query.append(URLEncoder.encode(parameterToPost.get(i).getRight(), "UTF-8"));
			// Puts '&' only between pairs, so the query never ends with a separator.
			if (i < parameterToPost.size() - 1)
				query.append("&");
		}

		// Create connection
		URL myurl = new URL(null, httpsURL);
		// A plain http URL opens a connection that is not an HttpsURLConnection, so this cast
		// throws ClassCastException.
		HttpsURLConnection con = (HttpsURLConnection) myurl.openConnection();
		// Any other method value leaves the connection default, which is GET.
		if (method == HTTPMethod.POST)
			con.setRequestMethod("POST");
		else if (method == HTTPMethod.GET)
			con.setRequestMethod("GET");

		con.setRequestProperty("Content-length", String.valueOf(query.length()));
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0;Windows98;DigExt)");
		// Caller headers are set after the defaults, and setRequestProperty replaces an existing
		// value, so a caller can override Content-Type or User-Agent.
		if (headers != null && headers.size() > 0) {
			for (int i = 0; i < headers.size(); i++) {
				con.setRequestProperty(headers.get(i).getLeft(), headers.get(i).getRight());
			}
		}
		// Every stored cookie goes into one Cookie header, whatever host it came from.
		if (GlobalData.theCookieManager.getCookieStore().getCookies().size() > 0)// 攜帶cookies資訊
		{
			// While joining the Cookies, use ',' or ';' as needed. Most of the servers are using
												// ';'
			con.setRequestProperty("Cookie",
					TextUtils.join(";", GlobalData.theCookieManager.getCookieStore().getCookies()));
		}
		con.setDoOutput(true);
		con.setDoInput(true);
		// Let's process the data using DataOutputStream
		System.out.println("Start Connect To Server...");
		// Only POST writes the encoded query, so a GET request sends its parameters only if they
		// are already in the URL.
		if (method == HTTPMethod.POST) {
			DataOutputStream output = new DataOutputStream(con.getOutputStream());
			output.writeBytes(query.toString());
			output.close();
		}
		// Reading the response code sends the request; for a 4xx or 5xx status the later
		// getInputStream call throws IOException.
		System.out.println("Resp Code:" + con.getResponseCode()); // Get the response cookies

		// getHeaderFields uses a null key for the status line, so the null checks below skip it.
		Map<String, List<String>> headerResponseTemp = con.getHeaderFields();

		// Keys are lowercased so the lookups below find a header whatever case the server used.
		Map<String, List<String>> headerResponse = new HashMap<String, List<String>>();
		for (String name : headerResponseTemp.keySet()) {
			if (name != null && headerResponseTemp.get(name) != null)
				headerResponse.put(name.toLowerCase(), headerResponseTemp.get(name));
		}

		for (Map.Entry<String, List<String>> entry : headerResponseTemp.entrySet()) {
			if (entry.getKey() != null)
				headerResponse.put(entry.getKey().toLowerCase(), entry.getValue());
		}

		// Keeps only the bare MIME type: "text/html; charset=UTF-8" becomes "text/html".
		if (headerResponse.get("content-type") != null && headerResponse.get("content-type").size() > 0) {
			GlobalData.currentDownloadMimeType = headerResponse.get("content-type").get(0);
			if (GlobalData.currentDownloadMimeType.indexOf(';') != -1)
				GlobalData.currentDownloadMimeType = GlobalData.currentDownloadMimeType.substring(0,
						GlobalData.currentDownloadMimeType.indexOf(';'));
		}
		// A Content-Length value that is not a number makes Long.parseLong throw
		// NumberFormatException, which is not caught here.
		if (headerResponse.get("content-length") != null && headerResponse.get("content-length").size() > 0) {
			GlobalData.currentDownloadSize = Long.parseLong(headerResponse.get("content-length").get(0));
		}
		// Takes the value of the first Set-Cookie header: "PHPSESSID=abc; path=/" yields "abc".
		if (headerResponse.get("set-cookie") != null && headerResponse.get("set-cookie").size() > 0) {
			String sessionId = headerResponse.get("set-cookie").get(0);
			int equalSignPos = sessionId.indexOf("=");
			int equalSemiColonPos = sessionId.indexOf(";");
			// a cookie without attributes has no ';'
			if (equalSemiColonPos == -1)
				equalSemiColonPos = sessionId.length();
			// With no '=' in the header the whole string is stored as the session id.
			if (equalSignPos != -1)
				sessionId = sessionId.substring(equalSignPos + 1, equalSemiColonPos).trim();
			GlobalData.PHPSESSION_ID = sessionId;
		}

		final String COOKIES_HEADER = "set-cookie";
		List<String> cookiesHeader = headerResponse.get(COOKIES_HEADER);
		// Each Set-Cookie value is parsed and added with a null URI, so the stored cookies are not
		// tied to this host.
		if (cookiesHeader != null) {
			for (String cookie : cookiesHeader) {
				if (cookie.equals(""))
					continue;
				List<HttpCookie> cookies = HttpCookie.parse(cookie);
				for (HttpCookie x_cookie : cookies) {
					GlobalData.theCookieManager.getCookieStore().add(null, x_cookie);
				}
			}
		}
		// Opening the body stream comes after header handling; the caller must close the stream.
		return new ConnectionResponse(con.getInputStream(), headerResponse);
	}

	/**
	 * Turns alternating name/value arguments into pairs, so ("a","1","b","2") becomes
	 * [(a,1),(b,2)] and is sent by POST. An odd count throws before any connection is opened.
	 */
	public static InputStream getWebConnection(String httpsURL, String... param) throws IOException {
		if (param.length % 2 != 0)
			throw new InputMismatchException("The parameter length must be even <paramName , data>!!!");
		List<Pair<String, String>> paramlist = new ArrayList<Pair<String, String>>();
		for (int i = 0; i < param.length; i += 2)
			paramlist.add(new Pair<String, String>(param[i], param[i + 1]));
		return getWebConnection(httpsURL, paramlist);
	}

	/**
	 * Posts the credentials and reports success only if the first reply line is exactly "pass". An
	 * empty reply makes nextLine throw NoSuchElementException.
	 */
	public static boolean login(String username, String password) throws IOException {
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_login.php";
		// get the connection stream
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("username", username));
		param.add(new Pair<String, String>("password", password));
		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");
		String result = sc.nextLine();
		sc.close();
		if (result.equals("pass")) {
			return true;
		} else
			return false;
	}

	/**
	 * Each trimmed reply line is turned into one Course. hasNext ignores trailing whitespace, so
	 * blank lines at the end add nothing.
	 */
	public static ArrayList<Course> getCourse() throws IOException {
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_get_courses.php";

		// get the connection stream
		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL)), "UTF-8");

		ArrayList<Course> courses = new ArrayList<Course>();
		while (sc.hasNext()) {
			String s = sc.nextLine().trim();
			courses.add(Course.MyValueOf(s));
		}
		sc.close();
		return courses;
	}

	/**
	 * Posts the current course name, so GlobalData.currentCourse must be set or toString throws
	 * NullPointerException.
	 */
	public static String getList() throws IOException {
		Course currentCourse = GlobalData.currentCourse;

		// get request & response
		InputStream resultInputStream = WebConnector
				.getWebConnection(GlobalData.URL_BASE + "_desktoplab_get_item_list.php", "course_name", currentCourse.toString());
		// get the connection stream

		Scanner sc = new Scanner(new DataInputStream(resultInputStream), "UTF-8");
		StringBuilder result = new StringBuilder();
		while (sc.hasNext()) {
			result.append(sc.nextLine() + "\r\n");
		}
		sc.close();
		String s = result.toString();
		// Removes every CR, LF and tab, so the lines run together: "a\r\n\tb\r\n" becomes "ab".
		s = s.replace("\r", "");
		s = s.replace("\n", "");
		s = s.replace("\t", "");
		return s;
	}

	/**
	 * Uploads the image as PNG in a multipart form with three parts (submit, test and
	 * fileToUpload) and returns the server's reply with lines joined by CRLF and outer whitespace
	 * trimmed.
	 */
	public static String doOCR(BufferedImage image) throws IOException {

		String url = GlobalData.URL_doOCR;
		String charset = "UTF-8"; // Or in Java 7 and later, use the constant:
																// java.nio.charset.StandardCharsets.UTF_8.name()
		String boundary = Long.toHexString(System.currentTimeMillis()); // Just generate some unique random value.
		String CRLF = "\r\n"; // Line separator required by multipart/form-data.
		URLConnection connection = new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Try-with-resources closes the writer and stream, which completes the body before the
		// response is read below.
		try (
				OutputStream output = connection.getOutputStream();
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true);) {
			// submit

			writer.append("--" + boundary).append(CRLF);
			writer.append("Content-Disposition: form-data; name=\"submit\"").append(CRLF);
			writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
			writer.append(CRLF).append("Upload Image").append(CRLF).flush();

			// test
			writer.append("--" + boundary).append(CRLF);
			writer.append("Content-Disposition: form-data; name=\"test\"").append(CRLF);
			writer.append(CRLF).append("test_value").append(CRLF).flush();

			// fileToUpload
			writer.append("--" + boundary).append(CRLF);
			writer.append("Content-Disposition: form-data; name=\"fileToUpload\"; filename=\"ocr.png\"").append(CRLF);
			// Guessing from the ".png" suffix gives "image/png" for the part's Content-Type.
			writer.append("Content-Type: " + URLConnection.guessContentTypeFromName("ocr.png")).append(CRLF);
			writer.append("Content-Transfer-Encoding: binary").append(CRLF);
			// The writer is flushed before the image bytes go to the raw stream, so the part
			// headers come before the PNG data.
			writer.append(CRLF).flush();
			// Writes the image straight to the raw output stream, bypassing the writer and its
			// charset.
			ImageIO.write(image, "PNG", output);
			output.flush(); // Important before continuing with writer!
			// The CRLF after the binary data ends the file part so the closing boundary begins on
			// its own line.
			writer.append(CRLF).flush(); // CRLF is important! It indicates end of file.

			// End of multipart/form-data.
			writer.append("--" + boundary + "--").append(CRLF).flush();
		}

		// Request is lazily fired whenever you need to obtain information about response.
		int responseCode = ((HttpURLConnection) connection).getResponseCode();

		// The URLConnection is cast to HttpURLConnection to read the reply; each line gets CRLF
		// and the final trim removes the last one.
		Scanner scOutputOCR = new Scanner(((HttpURLConnection) connection).getInputStream(),
				"utf-8");
		StringBuilder sb = new StringBuilder();
		while (scOutputOCR.hasNext()) {
			sb.append(scOutputOCR.nextLine() + "\r\n");
		}
		System.out.println(responseCode);
		scOutputOCR.close();
		return sb.toString().trim();
	}

	// find the course item info by the name
	public static CourseItem getContentFromName(String req_name) throws IOException {
		// Posts with no parameters and no course name, then scans the returned list for the
		// requested item.
		InputStream resultInputStream = getWebConnection(GlobalData.URL_BASE + "_desktoplab_get_item_list.php");

		Scanner sc = new Scanner(new DataInputStream(resultInputStream), "UTF-8");

		CourseItem item = new CourseItem();
		while (sc.hasNext()) {
			String s = sc.nextLine();
			// A trimmed empty line splits to [""], so ss[0] always exists.
			String[] ss = s.trim().split("\\s+");
			// Matches when the first token is "<" plus the name: req_name "hw1" matches a line
			// beginning "<hw1 ". Only the first match is used.
			if (ss[0].equals("<" + req_name)) {
				item = CourseItem.getSelectedContent(s);
				break;
			}
		}
		sc.close();

		// When no line matches, the empty CourseItem created above is returned rather than null.
		return item;
	}

	/**
	 * Posts the content id and returns the first reply line unchanged as the passcode.
	 */
	public static String genPasscodeFromContentID(String contentID) throws IOException {
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_gen_passcode.php";
		// get the connection stream
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("content_id", contentID));
		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");
		String result = sc.nextLine();
		sc.close();
		return result;
	}

	/**
	 * Cuts the answer to its first 200 characters before posting it with the id, result and
	 * duration. A null answer throws NullPointerException.
	 */
	public static void addResultLog(String contentID, String result, String answer, String duration) throws IOException {
		// correct result string
		if (answer.length() > 200)
			answer = answer.substring(0, 200);
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_add_resultlog.php";

		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("content_id", contentID));
		param.add(new Pair<String, String>("result", result));
		param.add(new Pair<String, String>("ans", answer));
		param.add(new Pair<String, String>("duration", duration));
		// get the connection stream
		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");
		// The reply is opened but never read; opening it is what sends the request.
		sc.close();
	}

	// get the current version from server
	// if there is error on connecting to server, the return value is -10000;
	public static double getServerCurrentVersion() throws IOException {

		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_get_current_version.php";
		// An empty list still sends a POST, with an empty body.
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");
		String result = sc.nextLine();
		sc.close();
		System.out.println("version=" + result);
		double[] resultDouble = new double[1];
		// Only a reply that passes the numeric check is parsed with parseDouble; any other reply
		// gives the -10000 sentinel.
		if (TextUtils.isNumeric(result, resultDouble)) {
			double version = Double.parseDouble(result);
			return version;
		} else {
			System.out.println("ERROR ON CONNECTING SERVER TRY AGAIN!!!!");
			return -10000;
		}
	}

	/**
	 * Keeps the line structure and ends every line with CRLF, unlike getResultList2, which removes
	 * all line breaks.
	 */
	public static String getResultList() throws IOException {
		// get request & response
		InputStream resultInputStream = getWebConnection(GlobalData.URL_BASE + "_desktoplab_get_result_list.php");
		// get the connection stream
		Scanner sc = new Scanner(new DataInputStream(resultInputStream), "UTF-8");
		StringBuilder result = new StringBuilder();
		while (sc.hasNext()) {
			result.append(sc.nextLine() + "\r\n");
		}
		sc.close();
		String s = result.toString();
		return s;
	}

	/**
	 * Same reading loop as getResultList, but CR, LF and tab are then removed, as in getList.
	 */
	public static String getResultList2() throws IOException {
		// get request & response
		InputStream resultInputStream = getWebConnection(GlobalData.URL_BASE + "_desktoplab_get_result_list2.php");
		// get the connection stream
		Scanner sc = new Scanner(new DataInputStream(resultInputStream), "UTF-8");
		StringBuilder result = new StringBuilder();
		while (sc.hasNext()) {
			result.append(sc.nextLine() + "\r\n");
		}
		sc.close();
		String s = result.toString();
		s = s.replace("\r", "");
		s = s.replace("\n", "");
		s = s.replace("\t", "");
		return s;
	}

	/**
	 * Returns the first reply line as the user token. The remaining lines are read and printed
	 * only in debug mode.
	 */
	public static String LoginWithToken(String username, String password) throws Exception {
		String result = "";
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_login_withToken.php";
		// get the connection stream
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("username", username));
		param.add(new Pair<String, String>("password", password));
		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");
		result = sc.nextLine(); // get token
		while (sc.hasNext() && GlobalData.DEBUG_MODE) {
			System.out.println(">>>getUserToken: " + sc.nextLine());
		}
		sc.close();

		if (GlobalData.DEBUG_MODE) {
			System.out.println(">>>getUserToken_infunction = " + result);
		}
		return result;
	}

	/**
	 * Posts the token and course id; the reply is read only to print it in debug mode.
	 */
	public static void updateUserTokenCourse(String token, String cid) throws Exception {
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_set_token_course.php";
		// get the connection stream
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("token", token));
		param.add(new Pair<String, String>("cid", cid));

		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");

		while (sc.hasNext() && GlobalData.DEBUG_MODE) {
			System.out.println(">>>updateUserTokenCourse: " + sc.nextLine());
		}
		sc.close();
	}

	/**
	 * Needs xUserToken, currentCourse and currentCourseItem to be set in GlobalData. The item is
	 * sent as id, "_" and name, so id 3 and name "loop" give "3_loop". Each reply line becomes one
	 * list element.
	 */
	public static ArrayList<String> getStudentCode(String codetype) throws Exception {
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_get_studentllastsubmitcode.php";
		// get the connection stream
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("token", GlobalData.xUserToken));
		param.add(new Pair<String, String>("usercourse", GlobalData.currentCourse.toString()));
		param.add(new Pair<String, String>("useritem", GlobalData.currentCourseItem.id + "_" + GlobalData.currentCourseItem.name));
		param.add(new Pair<String, String>("codetype", codetype));

		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");
		ArrayList<String> result = new ArrayList<String>();

		while (sc.hasNext()) {
			result.add(sc.nextLine());
		}
		sc.close();

		return result;
	}

	public static void uploadStudentCode(String codetype, String filename) throws Exception {
		// get request & response
		String httpsURL = GlobalData.URL_BASE + "_desktoplab_upload_studentllastsubmitcode.php";

		// Sends the file and the same identifying fields as getStudentCode through
		// HttpMultiPostUtil instead of the form-encoded path.
		HttpMultiPostUtil u = new HttpMultiPostUtil(httpsURL);
		u.addFileParameter("usercode", new File(filename));
		u.addTextParameter("token", GlobalData.xUserToken);
		u.addTextParameter("usercourse", GlobalData.currentCourse.toString());
		u.addTextParameter("useritem", GlobalData.currentCourseItem.id + "_" + GlobalData.currentCourseItem.name);
		u.addTextParameter("codetype", codetype);

		byte[] b = u.send();
		// new String(byte[]) decodes the reply with the platform default charset.
		String result = new String(b);
		System.out.println(result);

	}

	/**
	 * Uses GlobalData.URL_CAT_BASE rather than URL_BASE and posts the current username; returns
	 * true only when the first reply line is exactly "true".
	 */
	public static boolean checkIsOfflineStudent() throws Exception {
		String result = "";
		// get request & response
		String httpsURL = GlobalData.URL_CAT_BASE + "admin839987/_eptlab_isofflinestudent.php";
		// get the connection stream
		List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
		param.add(new Pair<String, String>("username", GlobalData.xUserData.Username));

		Scanner sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, param)), "UTF-8");

		result = sc.nextLine();
		while (sc.hasNext() && GlobalData.DEBUG_MODE) {
			System.out.println(">>>checkIsOfflineStudent: " + sc.nextLine());
		}
		sc.close();

		if (GlobalData.DEBUG_MODE) {
			System.out.println(">>>checkIsOfflineStudent = " + result);
		}

		if (result.equals("true"))
			return true;
		else
			return false;
	}

	/**
	 * getInput, getOutput and getHtmlQuestion each fetch the URL by GET through getStringFromWeb
	 * and differ only in name.
	 */
	public static String getInput(String url) {

		return getStringFromWeb(url);
	}

	public static String getOutput(String url) {

		return getStringFromWeb(url);
	}

	public static String getHtmlQuestion(String url) {
		return getStringFromWeb(url);
	}

	/**
	 * Pairs the body stream with the lowercased reply headers so getByteArrayFromWeb can read
	 * Content-Length next to the data.
	 */
	private static class ConnectionResponse {

		InputStream inStream;

		Map<String, List<String>> header;

		public ConnectionResponse(InputStream inStream, Map<String, List<String>> header) {
			this.inStream = inStream;
			this.header = header;
		}

	}

	/**
	 * Fetches the URL by GET and ends every line with "\n". On IOException the trace is printed
	 * and any text read so far is returned, which may be "".
	 */
	public static String getStringFromWeb(String url) {
		String httpsURL = url;
		Scanner sc = null;
		StringBuilder sb = new StringBuilder();
		try {
			sc = new Scanner(new DataInputStream(WebConnector.getWebConnection(httpsURL, HTTPMethod.GET)), "UTF-8");
			while (sc.hasNext()) {
				String line = sc.nextLine();
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (sc != null)
				sc.close();
		}

		return sb.toString();
	}

	/**
	 * Downloads the whole body by GET with a "bytes=0-" range header, which asks for the resource
	 * from its first byte to its end. Returns null if an IOException occurs.
	 */
	public static byte[] getByteArrayFromWeb(String url) {
		String httpsURL = url;
		InputStream inStream = null;
		byte[] bytes = null;
		try {
			ArrayList<Pair<String, String>> parameterToPost = new ArrayList<Pair<String, String>>();
			ArrayList<Pair<String, String>> header = new ArrayList<Pair<String, String>>();
			header.add(new Pair<String, String>("range", "bytes=0-"));

			// bytes
			{
				ConnectionResponse response = getWebConnectionWithHeaderResponse(httpsURL, parameterToPost, header,
						HTTPMethod.GET);
				inStream = response.inStream;
				// Content-Length, when present, sets the initial capacity of the output buffer;
				// without it the buffer starts at 64 KiB and grows as needed.
				int length = 64 * 1024;
				List<String> lengthA = response.header.get("content-length");
				if (lengthA != null)
					length = Integer.parseInt(lengthA.get(0));
				BufferedInputStream in = new BufferedInputStream(inStream, 64 * 1024);
				ByteArrayOutputStream out = new ByteArrayOutputStream(length);
				byte[] dataBuffer = new byte[64 * 1024];
				int size = 0;
				// Copies in chunks of up to 64 KiB until read returns -1 at end of stream.
				while ((size = in.read(dataBuffer)) != -1) {
					out.write(dataBuffer, 0, size);
				}
				bytes = out.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the body stream whether the download succeeded or failed.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

}
