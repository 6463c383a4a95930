/*
 * Holds one classpath sound path and fills GlobalData's correct and wrong sound lists;
 * initSoundForCorrectAndWrong builds both lists anew, so calling it again drops anything added to
 * them since.
 */
package model;

import common.GlobalData;

import java.util.ArrayList;

/**
 * One sound file on the classpath, played through GlobalData.getSoundResource.
 */
public class SoundModel {
	public String filename;

	public SoundModel(String filename) {
		this.filename = filename;
	}

	public static void initSoundForCorrectAndWrong() {
		GlobalData.soundCorrectList = new ArrayList<SoundModel>();
		GlobalData.soundCorrectList.add(new SoundModel("/resources/sound/correct.mp3"));
		GlobalData.soundWrongList = new ArrayList<SoundModel>();
		GlobalData.soundWrongList.add(new SoundModel("/resources/computer_error.MP3"));
		GlobalData.soundWrongList.add(new SoundModel("/resources/sound/wrong.mp3"));
	}
}
