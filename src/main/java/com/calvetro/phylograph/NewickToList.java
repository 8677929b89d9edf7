package com.calvetro.phylograph;

import java.util.ArrayList;
import java.util.List;

/**
 * Convert newick tree to list of TreeElement object.
 * The tree will be created in the field treeList.
 * This object saves the tree structure, branches lengths 
 * and bootstraps.
 * @see TreeElement
 *
 */
class NewickToList {
	
	/**
	 * Leaves and inner nodes are numbered separately, each from 0, with a parent numbered before
	 * its children.
	 */
	private int countOtu = 0;
	private int countNode = 0;
	private TreeElement treeList;
	
	public NewickToList(String newick){
		// Keeps only the span from the first "(" to the last ")", dropping the ";" and any root
		// label or length. Input without "(" makes substring throw.
		newick = cleanNewick(newick);
		if(newick==null){
			treeList = null;
		} else {
			treeList = createList(newick, 0, null);
		}
	}

	private String cleanNewick(String newick) {
		int firstP = newick.indexOf("(");
		int lastP = newick.lastIndexOf(")");
		String output = newick.substring(firstP,lastP+1);
		output=output.replaceAll("\r",""); //remove carriage return
		output=output.replaceAll("\n",""); //remove line feed
		return output;
	}

	private TreeElement createList(String newick, int level, TreeElement father) {
		int pos = newick.indexOf(",");		
		TreeElement element;
		// Any piece with no comma at all counts as a leaf, so a one-child group like "(A):0.5"
		// becomes a leaf with text "(A)" and length 0.5.
		if(pos==-1){ //leaf found
			int id = countOtu;
			countOtu++;
			double length = -1;
			pos = newick.indexOf(":");
			if(pos!=-1){
				try {
		            length = Double.parseDouble(newick.substring(pos+1));
		        } catch(Exception ex){
		            length = 1000; //no phylogram, default branch length
		        }
				newick = newick.substring(0,pos);
			}else{
				length = 1000;
			}
			String text = newick.trim();
			if (text.startsWith("'")) //remove single quote at the begining
				text = text.substring(1);
			if (text.endsWith("'")) //remove single quote at the end
				text = text.substring(0,text.length()-1);
			element = new TreeElement(false, id, level, length, 0, father);
			element.setText(text);
		} else { //node found
			int id = countNode;
			countNode++;
			double length = -1;
			double bootstrap = 0;
			pos = newick.indexOf("(");
			if(pos == 1){					//leveled node
				newick = newick.substring(1);
				pos = newick.indexOf("(");
			} 
			// The node info follows the last ")". For example, "99:0.23" gives bootstrap 99 and
			// length 0.23, while ":0.23" alone leaves the bootstrap at 0.
			String nodeInfo = newick.substring(newick.lastIndexOf(")")+1);
			pos = nodeInfo.indexOf(":");
			if(pos!=-1){ 
				try {
					length = Double.parseDouble(nodeInfo.substring(pos+1));
		        } catch(Exception ex){
		            length=1000;
		        }
		        try {
		            bootstrap = Double.parseDouble(nodeInfo.substring(0,pos));
		        } catch(Exception ex){
		            bootstrap = 0;
		        }
			}else{
				if(level==0) length = 0; 				//root node has no branch length
				else length = 100;
			}
			element = new TreeElement(true, id, level, length, bootstrap, father);
			//remove outside parentheses
			if(newick.lastIndexOf(")")!=-1){
				newick = newick.substring(0, newick.lastIndexOf(")"));
			}
			newick = newick.substring(1);
			List<String> tab = new ArrayList<String>(); 
			int j = 0;
			int nivel=0;
			tab.add(0,"");
			// Only commas at depth 0 split. "A:1,(B:2,C:3)9:1" gives "A:1" and "(B:2,C:3)9:1".
			for(int i=0; i<newick.length(); i++){ //cut newick by internal commas
				if(newick.charAt(i)=='('){
					nivel++;
				}else if(newick.charAt(i)==')'){
					nivel--;
				}
				if (nivel==0 && newick.charAt(i)==','){
					j++;
					tab.add(j,"");
				}else{
					tab.set(j, tab.get(j) + newick.charAt(i));		
				}
			}
			level++;
			for(int i=0; i<tab.size(); i++){
				TreeElement child = createList(tab.get(i), level, element);
				element.add(child);
			}
		}
		return element;
	}

	public TreeElement getTreeList() {
		return treeList;
	}

}
