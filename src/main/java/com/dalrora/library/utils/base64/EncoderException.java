package com.dalrora.library.utils.base64;

/**
 * Thrown when an {@link Encoder} fails to encode its input.
 */
public class EncoderException extends Exception {

    public EncoderException(String message) {
        super(message);
    }
}
