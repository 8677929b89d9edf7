package com.calvetro.phylograph;

/**
 * Joins a multi-line tree into one line and moves each bracketed bootstrap so it sits after a
 * colon. getNewick returns the result.
 */
public class ClustalToNewick {
	
	private String tree;

	// File clustal:
	//PhyML_phyml_tree
	//(
	//Xiphorhynchus_piltoti_AFA/LS, Lepidocolaptes_squamt_JCR/HP, 
	//Lepidocolaptes_fuligi_JCR/HP, Xiphocolaptes_albicol_FHA/AN, 
	//Dendrocolaptes_ceratop_FMNH/AN, 
	//Thripophaga_paracha_Quil/OT2, 
	//((
	//Xiphorhynchus_guttat_LSUMZ/OT10647, Xiphorhynchus_atlanticus_MZUSP/246, 
	//Xiphorhynchus_lachesenero_PET/3503, Xiphorhynchus_picus_INHem/JC
	//)
	//0.403150000000,(
	//Deconychura_longicau_ANS/SV, Dendrocincla_merula_ANS/SV
	//)
	//0.885610000000,(
	//Xiphorhynchus_susurrus_IAvH/4036, Xiphorhynchus_ocellatus_LSUMZ/47054, 
	//Xiphorhynchus_spixii_Leo/0221, Xiphorhynchus_obsoletus_IAvH/691, 
	//Xiphorhynchus_obsoletus_IAvH/740, Xiphorhynchus_erythropygi_Leo/0403, 
	//Xiphorhynchus_erythropygi_USNM/1404, Xiphorhynchus_pardalot_MZUSP/109, 
	//Xiphorhynchus_guttat_LSUMZ/OT10646, 
	//Xiphorhynchus_elegans_MZUSP/249, Xiphorhynchus_fuscus_IAvH/257, 
	//Xiphorhynchus_necopin_LSUMZ/BP27390, Glyphorynchus_spir_PET/3170
	//))
	//;
	public ClustalToNewick(String clustal) {
		// since the input is a clustal tree, there are line breaks.
		this.tree = trimLines(clustal);
		// In the cladograms of clustal there is the bootstrap before the ":". 
		// All the trees must have the bootstrap after ":"
		this.tree = replaceBootstrap(this.tree);
	}

	private String trimLines(String clustal) {
		// Splits on "\n" only, so a "\r" from Windows line endings stays in the text.
		String[] line = clustal.split("\n");
		StringBuffer res = new StringBuffer();
		for(int i=0;i<line.length;i++){
			res.append(line[i]);
		}
		return res.toString();
	}
	
	private String replaceBootstrap(String tree){
		//Model1:_numberTaxa_4_,[Callipepla_squamata_Sqaf][Callipepla_abesorum_Sqabf]Callipepla_gambeli_Sqef:,Lophortyx_uropygialis_Sqaxf:,(Colinus_virginianus_Sbaxm:,Colinus_gambelii_Sbatm:)[Sbabm][Sbabf]Colinus_interpres_Sbaim;
		String[] part = tree.split(":");
		StringBuffer res = new StringBuffer();
		// split(":") removed every colon, so part[i+1] never holds one and every part except the
		// last gets ":" back.
		for(int i=0;i<part.length;i++){
			// Each call removes the first "[...]" pair, so the loop ends once none is left.
			while(part[i].indexOf("[")!=-1){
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
	
	/**
	 * "[98]A" becomes "98:A". "A[98]", where the bracket ends the part, becomes "A98".
	 */
	private String moveBootstrap(String input){
		StringBuffer res = new StringBuffer();
		int posIni = input.indexOf("[");
		int posFin = input.indexOf("]");
		if(posIni!=-1){			
			String boot = input.substring(posIni+1,posFin);
			if(posFin==input.length()-1) //bootstrap just before the colon: it stays there
				res.append(input.substring(0,posIni)+boot);
			else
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
