// Stand-in of the Bukkit API's ChatColor: the colours the plugin uses and its two text helpers.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	GREEN('a'), AQUA('b'), RED('c'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), WHITE('f');

	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern CODE = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9a-fk-or]");
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	/** Turns altColorChar followed by a colour or format code into a real colour code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		Pattern alt = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])");
		return alt.matcher(textToTranslate).replaceAll(String.valueOf(COLOR_CHAR));
	}

	public static String stripColor(String input) {
		return input == null ? null : CODE.matcher(input).replaceAll("");
	}
}
