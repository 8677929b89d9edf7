/*
 * Builds the main application window: a frame whose menu bar holds a row of menus above an icon
 * toolbar, and whose content is a gray desktop pane for internal frames. The constructor creates
 * every menu item and button and stores each in a field. Other classes attach behaviour afterwards
 * through the add…Listener methods. Several of these register one listener on both a menu item and
 * a toolbar button, so either control triggers the same action. The fields stay null until the
 * constructor has run createMenuBar, so listeners can only be registered on a fully constructed
 * View.
 */
package com.calvetro.phylograph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Fields have package access, so classes in the same package can reach the controls directly as
 * well as through the registration methods.
 */
public class View extends JFrame {

    private static final long serialVersionUID = -5506684015366491188L;

    /**
     * Top-level menus, assigned inline in createMenus as each one is added to the menu row.
     */
    JMenu menuFile,
            menuFont,
            menuExport,
            menuAttachment,
            menuLink,
            menuCluster,
            menuWindow,
            menuHelp,
            menuTest;

    /**
     * Menu items, assigned inline in createMenus; the Open treefile, Open project, Save project
     * and Show/hide clusters items share a listener with a toolbar button.
     */
    JMenuItem menuOpenTreefile,
            menuOpenProject,
            menuSaveProject,
            menuSaveProjectAs,
            menuSaveNewick,
            menuSaveNexus,
            menuSaveJson,
            menuExit,
            menuSetFont,
            menuExportImage,
            menuExportPs, menuExportHtml,
            menuAttachmentEdit,
            menuAttachmentImport,
            menuAttachmentExport,
            menuAttachmentShow,
            menuLinkEdit,
            menuLinkImport,
            menuLinkExport,
            menuLinkShow,
            menuClusterOpenFile,
            menuClusterCreateFile,
            menuClusterDelete,
            menuWindowTile,
            menuHelpAbout,
            menuHelpContents,
            menuTestTest,
            menuListTree;

    /**
     * Toolbar buttons, assigned inline in createToolBar; each shows only an icon loaded from the
     * classpath, with no text label.
     */
    JButton btnOpenTreefile,
            btnOpenProject,
            btnSave,
            btnIncreaseX,
            btnDecreaseX,
            btnIncreaseY,
            btnDecreaseY,
            btnExpandAll,
            btnCompressAll,
            btnFit,
            btnIncreaseMX,
            btnDecreaseMX,
            btnIncreaseMY,
            btnDecreaseMY,
            btnBootstrap,
            btnCluster,
            btnInvert,
            btnUnrooted,
            btnPhenogram,
            btnCladogram,
            btnSlanted,
            btnPhylogram,
            btnPolar,
            btnImpiva;

    ButtonGroup windowGroup = new ButtonGroup();

    /**
     * Content pane of the frame; internal windows are meant to be placed on it rather than added
     * to the frame directly.
     */
    JDesktopPane desktop;

    /**
     * Builds the menu bar first and then swaps the default content pane for the desktop, so the
     * frame's visible content is the desktop alone.
     */
    View() {
        super("Phylograph 1.2.2");

        setJMenuBar(createMenuBar());

        desktop = new JDesktopPane();
        setContentPane(desktop);

        // The preferred size takes effect only when the frame is laid out by pack; until then the
        // frame keeps whatever size the caller gives it.
        desktop.setPreferredSize(new Dimension(600, 600));
        desktop.setBackground(Color.GRAY);
    }

    /**
     * Replaces the menu bar's default horizontal layout with BorderLayout, so the menu row sits in
     * NORTH and the toolbar in SOUTH, each stretched to full width. The toolbar therefore lives in
     * the menu-bar area, because the content pane is taken by the desktop.
     */
    private JMenuBar createMenuBar() {

        JMenuBar menubar = new JMenuBar();
        menubar.setLayout(new BorderLayout());
        menubar.add(createMenus(), BorderLayout.NORTH);
        menubar.add(createToolBar(), BorderLayout.SOUTH);
        return menubar;
    }

    /**
     * Builds a second, inner menu bar used purely as a horizontal row of menus; it is nested
     * inside the outer bar by createMenuBar.
     */
    private JMenuBar createMenus() {

        JMenuBar menubar = new JMenuBar();

        //Top toolbar
        menubar.add(menuFile = new JMenu("File"));
        menubar.add(menuFont = new JMenu("Font"));
        menubar.add(menuExport = new JMenu("Export"));
        menubar.add(menuAttachment = new JMenu("Attachments"));
        menubar.add(menuLink = new JMenu("Links"));
        menubar.add(menuCluster = new JMenu("Clusters"));
        menubar.add(menuWindow = new JMenu("Window"));
        menubar.add(menuHelp = new JMenu("Help"));
        // The Test menu is added like the others but is hidden at the end of this method.
        menubar.add(menuTest = new JMenu("Test"));

        //File menu
        menuFile.add(menuOpenTreefile = new JMenuItem("Open treefile"));
        menuFile.add(menuOpenProject = new JMenuItem("Open project"));
        menuFile.add(menuSaveProject = new JMenuItem("Save project"));
        menuFile.add(menuSaveProjectAs = new JMenuItem("Save project as..."));
        menuFile.add(menuSaveNewick = new JMenuItem("Save as newick"));
        menuFile.add(menuSaveNexus = new JMenuItem("Save as nexus"));
        menuFile.add(menuSaveJson = new JMenuItem("Save as json"));
        menuFile.add(menuExit = new JMenuItem("Exit"));

        //Font menu
        menuFont.add(menuSetFont = new JMenuItem("Set default fonts"));

        //Export menu
        menuExport.add(menuExportImage = new JMenuItem("As image"));
        menuExport.add(menuExportPs = new JMenuItem("As PostScript"));
        menuExport.add(menuExportHtml = new JMenuItem("As HTML map"));

        //Attachment menu
        menuAttachment.add(menuAttachmentShow = new JMenuItem("Show/hide attachments"));
        menuAttachment.add(menuAttachmentEdit = new JMenuItem("Edit attachments"));
        menuAttachment.add(menuAttachmentImport = new JMenuItem("Open attachment file"));
        menuAttachment.add(menuAttachmentExport = new JMenuItem("Save attachment file"));

        //Link menu
        menuLink.add(menuLinkShow = new JMenuItem("Add/remove URLs to OTUs"));
        menuLink.add(menuLinkEdit = new JMenuItem("Edit URL list"));
        menuLink.add(menuLinkImport = new JMenuItem("Open URL file"));
        menuLink.add(menuLinkExport = new JMenuItem("Save URL file"));

        //Cluster menu
        menuCluster.add(menuClusterDelete = new JMenuItem("Show/hide clusters"));
        menuCluster.add(menuClusterOpenFile = new JMenuItem("Open cluster file"));
        menuCluster.add(menuClusterCreateFile = new JMenuItem("Create new cluster file"));

        //Window menu
        menuWindow.add(menuWindowTile = new JMenuItem("Tile windows"));

        //Help menu
        menuHelp.add(menuHelpContents = new JMenuItem("Help contents"));
        // Separates Help contents from About in the Help menu.
        menuHelp.addSeparator();
        menuHelp.add(menuHelpAbout = new JMenuItem("About"));

        menuWindow.addSeparator();

        //Test menu, hidden
        menuTest.add(menuTestTest = new JMenuItem("Test me"));
        menuTest.add(menuListTree = new JMenuItem("List tree"));

        // Hiding the menu heading leaves its two items unreachable by mouse, although listeners
        // can still be attached through addTestListener and addTestListTreeListener.
        menuTest.setVisible(false);

        return menubar;
    }

    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar();
        // A non-floatable toolbar cannot be dragged out of the menu bar into its own window.
        toolbar.setFloatable(false);

        //Project toolbar
        toolbar.add( btnOpenTreefile = new JButton( new ImageIcon( getClass().getResource( "/img/treefile.gif" ) ) ) );
        toolbar.add( btnOpenProject  = new JButton( new ImageIcon( getClass().getResource("/img/open.gif"))));
        toolbar.add( btnSave         = new JButton( new ImageIcon( getClass().getResource("/img/save.gif"))));
        toolbar.addSeparator();

        //Image toolbar
        toolbar.add( btnIncreaseX    = new JButton( new ImageIcon( getClass().getResource("/img/increaseX.gif") ) ) );
        toolbar.add( btnDecreaseX    = new JButton( new ImageIcon( getClass().getResource("/img/decreaseX.gif") ) ) );
        toolbar.add( btnIncreaseY    = new JButton( new ImageIcon( getClass().getResource("/img/increaseY.gif") ) ) );
        toolbar.add( btnDecreaseY    = new JButton( new ImageIcon( getClass().getResource("/img/decreaseY.gif") ) ) );
        toolbar.addSeparator();

        //Tree toolbar
        toolbar.add( btnExpandAll    = new JButton( new ImageIcon( getClass().getResource("/img/expandAll.gif"))));
        toolbar.add( btnCompressAll  = new JButton( new ImageIcon( getClass().getResource("/img/compressAll.gif"))));
        toolbar.addSeparator();
        toolbar.add( btnFit          = new JButton( new ImageIcon( getClass().getResource("/img/fit.gif"))));
        toolbar.addSeparator();
        // Pan buttons: by their tooltips, increasing MX moves right, decreasing MX moves left,
        // increasing MY moves down and decreasing MY moves up.
        toolbar.add( btnIncreaseMX   = new JButton( new ImageIcon( getClass().getResource("/img/increaseMX.gif")))) ;
        toolbar.add( btnDecreaseMX   = new JButton( new ImageIcon( getClass().getResource("/img/decreaseMX.gif")))) ;
        toolbar.add( btnIncreaseMY   = new JButton( new ImageIcon( getClass().getResource("/img/increaseMY.gif"))));
        toolbar.add( btnDecreaseMY   = new JButton( new ImageIcon( getClass().getResource("/img/decreaseMY.gif"))));
        toolbar.addSeparator();
        toolbar.add( btnBootstrap    = new JButton( new ImageIcon( getClass().getResource("/img/bootstrap.gif"))));
        toolbar.add( btnCluster      = new JButton( new ImageIcon( getClass().getResource("/img/cluster.gif"))));
        toolbar.addSeparator();
        toolbar.add( btnInvert       = new JButton( new ImageIcon( getClass().getResource("/img/invert.gif"))));
        toolbar.addSeparator();

        //Tree type toolbar
        toolbar.add( btnUnrooted     = new JButton( new ImageIcon( getClass().getResource("/img/unrooted.gif" ) ) ) );
        toolbar.add( btnPhenogram    = new JButton( new ImageIcon( getClass().getResource("/img/cladogram.gif" ) ) ) );
        toolbar.add( btnCladogram    = new JButton( new ImageIcon( getClass().getResource("/img/cladogram2.gif" ) ) ) );
        toolbar.add( btnSlanted      = new JButton( new ImageIcon( getClass().getResource("/img/slanted.gif" ) ) ) );
        toolbar.add( btnPhylogram    = new JButton( new ImageIcon( getClass().getResource("/img/phylogram.gif" ) ) ) );

        //Tooltips for project toolbar
        btnOpenTreefile.setToolTipText( "Open treefile" );
        btnOpenProject.setToolTipText( "Open project" );
        btnSave.setToolTipText( "Save project" );

        //Tooltips for image toolbar
        btnIncreaseX.setToolTipText( "Expand width" );
        btnDecreaseX.setToolTipText( "Contract width" );
        btnIncreaseY.setToolTipText( "Expand height" );
        btnDecreaseY.setToolTipText( "Contract height" );

        //Tool tips for tree toolbar
        btnExpandAll.setToolTipText( "Expand tree" );
        btnCompressAll.setToolTipText( "Compress tree" );
        btnFit.setToolTipText( "Fit tree to window" );

        btnIncreaseMX.setToolTipText( "Move right" );
        btnDecreaseMX.setToolTipText( "Move left" );
        btnIncreaseMY.setToolTipText( "Move down" );
        btnDecreaseMY.setToolTipText( "Move up" );

        btnBootstrap.setToolTipText( "Show / hide bootstrap values" );
        btnCluster.setToolTipText( "Show/hide clusters" );
        btnInvert.setToolTipText( "Invert tree" );

        //Tooltips for tree type buttons
        btnUnrooted.setToolTipText( "Unrooted tree" );
        btnPhenogram.setToolTipText( "Phenogram" );
        btnCladogram.setToolTipText( "Rectangular cladogram" );
        btnSlanted.setToolTipText( "Slanted cladogram" );
        btnPhylogram.setToolTipText( "Phylogram" );

        //Action commands to identify tree type buttons
        btnUnrooted.setActionCommand( "Unrooted" );
        btnPhenogram.setActionCommand( "Phenogram" );
        btnCladogram.setActionCommand( "Cladogram" );
        btnSlanted.setActionCommand( "Slanted" );
        btnPhylogram.setActionCommand( "Phylogram" );

        return toolbar;
    }

    /**
     * Returns a new panel on each call, holding one icon button in a FlowLayout.
     */
    private JPanel getSponsors() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        panel.add(new JButton(new ImageIcon( getClass().getResource("/img/impiva.jpg" ))));
        return panel;
    }

    /**
     * The same listener object goes on both the menu item and the toolbar button, so both controls
     * run one handler. Calling this method twice registers the listener twice on each control, and
     * it then fires twice per click.
     */
    void addOpenTreeFileListener(ActionListener al) {
        menuOpenTreefile.addActionListener(al);
        btnOpenTreefile.addActionListener(al);
    }

    void addOpenProjectListener(ActionListener al) {
        btnOpenProject.addActionListener(al);
        menuOpenProject.addActionListener(al);
    }

    void addSaveProjectListener(ActionListener al) {
        btnSave.addActionListener(al);
        menuSaveProject.addActionListener(al);
    }

    /**
     * Menu-only actions such as this one have no toolbar counterpart.
     */
    void addSaveProjectAsListener(ActionListener al) {
        menuSaveProjectAs.addActionListener(al);
    }

    void addSaveNewickListener(ActionListener al) {
        menuSaveNewick.addActionListener(al);
    }

    void addSaveNexusListener(ActionListener al) {
        menuSaveNexus.addActionListener(al);
    }

    void addSaveJsonListener(ActionListener al) {
        menuSaveJson.addActionListener(al);
    }

    void addExitListener(ActionListener al) {
        menuExit.addActionListener(al);
    }

    /**
     * Zoom and pan registrations each attach to a single toolbar button; there are no menu items
     * for these actions.
     */
    void addExpandXListener(ActionListener al) {
        btnIncreaseX.addActionListener(al);
    }

    void addContractXListener(ActionListener al) {
        btnDecreaseX.addActionListener(al);
    }

    void addExpandYListener(ActionListener al) {
        btnIncreaseY.addActionListener(al);
    }

    void addContractYListener(ActionListener al) {
        btnDecreaseY.addActionListener(al);
    }

    void addExpandAllListener(ActionListener al) {
        btnExpandAll.addActionListener(al);
    }

    void addCompressAllListener(ActionListener al) {
        btnCompressAll.addActionListener(al);
    }

    void addFitListener(ActionListener al) {
        btnFit.addActionListener(al);
    }

    /**
     * Each pan direction gets its own method and listener, so one handler need not inspect the
     * source.
     */
    void addIncreaseMXListener(ActionListener al) {
        btnIncreaseMX.addActionListener(al);
    }

    void addIncreaseMYListener(ActionListener al) {
        btnIncreaseMY.addActionListener(al);
    }

    void addDecreaseMXListener(ActionListener al) {
        btnDecreaseMX.addActionListener(al);
    }

    void addDecreaseMYListener(ActionListener al) {
        btnDecreaseMY.addActionListener(al);
    }

    /**
     * Attaches to the Set default fonts item, the only entry in the Font menu.
     */
    void addFontListener(ActionListener al) {
        menuSetFont.addActionListener(al);
    }

    void addInvertListener(ActionListener al) {
      btnInvert.addActionListener(al);
    }

    /**
     * Registers one listener on all five tree-type buttons. The handler has to read the event's
     * action command ("Unrooted", "Phenogram", "Cladogram", "Slanted" or "Phylogram") to know
     * which layout was chosen.
     */
    void addTreeTypeListener(ActionListener al) {
      btnUnrooted.addActionListener(al);
      btnPhenogram.addActionListener(al);
      btnCladogram.addActionListener(al);
      btnSlanted.addActionListener(al);
      btnPhylogram.addActionListener(al);
    }

    /**
     * Only the toolbar can toggle bootstrap values; no menu item is wired to this listener.
     */
    void addBootstrapListener(ActionListener al) {
      btnBootstrap.addActionListener(al);
    }

    void addClusterOpenListener(ActionListener al) {
      menuClusterOpenFile.addActionListener(al);
    }

    void addClusterCreateFileListener(ActionListener al) {
      menuClusterCreateFile.addActionListener(al);
    }

    /**
     * Pairs the cluster toolbar button with the Show/hide clusters menu item, so both run the same
     * toggle.
     */
    void addClusterDeleteListener(ActionListener al) {
      btnCluster.addActionListener(al);
      menuClusterDelete.addActionListener(al);
    }

    /**
     * The item wired here sits in the hidden Test menu, so users cannot trigger it through the
     * menus.
     */
    void addTestListener(ActionListener al) {
        menuTestTest.addActionListener(al);
    }

    /**
     * The attachment and link registrations that follow each wire a single menu item; none has a
     * toolbar button.
     */
    void addAttachmentEditListener(ActionListener al) {
      menuAttachmentEdit.addActionListener(al);
    }

    void addAttachmentImportListener(ActionListener al) {
      menuAttachmentImport.addActionListener(al);
    }

    void addAttachmentExportListener(ActionListener al) {
      menuAttachmentExport.addActionListener(al);
    }

    void addAttachmentShowListener(ActionListener al) {
      menuAttachmentShow.addActionListener(al);
    }

    void addLinkEditListener(ActionListener al) {
      menuLinkEdit.addActionListener(al);
    }

    void addLinkImportListener(ActionListener al) {
      menuLinkImport.addActionListener(al);
    }

    void addLinkExportListener(ActionListener al) {
      menuLinkExport.addActionListener(al);
    }

    void addLinkShowListener(ActionListener al) {
      menuLinkShow.addActionListener(al);
    }

    /**
     * Export registrations wire only menu items, one per output kind: HTML map, image and
     * PostScript.
     */
    void addExportHTMLListener(ActionListener al) {
      menuExportHtml.addActionListener(al);
    }

    void addExportImageListener(ActionListener al) {
      menuExportImage.addActionListener(al);
    }

    void addExportPsListener(ActionListener al) {
      menuExportPs.addActionListener(al);
    }

    /**
     * Wires the only item in the Window menu.
     */
    void addWindowTileListener(ActionListener al) {
      menuWindowTile.addActionListener(al);
    }

    void addHelpAboutListener(ActionListener al) {
      menuHelpAbout.addActionListener(al);
    }

    void addHelpContentsListener(ActionListener al) {
      menuHelpContents.addActionListener(al);
    }

    /**
     * The item wired here also sits in the hidden Test menu.
     */
    void addTestListTreeListener(ActionListener al) {
        menuListTree.addActionListener(al);
    }

    /**
     * Returns the pane currently held in the field, which is the frame's content pane unless
     * setDesktop has replaced it.
     */
    public JDesktopPane getDesktop() {
        return desktop;
    }

    /**
     * Changes only the field: the frame keeps showing the pane installed by the constructor, while
     * later getDesktop calls return the new pane.
     */
    public void setDesktop(JDesktopPane desktop) {
        this.desktop = desktop;
    }

}
