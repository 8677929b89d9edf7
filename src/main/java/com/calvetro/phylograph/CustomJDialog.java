/*
 * Builds a "Please wait" dialog that stacks a label above a progress bar in a vertical BoxLayout.
 */
package com.calvetro.phylograph;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

class CustomJDialog extends JDialog {

	private static final long serialVersionUID = 3707149016469690063L;
	private JLabel label;
	private JProgressBar progress;
	
	public CustomJDialog(){
		label = new JLabel("Please wait");
		progress = new JProgressBar(0,100);
		setTitle("Loading tree...");
		Container cp = getContentPane();
		BoxLayout boxlayout = new BoxLayout (cp, BoxLayout.Y_AXIS);
		cp.setLayout(boxlayout);
		// Indeterminate mode animates on its own, so the 0–100 range is never advanced here.
		progress.setIndeterminate(true);
		add(label);
		add(progress);
		repaint();
		// pack sizes the dialog to its two components.
		pack();
	}
	
}
