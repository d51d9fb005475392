/*
 * Records which artworks, given as strings, have been visited, keeping each one once in insertion
 * order.
 */
package it.nornevel.cubo.DTOs;

import java.util.ArrayList;

public class OpereVisited {

    private ArrayList<String> mVisitedOpereList;

    public OpereVisited() {
        mVisitedOpereList = new ArrayList<>();
    }

    public boolean isOperaVisisted(String opera) {
        return mVisitedOpereList.contains(opera);
    }

    /**
     * The contains check keeps duplicates out, and each check scans the whole list.
     */
    public void addOpera(String opera) {
        if(!mVisitedOpereList.contains(opera))
            mVisitedOpereList.add(opera);
    }


}
