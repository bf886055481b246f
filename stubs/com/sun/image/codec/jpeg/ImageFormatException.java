/* Stand-in for com.sun.image.codec.jpeg (the old JDK JPEG codec, gone from JDK 17): only the exception that this project declares; the encoding itself goes through its own encoder and javax.imageio. */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String message) {
        super(message);
    }
}
