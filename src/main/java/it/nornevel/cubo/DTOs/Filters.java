/*
 * Holds two visibility switches, curiosita and approfondimento, and decides from them whether
 * content of a given level and curiosity flag is shown. Two Filters are equal when both switches
 * match, and getFilterDifferences reports which switches another Filters turns on that are off
 * here.
 */
package it.nornevel.cubo.DTOs;

import android.util.Log;

import it.nornevel.cubo.api.models.ContentGroup;

public class Filters {
    public enum AddedFilter {
        ADDED_CURIOSITA, ADDED_APPROFONDIMENTO, ADDED_BOTH, NONE;
    }

    public boolean curiosita, approfondimento;

    public Filters(boolean curiosita, boolean approfondimento) {
        this.curiosita = curiosita;
        this.approfondimento = approfondimento;
    }

    public boolean isCuriosita() {
        return curiosita;
    }

    public void setCuriosita(boolean curiosita) {
        this.curiosita = curiosita;
    }

    public boolean isApprofondimento() {
        return approfondimento;
    }

    public void setApprofondimento(boolean approfondimento) {
        this.approfondimento = approfondimento;
    }

    @Override
    public boolean equals(Object obj) {
        // Each same test reduces to plain equality of one pair of booleans; an argument that is
        // not a Filters, including null, gives false.
        if (obj instanceof Filters) {
            Filters filters = (Filters) obj;

            boolean sameCuriosita = (isCuriosita() == true && filters.isCuriosita())
                    || (isCuriosita() == false && !filters.isCuriosita());

            boolean sameApprofondimento = (isApprofondimento() == true && filters.isApprofondimento())
                    || (isApprofondimento() == false && !filters.isApprofondimento());

            return sameCuriosita && sameApprofondimento;
        }

        return false;
    }

    /**
     * Passes the group's level and curiosity flag to the overload below; a null group throws.
     */
    public boolean isVisible(ContentGroup group) {
        return isVisible(group.getLevel(), group.getIsCuriosity());
    }

    /**
     * The outcomes by case: non-curiosity content at any level other than 1 always shows; a
     * curiosity at any level shows only while curiosita is on; level-1 non-curiosity content shows
     * only while approfondimento is on. For example, level 1, not a curiosity, with
     * approfondimento off returns false.
     */
    public boolean isVisible(int level, boolean isCuriosity) {

        boolean isFirstLevel = (level == 1);

        Log.d("Filters", "Checking visibility for level [" + level + "] isCuriosity [" + isCuriosity + "] Filter level [" + approfondimento + "] Filter curiosity [" + curiosita + "]");

        //not first level and not curiosity, always show (doesnt matter what the filters are)
        if(!isFirstLevel && !isCuriosity)
            return true;

        //isCuriosity=1, filter is active, then show
        if(isCuriosity && curiosita) {
            return true;
        }

        //isFirstLevel=1, filter is active and is not a curiosity, then show
        if(isFirstLevel && approfondimento && !isCuriosity) {
            return true;
        }

        return false;
    }

    /**
     * Check differences of two objects and provide an AddedFilter value describing
     * the filters added by the given object
     * @param filters
     * @return AddedFilter value
     */
    public AddedFilter getFilterDifferences(Filters filters) {
        // This test comes first because, when both switches go from off to on, the single-switch
        // branches below would report only ADDED_CURIOSITA. Switches that get turned off are never
        // reported: this (true,false) against (false,false) gives NONE.
        if(this.curiosita == false && filters.curiosita == true && this.approfondimento == false && filters.approfondimento == true) {
            return AddedFilter.ADDED_BOTH;
        }
        else if(this.curiosita == false && filters.curiosita == true) {
            return AddedFilter.ADDED_CURIOSITA;
        }
        else if(this.approfondimento == false && filters.approfondimento == true) {
            return AddedFilter.ADDED_APPROFONDIMENTO;
        }

        return AddedFilter.NONE;
    }
}
