/*
 * Keeps user preferences in one Properties object backed by user_files/phylograph.properties,
 * resolved against the working directory. The constructor loads the file. Each savePreference sets
 * the key, rewrites the whole file and reloads it. Open, write and close failures are only
 * printed, so callers never see an exception.
 */
package com.calvetro.phylograph.readers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PreferenceManager {

//	 ================================================================================
//	 Attributs
//	 ================================================================================
	
    Properties props = new Properties();
    /**
     * Relative path, so which file is used depends on the directory the program is started from.
     */
    File prop_file;

//	 ================================================================================
//	 Constructeur
//	 ================================================================================
    public PreferenceManager() {
    	this.prop_file = new File("user_files/phylograph.properties");
    	this.loadPreferences();
    }

//	 ================================================================================
//	 Methode
//	 ================================================================================
    public String getPreference(String pref) {
    	// Returns null for a key that is neither loaded nor saved in this run.
    	return this.props.getProperty(pref);
    }

    /**
     * Sets the value in memory first, so it is kept for this session even when the file cannot be
     * opened.
     */
    public void savePreference(String pref, String value) {
    	this.props.setProperty(pref, value);
    	
        FileOutputStream os = null;
		try {
			os = new FileOutputStream(this.prop_file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (os == null) {
			return;
		}
        
        try {
			// store writes every key held in props, including those loaded earlier, so the file
			// always mirrors the full in-memory set.
			this.props.store(os, "Phylograph user preference file");
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
        try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// load merges into the same Properties, so keys are added or replaced but never removed by
    	// a reload.
    	this.loadPreferences();
    }
    
	public void loadPreferences(){
        FileInputStream is = null;
		try {
			is = new FileInputStream(this.prop_file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (is == null) {
			// A missing file, for example on first run, leaves props as it was, empty when called
			// from the constructor.
			return;
		}
        
        try {
			this.props.load(is);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
        try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
}
