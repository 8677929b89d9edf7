package com.calvetro.phylograph.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * procesa una cadena y la transforma a un archivo
 */
public class StringToFile {

    public void saveFile(File file, String contents) {

        try {
            FileWriter fwriter = new FileWriter(file);
            BufferedWriter bwriter = new BufferedWriter(fwriter);
            bwriter.write(contents);
            bwriter.close();
            fwriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
