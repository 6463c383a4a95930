package model;

import common.GlobalData;
import common.UserData;

import model.connector.WebConnector;

public class LoginModel {

	/**
	 * Logs in to the server; on success keeps the user's token and data in GlobalData. False for a
	 * wrong password or a server that cannot be reached.
	 */
	public static boolean CheckLogin(String username, String password) {
		try {
			if (!WebConnector.login(username, password)) {
				return false;
			}
			GlobalData.xUserToken = WebConnector.LoginWithToken(username, password);
			UserData userData = new UserData();
			userData.Username = username;
			GlobalData.xUserData = userData;
			return true;
		} catch (Exception e) {
			System.err.println("ERROR ON LOGIN : " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
}
