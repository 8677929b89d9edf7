/*
 * Rebuilds a Font from a saved font string, taking its name, style word and size from the
 * bracketed attributes.
 */
package com.calvetro.phylograph.readers;

import java.awt.Font;
import java.util.HashMap;

public class FontReader {

	private AttributeReader attributeReader;

//	 ================================================================================
//	 Constructeur
//	 ================================================================================
	public FontReader() {
		this.attributeReader = new AttributeReader();
	}

//	 ================================================================================
//	 Methode
//	 ================================================================================
	public Font getFont(String stringFont) {
		HashMap<?, ?> map = this.attributeReader.getParams(stringFont);
		int style = Font.PLAIN;
		// A missing style entry throws here; any unrecognised style word leaves the style PLAIN.
		if (map.get("style").equals("plain")) {
			style = Font.PLAIN;
		} else if (map.get("style").equals("bold")) {
			style = Font.BOLD;
		} else if (map.get("style").equals("italic")) {
			style = Font.ITALIC;
		} else if (map.get("style").equals("bolditalic")) {
			// The flags are separate bits (1 and 2), so their sum 3 equals BOLD | ITALIC.
			style = Font.BOLD + Font.ITALIC;
		}
		// The name entry, not family, is used, and size must parse as an int.
		return new Font(map.get("name").toString(), style, Integer
				.parseInt(map.get("size").toString()));
	}

}
