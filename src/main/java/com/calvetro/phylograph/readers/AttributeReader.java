/*
 * Parses the bracketed key=value list of a string such as an AWT color or font text into a map.
 */
package com.calvetro.phylograph.readers;

import java.util.HashMap;

public class AttributeReader {

	HashMap<String, String> getParams(String line) {
		HashMap<String, String> result = new HashMap<String, String>();

		// Keeps the text between the first '[' and first ']', e.g. "x[r=1,g=2]" gives {r=1, g=2};
		// each part needs an '='.
		int s = line.indexOf("[") + 1;
		int e = line.indexOf("]");

		String clean = line.substring(s, e);

		String[] args = clean.split(",");

		String key, value;

		for (int i = 0; i < args.length; i++) {
			key = args[i].substring(0, args[i].indexOf("="));
			value = args[i].substring(args[i].indexOf("=") + 1);
			result.put(key, value);
		}

		return result;
	}

}
