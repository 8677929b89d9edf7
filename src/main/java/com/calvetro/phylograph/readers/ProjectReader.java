/*
 * Turns the text of a project file into a map of keys to values, matching the key=value lines that
 * ProjectSaver writes.
 */
package com.calvetro.phylograph.readers;

import java.util.HashMap;

public class ProjectReader {

//	 ================================================================================
//	 Constructeur
//	 ================================================================================
	public ProjectReader() {
	}

//	 ================================================================================
//	 Methodes
//	 ================================================================================
	public HashMap<String, String> getParams(String line) {
		HashMap<String, String> result = new HashMap<String, String>();

		String[] argLine;

		// Splits on "\n" only, so a line ending in "\r" keeps that character at the end of its
		// value.
		argLine = line.split("\n");

		String key, value;

		for (int i = 0; i < argLine.length; i++) {
			// Cuts at the first '=', so "a=b=c" gives key "a" and value "b=c". A line without '='
			// makes substring throw. A repeated key keeps its last value.
			key = argLine[i].substring(0, argLine[i].indexOf("="));
			value = argLine[i].substring(argLine[i].indexOf("=") + 1);
			result.put(key, value);
		}

		return result;
	}

}
