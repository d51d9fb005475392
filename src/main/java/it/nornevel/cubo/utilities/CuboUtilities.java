/*
 * Static helpers for the app's activities, sharing the UserSettings singleton and two static
 * fields that hold the logged user and a forced clean-up flag. Carillon timing is turned into UTC
 * instants and a count of remaining seconds from a CarillionStatus and Das2021Settings. Content
 * views are built by walking content groups, skipping those the activity's filters hide, and
 * adding a separator and then text, image or video views by content type. downloadResources runs a
 * blocking start-up sync: it fetches the current exhibition and the exhibition list from CuboAPI
 * or falls back to stored copies, clears media when they change, downloads every listed file while
 * updating a progress bar, then refreshes data shapes, art spaces and exhibition settings from
 * Firestore. The remaining helpers build intents for maps, mail and the store, convert units and
 * format titles.
 */
package it.nornevel.cubo.utilities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import it.nornevel.cubo.DTOs.ArtworksDataShapes;
import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.DTOs.ExhibitionDataShape;
import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.CuboAPI;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.api.models.BioEvent;
import it.nornevel.cubo.api.models.CarillionStatus;
import it.nornevel.cubo.api.models.Content;
import it.nornevel.cubo.api.models.ContentGroup;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.api.models.SecurityToken;
import it.nornevel.cubo.api.models.User;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.api.models.settings.Das2021Settings;
import it.nornevel.cubo.api.models.settings.ExhibitionSettings;
import it.nornevel.cubo.api.models.settings.ExhibitionsSettingsMap;
import it.nornevel.cubo.api.models.settings.StreamingSettings;
import it.nornevel.cubo.custom_views.CuboImageWithCaption;
import it.nornevel.cubo.custom_views.CuboSeparator;
import it.nornevel.cubo.custom_views.CuboVideoWithCaption;
import it.nornevel.cubo.custom_views.CustomFontTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CuboUtilities {

    /**
     * Log tag used for every message written from this class.
     */
    private static final String TAG = CuboUtilities.class.getSimpleName();

    /**
     * Content type names matched against Content.getContentType() in addContentGroup; a content
     * whose type matches none of the three gets no view.
     */
    private static final String CONTENT_TEXT = "ContentText";
    private static final String CONTENT_MOVIE = "ContentMovie";
    private static final String CONTENT_IMAGE = "ContentImage";
    /**
     * Asset path given to setFont on every text view built here.
     */
    private static final String DEFAULT_FONT = "fonts/apex_new_book.otf";
    /**
     * Margin in dp, converted with dpToPx before use; applied above section titles and above and
     * below body texts and images.
     */
    private static final int DEFAULT_MARGIN = 20;

    // when set, the media files are always deleted during the clean-up
    private static boolean FORCE_CLEAN;

    /**
     * Process-wide user shared by every caller because the field is static; null until
     * setLoggedUser is called.
     */
    private static User loggedUser;

    public static void setLoggedUser(User loggedUser) {
        CuboUtilities.loggedUser = loggedUser;
    }

    public static User getLoggedUser() {
        return loggedUser;
    }

    /**
     * The pattern has no zone, so Joda reads startTime in the device's default zone, and
     * withZone(UTC) then shows the same instant in UTC. Text that does not match the pattern makes
     * parseDateTime throw IllegalArgumentException.
     */
    public static DateTime getStartingDateTime(CarillionStatus status) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
        return formatter.parseDateTime(status.startTime).withZone(DateTimeZone.UTC);
    }

    /**
     * The end is the start plus carillonDurationSeconds plus loadingTimeSeconds; e.g. 300 and 60
     * give an end 360 s after the start. A null status, null settings or either null duration
     * returns null instead; the single & still evaluates both null checks.
     */
    public static DateTime getEndingDateTime(CarillionStatus status, Das2021Settings das2021Settings) {
        if (status != null && das2021Settings != null  &&
                (das2021Settings.carillonDurationSeconds != null & das2021Settings.loadingTimeSeconds != null)) {
            DateTime startingDateTime = getStartingDateTime(status);
            return startingDateTime.plus(Period.seconds(das2021Settings.carillonDurationSeconds +
                    das2021Settings.loadingTimeSeconds));
        } else {
            return null;
        }
    }

    /**
     * The offset of the device's zone now, the zone in which getStartingDateTime reads the start.
     */
    public static Period getDefaultOffsetPeriod() {
        // getOffset(null) makes Joda use the current instant, so the offset follows daylight
        // saving; at UTC+2 this is Period.millis(7200000).
        return Period.millis(DateTimeZone.getDefault().getOffset(null));
    }
    /**
     * Returns the seconds remaining until the end of the carillon, counted from the
     * later of the current time and its starting time.
     *
     * @return The remaining seconds, or 0 when the ending time is not available
     */
    public static int getSecondsRemainig(CarillionStatus status, Das2021Settings das2021Settings) {
        // the default offset is subtracted from the current UTC time
        DateTime now = new DateTime().withZone(DateTimeZone.UTC).minus(getDefaultOffsetPeriod());
        Log.d(TAG, "Now: " + now);
        DateTime starting = getStartingDateTime(status);
        Log.d(TAG, "Start: " + starting);
        // Before the start the count runs from the start itself, so the result stays at the full
        // duration plus loading time; after the start it runs from now. E.g. 360 s in total and
        // now 100 s past the start gives 260.
        if(starting.isBefore(now)) {
            starting = now;
        }
        DateTime end = getEndingDateTime(status, das2021Settings);
        if (end != null) {
            Log.d(TAG, "End: " + end);

            // secondsBetween truncates to whole seconds and goes negative once now is past the
            // end.
            int remaining = Seconds.secondsBetween(starting, end).getSeconds();
            Log.d(TAG, "Remaining(s): " + remaining);
            return remaining;
        } else {
            // Reached when getEndingDateTime returns null because the status, the settings or
            // either duration is missing.
            return 0;
        }
    }

    /**
     * Public entry point that keeps highlighting on, so the last visible group is the one flagged.
     */
    public static void populateContent(final CuboBaseActivity activity, ViewGroup parent, List<ContentGroup> contentGroups) {
        populateContent(activity, parent, contentGroups, false);
    }

    /**
     * Two passes over the list: the first finds the index of the last group the activity's filters
     * show, the second adds every group and lets addContentGroup drop the hidden ones. E.g.
     * visibility [yes, no, yes, no] gives index 2, so only the third group gets shouldHighlight.
     * An empty list, no visible group or removeHightlight set leaves the index at -1 and no group
     * is flagged.
     */
    private static void populateContent(final CuboBaseActivity activity, ViewGroup parent, List<ContentGroup> contentGroups, boolean removeHightlight) {
        // Checks if there are content to show before adding the separator,
        // so we can highlight only those with actual views in it.
        int highlightContentGroupIndex = -1;
        if (!removeHightlight) {
            for (int i = 0; i < contentGroups.size(); i++) {
                ContentGroup contentGroup = contentGroups.get(i);
                if (activity.getFilters().isVisible(contentGroup)) {
                    // Overwritten on each visible group, so the last visible one wins.
                    highlightContentGroupIndex = i;
                }
            }
        }

        for (int i = 0; i < contentGroups.size(); i++) {
            boolean shouldHighlight = !removeHightlight && i == highlightContentGroupIndex;
            addContentGroup(activity, parent, contentGroups.get(i), shouldHighlight);
        }
    }

    private static void addContentGroup(final CuboBaseActivity activity, ViewGroup parent, ContentGroup contentGroup, boolean shouldHighlight) {
        // A hidden group adds nothing at all, not even its separator; a visible one gets the
        // separator first and then each content in list order.
        if (!activity.getFilters().isVisible(contentGroup)) {
            return;
        }

        addSeparator(activity, parent, contentGroup.getLevel(), contentGroup.getIsCuriosity(), shouldHighlight);

        for (Content content : contentGroup.getContents()) {
            // A switch on a String throws NullPointerException for a null type; any type other
            // than the three constants falls through with no view added.
            switch (content.getContentType()) {
                case CONTENT_TEXT:
                    addTextContent(activity, parent, content);
                    break;
                case CONTENT_MOVIE:
                    addVideoComponent(activity, parent, content);
                    break;
                case CONTENT_IMAGE:
                    addImageComponent(activity, parent, content);
                    break;
            }
        }
    }

    /**
     * Adds a title and then the bio event's groups under the same parent, and returns the title
     * view to the caller. The year is turned into text before the null check, so getYear() must be
     * non-null even when a localized title exists; a null localized title falls back to that year
     * text.
     */
    public static TextView addArtistBioSection(final CuboBaseActivity activity, final ViewGroup parent, BioEvent bioEvent,
                                               boolean removeHightlight) {
        String s = bioEvent.getTitle().getLocalized();
        String year = bioEvent.getYear().toString();
        if (s == null) {
            s = year;
        }
        TextView sectionTitle = addSectionTitle(activity, parent, s);
        populateContent(activity, parent, bioEvent.getContentGroups(), removeHightlight);
        return sectionTitle;
    }

    /**
     * Builds an accent-coloured title of size 18 with 10 dp extra line spacing and only a top
     * margin, adds it to parent and returns it.
     */
    private static TextView addSectionTitle(final CuboBaseActivity activity, final ViewGroup parent, CharSequence s) {
        int margin = dpToPx(activity, DEFAULT_MARGIN);
        Context context = activity;
        CustomFontTextView deafultTextContent = new CustomFontTextView(context);
        deafultTextContent.setText(s);
        deafultTextContent.setFont(DEFAULT_FONT);
        deafultTextContent.setTextSize(18);
        deafultTextContent.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        final float spacingMultiplier = 1.0f;
        // applyDimension turns 10 dp into pixels with the display metrics; this is extra spacing
        // added to each line, while the multiplier of 1.0 leaves the font's own spacing unchanged.
        deafultTextContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics()), spacingMultiplier);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        deafultTextContent.setLayoutParams(layoutParams);
        parent.addView(deafultTextContent);

        return deafultTextContent;
    }

    /**
     * Returns a url to fetch the video, built from the file id, a timestamp and a
     * security token.
     *
     * @param fd the fileDescriptor pointing to the file video
     * @return The url (https) to stream the video
     */
    public static String getVideoStreamingUrl(FileDescriptor fd) {

        // SecurityToken is built from the same id string that goes in the path; its timestamp and
        // token fill the other two path segments.
        String fileID = fd.getId().toString();
        SecurityToken securityToken = new SecurityToken(fd.getId().toString());
        String timestamp = securityToken.getTimestamp();
        String token = securityToken.getToken();

        // String.format fills the three %s placeholders with id, timestamp and token, in that
        // order.
        String url = String.format("https://cubo-service.example//content-url/%s/timestamp/%s/token/%s", fileID, timestamp, token);

        Log.d(TAG, "getVideoStreamingUrl -> content " + fileID);
        return url;
    }

    /**
     * Builds a full-width video view with 5 dp vertical margins; its click opens the fullscreen
     * activity with the same file, the current position and the caption.
     */
    private static void addVideoComponent(final CuboBaseActivity activity, final ViewGroup parent, final Content conentMovie) {

        final CuboVideoWithCaption video = new CuboVideoWithCaption(activity);

        LinearLayout.LayoutParams layoutParamsContentVideo =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = dpToPx(activity, 5);
        layoutParamsContentVideo.setMargins(0, margin, 0, margin);
        video.setLayoutParams(layoutParamsContentVideo);

        video.setCaption(conentMovie.getCaption().getLocalized());
        video.setVideoStream(conentMovie.getFile(), conentMovie.getPreview(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inline player is stopped before the fullscreen activity is opened, and the
                // position handed over is read after stopping.
                video.stopVideo();
                activity.openFullscreenVideoActivity(conentMovie.getFile(), video.getVideoPosition(),
                        conentMovie.getCaption().getLocalized());
            }
        });

        parent.addView(video);
    }

    /**
     * Tries three steps in order: the Google Maps app via setPackage, then any app that handles
     * the geo URI, then a long toast when neither can be started.
     */
    public static void openLocationInMapsApplication(final CuboBaseActivity activity, LatLng latLng, String
            locationName) {
        // Uri.encode escapes the name for the query; e.g. 45.1, 9.2 and "Main Square" give
        // geo:45.1,9.2?q=Main%20Square.
        Uri gmmIntentUri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude + "?q=" + Uri.encode(locationName));
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        intent.setPackage("com.google.android.apps.maps");

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            try {
                // A fresh intent without the package restriction lets the system pick any handler
                // of the geo URI.
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException activityNotFoundException1) {
                Toast.makeText(activity, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static String formatExhibitionTitle(String title) {
        // Trims whitespace at both ends, then replaces every run of one or more spaces with a
        // single space; e.g. "  Open   Studio " becomes "Open Studio". Only the space character is
        // collapsed inside the text, and a null title throws.
        title = title.trim();
        return title.replaceAll(" +", " ");
    }

    /**
     * Adds an image with its caption. The image is loaded with Picasso, resized to the
     * screen width, and a click opens the high resolution version when available.
     *
     * @param contentImage the content holding the image files and the caption
     */

    private static void addImageComponent(final CuboBaseActivity activity, final ViewGroup parent, final Content contentImage) {

        final CuboImageWithCaption imageWithCaption = new CuboImageWithCaption(activity);

        LinearLayout.LayoutParams layoutParamsContentImage =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // Images use the full DEFAULT_MARGIN above and below, while videos use 5 dp.
        int margin = dpToPx(activity, DEFAULT_MARGIN);
        layoutParamsContentImage.setMargins(0, margin, 0, margin);
        imageWithCaption.setLayoutParams(layoutParamsContentImage);

        imageWithCaption.setCaption(contentImage.getCaption().getLocalized());

        // The shown image is loaded from the local URI path of the content's file; the high
        // resolution file, when present, is only used on click.
        String imagePathResized = StorageUtilities.getUriPathFromFileDescriptor(contentImage.getFile(), activity);
        int screenWidth = CuboUtilities.getScreenSize(activity).x;

        // resize to width by width with centerInside fits the image inside a square as wide as the
        // screen, keeping its aspect ratio; e.g. a 1080 px wide screen and a 2000x1000 source give
        // 1080x540.
        Picasso.
                with(activity).
                load(imagePathResized).
                resize(screenWidth, screenWidth).
                centerInside().
                into(imageWithCaption.getImageView());

        String imagePathOriginal;
        // With no high resolution file the click opens the same path that is shown, so the
        // listener always has a path to open.
        if (contentImage.getImageHigh() != null) {
            imagePathOriginal = StorageUtilities.getUriPathFromFileDescriptor(contentImage.getImageHigh(), activity);
        } else {
            imagePathOriginal = imagePathResized;
        }

        // Copied into a final local so the anonymous listener can capture it.
        final String bigImagePath = imagePathOriginal;

        imageWithCaption.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openImageDetailActivityWithImage(bigImagePath, contentImage.getCaption().getLocalized());
            }
        });

        parent.addView(imageWithCaption);
    }

    public static String getURLForResource (int resourceId) {
        return Uri.parse("android.resource://it.nornevel.cubo/" + resourceId).toString();
    }
    private static void addTextContent(CuboBaseActivity activity, ViewGroup parent, Content text) {
        // Adds one white body text view holding the content's localized text.
        parent.addView(getDefaultTextContent(activity, text.getText().getLocalized()));
    }

    /**
     * Body text style shared with addText: white, size 18, 10 dp extra line spacing,
     * DEFAULT_MARGIN above and below, wrap-content size. The view is returned unattached for the
     * caller to add.
     */
    private static CustomFontTextView getDefaultTextContent(CuboBaseActivity activity, String text) {
        CustomFontTextView deafultTextContent = new CustomFontTextView(activity);
        Log.d(TAG, "getDefaultTextContent: " + text);
        deafultTextContent.setText(text);
        deafultTextContent.setFont(DEFAULT_FONT);
        deafultTextContent.setTextSize(18);
        final float spacingMultiplier = 1.0f;
        deafultTextContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.getResources().getDisplayMetrics()), spacingMultiplier);
        deafultTextContent.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = dpToPx(activity, DEFAULT_MARGIN);
        layoutParams.setMargins(0, margin, 0, margin);
        deafultTextContent.setLayoutParams(layoutParams);
        return deafultTextContent;
    }

    /**
     * Adds a separator at the beginning of every {@link ContentGroup} EXCEPT the
     * one for level 0 AND not curiosity.
     *
     * @param parent The parent view to add the separator to
     */
    private static void addSeparator(CuboBaseActivity activity, final ViewGroup parent, int level,
                                     boolean isCuriosity, boolean shouldHighlight) {
        // Each separator added is also passed to activity.addContentPosition with its curiosity
        // flag, so the activity receives one entry per separator, in the order they are added.
        if (level != 0 || isCuriosity) {
            CuboSeparator separator = new CuboSeparator(activity);
            separator.setSeparator(isCuriosity);
            parent.addView(separator);
            activity.addContentPosition(separator, isCuriosity);
        }
    }

    /**
     * Converts dp to pixel units, adjusting to the device hardware
     *
     * @param context the context
     * @param dp      the dp to convert
     * @return The adjusted pixel units
     */
    public static int dpToPx(Context context, int dp) {
        // Uses xdpi, the physical horizontal pixel density, divided by DENSITY_DEFAULT (160); e.g.
        // xdpi 320 and 20 dp give round(20 * 2.0) = 40 px.
        float DENSITY = context.getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (DENSITY / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides by densityDpi/160 rather than xdpi/160, so where the two densities differ
        // pxToDp(dpToPx(x)) need not return x; e.g. densityDpi 480 and 60 px give 20 dp.
        return Math.round((float) px / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns the size of the device
     */
    public static Point getScreenSize(CuboBaseActivity activity) {
        // getSize fills x with the display width and y with the height, in pixels; callers here
        // read x as the screen width.
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Returns a Spanned of the sentence by taking the first letter of every word and
     * applying {@link #getFirstLetterColoredFromHtml(String)} on it.
     *
     * @param sentence The sentence to modify
     * @return The modified sentence containing the first letter colored
     */
    public static Spanned getFirstLettersColored(String sentence) {
        // split(" ") turns runs of spaces into empty words and drops trailing empty ones; e.g.
        // "Arte e Vita" builds "<font color=...>A</font>rte e <font color=...>V</font>ita " before
        // Html.fromHtml parses it.
        String newSentence = "";
        // A trailing space is appended after each word.
        for (String word : sentence.split(" ")) {
            // a lone "e", and the empty word between two spaces, are left uncolored
            String newWord = word.isEmpty() || word.equalsIgnoreCase("e") ? word : getFirstLetterColoredFromHtml(word);
            newSentence += newWord + " ";
        }

        return Html.fromHtml(newSentence);
    }

    /**
     * Wraps the first letter of the word in a colored font tag.
     */
    static String getFirstLetterColoredFromHtml(String s) {
        // Needs a non-empty string, since charAt(0) throws on an empty one; the rest of the word
        // follows the closing tag unchanged.
        return "<font color='#ffc832'>" + s.charAt(0) + "</font>"
                + s.substring(1, s.length());
    }

    public static boolean bioEventContainsVisibileDetailContent(BioEvent be, Filters filters) {
        // Stops at the first group the filters show; a bio event with no groups gives false.
        boolean result = false;
        for (ContentGroup cg : be.getContentGroups()) {
            if (filters.isVisible(cg)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /* Create a textView given a string resource to show */
    public static void addText(Context context, ViewGroup parent, int id) {
    	// Same style as getDefaultTextContent, but takes any Context, shows a string resource by
    	// id and adds the view to parent directly.
    	CustomFontTextView deafultTextContent = new CustomFontTextView(context);
    	deafultTextContent.setText(id);
    	deafultTextContent.setFont(DEFAULT_FONT);
    	deafultTextContent.setTextSize(18);
    	final float spacingMultiplier = 1.0f;
    	deafultTextContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics()), spacingMultiplier);
    	deafultTextContent.setTextColor(Color.WHITE);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	int margin = dpToPx(context, DEFAULT_MARGIN);
    	layoutParams.setMargins(0, margin, 0, margin);
    	deafultTextContent.setLayoutParams(layoutParams);
        parent.addView(deafultTextContent);
    }

    public static void addText(Context context, ViewGroup parent, String id) {
        // Overload that shows the String argument as literal text rather than looking up a
        // resource.
        CustomFontTextView deafultTextContent = new CustomFontTextView(context);
        deafultTextContent.setText(id);
        deafultTextContent.setFont(DEFAULT_FONT);
        deafultTextContent.setTextSize(18);
        final float spacingMultiplier = 1.0f;
        deafultTextContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics()), spacingMultiplier);
        deafultTextContent.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = dpToPx(context, DEFAULT_MARGIN);
        layoutParams.setMargins(0, margin, 0, margin);
        deafultTextContent.setLayoutParams(layoutParams);
        parent.addView(deafultTextContent);
    }

    /**
     * Opens a mail client to send the newsletter request to the configured address
     *
     * @param context : context of the activity that needs to send the mail
     * @param name    : user's name in the mail form
     * @param surname : user's surname in the mail form
     * @param email   : user's email in the mail form
     */
    public static void sendNewsletterRequest(Context context, String name, String surname, String email) {
        // Subject and body come from string resources; the body's [name], [surname] and [email]
        // placeholders are replaced by the arguments, which must be non-null because
        // String.replace rejects a null replacement.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.info_newsletter_unipol_email)});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.info_newsletter_object));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.info_newsletter_body).replace("[name]", name).replace("[surname]", surname).replace("[email]", email));
        // This second setType replaces text/plain, so the intent is started with type
        // message/rfc822.
        sendIntent.setType("message/rfc822");

        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the send, a short toast is shown and nothing is thrown.
            Toast.makeText(context, R.string.info_newsletter_no_client_mail, Toast.LENGTH_SHORT).show();
        }
    }

    private static String getStringFromJsonResourceFile(Context context, int resourceId) {
        String jsonString;
        // Reads the whole raw resource as UTF-8 text in 1024-char chunks into a StringWriter; any
        // read error returns null, and the stream is closed in finally whether reading succeeded
        // or not.
        final InputStream inputStream = context.getResources().openRawResource(resourceId);

        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        try {
            final Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        jsonString = writer.toString();

        return jsonString;
    }

    //for checking if a new exhibition is available
    public static void cleanOldResourcesForOldExhibition(Context context, Exhibition exhibition) {
        // Compares the stored last exhibition with the given one by id: media files are deleted
        // only when a stored exhibition exists and its id differs, so the first run deletes
        // nothing.
        Exhibition lastExhibitionLoaded = UserSettings.getInstance(context).getLastExhibitionLoaded();
        //first
        if (lastExhibitionLoaded == null) {
            Log.d(TAG, "cleanResources - First or old exhibition");
        }
        //new
        else if (!lastExhibitionLoaded.getId().equals(exhibition.getId())) {
            try {
                Log.d(TAG, "cleanResources - New exhibition detected, cleaning media directory");
                StorageUtilities.deleteMediaFiles(context);
            } catch (IOException e) {
                Log.e(TAG, "cleanResources - Failed cleaning media directory");
            }
        } else {
            Log.d(TAG, "cleanResources - First or old exhibition");
        }

        // FORCE_CLEAN deletes regardless of the comparison above, so with it set a changed
        // exhibition leads to two deletions.
        if (FORCE_CLEAN) {
            try {
                Log.d(TAG, "cleanResources - Forced clean-up");
                StorageUtilities.deleteMediaFiles(context);
            } catch (IOException e) {
                Log.e(TAG, "cleanResources - Failed cleaning media directory");
            }
        }
        // Stored on every call, even after a failed deletion, so the next call compares against
        // this exhibition.
        UserSettings.getInstance(context).setLastExhibitionLoaded(exhibition);
    }

    //for checking for new exhibitions
    public static void cleanOldResourcesForOldExhibitionList(Context context, List<Exhibition> exhibitionList) {
        // Same scheme as the single-exhibition version, but whole lists are compared with
        // List.equals, which checks size and then Exhibition.equals element by element in order;
        // the same exhibitions in another order count as a change and delete the media.
        List<Exhibition> lastExhibitionsLoaded = UserSettings.getInstance(context).getLastExhibitionsLoaded();
        //first
        if (lastExhibitionsLoaded == null) {
            Log.d(TAG, "cleanResources - First or old exhibition");
        }
        //new
        else if (!lastExhibitionsLoaded.equals(exhibitionList)) {
            try {
                Log.d(TAG, "cleanResources - New exhibition detected, cleaning media directory");
                StorageUtilities.deleteMediaFiles(context);
            } catch (IOException e) {
                Log.e(TAG, "cleanResources - Failed cleaning media directory");
            }
        } else {
            Log.d(TAG, "cleanResources - First or old exhibition");
        }

        if (FORCE_CLEAN) {
            try {
                Log.d(TAG, "cleanResources - Forced clean-up");
                StorageUtilities.deleteMediaFiles(context);
            } catch (IOException e) {
                Log.e(TAG, "cleanResources - Failed cleaning media directory");
            }
        }
        // Saved on every call so the next comparison uses this list.
        UserSettings.getInstance(context).setLastExhibitionsLoaded(exhibitionList);
    }

    /**
     * Blocking sync meant for a background thread: each CuboAPI call waits on toBlocking().first()
     * and the progress bar is touched only through runOnUiThread. Returns false only when the
     * current exhibition or the exhibition list is neither downloaded nor stored; otherwise true
     * after files, data shapes and Firestore data are processed. Exceptions from
     * updateDataShapesAndArtworks are not caught here and leave the method.
     */
    public static Boolean downloadResources(final CuboBaseActivity activity, final ProgressBar progressBar) throws Exception {

        Log.d(TAG, "Executing method download resources");

        //First we call the carillon status(only for logging, so a failure does not stop the
        //download)
        try {
            CarillionStatus carillonStatus = CuboAPI.getCarillionStatus().toBlocking().first();
            Log.d(TAG, "Carillion status " + carillonStatus.getId() + " " + carillonStatus.getRequested() + " " + carillonStatus.getRunning());
            Log.d(TAG, "Carillion: " + carillonStatus.getStartTime());
        } catch (Exception e) {
            Log.d(TAG, "Error downloading carillon status");
        }

        //Then download the current exhibition
        Exhibition exhibition = null;
        try {
            // Only a downloaded exhibition goes through cleanOldResourcesForOldExhibition; the
            // stored fallback below never clears media.
            exhibition = CuboAPI.getCurrentExhibition().toBlocking().first();
            Log.d(TAG, "Downloaded exhibition id " + exhibition.getId());
            //then check if we have a new exhibition and if yes remove old resources
            cleanOldResourcesForOldExhibition(activity, exhibition);

        } catch (Exception e) {
            Log.d(TAG, "Error downloading current exhibition");
            e.printStackTrace();
        }
        //if the exhibition was not downloaded, try to get it from local
        if (exhibition == null) {
            Log.w(TAG, "There was an error contacting the webservice");
            // Offline fallback: the exhibition saved by an earlier successful run.
            exhibition = UserSettings.getInstance(activity).getExhibition();
            if (exhibition == null) {
                Log.e(TAG, "Local exhibition is not existing");
                return false;
            }
        } else {
            //store it locally
            UserSettings.getInstance(activity).setExhibition(exhibition);
        }
        Log.d(TAG, "Exhibition: " + exhibition.getTitle().getEn());
        //set current exhibition id
        FirebaseUtilities.setPropertyExhibitionId(exhibition.getId());

        //Then download all the other exhibitions for the exhibitions roll
        List<Exhibition> exhibitionList = null;
        try {
            // A failed call leaves the list null and leads to the stored list below.
            exhibitionList = CuboAPI.getMultiExhibition().toBlocking().first();
        } catch (Exception e) {
            Log.d(TAG, "Error downloading exhibition list");
        }
        if (exhibitionList == null) {
            Log.w(TAG, "There was an error contacting the webservice");
            exhibitionList = UserSettings.getInstance(activity).getExhibitionsList();
            if (exhibitionList == null) {
                Log.e(TAG, "Local exhibition list is not existing");
                return false;
            }
        } else {
            //Same for the exhibition list, which is cleaned up only when one was downloaded
            cleanOldResourcesForOldExhibitionList(activity, exhibitionList);
            // Saved after the clean-up, which has already recorded this list as the last one
            // loaded.
            UserSettings.getInstance(activity).setExhibitionsList(exhibitionList);
        }

        //Then check if at least one file is already downloaded
        boolean atleastOneFileDownloaded = false;
        // Ends true exactly when at least one listed file already exists on disk: until the first
        // existing file is found, missing files are skipped, and after that every pass sets the
        // flag again.
        for (FileDescriptor f : StorageUtilities.getFileList()) {
            if (atleastOneFileDownloaded == false && !StorageUtilities.isFileFromFileDescriptorExisting(f, activity)) {
                continue;
            }
            atleastOneFileDownloaded = true;
        }
        // if no file is downloaded yet show the progress bar
        if (!atleastOneFileDownloaded) {
            // The bar is made visible only when nothing is on disk yet; otherwise its visibility
            // is left as it is, but it still receives max and progress.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The maximum is the number of listed files, one progress step per file.
                progressBar.setMax(StorageUtilities.getFileList().size());
            }
        });

        //counts the downloaded files for the progress bar
        ProgressValue progressValue = new ProgressValue();

        //Start downloading all the files : pictures/videos
        for (FileDescriptor f : StorageUtilities.getFileList()) {

            //print the file description
            printFileDescriptor(f);

            //download the specific file descritor
            StorageUtilities.downloadFileFromFileDescriptor(f, activity);

            // ProgressValue is a mutable holder because the anonymous Runnable can only capture an
            // effectively final reference; the Runnable reads value when the UI thread runs it,
            // which may already be a later count. The count rises once each download call returns.
            progressValue.value++;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progressValue.value);
                }
            });
        }

        // Uses exhibitionList, which may be the stored fallback, and runs before the Firestore
        // steps.
        updateDataShapesAndArtworks(exhibitionList, activity);

        // Without a connection the stored spaces and settings are kept, as the exhibitions are.
        //updating spazi arte from firestore
        try {
            updatingSpaziArteFromFirestore(activity);
        } catch (Exception e) {
            Log.d(TAG, "Error updating art spaces");
        }
        //update settings for every exhibition
        try {
            updatingSettingsFromFirestore(activity);
        } catch (Exception e) {
            Log.d(TAG, "Error updating exhibition settings");
        }

        return true;
    }

    static void updatingSettingsFromFirestore(final Context context) throws Exception {
        Log.d(TAG, "updateFirestore");

        // Reads every document of the exhibitions collection; each document id becomes the key for
        // that exhibition's settings.
        Task<QuerySnapshot> querySnapshotTask = FirebaseFirestore.getInstance().collection("exhibitions").get();
        // Tasks.await blocks and must not be called on the main thread. Query failures are thrown
        // out of this method, before the stored map is reset.
        QuerySnapshot qs = Tasks.await(querySnapshotTask);
        // The map is emptied only after the query has succeeded, then rebuilt from the documents,
        // so settings for exhibitions no longer in the collection are dropped.
        UserSettings.getInstance(context).resetExhibitionSettingsMap();
        for (DocumentSnapshot d : qs.getDocuments()) {
            Log.d(TAG, "updateFirestore - Document id: " + d.getId());
            Log.d(TAG, "updateFirestore - Document: " + d.toString());
            ExhibitionSettings exhibitionSettings = d.toObject(ExhibitionSettings.class);
            Log.d(TAG, "updateFirestore - Artist " + exhibitionSettings.getSections().getArtist().getLocalized());
            Gson gson = SerializationUtilities.getGson();
            // The das2021 and streaming fields are turned into their settings classes by a Gson
            // round trip: the Firestore value is written to JSON and read back as Das2021Settings
            // or StreamingSettings, replacing what toObject set.
            if (d.contains("das2021")) {
                Das2021Settings das2021Settings = SerializationUtilities.getGson().
                        fromJson(gson.toJson(d.get("das2021")), Das2021Settings.class);
                exhibitionSettings.setDas2021(das2021Settings);
            }
            if (d.contains("streaming")) {
                StreamingSettings streamingSettings = SerializationUtilities.getGson().
                        fromJson(gson.toJson(d.get("streaming")), StreamingSettings.class);
                exhibitionSettings.setStreaming(streamingSettings);
            }
            Log.d(TAG, "updateFirestore - URL ID " + exhibitionSettings.getStreaming().getUrlId());
            Log.d(TAG, "updateFirestore - Loading times seconds " + exhibitionSettings.getDas2021().getLoadingTimeSeconds());
            Log.d(TAG, "updateFirestore - Carillion duration seconds " + exhibitionSettings.getDas2021().getCarillonDurationSeconds());
            Log.d(TAG, "updateFirestore - " + exhibitionSettings.getStreaming().getSectionName().getLocalized());
            Log.d(TAG, "updateFirestore -----------------------------");

            // Read, update and write back for each document, so the stored map gains one key per
            // document id, and a repeated id overwrites the earlier settings.
            ExhibitionsSettingsMap exhibitionsSettingsMap = UserSettings.getInstance(context).getExhibitionsSettingsMap();
            exhibitionsSettingsMap.setSettingsForExhibitionId(d.getId(),exhibitionSettings);
            UserSettings.getInstance(context).setExhibitionsSettingsMap(exhibitionsSettingsMap);
        }

        // Only logs the stored keys after the rebuild.
        for (Map.Entry<String, ExhibitionSettings> ee : UserSettings.getInstance(context).getExhibitionsSettingsMap().getSettingsHashMap().entrySet()) {
            String key = ee.getKey();
            Log.d(TAG, "Key: " + key);
        }
    }

    static void updatingSpaziArteFromFirestore(final Context context) throws Exception {
        Log.e(TAG, "Initializing firestore");

        // Each document of the spaces collection becomes one SpazioArte, in document order.
        Task<QuerySnapshot> querySnapshotTask = FirebaseFirestore.getInstance().collection("spaces").get();
        QuerySnapshot qs = Tasks.await(querySnapshotTask);

        List<SpazioArte> spaziArteList = new ArrayList<>();

        for (DocumentSnapshot d : qs.getDocuments()) {
            spaziArteList.add(d.toObject(SpazioArte.class));
        }

        // All documents are converted before any download starts; the files of each space are then
        // fetched one space after another.
        for (SpazioArte sa : spaziArteList) {
            Log.w(TAG, "spazioArteImages - Getting element with name: " + sa.getName());
            StorageUtilities.downloadFilesForSpazioArte(sa, context);
        }
        // Stored only after every space has been processed, so an exception from a download leaves
        // the previous list in place.
        UserSettings.getInstance(context).setSpaziArte(spaziArteList);
    }


    static void printFileDescriptor(FileDescriptor f) {
        // Logs the file name and id right before each download.
        Log.d(TAG, "Trying to download file:" + f.getFileName());
        Log.d(TAG, "with extension:" + f.getFileName());
        Log.d(TAG, "and id:" + f.getId());
    }

    /*
        Updates the data shapes and the artworks of every exhibition
     */
    public static void updateDataShapesAndArtworks(List<Exhibition> exhibitions, Context context) throws Exception {
        // Each pass overwrites the stored exhibition data shape and artwork data shape table, so
        // the exhibition data shape is the last exhibition's; the artwork data shapes of every
        // exhibition are gathered and stored together after the loop.
        Hashtable<Integer, DataShapeData> allArtworkDataShapes = new Hashtable<>();
        for (Exhibition e : exhibitions) {
            updateDataShapes(e, context);
            // Read right after updateDataShapes stored this exhibition's table; putAll merges it,
            // so for an artwork id found in two exhibitions the later exhibition's entry wins.
            allArtworkDataShapes.putAll(UserSettings.getInstance(context).getArtworkGeneralDataShapes().getDataShapes());
            // Artworks are set up per exhibition, after that exhibition's data shapes are stored.
            ArtworkListHelper.initArtworks(e, context);
        }
        ArtworksDataShapes artworksDataShapes = new ArtworksDataShapes();
        artworksDataShapes.setDataShapes(allArtworkDataShapes);
        // Replaces the single-exhibition table left by the last pass with the merged one.
        UserSettings.getInstance(context).setArtworksGeneralDataShapes(artworksDataShapes);
    }

    /**
     * Two independent steps, each logging and swallowing its own failure: the exhibition emotion
     * goes into the stored exhibition data shape, and the average emotion of every artwork goes
     * into a fresh artwork table stored at the end. A failed first step leaves the stored
     * exhibition data shape unchanged.
     */
    public static void updateDataShapes(Exhibition exhibition, Context context) throws Exception {
        Log.d(TAG, "Executing method updateDataShapes");
        //get the exhibition data shape list
        ExhibitionDataShape exhibitionDataShape = UserSettings.getInstance(context).getExhibitionDataShape();
        if (exhibitionDataShape == null) {
            exhibitionDataShape = new ExhibitionDataShape();
        }
        //try to download a new exhibition data shape
        try {
            ArtworkEmotion exhibitionEmotion = CuboAPI.getExhibitionEmotions(exhibition.getId()).toBlocking().first();
            Log.d(TAG, "Downloaded exhibition emotions:" + exhibitionEmotion.toString());
            exhibitionDataShape.setExhibitionId(exhibition.getId());
            DataShapeData dataShapeData = new DataShapeData();
            dataShapeData.setEmotion(exhibitionEmotion);
            // The emotion's artwork id is resolved against this exhibition's artworks; the
            // alternate title is the localized exhibition title plus " - Bloom".
            dataShapeData.setArtwork(getArtworkFromExhibition(exhibitionEmotion.getArtworkId(), exhibition));
            dataShapeData.setAlternateTitle(exhibition.getTitle().getLocalized() + " - " + "Bloom");
            exhibitionDataShape.setDataShapeData(dataShapeData);
            // Saved only when the download and the whole build succeeded.
            UserSettings.getInstance(context).setExhibitionDataShape(exhibitionDataShape);
        } catch (Exception e) {
            Log.e(TAG, "Downlading exhibition emotion failed");
            e.printStackTrace();
        }

        //get the artwork data shapes list
        ArtworksDataShapes artworksDataShapes = UserSettings.getInstance(context).getArtworkGeneralDataShapes();
        if (artworksDataShapes == null) {
            artworksDataShapes = new ArtworksDataShapes();
        }
        try {
            // The table is replaced by an empty one, so entries from an earlier exhibition or run
            // are not carried over.
            artworksDataShapes.setDataShapes(new Hashtable<Integer, DataShapeData>());
            Log.d(TAG, "Printig artwork data shape list");
            artworksDataShapes.printDataShapes();

            //we get thea artworks from all the artists
            for (Artist a : exhibition.getArtists()) {
                for (Artwork artwork : a.getArtworks()) {
                    Log.d(TAG, "Downloading data shape for artwork: " + artwork.getName());
                    Log.d(TAG, " with id: " + artwork.getId());
                    //first remove it if exists and replace it
                    if (artworksDataShapes.getDataShapes().containsKey(artwork.getId())) {
                        artworksDataShapes.getDataShapes().remove(artwork.getId());
                    }
                    //and replace it with the updated version
                    try {
                        // A failed download for one artwork is logged and skipped, leaving no
                        // entry for it while the other artworks continue.
                        ArtworkEmotion averageEmotion = CuboAPI.getAverageArtworkEmotions(artwork.getId()).toBlocking().first();
                        DataShapeData dataShapeData = new DataShapeData();
                        dataShapeData.setArtwork(artwork);
                        dataShapeData.setEmotion(averageEmotion);
                        artworksDataShapes.getDataShapes().put(artwork.getId(), dataShapeData);
                    } catch (Exception e) {
                        Log.w(TAG, "Error creating or downloading data shape for artwork " + artwork.getId());
                        e.printStackTrace();
                    }
                }
            }
            //update the list
            artworksDataShapes.printDataShapes();
            // Stored even when some artworks failed, holding only those that succeeded.
            UserSettings.getInstance(context).setArtworksGeneralDataShapes(artworksDataShapes);
        } catch (Exception e) {
            Log.e(TAG, "Downlading artwork emotion failed");
            e.printStackTrace();
        }
    }

    /**
     * Searches every artist's artworks in order and returns the one whose id matches; with no
     * match it returns the first artwork seen. E.g. ids 7, 9, 12: artworkId 12 gives 12, artworkId
     * 99 gives 7.
     */
    private static Artwork getArtworkFromExhibition(int artworkId, Exhibition exhibition) {
        Artwork artwork = null;
        for (Artist a : exhibition.getArtists()) {
            for (Artwork aw : a.getArtworks()) {
                //store the first artwork
                if (artwork == null) {
                    artwork = aw;
                }
                // intValue() compares the Integer id by value rather than by reference.
                if (aw.getId().intValue() == artworkId) {
                    return aw;
                }
            }
        }
        Log.w(TAG, "getArtworkFromExhibition (" + artworkId + ") returned null!");
        Log.w(TAG, "returning first artwork by default");
        Log.w(TAG, "    Artwork (" + artwork.getId() + ") " + artwork.getName());
        return artwork;
    }

    public static void rateThisApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once left, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) { //for the case when there is no google play services on device
            // Opens the web listing for the same package; an ActivityNotFoundException from this
            // second start reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void startPulseAnimationForImageView (ImageView imageView) {
        // Each run scales both axes from the view's current scale to 1.2 in 1000 ms; REVERSE with
        // INFINITE repeat then scales back, so from 1.0 the view pulses 1.0 to 1.2 and back every
        // 2 s. The animator is not returned, so this method gives the caller no handle to stop it.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhX, pvhY);
        animation.setDuration(1000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.start();
    }
}
