package com.calvetro.phylograph;

/**
 * Identifica el formato de archivo que almacena la informacion del tree.<br>
 * el formato puede ser newick, nexus, json, etc
 *
 */
public class TreeFormat {
	private String type ="newick"; // set default tree type to newick
	
	TreeFormat(String archivo) {
		// test if file is NEXUS or JSON
		if (archivo.indexOf("#NEXUS") != -1) //TODO #NEXUS needs to be in index 0 (will work at end of file now)
			type = "nexus";
		// This test runs after the NEXUS test, so a '{' anywhere wins, and a text containing both
		// reports json.
		if (archivo.indexOf("{") != -1)
			type = "json";
	}
	
	// Method to retrieve file format
	String getType () {
		return type;
	}
}
