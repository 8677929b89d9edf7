/*
 * Chooses a command to open the given file from the lowercased os.name prefix and starts it as a
 * process without waiting; a failure to start is only printed.
 */
package com.calvetro.phylograph;

import java.io.IOException;

/**
 * Opens a file in the system's viewer as a separate process.
 */
public class HelpLauncher {

    public void launchProcess(String file) {
        String os = System.getProperty("os.name").toLowerCase();
        String[] command;
        if (os.startsWith("windows")) {
            command = new String[] {"rundll32", "url.dll,FileProtocolHandler", file};
        } else if (os.startsWith("mac")) {
            command = new String[] {"open", file};
        } else {
            // Any system whose name starts with neither "windows" nor "mac" uses xdg-open.
            command = new String[] {"xdg-open", file};
        }
        try {
            new ProcessBuilder(command).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
