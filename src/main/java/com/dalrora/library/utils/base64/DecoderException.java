package com.dalrora.library.utils.base64;

/**
 * Thrown when a {@link Decoder} fails to decode its input.
 */
public class DecoderException extends Exception {

    public DecoderException(String message) {
        super(message);
    }
}
