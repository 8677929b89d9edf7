/*
 * Writes a tree of TreeElement objects to an XML file as nested element tags, one per tree
 * element, with each child placed inside its parent's tag. Display attributes that the element
 * does not hold come from the two arrays passed in, both indexed by the element's id. Leaves take
 * their font and text color from the Otu array, and inner nodes take their cluster from the Node
 * array.
 */
package com.calvetro.phylograph.xml;

import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.components.ClusterManager;
import com.calvetro.phylograph.components.Node;
import com.calvetro.phylograph.components.Otu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class TreeList2Xml {

	Otu[] otuArray;
	Node[] nodeArray;

	/**
	 * The arrays are stored in fields before the recursive walk starts because getXMLTree reads
	 * them at every level. A null filename still builds the text but writes nothing.
	 */
	public void createXmlFile(TreeElement parent, File filename, Otu[] otuArray, Node[] nodeArray) {

		this.otuArray = otuArray;
		this.nodeArray = nodeArray;

		StringBuffer sbuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sbuffer.append(getXMLTree(parent, ""));
		if (filename != null) {
			try (FileWriter fw = new FileWriter(filename);
					BufferedWriter bw = new BufferedWriter(fw)) {
				bw.write(sbuffer.toString());
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Could not write " + filename + ":\n" + e.getMessage());
			}
		}
	}// createXmlFile

	/**
	 * Each recursion level adds one tab to the indent, so a grandchild of the root is written
	 * behind two tabs. Lines are separated with carriage-return and line-feed pairs.
	 */
	private String getXMLTree(TreeElement parent, String tab) {

		StringBuffer sb = new StringBuffer();
		sb.append("\r\n" + tab + "<element");
		sb.append(" id=\"" + String.valueOf(parent.getId()) + "\"");
		sb.append(" node=\"" + String.valueOf(parent.isNode()) + "\"");
		sb.append(" level=\"" + String.valueOf(parent.getLevel()) + "\"");
		sb.append(" length=\"" + String.valueOf(parent.getLength()) + "\"");
		sb.append(" bootstrap=\"" + String.valueOf(parent.getBootstrap()) + "\"");
		sb.append(" visible=\"" + String.valueOf(parent.isVisible()) + "\"");
		sb.append(" text=\"" + ClusterManager.escapeXml(parent.getText()) + "\"");
		sb.append(" colorline=\"" + parent.getColorLine() + "\"");
		// A leaf's id must be a valid index into otuArray and a node's id a valid index into
		// nodeArray.
		if (!parent.isNode()) {
			sb.append(" font=\"" + otuArray[parent.getId()].getFont() + "\"");
			sb.append(" fontColor=\"" + otuArray[parent.getId()].getForeground() + "\"");
		} else {
			sb.append(" cluster=\"" + nodeArray[parent.getId()].getCluster() + "\"");
		}
		sb.append(">");

		for (int i = 0; i < parent.size(); i++) {
			// An exception from one child subtree is caught, and that subtree is left out while
			// its siblings are still written.
			try {
				sb.append(getXMLTree((TreeElement) parent.get(i), tab + "\t"));
			} catch (Exception e) {
			}
		}
		sb.append("\r\n" + tab + "</element>");

		return sb.toString();
	}// getXMLTree
}// Xml
