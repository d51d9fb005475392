/*
 * Keeps exhibition settings keyed by exhibition id and returns a settings object for any id asked
 * for, falling back to a fresh all-default ExhibitionSettings when none is stored. The map is
 * exposed and replaceable through its getter and setter.
 */
package it.nornevel.cubo.api.models.settings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExhibitionsSettingsMap implements Serializable
{
    private static final String TAG = "ExhibitionsSettingsMap";

    HashMap<String, ExhibitionSettings> settingsHashMap = new HashMap<String, ExhibitionSettings>();

    public ExhibitionsSettingsMap()
    {

    }

    public HashMap<String, ExhibitionSettings> getSettingsHashMap()
    {
        return settingsHashMap;
    }

    public void setSettingsHashMap(HashMap<String, ExhibitionSettings> settingsHashMap)
    {
        this.settingsHashMap = settingsHashMap;
    }

    /**
     * Does nothing if the map was set to null through the setter; a repeated id replaces the
     * earlier entry.
     */
    public void setSettingsForExhibitionId(String exhibitionId, ExhibitionSettings exhibitionSettings)
    {
        if (this.settingsHashMap != null)
            settingsHashMap.put(exhibitionId, exhibitionSettings);
    }

    /**
     * Walks the entries and compares each key with equals, returning the first match; an unknown
     * id gets a new default instance that is not stored, so changes made to it are not kept in
     * this map.
     */
    public ExhibitionSettings getSettingsForExhibitionId(String exhibitionId)
    {
        for (Map.Entry<String, ExhibitionSettings> entry : settingsHashMap.entrySet())
        {
            if (entry.getKey().equals(exhibitionId))
            {
                return entry.getValue();
            }
        }

        return new ExhibitionSettings();
    }

}
