/*
 * Writes a TreeElement tree as a Newick string by depth-first recursion, ending it with a
 * semicolon. Leaves emit name:length; internal nodes emit their parenthesised children, an
 * optional bootstrap, then :length.
 */
package com.calvetro.phylograph;

public class ListToNewick {

	private StringBuffer sbuffer;

	public ListToNewick() {
		
	}
	
	public String getNewickString(TreeElement treeList, boolean hasBootstrap){
		this.sbuffer = new StringBuffer();
		createNewick2(treeList, hasBootstrap);
		sbuffer.append(";");
		return sbuffer.toString();
	}
	
	private void createNewick2(TreeElement parent, boolean hasBootstrap) {
		if(parent.isNode()){
			sbuffer.append("(");
		}else{
			sbuffer.append(parent.getText());
			sbuffer.append(":"+parent.getLength());
		}
		for(int i=0; i<parent.size(); i++){
			createNewick2((TreeElement) parent.get(i), hasBootstrap);
			sbuffer.append(",");
		}
		if(parent.isNode()){
			// Example: a node with leaves A and B gives (A:la,B:lb) then its bootstrap and
			// :length, once the trailing comma is dropped.
			if(sbuffer.charAt(sbuffer.length()-1)==','){
				sbuffer = new StringBuffer(sbuffer.substring(0,sbuffer.length()-1)); //remove last comma from list
			}
			sbuffer.append(")");
			if(hasBootstrap){
				sbuffer.append(parent.getBootstrap());
			}
			sbuffer.append(":"+parent.getLength());
		}
	}



}
