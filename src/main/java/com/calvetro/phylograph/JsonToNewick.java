package com.calvetro.phylograph;

/**
 * Builds Newick by plain text replacement, not by parsing, so the exact key spelling and the order
 * of the steps below matter.
 */
public class JsonToNewick {
	
	private String tree;

	// phylogram example
	// [{"root":
	// 	{
	// 		"children": [
	// 			{	
	// 				"children": [
	// 					{	
	// 						"children": [
	// 							{	"name":"'Tiarina_Bra2885_uliginosa'","length":0.000000026
	// 							},{	"name":"'Tiarina_Col3367_fragarioides'","length":0.000004092
	// 							}
	// 						],
	// 						"bootstrap":99.000000,"length":0.238014020
	// 					},{	"name":"'Tiarina_Col1657_fragarioides'","length":0.000005288
	// 					}
	// 				],
	// 				"bootstrap":99.000000,"length":2.305345111
	// 			},{	
	// 				"children": [
	// 					{	"name":"'Tiarina_Mont37_unifoliolata'","length":0.002894602
	// 					},{	"name":"'Tiarina_Limsk43_lobata'","length":0.000000026
	// 					}
	// 				],
	// 				"bootstrap":98.000000,"length":2.738205776
	// 			}
	// 		],
	// 		"bootstrap":100.000000,"length":1.188145161
	// 	}
	//},
	//...]
	//
	// cladogram example
	// [{"root":
	// 	{
	// 		"children": [
	// 			{	
	// 				"children": [
	// 					{	
	// 						"children": [
	// 							{	"name":"'Tiarina_Bra2885_uliginosa'","length":0.000000026
	// 							},{	"name":"'Tiarina_Col3367_fragarioides'","length":0.000004092
	// 							}
	// 						],
	// 						"bootstrap":99.000000,"length":0.238014020
	// 					},
	// 					{	"name":"'Tiarina_Col1657_fragarioides'","length":0.000005288
	// 					}
	// 				],
	// 				"bootstrap":99.000000,"length":2.305345111
	// 			},
	// 			{	
	// 				"children": [
	// 					{	"name":"'Tiarina_Mont37_unifoliolata'","length":0.002894602
	// 					},
	// 					{	"name":"'Tiarina_Limsk43_lobata'","length":0.000000026
	// 					}
	// 				],
	// 				"bootstrap":98.000000,"length":2.738205776
	// 			}
	// 		],
	// 		"bootstrap":100.000000,"length":1.188145161
	// 	}
	// }]
	public JsonToNewick(String json) {
		// since the input is a json tree, there are line breaks.
		this.tree = trimLines(json);
		// All whitespace goes, including any inside names, so the quoted keys below match with no
		// spacing.
		this.tree=this.tree.replaceAll("\\s","");
		// remove labels to create Newick format
		this.tree=this.tree.replace("[","");
		this.tree=this.tree.replace("{","");
		this.tree=this.tree.replace("\"root\":","");
		this.tree=this.tree.replace("\"children\":","(");
		this.tree=this.tree.replace("\"name\":","");
		// Only the key goes. Its colon stays as the Newick length separator, so "length":0.1
		// becomes :0.1.
		this.tree=this.tree.replace("\"length\"","");
		this.tree=this.tree.replace("\"bootstrap\":","");
		this.tree=this.tree.replace("},",",");
		this.tree=this.tree.replace("],",")");
		this.tree=this.tree.replace("}","");
		// Works only after the key removals. By now ],"bootstrap":99,"length":2.3} has become
		// )99,:2.3, and this step yields )99:2.3.
		this.tree=this.tree.replace(",:",":");
		// Must follow the key replacements, because they match the keys together with their
		// quotes. Single quotes around names stay.
		this.tree=this.tree.replace("\"","");	// quotes around the names
		this.tree=this.tree.replaceAll("\\]$",";");	// closing bracket of the tree array
	}

	private String trimLines(String json) {
		String[] line = json.split("\n");
		StringBuffer res = new StringBuffer();
		for(int i=0;i<line.length;i++){
			res.append(line[i]);
		}
		return res.toString();
	}	
	
	public String getNewick(){
		return this.tree;
	}

}
