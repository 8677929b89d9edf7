package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class changes an attribute (text, link, x or y) of the OTU with a given
 * ID.
 * 
 */

public class OtuAttribute {

  public TreeElement changeOtuAttribute(TreeElement treeList, int id, String attribute, String value) {
    changeOtuAttribute2(treeList, id, attribute, value);
    return treeList;
  }

  private void changeOtuAttribute2(TreeElement parent, int id, String attribute, String value) {
    // Only OTUs match, because node and OTU IDs may overlap.
    if (!parent.isNode() && parent.getId() == id) {
      // Attribute names ignore case. Color, font and unknown names change nothing.
      if (attribute.equalsIgnoreCase("text"))  parent.setText(value);
      else if (attribute.equalsIgnoreCase("link"))  parent.setLink(value);
      else if (attribute.equalsIgnoreCase("color"))  {
        // color is not applied
      }
      else if (attribute.equalsIgnoreCase("font"))  {
        // font is not applied
      }
      else if (attribute.equalsIgnoreCase("x"))  {
        // A non-numeric value throws NumberFormatException here.
        parent.setX(Double.parseDouble(value));
      }
      else if (attribute.equalsIgnoreCase("y"))  {
        parent.setY(Double.parseDouble(value));
      }
    }
    for (int i = 0; i < parent.size(); i++) {
      changeOtuAttribute2( (TreeElement) parent.get(i), id, attribute, value);
    }
  }


}
