package com.norredor.trackanyone.emojitextview;

/**
 * Chat text is stored and sent as ASCII, with every other character as an HTML numeric entity.
 */
public class EmojiHandler {

	public static String encodeHtml(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (cp < 128) {
				out.append((char) cp);
			} else {
				out.append("&#").append(cp).append(';');
			}
			i += Character.charCount(cp);
		}
		return out.toString();
	}
}
