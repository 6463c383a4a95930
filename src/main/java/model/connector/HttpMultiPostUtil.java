/*
 * Collects named text and file parameters, then send() writes them as one multipart/form-data body
 * and returns the raw response bytes. Text parts go first, then file parts, each opened by a
 * boundary line, and a closing boundary ends the body. Cookies from GlobalData's cookie manager go
 * into a Cookie header whenever any exist.
 */
package model.connector;

import common.GlobalData;
import common.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One multipart/form-data POST of text and file parameters, carrying the shared cookies as
 * WebConnector does.
 */
public class HttpMultiPostUtil {
	private static final String CRLF = "\r\n";
	private final String url;
	/**
	 * The boundary is the creation time in hex; it must not occur inside any part's content, or
	 * the server would split the body there.
	 */
	private final String boundary = Long.toHexString(System.currentTimeMillis());
	private final List<Pair<String, String>> textParameters = new ArrayList<Pair<String, String>>();
	private final List<Pair<String, File>> fileParameters = new ArrayList<Pair<String, File>>();

	public HttpMultiPostUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		textParameters.add(new Pair<String, String>(name, value));
	}

	public void addFileParameter(String name, File file) {
		fileParameters.add(new Pair<String, File>(name, file));
	}

	/**
	 * Sends every parameter and returns the response body.
	 */
	public byte[] send() throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (GlobalData.theCookieManager.getCookieStore().getCookies().size() > 0) {
			// Cookies are joined with ";" from each cookie's string form.
			con.setRequestProperty("Cookie",
					TextUtils.join(";", GlobalData.theCookieManager.getCookieStore().getCookies()));
		}
		try (OutputStream out = con.getOutputStream()) {
			for (Pair<String, String> p : textParameters) {
				write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + p.getLeft() + "\""
						+ CRLF + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF + p.getRight() + CRLF);
			}
			for (Pair<String, File> p : fileParameters) {
				File file = p.getRight();
				write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + p.getLeft()
						+ "\"; filename=\"" + file.getName() + "\"" + CRLF + "Content-Type: "
						+ URLConnection.guessContentTypeFromName(file.getName()) + CRLF + CRLF);
				// The whole file is read into memory at once; a missing or unreadable file throws
				// IOException before the body is finished.
				out.write(Files.readAllBytes(file.toPath()));
				write(out, CRLF);
			}
			// The closing boundary carries two trailing hyphens, marking the end of the body.
			write(out, "--" + boundary + "--" + CRLF);
		}
		// HttpURLConnection throws IOException here for an error status, so only a successful
		// response's body is returned.
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toByteArray();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
