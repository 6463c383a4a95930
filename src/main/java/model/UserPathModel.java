/*
 * Keeps each question's answer paths, one remembered login and named settings in an SQLite file in
 * the user's home directory. Each public method opens its own connection through connect(), which
 * first creates any missing table, and closes it when done, so no setup call or call order is
 * needed. SQL errors are printed and swallowed: reads then return null or an empty array and
 * writes do nothing.
 */
package model;

import common.GlobalData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's local store: an SQLite file under user.home holding each question's last answer,
 * the remembered login and the command settings.
 */
public class UserPathModel {

	public UserPathModel() {
	}

	/**
	 * The userId is not kept; every instance reads and writes the same file.
	 */
	public UserPathModel(int userId) {
	}

	/**
	 * The CREATE TABLE IF NOT EXISTS statements make every call repeatable, so any method works on
	 * a fresh file; the caller owns the returned connection and must close it.
	 */
	private Connection connect() throws SQLException {
		File file = new File(System.getProperty("user.home"), ".desktoplab_user.db");
		Connection con = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS userpath (courseid INTEGER, itemid INTEGER, idx INTEGER, path TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS userpass (username TEXT, password TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS setting (name TEXT PRIMARY KEY, value TEXT)");
		}
		return con;
	}

	/**
	 * Prepares the answers table and applies the stored mute flag.
	 */
	public void Init_UserPathModel() {
		// Only the stored text "1" mutes; a missing setting (null) or any other value leaves sound
		// on.
		GlobalData.isMuteSound = "1".equals(select_mutesound());
	}

	/**
	 * Prepares the remembered-login table.
	 */
	public void Init_UserPathModel2() {
		// Opening and closing a connection is enough, since connect() creates all three tables.
		try (Connection con = connect()) {
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public String[] selectUserPass() {
		try (Connection con = connect();
				ResultSet rs = con.createStatement().executeQuery("SELECT username, password FROM userpass")) {
			// Only the first row is read; insert_username keeps at most one row. Null when the
			// table is empty or the read fails.
			if (rs.next()) {
				return new String[] { rs.getString(1), rs.getString(2) };
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void insert_username(String username, String password) {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("INSERT INTO userpass (username, password) VALUES (?, ?)")) {
			// Clears every remembered login, not only this username, so at most one row remains
			// after the insert.
			con.createStatement().execute("DELETE FROM userpass");
			ps.setString(1, username);
			ps.setString(2, password);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete_username(String username) {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("DELETE FROM userpass WHERE username = ?")) {
			ps.setString(1, username);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces what is stored for the question with these file paths.
	 */
	public void AddUserPathToUserDatabase(int courseId, int itemId, String[] paths) {
		try (Connection con = connect();
				PreparedStatement delete = con.prepareStatement("DELETE FROM userpath WHERE courseid = ? AND itemid = ?");
				PreparedStatement insert = con.prepareStatement("INSERT INTO userpath (courseid, itemid, idx, path) VALUES (?, ?, ?, ?)")) {
			// Deleting first makes this a replace: an empty paths array leaves the question with
			// nothing stored.
			delete.setInt(1, courseId);
			delete.setInt(2, itemId);
			delete.executeUpdate();
			for (int i = 0; i < paths.length; i++) {
				insert.setInt(1, courseId);
				insert.setInt(2, itemId);
				// idx keeps the array order, which getPathFromUserDatabase restores with ORDER BY
				// idx; e.g. {"a.java", "b.java"} become rows with idx 0 and 1.
				insert.setInt(3, i);
				insert.setString(4, paths[i]);
				insert.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void AddUserPathToUserDatabase(int courseId, int itemId, String answer) {
		// Stores a single answer as a one-element list at idx 0.
		AddUserPathToUserDatabase(courseId, itemId, new String[] { answer });
	}

	/**
	 * What is stored for the question, an empty array when nothing is.
	 */
	public String[] getPathFromUserDatabase(int courseId, int itemId) {
		List<String> paths = new ArrayList<String>();
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("SELECT path FROM userpath WHERE courseid = ? AND itemid = ? ORDER BY idx")) {
			ps.setInt(1, courseId);
			ps.setInt(2, itemId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				paths.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On an SQL error the rows read so far, possibly none, are returned.
		return paths.toArray(new String[0]);
	}

	/**
	 * Value of one named setting, or null when the name was never stored or the read fails.
	 */
	private String select(String name) {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("SELECT value FROM setting WHERE name = ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void insert(String name, String value) {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("INSERT OR REPLACE INTO setting (name, value) VALUES (?, ?)")) {
			ps.setString(1, name);
			ps.setString(2, value);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each getter reads the setting of the matching name; e.g. select_pycmd reads "pycmd".
	 */
	public String select_pycmd() { return select("pycmd"); }
	public String select_javacmd() { return select("javacmd"); }
	public String select_javaccmd() { return select("javaccmd"); }
	public String select_cprecmd() { return select("cprecmd"); }
	public String select_ccmd() { return select("ccmd"); }
	public String select_cscmd() { return select("cscmd"); }
	public String select_vbcmd() { return select("vbcmd"); }
	public String select_phpcmd() { return select("phpcmd"); }
	public String select_jscmd() { return select("jscmd"); }
	public String select_sqlcmd() { return select("sqlcmd"); }
	public String select_compilearg() { return select("compilearg"); }
	public String select_runarg() { return select("runarg"); }
	public String select_mutesound() { return select("mutesound"); }

	/**
	 * Each setter writes the key its getter reads, replacing any earlier value.
	 */
	public void insert_pycmd(String value) { insert("pycmd", value); }
	public void insert_javacmd(String value) { insert("javacmd", value); }
	public void insert_javaccmd(String value) { insert("javaccmd", value); }
	public void insert_cprecmd(String value) { insert("cprecmd", value); }
	public void insert_ccmd(String value) { insert("ccmd", value); }
	public void insert_cscmd(String value) { insert("cscmd", value); }
	public void insert_vbcmd(String value) { insert("vbcmd", value); }
	public void insert_phpcmd(String value) { insert("phpcmd", value); }
	public void insert_jscmd(String value) { insert("jscmd", value); }
	public void insert_sqlcmd(String value) { insert("sqlcmd", value); }
	public void insert_compilearg(String value) { insert("compilearg", value); }
	public void insert_runarg(String value) { insert("runarg", value); }
	public void insert_mutesound(String value) { insert("mutesound", value); }
}
