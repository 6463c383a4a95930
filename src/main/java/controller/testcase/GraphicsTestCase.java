/*
 * Test case that checks an image the student program writes. The first input line is the image
 * file name, and the first output line is a server image ID; later output lines are ordinary
 * expected output. checkImage reads the local file with an ImageIO reader chosen by the MIME type
 * of its extension. It loads the expected image for the course item and passes when the compare
 * score is at least 0.99. compare also builds a diff map, red where pixels differ and black where
 * they match, shows it on the console and saves it beside the image as a _diff.png file.
 */
package controller.testcase;

import common.GlobalData;
import common.Util;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import model.connector.LoadAndSplitAnswer;

public class GraphicsTestCase extends TestCase {
	protected String imageLocalFileName = null;
	protected String imageServerID = null;
	protected BufferedImage localImage = null;
	protected BufferedImage serverImage = null;
	private String mimeType = "";

	public String getLocalImageFileName() {
		return imageLocalFileName;
	}

	@Override
	public String processTestCaseInput(String dir) {
		imageLocalFileName = dir + imageLocalFileName;
		input_lines.set(0, imageLocalFileName);
		return null;
	}

	public String getServerImageID() {
		return imageServerID;
	}

	@Override
	public void addInputLine(String s) {
		if (imageLocalFileName == null) {
			imageLocalFileName = s;
			mimeType = getMimeTypeFromFileName(imageLocalFileName);
		}
		input_lines.add(s);
	}

	@Override
	public void addInputLines(List<String> ss) {
		if (imageLocalFileName == null) {
			imageLocalFileName = ss.get(0);
			mimeType = getMimeTypeFromFileName(imageLocalFileName);
		}
		for (int i = 0; i < ss.size(); i++) {
			input_lines.add(ss.get(i));
		}
	}

	@Override
	public void addOutputLine(String s) {
		// The first output line becomes the ID and is not added to output_lines; later lines are.
		if (imageServerID == null) {
			imageServerID = s;
		} else
			output_lines.add(s);
	}

	@Override
	public void addOutputLines(List<String> ss) {
		// Index 0 is never added to output_lines, whether or not it becomes the ID.
		if (imageServerID == null) {
			imageServerID = ss.get(0);
		}
		for (int i = 1; i < ss.size(); i++) {
			output_lines.add(ss.get(i));
		}
	}

	/**
	 * Reads the file named by the first input line, which processTestCaseInput has made a full
	 * path; currentDirectory is only printed. On any IOException localImage keeps its old value,
	 * and compare scores a null image 0.
	 */
	public void loadLocalImage(String currentDirectory) {
		try {
			System.out.println("currentDirectory=" + currentDirectory);
			System.out.println("getLocalImageFileName()" + getLocalImageFileName());
			String mimeType = getMimeTypeFromFileName(getLocalImageFileName());
			Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType(mimeType);
			if (readers.hasNext()) {

				// the file, its image stream and the reader are released however reading ends
				try (FileInputStream fileInputStream = new FileInputStream(new File(getLocalImageFileName()));
						ImageInputStream in = ImageIO.createImageInputStream(fileInputStream)) {
					ImageReader reader = readers.next();
					try {
						// Input is read forward only with metadata ignored, and only image 0 is
						// decoded.
						reader.setInput(in, true, true);
						BufferedImage bi = reader.read(0, reader.getDefaultReadParam());
						localImage = bi;
					} finally {
						reader.dispose();
					}
				}

			} else {
				// Thrown so it falls into the catch below and is only printed.
				throw new IOException("The image-based media type " + mimeType + "is not supported for reading");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void LoadServerImage() {
		this.serverImage = LoadAndSplitAnswer.LoadImageForGraphics(GlobalData.currentCourseItem, this);
	}

	public boolean checkImage(String currentDirectory) {
		loadLocalImage(currentDirectory);
		LoadServerImage();
		// With a 10x10 image, one differing pixel scores 0.99 and passes; two score 0.98 and fail.
		if (compare(localImage, serverImage) >= 0.99) {
			return true;
		} else {
			return false;
		}
	}

	public double compare(BufferedImage img1, BufferedImage img2) {
		// Red values of 200 and 201 match, while 200 and 202 make the pixel differ.
		double different_threshold = 1; // channel difference above this marks the pixel as different
		// A null image or a size mismatch scores 0 and writes no diff map.
		if (img1 == null)
			return 0;
		if (img2 == null)
			return 0;
		if (img1.getWidth() != img2.getWidth())
			return 0;
		if (img1.getHeight() != img2.getHeight())
			return 0;
		BufferedImage outputMap = new BufferedImage(img1.getWidth(), img1.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		// getData returns a copy of the raster, so edits reach outputMap only through the setData
		// call after the loop.
		WritableRaster outputMapData = (WritableRaster) outputMap.getData();
		int[] pixel_red = new int[4];
		pixel_red[0] = 255;
		pixel_red[1] = 0;
		pixel_red[2] = 0;
		pixel_red[3] = 255;
		int[] pixel_black = new int[4];
		pixel_black[0] = 0;
		pixel_black[1] = 0;
		pixel_black[2] = 0;
		pixel_black[3] = 255;
		Raster r1 = img1.getData();
		Raster r2 = img2.getData();

		// Only the first three bands are compared, so alpha is ignored; the arrays hold a fourth.
		int[] array1 = new int[4];
		int[] array2 = new int[4];
		long count = 0;
		for (int y = 0; y < img1.getHeight(); y++) {
			for (int x = 0; x < img2.getWidth(); x++) {
				array1 = r1.getPixel(x, y, array1);
				array2 = r2.getPixel(x, y, array2);
				if ((Math.abs(array1[0] - array2[0]) > different_threshold)
						|| (Math.abs(array1[1] - array2[1]) > different_threshold)
						|| (Math.abs(array1[2] - array2[2]) > different_threshold)) {

					count++;

					outputMapData.setPixel(x, y, pixel_red);
				} else {
					outputMapData.setPixel(x, y, pixel_black);
				}
			}
		}
		outputMap.setData(outputMapData);
		outputMap.flush();

		printToConsole("DIFF MAP-->");
		addImageToConsole(outputMap);
		
		
		
		// The file name needs a dot: lastIndexOf returns -1 otherwise and substring throws.
		// "img/out.jpg" gives "img/out_diff.png".
		int indexOfDot = this.imageLocalFileName.lastIndexOf(".");
		String fileExtension = imageLocalFileName.substring(indexOfDot);
		String file_path_and_name = imageLocalFileName.substring(0,indexOfDot);
		
		file_path_and_name=file_path_and_name+"_diff.png";
		File outputfile = new File(file_path_and_name);
		try {
			// A failed write is only printed and does not change the score.
			boolean showDiff = ImageIO.write(outputMap, "png", outputfile);
			System.out.println("showDiff = "+showDiff);
		} catch (IOException e) {
			e.printStackTrace();
		}


		System.out.println("diff pixel = " + count);

		// The score is the fraction of matching pixels; a 100x50 image with 250 differing pixels
		// gives 1 - 250/5000 = 0.95.
		return 1 - ((double) count / (img1.getHeight() * img1.getWidth()));
	}

	/**
	 * Get the mime type for the given file name.
	 * 
	 * @param fileName
	 * @return
	 */
	public String getMimeTypeFromFileName(String fileName) {

		return Util.getMimeTypeFromFileName(fileName);
		
	}

}
