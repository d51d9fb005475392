package it.nornevel.cubo.DTOs;

/**
 * Size of an image in pixels; the constructor takes the height first, then the width.
 */
public class ImageDimensionsDTO {

    private final int height;
    private final int width;

    /**
     * Height comes first; both are ints, so swapped arguments compile and silently transpose the
     * size.
     */
    public ImageDimensionsDTO(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
