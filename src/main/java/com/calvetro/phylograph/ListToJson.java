/*
 * Serializes a TreeElement tree to JSON by depth-first recursion into one shared buffer. An
 * internal node becomes an object with a "children" array, an optional "bootstrap" and a "length";
 * a leaf becomes an object with "name" and "length". getJsonString resets the buffer on each call
 * before wrapping the result in a "root" object.
 */
package com.calvetro.phylograph;

public class ListToJson {

	private StringBuffer sbuffer;

	public ListToJson() {
		
	}
	
	public String getJsonString(TreeElement treeList, boolean hasBootstrap){
		this.sbuffer = new StringBuffer();
		sbuffer.append("{\n");
		sbuffer.append("\"root\": ");
		createJson2(treeList, hasBootstrap);
		sbuffer.append("\n}");
		return sbuffer.toString();
	}
	
	private void createJson2(TreeElement parent, boolean hasBootstrap) {
		if(parent.isNode()){
			sbuffer.append("\t{\n\t\"children\": [\n");
		}else{
			sbuffer.append("\t{\n");
			sbuffer.append("\t\t\"name\": \"" + parent.getText() + "\",\n");
			sbuffer.append("\t\t\"length\": " + parent.getLength() + "\n");
			sbuffer.append("\t}");
		}
		for(int i=0; i<parent.size(); i++){
			createJson2((TreeElement) parent.get(i), hasBootstrap);
			sbuffer.append(",\n");
		}
		if(parent.isNode()){
			// Every child is followed by ",\n", so the last comma sits two characters from the
			// end; a childless node leaves "[\n" there and nothing is trimmed.
			if(sbuffer.charAt(sbuffer.length()-2) == ','){
				sbuffer = new StringBuffer(sbuffer.substring(0,sbuffer.length()-2));	//remove last comma from list
				sbuffer.append("\n");
			}
			sbuffer.append("],\n");
			if(hasBootstrap){
				sbuffer.append("\"bootstrap\":" + parent.getBootstrap() + ",\n");
			}
			sbuffer.append("\"length\":" + parent.getLength() + "\n");
			sbuffer.append("}");
		}
	}



}
