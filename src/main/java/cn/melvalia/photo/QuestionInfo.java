/*
 * Holds a question entry's nick, content, time and URL, each defaulting to empty.
 */
package cn.melvalia.photo;

public class QuestionInfo {
	String nick="";
	String content="";
	String time="";
	String question_url="";
}
