/*
 * Holds a list entry for an artwork, with its number, title, image URL, author id and two index
 * values, plus a display image size worked out in the constructor. The height is fixed by
 * orientation and the width keeps the original aspect ratio. Equality looks only at number, title
 * and image URL.
 */
package it.nornevel.cubo.DTOs;

import android.util.Log;

public class OperaListItem {

	private final int number;
	private final String title, imageUrl;
	private final int authorID;
	private final int imageWidth ,imageHeight;
	private final boolean isVerticalImage;
    private final int mAuthorIndex;
	private final int mArtworkIndex;

	public OperaListItem(int number, String title, int authorID, String imageUrl, int imageWidth, int imageheight, int mAuthorIndex, int mArtworkIndex) {
		this.number = number;
		this.title = title;
		this.authorID = authorID;
		this.imageUrl = imageUrl;
        this.mAuthorIndex = mAuthorIndex;
		this.mArtworkIndex = mArtworkIndex;


        // A zero width or height gives no ratio to work with, so both display sizes become 0 and
        // the image counts as horizontal; this also avoids dividing by zero below.
        if(imageWidth==0||imageheight==0)
            //non provo a calcolare nulla!
            {
                this.imageHeight = 0;
                this.imageWidth = 0;
                isVerticalImage = false;
            }
        else
        {
            // Portrait images get a fixed height of 250, and all others, squares included, get
            // 150.
            if(imageheight>imageWidth) {
                //immagine verticale
                this.imageHeight = 250;
                isVerticalImage = true;

            }
            else {
                //immagine orizzontale
                this.imageHeight = 150;
                isVerticalImage = false;
            }
            // Example: a 1000x500 image is horizontal, so height 150, ratio 2.0 and width 300; a
            // 400x800 image gets height 250, ratio 0.5 and width 125. Here imageHeight is the
            // field just set, not the lowercase parameter.
            float resizeRatio =  (float) imageWidth / (float)imageheight;

            this.imageWidth = Math.round(imageHeight * resizeRatio);
            Log.d("OperaItem","Original size ["+imageWidth+","+imageheight+"] Resized size ["+this.imageWidth+","+this.imageHeight+"] Ratio ["+resizeRatio+"]");
        }

	}

    public int getAuthorIndex() {
        return mAuthorIndex;
    }

	public int getArtworkIndex() {
		return mArtworkIndex;
	}

	public int getAuthorID() {
		return authorID;
	}

	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public boolean isVerticalImage() { return isVerticalImage; }

	@Override
	public String toString() {
		// Joins the values with no separators, so number 12, title Sole and author 3 give 12Sole3.
		return number + title + authorID;
	}

	@Override
	public boolean equals(Object obj)     {
		// authorID and the index fields are not compared, and a null title or imageUrl on the
		// other item throws.
		if(obj instanceof OperaListItem) {
			OperaListItem item = (OperaListItem)obj;
			if(item.number!=number)
				return false;
			if(!item.title.equals(title))
				return false;
			if(!item.imageUrl.equals(imageUrl))
				return false;
		}
		else
			return false;
		return true;
	} 
}
