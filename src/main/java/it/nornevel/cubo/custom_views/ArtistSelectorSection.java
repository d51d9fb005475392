/*
 * One artist's entry in ArtistSelector: a TextSwitcher that fades between the artist's full name,
 * with its first letters colored by a shared helper, and the artist's initials. openSection and
 * closeSection change an open flag and set new text only when the state actually changes, so
 * repeated calls do not replay the fade. ArtistSelector owns the instances, attaches their
 * switchers to its layout and sets their click listeners.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.utilities.CuboUtilities;

class ArtistSelectorSection
{
    private TextSwitcher mTextSwitcher;

    private CharSequence artistName;

    private String artistInitials;

    private boolean isSectionOpened = false;

    /**
     * The last argument sets the starting state: true shows the full name and marks the section
     * open, false shows the initials.
     */
    ArtistSelectorSection(Artist artist, Context context, ViewSwitcher.ViewFactory factory, boolean mIsSectionOpened)
    {
        mTextSwitcher = new TextSwitcher(context);
        mTextSwitcher.setFactory(factory);
        // Fade in and fade out run each time setText moves the switcher to its other child.
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        mTextSwitcher.setMeasureAllChildren(false);

        // The full name is a CharSequence, so it can carry the coloring; the initials are a plain
        // String built below.
        artistName = CuboUtilities.getFirstLettersColored(artist.getName());
        artistInitials = getFirstLetters(artist.getName());

        if (mIsSectionOpened)
        {
            isSectionOpened = true;
            mTextSwitcher.setText(artistName);
        }
        else
        {
            mTextSwitcher.setText(artistInitials);
        }
    }

    // Initials of each word, skipping words that start with 'e'
    private String getFirstLetters(String artistName) {
        String firstLetters = "";

        // Punctuation is removed first so "A. B." gives "AB". Consecutive spaces give empty words,
        // which have no initial.
        String[] words = artistName.replaceAll("[.,]", "").split(" ");
        // For "Jean e Paul" the words are Jean, e and Paul, and the result is "JP"; only a
        // lowercase 'e' is skipped, so "Eva" still gives "E".
        for(String word : words) {
            if(!word.isEmpty() && word.charAt(0) != 'e') firstLetters += word.charAt(0);
        }

        // A name with no usable words, such as an empty string or only spaces, gives an empty
        // string.
        return firstLetters;
    }

    void closeSection()
    {
        // The guard stops an already closed section from setting its initials again, which would
        // replay the fade.
        if (isSectionOpened)
        {
            isSectionOpened = false;
            mTextSwitcher.setText(artistInitials);
        }
    }

    void openSection()
    {
        if (!isSectionOpened)
        {
            isSectionOpened = true;
            mTextSwitcher.setText(artistName);
        }
    }

    /**
     * The listener goes on the same TextSwitcher that ArtistSelector adds to its layout, so a tap
     * anywhere on the text triggers it.
     */
    public void setListener(View.OnClickListener listener)
    {
        mTextSwitcher.setOnClickListener(listener);
    }

    public boolean isSectionOpened()
    {
        return isSectionOpened;
    }

    public TextSwitcher getTextSwitcher()
    {
        return mTextSwitcher;
    }
}
