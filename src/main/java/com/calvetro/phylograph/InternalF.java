/*
 * Displays one parsed tree in an internal window. The constructor annotates and orders the
 * TreeElement hierarchy, asks TreeGram for coordinates in the current view, and places a PanelTree
 * inside a scroll pane. Swing components for nodes, tips (Otu) and bootstrap values are kept in
 * arrays indexed by each element's id. User-placed labels, hands, brackets, attachments and
 * clusters are kept in lists, and all of these components sit on panelTree. Changes of scale,
 * margin, inversion or fonts go through moveElements, which repositions the tree-bound components
 * from scaled tree coordinates, and then through updatePanel, which resizes and repaints the
 * panel. Saving, exporting, font setting and tree-type changes are handed to helper objects that
 * receive this frame and read its state back through the getters.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.components.Attachment;
import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.ClusterFull;
import com.calvetro.phylograph.components.ClusterManager;
import com.calvetro.phylograph.components.Hand;
import com.calvetro.phylograph.components.Node;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;
import com.calvetro.phylograph.coords.TreeGram;
import com.calvetro.phylograph.dialogs.FontDialog2;
import com.calvetro.phylograph.dialogs.FontDialogCluster;
import com.calvetro.phylograph.dialogs.FontDialogOtu;
import com.calvetro.phylograph.exports.ExportHtml;
import com.calvetro.phylograph.exports.ExportPng;
import com.calvetro.phylograph.exports.ExportPs;
import com.calvetro.phylograph.filters.FilterHTML;
import com.calvetro.phylograph.filters.FilterPNG;
import com.calvetro.phylograph.filters.FilterPS;
import com.calvetro.phylograph.internalf.FontSetter;
import com.calvetro.phylograph.internalf.JsonSaver;
import com.calvetro.phylograph.internalf.NewickSaver;
import com.calvetro.phylograph.internalf.NexusSaver;
import com.calvetro.phylograph.internalf.TreeTypeChanger;
import com.calvetro.phylograph.readers.PreferenceManager;
import com.calvetro.phylograph.tables.TableAttachment;
import com.calvetro.phylograph.tables.TableURL;
import com.calvetro.phylograph.utils.ImageDim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Internal frames to show the trees
 */
public class InternalF extends JInternalFrame {

	private static final long serialVersionUID = 5861633459356093716L;

	// Tree
	private Controller controller=null;
	private View view=null;
	/**
	 * Path given by the caller; getTreeFile returns it, and selectSubtree passes it on as the
	 * source path of the subtree window.
	 */
	private String treeAbsolutePath=null;
	/**
	 * Root of the displayed tree. The constructor replaces it with the version laid out by
	 * TreeGram, and setTreeList stores a copy rather than the argument.
	 */
	private TreeElement treeList=null;
	/**
	 * Changed only through setAuxList, which stores a copy or null.
	 */
	private TreeElement auxList=null;
	private PanelTree panelTree=null;
	private TreeUtils treeUtils=null;
	private TreeGram treegram=null;
	/**
	 * Layout key compared, case-insensitively in most places, against "phylogram", "unrooted" and
	 * "polar". It starts as phylogram whatever treeType the constructor receives.
	 */
	private String treeView="phylogram";
	/**
	 * The scale factors multiply tree coordinates into pixels. For example, a tip at tree x 150
	 * with factor 1.2 and marginX 20 is drawn at pixel 200.
	 */
	private double scaleFactorX=1;
	private double scaleFactorY=1;
	/**
	 * Step that the constructor adds once to scaleFactorX for the slanted and unrooted type codes.
	 */
	private double scaleInc=0.2;
	/**
	 * Pixel offset added to every scaled coordinate; getDim adds each margin on both sides of the
	 * image.
	 */
	private int marginX=20;
	private int marginY=20;
	/**
	 * Horizontal gap, in pixels, between a tip's point and its label.
	 */
	private int otuPaddingX=4;
	private String winTitle="";
	/**
	 * Longest path length from getMaxLength; passed to TreeGram and to TreeTypeChanger.
	 */
	private double maxLength=0;
	/**
	 * These three arrays are indexed by element id and rebuilt by createElements. Until then they
	 * are null, which is why moveElements checks each one before use.
	 */
	private Node[] nodeArray;
	private Otu[] otuArray;
	private Bootstrap[] bootArray;
	/**
	 * Indices into fontArray and colorArray for each kind of text element.
	 */
	public static final int OTU=0;
	public static final int OTULINK=1;
	public static final int LABEL=2;
	public static final int BOOTSTRAP=3;
	public static final int ATTACHMENT=4;
	public static final int CLUSTER=5;
		
	/**
	 * Tree type codes that the code compares with treeType.
	 */
	public static final int CLADOGRAM=0;
	public static final int PHENOGRAM=1;
	public static final int PHYLOGRAM=2;
	public static final int SLANTED=3;
	public static final int UNROOTED=4;
	public static final int POLAR=5;
	
	/**
	 * Negative-length policies. Their values match the button order in alertNegative, so the index
	 * returned by the dialog can be stored directly.
	 */
	public static final int NEGATIVE_LEAVE=0;
	public static final int NEGATIVE_ZERO=1;
	public static final int NEGATIVE_ABSOLUTE=2;
	
	/**
	 * Default font for each index: OTU and OTULINK plain 12, LABEL bold 12, BOOTSTRAP plain 10,
	 * ATTACHMENT italic 11, CLUSTER plain 12.
	 */
	public Font [] fontArray={new Font("SansSerif", Font.PLAIN, 12 ),
			new Font("SansSerif", Font.PLAIN, 12),new Font("SansSerif", Font.BOLD, 12),
			new Font("SansSerif", Font.PLAIN, 10),new Font("SansSerif", Font.ITALIC, 11),
			new Font("SansSerif", Font.PLAIN, 12)
			};
	/**
	 * Colors by the same indices. addLinks paints linked tips with OTULINK blue, and removeLinks
	 * restores OTU black.
	 */
	public Color [] colorArray={Color.BLACK,Color.BLUE,Color.BLACK,Color.BLACK, Color.BLACK,Color.BLACK };
	
	
	
	// Links
	private boolean inverted=false;
	private boolean rooted=false;
	private boolean showBootstrap=false;
	private boolean showLink=false;
	private boolean showAttachment=false;	
	/**
	 * Set in the constructor when any branch length is negative.
	 */
	private boolean negativeLenght=false;
	public boolean showClusters=false;
	
	/**
	 * Next id handed to a new hand; it is incremented on every insert.
	 */
	private int handConter=0;
	/**
	 * Insert position into attachmentList; attachmentHide resets it to zero when it clears the
	 * list.
	 */
	private int attachmentCounter=0;
	
	// Components
	private List<TextLabel> textLabelList=new ArrayList<TextLabel>();
	private List<Hand > handList=new ArrayList<Hand>();
	private List<Bracket > bracketList=new ArrayList<Bracket>();
	private List<Attachment > attachmentList=new ArrayList<Attachment>();
	private List<ClusterFull> clusterFullList=new ArrayList<ClusterFull>();
	/**
	 * Both scrollbars are always shown, so the viewport width does not jump when the tree grows.
	 */
	private JScrollPane scroll=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	/**
	 * Last computed size. getDim and getTreeDim overwrite it, and invertComponents reads it, so
	 * the order of these calls decides which size the mirroring uses.
	 */
	private ImageDim dimension=null;
	/**
	 * Field initializers run before the constructor body, so view is still null when these dialogs
	 * and the two tables below are built.
	 */
	private FontDialog2 fontDialog2=new FontDialog2(view,"Font settings: ",true);
	private FontDialogOtu fontDialogOtu=new FontDialogOtu(view,"Set otu fonts & colors",true);
	private FontDialogCluster fontDialogCluster=new FontDialogCluster(view,"Set cluster fonts & colors",true);
	
	// Attachment
	private int attachmentDistance=100;	

	// Scale
	private Scale scale=null;
	/**
	 * Length that the scale bar shows; a value of zero means the constructor adds no scale.
	 */
	private double scaleValue=100.0;

	// Urls
	private TableURL tableURL=new TableURL(view,"URL list:",true);

	// Attachment
	private TableAttachment tableAttachment=new TableAttachment(view,"Attachment list:",true);
	private String attachmentFileName=null;
	/**
	 * Snapshot of the URL table rows, each read as [tip name, url]. addLinks fills it, and
	 * searchLink scans it.
	 */
	private Object [][] arrayLinks;
	private String urlFileName=null;

	// Others
	private int treeType=1;
	/**
	 * Bootstrap threshold used when showing bootstrap values, accepted by setBootstrap in the
	 * range 0 to 10000.
	 */
	private double minBootstrap=0;

	//Export
	private ExportPng exportPng=new ExportPng();
	private ExportHtml exportHtml=new ExportHtml();
	private ExportPs exportPs=new ExportPs();
	/**
	 * Converts a subtree to a Newick string for selectSubtree.
	 */
	private ListToNewick ltn=new ListToNewick();
	
	//Cluster
	private ClusterManager clusterManager=new ClusterManager();
	/**
	 * clusterFile is the file that clusters are read from and saved to. clusterFileName holds its
	 * absolute path for callers.
	 */
	private File clusterFile=null;
	private String clusterFileName=null;
	
	//Fonts
	private FontSetter fontSetter=new FontSetter();
	private TreeTypeChanger treeTypeChanger=new TreeTypeChanger();
	
	// root node
	private long orginalRootId2=0;
	private TreeElement originalTreeList=null;
	
	/**
	 * Stays null until loadPreferences runs at the end of the constructor. The export, import and
	 * cluster-file actions read paths from it.
	 */
	private PreferenceManager preferenceManager=null;
	
	//negative values
	/**
	 * As <code>maxLength</code> is positive, if there is any negative value it has to be modified to construct any graph tree
	 * Three values, three ways to modify negative values:
	 * Leave the negative value as it is
	 * Set to zero 
	 * Set to absolute value
	 */
	public int negativeType=NEGATIVE_ZERO;

	public InternalF(Controller controller, View view,TreeElement treeList,String defaultName, String treePath, int treeType, int width, int height, double scaleValue){
		// The JInternalFrame arguments are title, resizable, closable, maximizable and
		// iconifiable.
		super(defaultName,true,true,true,true);
		this.winTitle=defaultName;
		this.controller=controller;
		this.view=view;
		this.treeAbsolutePath=treePath;
		this.treeList=treeList;
		this.treeType=treeType;
		this.scaleValue=scaleValue;
		
		// Proceed
		setPreferredSize(new Dimension(width, height));
		// Turns off user resizing even though the super call allowed it; the frame keeps its width
		// and height.
		setResizable(false);
		setVisible(true);
		pack();

		// Marks the root, computes cumulative lengths and descendant counts, and orders the
		// children. All of this happens before coordinates are derived.
		treeUtils=new TreeUtils();
		treegram=new TreeGram();
		treeList.setRoot(true);
		treeUtils.setTotalLength(treeList); 
		treeUtils.setDescendantCount(treeList); 
		treeUtils.orderTree(treeList);
		maxLength=treeUtils.getMaxLength(treeList);
		negativeLenght=treeUtils.hasNegataiveLength(treeList);
		// If the dialog is closed without a choice, it returns CLOSED_OPTION and the default
		// NEGATIVE_ZERO stays in force. Otherwise the button index is a NEGATIVE_* value.
		if (negativeLenght){
			int negLen=alertNegative();
			if (negLen!=JOptionPane.CLOSED_OPTION) negativeType=negLen;
		}
		// treeView: cladogram, phenogram, phylogram, slanted, unrooted, polar
		this.treeList=treegram.getCoords(this.treeList, treeView, maxLength, negativeType);
		panelTree=new PanelTree(this.treeList, this, treeView);
		scroll.getViewport().add(panelTree);
		getContentPane().add(scroll);
		// PanelListener registers itself on panelTree in its own constructor, so no reference
		// needs to be kept. panelTree must already exist at this point.
		new PanelListener();
		// Compares the numeric type, not treeView. For example, type 3 with the default step gives
		// scaleFactorX 1.2, and setScaleFactorX also moves and refreshes everything.
		if (treeType==InternalF.SLANTED || treeType==InternalF.UNROOTED) setScaleFactorX(scaleFactorX+scaleInc);
		
		// Centres the font dialog on the screen; it is placed again below, relative to this
		// frame's size.
		double w=Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		double h=Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		double xc=(w-fontDialog2.getWidth())/2.0;
		double yc=(h-fontDialog2.getHeight())/2.0;
		fontDialog2.setLocation((int)xc, (int)yc);
		// The scale is added only for a non-zero value and for a view that moveScale would show.
		if (scaleValue!=0 && (treeView.equals("phylogram") || treeView.equals("unrooted") || treeView.equals("polar"))){
			addScale(scaleValue);
		}
		// Positions whatever components exist, then resizes the panel to fit them.
		moveElements(this.treeList);
		updatePanel();
		
		// Any resize of the frame re-fits the tree through TreeUtils.fitTreeToWindow.
		addComponentListener(new ComponentListener(){
		
			public void componentResized(ComponentEvent ce){
				fitTreeToWindow();
			}
			
			public void componentMoved(ComponentEvent ce){
			}
			
			public void componentShown(ComponentEvent ce){
				return;
			}
			
			public void componentHidden(ComponentEvent ce){
				return;
			}
			
		});

		fontDialog2.setLocation(((getWidth()/2)-(fontDialog2.getWidth()/2)), ((getHeight()/2)-(fontDialog2.getHeight()/2)));
		
		fontDialogCluster.setLocation(getWidth()/2-fontDialogCluster.getWidth()/2, getHeight()/2-fontDialogCluster.getHeight()/2);
		// Records the id2 of the first child of the laid-out tree, together with a full copy of
		// the tree, for later callers.
		orginalRootId2=((TreeElement)this.treeList.get(0)).getId2();
		originalTreeList=treeUtils.copyTree(this.treeList);
		// Must run after controller is assigned, because it asks the controller for the preference
		// manager.
		this.loadPreferences();
	}

	/**
	 * Delegates the re-layout; afterwards, clusters are removed when the view reads unrooted or
	 * polar.
	 */
	public void changeTreeType(String type){
		// treeView: cladogram, phenogram, phylogram, slanted, unrooted, polar
		this.treeTypeChanger.changeTreeType(this, type, this.maxLength);
		if (
				(treeView.equalsIgnoreCase("unrooted") || treeView.equalsIgnoreCase("polar"))
				&& clusterFullList!=null){
			this.deleteAllClusters();
		}
	}

	/**
	 * Refreshes dimension, mirrors the tree coordinates within the drawable width (total width
	 * minus both margins), then flips the flag. invertComponents needs the new flag value and the
	 * width from getDim.
	 */
	public void invertTree(){
		dimension=getDim();
		treeUtils.invert(treeList, (int)dimension.getWidth()-marginX*2, scaleFactorX);
		if (inverted) inverted=false;
		else inverted=true;
		panelTree.setTreeList(treeList);
		invertComponents();	// before moveScale resets dimension to the tree's own size
		moveElements(treeList);
	}

	/**
	 * Only inverts a tree that is not yet inverted; passing false never turns the inversion back.
	 */
	public void setInverted(boolean setInverted){
		if (setInverted && !inverted) invertTree();
	}

	/**
	 * The scale and margin setters follow the same order: store, push to the panel, repaint,
	 * reposition the components, then resize the panel.
	 */
	public void setScaleFactorX(double scaleFactorX){
		this.scaleFactorX=scaleFactorX;
		panelTree.setScaleFactorX(scaleFactorX);
		panelTree.repaint();
		moveElements(treeList);
		updatePanel();
	}

	public void setScaleFactorY(double scaleFactorY){
		this.scaleFactorY=scaleFactorY;
		panelTree.setScaleFactorY(scaleFactorY);
		panelTree.repaint();
		moveElements(treeList);
		updatePanel();
	}

	public void setScaleInc(double scaleInc){
		this.scaleInc=scaleInc;
	}

	public void setMarginX(int marginX){
		this.marginX=marginX;
		// Re-orders the tree before the panel uses the new margin.
		treeUtils.orderTree(treeList);
		panelTree.setMarginX(marginX);
		panelTree.repaint();
		moveElements(treeList);
		updatePanel();
	}

	public void setMarginY(int marginY){
		this.marginY=marginY;
		panelTree.setMarginY(marginY);
		panelTree.repaint();
		moveElements(treeList);
		updatePanel();
	}

	/**
	 * Works as a toggle. If values are shown it hides them; otherwise it prompts with the current
	 * threshold. Cancel or non-numeric input (parsed as -1) leaves them hidden. For example,
	 * entering "70" sets minBootstrap to 70 and shows the values.
	 */
	public void setBootstrap(){
		if (showBootstrap) showBootstrap=false;
		else{
			String res=null;
			res=JOptionPane.showInputDialog (this,"Enter minimum value to filter bootstrap: ", String.valueOf(minBootstrap));
			if (res==null) showBootstrap=false;
			else{
				double min=0;
				try{
					min=Double.parseDouble(res);
				}catch (NumberFormatException e){
					showBootstrap=false;
					min=-1;
				}
				if (min>=0 && min<=10000){
					minBootstrap=min;
					showBootstrap=true;
				}
				else showBootstrap=false;
			}
		}
		// Applies the new flag and threshold to every bootstrap component.
		moveBootstrap(treeList,true);
	}
	
	/**
	 * Sets the flag and threshold without a dialog, then applies them.
	 */
	public void setBootstrap(boolean showBootstrap, double minBootstrap){
		this.showBootstrap=showBootstrap;
		this.setMinBootstrap(minBootstrap);
		moveBootstrap(treeList,true);
	}


	public double getScaleFactorX(){
		return scaleFactorX;
	}

	public double getScaleFactorY(){
		return scaleFactorY;
	}

	public int getMarginX(){
		return marginX;
	}

	public int getMarginY(){
		return marginY;
	}

	public double getScaleInc(){	
		return scaleInc;
	}

	/**
	 * Result is the larger of two sizes: the tree's extent times the scale factors, and the far
	 * edge of any visible component minus the margin. Margins are then added on both sides.
	 * Example: width 300 at factor 1.5 gives 450, but a component ending at 540 gives 520, so the
	 * total width is 560.
	 */
	public ImageDim getDim(){
		int componentX=0;
		int componentY=0;

		// As a side effect, this leaves the raw, unscaled tree size in dimension.
		dimension=treeUtils.getMaxDimension(treeList);
		Component [] components=panelTree.getComponents();
		for (int i=0; i<components.length;i++){
			if (components[i].isVisible()){
				int tx=components[i].getX()+components[i].getWidth();
				int ty=components[i].getY()+components[i].getHeight();
				if (tx>componentX){
					componentX=tx;
				}
				if (ty>componentY){
					componentY=ty;
				}
			}
		}
		// Removes the margin so the value compares with the scaled tree size; it is added back
		// twice below.
		componentX=componentX-marginX;
		componentY=componentY-marginY;
		int maxX=(int)(dimension.getWidth()*scaleFactorX);
		int maxY=(int)(dimension.getHeight()*scaleFactorY);
		if (componentX>maxX){
			maxX=componentX;
		}
		if (componentY>maxY){
			maxY=componentY;
		}
		ImageDim res=new ImageDim(maxX,maxY);
		res.setSize(maxX+marginX*2, maxY+marginY*2);
		return res;

	}

	/**
	 * Unscaled tree size; also overwrites the cached dimension.
	 */
	public ImageDim getTreeDim(){
		dimension=treeUtils.getMaxDimension(treeList);
		return dimension;
	}

	/**
	 * Changes the colors and fonts
	 * Repaints the tree
	 * Corrects the position of graphic elements
	 */
	public void updateFonts(Font[] arrayFonts, Color[] arrayColors){
		setFonts(arrayFonts, arrayColors);
		moveElements(treeList);
		updatePanel();
	}

	/**
	 * Removes the old node, tip and bootstrap components from the panel, sizes new arrays from the
	 * node and tip counts, and rebuilds them. Element ids must be lower than these counts because
	 * they index the arrays.
	 */
	public void createElements(){
		// Nodes
		if (nodeArray!=null){
			for (int i=0; i<nodeArray.length;i++){
				// Removal failures, for example on a null entry, are ignored so that one entry
				// cannot stop the rebuild.
				try{panelTree.remove(nodeArray[i]);}catch(Exception e){}
			}
		}
		nodeArray=null;
		nodeArray=new Node[treeUtils.getNumNode(treeList)];
		// Otus
		if (otuArray!=null){
			for (int i=0; i<otuArray.length;i++){
				try{panelTree.remove(otuArray[i]);}catch(Exception e){}
			}
		}
		otuArray=null;
		otuArray=new Otu[treeUtils.getNumOtu(treeList)];
		createTreeElements(treeList,null);
		// Bootstraps
		if (bootArray!=null){
			for (int i=0; i<bootArray.length;i++){
				try{panelTree.remove(bootArray[i]);}catch(Exception e){}
			}
		}
		// Built after the nodes because createBootstrap reads node positions. The fresh array
		// holds nulls, so the font lookup there falls back to fontArray[BOOTSTRAP].
		bootArray=new Bootstrap[treeUtils.getNumNode(treeList)];
		createBootstrap(treeList);
		panelTree.repaint();
	}

	/**
	 * Executed in method createElements()
	 * Sets the size and position of Node and Tip components
	 * Every component is added to panelTree: nodeArray[id]; otuArray[id]
	 * This is a recursive method: parent is (re)defined each time the method is called 
	 */
	private void createTreeElements(TreeElement parent,Node father){
		// Nodes become 8x8 boxes offset by -3 so that they sit on their point. The father argument
		// passes the nearest node ancestor down, so every component records its parent node.
		if (parent.isNode()){//if item is a node
			int id=parent.getId();
			int level=parent.getLevel();
			int x=(int) Math.round(parent.getX()*scaleFactorX)+marginX-3;
			int y=(int) Math.round(parent.getY()*scaleFactorY)+marginY-3;
			nodeArray[id]=new Node(this,id,level,0,0);
			nodeArray[id].setId2(parent.getId2());
			nodeArray[id].setRoot(parent.isRoot());
			nodeArray[id].setBounds(x,y,8,8);
			nodeArray[id].setFather(father);
			nodeArray[id].setLength(parent.getLength());
			nodeArray[id].setBootstrap(parent.getBootstrap());
			nodeArray[id].setTreeX(parent.getX());
			nodeArray[id].setTreeY(parent.getY());
			father=nodeArray[id];
			panelTree.add(nodeArray[id]);
		}else{//if item is a tip
			
			// variables
			int id=parent.getId();
			String text=parent.getText();
			int level=parent.getLevel();
			double length=parent.getLength();
			double x=parent.getX();
			double y=parent.getY();
			Color colorText=parent.getColorText();
			Font font=parent.getFont();
			// A tip without its own font uses the default OTU font.
			if (font==null) font=fontArray[OTU];
			FontMetrics fMetrics=getFontMetrics(font);
			
			otuArray[id]=new Otu(this,id,text,level);
			// Label width comes from the text width in its font, and the label is centred
			// vertically on the tip's y.
			otuArray[id].setBounds(
					(int) Math.round(x*scaleFactorX)+marginX,
					(int) Math.round(y*scaleFactorY)+marginY-fMetrics.getHeight()/2,
					fMetrics.stringWidth(text),
					fMetrics.getHeight()
			);
			otuArray[id].setId2(parent.getId2());
			otuArray[id].setFather(father);
			otuArray[id].setTreeX(x);
			otuArray[id].setTreeY(y);
			otuArray[id].setLength(length);
			otuArray[id].setForeground(colorText);
			otuArray[id].setFont(font);
			panelTree.add(otuArray[id]);
		}
		Iterator iter=parent.iterator();
		while (iter.hasNext()) createTreeElements((TreeElement)iter.next(),father);
	}
	
	private void createBootstrap(TreeElement parent){
		if (parent.isNode()){
			try{
				int id=parent.getId();
				Font font;
				try{
					font=bootArray[id].getFont();
				}catch(Exception ex){
					font=fontArray[BOOTSTRAP];
				}
				FontMetrics fontMetrics=getFontMetrics(font);
				double boot=parent.getBootstrap();
				// For the phylogram type code, the value shown is the branch length.
				if (treeType==2) boot= parent.getLength();
				int x=nodeArray[id].getX();
				// Vertically centres the text on the node box. The +6 x offset is stored on the
				// node, which moveBootstrap reads back through getBootX and getBootY.
				int y=nodeArray[id].getY()-fontMetrics.getHeight()/2+3;
				bootArray[id]=new Bootstrap(this,id,boot, x+6,y);
				nodeArray[id].setBootPos(x+6,y);
				panelTree.add(bootArray[id]);
				// At creation, a value is visible only if it is strictly above the threshold.
				if (showBootstrap && boot>minBootstrap)  bootArray[id].setVisible(true);
				else bootArray[id].setVisible(false);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		for (int i=0; i<parent.size(); i++){
			createBootstrap((TreeElement) parent.get(i));
		}
	}

	/**
	 * This method is called to make every component of the tree to move and sets every component in its place
	 */
	public void moveElements(TreeElement parent){
		// Order matters: bootstrap positions come from the moved node boxes, and attachments from
		// the moved tip labels. The scale comes last.
		if (otuArray!=null)moveOtu(parent);
		if (nodeArray!=null)moveNodes(parent);
		if (bootArray!=null) moveBootstrap(parent,true);
		moveAttachment();
		moveScale();
	}
	
	private void moveNodes(TreeElement parent){
		
		if (parent.isNode()){
			try{
				int id=parent.getId();

				// set bounds
				nodeArray[id].setBounds(
						(int)(parent.getX()*scaleFactorX)+marginX-3,  
						(int)(parent.getY()*scaleFactorY)+marginY-3,  
						6,6);
				nodeArray[id].setTreeX(parent.getX());
				nodeArray[id].setTreeY(parent.getY());

				// set visibility
				nodeArray[id].setVisible(parent.isVisible());
				if (!parent.isVisible()) hideElements(parent);
				// A hidden (collapsed) element is still drawn as a visible marker at its own
				// point, with every descendant hidden. Returning here stops the recursion from
				// showing the descendants again.
				if (!parent.isVisible()){
					nodeArray[id].setBounds(
							(int)(parent.getX()*scaleFactorX)+marginX-3,  
							(int)(parent.getY()*scaleFactorY)+marginY-3,  
							6,6);
					nodeArray[id].setVisible(true);
					hideElements(parent);
					// collapsed node: its descendants stay hidden
					return;
				} 
			}catch(Exception ex){
				System.out.println("Move nodes failed");
			}

		}

		// recursive call
		for (int i=0; i<parent.size(); i++) moveNodes((TreeElement) parent.get(i));

	}

	/**
	 * Called from moveElements; traverses the tree recursively
	 **/
	public void moveOtu(TreeElement parent){
		// Computed for every element but used only for tips.
		int x=(int)(parent.getX()*scaleFactorX)+marginX;
		int y=(int)(parent.getY()*scaleFactorY)+marginY;
		if (!parent.isNode()){
			int id=parent.getId();
			
			Otu otu=otuArray[id];
			int w=otu.getWidth();
			int h=otu.getHeight();
			int fontHeight=getFontMetrics(otu.getFont()).getHeight();
			// When inverted, the label ends otuPaddingX pixels left of the point; otherwise it
			// starts that far to the right.
			if (inverted){
				otu.setBounds(x-w-otuPaddingX,y- fontHeight/2,w,h);
			}else{
				otu.setBounds(x+otuPaddingX,y-fontHeight/2,w,h);
				otu.setTreeX(parent.getX());
				otu.setTreeY(parent.getY());
			} 
			
			// An angle strictly between π/2 and 3π/2 (for example π) puts the label ending at the
			// point, 2 px higher. This overrides the placement above.
			if (parent.getT()>Math.PI/2 && parent.getT()<3*Math.PI/2){
				otu.setBounds(x-w, y-fontHeight/2-2, w, h);
			}
			
			// In unrooted and polar views, tips stay visible regardless of the element's
			// visibility flag.
			if (treeView.equalsIgnoreCase("unrooted") || treeView.equalsIgnoreCase("polar")){
				otu.setVisible(true);
			}else{
				otu.setVisible(parent.isVisible());
			}							
		} 
		// recursive call
		for (int i=0; i<parent.size(); i++) moveOtu((TreeElement) parent.get(i));
	}

	private void moveBootstrap(TreeElement parent,boolean show){
		if (parent.isNode()){
			try{
				int id=parent.getId();
				Node node=nodeArray[id];
				Bootstrap bootstrap=bootArray[id];
				// Position is the node position plus the stored offset. When inverted, the text is
				// placed on the node's left side instead.
				int x=node.getX()+node.getBootX();
				int y=node.getY()+node.getBootY();

				boolean visible=true;
				if (inverted) x=node.getX()-node.getBootX()-bootstrap.getWidth()+6;
				bootstrap.setBounds(x,y,bootstrap.getWidth(), bootstrap.getHeight());
				// Hidden when the value is 0, when bootstrap display is off, or when the value is
				// below the threshold.
				if (bootstrap.getValue()==0 || !visible || !showBootstrap)visible=false;
				if (visible){
					if (bootstrap.getValue()<minBootstrap) visible=false;
				} 
				// Once a hidden element is met, show stays false for the whole subtree passed down
				// below.
				if (!parent.isVisible())show=false;
				if (!show) visible=false;

				// A collapsed node keeps its own value visible if display is on and the value
				// reaches the threshold. Example: threshold 50, collapsed node 70 is shown, while
				// its child with 90 stays hidden.
				if (!parent.isVisible() && showBootstrap && bootstrap.getValue()>=minBootstrap) visible=true;
				bootstrap.setVisible(visible);
			}catch (Exception ex){
				System.out.println("Move bootstrap failed");
			}
		}
		for (int i=0; i<parent.size(); i++) moveBootstrap((TreeElement) parent.get(i),show);
	}

	/**
	 * Each attachment follows its tip label and is centred vertically on the label's text height.
	 * Failures are printed and the loop continues.
	 */
	public void moveAttachment(){
		
		// variables
		Attachment attachment;
		int id;
		boolean visible;
		boolean group;
		int attachmentDist;
		int otuX;
		int otuY;
		int otuWidth;
		int attachmentWidth;
		int distance=0;
		
		for (int i=0;i<attachmentList.size();i++){
			try{
				attachment=attachmentList.get(i);
				id=attachment.getId();
				visible=otuArray[id].isVisible();
				group=attachmentList.get(i).isGroup();
				attachmentDist=attachmentDistance;
				otuX=otuArray[id].getX();
				otuY=otuArray[id].getY()+otuArray[id].getStringHeight()/2-attachment.getStringHeight()/2;
				otuWidth=otuArray[id].getWidth();
				attachmentWidth=attachment.getWidth();
				// Group attachments share attachmentDistance; the others use their own margin.
				if (!group) attachmentDist=attachment.getOtuMargin();
				if (inverted){
					// The attachment's right edge sits attachmentDist left of the tip's right
					// edge. Example: x 200, width 50, distance 100, attachment width 40 gives x
					// 110.
					distance=otuX+otuWidth-(attachmentDist+attachmentWidth);
					attachment.setLocation(distance, otuY);
					attachment.setPosX(distance);
					attachment.setPosY(otuY);
				} else{
					attachment.setLocation(otuX+attachmentDist, otuY);
					attachment.setPosX(otuX+attachmentDist);
					attachment.setPosY(otuY);
				}
				// Follows the tip's visibility.
				attachment.setVisible(visible);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the scale's x position and puts it below the scaled tree. Example: height 400, factor
	 * 1, margin 20 gives y 470 (50 + 400 + 20) in unrooted or polar views, or 450 in phylogram.
	 * Other views hide it.
	 */
	public void moveScale(){
		if (scale!=null){
			//compute tree height
            double treeHeight=this.getTreeDim().getHeight();
            
            //scale height
            int marginTop=30;
            if (treeView.equalsIgnoreCase("phylogram")){
                scale.setVisible(true);
            }else if (treeView.equalsIgnoreCase("unrooted") || treeView.equalsIgnoreCase("polar")){
                marginTop=50;
                scale.setVisible(true);
            }else{
                scale.setVisible(false);
            }
		 
            //the new y position of scale
            scale.setLocation(scale.getX(),(int)(treeHeight*getScaleFactorY()+getMarginY()+marginTop));			
		}
	}

	/**
	 * Mirrors labels and brackets about half the cached width, and hands about the full width. It
	 * reads inverted after the toggle.
	 */
	private void invertComponents(){
		TextLabel textLabel;
		Hand hand;
		Bracket bracket;
		int distance=0;
		int halfWidth=(int)dimension.getWidth()/2;
		for (int i=0; i<textLabelList.size(); i++){
			try{
				textLabel=textLabelList.get(i);
				if (inverted){
					// Example with halfWidth 300: a label at x 350 and width 50 moves to 200, and
					// the other branch maps 200 back to 350.
					distance=textLabel.getX()-halfWidth;
					textLabel.setLocation(halfWidth-(distance+textLabel.getWidth()), textLabel.getY());
				}else{
					distance=halfWidth-(textLabel.getX()+textLabel.getWidth());
					textLabel.setLocation(halfWidth+distance, textLabel.getY());
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}

		for (int i=0; i<handList.size(); i++){
			try{
				hand=handList.get(i);
				if (inverted){
					// Hands are reflected as x → width − x without subtracting their own width.
					distance=(int)dimension.getWidth()-hand.getX();
					hand.setLocation(distance, hand.getY());
				}else{
					distance=hand.getX();
					hand.setLocation((int)dimension.getWidth()-distance, hand.getY());
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}

		for (int i=0; i<bracketList.size(); i++){
			try{
				bracket=bracketList.get(i);
				if (inverted){
					distance=bracket.getX()-halfWidth;
					bracket.setLocation(halfWidth-(distance+bracket.getWidth()), bracket.getY());
					// Also tells the bracket its orientation so that it can draw itself mirrored.
					bracket.setInverted(true);
				}else{
					distance=halfWidth-(bracket.getX()+bracket.getWidth());
					bracket.setLocation(halfWidth+distance, bracket.getY());
					bracket.setInverted(false);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Hides every descendant node marker and tip label, but not parent itself.
	 */
	private void hideElements(TreeElement parent){
		TreeElement child;
		int id;
		for (int i=0; i<parent.size(); i++){
			child=(TreeElement)parent.get(i);
			id=child.getId();
			if (child.isNode()){
				nodeArray[id].setVisible(false);
			}else{
				otuArray[id].setVisible(false);
			}
			hideElements(child);
		}
	}

	/**
	 * Uses the given text if it is non-empty; otherwise it prompts. Cancel or an empty answer
	 * returns null and adds nothing.
	 */
	private TextLabel insertLabel(int x, int y, String text){
		String res=null;
		if (!text.equals("") && text!=null) res=text;
		else{
			res=JOptionPane.showInputDialog ("Enter text: ");
			if (res==null || res=="" || res.length()==0) return null;
		}

		TextLabel textlabel=new TextLabel(this,res,x,y);
		panelTree.add(textlabel);
		textLabelList.add(textlabel);
		updatePanel();
		return textlabel;
	}

	private void insertHand(int x, int y){
		// Hands have a fixed 20x20 size and take the next counter value as their id.
		Hand hand=new Hand(this, handConter++, x,y);
		hand.setBounds(x, y, 20, 20);
		panelTree.add(hand);
		handList.add(hand);
		updatePanel();
	}

	private Bracket insertBracket(int x, int y, int w, int h){
		// A zero width or height becomes 20, which is what the popup menu passes.
		if (w==0) w=20;
		if (h==0) h=20;
		Bracket bracket=new Bracket(this,x,y,w,h);
		panelTree.add(bracket);
		bracketList.add(bracket);
		updatePanel();
		return bracket;
	}

	class PanelListener implements MouseListener{
		private JPopupMenu pop=new JPopupMenu();
		private int posX=0;
		private int posY=0;
		
		/**
		 * Builds the popup once. Its actions insert at the last popup position, which
		 * mouseReleased stores.
		 */
		private void createPop(){
			JMenuItem label=new JMenuItem("Insert label");
			JMenuItem hand=new JMenuItem("Insert hand");
			JMenuItem bracket=new JMenuItem("Insert bracket");
			pop.add(label);
			pop.add(bracket);
			label.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					insertLabel(posX, posY,"");
				}
			});
			hand.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					insertHand(posX, posY);
				}
			});
			bracket.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					insertBracket(posX,posY,0,0);
				}
			});
		}
		
		public PanelListener(){
			createPop();
			panelTree.addMouseListener(this);
		}

		public void mouseClicked(MouseEvent me){return;}

		public void mouseEntered(MouseEvent me){return;}

		public void mouseExited(MouseEvent me){return;}

		/**
		 * Forwards to mouseReleased because the popup trigger comes on press on some platforms and
		 * on release on others.
		 */
		public void mousePressed(MouseEvent me){
			mouseReleased(me);
		}

		public void mouseReleased(MouseEvent me){
			if (me.isPopupTrigger()){
				pop.show(panelTree,me.getX(),me.getY());
				// The position is stored before any menu action can run, because actions fire only
				// after the user picks an item.
				posX=me.getX();
				posY=me.getY();
			}
			return;
		}
	}

	public void exportImage(View view){
		// Refreshes the panel size first so the image matches the current layout.
		updatePanel();
		JFileChooser chooser=new JFileChooser();
		chooser.setDialogTitle("Export as png image");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setMultiSelectionEnabled(false);
		
		//only custom file filters
		chooser.addChoosableFileFilter(new FilterPNG());
		
		int sel=chooser.showSaveDialog(view);
		if (sel==JFileChooser.APPROVE_OPTION){
			exportPng.exportImageFile(this,chooser.getSelectedFile());
			updatePanel();
		} else{
			return;
		}
	}

	public void exportHTMLMap(View view){
		JFileChooser chooser=new JFileChooser();
		chooser.setDialogTitle("Export image and html map file");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setMultiSelectionEnabled(false);

		//only custom file filters
		chooser.addChoosableFileFilter(new FilterHTML());
		
		int sel=chooser.showSaveDialog(view);
		if (sel==JFileChooser.APPROVE_OPTION){
			// Writes the PNG and then the HTML map, both from the same chosen file.
			exportPng.exportImageFile(this,chooser.getSelectedFile());
			exportHtml.exportHTMLFile(this,chooser.getSelectedFile());
			updatePanel();
		} else{
			return;
		}
	}

	public void exportPostScript(View view){
		updatePanel();
		int sel=0;
		JFileChooser chooser=new JFileChooser();
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setMultiSelectionEnabled(false);
		chooser.addChoosableFileFilter(new FilterPS());
		chooser.setDialogTitle("Export as PostScript");
		sel=chooser.showSaveDialog(view);
		if (sel==JFileChooser.APPROVE_OPTION){
			// Receives treeView so the export knows which layout to write.
			exportPs.exportPSFile(this,chooser.getSelectedFile(),treeView);
		} else
			return;
	}

	public void saveNewick(){
		NewickSaver newickSaver=new NewickSaver();
		newickSaver.saveNewick(this);
	}

	public void saveNexus(){
		NexusSaver nexusSaver=new NexusSaver();
		nexusSaver.saveNexus(this);
	}

	public void saveJson(){
		JsonSaver jsonSaver=new JsonSaver();
		jsonSaver.saveJson(this);
	}

	/**
	 * Ends the whole application, not only this window.
	 */
	public void exit(){
		System.exit(0);
	}

	/**
	 * Rows are read as [tip name, text]. Each tip matching a row case-insensitively gets an
	 * attachment at tip x plus attachmentDistance, centred vertically. Duplicate rows produce
	 * duplicate attachments.
	 */
	public void attachmentShow(Object [][] values){
		Otu otu;
		Attachment attachment;
		for (int i=0; i<otuArray.length;i++){
			for (int j=0; j<values.length;j++){
				otu=otuArray[i];
				int id=otu.getId();
				String text=values[j][1].toString();
				int x=otu.getX()+attachmentDistance;
				int y=otu.getY();
				if (otu.getText().equalsIgnoreCase(values[j][0].toString())){
					attachment=new Attachment(this, id,text,x,y);
					panelTree.add(attachment);
					// The counter equals the list size as long as only this method and
					// attachmentHide change the list, so this appends.
					attachmentList.add(attachmentCounter++,attachment);
					attachment.setBounds(x,y+otu.getStringHeight()/2-attachment.getStringHeight()/2,attachment.getWidth(),attachment.getHeight());
				}
			}
		}
		updatePanel();
		showAttachment=true;
	}

	public void attachmentHide(){
		// Removes every attachment from the panel and resets the list and counter together,
		// keeping them in step.
		for (int i=0; i<attachmentList.size();i++){
			panelTree.remove(attachmentList.get(i));
		}
		attachmentList.clear();
		attachmentCounter=0;
		showAttachment=false;
		updatePanel();
	}

	public boolean getHostVisible(){
		return showAttachment;
	}

	/**
	 * Works as a toggle between applying and clearing the URL links.
	 */
	public void showLinks(){
		if (showLink){
			removeLinks();
			showLink=false;
		}else{
			addLinks();
			showLink=true;
		}
	}

	private void addLinks(){
		// Takes a fresh snapshot of the table. Linked tips get the URL and the OTULINK color, and
		// tips without a match keep their current color.
		arrayLinks=tableURL.getOtuValues();
		for (int i=0; i<otuArray.length; i++){
			String link=searchLink(otuArray[i].getText());
			if (link!=null){
				otuArray[i].setLink(link);
				otuArray[i].setForeground(colorArray[OTULINK]);
			}
		}
	}

	public void removeLinks(){
		removeLinks(treeList);
	}

	/**
	 * Clears the link on each tip element and its label, restoring the OTU color only where a link
	 * existed.
	 */
	private void removeLinks(TreeElement parent){
		int id;
		if (!parent.isNode()){
			id=parent.getId();
			parent.setLink(null);
			if (otuArray[id].getLink()!=null) otuArray[id].setForeground(colorArray[OTU]);
			otuArray[id].setForeground(otuArray[id].getForeground());
			otuArray[id].setLink(null);
		}
		for (int i=0; i<parent.size(); i++) removeLinks((TreeElement) parent.get(i));
	}

	/**
	 * Replaces any existing scale. It is placed at the left margin, just below the unscaled tree
	 * height, and moveScale later recomputes its y.
	 */
	public void addScale(double value){
		if (scale!=null) panelTree.remove(scale);
		double y=treeUtils.getMaxDimension(treeList).getHeight();
		scale=new Scale(this, value,marginX,(int)y+marginY);
		panelTree.add(scale);
	}

	/**
	 * Returns the URL of the first row whose name matches case-insensitively, or null. It requires
	 * arrayLinks to have been set by addLinks.
	 */
	private String searchLink(String otu){
		for (int i=0; i<arrayLinks.length; i++){
			if (otu.equalsIgnoreCase(arrayLinks[i][0].toString())){
				return arrayLinks[i][1].toString();
			}
		}
		return null;
	}

	/**
	 * Hands the current tree to the panel, sizes it 40 px beyond getDim, and drops the cached
	 * image so the repaint redraws everything.
	 */
	public void updatePanel(){
		panelTree.setTreeList(this.treeList);
		dimension=getDim();
		panelTree.setPreferredSize(new Dimension((int)(dimension.getWidth()+40),(int)(dimension.getHeight()+40)));
		panelTree.resetBufferedImage();
		panelTree.repaint();
		setSize(getSize());
	}

	 /**
	  * Gets the fontArray
	  */
	public Font [] getFonts(){
		// Returns the live array itself, so changes to it affect this frame.
		return fontArray;
	}
	
	public void setDefaultFonts(Font [] newFontArray, Color [] newColorArray){
		fontSetter.setDefaultFonts(this, newFontArray, newColorArray);
	}
	
	/**
	* Sets the fontArray and changes the fonts of otu components and nodes
	*/
	public void setFonts(Font [] newFontArray, Color [] newColorArray){
		fontSetter.setFonts(this, newFontArray, newColorArray);
	}
	
	public TableURL getTableURL(){
		return tableURL;
	}

	public TableAttachment getTableAttachment(){
		return tableAttachment;
	}

	public void attachmentEdit(){
		tableAttachment.setVisible(true);
	}

	public void attachmentExport(){
		// The export target comes from the "attachment_file" preference, so loadPreferences must
		// have run.
		tableAttachment.exportOtu(preferenceManager.getPreference("attachment_file"));
	}

	public void attachmentImport(){
		// Hides the attachments already shown so that the import does not duplicate them on
		// screen.
		if (showAttachment){
			this.attachmentHide();
			showAttachment=false;
		}
		try {
			String res=tableAttachment.importOtu();
			// A null result means nothing was imported, and the display stays cleared.
			if (res!=null){
				setAttachmentFileName(res);
				tableAttachment.setVisible(true);
				attachmentShow(tableAttachment.getOtuValues());			
			} 
		} catch (IOException e) {
			e.printStackTrace();
		    JOptionPane.showMessageDialog(null, "Invalid attachment file");

		}
	}

	/**
	 * Works as a toggle between hiding the attachments and showing them from the table's current
	 * rows.
	 */
	public void attachmentShow(){
		if (this.getHostVisible()){
			this.attachmentHide();
		}else{
			this.attachmentShow(tableAttachment.getOtuValues());
		}
	}

	public void linkEdit(){
		tableURL.setVisible(true);
	}
	
	public void linkExport(){
		tableURL.exportOtu(preferenceManager.getPreference("url_file"));
	}

	public void linkImport(){
		// Stores the path and opens the table; links are applied only on the next linkShow.
		String res=tableURL.importOtu();
		if (res!=null){
			setUrlFileName(res);
			tableURL.setVisible(true);
		}
	}

	public String getUrlFileName(){
		return urlFileName;
	}

	public void setUrlFileName(String res){
		urlFileName=res;
	}

	public void linkShow(){
		showLinks();
	}

	public boolean isShowLink(){
		return showLink;
	}

	public boolean isInverted(){
		return inverted;
	}

	/**
	 * Only sets the flag; positions change at the next moveAttachment.
	 */
	public void attachmentGroupAll(boolean option){
		for (int i=0; i<attachmentList.size(); i++){
			try{
				attachmentList.get(i).setGroup(option);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public String getTreeFile(){
		return treeAbsolutePath;
	}

	public PanelTree getPanelTree(){
		return panelTree;
	}

	public Otu [] getOtuArray(){
		return otuArray;
	}
	
	public Node [] getNodeArray(){
		return nodeArray;
	}

	public List<TextLabel> getLabelList(){
		return textLabelList;
	}

	public List<Attachment> getAttachmentList(){
		return attachmentList;
	}

	public List<Bracket> getBracketList(){
		return bracketList;
	}

	public Bootstrap [] getBootArray(){
		return bootArray;
	}

	public Scale getScale(){
		return scale;
	}

	public boolean isRooted(){
		return rooted;
	}

	public void setRooted(boolean option){
		rooted=option;
	}

	public TreeUtils getTreeUtils(){
		return treeUtils;
	}

	public TreeElement getTreeList(){
		return treeList;
	}

	public TreeElement getAuxList(){
		return auxList;
	}

	public void setAuxList(TreeElement auxList){
		// Stores a copy or null; nothing on screen is rebuilt here.
		if (auxList==null) this.auxList=null;
		else this.auxList=treeUtils.copyTree(auxList);
	}
	
	public void setTreeList(TreeElement treeList){
		if (treeList==null) this.treeList=null;
		else this.treeList=treeUtils.copyTree(treeList);
	}
	
	public TreeGram getTreeGram(){
		return treegram;
	}	
	
	public String getTreeView(){
		return treeView;
	}
	
	public FontDialog2 getFontDialog(){
		return fontDialog2;
	}
	
	public int getTreeType() {
		return treeType;
	}	
	
	public double getScaleValue() {
		return scaleValue;
	}
	
	public int getAttachmentDistance(){
		return attachmentDistance;
	}

	public void setAttachmentDistance(int attachmentDistance){
		this.attachmentDistance=attachmentDistance;
	}
	
	/**
	 * Takes the subtree under the node's id, converts it to Newick (with bootstrap values for the
	 * slanted and unrooted codes), and asks the controller to open it as a new window titled after
	 * this one.
	 */
	public void selectSubtree(Node node){
		TreeElement subtree=treeUtils.getSubtree(treeList,node.getId());
		boolean hasBootstrap=false;
		if (treeType==SLANTED || treeType==UNROOTED) hasBootstrap=true;
		ltn.getNewickString(subtree,hasBootstrap);
		controller.openTreeFile(ltn.getNewickString(subtree,hasBootstrap),winTitle+"_subtree", treeAbsolutePath);
	}
	
	/**
	 * Takes the current graph and strech it to fit the current relative size of internal frame
	 */
	public void fitTreeToWindow(){
		treeUtils.fitTreeToWindow(this);		
	}

	public boolean showBootstrap(){
		return showBootstrap;
	}
	
	/**
	 * Clears the shown clusters, then lets the manager pick a file, starting from the preferred
	 * path. A null result leaves no clusters shown.
	 */
	public void openClusterFile(){
		this.deleteAllClusters();
		clusterFile=clusterManager.openClusterFile(this, view, preferenceManager.getPreference("cluster_file"));
		if (clusterFile==null) return;
		clusterFileName=clusterFile.getAbsolutePath();
		clusterFullList=clusterManager.getClusterList(this,clusterFile);
		clusterManager.paintClusters(this,clusterFullList);
		showClusters=true;
	}
	
	/**
	 * Same as the dialog version, without prompting; a null file only prints a message.
	 */
	public void openClusterFile(File fileName){
		this.deleteAllClusters();
		if (fileName!=null){
			clusterFile=fileName;
			clusterFileName=fileName.getAbsolutePath();
			clusterFullList=clusterManager.getClusterList(this,clusterFile);
			clusterManager.paintClusters(this,clusterFullList);		
			showClusters=true;
		} else{
			System.out.println("Cluster file not loaded");
		}
	}
	
	/**
	 * Requires a cluster file. The cluster is built from the node's subtree through a dialog, and
	 * a null result means cancelled. Clusters are reloaded from the file before appending, so the
	 * file is rewritten from its own contents plus the new one.
	 */
	public void saveCluster(int nodeId){
		if (clusterFile==null){
			JOptionPane.showMessageDialog(this, "Open or create a new cluster file before saving clusters", "Alert",
			JOptionPane.WARNING_MESSAGE);
			return;
		}
		TreeElement subTree=treeUtils.getSubtree(treeList, nodeId);
		ClusterFull clusterFull=clusterManager.createCluster(view, this, subTree);
		if (clusterFull==null) return;
		this.showAllClusters();
		clusterFullList.add(clusterFull);
		clusterManager.saveClusterInFile(clusterFile, clusterFullList);
		this.getPanelTree().add(clusterFull);
		updatePanel();
	}
	
	/**
	 * Removes the cluster components, reloads them from the file if clusters are shown, and then
	 * refreshes the panel.
	 */
	public void updateClusters(){
		if (clusterFullList!=null){
			Iterator<ClusterFull> iter=clusterFullList.iterator();
			while(iter.hasNext()){
				ClusterFull cluster=iter.next();
				this.getPanelTree().remove(cluster);
			}
			if (showClusters){
				this.openClusterFile(this.clusterFile);
			}
			this.updatePanel();
		}		
	}
	
	/**
	 * Leaves clusterFile and clusterFullList null, so later reloads prompt for a file.
	 */
	public void deleteAllClusters(){
		if (clusterFullList!=null){
			Iterator<ClusterFull> iter=clusterFullList.iterator();
			while(iter.hasNext()){
				ClusterFull cluster=iter.next();
				this.getPanelTree().remove(cluster);
			}
			this.clusterFile=null;
			this.clusterFullList=null;
			this.updatePanel();
			showClusters=false;
		}
	}
	
	/**
	 * Reloads the known file, or prompts when none is set.
	 */
	public void showAllClusters(){
		if (clusterFile!=null){
			this.openClusterFile(clusterFile);
		} else{
			this.openClusterFile();
		}
	}
	
	public void deleteCluster(ClusterFull cluster){
		String[] choices={"From screen","From file","Cancel"};
		// Returns the chosen index: 0 for screen, 1 for file, 2 for cancel, or CLOSED_OPTION when
		// the dialog is closed.
		int res=JOptionPane.showOptionDialog(this, 
				"<html><b>Delete this cluster...</b><br>(Deleting from file deletes it permanently)</html>",
				"Option dialog", JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE, 
			null, choices,"From screen");
								
		switch (res){
			case JOptionPane.CLOSED_OPTION:return;
			case 0:this.deleteClusterFromScreen(cluster);break;
			case 1:this.deleteClusterFromFile(cluster);break;
			case 2:return;
		}
		this.updatePanel();
	}
	
	public void deleteClusterFromScreen(ClusterFull cluster){
		this.getPanelTree().remove(cluster);
	}
	
	/**
	 * Removes the component, drops the first list entry with the same id, and rewrites the whole
	 * file from the list.
	 */
	public void deleteClusterFromFile(ClusterFull cluster){
		this.deleteClusterFromScreen(cluster);
		boolean modified=false;
		Iterator<ClusterFull> iter=clusterFullList.iterator();
		while(!clusterFullList.isEmpty() && !modified){
			ClusterFull clusterTemp=iter.next();
			if (clusterTemp.getId()==cluster.getId()){
				clusterFullList.remove(clusterTemp);
				modified=true;
			}
		}
		clusterManager.saveClusterInFile(clusterFile, clusterFullList);
	}
	
	public void clusterCreateFile(){
		// A new file is only remembered; the loaded list is left as it is.
		File res=clusterManager.createClusterFile(view,preferenceManager.getPreference("cluster_file"));
		if (res!=null){
			clusterFile=res;
		}
	}

	public String getWinTitle(){
		return winTitle;
	}

	public void setWinTitle(String winTitle){
		this.winTitle=winTitle;
	}

	public String getTreeAbsolutePath(){
		return treeAbsolutePath;
	}

	public void setTreeAbsolutePath(String treeAbsolutePath){
		this.treeAbsolutePath=treeAbsolutePath;
	}

	public String getAttachmentFileName(){
		return attachmentFileName;
	}

	public void setAttachmentFileName(String attachmentFileName){
		this.attachmentFileName=attachmentFileName;
	}

	public double getMinBootstrap(){
		return minBootstrap;
	}

	public void setMinBootstrap(double minBootstrap){
		this.minBootstrap=minBootstrap;
	}

	public boolean isShowAttachment(){
		return showAttachment;
	}

	public void setShowAttachment(boolean showAttachment){
		this.showAttachment=showAttachment;
	}

	public int getOtuPaddingX(){
		return otuPaddingX;
	}

	public void setOtuPaddingX(int otuPaddingX){
		this.otuPaddingX=otuPaddingX;
	}
	
	public void setTreeView(String treeView){
		this.treeView=treeView;
	}
	
	public String getClusterFileName(){
		return clusterFileName;
	}

	public void setClusterFileName(String clusterFileName){
		this.clusterFileName=clusterFileName;
	}
	
	public File getClusterFile(){
		return clusterFile;
	}
	
	public void setClusterFile(File clusterFile){
		this.clusterFile=clusterFile;
	}
	
	public void test(){
	}

	public List<ClusterFull> getClusterFullList(){
		return clusterFullList;
	}

	public void setClusterFullList(List<ClusterFull> clusterFullList){
		this.clusterFullList=clusterFullList;
	}
	
	public ClusterManager getClusterManager(){
		return clusterManager;
	}

	public FontDialogCluster getFontDialogCluster(){
		return fontDialogCluster;
	}

	public double getMaxLength(){
		return maxLength;
	}
	
	public void setMaxLength(double maxLength){
		this.maxLength=maxLength;
	}
	
	/**
	 * Gives every loaded cluster the same styling; nothing is repainted here.
	 */
	public void setAllClusterFonts(Font font, Color text, Color stroke, Color background, boolean showBorder, Color cBorder, int paddingX, int paddingY){
		Iterator<ClusterFull> iter=clusterFullList.iterator();
		while (iter.hasNext()){
			ClusterFull cluster=iter.next();
			cluster.setFont(font);
			cluster.setColorText(text);
			cluster.setColorStroke(stroke);
			cluster.setColorBackground(background);
			cluster.setBorder(showBorder);
			cluster.setColorBorder(cBorder);
			cluster.setPaddingX(paddingX);
			cluster.setPaddingY(paddingY);		
		}
	}
	
	public long getOrginalRootId2(){
		return orginalRootId2;
	}
	
	public TreeElement getOriginalTreeList(){
		return originalTreeList;
	}
	
	public FontDialogOtu getFontDialogOtu() {
		return fontDialogOtu;
	}
	
	/**
	 * Reads the stored attachment, URL and cluster paths and preloads the attachment and URL
	 * tables from them. An attachment read failure shows a message and the remaining steps still
	 * run.
	 */
	public void loadPreferences(){
		this.preferenceManager=controller.getPrefsManager();
		attachmentFileName=this.preferenceManager.getPreference("attachment_file");
		try{
			this.tableAttachment.importOtu(attachmentFileName);
		} catch (IOException e){
			e.printStackTrace();
		    JOptionPane.showMessageDialog(null, "Invalid attachment file");
		}
		urlFileName=this.preferenceManager.getPreference("url_file");
		this.tableURL.importOtu(urlFileName);
		clusterFileName=this.preferenceManager.getPreference("cluster_file");
		clusterFile=new File(clusterFileName);
	}
	
	/**
	 * Returns the index of the pressed button, which matches the NEGATIVE_* constants, or
	 * CLOSED_OPTION. The absolute-value choice is preselected.
	 */
	public int alertNegative(){
		String [] choices={"Keep values","Set to zero","Set to absolute value"};
		int res=JOptionPane.showOptionDialog(this, 
				"<html>Negative length values have been found in this tree.<br>What do you want to do with negative values?" +
				"</html>",
				"Phylograph message: negative values", 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE,
				null, 
				choices, 
				"Set to absolute value");
		return res;
	}

	public boolean isShowClusters(){
		return showClusters;
	}

	public void setShowClusters(boolean showClusters){
		this.showClusters=showClusters;
	}
	
	/**
	 * Repaints clusters from their file only while clusters are shown.
	 */
	public void adjustClusters(){
		if (isShowClusters()){
			showAllClusters();
		}		
	}
}
