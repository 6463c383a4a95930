/*
 * Stand-in for the course server, which can't be had here: a small HTTPS server on 127.0.0.1 that
 * answers the calls the program makes, from the data files in stubs/server/data, and keeps each
 * user's results, attempts and uploaded code in a state folder. Not part of the program.
 *
 * Run from the project folder: java stubs/server/CourseServer.java PORT [STATE_FOLDER]
 * It prints "READY <port>" once it listens. Under URL_BASE = https://localhost:PORT/online_test/,
 * URL_CAT_BASE = https://localhost:PORT/cat/ and URL_doOCR = https://localhost:PORT/doOCR.php.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CourseServer {
	private static final Path DIR = Path.of(System.getProperty("server.dir", "stubs/server"));
	private static final Path DATA = DIR.resolve("data");
	private static Path state;
	private static String base;

	/** username -> {password, offline, courses} from data/users.txt */
	private static final Map<String, String[]> users = new HashMap<>();
	/** item id -> course, from the course item lists */
	private static final Map<String, String> itemCourse = new HashMap<>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<>();
	private static final Map<String, String> tokens = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		state = Path.of(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/course-server-state");
		Files.createDirectories(state);
		for (String line : Files.readAllLines(DATA.resolve("users.txt"))) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 4 && !line.startsWith("#")) {
				users.put(f[0], new String[] { f[1], f[2], f[3] });
			}
		}
		try (var courses = Files.list(DATA.resolve("courses"))) {
			for (Path xml : (Iterable<Path>) courses.filter(p -> p.toString().endsWith(".xml"))::iterator) {
				Matcher m = Pattern.compile("\\bid=\"(\\d+)\"").matcher(Files.readString(xml));
				while (m.find()) {
					itemCourse.put(m.group(1), xml.getFileName().toString().replace(".xml", ""));
				}
			}
		}

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", CourseServer::handle);
		server.start();
		port = server.getAddress().getPort();
		base = "https://localhost:" + port + "/online_test/";
		System.out.println("READY " + port);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// as a web server does, "//images/x.png" is "/images/x.png"
			String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, byte[]> parts = contentType != null && contentType.startsWith("multipart/")
					? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
					: new HashMap<>();
			if (parts.isEmpty()) {
				q.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			String user = user(ex);
			String name = path.substring(path.lastIndexOf('/') + 1);
			String item = q.getOrDefault("qid", "");

			if (path.startsWith("/online_test/files/")) {
				file(ex, DATA.resolve("files").resolve(path.substring(19)));
			} else if (path.startsWith("/images/")) {
				file(ex, DATA.resolve("images").resolve(name));
			} else if (name.equals("_desktoplab_login.php")) {
				String[] u = users.get(q.get("username"));
				if (u != null && u[0].equals(q.get("password"))) {
					String session = UUID.randomUUID().toString();
					sessions.put(session, q.get("username"));
					ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
					text(ex, "pass");
				} else {
					text(ex, "fail");
				}
			} else if (name.equals("_desktoplab_login_withToken.php")) {
				String[] u = users.get(q.get("username"));
				if (u == null || !u[0].equals(q.get("password"))) {
					text(ex, "");
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, q.get("username"));
				text(ex, token);
			} else if (name.equals("_desktoplab_get_current_version.php")) {
				text(ex, Files.readString(DATA.resolve("version.txt")).trim());
			} else if (name.equals("_eptlab_isofflinestudent.php")) {
				String[] u = users.get(q.get("username"));
				text(ex, String.valueOf(u != null && u[1].equals("true")));
			} else if (name.equals("doOCR.php")) {
				text(ex, ocr(parts.get("fileToUpload")));
			} else if (user == null) {
				send(ex, 403, "text/plain", "Please log in.".getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("_desktoplab_get_courses.php")) {
				text(ex, String.join("\n", users.get(user)[2].split(",")));
			} else if (name.equals("_desktoplab_set_token_course.php")) {
				log("token-course.txt", user + " " + q.get("token") + " " + q.get("cid"));
				text(ex, "ok");
			} else if (name.equals("_desktoplab_get_item_list.php")) {
				file(ex, DATA.resolve("courses").resolve(q.getOrDefault("course_name", "") + ".xml"));
			} else if (name.equals("_desktoplab_get_result_list.php") || name.equals("_desktoplab_get_result_list2.php")) {
				StringBuilder xml = new StringBuilder("<results>\n");
				for (String passed : lines("passed.txt")) {
					String[] f = passed.split(" ");
					if (f[0].equals(user)) {
						xml.append("\t<result testID=\"").append(f[1]).append("\" passCode=\"").append(passcode(user, f[1])).append("\"/>\n");
					}
				}
				text(ex, xml.append("</results>").toString());
			} else if (name.equals("_desktoplab_gen_passcode.php")) {
				text(ex, passcode(user, q.get("content_id")));
			} else if (name.equals("_desktoplab_add_resultlog.php")) {
				log("log.txt", user + " " + q.get("content_id") + " " + q.get("result") + " " + q.get("duration") + " " + q.get("ans"));
				if ("pass".equals(q.get("result")) && !lines("passed.txt").contains(user + " " + q.get("content_id"))) {
					log("passed.txt", user + " " + q.get("content_id"));
				}
				text(ex, "ok");
			} else if (name.equals("_desktoplab_upload_studentllastsubmitcode.php")) {
				Path code = upload(user, text(parts.get("usercourse")), text(parts.get("useritem")), text(parts.get("codetype")));
				Files.createDirectories(code.getParent());
				Files.write(code, parts.get("usercode"));
				text(ex, "uploaded");
			} else if (name.equals("_desktoplab_get_studentllastsubmitcode.php")) {
				Path code = upload(user, q.get("usercourse"), q.get("useritem"), q.get("codetype"));
				text(ex, Files.exists(code) ? Files.readString(code) : "File Not Found.");
			} else if (name.equals("get_function.php")) {
				file(ex, DATA.resolve("files").resolve(q.get("c")).resolve(q.get("fid")));
			} else if (name.equals("get_database.php")) {
				file(ex, courseFile(item, q.get("dbname")));
			} else if (name.equals("get_graphics_image.php")) {
				file(ex, courseFile(item, q.get("img_id")));
			} else if (name.equals("get_externalInputFile.php")) {
				file(ex, courseFile(item, q.get("filename")));
			} else if (name.equals("get_video_question_template.php")) {
				text(ex, "<html><body><h3>Video question " + item + "</h3><video width=\"480\" controls src=\"/images/"
						+ item + ".mp4\">Your browser does not support HTML video.</video></body></html>");
			} else {
				send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The logged-in user of the request's session cookie, or null. */
	private static String user(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile("PHPSESSID=([\\w-]+)").matcher(cookie == null ? "" : cookie);
		return m.find() ? sessions.get(m.group(1)) : null;
	}

	/** The user's pass code of an item: the same for the same user and item. */
	private static String passcode(String user, String item) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((user + ":" + item).getBytes(StandardCharsets.UTF_8));
		return String.format("%02X%02X%02X%02X", hash[0], hash[1], hash[2], hash[3]);
	}

	private static Path courseFile(String item, String name) {
		return DATA.resolve("files").resolve(itemCourse.getOrDefault(item, "")).resolve(Path.of(name).getFileName());
	}

	private static Path upload(String user, String course, String item, String codetype) {
		return state.resolve("uploads").resolve(user).resolve(course).resolve(item.replaceAll("[^\\w-]", "_"))
				.resolve(codetype.replaceAll("\\W", "_"));
	}

	private static synchronized List<String> lines(String file) throws IOException {
		Path p = state.resolve(file);
		return Files.exists(p) ? Files.readAllLines(p) : new ArrayList<>();
	}

	private static synchronized void log(String file, String line) throws IOException {
		Files.writeString(state.resolve(file), line.replace('\n', ' ') + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** The text of a PNG, read by tesseract. */
	private static String ocr(byte[] png) throws Exception {
		Path image = Files.createTempFile("ocr", ".png");
		Files.write(image, png);
		Process p = new ProcessBuilder("tesseract", image.toString(), "stdout", "--psm", "7").redirectErrorStream(false).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		Files.delete(image);
		return text.trim();
	}

	private static Map<String, String> form(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headerEnd < 0 || !m.find() || m.start() > headerEnd) {
				continue;
			}
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String text(byte[] part) {
		return part == null ? "" : new String(part, StandardCharsets.UTF_8);
	}

	private static void text(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** A data file; the {BASE} in html and xml files becomes this server's URL_BASE. */
	private static void file(HttpExchange ex, Path file) throws IOException {
		if (!file.normalize().startsWith(DATA) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getFileName().toString();
		byte[] bytes = Files.readAllBytes(file);
		if (name.endsWith(".html") || name.endsWith(".xml")) {
			bytes = new String(bytes, StandardCharsets.UTF_8).replace("{BASE}", base).getBytes(StandardCharsets.UTF_8);
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(ex, 200, type == null ? "text/plain; charset=UTF-8" : type, bytes);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
