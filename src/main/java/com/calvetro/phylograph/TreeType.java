/*
 * Picks a view code from the tree's maximum length and bootstrap and from hasDifferentOtuLength. 1
 * means no lengths, 2 means no differing OTU lengths, 3 means no bootstrap, and 4 covers
 * everything else, checked in that order.
 */
package com.calvetro.phylograph;

/**
 * Identifica el tipo de tree que sera dibujado.
 *
 */

public class TreeType {
	private TreeUtils treeUtils = new TreeUtils();

	public int getTreeType(TreeElement treeList) {

		double maxLongitud = treeUtils.getMaxLength(treeList);
		double maxBootstrap = treeUtils.getMaxBootstrap(treeList);
		boolean diferenteOtuLongitud = treeUtils
                .hasDifferentOtuLength(treeList);
		int tipoVisualizacion = 2;

		if (maxLongitud == 0) {
			tipoVisualizacion = 1;
		} else if (!diferenteOtuLongitud) {
			tipoVisualizacion = 2;	
		} else if (maxBootstrap == 0) {
			tipoVisualizacion = 3;
		} else {
			tipoVisualizacion = 4;
		}		
		
		return tipoVisualizacion;
	}
}
