/*
 * Gson model of one user's six emotion percentages for an artwork, also used for the backend's
 * averages. The setters let the app fill one in before it is sent, and getRandomArtworkEmotion
 * makes a repeatable emotion from a seed and an artwork id.
 */
package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Random;

/**
 * The six emotions a user gives an artwork, each a percentage from 0 to 100; the backend also
 * sends averages of them in the same form.
 */
public class ArtworkEmotion implements Serializable
{
    @SerializedName("artworkId")
    private int artworkId;

    /**
     * getRandomArtworkEmotion never sets it, so it stays null on a generated emotion.
     */
    @SerializedName("userId")
    private String userId;

    /**
     * Stored as given: no setter clamps its value to the 0 to 100 range.
     */
    @SerializedName("happiness")
    private float happiness;

    @SerializedName("surprise")
    private float surprise;

    @SerializedName("anger")
    private float anger;

    @SerializedName("fear")
    private float fear;

    @SerializedName("sadness")
    private float sadness;

    @SerializedName("disgust")
    private float disgust;

    /**
     * Used by Gson and by getRandomArtworkEmotion; every number starts at zero and userId at null.
     */
    public ArtworkEmotion()
    {
    }

    /**
     * Six percentages drawn from a generator seeded with the seed and the artwork id, so the same
     * pair always gives the same emotion.
     */
    public static ArtworkEmotion getRandomArtworkEmotion(int seed, int artworkId)
    {
        // For seed 2 and artwork 7 the generator seed is 31 * 2 + 7 = 69. The 31L makes the
        // product a long, so a large seed does not wrap in int arithmetic. Pairs can still
        // collide: seed 0 with artwork 31 and seed 1 with artwork 0 both give 31.
        Random random = new Random(31L * seed + artworkId);
        ArtworkEmotion emotion = new ArtworkEmotion();
        emotion.artworkId = artworkId;
        // nextFloat is in [0, 1), so each value lies in [0, 100). The draws happen in a fixed
        // order, and reordering these lines would change every generated emotion for the same
        // pair.
        emotion.happiness = random.nextFloat() * 100;
        emotion.surprise = random.nextFloat() * 100;
        emotion.anger = random.nextFloat() * 100;
        emotion.fear = random.nextFloat() * 100;
        emotion.sadness = random.nextFloat() * 100;
        emotion.disgust = random.nextFloat() * 100;
        return emotion;
    }

    public int getArtworkId()
    {
        return artworkId;
    }

    public void setArtworkId(int artworkId)
    {
        this.artworkId = artworkId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public float getHappiness()
    {
        return happiness;
    }

    public void setHappiness(float happiness)
    {
        this.happiness = happiness;
    }

    public float getSurprise()
    {
        return surprise;
    }

    public void setSurprise(float surprise)
    {
        this.surprise = surprise;
    }

    public float getAnger()
    {
        return anger;
    }

    public void setAnger(float anger)
    {
        this.anger = anger;
    }

    public float getFear()
    {
        return fear;
    }

    public void setFear(float fear)
    {
        this.fear = fear;
    }

    public float getSadness()
    {
        return sadness;
    }

    public void setSadness(float sadness)
    {
        this.sadness = sadness;
    }

    public float getDisgust()
    {
        return disgust;
    }

    public void setDisgust(float disgust)
    {
        this.disgust = disgust;
    }

    @Override
    public String toString()
    {
        // userId is left out of the text.
        return "ArtworkEmotion{artworkId=" + artworkId + ", happiness=" + happiness
                + ", surprise=" + surprise + ", anger=" + anger + ", fear=" + fear
                + ", sadness=" + sadness + ", disgust=" + disgust + "}";
    }
}
