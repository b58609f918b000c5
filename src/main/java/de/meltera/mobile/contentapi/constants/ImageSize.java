/*
 * Lists image sizes, each pairing a path segment with a file extension; the square sizes use png,
 * while the lettered sizes use jpg.
 */
package de.meltera.mobile.contentapi.constants;

/**
 * Image sizes of the logo and person image URLs: the path segment and the file suffix.
 */
public enum ImageSize {
    /**
     * Square sizes run from largest to smallest, and the segment gives width and height in pixels.
     */
    SQUARE_500("500x500", "png"),
    SQUARE_300("300x300", "png"),
    SQUARE_150("150x150", "png"),
    SQUARE_100("100x100", "png"),
    SQUARE_90("90x90", "png"),
    SQUARE_80("80x80", "png"),
    SQUARE_70("70x70", "png"),
    SQUARE_60("60x60", "png"),
    SQUARE_50("50x50", "png"),
    SQUARE_40("40x40", "png"),
    SQUARE_30("30x30", "png"),
    SQUARE_20("20x20", "png"),
    LARGE("l", "jpg"),
    MEDIUM("m", "jpg"),
    SMALL("s", "jpg");

    private final String size;
    private final String suffix;

    ImageSize(String size, String suffix) {
        this.size = size;
        this.suffix = suffix;
    }

    public String getSize() {
        return size;
    }

    public String getSuffix() {
        return suffix;
    }
}
