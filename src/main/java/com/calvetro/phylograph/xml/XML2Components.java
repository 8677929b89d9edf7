/*
 * Rebuilds text labels and brackets from a components XML file and applies stored settings to the
 * existing scale, all on the InternalF window passed in. createComponents parses the file with
 * external entity and DTD loading turned off. It then walks only the direct children of the root
 * and dispatches each one by its element name to one of three handlers. Labels and brackets become
 * new objects added both to the window's tree panel and to its matching list, while the scale is
 * not created but edited in place. Fonts and colors are decoded from their stored text by the
 * shared FontReader and ColorReader.
 */
package com.calvetro.phylograph.xml;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XML2Components {

	FontReader fontReader = new FontReader();
	ColorReader colorReader = new ColorReader();

	public void createComponents(InternalF internalF, File xmlInput) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;

		try {
			// keep external entities and DTDs out of parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(xmlInput);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// Any of the caught parse failures leaves doc null, so the user sees one message and
		// nothing is added to the window.
		if (doc == null) {
			JOptionPane.showMessageDialog(null, "Invalid components file");
			return;
		}
		Element root = doc.getDocumentElement();
		NodeList children = root.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			// Whitespace between elements arrives as text nodes named #text, which match none of
			// the names below and are skipped. Names are compared case-insensitively, so LABEL is
			// accepted as well as label.
			String componentType = children.item(i).getNodeName().trim();

			if (componentType.equalsIgnoreCase("label")) {
				createLabels(internalF, children.item(i));
			} else if (componentType.equalsIgnoreCase("bracket")) {
				createBrackets(internalF, children.item(i));
			} else if (componentType.equalsIgnoreCase("scale")) {
				editScale(internalF, children.item(i));
			} // if
		}// for
	}// createComponents

	private void createLabels(InternalF internalF, Node label) {

		// Every attribute read here must be present. getNamedItem returns null for a missing one,
		// so the following getNodeValue call throws, and the exception leaves createComponents;
		// components later in the file are then not created.
		NamedNodeMap attributes = label.getAttributes();
		Integer.parseInt(attributes.getNamedItem("id").getNodeValue());
		int x = Integer.parseInt(attributes.getNamedItem("x").getNodeValue());
		int y = Integer.parseInt(attributes.getNamedItem("y").getNodeValue());
		Integer.parseInt(attributes.getNamedItem("w").getNodeValue());
		Integer.parseInt(attributes.getNamedItem("h").getNodeValue());
		int paddingX = Integer.parseInt(attributes.getNamedItem("paddingX").getNodeValue());
		int paddingY = Integer.parseInt(attributes.getNamedItem("paddingY").getNodeValue());
		String horizontalLabel = attributes.getNamedItem("horizontal").getNodeValue();
		Font font = fontReader.getFont(attributes.getNamedItem("font").getNodeValue());
		Color colorText = colorReader.getColor(attributes.getNamedItem("colorText").getNodeValue());
		Color colorBorder = colorReader.getColor(attributes.getNamedItem("colorBorder").getNodeValue());
		Color colorBack = colorReader.getColor(attributes.getNamedItem("colorBack").getNodeValue());
		String borderLabel = attributes.getNamedItem("border").getNodeValue();

		String text = label.getTextContent();
		// horizontal and border start out true, and only the text false in any case turns them
		// off, so a value such as no keeps them on. transparent goes through Boolean.parseBoolean
		// instead, so only true in any case turns it on.
		boolean horizontal = true;
		boolean transparent = Boolean.parseBoolean(attributes.getNamedItem("transparent").getNodeValue());
		boolean border = true; // default TAG

		if (horizontalLabel.equalsIgnoreCase("false")) {
			horizontal = false;
		}
		if (borderLabel.equalsIgnoreCase("false")) {
			border = false;
		}

		// The label is placed at the stored x and y and registered with the panel and the label
		// list before its font, colors, border, orientation and padding are applied.
		TextLabel textlabel = new TextLabel(internalF, text, x, y);
		internalF.getPanelTree().add(textlabel);
		internalF.getLabelList().add(textlabel);

		textlabel.setFont(font);
		textlabel.setColorText(colorText);
		textlabel.setColorBack(colorBack);
		textlabel.setColorBorder(colorBorder);
		textlabel.setBorder(border);
		textlabel.setHorizontal(horizontal);
		textlabel.setTransparent(transparent);
		textlabel.setPaddingX(paddingX);
		textlabel.setPaddingY(paddingY);
	}// createLabels

	private void createBrackets(InternalF internalF, Node bracketNode) {

		NamedNodeMap attributes = bracketNode.getAttributes();
		Integer.parseInt(attributes.getNamedItem("id").getNodeValue());
		int x = Integer.parseInt(attributes.getNamedItem("x").getNodeValue());
		int y = Integer.parseInt(attributes.getNamedItem("y").getNodeValue());
		int w = Integer.parseInt(attributes.getNamedItem("w").getNodeValue());
		int h = Integer.parseInt(attributes.getNamedItem("h").getNodeValue());
		Color colorLine = colorReader.getColor(attributes.getNamedItem("colorLine").getNodeValue());

		// Unlike a label, a bracket takes its stored width and height through the constructor.
		Bracket bracket = new Bracket(internalF, x, y, w, h);
		internalF.getPanelTree().add(bracket);
		internalF.getBracketList().add(bracket);
		bracket.setColorLine(colorLine);
	}// createBrackets

	private void editScale(InternalF internalF, Node scaleNode) {

		NamedNodeMap attributes = scaleNode.getAttributes();
		int x = Integer.parseInt(attributes.getNamedItem("x").getNodeValue());
		int y = Integer.parseInt(attributes.getNamedItem("y").getNodeValue());
		int w = Integer.parseInt(attributes.getNamedItem("w").getNodeValue());
		int h = Integer.parseInt(attributes.getNamedItem("h").getNodeValue());
		Font font = fontReader.getFont(attributes.getNamedItem("font").getNodeValue());
		Color colorScale = colorReader.getColor(attributes.getNamedItem("colorScale").getNodeValue());

		// The scale comes from the window instead of being created, so a file with several scale
		// elements ends with the settings of the last one.
		Scale scale = internalF.getScale();
		scale.setBounds(x, y, w, h);
		scale.setFont(font);
		scale.setColorScale(colorScale);
		scale.setForeground(colorScale);
	}// editScale
}// Xml
