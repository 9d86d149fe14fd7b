/*
 * Holds the three-field header that starts every service answer and reads or writes it as a varint
 * length followed by protobuf fields. parseFrom consumes only the header's bytes, so the caller's
 * stream is left at the start of the payload. The payload is then decoded according to the codec
 * field. Fields missing when parsing fall back to OK, an empty message and no codec, and unknown
 * field numbers are skipped.
 */
package fing.api;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The header in front of every answer, written length-delimited: the result code, a message and
 * the codec of the payload that follows it.
 */
public final class ApiResponse {

    /**
     * Values travel as ordinals, so the order of the constants is the wire format; inserting or
     * reordering constants changes what each number means.
     */
    public enum ResponseCode { OK, AUTHFAIL, ACCOUNTEXPIRED, NETLIMITHIT, ERROR }

    /**
     * Also sent by ordinal, so CODEC_NONE is 0 and CODEC_LZ4 is 1.
     */
    public enum CodecType { CODEC_NONE, CODEC_LZ4 }

    private final ResponseCode code;
    private final String message;
    private final CodecType codec;

    public ApiResponse(ResponseCode code, String message, CodecType codec) {
        this.code = code;
        this.message = message;
        this.codec = codec;
    }

    public ResponseCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CodecType getCodec() {
        return codec;
    }

    public static ApiResponse parseFrom(InputStream stream) throws IOException {
        // The first byte is read separately and passed in, and the call then reads the rest of the
        // varint from the same stream, so the stream is left exactly at the header's body.
        int length = CodedInputStream.readRawVarint32(stream.read(), stream);
        byte[] bytes = new byte[length];
        if (length > 0 && stream.read(bytes) != length) {
            throw new IOException("Truncated response header");
        }
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        ResponseCode code = ResponseCode.OK;
        String message = "";
        CodecType codec = CodecType.CODEC_NONE;
        // Each tag is the field number shifted left by three bits, with the wire type in the low
        // bits. For example, tag 26 is field 3 with wire type 2. readTag returns 0 at the end of
        // the header bytes.
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: code = ResponseCode.values()[in.readEnum()]; break;
                case 2: message = in.readString(); break;
                case 3: codec = CodecType.values()[in.readEnum()]; break;
                default: in.skipField(tag);
            }
        }
        return new ApiResponse(code, message, codec);
    }

    public void writeDelimitedTo(OutputStream stream) throws IOException {
        CodedOutputStream out = CodedOutputStream.newInstance(stream);
        // The size must cover exactly the fields written below, or parseFrom would read too few or
        // too many bytes. With OK, an empty message and CODEC_NONE, each field costs 2 bytes, so
        // the size is 6.
        int size = CodedOutputStream.computeEnumSize(1, code.ordinal())
                + CodedOutputStream.computeStringSize(2, message)
                + CodedOutputStream.computeEnumSize(3, codec.ordinal());
        out.writeRawVarint32(size);
        out.writeEnum(1, code.ordinal());
        out.writeString(2, message);
        out.writeEnum(3, codec.ordinal());
        out.flush();
    }
}
