/*
 * Turns a NEXUS trees block into a bare Newick string. The constructor first pulls out the tree
 * line. When a TRANSLATE table is present, it builds a name array indexed by taxon number minus
 * one and rewrites every numeric leaf label with its name. Branch lengths, bootstraps and the
 * final semicolon pass through unchanged.
 */
package com.calvetro.phylograph;

import java.util.ArrayList;
import java.util.List;

public class NexusToNewick {
	
	private String tree;

	// Nexus example
	// #NEXUS
	// BEGIN TREES;
	// 	TRANSLATE
	// 		1      'Tiarina_Bra2885_uliginosa',
	// 		2      'Tiarina_Col3367_fragarioides',
	// 		3      'Tiarina_Col1657_fragarioides',
	// 		4      'Tiarina_Mont37_unifoliolata',
	// 		5      'Tiarina_Limsk43_lobata'
	// 	;
	// TREE tree1 = [&R]((((1:0.000000,2:0.000004)99:0.238014,3:0.000005)99:2.305345,(4:0.002895,5:0.000000)98:2.738206)100:1.188146);
	// 	END;
	public NexusToNewick(String nexus) {
		this.tree = getTreeString(nexus);
		// Upper-casing makes the TRANSLATE check case-insensitive; without a table the labels stay
		// as written.
		if(nexus.toUpperCase().indexOf("TRANSLATE")!=-1){ //taxa numbers stand for the names of the table
			this.tree = replaceOtuNames(getTable(nexus), this.tree);
		}
	}

	private String getTreeString(String nexus) {
		String res="";
		String[] line = nexus.split("\n");
		for(int i=0;i<line.length;i++){
			// Matches lowercase "tree" only, so in the example "BEGIN TREES;" is skipped and the
			// "TREE tree1 = ..." line matches through "tree1"; if several lines match, the last
			// one wins.
			if(line[i].indexOf("tree") != -1){
				res=line[i].substring(line[i].indexOf("=")+1).trim();
				// Drops everything through the first ']', such as the [&R] rooting comment; with
				// no ']', indexOf gives -1 and nothing is removed.
				res=res.substring(res.indexOf("]")+1).trim();
			}
		}
		return res;
	}

	private String[] getTable(String nexus) {
		List<String[]> otuNameList = new ArrayList<String[]>();
		String[] line = nexus.split("\n");
		StringBuffer stringBuffer = new StringBuffer();
		String label = null;
		boolean write = false;
		String[] otuName=null;
		for (int i = 0; i < line.length; i++) {
			// The append runs before the flags change, so the TRANSLATE line itself is skipped
			// while the closing ';' line is still appended; the cut at the first ';' relies on
			// that.
			if(write == true){
				stringBuffer.append(line[i]);
			}
			if(line[i].trim().equals(";")){
				write = false;
			}
			if(line[i].trim().equalsIgnoreCase("TRANSLATE")){
				write = true;
			}
		}
		label=stringBuffer.toString();
		int pos = label.indexOf(";");
		label = label.substring(0,pos);
		label = label.trim();
		String[] commas = label.split(",");
		for(int i=0; i<commas.length; i++){
			// Only the first whitespace run becomes a tab, so "2
			// 'Tiarina_Col3367_fragarioides'" splits into number 2 and the quoted name, even if
			// the name holds spaces.
			commas[i] = commas[i].trim().replaceFirst("\\s+", "\t"); //number and name apart by a tab

		}
		otuName = new String[commas.length];
		for(int i=0; i<commas.length; i++){
			int posTab = commas[i].indexOf("\t");
			if(posTab!=-1){
				String index = commas[i].substring(0,posTab).trim();
				String otuLabel = commas[i].substring(posTab+1).trim();
				// it means that there are single quotes
				int posOpenQuote = otuLabel.indexOf("'");
				int posCloseQuote = otuLabel.lastIndexOf("'");
				if(posOpenQuote!=-1 && posCloseQuote!=-1 && posOpenQuote!=posCloseQuote){ 
					otuLabel = otuLabel.substring(posOpenQuote+1, posCloseQuote);
				}
				// Numbers must run from 1 to the entry count: entry 2 lands in slot 1, and a
				// larger number throws ArrayIndexOutOfBoundsException.
				otuName[Integer.parseInt(index)-1]=otuLabel;
			}
		}
		//list of otus
		return otuName;
	}

	private String replaceOtuNames(String[] listNames, String tree) {
		// Each comma-separated chunk holds one taxon, and text before its last '(' and from its
		// first ')' is kept as is. Example: "2:0.000004)99:0.238014" gives otu "2", then the name,
		// ":0.000004" and ")99:0.238014".
		String[] commas = tree.split(",");
		String output = "";
		StringBuffer sbuffer = new StringBuffer();
		for(int i=0; i<commas.length; i++){
			String text="",otu="",nodeInfo="";
			int openPar=commas[i].lastIndexOf("(");
			int closePar=commas[i].indexOf(")");
			if(openPar!=-1){
				text=commas[i].substring(openPar+1);
			}else{
				text=commas[i];
			}
			if(closePar!=-1){
				text=text.substring(0,closePar);
			}
			int colon = text.indexOf(":");
			if(colon!=-1){
				otu = text.substring(0,colon);
			}else{
				otu = text;
			}
			if(openPar!=-1){
				sbuffer.append(commas[i].substring(0,openPar+1));
			}
			// Labels must parse as integers, or NumberFormatException is thrown.
			sbuffer.append(listNames[Integer.parseInt(otu)-1]);
			if(colon!=-1){
				sbuffer.append(text.substring(colon)); //branch length of the taxon
			}
			if(closePar!=-1){
				sbuffer.append(commas[i].substring(closePar));
			}
			sbuffer.append(",");
		}
		output = sbuffer.toString();
		// Drops the comma added after the final chunk.
		int lastComma = output.lastIndexOf(",");
		output=output.substring(0,lastComma);
		return output;
	}

	private String searchListName(List<?> listNames, String num){
		for(int i=0; i<listNames.size(); i++){
			if(((String[])listNames.get(i))[0].equals(num)){
				return ((String[])listNames.get(i))[1];
			}
		}
		return null;
	}

	private String replaceBootstrap(String tree){
		//Model1:_numberTaxa_4_,[Callipepla_squamata_Sqaf][Callipepla_abesorum_Sqabf]Callipepla_gambeli_Sqef:,Lophortyx_uropygialis_Sqaxf:,(Colinus_virginianus_Sbaxm:,Colinus_gambelii_Sbatm:)[Sbabm][Sbabf]Colinus_interpres_Sbaim;
		StringBuffer res = new StringBuffer();
		String[] part = tree.split(":");
		for(int i=0;i<part.length;i++){
			if(part[i].indexOf("[")!=-1){
				part[i]=moveBootstrap(part[i]);
			}	
		}
		for(int i=0;i<part.length-1;i++){
			if(part[i+1].indexOf(":")!=-1){
				res.append(part[i]);
			}else{
				res.append(part[i]+":");
			}
		}
		res.append(part[part.length-1]);
		return res.toString();
	}
	
	private String moveBootstrap(String input){
		StringBuffer res = new StringBuffer();
		int posIni = input.indexOf("[");
		int posFin = input.indexOf("]");
		if(posIni!=-1){			
			String boot = input.substring(posIni+1,posFin);
			res.append(boot+":"+input.substring(0,posIni)+input.substring(posFin+1));
		}else{ //no bootstrap
			if(input.charAt(input.length()-1)==')')
				res.append(input);
			else
				res.append(input+":");
		}
		return res.toString();
	}
	
	public String getNewick(){
		return this.tree;
	}

}
