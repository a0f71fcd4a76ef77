package com.eltanor.sdk;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Filter stream that Base64-encodes or decodes bytes as they are written. A partial chunk waits in
 * buffer until it fills or the stream closes.
 */
final class Base64OutputStream extends FilterOutputStream {
	private boolean breakLines;
	private boolean encode;
	private int inputChunkSize;
	private byte[] buffer;
	private int bufferPos;
	private int lineLength;
	private byte[] outputBuffer;
	private int options;
	private byte[] decodabet;

	/**
	 * Constructs a {@link Base64OutputStream} that encodes or decodes the data
	 * written to it.
	 * 
	 * <p>
	 * Option bits:
	 * 
	 * <pre>
	 *   1: encode (otherwise decode) as data is written.
	 *   8: break lines at 76 characters
	 *     (only meaningful when encoding)
	 * </pre>
	 * 
	 * @param out
	 *            the <tt>OutputStream</tt> to which data will be written.
	 * @param options
	 *            Specified options
	 */
	public Base64OutputStream(OutputStream out, int options) {
		super(out);
		this.breakLines = (options & 8) != 0;
		this.encode = (options & 1) != 0;
		// Encoding takes 3 input bytes per chunk and emits 4 characters; decoding takes 4
		// characters per chunk.
		this.inputChunkSize = encode ? 3 : 4;
		this.buffer = new byte[inputChunkSize];
		this.bufferPos = 0;
		this.lineLength = 0;
		this.outputBuffer = new byte[4];
		this.options = options;
		this.decodabet = Base64Codec.getDecodabet(options);
	} // end constructor

	@Override
	public void close() throws IOException {
		// 1. Ensure that pending characters are written
		if (bufferPos > 0) {
			// A partial encode chunk is still written on close. A leftover decode chunk means the
			// input length was not a multiple of 4, so close throws.
			if (encode) {
				out.write(Base64Codec.encode3to4(outputBuffer, buffer, bufferPos,
						options));
				bufferPos = 0;
			} else {
				throw new IOException("Base64 input not properly padded.");
			} // end else: not encoding
		} // end if: buffer partially full
		// flush output buffer and close the underlying stream
		super.close();
		// 2. Release the buffers
		buffer = null;
		// With buffer and out released, the stream cannot be written after close.
		out = null;
	} // end close
		
	@Override
	public void write(int theByte) throws IOException {
		if (encode) {
			buffer[bufferPos++] = (byte) theByte;
			if (bufferPos >= inputChunkSize) { // Enough to encode.

				out.write(Base64Codec.encode3to4(outputBuffer, buffer,
						inputChunkSize, options));

				// Each chunk adds 4 characters, so with line breaks a newline follows every 19th
				// chunk (19 x 4 = 76).
				lineLength += 4;
				if (breakLines && lineLength >= 76) {
					out.write('\n');
					lineLength = 0;
				} // end if: end of line

				bufferPos = 0;
			} // end if: enough to output
		} else {
			// Meaningful Base64 character?
			if (decodabet[theByte & 0x7f] > -5) {
				// Decodabet values above -5 are kept. Exactly -5 is skipped as white space, and
				// anything lower throws.
				buffer[bufferPos++] = (byte) theByte;
				if (bufferPos >= inputChunkSize) { // Enough to output.

					int len = Base64Codec.decode4to3(buffer, outputBuffer, options);
					out.write(outputBuffer, 0, len);
					bufferPos = 0;
				} // end if: enough to output
			} else if (decodabet[theByte & 0x7f] != -5) {
				throw new IOException("Invalid character in Base64 data.");
			} // end else: white space, skip
		} // end else: decoding
	} // end write

	@Override
	public void write(byte[] theBytes, int off, int len) throws IOException {
		// Bytes go one at a time through write(int), so chunking and line breaks match single-byte
		// writes.
		for (int i = 0; i < len; i++) {
			write(theBytes[off + i]);
		} // end for: each byte written
	} // end write

}
