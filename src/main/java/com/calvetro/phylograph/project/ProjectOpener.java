package com.calvetro.phylograph.project;

import com.calvetro.phylograph.Controller;
import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.TreeType;
import com.calvetro.phylograph.TreeUtils;
import com.calvetro.phylograph.View;
import com.calvetro.phylograph.filters.FilterPhylo;
import com.calvetro.phylograph.readers.ColorReader;
import com.calvetro.phylograph.readers.FontReader;
import com.calvetro.phylograph.readers.PreferenceManager;
import com.calvetro.phylograph.readers.ProjectReader;
import com.calvetro.phylograph.utils.FileToString;
import com.calvetro.phylograph.xml.XML2Components;
import com.calvetro.phylograph.xml.Xml2TreeList2;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class creates a proper internal frame of the tree.
 */
public class ProjectOpener {

    /**
     * InternalF object.
     */
    private InternalF internalF = null;
    /**
     * ProjectReader object for reading the project map.
     */
    private ProjectReader projectReader = new ProjectReader();
    /**
     * FontReader object for reading desired font.
     */
    private FontReader fontReader = new FontReader();
    /**
     * ColorReader object for reading desired color.
     */
    private ColorReader colorReader = new ColorReader();
    /**
     * FileToString object for reading phylogenetic project file.
     */
    private FileToString fileToString = new FileToString();
    /**
     * TreeType object for getting the type of tree structure.
     */
    private TreeType treeType = new TreeType();
    /**
     * TreeUtils object for utilities of tree data structure.
     */
    private TreeUtils treeUtils = new TreeUtils();
    /**
     * Value of scale.
     */
    private double scaleValue = 0d;
    /**
     * Selected file to open as a project.
     */
    private File projectFile = null;
    /**
     * The HashMap structure of reading phylogenetic project.
     */
    private HashMap<?, ?> mapAttrib = null;
    /**
     * tree file of the project.
     */
    private File fileTree = null;
    /**
     * Reader of the XML tree file.
     */
    private Xml2TreeList2 x2t = null;
    /**
     * Type of the tree.
     */
    private int tType = 0;
    /**
     * Maximum length of edges in the loaded tree data structure.
     */
    private double maxLength = 0d;
    /**
     * Loaded tree data structure.
     */
    private TreeElement treeList = null;
    /**
     * Preference manager.
     */
    private PreferenceManager prefsManager = new PreferenceManager();

    /**
     * Opens the selected tree file into an InternalF.
     * @param view object.
     * @param controller object.
     * @return InternalF object.
     */
    public InternalF open(View view, Controller controller) {

        // gets the location of the project file
        projectFile = openFileDialog(view);
        if (projectFile == null) {
            return null;
        }

        // reads the location of the content of the project file
        mapAttrib = getMapAttrib(projectFile);

        // gets the File object from the location of the tree file
        fileTree = getTreeFile(mapAttrib);

        // gets the TreeElements from the tree file
        x2t = new Xml2TreeList2(fileTree);

        // checks if the file contains a stats tree or a simple tree
        treeList = x2t.getTreeList();
        if (treeList == null) {
            return null;    // the tree file could not be read
        }
        tType = treeType.getTreeType(treeList);

        // computes the scale
        maxLength = treeUtils.getMaxLength(treeList);
        scaleValue = computeScaleValue(tType, maxLength);

        // creates the InternalF
        internalF = createInternalF(view, controller);

        // initialization
        initInternalF(view);

        return internalF;
    }
    /**
     * Opens the given project file into an InternalF.
     * @param view object.
     * @param controller object.
     * @param fileName path of the project file.
     * @return InternalF object.
     */
    public InternalF open(View view, Controller controller, String fileName) {

        // gets the location of the project file
        projectFile = new File(fileName);

        // reads the location of the content of the project file
        mapAttrib = getMapAttrib(projectFile);

        // gets the File object from the location of the tree file
        fileTree = getTreeFile(mapAttrib);

        // gets the TreeElements from the tree file
        x2t = new Xml2TreeList2(fileTree);
        
        // checks if the file contains a stats tree or simple tree
        treeList = x2t.getTreeList();
        if (treeList == null) {
            return null;    // the tree file could not be read
        }
        tType = treeType.getTreeType(treeList);

        // computes the scale
        maxLength = treeUtils.getMaxLength(treeList);
        scaleValue = computeScaleValue(tType, maxLength);

        // creates the InternalF
        internalF = createInternalF(view, controller);

        // initialization
        initInternalF(view);

        return internalF;
    }


    /**
     * Gets the selected tree file by user.
     * @param view object.
     * @return selected tree file.
     */
    private File openFileDialog(View view) {
        // gets the file from a FileDialog
        String projectDir = prefsManager.getPreference("project_dir");

        JFileChooser chooser;
        if (projectDir != null) {
            chooser = new JFileChooser(projectDir);
        } else {
            chooser = new JFileChooser();
        }
        chooser.setDialogTitle("Open a PhyloGraph project");
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(new FilterPhylo());
        int sel = chooser.showOpenDialog(view);

        // if the user cancels
        if (sel == JFileChooser.CANCEL_OPTION) {
            return null;
        }

        prefsManager.savePreference("project_dir", chooser.getSelectedFile().getAbsolutePath());

        return chooser.getSelectedFile();
    }

    /**
     * Reads phylogenetic project file.
     * @param input project file.
     * @return HashMap of project file.
     */
    private HashMap<?, ?> getMapAttrib(File input) {
        return projectReader.getParams(fileToString.getString(input));
    }

    /**
     * Gets tree file from the attribute map.
     * @param mapAttrib HashMap attribute.
     * @return tree File.
     */
    private File getTreeFile(HashMap<?, ?> mapAttrib) {
        File fileTree = null;
        try {
            fileTree = new File(mapAttrib.get("tree").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileTree;
    }

    /**
     * computes the default scale.
     * @param treeType type of tree.
     * @param maxLength maximal length of edges.
     * @return scale value.
     */
    private double computeScaleValue(int treeType, double maxLength) {

        double scale = 0d;

        if (treeType == 1) {
            scale = 0d;
        } else if (treeType == 2) {
            if (maxLength <= 1) {
                scale = 1d;
            } else if (maxLength <= 10) {
                scale = 10d;
            } else {
                scale = 100d;
            }

        } else if (treeType == 3 || treeType == 4) {
            scale = 0.10d;
        }

        return scale;
    }

    /**
     * Creates InternalF object.
     * @param view object.
     * @param controller object.
     * @return InternalF object.
     */
    private InternalF createInternalF(View view, Controller controller) {
        return new InternalF(controller, view, treeList, projectFile.getName(), projectFile.getAbsolutePath(), tType, view.getDesktop().getWidth(), view.getDesktop().getHeight(), scaleValue);
    }

    /**
     * Initializes InternalF object.
     * @param view object.
     */
    private void initInternalF(View view) {

        view.getDesktop().add(this.internalF);


        this.internalF.createElements();
        this.internalF.updatePanel();
        this.internalF.changeTreeType(this.mapAttrib.get("treeType").toString());

        checkScale();
        checkBootstrap();

        try {
            checkAttachment();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Invalid attachment file");
        }

        try {
            checkUrl();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Invalid url file");
        }

        try {
            checkClusters();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Invalid cluster file");
        }

        this.internalF.setInverted(Boolean.parseBoolean(this.mapAttrib.get("inverted").toString()));

        // labels and brackets were saved where they stand in the inverted tree
        File fileComponents = new File(this.mapAttrib.get("components").toString());
        XML2Components xml2Components = new XML2Components();
        xml2Components.createComponents(internalF, fileComponents);

        // sets fonts and default fonts
        checkFonts();

    }

    /**
     * Checks scale of the InternalF.
     */
    private void checkScale() {
        this.internalF.setScaleFactorX(Double.parseDouble(this.mapAttrib.get("scaleFactorX").toString()));
        this.internalF.setScaleFactorY(Double.parseDouble(this.mapAttrib.get("scaleFactorY").toString()));
        this.internalF.setMarginX(Integer.parseInt(this.mapAttrib.get("marginX").toString()));
        this.internalF.setMarginY(Integer.parseInt(this.mapAttrib.get("marginY").toString()));
    }

    /**
     * Checks Bootstrap of the InternalF.
     */
    private void checkBootstrap() {
        boolean showBootstrap = Boolean.parseBoolean(mapAttrib.get("bootstrap").toString());
        if (showBootstrap) {
            float minBootstrap = Float.parseFloat(mapAttrib.get("bootstrapMinValue").toString());
            internalF.setBootstrap(true, minBootstrap);
        }
    }

    /**
     * Checks Attachment file of the InternalF.
     * @throws IOException
     */
    private void checkAttachment() throws IOException {
        boolean showAttachment = Boolean.parseBoolean(mapAttrib.get("attachment").toString());
        if (showAttachment) {
            String attachmentFileName = mapAttrib.get("attachmentFile").toString();
            int attachmentDistance = Integer.parseInt(mapAttrib.get("attachmentDistance").toString());
            internalF.getTableAttachment().importOtu(attachmentFileName);
            internalF.setAttachmentFileName(attachmentFileName);
            internalF.setAttachmentDistance(attachmentDistance);
            internalF.attachmentShow();
        }
    }

    /**
     * Checks the URL file of the InternalF.
     * @throws IOException
     */
    private void checkUrl() throws IOException {
        boolean showUrl = Boolean.parseBoolean(mapAttrib.get("url").toString());
        if (showUrl) {
            String urlFileName = mapAttrib.get("urlFile").toString();
            internalF.getTableURL().importOtu(urlFileName);
            internalF.setUrlFileName(urlFileName);
            internalF.linkShow();
        }
    }

    /**
     * Checks the Cluster file of the InternalF.
     * @throws IOException
     */
    private void checkClusters() throws IOException {
        boolean showCluster = Boolean.parseBoolean(mapAttrib.get("cluster").toString());
        if (showCluster) {
            String clusterFileName = mapAttrib.get("clusterFile").toString();
            internalF.setClusterFile(new File(clusterFileName));
            internalF.showAllClusters();
        }
    }

    /** Reads the project fonts and colors from the attribute map and sets
     them as current and default fonts of the internal frame.
     */
    private void checkFonts() {
        // gets the fonts and color
        internalF.setFonts(
                new Font[]{
                    fontReader.getFont(mapAttrib.get("fontOtu").toString()),
                    fontReader.getFont(mapAttrib.get("fontOtuLink").toString()),
                    fontReader.getFont(mapAttrib.get("fontLabel").toString()),
                    fontReader.getFont(mapAttrib.get("fontBootstrap").toString()),
                    fontReader.getFont(mapAttrib.get("fontAttachment").toString()),
                    fontReader.getFont(mapAttrib.get("fontCluster").toString())
                },
                new Color[]{
                    colorReader.getColor(mapAttrib.get("colorOtu").toString()),
                    colorReader.getColor(mapAttrib.get("colorOtuLink").toString()),
                    colorReader.getColor(mapAttrib.get("colorLabel").toString()),
                    colorReader.getColor(mapAttrib.get("colorBootstrap").toString()),
                    colorReader.getColor(mapAttrib.get("colorAttachment").toString()),
                    colorReader.getColor(mapAttrib.get("colorCluster").toString())
                });

        internalF.setDefaultFonts(
                new Font[]{
                    fontReader.getFont(mapAttrib.get("fontOtu").toString()),
                    fontReader.getFont(mapAttrib.get("fontOtuLink").toString()),
                    fontReader.getFont(mapAttrib.get("fontLabel").toString()),
                    fontReader.getFont(mapAttrib.get("fontBootstrap").toString()),
                    fontReader.getFont(mapAttrib.get("fontAttachment").toString()),
                    fontReader.getFont(mapAttrib.get("fontCluster").toString())
                },
                new Color[]{
                    colorReader.getColor(mapAttrib.get("colorOtu").toString()),
                    colorReader.getColor(mapAttrib.get("colorOtuLink").toString()),
                    colorReader.getColor(mapAttrib.get("colorLabel").toString()),
                    colorReader.getColor(mapAttrib.get("colorBootstrap").toString()),
                    colorReader.getColor(mapAttrib.get("colorAttachment").toString()),
                    colorReader.getColor(mapAttrib.get("colorCluster").toString())
                });
    }
}
