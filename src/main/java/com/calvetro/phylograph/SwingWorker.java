/*
 * Runs construct() on a new thread, then queues finished() on the Swing event thread; the finally
 * block queues it even when construct() throws, and construct()'s return value is not kept.
 */
package com.calvetro.phylograph;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event thread.
 */
public abstract class SwingWorker {

    public abstract Object construct();

    public void finished() {
    }

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        }).start();
    }
}
