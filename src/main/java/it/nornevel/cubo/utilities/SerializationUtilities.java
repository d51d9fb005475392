/*
 * Converts settings maps, SpazioArte and Exhibition lists, single exhibitions, OpereVisited,
 * Filters, data-shape DTOs and User objects to and from JSON text. Every method goes through
 * getGson, so all conversions share one Gson instance with default settings. Each serialize method
 * returns Gson's toJson output, and each deserialize method parses with fromJson into the matching
 * class. Apart from getGson and deserializeUserData, the methods are package-private, so only code
 * in this package can call them.
 */
package it.nornevel.cubo.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.nornevel.cubo.DTOs.ArtworksDataShapes;
import it.nornevel.cubo.DTOs.ExhibitionDataShape;
import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.DTOs.OpereVisited;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.User;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.api.models.settings.ExhibitionsSettingsMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SerializationUtilities {

    /**
     * Shared Gson instance; it stays null until the first getGson call creates it.
     */
    private static Gson gson;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static Gson getGson() {
        if(gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    static String serializeExhibitionSettingsMap(ExhibitionsSettingsMap exhibitionsSettingsMap) {
        return getGson().toJson(exhibitionsSettingsMap);
    }

    static ExhibitionsSettingsMap deserializeExhibitionSettingsMap(String serializedMap) {
        // Gson's fromJson returns null for a null string, so a missing stored value gives a null
        // map rather than an exception.
        return getGson().fromJson(serializedMap, ExhibitionsSettingsMap.class);
    }


    static String serializeSpaziArteList(List<SpazioArte> spaziArte) {
        return getGson().toJson(spaziArte);
    }

    static List<SpazioArte> deserializeSpaziArteList(String serializedSpazioArte) {
        // TypeToken is needed because List's element type is erased at runtime. The anonymous
        // subclass keeps ArrayList<SpazioArte>, so Gson builds a SpazioArte object for each
        // element instead of generic maps.
        Type listType = new TypeToken<ArrayList<SpazioArte>>(){}.getType();
        return getGson().fromJson(serializedSpazioArte, listType);
    }

    static String serializeExhibitionList(List<Exhibition> exhibitions) {
        return getGson().toJson(exhibitions);
    }

    static List<Exhibition> deserializeExhibitionsList(String serializedExhibitions) {
        // Uses the same TypeToken approach as the SpazioArte list, here capturing
        // ArrayList<Exhibition> so that elements come back as Exhibition objects.
        Type listType = new TypeToken<ArrayList<Exhibition>>(){}.getType();
        return getGson().fromJson(serializedExhibitions, listType);
    }

    static String serializeExhibition(Exhibition exhibition) {
        return getGson().toJson(exhibition);
    }

    static Exhibition deserializeExhibition(String serializedExhibition) {
        return getGson().fromJson(serializedExhibition, Exhibition.class);
    }

    static String serializeVisitedOpere(OpereVisited opereVisited) {
        return getGson().toJson(opereVisited);
    }

    static OpereVisited deserializeVisitedOpere(String serializedOpereVisited) {
        return getGson().fromJson(serializedOpereVisited, OpereVisited.class);
    }

    static String serializeFilters(Filters filters) {
        return getGson().toJson(filters);
    }


    static Filters deserializeFilters(String serializedFilters) {
        return getGson().fromJson(serializedFilters, Filters.class);
    }

    static String serializeExhibitionDataShape(ExhibitionDataShape exhibitionDataShape) {
        return getGson().toJson(exhibitionDataShape);
    }

    static ExhibitionDataShape deserializeExhibitionDataShape(String serializedExhibitionDataShape) {
        return getGson().fromJson(serializedExhibitionDataShape, ExhibitionDataShape.class);
    }

    static String serializeArtworksDataShapes(ArtworksDataShapes artworksDataShapes) {
        return getGson().toJson(artworksDataShapes);
    }

    static ArtworksDataShapes deserializeArtworksDataShapes(String serializedArtworksDataShapes) {
        return getGson().fromJson(serializedArtworksDataShapes, ArtworksDataShapes.class);
    }

    /**
     * Unlike the other converters here, this one is public, so code outside this package can parse
     * user JSON. It has no serializing counterpart in this class.
     */
    public static User deserializeUserData(String serializedUserData) {
        return getGson().fromJson(serializedUserData, User.class);
    }

}
