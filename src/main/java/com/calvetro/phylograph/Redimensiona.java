package com.calvetro.phylograph;

import java.util.Iterator;

// PURPOSE: Change units of length measure and display to a more readable unit measure for the user

class Redimensiona {

    /**
     * The factor stays on the instance between calls, so calling procesa2 directly reuses the last
     * factor chosen by procesa.
     */
    double multiplicador = 1.0;

	public TreeElement procesa(TreeElement treeList,double maxLength) {
		// Picks a power of ten based on the longest branch. For example, maxLength 0.05 gives
		// 1000, so a 0.05 branch becomes 50.
		if( maxLength <= .01 ){      //max leght <= 0.01 
            
            multiplicador = 10000.0;
        } else if (maxLength <= .1) {
            multiplicador = 1000.0;
        } else if (maxLength <= 1) {
            multiplicador = 100.0;
        } else if (maxLength <= 10) {
            multiplicador = 10.0;
		}else multiplicador = 1;

		procesa2 (treeList); // scale every branch recursively

		return treeList;
	}


	public void procesa2 (TreeElement parent) { // Multiply the length of this node and its descendants by the factor
        // Lengths are changed in place, and procesa returns the same tree object it was given.
        parent.setLength( parent.getLength() * multiplicador );

		Iterator<?> iter = parent.iterator();	

		while (iter.hasNext()) {
            TreeElement child = (TreeElement)iter.next(); // set child as next node
            procesa2(child);  // recursively iterate through 
        }
    }

}
