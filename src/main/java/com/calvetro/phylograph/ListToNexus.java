/*
 * Wraps a Newick rendering of a TreeElement tree in a minimal NEXUS trees block, as a tree named
 * tree1. The recursion writes leaves as name:length and internal nodes as parenthesised children,
 * then an optional bootstrap and :length.
 */
package com.calvetro.phylograph;

public class ListToNexus {

	private StringBuffer sbuffer;

	public ListToNexus() {
		
	}
	
	public String getNexusString(TreeElement treeList, boolean hasBootstrap){
		this.sbuffer = new StringBuffer();
		sbuffer.append("#NEXUS\n");
		sbuffer.append("begin trees;\n");
		sbuffer.append("tree tree1 = ");
		createNexus2(treeList, hasBootstrap);
		sbuffer.append(";\n");
		sbuffer.append("end;");
		return sbuffer.toString();
	}
	
	private void createNexus2(TreeElement parent, boolean hasBootstrap) {
		if(parent.isNode()){
			sbuffer.append("(");
		}else{
			sbuffer.append(parent.getText());
			sbuffer.append(":"+parent.getLength());
		}
		for(int i=0; i<parent.size(); i++){
			createNexus2((TreeElement) parent.get(i), hasBootstrap);
			sbuffer.append(",");
		}
		if(parent.isNode()){
			// Dropping the trailing comma keeps sibling lists valid; a node with no children
			// yields "()".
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
