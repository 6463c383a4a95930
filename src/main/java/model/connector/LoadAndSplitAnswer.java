/*
 * Downloads question material from the server and either splits it into TestCase objects or saves
 * it into a student folder. In the test data, each case sits between a line of twenty dashes and a
 * line of twenty plus signs. The savers build a URL from GlobalData.URL_BASE, call
 * Util.deleteExistFile on the target path and stream the download into it. Failures are printed
 * and swallowed, so callers get "", null or a partial list instead of an exception.
 */
package model.connector;

import common.GlobalData;
import common.Util;

import controller.testcase.FileInputTestCase;
import controller.testcase.GraphicsTestCase;
import controller.testcase.SQLTestCase;
import controller.testcase.TestCase;

import enumtype.OS;
import enumtype.QuestionType;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import model.CourseItem;

public class LoadAndSplitAnswer {

	/**
	 * Runs the same marker scan over the input file and then the output file, and the n-th closed
	 * output block goes to the n-th TestCase from the input pass. A failed input pass still lets
	 * the output pass run. If the output has more blocks than the list, tcList.get throws; that is
	 * caught, and the outputs already added are kept.
	 */
	public static List<TestCase> LoadContentAnswer(CourseItem current) {
		System.out.println("input : " + current.testCaseInputURL);
		System.out.println("output : " + current.testCaseOutputURL);
		String caseStart = "--------------------";
		String caseEnd = "++++++++++++++++++++";
		List<TestCase> tcList = new ArrayList<TestCase>();
		TestCase tc = new TestCase();
		try (BufferedReader in = new BufferedReader(
					new InputStreamReader(WebConnector.getWebConnection(current.testCaseInputURL, HTTPMethod.GET),
							StandardCharsets.UTF_8))) {
			String inputLine = "";
			int j = 0;
			boolean isStart = false;
			while ((inputLine = in.readLine()) != null) {
				System.out.println(inputLine);
				// This test runs before the marker test, so the start marker is never stored
				// (isStart is still false then). Example: a dash line, "3 4" and a plus line give
				// one TestCase with input "3 4". Lines outside a block are dropped.
				if (isStart && !inputLine.equals(caseEnd)) {
					tc.addInputLine(inputLine);
					j++;
				}
				if (inputLine.equals(caseStart)) {
					isStart = true;
					continue;
				} else if (inputLine.equals(caseEnd)) {
					isStart = false;
					tcList.add(tc);
					tc = new TestCase();
					j = 0;
				}

			}
			// j is reset at every end marker, so this prints the line count of a block left open
			// at end of stream, or 0 when the last block is closed.
			System.out.println("Input line count = " + j);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try (BufferedReader in = new BufferedReader(
					new InputStreamReader(WebConnector.getWebConnection(current.testCaseOutputURL, HTTPMethod.GET),
							StandardCharsets.UTF_8))) {
			String inputLine = "";
			int i = 0;
			int j = 0;
			boolean isStart = false;
			while ((inputLine = in.readLine()) != null) {

				System.out.println(inputLine);
				if (isStart && !inputLine.equals(caseEnd)) {
					tc.addOutputLine(inputLine);
					j++;
				}
				if (inputLine.equals(caseStart)) {
					isStart = true;
					continue;
				} else if (inputLine.equals(caseEnd)) {
					isStart = false;
					// Only the collected output lines are copied, and tc is just a scratch holder
					// that is replaced next.
					tcList.get(i).addOutputLines(tc.getOutputLines());
					tc = new TestCase();
					j = 0;
					i++;
				}

			}
			System.out.println("line count = " + j);
			return tcList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tcList;
	}

	/**
	 * Runs the same block scan over the output file alone and makes one TestCase per block. The
	 * reader uses the platform default charset, not UTF-8 as in LoadContentAnswer.
	 */
	public static List<TestCase> LoadContentAnswerOnly(CourseItem current) {
		String caseStart = "--------------------";
		String caseEnd = "++++++++++++++++++++";
		List<TestCase> tcList = new ArrayList<TestCase>();
		TestCase tc = new TestCase();
		try (BufferedReader in = new BufferedReader(
					new InputStreamReader(WebConnector.getWebConnection(current.testCaseOutputURL, HTTPMethod.GET)))) {
			String inputLine = "";
			int j = 0;
			boolean isStart = false;
			while ((inputLine = in.readLine()) != null) {
				System.out.println(inputLine);
				if (isStart && !inputLine.equals(caseEnd)) {
					tc.addOutputLine(inputLine);
					j++;
				}
				if (inputLine.equals(caseStart)) {
					isStart = true;
					continue;
				} else if (inputLine.equals(caseEnd)) {
					isStart = false;
					tcList.add(tc);
					tc = new TestCase();
					j = 0;
				}

			}
			System.out.println("line count = " + j);
			return tcList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tcList;
	}

	/**
	 * Saves the function template for a coding_function question as Main plus the extension of the
	 * course language, and returns the path; any other question type gets "". An unsupported
	 * course gets Main.xxx, and a course that matches no prefix leaves name empty, so the path
	 * ends in the separator.
	 */
	public static String LoadFunctionCodeToStudentDirectory(CourseItem current, String folderPath) {
		String savePath = "";
		if (current.questionType == QuestionType.coding_function) {
			// The function id is everything after the first '=' in testCaseInputURL, so
			// "q.php?fid=12" gives 12. With no '=' the index is -1 and the whole URL is sent.
			int indexOfEqual = current.testCaseInputURL.indexOf('=');
			try {
				String currentCourse = GlobalData.currentCourse.toString();
				String name = "";
				// CS and CPP must be tested before C, because C is a prefix of both; PHP101-CPP is kept
				// from PHP101-C, and JAVASCRIPT from J.
				if (currentCourse.indexOf("CS") == 0) {
					name = "Main.cs";
				} else if (currentCourse.indexOf("CPP") == 0) {
					name = "Main.cpp";
				} else if (currentCourse.indexOf("C") == 0) {
					name = "Main.c";
				} else if (currentCourse.indexOf("J") == 0 && currentCourse.indexOf("JAVASCRIPT") != 0) {
					name = "Main.java";
				} else if (currentCourse.indexOf("PY") == 0) {
					name = "Main.py";
				} else if (currentCourse.indexOf("LV") == 0) {
					name = "Main.py";
				} else if (currentCourse.indexOf("VB") == 0) {
					name = "Main.vb";
				} else if (currentCourse.indexOf("PHP") == 0) {
					if (currentCourse.indexOf("PHP101-J") == 0) {
						name = "Main.java";
					} else if (currentCourse.indexOf("PHP101-CS") == 0) {
						name = "Main.cs";
					} else if (currentCourse.indexOf("PHP101-C") == 0 && currentCourse.indexOf("PHP101-CPP") != 0) {
						name = "Main.c";
					} else if (currentCourse.indexOf("PHP101-VB") == 0) {
						name = "Main.vb";
					} else if (currentCourse.indexOf("PHP101-PY") == 0) {
						name = "Main.py";
					} else if (currentCourse.indexOf("PHP101-CPP") == 0) {
						name = "Main.cpp";
					} else {
						System.err.println("ERROR  -->  LANGUAGE NOT SUPPORT EXCEPTION [Code 1] PHP");
						name = "Main.xxx";
					}
				} else if (currentCourse.indexOf("JAVASCRIPT") == 0) {
					System.err.println("ERROR  -->  LANGUAGE NOT SUPPORT EXCEPTION [Code 1] JAVASCRIPT");
					name = "Main.xxx";
				} else if (currentCourse.indexOf("UNDEFINE") == 0) {
					System.err.println("ERROR --> LANGUAGE NOT SUPPORT EXCEPTION [Code 1] UNDIFINE");
					name = "Main.xxx";
				}
				if (Util.getOS() == OS.Windows) {
					savePath = folderPath + "\\" + name;
				} else {
					savePath = folderPath + "/" + name;
				}
				Util.deleteExistFile(savePath);
				String file_url = GlobalData.URL_BASE + "get_function.php?fid="
						+ current.testCaseInputURL.substring(indexOfEqual + 1) + "&c=" + currentCourse;
				try (InputStream in = WebConnector.getWebConnection(file_url, HTTPMethod.GET)) {
					File folder = new File(folderPath);
					if (!folder.exists()) {
						System.err.println("ERROR --> Folder not exist");
					} else {
						// The channel wraps a blocking stream, so transferFrom copies until end of
						// stream, and Long.MAX_VALUE only lifts the byte limit. When the folder is
						// missing, nothing is written but savePath is still returned.
						ReadableByteChannel readableByteChannel = Channels.newChannel(in);
						try (FileOutputStream fileOutputStream = new FileOutputStream(savePath)) {
							fileOutputStream.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
						}
					}
				}

			} catch (Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return savePath;
	}

	/**
	 * Saves the SQL test case's database file under its own name for a coding_SQL question and
	 * returns the path. A name that leaves the folder throws before savePath is set, so the caller
	 * gets "".
	 */
	public static String LoadDatabaseFileToStudentDirectory(CourseItem current, String folderPath, SQLTestCase testCase) {
		String savePath = "";
		if (current.questionType == QuestionType.coding_SQL) {
			String databaseName = testCase.getDatabaseFile();
			try {
				if (!isRelativeToFolder(databaseName)) {
					throw new IOException("Invalid database file name: " + databaseName);
				}
				if (Util.getOS() == OS.Windows) {
					savePath = folderPath + "\\" + databaseName;
				} else {
					savePath = folderPath + "/" + databaseName;
				}
				Util.deleteExistFile(savePath);
				String file_url = GlobalData.URL_BASE + "get_database.php?dbname=" + databaseName + "&qid="
						+ current.id;
				try (InputStream in = WebConnector.getWebConnection(file_url, HTTPMethod.GET)) {
					File folder = new File(folderPath);
					if (!folder.exists()) {
						System.err.println("ERROR --> Folder not exist");
					} else {
						ReadableByteChannel readableByteChannel = Channels.newChannel(in);
						try (FileOutputStream fileOutputStream = new FileOutputStream(savePath)) {
							fileOutputStream.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
						}
					}
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return savePath;
	}

	public static BufferedImage LoadImageForGraphics(CourseItem current, GraphicsTestCase testcase) {
		return LoadImageFromServer(current, testcase.getServerImageID());
	}

	/**
	 * Returns null unless the question is coding_graphics and the download decodes.
	 */
	public static BufferedImage LoadImageFromServer(CourseItem current, String serverImageID) {
		BufferedImage image = null;
		if (current.questionType == QuestionType.coding_graphics) {
			try {
				String file_url = GlobalData.URL_BASE + "get_graphics_image.php?img_id=" + serverImageID + "&qid="
						+ current.id;
				try (InputStream inStream = WebConnector.getWebConnection(file_url, HTTPMethod.GET)) {
					// The decoder is chosen by the MIME type held in
					// GlobalData.currentDownloadMimeType once the connection is open. If ImageIO
					// has no reader for it, the IOException is caught and null is returned.
					String mediaType = GlobalData.currentDownloadMimeType;
					Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType(mediaType);
					if (!readers.hasNext()) {
						throw new IOException(
								"The image-based media type " + mediaType + "is not supported for reading");
					}
					ImageReader reader = readers.next();
					try (ImageInputStream in = ImageIO.createImageInputStream(inStream)) {
						// Only image 0 is read, so seek-forward-only and ignore-metadata are both
						// set. The finally block disposes of the reader even when decoding fails.
						reader.setInput(in, true, true);
						BufferedImage bi = reader.read(0, reader.getDefaultReadParam());
						image = bi;
					} finally {
						reader.dispose();
					}
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * The external input file name serves both as the server file id and as the saved name.
	 */
	public static String LoadStudentTestCaseInputFile(CourseItem current, String folderPath, FileInputTestCase testCase) {
		return LoadStudentTestCaseInputFile(current, folderPath, testCase.getExternalInputFile(),
				testCase.getExternalInputFile());
	}

	/**
	 * Unlike the other savers, this one does not check questionType. The name check comes first,
	 * so a rejected saveName returns "" before anything is deleted or downloaded.
	 */
	public static String LoadStudentTestCaseInputFile(CourseItem current, String folderPath, String fileID, String saveName) {
		String savePath = "";
		try {
			if (!isRelativeToFolder(saveName)) {
				throw new IOException("Invalid input file name: " + saveName);
			}
			if (Util.getOS() == OS.Windows) {
				savePath = folderPath + "\\" + saveName;
			} else {
				savePath = folderPath + "/" + saveName;
			}
			Util.deleteExistFile(savePath);
			String file_url = GlobalData.URL_BASE + "get_externalInputFile.php?filename=" + fileID + "&qid="
					+ current.id;
			try (InputStream in = WebConnector.getWebConnection(file_url, HTTPMethod.GET)) {
				File folder = new File(folderPath);
				if (!folder.exists()) {
					System.err.println("ERROR --> Folder not exist");
				} else {
					ReadableByteChannel readableByteChannel = Channels.newChannel(in);
					try (FileOutputStream fileOutputStream = new FileOutputStream(savePath)) {
						fileOutputStream.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return savePath;
	}

	/**
	 * Accepts names that stay inside the folder after normalizing. "sub/../in.txt" becomes in.txt
	 * and passes, while "../in.txt" starts with the .. element and "/tmp/in.txt" has a root, so
	 * both fail. Path.startsWith compares whole elements, so "..in.txt" passes. A null name is
	 * accepted.
	 */
	private static boolean isRelativeToFolder(String name) {
		if (name == null) {
			return true;
		}
		Path p = Paths.get(name).normalize();
		return p.getRoot() == null && !p.startsWith("..");
	}

}
