// Stand-in of the server API: the colours the plug-in names, as the section sign and code.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only two colours here; Bukkit's enum has every colour and format.
	 */
	GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}

	// altColorChar before a colour or format code becomes the section sign
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
