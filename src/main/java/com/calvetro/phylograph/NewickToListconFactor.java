package com.calvetro.phylograph;

import java.util.ArrayList;
import java.util.List;

/**
 * Convert newick tree to list of TreeElement object.
 * The tree will be created in the field treeList.
 * This object saves the tree structure, branches lengths 
 * and bootstraps.
 * There is a factor to answer for the exponential form
 * @see TreeElement
 *
 */

public class NewickToListconFactor {

	private int countTaxa = 0;
	private int countNode = 0;
	private TreeElement treeList;
	private int factor = 1000;   // fixed scale applied to lengths below 1
	/**
	 * Largest length seen before scaling, over leaves and nodes. With lengths 0.2 and 3, maxLength
	 * is 3 while 200 and 3 are stored.
	 */
	private double maxLength=0.0;
	
	public NewickToListconFactor(String newick){
		newick = cleanNewick(newick);
		// Unlike NewickToList, line breaks are kept and there is no null check. The input must
		// contain "(".
		treeList = createList(newick, 0, null);
	}

	private String cleanNewick(String newick) {
		int firstP = newick.indexOf("(");
		int lastP = newick.lastIndexOf(")");
		return newick.substring(firstP,lastP+1);
	}

	private TreeElement createList(String newick, int level, TreeElement father) {
		int pos = newick.indexOf(",");		
		TreeElement element;
		if(pos==-1){ //leaf found
			int id = countTaxa;
			countTaxa++;
			// A leaf with no colon, or with an unparsable length, gets 0 and leaves maxLength
			// unchanged.
			double length = 0;
			pos = newick.indexOf(":");
			if(pos!=-1){
				try {
		            length = Double.parseDouble(newick.substring(pos+1));
		            if (length > this.maxLength) {
			            this.maxLength = length;
			        }		            
		            // Scaling applies only below 1, so 0.999 is stored as 999 while 1.0 stays 1.0.
		            if (length<1){length=length*this.factor ;}
		        } catch(Exception ex){
		            length = 0;
		        }
				newick = newick.substring(0,pos);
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
			double length = 0;
			double bootstrap = 0;
			pos = newick.indexOf("(");
			if(pos == 1){					//leveled node
				newick = newick.substring(1);
				pos = newick.indexOf("(");
			}
			String nodeInfo = newick.substring(newick.lastIndexOf(")")+1);
			pos = nodeInfo.indexOf(":");
			if(pos!=-1){
				try {           
					length = Double.parseDouble(nodeInfo.substring(pos+1)); // branch length after the colon
					if (length > this.maxLength) {
			            this.maxLength = length;
			        }		
					if (length<1){length=length*this.factor ;}
		        } catch(Exception ex){
		            length=0;
		        }
				try {
					bootstrap = Double.parseDouble(nodeInfo.substring(0,pos)); // bootstrap before the colon
		        } catch(Exception ex){
		    		// The length is already scaled at this point, so ":0.05" gives bootstrap 50.
		    		bootstrap = length; // no bootstrap, use the branch length
				}	
				// Rounding happens only when a colon is present. Otherwise the node keeps
				// bootstrap 0 and length 0, even at the root.
				bootstrap = Math.round(bootstrap);	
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
	
	public double getMaxLength() {
		return this.maxLength;
	}

}
