/*
 * Tests the remembered login, the saved answer paths and the settings that UserPathModel stores
 * under user.home, which each test points at a fresh temporary folder.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserPathModelTest {
	@TempDir
	Path home;

	@BeforeEach
	void pointHomeAtTemporaryFolder() {
		System.setProperty("user.home", home.toString());
	}

	@Test
	void rememberedLoginIsReplacedAndForgotten() {
		UserPathModel store = new UserPathModel(0);
		store.Init_UserPathModel2();
		assertNull(store.selectUserPass());
		store.insert_username("anna", "secret");
		store.insert_username("ben", "pw");
		// The second insert replaces the first, and a new instance still sees it, so the login is
		// stored rather than held in memory.
		assertArrayEquals(new String[] { "ben", "pw" }, new UserPathModel(0).selectUserPass());
		store.delete_username("ben");
		// Once ben is deleted no remembered login is left.
		assertNull(store.selectUserPass());
	}

	@Test
	void answersAreKeptPerQuestionAndReplaced() {
		UserPathModel store = new UserPathModel();
		store.Init_UserPathModel();
		// Answers are keyed by two integers and may be a path array or a single typed string.
		store.AddUserPathToUserDatabase(1, 7, new String[] { "/a/Main.java", "/a/Util.java" });
		store.AddUserPathToUserDatabase(1, 8, "42, 43");
		assertArrayEquals(new String[] { "/a/Main.java", "/a/Util.java" }, store.getPathFromUserDatabase(1, 7));
		store.AddUserPathToUserDatabase(1, 7, new String[] { "/b/Main.java" });
		// Saving again under the same key replaces the whole array.
		assertArrayEquals(new String[] { "/b/Main.java" }, store.getPathFromUserDatabase(1, 7));
		assertArrayEquals(new String[] { "42, 43" }, store.getPathFromUserDatabase(1, 8));
		// A key with nothing saved gives an empty array, not null.
		assertEquals(0, store.getPathFromUserDatabase(2, 7).length);
	}

	@Test
	void settingsAreStoredAndTheMuteFlagHoldsAfterARestart() {
		UserPathModel store = new UserPathModel(0);
		assertNull(store.select_cscmd());
		store.insert_cscmd("mcs");
		store.insert_mutesound("1");
		assertEquals("mcs", new UserPathModel(0).select_cscmd());
		GlobalData.isMuteSound = false;
		// Init_UserPathModel reads the stored mute flag back into GlobalData.isMuteSound.
		new UserPathModel().Init_UserPathModel();
		assertTrue(GlobalData.isMuteSound);
	}
}
