package com.brisano.general;

/**
 * The format, width and height of an image stream, read by the imageinfo package.
 */
public class ImageInfo extends org.devlib.schmidt.imageinfo.ImageInfo {
}
