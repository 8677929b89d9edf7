/*
 * Translates the view's menu and toolbar actions into operations on tree windows, where each
 * window is an InternalF on view.desktop. Nearly every action handler first calls
 * checkActiveFrame, then casts the desktop's selected frame and forwards the action to it. The
 * selected frame is therefore the shared, implicit target of all commands. Loading runs from a
 * chosen file through checkMultiTree, which may split the text into several trees, to
 * openTreeFile, which parses, rescales and shows each tree in a new frame and adds a Window menu
 * entry. Frame activation and closing keep that menu, and the enabled state of the buttons, in
 * step with the selected frame.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.dialogs.FontDialog;
import com.calvetro.phylograph.filters.FilterPhylo;
import com.calvetro.phylograph.project.ProjectOpener;
import com.calvetro.phylograph.project.ProjectSaver;
import com.calvetro.phylograph.readers.PreferenceManager;
import com.calvetro.phylograph.utils.FileToString;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The constructor registers a listener on every view control and may open a file at once, so the
 * view must be fully built before a Controller is created.
 */
public class Controller
{
    /**
     * Shared by all listeners and handlers. Its desktop holds the tree frames, and its public
     * button and menu fields are switched on and off by enableControls, enableResize and
     * checkType.
     */
    private View view;
    private Model model;
    // Created before the constructor body runs, so the owner is still unset here
    private final FontDialog fontDialog = new FontDialog(this.view, "Font settings:", true);
    /**
     * Maps a parsed tree to an integer type code. openTreeFile passes the code to each new frame,
     * and checkType later reads it back to enable or disable the bootstrap and phylogram buttons.
     */
    private TreeType treeType;
    /**
     * Gives openTreeFile the maximum length used to pick scaleValue, and does the fit-to-window
     * work for fitTree.
     */
    private TreeUtils treeUtils;
    /**
     * Each title passed to openTree is appended here, alongside the Window menu entry that
     * openTree creates.
     */
    private ArrayList<String> wintitleList;
    private ProjectOpener projectOpener;
    private ProjectSaver projectSaver;
    /**
     * Keeps settings between runs. showOpenTreeDialog reads and writes the treefile_dir key, and
     * getPrefsManager hands the same manager to other classes.
     */
    private PreferenceManager prefsManager;
    private HelpLauncher helpLauncher;

    /**
     * Relative path handed to helpLauncher by showHelpContents.
     */
    private static final String helpFile = "help/phylograph_1.0.pdf";

    /**
     * Progress dialog that is shown while a chosen tree file loads and disposed when loading ends.
     * It is created once and shown again for each later load.
     */
    CustomJDialog dialog;

    /**
     * projectFileName may be null, in which case nothing is opened. A name ending in .phylo (the
     * check is case-sensitive) is opened as a project, and any other name is opened as a tree
     * file.
     */
    public Controller(View view, Model model, String projectFileName)
    {
        // Set local variables
        this.view = view;
        this.model = model;

        treeType = new TreeType();
        treeUtils = new TreeUtils();
        wintitleList = new ArrayList<String>();
        projectOpener = new ProjectOpener();
        projectSaver = new ProjectSaver();
        prefsManager = new PreferenceManager();
        helpLauncher = new HelpLauncher();
        dialog = new CustomJDialog();

        // Initialize listeners
        addListners();

        // Center the Font dialog
        double width = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        double height = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        // Places the dialog in the middle of the screen; for example, a 1920x1080 screen and a
        // 400x300 dialog give (760, 390). openFontDialog moves it again each time it opens.
        double marginX = (width - fontDialog.getWidth()) / 2.;
        double marginY = (height - fontDialog.getHeight()) / 2.;
        fontDialog.setLocation((int)marginX, (int)marginY);

        // Runs after the listeners are registered, so frames opened at start-up already respond to
        // the toolbar and menus.
        if(projectFileName != null && projectFileName.endsWith(".phylo"))
        {
            openProjectFromStart(projectFileName);
        }
        else if(projectFileName != null)
        {
            openTreeFromStart(projectFileName);
        }
    }
  
    /**
     * Gives each view control its own listener object. Every listener only forwards to one private
     * handler below, so behaviour changes belong in those handlers.
     */
    private final void addListners()
    {
        view.addOpenTreeFileListener(new OpenTreeFileListener());
        view.addOpenProjectListener(new OpenProjectListener());
        view.addExpandXListener(new ExpandXListener());
        view.addContractXListener(new ContractXListener());
        view.addExpandYListener(new ExpandYListener());
        view.addContractYListener(new ContractYListener());
        view.addExpandAllListener(new ExpandAllListener());
        view.addCompressAllListener(new CompressAllListener());
        view.addFitListener(new FitTreeToWindowListener());
        view.addIncreaseMXListener(new IncreaseMXListener());
        view.addIncreaseMYListener(new IncreaseMYListener());
        view.addDecreaseMXListener(new DecreaseMXListener());
        view.addDecreaseMYListener(new DecreaseMYListener());
        view.addFontListener(new FontListener());
        view.addInvertListener(new InvertListener());
        view.addTreeTypeListener(new TreeTypeListener());
        view.addBootstrapListener(new BootstrapListner());
        view.addClusterOpenListener(new ClusterOpenListener());
        view.addClusterCreateFileListener(new ClusterCreateFileListener());
        view.addClusterDeleteListener(new ClusterDeleteListener());
        view.addTestListener(new TestListener());
        view.addAttachmentEditListener(new AttachmentEditListener());
        view.addAttachmentExportListener(new AttachmentExportListener());
        view.addAttachmentImportListener(new AttachmentImportListener());
        view.addAttachmentShowListener(new AttachmentShowListener());
        view.addLinkEditListener(new LinkEditListener());
        view.addLinkExportListener(new LinkExportListener());
        view.addLinkImportListener(new LinkImportListener());
        view.addLinkShowListener(new LinkShowListener());
        view.addExportHTMLListener(new ExportHTMLListener());
        view.addExportImageListener(new ExportImageListener());
        view.addExportPsListener(new ExportPSListener());
        view.addSaveProjectListener(new SaveProjectListener());
        view.addSaveProjectAsListener(new SaveProjectAsListener());
        view.addWindowTileListener(new WindowTileListener());
        view.addSaveNewickListener(new SaveNewickListener());
        view.addSaveNexusListener(new SaveNexusListener());
        view.addSaveJsonListener(new SaveJsonListener());
        view.addTestListTreeListener(new ListTreeListener());
        view.addHelpAboutListener(new HelpAboutListener());
        view.addHelpContentsListener(new HelpContentsListener());
        view.addExitListener(new ExitListener());
    }
  
    /*
     *  Inner Classes
     */
    final class OpenTreeFileListener implements ActionListener
    {
        /**
         * Reads the whole chosen file into a string on the calling thread, then shows the progress
         * dialog and hands parsing and frame creation to a worker. Cancelling the chooser returns
         * before any dialog appears.
         */
        public void actionPerformed(ActionEvent ae)
        {
            File treeFile = showOpenTreeDialog();
            if (treeFile == null)
            {
                return;
            }

            FileToString fts = new FileToString();
            String treeString = fts.getString(treeFile);

            // Placed at a fixed point (200, 200) and kept on top, so it stays visible over the new
            // frames while the tree loads.
            dialog.setVisible(true);
            dialog.setAlwaysOnTop(true);
            dialog.setLocation(200,200);
            dialog.setModal(false);

            // construct does the loading and finished disposes the progress dialog. The dialog
            // therefore stays up for every tree the file yields, including the tiling step for
            // multi-tree files.
            SwingWorker worker = new SwingWorker()
            {
                public Object construct()
                {
                    // treeString and treeFile are captured from the enclosing method, which Java
                    // allows only because neither is reassigned after it is assigned.
                    checkMultiTree(treeString, treeFile.getName(),treeFile.getAbsolutePath());
                    return null;
                }

                public void finished()
                {
                    dialog.dispose();
                }

            };
            
            // Thread run code
            worker.start();
        }
    }

    final class OpenProjectListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            openProject();
        }
    }
  
    final class SaveProjectListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            saveProject();
        }
    }
  
    final class SaveProjectAsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            saveProjectAs();
        }
    }

    final class SaveNewickListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            saveNewick();
        }
    }

    final class SaveNexusListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            saveNexus();
        }
    }

    final class SaveJsonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            saveJson();
        }
    }

    final class ExitListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            exit();
        }
    }
                                
    final class ExpandXListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            expandX();
        }
    }
  
    final class ContractXListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            contractX();
        }
    }
  
    final class ExpandYListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            expandY();
        }
    }
  
    final class ContractYListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            contractY();
        }
    }
  
    final class ExpandAllListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            expandAll();
        }
    }
  
    final class CompressAllListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            compressAll();
        }
    }
  
    final class FitTreeToWindowListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            fitTree();
        }
    }
  
    final class IncreaseMXListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            increaseMarginX();
        }
    }
  
    final class IncreaseMYListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            increaseMarginY();
        }
    }
  
    final class DecreaseMXListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            decreaseMarginX();
        }
    }
  
    final class DecreaseMYListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            decreaseMarginY();
        }
    }
  
    final class FontListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            openFontDialog();
        }
    }
  
    final class InvertListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            invert();
        }
    }
  
    final class TreeTypeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // The pressed control's action command is used as the type name; changeTreeType
            // compares it with unrooted and polar, ignoring case.
            changeTreeType(ae.getActionCommand());
        }
    }
  
    final class BootstrapListner implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            showBootstrap();
        }
    }
 
    final class ClusterOpenListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            openClusterFile();
        }
    }
  
    final class ClusterCreateFileListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            clusterCreateFile();
        }
    }
  
    final class ClusterDeleteListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            clusterDelete();
        }
    }
  
    final class AttachmentEditListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            attachmentEdit();
        }
    }
  
    final class AttachmentExportListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            attachmentExport();
        }
    }
  
    final class AttachmentImportListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            attachmentImport();
        }
    }
  
    final class AttachmentShowListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            attachmentShow();
        }
    }

    final class LinkEditListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            linkEdit();
        }
    }
  
    final class LinkExportListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            linkExport();
        }
    }
  
    final class LinkImportListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            linkImport();
        }
    }
  
    final class LinkShowListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            linkShow();
        }
    }

    final class ExportHTMLListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            exportHTML();
        }
    }

    final class ExportImageListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            exportImage();
        }
    }

    final class ExportPSListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            exportPS();
        }
    }

    final class WindowTileListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            windowTile();
        }
    }
 
    final class HelpAboutListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            showAbout();
        }
    }
  
    final class HelpContentsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            showHelpContents();
        }
    }
  
    final class TestListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            doTest();
        }
    }

    final class ListTreeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            listTree();
        }
    }

    /**
     * Attached to each frame by openTreeFile, openProject and openProjectFromStart. Only
     * activation and closing do work; the other callbacks are empty.
     */
    class InternalFListener implements InternalFrameListener
    {

        @Override
        public void internalFrameActivated(InternalFrameEvent event)
        {
            // Type-based rules are applied first. enableControls(true) then re-enables the sizing
            // and layout controls and runs checkType again, so the bootstrap and phylogram rules
            // still hold. An inverted tree instead gets most controls disabled.
            checkType();
            if(((InternalF)view.desktop.getSelectedFrame()).isInverted())
            {
                enableControls(false);
            }
            else
            {
                enableControls(true);
            }
            // Marks this frame's Window menu entry, so the menu matches a selection made by
            // clicking the frame itself.
            activateMenuTree();
        }

        @Override
        public void internalFrameClosed(InternalFrameEvent event)
        {
        }

        @Override
        public void internalFrameClosing(InternalFrameEvent event)
        {
            // Only the Window menu entry is removed here; closeTree finds that entry through the
            // title of the desktop's selected frame.
            closeTree();
        }

        @Override
        public void internalFrameDeactivated(InternalFrameEvent event)
        {
        }

        @Override
        public void internalFrameDeiconified(InternalFrameEvent event)
        {
        }

        @Override
        public void internalFrameIconified(InternalFrameEvent event)
        {
        }

        @Override
        public void internalFrameOpened(InternalFrameEvent event)
        {
        }
    }

/*
 * Methods to operate with files and projects
 */
    
    /**
     * Show a dialog to open a tree file
     */
    public File showOpenTreeDialog()
    {
        // Check the preferences for the previous treefile-dir
        String treefileDir = prefsManager.getPreference("treefile_dir");

        // The stored value is the last chosen file's full path, not its directory. JFileChooser
        // uses the parent of a non-directory current path, so the chooser opens in the previously
        // used folder.
        JFileChooser chooser;
        if(treefileDir != null)
        {
            chooser = new JFileChooser(treefileDir);
        }
        else
        {
            chooser = new JFileChooser();
        }

        chooser.setDialogTitle("Open a treefile");
        chooser.setMultiSelectionEnabled(false);

        int res = chooser.showOpenDialog(view);
        // Callers return early on null, so cancelling the chooser has no other effect and leaves
        // the stored directory unchanged.
        if (res == JFileChooser.CANCEL_OPTION)
        {
            return null;
        }
        else
        {
            // Save the new treefile dir
            prefsManager.savePreference("treefile_dir", chooser.getSelectedFile().getAbsolutePath());
            return chooser.getSelectedFile();
        }
    }

    private void checkMultiTree(String treeString,String fileName, String absolutePath)
    {
        // Text with at most one semicolon is treated as one tree; indexOf and lastIndexOf are then
        // equal, both being -1 when there is no semicolon. Nexus text containing TRANSLATE,
        // matched ignoring case, is also kept whole, so the translate table stays with its trees.
        // Any other text is split on every semicolon.
        if(treeString.indexOf(";") == treeString.lastIndexOf(";") //only one tree
                || (new TreeFormat(treeString).getType().equals("nexus")
                    && treeString.toUpperCase().indexOf("TRANSLATE") != -1)) //a Nexus translate table serves the whole file
        {
            openTreeFile(treeString,fileName,absolutePath);
        }
        else
        {
            // For example, "(A,B);(C,D);" with fileName t.nwk gives the tokens "(A,B)" and
            // "(C,D)", opened as t.nwk_1 and t.nwk_2. A token without '(', such as header text or
            // trailing whitespace, is skipped and does not use up a number.
            StringTokenizer tokens = new StringTokenizer(treeString.trim(),";");
            int counter = 1;
            while(tokens.hasMoreTokens())
            {
                String treeText = tokens.nextToken();
                if(treeText.indexOf("(") != -1)
                {
                    openTreeFile(treeText,fileName + "_" + String.valueOf(counter++),absolutePath);
                }
            }
            // Places the new frames side by side so that every tree from the file is visible at
            // once.
            windowTile();
        }
    }

    /**
     * Builds one frame from one tree's text. The text is parsed to Newick, turned into a tree
     * list, typed, rescaled by its longest length and wrapped in a new InternalF sized to the
     * whole desktop. The frame is then registered in the Window menu, added to the desktop and
     * selected.
     */
    public void openTreeFile(String treeString, String fileName,String treeAbsolutePath)
    {
        // Create new internal frame every time a Tree is loaded
        ParseTreeFile ptf = new ParseTreeFile(treeString);
        NewickToList ntl = new NewickToList(ptf.getNewick());
        Redimensiona redimensiona = new Redimensiona();

        // The type code decides the X scale set further down and, through checkType, which buttons
        // are enabled while this frame is active.
        int tType = treeType.getTreeType(ntl.getTreeList());
        int activeFrameX = 0 ;
        int activeFrameY = 0 ;
        double scaleValue = 0.0;

        // The maximum is taken before procesa runs, so the scaleValue chosen below depends on the
        // lengths as parsed.
        double maxLength = treeUtils.getMaxLength(ntl.getTreeList());
        TreeElement treeList = ntl.getTreeList();
        treeList = redimensiona.procesa(treeList, maxLength);

        // scaleValue is chosen by the band the longest length falls in. For example, 0.005 gives
        // 0.001, 0.05 gives 0.01, 0.5 gives 0.1 and 5 gives 1.0, while anything above 10, such as
        // 50 or 5000, gives 100.0. A maximum of zero or below lands in the first band.
        if (maxLength <= 0.01)
        {
            scaleValue = 0.001;
        }
        else if (maxLength <= 0.1)
        {
            scaleValue = 0.01;
        }
        else if (maxLength <= 1)
        {
            scaleValue = 0.1;
        }
        else if (maxLength <= 10)
        {
            scaleValue = 1.0;
        }
        else
        {
            scaleValue = 100.0;
        }

        // The frame starts at the desktop's current size, and the next two lines pin it at (0, 0),
        // so it covers the whole desktop until it is tiled or resized.
        InternalF intf = new InternalF(this,view, treeList, fileName,treeAbsolutePath, tType, view.desktop.getWidth(), view.desktop.getHeight(),scaleValue);
        intf.setLocation(activeFrameX, activeFrameY);
        intf.setBounds(intf.getX(), intf.getY(), view.desktop.getWidth(), view.desktop.getHeight());
        intf.addInternalFrameListener(new InternalFListener());        

        // Type 2 trees start with an X scale factor and X step of 0.1 instead of whatever
        // InternalF sets itself.
        if (tType == 2)
        {
            intf.setScaleFactorX(0.1);
            intf.setScaleInc(0.1);
        }
        // The frame's drawing is prepared before it is shown. The menu entry is added before the
        // frame joins the desktop, so the activation fired by setSelected below already finds the
        // entry in activateMenuTree.
        intf.moveScale();
        intf.createElements();
        intf.updatePanel();
        openTree(fileName);
        intf.fitTreeToWindow();
        view.desktop.add(intf);

        //Try to show selected window
        try
        {
            intf.setSelected(true);
        }
        catch(PropertyVetoException e)
        {
            // A vetoed selection is only printed. The frame stays open but unselected, and the
            // menu and controls keep their previous state.
            e.printStackTrace();
        }
    }

    /**
     * Start-up path for a tree given by name. It reads the file without a chooser or progress
     * dialog, and does the splitting and frame creation directly on the calling thread.
     */
    public void openTreeFromStart(String fileName)
    {
        File treeFile = new File(fileName);
        if (treeFile == null)
        {
            return;
        }
        FileToString fts = new FileToString();
        String treeString = fts.getString(treeFile);

        checkMultiTree(treeString,treeFile.getName(),treeFile.getAbsolutePath());
    }

    private void openProject()
    {
        // projectOpener.open returns a ready frame, or null when nothing was opened. It receives
        // this Controller, just as InternalF's constructor does in openTreeFile.
        InternalF  internalF = projectOpener.open(view,this);

        // If not opened the return
        if(internalF == null)
        {
            return;
        }

        // Add the new frame to the frames list
        openTree(internalF.getWinTitle());

        // Set location 0,0
        internalF.setLocation(0, 0);
        // The listener is attached before setSelected, so the activation caused by selecting the
        // frame already updates the controls and the menu.
        internalF.addInternalFrameListener(new InternalFListener());

        try
        {
            internalF.setSelected(true);
        }
        catch(PropertyVetoException e)
        {
            e.printStackTrace();
        }
    }

    private void openProjectFromStart(String projectFileName)
    {
        // Same steps as openProject, but the project file comes from the start-up argument instead
        // of a chooser.
        InternalF  internalF = projectOpener.open(view,this,projectFileName);

        // If not opened the return
        if(internalF == null)
        {
            return;
        }

        // Add the new frame to the frames list
        openTree(internalF.getWinTitle());

        // Set location 0,0
        internalF.setLocation(0, 0);
        internalF.addInternalFrameListener(new InternalFListener());

        try
        {
            internalF.setSelected(true);
        }
        catch(PropertyVetoException e)
        {
            e.printStackTrace();
        }
    }

    private void saveProject()
    {
        // If there is no frame then return
        if(! checkActiveFrame())
        {
            return;
        }
        
        InternalF activeIFrame = (InternalF)view.desktop.getSelectedFrame();

        /**
         * If the treefile is not set then show the save-project-as
         * dialog otherwise save to the same file
         */
        if(activeIFrame.getWinTitle().endsWith(".phylo"))
        {
            // A frame whose title ends in .phylo, as saveProjectAs leaves it, is written back to
            // its stored path without asking. Any other frame, such as one loaded from a plain
            // tree file, goes through saveProjectAs.
            projectSaver.save(new File(activeIFrame.getTreeAbsolutePath()),activeIFrame);
        }
        else
        {
            saveProjectAs();
        }
    }

    private void saveProjectAs()
    {
        // If there is no frame then return
        if(! checkActiveFrame())
        {
            return;
        }

        InternalF activeIFrame = (InternalF)view.desktop.getSelectedFrame();

        // If the dialog is cancelled, nothing is written and the frame keeps its path and titles.
        File output = saveProjectDialog();
        if(output != null)
        {
            projectSaver.save(output,activeIFrame);
            activeIFrame.setTreeAbsolutePath(output.getAbsolutePath());
            // The trailing .phylo is stripped and re-added so the title has it exactly once: tree
            // gives tree.phylo, and tree.phylo stays tree.phylo. The file on disk keeps the name
            // exactly as typed.
            String title = output.getName().replaceFirst("\\.phylo$", "") + ".phylo";
            activeIFrame.setWinTitle(title);
            activeIFrame.setTitle(title);
        }
    }

    private File saveProjectDialog()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle("Save project as...");
        chooser.addChoosableFileFilter(new FilterPhylo());

        // Only APPROVE_OPTION yields a file; cancel or error gives null. FilterPhylo is offered as
        // a choosable filter and does not alter the name typed.
        int sel = chooser.showSaveDialog(view);
        if(sel == JFileChooser.APPROVE_OPTION)
        {
            return chooser.getSelectedFile();
        }
        return null;
    }

    private void saveNewick()
    {
        // The format, file choice and writing are all done by the frame. As with the other
        // handlers, nothing happens without a selected frame.
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF activeIFrame =
            (InternalF)view.desktop.getSelectedFrame();
        activeIFrame.saveNewick();
    }

    private void saveNexus()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF activeIFrame =
            (InternalF)view.desktop.getSelectedFrame();
        activeIFrame.saveNexus();
    }

    private void saveJson()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF activeIFrame =
            (InternalF)view.desktop.getSelectedFrame();
        activeIFrame.saveJson();
    }

    private void exit()
    {
        InternalF activeIFrame =
            (InternalF)view.desktop.getSelectedFrame();
        // System.exit does not return, so the frame's own exit below runs only when a frame is
        // selected.
        if(activeIFrame == null)
        {
            System.exit(0);
        }
        activeIFrame.exit();
    }

    private void expandX()
    {
        //if no frames then return
        if(! checkActiveFrame())
        {
            return;
        }

        // Grows the X scale factor by a tenth of itself, so 2.0 becomes 2.2. adjustClusters then
        // follows, as after every scale and margin change in this class.
        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.setScaleFactorX(
            selectedIFrame.
            getScaleFactorX()
            + selectedIFrame.getScaleFactorX() *
            0.1);
        selectedIFrame.adjustClusters();
    }

    private void contractX()
    {
        //if no frames then return
        if(! checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Shrinks the factor by a tenth, so 2.0 becomes 1.8. A positive factor stays positive, so
        // the guard only refuses a factor that is already zero or negative.
        double newScale = selectedIFrame.getScaleFactorX()
        - selectedIFrame.getScaleFactorX()
        * 0.1;
        if(newScale <= 0)
        {
            return;
        }
        selectedIFrame.setScaleFactorX(newScale);
        selectedIFrame.adjustClusters();
    }

    private void expandY()
    {
        if(!checkActiveFrame())
        {
            return;
        }

        // Same step as expandX on the Y factor: 1.5 becomes 1.65.
        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.
            setScaleFactorY(
            selectedIFrame.getScaleFactorY() +
            selectedIFrame.getScaleFactorY() * 0.1);
        selectedIFrame.adjustClusters();

    }

    private void contractY()
    {
        if( !checkActiveFrame() )
        {
            return;
        }

        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Same step as contractX on the Y factor, with the same guard against a factor that is not
        // positive.
        double newScale =
            selectedIFrame.getScaleFactorY() -
            selectedIFrame.getScaleFactorY() *
            0.1;

        if( newScale <= 0 )
        {
            return;
        }

        selectedIFrame.setScaleFactorY(newScale);
        selectedIFrame.adjustClusters();
    }

    private void increaseMarginX()
    {
        if( !checkActiveFrame() )
        {
            return;
        }
        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Adds 10 with no upper limit; decreaseMarginX is the matching step down.
        selectedIFrame.setMarginX(selectedIFrame.getMarginX()+10);
        selectedIFrame.adjustClusters();
    }

    private void expandAll()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Scales both axes by 1.1 in one step, so X 2.0 and Y 1.0 become 2.2 and 1.1.
        double newScaleX = selectedIFrame.
            getScaleFactorX() * 1.1;
        double newScaleY = selectedIFrame.
            getScaleFactorY() * 1.1;
        selectedIFrame.setScaleFactorX(newScaleX);
        selectedIFrame.setScaleFactorY(newScaleY);
        selectedIFrame.adjustClusters();
    }

    private void compressAll()
    {
        if( !checkActiveFrame() )
        {
            return;
        }
        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Multiplies both axes by 0.9. Unlike contractX and contractY there is no guard, though a
        // positive factor stays positive.
        double newScaleX = selectedIFrame.
            getScaleFactorX() * 0.9;
        double newScaleY = selectedIFrame.
            getScaleFactorY() * 0.9;
        selectedIFrame.setScaleFactorX(newScaleX);
        selectedIFrame.setScaleFactorY(newScaleY);
        selectedIFrame.adjustClusters();
    }

    private void fitTree()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // The fit is computed by treeUtils from the frame, not by the frame itself. adjustClusters
        // follows, as after the other resizing steps.
        treeUtils.fitTreeToWindow(selectedIFrame);
        selectedIFrame.adjustClusters();
    }

    private void decreaseMarginX()
    {
        if( !checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Steps down by 10 only while the margin is above 20, so it is never lowered to 10 or
        // below. For example, 30 goes to 20 and stops, and 25 goes to 15 and stops.
        if(selectedIFrame.getMarginX() > 20)
        {
            selectedIFrame.setMarginX(selectedIFrame.getMarginX()-10);
        }
        selectedIFrame.adjustClusters();
    }

    private void increaseMarginY()
    {
        if(!checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Adds 10 with no upper limit, mirroring increaseMarginX.
        selectedIFrame.setMarginY(selectedIFrame.getMarginY()+10);
        selectedIFrame.adjustClusters();
    }

    private void decreaseMarginY()
    {
        if(!checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());

        // Same rule as decreaseMarginX: 35 goes to 25 and then 15, after which further presses
        // leave it alone.
        if(selectedIFrame.getMarginY() > 20)
        {
            selectedIFrame.setMarginY(selectedIFrame.getMarginY()-10);
        }

        selectedIFrame.adjustClusters();
    }

    private void openFontDialog()
    {
        if(!checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());

        // Center the dialog relative to the selected frame's size
        fontDialog.setLocation(selectedIFrame.getWidth() / 2 - fontDialog.getWidth() / 2,
            selectedIFrame.getHeight() / 2 - fontDialog.getHeight() / 2);

        // Set the font used
        fontDialog.setFontArray(selectedIFrame.getFonts());

        // Make it visible
        fontDialog.setVisible(true);

        // Retrieve the changes        
        Font[] arrayFonts = fontDialog.getFontArray();
        Color[] arrayColors = fontDialog.getColorArray();
        selectedIFrame.updateFonts(arrayFonts, arrayColors);
    }

    private void invert()
    {
        if(!checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());

        // After inverting, the frame's new state decides the controls. An inverted tree disables
        // the sizing, layout, font, attachment and link controls. Returning to normal re-enables
        // them and re-applies the type rules.
        selectedIFrame.invertTree();
        enableControls(!selectedIFrame.isInverted());
    }
    
    private void changeTreeType(String type)
    {
        if(!checkActiveFrame())
        {
            return;
        }

        InternalF selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // The frame switches layout first. Unrooted and polar, matched ignoring case, then disable
        // the X and Y scale buttons and the cluster button, and any other type enables them again.
        selectedIFrame.changeTreeType(type);

        if( type.compareToIgnoreCase("unrooted") == 0 ||
            type.compareToIgnoreCase("polar") == 0)
        {
            enableResize(false);
        }
        else
        {
            enableResize(true);
        }

        selectedIFrame.adjustClusters();
    }

    private void showBootstrap()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        // Handled entirely by the frame; checkType enables this button only for tree types 2 and
        // 4.
        selectedIFrame.setBootstrap();
    }

    private void clusterCreateFile()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.clusterCreateFile();
    }

    private void clusterDelete()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        // Works as a toggle on the frame's showClusters field: while clusters are shown they are
        // all deleted, otherwise they are all shown.
        if(selectedIFrame.showClusters)
        {
            selectedIFrame.deleteAllClusters();
        }
        else
        {
            selectedIFrame.showAllClusters();
        }
    }

    private void openClusterFile()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        // Forwards to the frame, which loads the cluster file itself.
        selectedIFrame.openClusterFile();
    }

    /* ****attachment methods **** */

    private void attachmentEdit()
    {
        // The attachment and link handlers below all follow the same pattern: they do nothing
        // without a selected frame and otherwise call the frame's method of the same name.
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.attachmentEdit();
    }

    private void attachmentExport()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.attachmentExport();
    }

    private void attachmentImport()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.attachmentImport();
    }
    
    private void attachmentShow()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.attachmentShow();
    }

    private void linkEdit()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.linkEdit();
    }

    private void linkExport()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.linkExport();
    }

    private void linkImport()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.linkImport();
    }
    
    private void linkShow()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.linkShow();
    }

    private void exportHTML()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        // The export handlers pass the main window to the frame along with the request.
        selectedIFrame.exportHTMLMap(view);
    }

    private void exportImage()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.exportImage(view);
    }

    private void exportPS()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF selectedIFrame =
            ((InternalF)view.desktop.getSelectedFrame());
        selectedIFrame.exportPostScript(view);
    }

    private void windowTile()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        // Splits the desktop width equally among all frames, each at full height, left to right in
        // getAllFrames order. For example, a 1000 px desktop with 3 frames gives 333 px each at x
        // 0, 333 and 666, and the remainder of the integer division stays empty. checkActiveFrame
        // guarantees at least one frame, so the divisor is positive.
        JInternalFrame []allFrames = view.desktop.getAllFrames();
        int newWidth = view.desktop.getWidth() / allFrames.length;

        for (int i =0; i < allFrames.length ; i++)
        {
            allFrames[i].setBounds(i * newWidth,0,newWidth,view.desktop.getHeight());
        }
    }

    private void showAbout()
    {
        // Swing renders the message as HTML because the text starts with <html>.
        JOptionPane.showMessageDialog(view,
        "<html><p>" +
        "<b>PhyloGraph v 1.0" +
        "</b></p><p><br>&copy; Example Labs 2007" +
        "<br><a href='http://www.examplelabs.example'>http://www.examplelabs.example" +
        "</a>" +
        "</p></html>",
        "About...",
        JOptionPane.INFORMATION_MESSAGE);
    }

    private void showHelpContents()
    {
        // Execute tasks in another Thread.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                //Display product manual (PDF)
                helpLauncher.launchProcess(helpFile);
                return null;
            }
        };
        // Thread run code
        worker.start();
    }

    /**
     * Sets one enabled state on the sizing, margin, fit, bootstrap, cluster, layout, font,
     * attachment and link controls. When enabling, checkType runs afterwards; otherwise the
     * bootstrap and phylogram buttons would stay on for tree types that must have them off. A
     * selected frame must exist when option is true.
     */
    public void enableControls(boolean option)
    {
        this.view.btnExpandAll.setEnabled(option);
        this.view.btnCompressAll.setEnabled(option);
        this.view.btnIncreaseX.setEnabled(option);
        this.view.btnDecreaseX.setEnabled(option);
        this.view.btnIncreaseY.setEnabled(option);
        this.view.btnDecreaseY.setEnabled(option);
        this.view.btnIncreaseMX.setEnabled(option);
        this.view.btnDecreaseMX.setEnabled(option);
        this.view.btnIncreaseMY.setEnabled(option);
        this.view.btnDecreaseMY.setEnabled(option);
        this.view.btnFit.setEnabled(option);
        this.view.btnBootstrap.setEnabled(option);
        this.view.btnCluster.setEnabled(option);
        this.view.btnUnrooted.setEnabled(option);
        this.view.btnPhenogram.setEnabled(option);
        this.view.btnCladogram.setEnabled(option);
        this.view.btnSlanted.setEnabled(option);
        this.view.btnPhylogram.setEnabled(option);
        this.view.menuSetFont.setEnabled(option);
        this.view.menuAttachmentEdit.setEnabled(option);
        this.view.menuAttachmentImport.setEnabled(option);
        this.view.menuAttachmentExport.setEnabled(option);
        this.view.menuAttachmentShow.setEnabled(option);
        this.view.menuLinkEdit.setEnabled(option);
        this.view.menuLinkImport.setEnabled(option);
        this.view.menuLinkExport.setEnabled(option);
        this.view.menuLinkShow.setEnabled(option);

        if(option)
        {
            checkType();
        }
    }

    /**
     * Leaves the margin, fit and expand-all buttons untouched, so those stay usable in the
     * unrooted and polar layouts.
     */
    private void enableResize(boolean option) {
        this.view.btnIncreaseX.setEnabled(option);
        this.view.btnIncreaseY.setEnabled(option);
        this.view.btnDecreaseX.setEnabled(option);
        this.view.btnDecreaseY.setEnabled(option);
        this.view.btnCluster.setEnabled(option);
    }

    /**
     * Types 2 and 4 enable the bootstrap button and every other type disables it; only type 1
     * disables the phylogram button. For example, type 1 turns both off and type 4 turns both on.
     * A selected frame must exist, because the cast result is used directly.
     */
    public void checkType()
    {
        int type = ((InternalF)view.desktop.getSelectedFrame()).getTreeType();
        boolean boot = false;
        boolean dist = true;

        if(type == 2 || type == 4)
            boot = true;
        if(type == 1)
            dist = false;

        enableBootstrap(boot);
        enableDistance(dist);
    }

    private void enableBootstrap(boolean option)
    {
        this.view.btnBootstrap.setEnabled(option);
    }

    private void enableDistance(boolean option)
    {
        this.view.btnPhylogram.setEnabled(option);
    }

    private void openTree(String filename)
    {
        // Adds a selected radio item, named after the window, to the Window menu and its group.
        // The item's action command defaults to its text, which WindowActivameListener passes to
        // activateTree to find the frame by title.
        JRadioButtonMenuItem radioMenu = new JRadioButtonMenuItem (filename,true);
        radioMenu.addActionListener(new WindowActivameListener());
        view.windowGroup.add(radioMenu);
        view.menuWindow.add(radioMenu) ;
        radioMenu.setSelected(true);
        wintitleList.add(filename);
    }

    public void closeTree()
    {
        // Walks the Window menu by index. getItem returns null for entries that are not menu
        // items, such as separators, and those are skipped. The first entry whose text equals the
        // selected frame's title, ignoring case, is removed.
        InternalF  selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());

        //Remove the frame from the window menu
        for (int i = 0; i < view.menuWindow.getMenuComponentCount(); i++)
        {
            if (view.menuWindow.getItem(i) != null)
            {
                if(view.menuWindow.getItem(i).getText().compareToIgnoreCase(selectedIFrame.getTitle()) == 0)
                {
                    view.menuWindow.remove(i);
                    break;  // one entry a window, even when two share a title
                }
            }
        }
    }

    private void activateTree(String windowName)
    {
        // Selects every frame whose title matches, ignoring case. When titles repeat, each match
        // is selected in turn and the last one stays selected.
        JInternalFrame[] listaFrames =  view.desktop.getAllFrames();

        for (int i = 0 ; i < listaFrames.length; i++)
        {
            if (listaFrames[i].getTitle().compareToIgnoreCase(windowName) == 0)
            {
                try
                {
                    //Try to select the frame that corresponds with
                    // the window name
                    listaFrames[i].setSelected(true);
                }
                catch (PropertyVetoException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void activateMenuTree()
    {
        // Marks each Window menu entry whose text matches the selected frame's title, ignoring
        // case. Frame activation calls this so the menu follows the selection.
        InternalF  selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());

        //Set the selected state on the corresponding menu entry
        for (int i = 0; i < view.menuWindow.getMenuComponentCount(); i++)
        {
            if (view.menuWindow.getItem(i) != null)
            {
                if(view.menuWindow.getItem(i).getText().compareToIgnoreCase(selectedIFrame.getTitle()) == 0)
                {
                    view.menuWindow.getItem(i).setSelected(true);
                }
            }
        }
    }

    /**
     * Attached to every Window menu item by openTree.
     */
    class WindowActivameListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            activateTree(event.getActionCommand());
        }
    }

    private boolean checkActiveFrame()
    {
        // True only when the desktop has at least one frame and one of them is selected. Handlers
        // call this before casting getSelectedFrame, so none of them dereferences a null
        // selection.
        if(view.desktop.getAllFrames().length < 1 || view.desktop.getSelectedFrame() == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    private void doTest() {
        // Prints the os.name system property to standard output.
        System.out.println("os:" + System.getProperty("os.name"));
    }

    private void listTree()
    {
        if(!checkActiveFrame())
        {
            return;
        }
        InternalF  selectedIFrame = ((InternalF)view.desktop.getSelectedFrame());
        // Uses the frame's own TreeUtils, not this controller's treeUtils, to show the frame's
        // tree list, passing an empty string as the second argument.
        selectedIFrame.getTreeUtils().showTree(selectedIFrame.getTreeList(), "");
    }

    /**
     * Returns the PreferenceManager this Controller created, so other classes read and write the
     * same stored preferences.
     */
    public PreferenceManager getPrefsManager() {
        return prefsManager;
    }
}
