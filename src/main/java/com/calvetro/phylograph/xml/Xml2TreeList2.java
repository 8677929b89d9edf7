/*
 * Loads a tree saved as nested element tags back into TreeElement objects. The constructor parses
 * the file with external entity and DTD loading off and builds the whole tree at once with the
 * recursive createTreeList. Afterwards getTreeList returns the root, and getMaxLength returns the
 * largest branch length met while building. If the file cannot be parsed, the user is warned and
 * getTreeList returns null.
 */
package com.calvetro.phylograph.xml;

import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.readers.ColorReader;
import com.calvetro.phylograph.readers.FontReader;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Xml2TreeList2 {

	private TreeElement treeList;
	/**
	 * Starts at zero, so negative lengths never raise it. For lengths 0.1, 0.35 and 0.2 it ends at
	 * 0.35.
	 */
	private double maxLength = 0.0;
	private ColorReader colorReader = new ColorReader();
	private FontReader fontReader = new FontReader();

	public Xml2TreeList2(File input) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// keep external entities and DTDs out of parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(input);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) { // no tree file named
			e.printStackTrace();
		}
		if (doc == null) {
			JOptionPane.showMessageDialog(null, "Invalid tree file");
			return;
		}
		Element root = doc.getDocumentElement();
		// treeList is still null here, so the root element is created with a null father.
		treeList = createTreeList(root, treeList);
	}// Xml2TreeList2

	public TreeElement createTreeList(Element parent, TreeElement father) {

		boolean node = false;
		// getAttribute returns an empty string for a missing attribute, so a missing id, level,
		// length or bootstrap fails in parseInt or parseDouble. For the root, that exception
		// leaves the constructor.
		int id = Integer.parseInt(parent.getAttribute("id"));
		int level = Integer.parseInt(parent.getAttribute("level"));
		double length = Double.parseDouble(parent.getAttribute("length"));
		double bootstrap = Double.parseDouble(parent.getAttribute("bootstrap"));
		Color colorLine = colorReader.getColor(parent.getAttribute("colorline"));
		boolean visible = Boolean.parseBoolean(parent.getAttribute("visible"));
		if (parent.getAttribute("node").equalsIgnoreCase("true")) {
			node = true;
		}
		if (length > maxLength) {
			maxLength = length;
		}
		TreeElement treeElement = new TreeElement(node, id, level, length, bootstrap, father);
		treeElement.setText(parent.getAttribute("text"));
		treeElement.setColorLine(colorLine);
		treeElement.setVisible(visible);

		if (!node) {
			Color colorText = colorReader.getColor(parent.getAttribute("fontColor"));
			Font font = fontReader.getFont(parent.getAttribute("font"));
			String link = parent.getAttribute("link");
			String cluster = parent.getAttribute("cluster");

			treeElement.setColorText(colorText);
			treeElement.setFont(font);
			treeElement.setLink(link);
			treeElement.setCluster(cluster);
		}
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			try {
				// Whitespace between tags comes back as text nodes, and casting one to Element
				// throws. The catch skips those nodes, and it also drops any child subtree whose
				// own parsing throws.
				treeElement.add(createTreeList((Element) children.item(i), treeElement));
			} catch (Exception e) {
			}
		}
		return treeElement;
	}// createTreeList

	public TreeElement getTreeList() {
		return treeList;
	}

	public double getMaxLength() {
		return maxLength;
	}
}// Xml2TreeList2
