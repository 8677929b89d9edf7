/*
 * Turns a saved color string back into a Color, reading its r, g and b entries through
 * AttributeReader.
 */
package com.calvetro.phylograph.readers;

import java.awt.Color;
import java.util.HashMap;

public class ColorReader {
	private AttributeReader attributeReader;

//	 ================================================================================
//	 Constructeur
//	 ================================================================================
	public ColorReader() {
		this.attributeReader = new AttributeReader();
	}

//	 ================================================================================
//	 Methode
//	 ================================================================================
	public Color getColor(String stringColor) {
		// "null", in any letter case, is what a missing color becomes when it is concatenated into
		// text, and it falls back to black.
		if (stringColor.equalsIgnoreCase("null")) {
			return Color.BLACK;
		}
		HashMap<?, ?> map = this.attributeReader.getParams(stringColor);

		// Only r, g and b are read; each must be present and parse as an int from 0 to 255, else
		// this throws.
		return new Color(Integer.parseInt(map.get("r").toString()),
				Integer.parseInt(map.get("g").toString()), Integer
						.parseInt(map.get("b").toString()));
	}

}
