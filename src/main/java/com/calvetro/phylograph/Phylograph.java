/*
 * Shows the main window, then hands it, a new model and the first command-line argument (null when
 * none is given) to a controller.
 */
package com.calvetro.phylograph;

import javax.swing.JFrame;

/**
 * Starts PhyloGraph: java com.calvetro.phylograph.Phylograph [treefile | project.phylo]
 */
public class Phylograph {

    public static void main(String[] args) {
        View view = new View();
        Model model = new Model();
        view.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        view.pack();
        view.setVisible(true);
        new Controller(view, model, args.length > 0 ? args[0] : null);
    }
}
