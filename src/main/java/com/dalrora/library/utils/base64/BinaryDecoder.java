package com.dalrora.library.utils.base64;

/**
 * Defines a common decoding interface for byte arrays.
 * 
 */
public interface BinaryDecoder extends Decoder {

	/**
	 * Decodes a byte array and returns the results as a byte array.
	 * 
	 * 
	 * @param source
	 *            A byte array which has been encoded with the appropriate
	 *            encoder
	 * @return a byte array that contains decoded content
	 * @throws DecoderException
	 *             A decoder exception can be thrown for any number of reasons.
	 *             Some good candidates are that the parameter passed to the
	 *             decode method is a byte array that is not in the correct
	 *             format for the decoder, or the parameter is not a byte array
	 *             at all.
	 */
	byte[] decode(byte[] source) throws DecoderException;
}
