/*
 * Links clusters to a drawn tree: it picks or creates the XML cluster file, builds a new cluster
 * from a selected node, saves all clusters back as XML and places loaded clusters on the tree
 * panel. A cluster is tied to a node only by its set of leaf names: getOtuNames collects a node's
 * leaves into the shared otuNames list, and matchOtus compares two such sets ignoring case and
 * order. New and loaded clusters are placed with the same arithmetic, right of the widest part of
 * the tree and spanning the node's vertical extent.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.View;
import com.calvetro.phylograph.treeutils.MaxLevel;
import com.calvetro.phylograph.treeutils.MaxY;
import com.calvetro.phylograph.treeutils.MinY;
import com.calvetro.phylograph.xml.XMLToCluster;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ClusterManager {
    /**
     * Scratch list filled by getOtuNames2; it is replaced on each getOtuNames call, so it holds
     * only the newest result.
     */
    private List<String> otuNames;
    private MaxY nodeMaxY = new MaxY();
    private MinY nodeMinY = new MinY();


    public ClusterManager() {


    }

    /**
     * Returns the chosen file, or null on cancel; the file is not read here.
     */
    public File openClusterFile(InternalF internalF, View view, String prefFile) {

        JFileChooser chooser = new JFileChooser(prefFile);

        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle("Open cluster file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int sel = chooser.showOpenDialog(view);

        if (sel == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    public List<ClusterFull> getClusterList(InternalF internalF, File clusterFile) {
        XMLToCluster xtc = new XMLToCluster();

        return xtc.readClusters(internalF, clusterFile);
    }

    public void paintClusters(InternalF internalF, List<ClusterFull> clusterList) {
        traverseTree(internalF, clusterList);
    }

    /**
     * Writes an empty clusters root into the chosen file, replacing any content; returns null on
     * cancel, or on a write failure after showing the error.
     */
    public File createClusterFile(View view, String prefFile) {

        JFileChooser chooser = new JFileChooser(prefFile);

        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<clusters>\n</clusters>\n";

        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle("Select or create a cluster file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int sel = chooser.showSaveDialog(view);

        if (sel == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            try (FileWriter fw = new FileWriter(selectedFile);
                 BufferedWriter bw = new BufferedWriter(fw)) {

                bw.write(text);

            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(view, "Could not write " + selectedFile + ":\n" + e.getMessage());
                return null;
            }
            return selectedFile;
        }
        return null;
    }

    public ClusterFull createCluster(View view, InternalF internalF, TreeElement node) {
        String clusterName = null;
        // Asks again until the name is non-empty; cancel at any prompt returns null without
        // building a cluster.
        do {
            clusterName = JOptionPane.showInputDialog(view, "Enter cluster name");
            if (clusterName == null) {
                return null;    // cancelled: no cluster
            }
            if (clusterName.equals("")) {
                JOptionPane.showMessageDialog(view, "Invalid cluster name", "Alert", JOptionPane.INFORMATION_MESSAGE);
            }
        } while (clusterName.equals(""));

        ClusterFull clusterFull = new ClusterFull(internalF, clusterName, getOtuNames(node));

        MaxLevel treeMaxLevel = new MaxLevel();
        TreeElement treeList = internalF.getTreeList();
        int maxLevel = treeMaxLevel.getMaxLevel(treeList);

        double scaleFactorY = internalF.getScaleFactorY();
        int marginY = internalF.getMarginY();
        // Top and height come from the node's scaled min and max Y plus the Y margin.
        int maxY = (int) ((nodeMaxY.getMaxY(node) * scaleFactorY) + marginY);
        int minY = (int) ((nodeMinY.getMinY(node) * scaleFactorY) + marginY);
        int sx = (int)(internalF.getTreeUtils().getMaxDimension(internalF.getTreeList()).getWidth() * internalF.getScaleFactorX()) + internalF.getMarginX();
        // Start is the scaled tree width plus the margin, then 20 px for each level between the
        // node and the deepest level; e.g. max level 5 and node level 3 give 40 px further right.
        int startX = sx + (maxLevel - node.getLevel()) * 20;
        clusterFull.setBounds(startX, minY, clusterFull.getWidth(), (maxY - minY));

        return clusterFull;
    }

    public void saveClusterInFile(File clusterFile, List<ClusterFull> clusterFull) {

        // The whole document is built in memory and then overwrites the file; an empty list writes
        // only the root element.
        StringBuffer sbuffer = new StringBuffer();

        sbuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<clusters>");
        Iterator<ClusterFull> iter = clusterFull.iterator();
        while (iter.hasNext()) {
            ClusterFull cluster = iter.next();
            String clusterName = cluster.getClusterName();
            String[] otuNames = cluster.getOtuNames();
            // Each cluster becomes a name attribute with one otu element per leaf name, both
            // escaped.
            sbuffer.append("\n<cluster name=\"" + escapeXml(clusterName) + "\">");
            for (int i = 0; i < otuNames.length; i++) {
                sbuffer.append("\n<otu>" + escapeXml(otuNames[i]) + "</otu>");
            }
            sbuffer.append("\n</cluster>");
        }
        sbuffer.append("\n</clusters>");

        try (FileWriter fw = new FileWriter(clusterFile);
             BufferedWriter bw = new BufferedWriter(fw)) {

            bw.write(sbuffer.toString());

        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + clusterFile + ":\n" + e.getMessage());
        }
    }

    // Escapes characters that are not allowed as-is in XML text or attribute values
    public static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & is replaced first so the & of the entities added afterwards is not escaped again; e.g.
        // "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Uses the same placement as createCluster, then adds the label to the panel and refreshes it;
     * it runs once for each matching node.
     */
    private void paintCluster(InternalF internalF, TreeElement node, ClusterFull clusterFull, int maxLevel) {
        double scaleFactorX = internalF.getScaleFactorX();
        double scaleFactorY = internalF.getScaleFactorY();
        int marginX = internalF.getMarginX();
        int marginY = internalF.getMarginY();
        int x = (int) (node.getX() * scaleFactorX) + marginX;
        int y = (int) (node.getY() * scaleFactorY) + marginY;
        int maxY = (int) ((nodeMaxY.getMaxY(node) * scaleFactorY) + marginY);
        int minY = (int) ((nodeMinY.getMinY(node) * scaleFactorY) + marginY);
        int sx = (int)(internalF.getTreeUtils().getMaxDimension(internalF.getTreeList()).getWidth() * internalF.getScaleFactorX()) + internalF.getMarginX();
        int startX = sx + (maxLevel - node.getLevel()) * 20;
        clusterFull.setBounds(startX, minY, clusterFull.getWidth(), (maxY - minY));
        internalF.getPanelTree().add(clusterFull);
        internalF.updatePanel();
   }

    public String[] getOtuNames(TreeElement node) {
        otuNames = new ArrayList<String>();
        getOtuNames2(node);
        return otuNames.toArray(new String[otuNames.size()]);
    }

    /**
     * Depth-first, pre-order walk that adds the text of each element that is not a node, in child
     * order.
     */
    private void getOtuNames2(TreeElement parent) {
        if (!parent.isNode()) {
            otuNames.add(parent.getText());
        }
        for (int i = 0; i < parent.size(); i++) {
            getOtuNames2((TreeElement) parent.get(i));
        }
    }

    public void traverseTree(InternalF internalF, List<ClusterFull> clusterList) {
        MaxLevel treeMaxLevel = new MaxLevel();
        TreeElement treeList = internalF.getTreeList();
        int maxLevel = treeMaxLevel.getMaxLevel(treeList);
        traverseTree2(internalF, treeList, clusterList, maxLevel);
    }

    private void traverseTree2(InternalF internalF, TreeElement parent, List<ClusterFull> clusterList, int maxLevel) {
        if (parent.isNode()) {
            // An invisible node returns before visiting its children, so no cluster is placed
            // anywhere inside a hidden subtree.
            if (!parent.isVisible()) {
                return;
            }
            // Each visible node's leaf set is tested against every cluster in the list.
            String[] otus = getOtuNames(parent);
            Iterator<ClusterFull> iter = clusterList.iterator();
            while (iter.hasNext()) {
                ClusterFull cluster = iter.next();
                boolean match = matchOtus(otus, cluster.getOtuNames());
                if (match) {
                    paintCluster(internalF, parent, cluster, maxLevel);
                }
            }
        }
        Iterator<?> iter = parent.iterator();
        while (iter.hasNext()) {
            TreeElement child = (TreeElement) iter.next();
            traverseTree2(internalF, child, clusterList, maxLevel);
        }
    }

    /**
     * Lengths must match first. Both arrays are then sorted in place, so the caller's arrays,
     * including a cluster's stored otuNames, are reordered. Duplicates count: {"a","a","b"} does
     * not match {"a","b","b"}; {"B","a"} and {"A","b"} sort to a,B and A,b and match.
     */
    public boolean matchOtus(String[] treeOtus, String[] clusterOtus) {
        if (treeOtus.length != clusterOtus.length) {
            return false;
        }
        Arrays.sort(treeOtus, String.CASE_INSENSITIVE_ORDER);	// the names are compared ignoring case
        Arrays.sort(clusterOtus, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < treeOtus.length; i++) {
            if (!treeOtus[i].equalsIgnoreCase(clusterOtus[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any listed cluster has the same leaf set, whatever its name; a null list gives
     * false.
     */
    public boolean clusterExists(ClusterFull clusterFull, List<ClusterFull> clusterFullList){
        if (clusterFullList != null){
            for (int i = 0; i < clusterFullList.size(); i++) {
                ClusterFull clusterTemp = clusterFullList.get(i);
                if(this.matchOtus(clusterFull.getOtuNames(), clusterTemp.getOtuNames())){
                    return true;
                }
            }
        }
        return false;
    }

}
