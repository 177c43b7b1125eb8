/*
 * A static user id, shared by every screen that reads it.
 */
package cn.melvalia.photo;

/**
 * Only the member that the code uses: the signed-in user's id, empty until one is set.
 */
public class ChatActivity {
	public static String userID = "";
}
