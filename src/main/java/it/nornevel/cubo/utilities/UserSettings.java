/*
 * Persists the app's state as strings in one private SharedPreferences file, reached through a
 * single lazily created instance: exhibitions, filters, visited artworks, art spaces, data shapes
 * and a per-exhibition settings map. Each set method turns its object into a string with
 * SerializationUtilities and writes it under its own key. Each get method reads that string back,
 * with a sentinel default marking a key that was never written. When a key is absent, most getters
 * return null, the filters and visited-artworks getters store and return a fresh default, and the
 * settings map getter returns a new empty map.
 */
package it.nornevel.cubo.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import it.nornevel.cubo.DTOs.ArtworksDataShapes;
import it.nornevel.cubo.DTOs.ExhibitionDataShape;
import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.DTOs.OpereVisited;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.api.models.settings.ExhibitionsSettingsMap;

import java.util.List;

public class UserSettings {

    /**
     * The one shared instance, built by the first getInstance call and reused after that.
     */
    private static UserSettings sUserSettings;

    /**
     * The single preferences file that holds every key below, opened once in the constructor.
     */
    private SharedPreferences preferences;

    /**
     * Key names for the stored values; renaming one leaves data saved under the old name
     * unreachable.
     */
    private static final String FIRST_RUN = "FIRST_RUN";
    private static final String PREFS_NAME = "com.fuse.cubo.userSettings";
    private static final String LAST_EXHIBITIONS_LOADED = "LAST_EXHIBITIONS_LOADED";
    private static final String LAST_EXHIBITION_LOADED = "LAST_EXHIBITION_LOADED";
    /**
     * Sentinel passed as the getString default; getters compare against it to choose between
     * deserializing and their fallback.
     */
    private static final String DEFAULT_STRING = "fail";
    private static final String FILTERS = "FILTERS";
    private static final String OPERE_VISITED = "OPERE_VISITED";
    private static final String SPAZI_ARTE = "SPAZI_ARTE";
    private static final String EXHIBITION_LIST = "EXHIBITION_LIST";
    private static final String EXHIBITION = "EXHIBITION";
    private static final String EXHIBITION_DATA_SHAPE = "EXHIBITION_DATA_SHAPE";
    private static final String ARTWORKS_GENERAL_DATA_SHAPES = "ARTWORKS_GENERAL_DATA_SHAPES";
    private static final String ARTWORKS_PERSONAL_DATA_SHAPES = "ARTWORKS_PERSONAL_DATA_SHAPES";
    private static final String SETTINGS_MAP = "SETTINGS_MAP";

    private UserSettings(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context given on the first call is used to open the preferences; contexts passed on
     * later calls are ignored.
     */
    public static UserSettings getInstance(Context context) {
        if (sUserSettings == null) {
            sUserSettings = new UserSettings(context);
        }
        return sUserSettings;
    }

    /**
     * Returns null until setLastExhibitionsLoaded has stored a list; otherwise returns the list
     * deserialized from the stored string.
     */
    public List<Exhibition> getLastExhibitionsLoaded() {
        String s = preferences.getString(LAST_EXHIBITIONS_LOADED, DEFAULT_STRING);
        if (!s.equals(DEFAULT_STRING)) {
            return SerializationUtilities.deserializeExhibitionsList(s);
        }
        return null;
    }

    public void setLastExhibitionsLoaded(List<Exhibition> exhibitions) {
        String s = SerializationUtilities.serializeExhibitionList(exhibitions);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after this sees the new value.
        preferences.edit().putString(LAST_EXHIBITIONS_LOADED, s).apply();
    }

    /**
     * Uses its own key, separate from EXHIBITION, so this value and getExhibition's value are
     * independent slots.
     */
    public Exhibition getLastExhibitionLoaded() {
        String s = preferences.getString(LAST_EXHIBITION_LOADED, DEFAULT_STRING);
        if (!s.equals(DEFAULT_STRING)) {
            return SerializationUtilities.deserializeExhibition(s);
        }
        return null;
    }

    public void setLastExhibitionLoaded(Exhibition exhibition) {
        String s = SerializationUtilities.serializeExhibition(exhibition);
        preferences.edit().putString(LAST_EXHIBITION_LOADED, s).apply();
    }

    // Reading the flag also clears it, so only the first call returns true
    public Boolean getFirstRun() {
        // Defaults to true, so the first call after a fresh install, with no key yet, reports a
        // first run.
        Boolean firstRun = preferences.getBoolean(FIRST_RUN, true);
        if (firstRun) {
            preferences.edit().putBoolean(FIRST_RUN, false).apply();
        }
        return firstRun;
    }

    public void setFilters (Filters filters){
        String s = SerializationUtilities.serializeFilters(filters);
        preferences.edit().putString(FILTERS, s).apply();
    }

    /**
     * Never returns null: on the first read it stores Filters(false,false), so every later read
     * deserializes that same stored value.
     */
    public Filters getFilters(){
        String s = preferences.getString(FILTERS, DEFAULT_STRING);
        if (!s.equals(DEFAULT_STRING)){
            Filters filters = SerializationUtilities.deserializeFilters(s);
            return filters;
        }else {
            Filters filters = new Filters(false,false);
            setFilters(filters);
            return filters;
        }
    }

    public void setOpereVisited(OpereVisited opereVisited){
        String s = SerializationUtilities.serializeVisitedOpere(opereVisited);
        preferences.edit().putString(OPERE_VISITED, s).apply();
    }

    /**
     * Never returns null: when nothing is stored it saves an empty OpereVisited first, so later
     * reads and writes build on the stored copy.
     */
    public OpereVisited getOpereVisited(){
        String s = preferences.getString(OPERE_VISITED, DEFAULT_STRING);
        if (!s.equals(DEFAULT_STRING)){
            OpereVisited opereVisited = SerializationUtilities.deserializeVisitedOpere(s);
            return opereVisited;
        }else {
            OpereVisited opereVisited = new OpereVisited();
            setOpereVisited(opereVisited);
            return opereVisited;
        }
    }

    /**
     * Replaces the whole stored list; nothing is merged with earlier contents.
     */
    public void setSpaziArte (List<SpazioArte> list){
        String s = SerializationUtilities.serializeSpaziArteList(list);
        preferences.edit().putString(SPAZI_ARTE, s).apply();
    }

    /**
     * Returns null until setSpaziArte has stored a list.
     */
    public List<SpazioArte> getSpaziArte() {
        String s = preferences.getString(SPAZI_ARTE, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            List<SpazioArte> data = SerializationUtilities.deserializeSpaziArteList(s);
            return data;
        }
        return null;
    }

    /**
     * Uses the same serializer as setLastExhibitionsLoaded but writes under EXHIBITION_LIST, so
     * the two lists are stored separately.
     */
    public void setExhibitionsList(List<Exhibition> exhibitions) {
        String s = SerializationUtilities.serializeExhibitionList(exhibitions);
        preferences.edit().putString(EXHIBITION_LIST, s).apply();
    }

    public List<Exhibition> getExhibitionsList(){
        String s = preferences.getString(EXHIBITION_LIST, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            List<Exhibition> data = SerializationUtilities.deserializeExhibitionsList(s);
            return data;
        }
        return null;
    }

    public void setExhibition(Exhibition exhibition) {
        String s = SerializationUtilities.serializeExhibition(exhibition);
        preferences.edit().putString(EXHIBITION, s).apply();
    }

    /**
     * Returns null until setExhibition has stored a value.
     */
    public Exhibition getExhibition(){
        String s = preferences.getString(EXHIBITION, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            Exhibition data = SerializationUtilities.deserializeExhibition(s);
            return data;
        }
        return null;
    }

    public void setExhibitionDataShape (ExhibitionDataShape exhibitionDataShape) {
        String s = SerializationUtilities.serializeExhibitionDataShape(exhibitionDataShape);
        preferences.edit().putString(EXHIBITION_DATA_SHAPE, s).apply();
    }

    /**
     * Returns null until setExhibitionDataShape has stored a value.
     */
    public ExhibitionDataShape getExhibitionDataShape(){
        String s = preferences.getString(EXHIBITION_DATA_SHAPE, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            ExhibitionDataShape data = SerializationUtilities.deserializeExhibitionDataShape(s);
            return data;
        }
        return null;
    }

    /**
     * The general and personal artwork data shapes share one type and serializer but live under
     * two different keys.
     */
    public void setArtworksGeneralDataShapes (ArtworksDataShapes artworksDataShapes) {
        String s = SerializationUtilities.serializeArtworksDataShapes(artworksDataShapes);
        preferences.edit().putString(ARTWORKS_GENERAL_DATA_SHAPES, s).apply();
    }

    public ArtworksDataShapes getArtworkGeneralDataShapes(){
        String s = preferences.getString(ARTWORKS_GENERAL_DATA_SHAPES, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            ArtworksDataShapes data = SerializationUtilities.deserializeArtworksDataShapes(s);
            return data;
        }
        return null;
    }

    public void setArtworksPersonalDataShapes (ArtworksDataShapes artworksDataShapes) {
        String s = SerializationUtilities.serializeArtworksDataShapes(artworksDataShapes);
        preferences.edit().putString(ARTWORKS_PERSONAL_DATA_SHAPES, s).apply();
    }

    /**
     * Reads the personal slot; returns null until setArtworksPersonalDataShapes has stored a
     * value.
     */
    public ArtworksDataShapes getArtworkPersonalDataShapes(){
        String s = preferences.getString(ARTWORKS_PERSONAL_DATA_SHAPES, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            ArtworksDataShapes data = SerializationUtilities.deserializeArtworksDataShapes(s);
            return data;
        }
        return null;
    }

    public void setExhibitionsSettingsMap (ExhibitionsSettingsMap exhibitionsSettingsMap){
        String s = SerializationUtilities.serializeExhibitionSettingsMap(exhibitionsSettingsMap);
        preferences.edit().putString(SETTINGS_MAP, s).apply();
    }

    /**
     * Never returns null: when the key is absent or reset, it returns a new empty map without
     * storing it, so the key stays absent until the map is set.
     */
    public ExhibitionsSettingsMap getExhibitionsSettingsMap(){
        String s = preferences.getString(SETTINGS_MAP, DEFAULT_STRING);
        if (!s.endsWith(DEFAULT_STRING)) {
            return SerializationUtilities.deserializeExhibitionSettingsMap(s);
        }
        return new ExhibitionsSettingsMap();
    }

    public void resetExhibitionSettingsMap (){
        // Writes the sentinel instead of removing the key, so getExhibitionsSettingsMap takes its
        // fallback and returns a fresh empty map.
        preferences.edit().putString(SETTINGS_MAP, DEFAULT_STRING).apply();
    }

}
