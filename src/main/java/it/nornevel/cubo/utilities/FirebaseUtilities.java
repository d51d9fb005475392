/*
 * Sends Firebase Analytics select-content events and user properties for navigation, artworks,
 * location and filter settings. Each public method fixes its item id and content-type strings and
 * passes them either to one of two private event builders, which pack them into a Bundle, or to
 * setUserProperty. All paths read one static FirebaseAnalytics instance, so initFirebaseAnalytics
 * must run before any other call.
 */
package it.nornevel.cubo.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.nornevel.cubo.DTOs.Filters;

public class FirebaseUtilities
{
    /**
     * Null until initFirebaseAnalytics runs; every logging method dereferences it and would throw
     * NullPointerException before then.
     */
    private static FirebaseAnalytics mFirebaseAnalyticsInstance;

    public static void initFirebaseAnalytics(Context context)
    {
        FirebaseUtilities.mFirebaseAnalyticsInstance = FirebaseAnalytics.getInstance(context);
    }

    private static FirebaseAnalytics getFirebaseAnalytics()
    {
        return FirebaseUtilities.mFirebaseAnalyticsInstance;
    }


    // Firebase events

    public static void openSectionCuboInfo()
    {
        // Each section-opening method uses content type "section", and only the item id differs.
        logSelectContentEvent("cubo info", "section");
    }

    public static void openSectionExhibition()
    {
        logSelectContentEvent("exhibition", "section");
    }

    public static void openSectionArtworks()
    {
        logSelectContentEvent("artworks", "section");
    }

    public static void openSectionDataShapes()
    {
        logSelectContentEvent("data shapes", "section");
    }

    public static void openSectionArtist()
    {
        logSelectContentEvent("artist", "section");
    }

    public static void openSectionSpazioArte()
    {
        logSelectContentEvent("spazio arte", "section");
    }

    public static void logOpenedNearCubo()
    {
        // Both location events use content type "open at location"; near and far differ only in
        // item id.
        logSelectContentEvent("near cubo", "open at location");
    }

    public static void logOpenedFarFromCubo()
    {
        logSelectContentEvent("far from cubo", "open at location");
    }

    public static void subscriptionNewswletter()
    {
        logSelectContentEvent("subscription newsletter", "subscription");
    }

    public static void shareUserDataShape()
    {
        logSelectContentEvent("user data shape", "share");
    }

    /**
     * Logs the opening of an artwork, given its id and its position,
     * which is sent as the item name.
     */
    public static void openArtwork(int artworkID, String position)
    {
        // For artworkID 12 and position "B4", this logs item id "artworkId-12", item name "B4" and
        // content type "artwork".
        logSelectContentEvent("artworkId-" + artworkID, position, "artwork");
    }

    // Firebase user property

    public static void setPropertyExhibitionId(int exhibitionId)
    {
        // Exhibition 7 sets the exhibitionUsed property to "exhibitionId_7".
        setUserProperty("exhibitionUsed", "exhibitionId_"+exhibitionId);
    }

    public static void setPropertyLanguage(String language)
    {
        setUserProperty("language", language);
    }

    public static void setPropertyFilter(Filters filters)
    {
        // Each boolean filter becomes level 1 or 0, stored as the string "1" or "0" in levelDetail
        // and levelCuriosity.
        setPropertyDetails(filters.approfondimento ? 1 : 0);
        setPropertyCuriosity(filters.curiosita ? 1 : 0);
    }

    public static void setPropertyDetails(int level)
    {
        setUserProperty("levelDetail", String.valueOf(level));
    }

    public static void setPropertyCuriosity(int level)
    {
        setUserProperty("levelCuriosity", String.valueOf(level));
    }

    // Utilities

    private static void logSelectContentEvent(String item_id, String content_type)
    {
        // A new Bundle is built on each call, so no two events share parameters.
        Bundle bundle = new Bundle();
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                item_id
        );
        bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                content_type
        );

        FirebaseUtilities.getFirebaseAnalytics().logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT,
                bundle
        );
    }

    /**
     * The same SELECT_CONTENT event with an extra ITEM_NAME parameter; only openArtwork uses this
     * form.
     */
    private static void logSelectContentEvent(String item_id, String item_name, String content_type)
    {
        Bundle bundle = new Bundle();
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                item_id
        );
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_NAME,
                item_name
        );
        bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                content_type
        );

        FirebaseUtilities.getFirebaseAnalytics().logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT,
                bundle
        );
    }

    private static void setUserProperty(String name, String value)
    {
        // Property values are sent as strings, which is why the integer setters convert with
        // String.valueOf.
        FirebaseUtilities.getFirebaseAnalytics().setUserProperty(name, value);
    }
}
