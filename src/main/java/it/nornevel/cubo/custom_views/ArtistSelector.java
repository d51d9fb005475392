/*
 * Custom layout that shows artists as a row of text switchers divided by square outline images,
 * where the open artist shows a full name and the others show initials. setArtists builds one
 * ArtistSelectorSection per artist, opens the first, and wires each section's click to close every
 * section, open the clicked one and tell the delegate. All sections share one ViewFactory, so
 * every switcher's text view has the same look. Each constructor calls init, which must run before
 * setArtists because it sets up the inner layout and the factory.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.Artist;

import java.util.ArrayList;
import java.util.List;

public class ArtistSelector extends LinearLayout
{
    /**
     * Lets the owner of this view react when the user opens an artist's section.
     */
    public interface ArtistSelectorDelegate
    {
        void onSectionOpened(Artist artist);
    }

    private ArtistSelectorDelegate mDelegate;

    private LinearLayout mLayout;

    /**
     * The TextSwitcher calls this to create each of its child text views, so all sections share
     * the same font, 18 size, centered gravity and white color.
     */
    private ViewSwitcher.ViewFactory mFactory;

    /**
     * Kept in the order in which artists were given, so closeAllSections reaches every section
     * that was added.
     */
    private ArrayList<ArtistSelectorSection> mSections = new ArrayList<ArtistSelectorSection>();

    public ArtistSelector(Context context)
    {
        super(context);
        init();
    }

    public ArtistSelector(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ArtistSelector(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }   

    private void init()
    {
        // Inflates into this view itself, which is why the inner LinearLayout can be found right
        // after.
        inflate(getContext(), R.layout.artist_selector_layout, this);

        mLayout = (LinearLayout) findViewById(R.id.artistSelector_linearLayout);

        mFactory = new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                CustomFontTextView textView = new CustomFontTextView(getContext());
                textView.setFont("fonts/ApexNew-Book.otf");
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(Color.WHITE);
                return textView;
            }
        };
    }

    /**
     * Appends rather than replaces: a second call adds more sections after the first ones, and
     * those stay in mSections too. An empty list adds nothing. For three artists the layout
     * children become full name, separator, initials, separator, initials.
     */
    public void setArtists(List<Artist> artists)
    {
        for (int i = 0; i < artists.size(); i++)
        {
            // A separator goes before every artist except the first, so n artists give n - 1
            // separators.
            if (i > 0)
                insertSeparator();

            final Artist artist = artists.get(i);

            // Only index 0 starts opened, showing the full name.
            final ArtistSelectorSection section = new ArtistSelectorSection(artist, getContext(), mFactory, (i == 0));
            section.setListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closing every section first, the clicked one included, leaves only the
                    // clicked one open; if it was already open it switches to initials and
                    // straight back to the name.
                    closeAllSections();
                    section.openSection();

                    // The delegate is optional; without one, clicks still switch the sections.
                    if (mDelegate != null)
                        mDelegate.onSectionOpened(artist);
                }

            });

            mSections.add(section);
            mLayout.addView(section.getTextSwitcher());
        }
    }

    private void insertSeparator()
    {
        ImageView separator = new ImageView(getContext());
        separator.setImageResource(R.drawable.outline_square);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sets 20 pixel margins on the left and right of each separator, with none above or below.
        layoutParams.setMargins(20,0,20,0);

        separator.setLayoutParams(layoutParams);

        mLayout.addView(separator);
    }

    private void closeAllSections()
    {
        for (ArtistSelectorSection section : mSections)
        {
            section.closeSection();
        }
    }

    public void setDelegate(ArtistSelectorDelegate delegate)
    {
        mDelegate = delegate;
    }
}
