/*
 * Turns tree text into a Newick string. The text is either read from a file or passed in directly.
 * TreeFormat names the format; nexus, json and clustal text go to the matching converter, and any
 * other type is kept unchanged. The result is fixed at construction and read through getNewick.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.utils.FileToString;

import java.io.File;

public class ParseTreeFile {
	private FileToString fts = new FileToString();
	private String output = null;

	/* public Metodo Constructor */
	public ParseTreeFile(File f1) {
		// The whole file is read into one string through FileToString, using the absolute path.
		String archivo = fts.getString(f1.getAbsoluteFile());
		TreeFormat ttype = new TreeFormat(archivo);
		NexusToNewick ntn;
		JsonToNewick jtn;
		ClustalToNewick ctn;	
		String tipo = ttype.getType();

		if (tipo.equalsIgnoreCase("nexus")) {
			ntn = new NexusToNewick(archivo);
			output = ntn.getNewick();
		}
		else if (tipo.equalsIgnoreCase("json")) {
			jtn = new JsonToNewick(archivo);
			output = jtn.getNewick();		
		}
        else if (tipo.equalsIgnoreCase("clustal")) {
            ctn = new ClustalToNewick(archivo);
            output = ctn.getNewick();
        }
		else {
			// Any other type, including TreeFormat's default "newick", is taken to be Newick
			// already and stored as given.
			output = archivo;
		}
	}

	public ParseTreeFile(String archivo) {
		TreeFormat ttype = new TreeFormat(archivo);
		NexusToNewick ntn;
		JsonToNewick jtn;
		ClustalToNewick ctn;
		String tipo = ttype.getType();

		if (tipo.equalsIgnoreCase("nexus")) {
			ntn = new NexusToNewick(archivo);
			output = ntn.getNewick();
		}
		else if (tipo.equalsIgnoreCase("json")) {
			jtn = new JsonToNewick(archivo);
			output = jtn.getNewick();		
		}
        else if (tipo.equalsIgnoreCase("clustal")) {
            ctn = new ClustalToNewick(archivo);
            output = ctn.getNewick();
        }
		else {
			output = archivo;
		}
	}

	/* public getNewick */
	public String getNewick() {
		return output;
	}
}
