/*
 * Serializes the tree's on-screen decorations (text labels, brackets and one scale) into a small
 * XML document and saves it through StringToFile. createXmlFile writes the XML header and a
 * components root element. It then asks one helper per component kind for its markup and joins the
 * pieces in the order labels, brackets, scale. The element and attribute names written here are
 * the same ones XML2Components looks up when it rebuilds the components, so an attribute renamed
 * here has to be renamed there as well.
 */
package com.calvetro.phylograph.xml;

import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.ClusterManager;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;
import com.calvetro.phylograph.utils.StringToFile;

import java.io.File;
import java.util.List;

public class Components2XML {
	
	/**
	 * A null or empty list, or a null scale, just leaves that section out. With nothing to write,
	 * the file holds only the header and an empty components element.
	 */
	public void createXmlFile(File filename, List<?> textLabelList, List<?> bracketList, Scale scale) {

		StringToFile stringToFile = new StringToFile();
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sbuffer.append("<components>\n");
		if (textLabelList != null && textLabelList.size() > 0) {
			sbuffer.append(createLabelText(textLabelList));
		}
		if (bracketList != null && bracketList.size() > 0) {
			sbuffer.append(createBracketText(bracketList));
		}
		if (scale != null) {
			sbuffer.append(createScaleText(scale));
		}
		sbuffer.append("</components>\n");
		stringToFile.saveFile(filename, sbuffer.toString());
	}

	// TextLabel
	private String createLabelText(List<?> textLabelList) {

		StringBuffer sbuffer = new StringBuffer();
		// The id attribute is the label's position in the list, so the third label is written with
		// id="2".
		for (int i = 0; i < textLabelList.size(); i++) {
			TextLabel textLabel = (TextLabel) textLabelList.get(i);
			// An exception while appending one label is caught, and the loop carries on with the
			// next label.
			try {
				sbuffer.append("\n<label");
				sbuffer.append(" id=\"" + String.valueOf(i) + "\"");
				sbuffer.append(" x=\"" + String.valueOf(textLabel.getX()) + "\"");
				sbuffer.append(" y=\"" + String.valueOf(textLabel.getY()) + "\"");
				sbuffer.append(" w=\"" + String.valueOf(textLabel.getWidth()) + "\"");
				sbuffer.append(" h=\"" + String.valueOf(textLabel.getHeight()) + "\"");
				sbuffer.append(" paddingX=\"" + String.valueOf(textLabel.getPaddingX()) + "\"");
				sbuffer.append(" paddingY=\"" + String.valueOf(textLabel.getPaddingY()) + "\"");
				sbuffer.append(" horizontal=\"" + String.valueOf(textLabel.isHorizontal()) + "\"");
				sbuffer.append(" transparent=\"" + String.valueOf(textLabel.isTransparent()) + "\"");
				sbuffer.append(" font=\"" + textLabel.getFont() + "\"");
				sbuffer.append(" colorText=\"" + textLabel.getColorText() + "\"");
				sbuffer.append(" colorBack=\"" + textLabel.getColorBack() + "\"");
				sbuffer.append(" colorBorder=\"" + textLabel.getColorBorder() + "\"");
				// border is written as the literal true or false from hasBorder, which the reader
				// compares case-insensitively with false.
				if (textLabel.hasBorder()) {
					sbuffer.append(" border=\"true\"");
				} else {
					sbuffer.append(" border=\"false\"");
				}
				sbuffer.append(">");
				// The label text becomes the element content rather than an attribute, and it goes
				// through ClusterManager.escapeXml first. The reader gets it back with
				// getTextContent.
				sbuffer.append(ClusterManager.escapeXml(textLabel.getHText()));
				sbuffer.append("</label>");
			} catch (Exception e) {
			}
		}
		return sbuffer.toString();
	}// textLabel

	// Bracket
	private String createBracketText(List<?> bracketList) {

		StringBuffer sbuffer = new StringBuffer();
		for (int i = 0; i < bracketList.size(); i++) {
			Bracket bracket = (Bracket) bracketList.get(i);
			try {
				sbuffer.append("\n<bracket");
				// As with labels, the id is the list index, so the first bracket is written with
				// id="0".
				sbuffer.append(" id=\"" + String.valueOf(i) + "\"");
				sbuffer.append(" x=\"" + String.valueOf(bracket.getX()) + "\"");
				sbuffer.append(" y=\"" + String.valueOf(bracket.getY()) + "\"");
				sbuffer.append(" w=\"" + String.valueOf(bracket.getWidth()) + "\"");
				sbuffer.append(" h=\"" + String.valueOf(bracket.getHeight()) + "\"");
				sbuffer.append(" colorLine=\"" + bracket.getColorLine() + "\"");
				sbuffer.append(" />");
			} catch (Exception e) {
			}
		}
		return sbuffer.toString();
	}// createBracketText

	// Scale
	private String createScaleText(Scale scale) {

		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append("\n<scale");
		sbuffer.append(" x=\"" + String.valueOf(scale.getX()) + "\"");
		sbuffer.append(" y=\"" + String.valueOf(scale.getY()) + "\"");
		sbuffer.append(" w=\"" + String.valueOf(scale.getWidth()) + "\"");
		sbuffer.append(" h=\"" + String.valueOf(scale.getHeight()) + "\"");
		sbuffer.append(" font=\"" + scale.getFont() + "\"");
		sbuffer.append(" colorScale=\"" + scale.getColorScale() + "\"");
		// Only the scale element ends with a newline; labels and brackets start theirs with one
		// instead.
		sbuffer.append(" />\n");
		return sbuffer.toString();
	}// scale
}// Xml
