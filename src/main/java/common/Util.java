/*
 * Stateless static helpers for a desktop program, grouped by concern: detecting the host platform
 * from the os.name property, turning a course code into the languages it allows, translating
 * SpacialKey values into AWT key codes, and image and file utilities. The methods share no fields
 * and need no call order. The only outside state used is GlobalData.xMainSWT, which shows a dialog
 * when a file cannot be deleted.
 */
package common;

import enumtype.OS;
import enumtype.ProgrammingLanguage;
import enumtype.SpacialKey;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class Util {
	/**
	 * The checks run in a fixed order, so a name that matches several substrings takes the first
	 * branch; any name containing "win" counts as Windows before the Mac or Unix tests run.
	 */
	public static OS getOS() {
		String os = System.getProperty("os.name");
		if (isWindows(os)) {
			return OS.Windows;
		} else if (isMac(os)) {
			return OS.Mac;
		} else if (isUnix(os)) {
			return OS.Linux;
		} else if (isSolaris(os)) {
			return OS.Sun;
		} else {
			return OS.UNDEFINE;
		}
	}

	private static boolean isWindows(String os) {
		if (os.trim().toLowerCase().indexOf("win") >= 0) {
			return true;
		}
		return false;
	}

	private static boolean isMac(String os) {
		if (os.trim().toLowerCase().indexOf("mac") >= 0) {
			return true;
		}
		return false;
	}

	private static boolean isUnix(String os) {
		// Matching on substrings lets one test cover several names, for example "Linux" matches
		// through "nux".
		if ((os.trim().toLowerCase().indexOf("nix") >= 0 || os.trim().toLowerCase().indexOf("nux") >= 0
				|| os.trim().toLowerCase().indexOf("aix") >= 0)) {
			return true;
		}
		return false;
	}

	private static boolean isSolaris(String os) {
		if (os.trim().toLowerCase().indexOf("sunos") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each test uses indexOf == 0 as a prefix check, so longer prefixes must come before shorter
	 * ones: "CS" and "CPP" before "C", and "JAVASCRIPT" and "JS" before "J". For example, "CPP101"
	 * gives [CPP, C, SQL, EPT_BLOCK, EPT_PROGRAMMING_SUIT]. A code that matches no prefix still
	 * returns the three trailing entries, and a null code throws NullPointerException.
	 */
	public static List<ProgrammingLanguage> mapCourseToLanguage(String currentCourse) {
		ArrayList<ProgrammingLanguage> language = new ArrayList<>();
		if (currentCourse.indexOf("CS") == 0) {
			language.add(ProgrammingLanguage.CS);
		} else if (currentCourse.indexOf("CPP") == 0) {
			language.add(ProgrammingLanguage.CPP);
			language.add(ProgrammingLanguage.C);
		} else if (currentCourse.indexOf("C") == 0) {
			language.add(ProgrammingLanguage.C);
		} else if (currentCourse.indexOf("JAVASCRIPT") == 0 || currentCourse.indexOf("JS") == 0) {
			language.add(ProgrammingLanguage.JAVASCRIPT);
		} else if (currentCourse.indexOf("J") == 0) {
			language.add(ProgrammingLanguage.JAVA);
		} else if ((currentCourse.indexOf("PY") == 0 || currentCourse.indexOf("LV") == 0)) {
			/* LV101-xxx คือ single script *.py */
			language.add(ProgrammingLanguage.PYTHON);
		} else if (currentCourse.indexOf("VB") == 0) {
			language.add(ProgrammingLanguage.VB_NET);
		} else if (currentCourse.indexOf("PHP") == 0) {
			if (currentCourse.indexOf("PHP101-J") == 0) {
				language.add(ProgrammingLanguage.JAVA);
			} else if (currentCourse.indexOf("PHP101-CS") == 0) {
				language.add(ProgrammingLanguage.CS);
			} else if (currentCourse.indexOf("PHP101-CPP") == 0) {
				language.add(ProgrammingLanguage.CPP);
			} else if (currentCourse.indexOf("PHP101-C") == 0) {
				language.add(ProgrammingLanguage.C);
			} else if (currentCourse.indexOf("PHP101-VB") == 0) {
				language.add(ProgrammingLanguage.VB_NET);
			} else if (currentCourse.indexOf("PHP101-PY") == 0) {
				language.add(ProgrammingLanguage.PYTHON);
			}
			// PHP is added after any sub-track language, so "PHP101-J1" yields [JAVA, PHP, SQL,
			// EPT_BLOCK, EPT_PROGRAMMING_SUIT].
			language.add(ProgrammingLanguage.PHP);
		} else if (currentCourse.indexOf("UNDEFINE") == 0) {
			language.add(ProgrammingLanguage.UNDEFINE);
		}
		language.add(ProgrammingLanguage.SQL);
		language.add(ProgrammingLanguage.EPT_BLOCK);
		language.add(ProgrammingLanguage.EPT_PROGRAMMING_SUIT);
		return language;
	}

	public static int EPT_LAB_SpacialKeytoKeyEvent(SpacialKey key) {
		// -100 is the result for any key with no case below; the default branch leaves it
		// unchanged.
		int keyCode = -100;
		switch (key) {
		case ARROW_UP: {
			keyCode = KeyEvent.VK_UP;
			break;
		}
		case ARROW_DOWN: {
			keyCode = KeyEvent.VK_DOWN;
			break;
		}
		case ARROW_LEFT: {
			keyCode = KeyEvent.VK_LEFT;
			break;
		}
		case ARROW_RIGHT: {
			keyCode = KeyEvent.VK_RIGHT;
			break;
		}
		case ENTER: {
			keyCode = KeyEvent.VK_ENTER;
			break;
		}
		case SHIFT: {
			keyCode = KeyEvent.VK_SHIFT;
			break;
		}
		case ALT: {
			keyCode = KeyEvent.VK_ALT;
			break;
		}
		case CTRL: {
			keyCode = KeyEvent.VK_CONTROL;
			break;
		}
		case ESC: {
			keyCode = KeyEvent.VK_ESCAPE;
			break;
		}
		case BACKSPACE: {
			keyCode = KeyEvent.VK_BACK_SPACE;
			break;
		}
		case TAB: {
			keyCode = KeyEvent.VK_TAB;
			break;
		}
		case F1: {
			keyCode = KeyEvent.VK_F1;
			break;
		}
		case F2: {
			keyCode = KeyEvent.VK_F2;
			break;
		}
		case F3: {
			keyCode = KeyEvent.VK_F3;
			break;
		}
		case F4: {
			keyCode = KeyEvent.VK_F4;
			break;
		}
		case F5: {
			keyCode = KeyEvent.VK_F5;
			break;
		}
		case F6: {
			keyCode = KeyEvent.VK_F6;
			break;
		}
		case F7: {
			keyCode = KeyEvent.VK_F7;
			break;
		}
		case F8: {
			keyCode = KeyEvent.VK_F8;
			break;
		}
		case F9: {
			keyCode = KeyEvent.VK_F9;
			break;
		}
		case F10: {
			keyCode = KeyEvent.VK_F10;
			break;
		}
		case F11: {
			keyCode = KeyEvent.VK_F11;
			break;
		}
		case F12: {
			keyCode = KeyEvent.VK_F12;
			break;
		}
		case DELETE: {
			keyCode = KeyEvent.VK_DELETE;
			break;
		}
		case PRTSCR: {
			keyCode = KeyEvent.VK_PRINTSCREEN;
			break;
		}
		case PAGE_UP: {
			keyCode = KeyEvent.VK_PAGE_UP;
			break;
		}
		case PAGE_DOWN: {
			keyCode = KeyEvent.VK_PAGE_DOWN;
			break;
		}
		case HOME: {
			keyCode = KeyEvent.VK_HOME;
			break;
		}
		case END: {
			keyCode = KeyEvent.VK_END;
			break;
		}
		default:
			break;
		}
		return keyCode;
	}

	/**
	 * Converts a RenderedImage into base64 string
	 * 
	 * @param img
	 *            a rendered image
	 * @param formatName
	 *            a String containing the informal name of the format
	 * @return base64 string
	 */
	public static String imgToBase64String(final RenderedImage img, final String formatName) {

		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			// ImageIO.write returns false, without throwing, when no writer exists for formatName,
			// and that return value is ignored here. An unsupported format therefore produces no
			// encoded image data instead of an error.
			ImageIO.write(img, formatName, os);
			return Base64.getEncoder().encodeToString(os.toByteArray());
		} catch (final IOException ioe) {
			// Wrapping the checked exception lets callers use this method without declaring
			// IOException.
			throw new UncheckedIOException(ioe);
		}

	}

	/**
	 * Only the arrowhead is filled; the line from start to stop is never drawn. setTransform
	 * replaces any transform already on g, and dispose releases g at the end, so the caller must
	 * pass a context it will not draw with again.
	 */
	public static void drawArrow(Graphics2D g, Point start, Point stop) {
		AffineTransform tx = new AffineTransform();
		Line2D.Double line = new Line2D.Double(start.x, start.y, stop.x, stop.y);

		Polygon arrowHead = new Polygon(); // Define a polygon for the arrowhead.
		// The tip sits at the origin and the shape extends toward negative y, with the shaft
		// ending at y = -80.
		arrowHead.addPoint(0, 0); // Note: Points are specified relative to (0,0).
		arrowHead.addPoint(-20, -40);
		arrowHead.addPoint(-5, -20);
		arrowHead.addPoint(-5, -80);
		arrowHead.addPoint(5, -80);
		arrowHead.addPoint(5, -20);
		arrowHead.addPoint(20, -40);

		tx.setToIdentity(); // Reset transform to "do-nothing" transform.
		double angle = Math.atan2(line.y2 - line.y1, line.x2 - line.x1); // Compute angle of line.
		tx.translate(line.x2, line.y2); // The transform will first translate to the end point of the line.
		// Rotating by angle - π/2 maps the polygon's +y axis onto the line direction, so the body
		// trails back toward start and the tip lands on stop. For a left-to-right line the angle
		// is 0 and the rotation is -π/2.
		tx.rotate((angle - Math.PI / 2)); // Then it will rotate by the specified angle.
		g.setTransform(tx); // Set the transform into the graphics context.

		// Draw the arrowhead filled-in.
		g.fill(arrowHead);
		g.dispose();
	}

	/**
	 * Returns the fraction of matching pixels, from 0 to 1. Null or differently sized images
	 * return 0 without touching diffOutput. Otherwise diffOutput[0] receives a map that is opaque
	 * black where pixels match and opaque red where they differ, so diffOutput needs at least one
	 * slot.
	 */
	public static double compareImage(BufferedImage img1, BufferedImage img2, BufferedImage[] diffOutput) {
		if (img1 == null) {
			return 0;
		}
		if (img2 == null) {
			return 0;
		}
		if (img1.getWidth() != img2.getWidth()) {
			return 0;
		}
		if (img1.getHeight() != img2.getHeight()) {
			return 0;
		}

		BufferedImage outputMap = new BufferedImage(img1.getWidth(), img1.getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR);
		// BufferedImage.getData returns a copy of the raster, so the pixels written into it only
		// reach outputMap through the setData call after the loops.
		WritableRaster outputMapData = (WritableRaster) outputMap.getData();
		int pixel_red[] = new int[4];
		pixel_red[0] = 0xff;
		pixel_red[1] = 0x00;
		pixel_red[2] = 0x00;
		pixel_red[3] = 0xff;
		int pixel_black[] = new int[4];
		pixel_black[0] = 0x00;
		pixel_black[1] = 0x00;
		pixel_black[2] = 0x00;
		pixel_black[3] = 0xff;
		Raster raster1 = img1.getData();
		Raster raster2 = img2.getData();
		// room for four samples: images with an alpha channel have four bands
		int[] array1 = new int[4];
		int[] array2 = new int[4];
		long count = 0;

		for (int y = 0; y < img1.getHeight(); y++) {
			for (int x = 0; x < img2.getWidth(); x++) {
				array1 = raster1.getPixel(x, y, array1);
				array2 = raster2.getPixel(x, y, array2);
				// Pixels whose RGB channels differ by at most 1 count as equal
				if ((Math.abs(array1[0] - array2[0]) <= 1) && (Math.abs(array1[1] - array2[1]) <= 1)
						&& (Math.abs(array1[2] - array2[2]) <= 1)) {
					outputMapData.setPixel(x, y, pixel_black);
				} else {
					count++;
					outputMapData.setPixel(x, y, pixel_red);
				}
			}
		}
		outputMap.setData(outputMapData);
		outputMap.flush();
		diffOutput[0] = outputMap;
		System.out.println("diff pixel = " + count);
		// For example, a 100×100 pair with 250 differing pixels gives 1 - 250/10000 = 0.975.
		return 1.0 - (double) count / (img1.getHeight() * img1.getWidth());
	}

	public static String getMimeTypeFromFileName(String fileName) {
		File file = new File(fileName);
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		// Only the final name component is passed to the lookup and the file is never opened, so
		// the result depends only on the name's extension.
		String mimeType = fileNameMap.getContentTypeFor(file.getName());
		return mimeType;
	}

	public static void deleteExistFile(String fullPath) {
		Path path = Path.of(fullPath);
		try {
			// A file that is already absent is not an error. If the delete fails, the error is
			// printed and shown in a dialog but not rethrown, so callers continue as though the
			// file were removed.
			Files.deleteIfExists(path);
		} catch (IOException e) {
			System.out.println("The file from previous run cannot be delete. Please close the program that opened the file.");
			GlobalData.xMainSWT.messageDialog("ERROR","Please close the programe that read the file.\r\n" + "The file from previous run cannot be delete. Please close the program that opened the file.");
			e.printStackTrace();
		}
	}

}
