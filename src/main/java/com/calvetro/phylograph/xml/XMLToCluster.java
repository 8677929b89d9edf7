/*
 * Reads named clusters of OTU names from an XML file and turns each one into a ClusterFull for the
 * given window. readClusters parses the file with external entity and DTD loading off and keeps
 * only those direct children of the root named cluster. For each one it takes the name attribute
 * and collects the non-blank text of each child as an OTU name. The clusters come back in file
 * order, and print dumps such a list to standard output for inspection.
 */
package com.calvetro.phylograph.xml;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.components.ClusterFull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/*
	<cluster name="new">
		<otu>Archaea</otu>
		<otu>Crenarchaeota</otu>
		<otu>Creno thermales</otu>
		<otu>Creno sulfolobales</otu>
	</cluster>

	<cluster name="old">
		<otu>Aeropyrum_pernix</otu>
		<otu>Pyrobaculum_aerophillum</otu>
		<otu>Pyrobaculum_calidifontis</otu>
	</cluster>
*
 */
public class XMLToCluster {

	public List<ClusterFull> readClusters(InternalF internalF, File xmlInput) {

		List<ClusterFull> clusterList = new ArrayList<>();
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
		// On a parse failure the caller still gets a list, an empty one, after the user has been
		// told the file is invalid.
		if (doc == null) {
			JOptionPane.showMessageDialog(null, "Invalid cluster file");
			return clusterList;
		}
		Element root = doc.getDocumentElement();
		NodeList children = root.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			String componentType = children.item(i).getNodeName().trim();
			if (componentType.equalsIgnoreCase("cluster")) {
				NamedNodeMap namedNodeMap = children.item(i).getAttributes();
				// A cluster element without a name attribute makes getNamedItem return null, and
				// the following call throws out of readClusters.
				String clusterName = namedNodeMap.getNamedItem("name").getNodeValue();
				String[] otuNames = getOtuList(internalF, children.item(i));
				ClusterFull cluster = createCluster(internalF, clusterName, otuNames);

				clusterList.add(cluster);
			} // if
		} // for
		return clusterList;
	}// readClusters

	private String[] getOtuList(InternalF internalF, Node label) {

		NodeList children = label.getChildNodes();
		List<String> otuList = new ArrayList<>();
		for (int i = 0; i < children.getLength(); i++) {

			// Every child node counts, not only otu elements. The whitespace text nodes between
			// otu tags trim to an empty string and are dropped. trim removes only the ends, so an
			// entry such as Creno thermales keeps its inner space.
			String otuName = children.item(i).getTextContent().trim();
			if (otuName != null && otuName.length() > 0) {
				otuList.add(otuName);
			}
		}// for
		// The array has exactly as many slots as names kept, in document order.
		return otuList.toArray(new String[otuList.size()]);
	}// getOtuList

	private ClusterFull createCluster(InternalF internalF, String clusterName, String[] otuNames) {

		return new ClusterFull(internalF, clusterName, otuNames);
	}// createCluster

	public void print(List<ClusterFull> clusterList) {

		Iterator<ClusterFull> iter = clusterList.iterator();
		while (iter.hasNext()) {
			ClusterFull cluster = iter.next();
			// Each cluster is printed by its getText value, followed by each OTU name behind a tab
			// and its zero-based index.
			System.out.println("cluster name:" + cluster.getText());
			String[] otuNames = cluster.getOtuNames();
			for (int i = 0; i < otuNames.length; i++) {
				System.out.println("\t" + i + ":" + otuNames[i]);
			}// for
			System.out.println("");
		}// while
	}// print
}// Xml
