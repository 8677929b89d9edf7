/*
 * Takes a snapshot of an InternalF window's tree, OTU and node arrays, label and bracket lists,
 * scale and display settings into fields, then writes them as three sibling files. save must be
 * called first, because savePhyloFile, saveTreeList and saveComponents read only the fields it
 * fills. The .phylo file is a plain key=value text that records the paths of the two XML files
 * next to the view options, fonts and colors. The tree and components XML are built by
 * TreeList2Xml and Components2XML from the same snapshot.
 */
package com.calvetro.phylograph.project;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.components.Node;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.xml.Components2XML;
import com.calvetro.phylograph.xml.TreeList2Xml;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

public class ProjectSaver {
	/**
	 * Every field below is overwritten on each save call, so one instance can save several windows
	 * one after another.
	 */
	private TreeElement treeList;
	private Otu[] otuArray;
	private Node[] nodeArray;
	private List<?> textLabelList;
	private List<?> bracketList;
	private Scale scale;
	private String treeView;
	private boolean inverted;
	private boolean showBootstrap;
	private boolean showAttachment;
	private boolean showUrl;
	private boolean showClusters;
	private double minBootstrap;
	private String attachmentFileName;
	private int attachmentDistance;
	private String urlFileName;
	private String clusterFileName;
	private double scaleFactorX;
	private double scaleFactorY;
	private double scaleInc;
	private int marginX;
	private int marginY;
	private Font fontOtu;
	private Font fontOtuLink;
	private Font fontLabel;
	private Font fontBootstrap;
	private Font fontAttachment;
	private Font fontCluster;
	private Color colorOtu;
	private Color colorOtuLink;
	private Color colorLabel;
	private Color colorBootstrap;
	private Color colorAttachment;
	private Color colorCluster;
	private File fileProject;
	private File fileTree;
	private File fileComponents;

	/**
	 * Runs in three steps: copy the window state, derive the three file names from output, then
	 * write the .phylo file, the tree XML and the components XML in that order.
	 */
	public void save(File output, InternalF internalF) {
		// - Collecte les donnees
		this.treeList = internalF.getTreeList();
		this.otuArray = internalF.getOtuArray();
		this.nodeArray = internalF.getNodeArray();
		this.textLabelList = internalF.getLabelList();
		this.bracketList = internalF.getBracketList();
		this.scale = internalF.getScale();
		this.treeView = internalF.getTreeView();
		this.inverted = internalF.isInverted();
		this.showBootstrap = internalF.showBootstrap();
		this.minBootstrap = internalF.getMinBootstrap();
		this.showAttachment = internalF.isShowAttachment();
		this.attachmentFileName = internalF.getAttachmentFileName();
		this.attachmentDistance = internalF.getAttachmentDistance();
		this.urlFileName = internalF.getUrlFileName();
		this.showUrl = internalF.isShowLink();
		this.showClusters = internalF.isShowClusters();
		this.clusterFileName = internalF.getClusterFileName();
		this.scaleFactorX = internalF.getScaleFactorX();
		this.scaleFactorY = internalF.getScaleFactorY();
		this.scaleInc = internalF.getScaleInc();
		this.marginX = internalF.getMarginX();
		this.marginY = internalF.getMarginY();
		// fontArray and colorArray are read with the same InternalF index constants, so each font
		// is paired with its color by slot.
		this.fontOtu = internalF.fontArray[InternalF.OTU];
		this.fontOtuLink = internalF.fontArray[InternalF.OTULINK];
		this.fontLabel = internalF.fontArray[InternalF.LABEL];
		this.fontBootstrap = internalF.fontArray[InternalF.BOOTSTRAP];
		this.fontAttachment = internalF.fontArray[InternalF.ATTACHMENT];
		this.fontCluster = internalF.fontArray[InternalF.CLUSTER];
		this.colorOtu = internalF.colorArray[InternalF.OTU];
		this.colorOtuLink = internalF.colorArray[InternalF.OTULINK];
		this.colorLabel = internalF.colorArray[InternalF.LABEL];
		this.colorBootstrap = internalF.colorArray[InternalF.BOOTSTRAP];
		this.colorAttachment = internalF.colorArray[InternalF.ATTACHMENT];
		this.colorCluster = internalF.colorArray[InternalF.CLUSTER];

		// - Determine le nom des fichiers
		String complete = output.getAbsolutePath();
		// Splits the absolute path at the last separator, e.g. "/home/u/mytree.phylo" gives name
		// "mytree.phylo" and path "/home/u".
		String name = complete.substring(complete.lastIndexOf(File.separator) + 1);
		String path = complete.substring(0, complete.lastIndexOf(File.separator));
		// Only a ".phylo" suffix is stripped, so "mytree.txt" keeps its name and becomes
		// "mytree.txt.phylo", while "mytree" becomes "mytree.phylo".
		if (name.endsWith(".phylo")) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		// With name "mytree" the three outputs are "/home/u/mytree.phylo",
		// "/home/u/mytree_tree.xml" and "/home/u/mytree_components.xml".
		this.fileProject = new File(path + "/" + name + ".phylo");
		this.fileTree = new File(path + "/" + name + "_tree.xml");
		this.fileComponents = new File(path + "/" + name
				+ "_components.xml");

		// - Procede l'enregistrement
		this.savePhyloFile();
		this.saveTreeList();
		this.saveComponents();

	}

	/**
	 * Writes one key=value pair per line with no newline after the last one. Fonts and colors go
	 * through their toString, which AWT renders in the bracketed form such as
	 * "java.awt.Color[r=0,g=0,b=0]" that AttributeReader parses back. A null field is written as
	 * the text "null".
	 */
	private void savePhyloFile() {
		try (FileWriter fr = new FileWriter(this.fileProject);
				BufferedWriter bw = new BufferedWriter(fr)) {
			// The XML paths are stored in the project file so that a loader can find the two
			// companion files from the .phylo alone.
			bw.write("tree=" + this.fileTree.toString());
			bw.write("\n");
			bw.write("components=" + this.fileComponents.toString());
			bw.write("\n");
			bw.write("treeType=" + this.treeView);
			bw.write("\n");
			bw.write("inverted=" + String.valueOf(this.inverted));
			bw.write("\n");
			bw.write("bootstrap="
					+ String.valueOf(this.showBootstrap));
			bw.write("\n");
			bw.write("bootstrapMinValue="
					+ String.valueOf(this.minBootstrap));
			bw.write("\n");
			bw.write("attachment="
					+ String.valueOf(this.showAttachment));
			bw.write("\n");
			bw.write("attachmentFile="
					+ this.attachmentFileName);
			bw.write("\n");
			bw.write("attachmentDistance="
					+ String.valueOf(this.attachmentDistance));
			bw.write("\n");
			bw.write("url=" + String.valueOf(this.showUrl));
			bw.write("\n");
			bw.write("urlFile=" + this.urlFileName);
			bw.write("\n");
			bw.write("cluster=" + String.valueOf(this.showClusters));
			bw.write("\n");
			bw.write("clusterFile=" + this.clusterFileName);
			bw.write("\n");
			// Doubles are concatenated with Double.toString, so 1.0 is written as "1.0" and very
			// large or small values may use exponent notation.
			bw.write("scaleFactorX=" + this.scaleFactorX);
			bw.write("\n");
			bw.write("scaleFactorY=" + this.scaleFactorY);
			bw.write("\n");
			bw.write("scaleInc=" + this.scaleInc);
			bw.write("\n");
			bw.write("marginX=" + this.marginX);
			bw.write("\n");
			bw.write("marginY=" + this.marginY);
			bw.write("\n");
			bw.write("fontOtu=" + this.fontOtu);
			bw.write("\n");
			bw.write("fontOtuLink=" + this.fontOtuLink);
			bw.write("\n");
			bw.write("fontLabel=" + this.fontLabel);
			bw.write("\n");
			bw.write("fontBootstrap=" + this.fontBootstrap);
			bw.write("\n");
			bw.write("fontAttachment=" + this.fontAttachment);
			bw.write("\n");
			bw.write("fontCluster=" + this.fontCluster);
			bw.write("\n");
			bw.write("colorOtu=" + this.colorOtu);
			bw.write("\n");
			bw.write("colorOtuLink=" + this.colorOtuLink);
			bw.write("\n");
			bw.write("colorLabel=" + this.colorLabel);
			bw.write("\n");
			bw.write("colorBootstrap=" + this.colorBootstrap);
			bw.write("\n");
			bw.write("colorAttachment=" + this.colorAttachment);
			bw.write("\n");
			bw.write("colorCluster=" + this.colorCluster);
		} catch (IOException e) {
			e.printStackTrace();
			// The dialog has no parent window, and the error is only reported, never rethrown to
			// save.
			JOptionPane.showMessageDialog(null, "Could not write " + this.fileProject + ":\n" + e.getMessage());
		}
	}

	/**
	 * Passes the OTU and node arrays along with the tree root so the writer can refer to them
	 * while serialising the tree.
	 */
	private void saveTreeList() {
		TreeList2Xml treeXmlWriter = new TreeList2Xml();
		treeXmlWriter.createXmlFile(this.treeList, this.fileTree,
				this.otuArray, this.nodeArray);
	}

	/**
	 * Labels, brackets and the scale go to a file separate from the tree structure.
	 */
	private void saveComponents() {
		Components2XML components2XML = new Components2XML();
		components2XML.createXmlFile(this.fileComponents,
				this.textLabelList, this.bracketList, this.scale);
	}

}
