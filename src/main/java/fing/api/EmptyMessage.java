/*
 * Protocol buffer lite message that declares no fields. Every field found while parsing is kept as
 * raw unknown bytes and written back out unchanged, so any input survives a parse-and-write round
 * trip. Instances come from the static parser, from EmptyBuilder, or from the shared
 * DEFAULT_INSTANCE. The builder merges by concatenating unknown bytes. The required-field check
 * always passes, and the serialized size is just the stored byte count, computed once and cached.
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

public final class EmptyMessage extends
        GeneratedMessageLite implements
        MessageLiteOrBuilder {
    private EmptyMessage(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private EmptyMessage(boolean noInit) {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Reads tags until end of input (tag 0) or until parseUnknownField returns false at an
     * end-group tag, copying every other field into unknownFieldsCodedOutput. The finally block
     * stores the bytes gathered so far even when parsing throws. The partial message attached
     * through setUnfinishedMessage therefore holds everything read before the failure.
     */
    private EmptyMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
                    default: {
                        if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain IOExceptions are converted here, so parser callers only have to handle
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                // The flush writes into an in-memory ByteString output. An IOException from it is
                // ignored, and the inner finally still stores whatever was written.
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
            } finally {
                unknownFields = unknownFieldsOutput.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * The entry point for decoding. parsePartialFrom runs the stream constructor and does not call
     * isInitialized.
     */
    public static Parser<EmptyMessage> parser =
            new AbstractParser<EmptyMessage>() {
                @Override
                public EmptyMessage parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new EmptyMessage(input, extensionRegistry);
                }
            };

    private final ByteString unknownFields;
    
    private void initFields() {
    }
    /**
     * -1 means not yet checked and 1 means initialized. Nothing here ever stores 0, so
     * isInitialized always ends up returning true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }
    
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
        // Called only to fill memoizedSerializedSize; its return value is not used here.
        getSerializedSize();
        output.writeRawBytes(unknownFields);
    }
    
    /**
     * -1 means not yet computed. Because unknownFields is final, the cached value stays correct; a
     * message parsed from 7 bytes of unknown fields reports 7 on every call.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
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
    public Parser<EmptyMessage> getParserForType() {
        return parser;
    }
    
    public static EmptyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    @Override
    public EmptyMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
    
    public static final class EmptyBuilder extends
            Builder<
                    EmptyMessage, EmptyBuilder>
            implements
            MessageLiteOrBuilder {
        private EmptyBuilder() {
            maybeForceBuilderInitialization();
        }
        
        private void maybeForceBuilderInitialization() {
        }
        private static EmptyBuilder create() {
            return new EmptyBuilder();
        }
        
        @Override
        public EmptyBuilder mergeFrom(EmptyMessage other) {
            // Merging the default instance is skipped because it carries no bytes. Otherwise the
            // other message's bytes are appended after this builder's, so fields keep their merge
            // order.
            if (other == getDefaultInstance()) return this;
            this.setUnknownFields(
                    this.getUnknownFields().concat(other.unknownFields));
            return this;
        }
        
        /**
         * Merges whatever was parsed, including a partial message taken from the exception, before
         * the exception propagates. The builder keeps the bytes read before the failure.
         */
        @Override
        public EmptyBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            EmptyMessage parsedMessage = null;
            try {
                parsedMessage = parser.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (EmptyMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        
        @Override
        public EmptyMessage build() {
            EmptyMessage result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }
        
        @Override
        public EmptyMessage buildPartial() {
            EmptyMessage result = new EmptyMessage(this);
            return result;
        }
        
        @Override
        public EmptyBuilder clear() {
            super.clear();
            return this;
        }
        
        /**
         * Copies by building a partial message and merging it into a fresh builder, which carries
         * the unknown bytes over.
         */
        @Override
        public EmptyBuilder clone() {
            return create().mergeFrom(buildPartial());
        }
        @Override
        public final boolean isInitialized() {
            return true;
        }
        
        @Override
        public EmptyMessage getDefaultInstanceForType() {
            return EmptyMessage.getDefaultInstance();
        }
        
    }
    
    @Override
    public EmptyBuilder newBuilderForType() {
        return newBuilder();
    }
    
    @Override
    public EmptyBuilder toBuilder() {
        return newBuilderFrom(this);
    }
    
    public static EmptyBuilder newBuilder() {
        return EmptyBuilder.create();
    }
    
    public static EmptyBuilder newBuilderFrom(EmptyMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    
    private static final EmptyMessage DEFAULT_INSTANCE;
    
    static {
        // The noInit constructor gives the shared default empty unknown fields; initFields adds
        // nothing for this type.
        DEFAULT_INSTANCE = new EmptyMessage(true);
        DEFAULT_INSTANCE.initFields();
    }
}
