package com.tordaren.online.site.util;

import java.util.Iterator;
import java.util.Set;

import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;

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
        StringBuffer sb = new StringBuffer();
        if (franchises != null) {
            int count = 0;
            for (Iterator it = franchises.iterator(); it.hasNext(); count++) {
                FranchiseLU lu = (FranchiseLU) it.next();
                if (count > 0) {
                    sb.append(",");
                }
                sb.append(lu.getTitle());
            }
        }
        return sb.toString();
    }

    /**
     * Category titles joined with "," in the set's order.
     */
    public static String commaDelimitListOfCategoryNames(Set categories) {
        StringBuffer sb = new StringBuffer();
        if (categories != null) {
            int count = 0;
            for (Iterator it = categories.iterator(); it.hasNext(); count++) {
                CategoryLU lu = (CategoryLU) it.next();
                if (count > 0) {
                    sb.append(",");
                }
                sb.append(lu.getTitle());
            }
        }
        return sb.toString();
    }
}
