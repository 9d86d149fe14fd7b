/*
 * Protocol buffer lite message with two required fields plus preserved unknown fields: a text
 * string as field 1 and a 64-bit value as field 2. Presence is tracked in bits 0x1 and 0x2 of
 * bitField0_, in both the message and KeyValueBuilder. isInitialized, writeTo and
 * getSerializedSize test those bits, not the field contents. Messages come from the static parser,
 * the builder, or DEFAULT_INSTANCE. build() rejects a message that lacks either field, while
 * buildPartial accepts it. The text is held as a String or a ByteString and converted to bytes
 * only when needed.
 */
package fing.api;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class KeyValueMessage extends
        GeneratedMessageLite implements
        MessageLiteOrBuilder {
    private KeyValueMessage(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private KeyValueMessage(boolean noInit) {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Reads fields until tag 0 or until parseUnknownField returns false. If a field occurs more
     * than once, each occurrence overwrites the last, so the final one wins. Tags other than 10
     * and 16 are copied into the unknown bytes. The finally block keeps what was gathered even
     * when parsing fails.
     */
    private KeyValueMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Java matches case labels regardless of their order, so putting default
                    // before 10 and 16 does not stop those two from being handled.
                    default: {
                        if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed byte
                    // string, stored raw. Field 1 sent with another wire type, such as tag 8, ends
                    // up in the unknown bytes instead.
                    case 10: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000001;
                        text_ = bs;
                        break;
                    }
                    // Tag 16 is field 2 with wire type 0 (2 << 3 | 0), a varint decoded as int64.
                    case 16: {
                        bitField0_ |= 0x00000002;
                        value_ = input.readInt64();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
                // Should not happen
            } finally {
                unknownFields = unknownFieldsOutput.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    public static Parser<KeyValueMessage> parser =
            new AbstractParser<KeyValueMessage>() {
                @Override
                public KeyValueMessage parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new KeyValueMessage(input, extensionRegistry);
                }
            };

    private final ByteString unknownFields;
    
    private int bitField0_;
    /**
     * Holds either a String (set by initFields) or a ByteString (set by parsing). getTextBytes
     * replaces a String with its UTF-8 ByteString on first use, so later calls and serialization
     * skip the encoding.
     */
    private Object text_;
    private long value_;
    
    public boolean hasText() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    
    public com.google.protobuf.ByteString getTextBytes() {
        Object ref = text_;
        if (ref instanceof java.lang.String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            text_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    
    public boolean hasValue() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    
    public long getValue() {
        return value_;
    }
    
    private void initFields() {
        text_ = "";
        value_ = 0L;
    }
    /**
     * -1 means unchecked, 0 means a required field is missing, and 1 means complete. The result
     * can be cached because the presence bits never change after construction.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // For example, a message parsed from only tag 16 has bitField0_ equal to 0x2, fails this
        // check and caches 0. build() on a builder merged from it then throws.
        if (!hasText()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasValue()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }
    
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
        // Fills the size cache before writing. Each field is written only when its presence bit is
        // set, in field-number order, followed by the unknown bytes.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getTextBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt64(2, value_);
        }
        output.writeRawBytes(unknownFields);
    }
    
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Worked example: text "ab" with value 5. Field 1 costs 1 tag byte + 1 length byte + 2
        // data bytes = 4, and field 2 costs 1 tag byte + 1 varint byte = 2, for 6 bytes plus any
        // unknown fields. A negative value takes a 10-byte varint.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, getTextBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeInt64Size(2, value_);
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }
    
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        return super.writeReplace();
    }
    
    @Override
    public Parser<KeyValueMessage> getParserForType() {
        return parser;
    }
    
    public static KeyValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    @Override
    public KeyValueMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
    
    public static final class KeyValueBuilder extends
            Builder<
                    KeyValueMessage, KeyValueBuilder>
            implements
            MessageLiteOrBuilder {
        private KeyValueBuilder() {
            maybeForceBuilderInitialization();
        }
        
        private void maybeForceBuilderInitialization() {
        }
        private static KeyValueBuilder create() {
            return new KeyValueBuilder();
        }
        
        /**
         * The builder's own presence bits, with the same layout as the message's.
         */
        private int bitField0_;
        
        private Object text_ = "";
        private long value_ ;
        
        public boolean hasText() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        
        public boolean hasValue() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        
        /**
         * Marks the value present even when it is 0, because presence comes from the bit and not
         * from the number.
         */
        public KeyValueBuilder setValue(long value) {
            bitField0_ |= 0x00000002;
            value_ = value;
            return this;
        }
        
        /**
         * Copies only the fields the other message marks present, so merging a message without
         * text keeps this builder's text. The default instance has no bits and no unknown bytes,
         * so it is skipped. The other message's unknown bytes are appended after this builder's.
         */
        @Override
        public KeyValueBuilder mergeFrom(KeyValueMessage other) {
            if (other == getDefaultInstance()) return this;
            if (other.hasText()) {
                bitField0_ |= 0x00000001;
                text_ = other.text_;
            }
            if (other.hasValue()) {
                setValue(other.getValue());
            }
            this.setUnknownFields(
                    this.getUnknownFields().concat(other.unknownFields));
            return this;
        }
        
        @Override
        public KeyValueBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // As with parsing, a partial message recovered from the exception is merged before the
            // exception is rethrown.
            KeyValueMessage parsedMessage = null;
            try {
                parsedMessage = parser.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (KeyValueMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        
        @Override
        public KeyValueMessage build() {
            KeyValueMessage result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }
        
        /**
         * Both field contents are always copied, but a presence bit is set in the result only when
         * the builder has it. An unset field therefore travels with its default and reads as
         * absent. Unlike build(), nothing is checked here.
         */
        @Override
        public KeyValueMessage buildPartial() {
            KeyValueMessage result = new KeyValueMessage(this);
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                to_bitField0_ |= 0x00000001;
            }
            result.text_ = text_;
            if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                to_bitField0_ |= 0x00000002;
            }
            result.value_ = value_;
            result.bitField0_ = to_bitField0_;
            return result;
        }
        
        /**
         * After the base class clears its state, both fields return to their defaults and both
         * presence bits are cleared.
         */
        @Override
        public KeyValueBuilder clear() {
            super.clear();
            text_ = "";
            bitField0_ = (bitField0_ & ~0x00000001);
            value_ = 0L;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }
        
        @Override
        public KeyValueBuilder clone() {
            return create().mergeFrom(buildPartial());
        }
        /**
         * Reads the builder's bits directly, with no caching, because a builder can change between
         * calls.
         */
        @Override
        public final boolean isInitialized() {
            if (!hasText()) {
                
                return false;
            }
            if (!hasValue()) {
                
                return false;
            }
            return true;
        }
        
        @Override
        public KeyValueMessage getDefaultInstanceForType() {
            return KeyValueMessage.getDefaultInstance();
        }
        
    }
    
    @Override
    public KeyValueBuilder newBuilderForType() {
        return newBuilder();
    }
    
    @Override
    public KeyValueBuilder toBuilder() {
        return newBuilderFrom(this);
    }
    
    public static KeyValueBuilder newBuilder() {
        return KeyValueBuilder.create();
    }
    
    public static KeyValueBuilder newBuilderFrom(KeyValueMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    
    private static final KeyValueMessage DEFAULT_INSTANCE;
    
    static {
        // initFields sets the field defaults but no presence bits. The shared default therefore
        // reports both fields absent, and isInitialized returns false for it.
        DEFAULT_INSTANCE = new KeyValueMessage(true);
        DEFAULT_INSTANCE.initFields();
    }
}
