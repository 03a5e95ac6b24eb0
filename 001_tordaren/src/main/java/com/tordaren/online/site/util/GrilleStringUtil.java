package com.tordaren.online.site.util;

import java.util.Iterator;
import java.util.Set;

import com.tordaren.online.data.beans.CategoryBean;

/**
 * String helpers for queries and display of franchise and category lists.
 */
public class GrilleStringUtil {

    /**
     * Turns "a,b" into the HQL list 'a','b' (items trimmed, single quotes doubled).
     */
    public static String formatStringForQuery(String commaList) {
        StringBuffer sb = new StringBuffer();
        if (commaList == null) {
            return "''";
        }
        String[] items = commaList.split(",");
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("'").append(items[i].trim().replaceAll("'", "''")).append("'");
        }
        return sb.toString();
    }

    /**
     * Franchise titles joined with "," in the set's order.
     */
    public static String commaDelimitListOfFranchiseNames(Set franchises) {
        return commaDelimitListOfNames(franchises);
    }

    /**
     * Category titles joined with "," in the set's order.
     */
    public static String commaDelimitListOfCategoryNames(Set categories) {
        return commaDelimitListOfNames(categories);
    }

    /** The names (FranchiseLU and CategoryLU: titles) joined with ",". */
    private static String commaDelimitListOfNames(Set beans) {
        StringBuffer sb = new StringBuffer();
        if (beans != null) {
            for (Iterator it = beans.iterator(); it.hasNext();) {
                sb.append(((CategoryBean) it.next()).getName());
                if (it.hasNext()) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }
}
