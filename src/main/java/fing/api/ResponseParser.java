package fing.api;

import net.jpountz.lz4.LZ4FrameInputStream;

import java.io.IOException;
import java.io.InputStream;

/** The payload after the header, decoded as the header's codec says. */
public class ResponseParser {

    public static InputStream parse(ApiResponse response, InputStream payload) throws IOException {
        return response.getCodec() == ApiResponse.CodecType.CODEC_LZ4 ? new LZ4FrameInputStream(payload) : payload;
    }
}
