package sg.bigo.fire.flutterserviceapi.protos;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class MomentModule {
    public static void registerAllExtensions(ExtensionRegistryLite registry) { }
    /**
     * Protobuf type {@code MomentModule.GeeTestResult}
     */
    public static final class GeeTestResult extends GeneratedMessageLite<GeeTestResult, GeeTestResult.Builder> implements GeeTestResultOrBuilder {

        private GeeTestResult() {
        }

        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;

        /**
         * <code>int32 type = 1;</code>
         *
         * @return The type.
         */
        public int getType() {
            return type_;
        }

        /**
         * <code>int32 type = 1;</code>
         *
         * @param value The type to set.
         */
        private void setType(int value) {

            type_ = value;
        }

        /**
         * <code>int32 type = 1;</code>
         */
        private void clearType() {

            type_ = 0;
        }

        public static final int MSG_FIELD_NUMBER = 2;
        private java.lang.String msg_ = "";

        /**
         * <code>string msg = 2;</code>
         *
         * @return The msg.
         */
        public java.lang.String getMsg() {
            return msg_;
        }

        /**
         * <code>string msg = 2;</code>
         *
         * @return The bytes for msg.
         */
        public com.google.protobuf.ByteString
        getMsgBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(msg_);
        }

        /**
         * <code>string msg = 2;</code>
         *
         * @param value The msg to set.
         */
        private void setMsg(
                java.lang.String value) {
            value.getClass();

            msg_ = value;
        }

        /**
         * <code>string msg = 2;</code>
         */
        private void clearMsg() {

            msg_ = getDefaultInstance().getMsg();
        }

        /**
         * <code>string msg = 2;</code>
         *
         * @param value The bytes for msg to set.
         */
        private void setMsgBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);

            msg_ = value.toStringUtf8();

        }

        public static GeeTestResult parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GeeTestResult parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GeeTestResult parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GeeTestResult parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GeeTestResult parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GeeTestResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GeeTestResult parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GeeTestResult parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GeeTestResult parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GeeTestResult parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GeeTestResult parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GeeTestResult parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(GeeTestResult prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.GeeTestResult}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GeeTestResult, Builder> implements
                GeeTestResultOrBuilder {
            // Construct using MomentModule.GeeTestResult.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 type = 1;</code>
             *
             * @return The type.
             */
            @Override
            public int getType() {
                return instance.getType();
            }

            /**
             * <code>int32 type = 1;</code>
             *
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            /**
             * <code>int32 type = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * <code>string msg = 2;</code>
             *
             * @return The msg.
             */
            @Override
            public java.lang.String getMsg() {
                return instance.getMsg();
            }

            /**
             * <code>string msg = 2;</code>
             *
             * @return The bytes for msg.
             */
            @Override
            public com.google.protobuf.ByteString
            getMsgBytes() {
                return instance.getMsgBytes();
            }

            /**
             * <code>string msg = 2;</code>
             *
             * @param value The msg to set.
             * @return This builder for chaining.
             */
            public Builder setMsg(
                    java.lang.String value) {
                copyOnWrite();
                instance.setMsg(value);
                return this;
            }

            /**
             * <code>string msg = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMsg() {
                copyOnWrite();
                instance.clearMsg();
                return this;
            }

            /**
             * <code>string msg = 2;</code>
             *
             * @param value The bytes for msg to set.
             * @return This builder for chaining.
             */
            public Builder setMsgBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setMsgBytes(value);
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GeeTestResult();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "type_",
                            "msg_",
                    };
                    java.lang.String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<GeeTestResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (GeeTestResult.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<GeeTestResult>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final GeeTestResult DEFAULT_INSTANCE;

        static {
            GeeTestResult defaultInstance = new GeeTestResult();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GeeTestResult.class, defaultInstance);
        }

        public static GeeTestResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<GeeTestResult> PARSER;

        public static com.google.protobuf.Parser<GeeTestResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GeeTestResultOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>int32 type = 1;</code>
         *
         * @return The type.
         */
        int getType();

        /**
         * <code>string msg = 2;</code>
         *
         * @return The msg.
         */
        java.lang.String getMsg();

        /**
         * <code>string msg = 2;</code>
         *
         * @return The bytes for msg.
         */
        com.google.protobuf.ByteString
        getMsgBytes();

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.WillUploadImage}
     */
    public static final class WillUploadImage extends GeneratedMessageLite<WillUploadImage, WillUploadImage.Builder> implements WillUploadImageOrBuilder {

        private WillUploadImage() {
        }

        public static final int SCENE_FIELD_NUMBER = 1;
        private int scene_;

        /**
         * <code>int32 scene = 1;</code>
         *
         * @return The scene.
         */
        public int getScene() {
            return scene_;
        }

        /**
         * <code>int32 scene = 1;</code>
         *
         * @param value The scene to set.
         */
        private void setScene(int value) {

            scene_ = value;
        }

        /**
         * <code>int32 scene = 1;</code>
         */
        private void clearScene() {

            scene_ = 0;
        }

        public static final int SESSIONID_FIELD_NUMBER = 2;
        private java.lang.String sessionId_ = "";

        /**
         * <code>string sessionId = 2;</code>
         *
         * @return The sessionId.
         */
        public java.lang.String getSessionId() {
            return sessionId_;
        }

        /**
         * <code>string sessionId = 2;</code>
         *
         * @return The bytes for sessionId.
         */
        public com.google.protobuf.ByteString
        getSessionIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sessionId_);
        }

        /**
         * <code>string sessionId = 2;</code>
         *
         * @param value The sessionId to set.
         */
        private void setSessionId(
                java.lang.String value) {
            value.getClass();

            sessionId_ = value;
        }

        /**
         * <code>string sessionId = 2;</code>
         */
        private void clearSessionId() {

            sessionId_ = getDefaultInstance().getSessionId();
        }

        /**
         * <code>string sessionId = 2;</code>
         *
         * @param value The bytes for sessionId to set.
         */
        private void setSessionIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);

            sessionId_ = value.toStringUtf8();

        }

        public static final int WILL_UPLOAD_IMG_FILE_PATHS_FIELD_NUMBER = 3;
        private com.google.protobuf.Internal.ProtobufList<java.lang.String> willUploadImgFilePaths_ = emptyProtobufList();

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @return A list containing the willUploadImgFilePaths.
         */
        public java.util.List<java.lang.String>
        getWillUploadImgFilePathsList() {
            return willUploadImgFilePaths_;
        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @return The count of willUploadImgFilePaths.
         */
        public int getWillUploadImgFilePathsCount() {
            return willUploadImgFilePaths_.size();
        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The willUploadImgFilePaths at the given index.
         */
        public java.lang.String getWillUploadImgFilePaths(int index) {
            return willUploadImgFilePaths_.get(index);
        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the willUploadImgFilePaths at the given index.
         */
        public com.google.protobuf.ByteString
        getWillUploadImgFilePathsBytes(int index) {
            return com.google.protobuf.ByteString.copyFromUtf8(
                    willUploadImgFilePaths_.get(index));
        }

        private void ensureWillUploadImgFilePathsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp =
                    willUploadImgFilePaths_;
            if (!tmp.isModifiable()) {
                willUploadImgFilePaths_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param index The index to set the value at.
         * @param value The willUploadImgFilePaths to set.
         */
        private void setWillUploadImgFilePaths(
                int index, java.lang.String value) {
            value.getClass();
            ensureWillUploadImgFilePathsIsMutable();
            willUploadImgFilePaths_.set(index, value);

        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param value The willUploadImgFilePaths to add.
         */
        private void addWillUploadImgFilePaths(
                java.lang.String value) {
            value.getClass();
            ensureWillUploadImgFilePathsIsMutable();
            willUploadImgFilePaths_.add(value);

        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param values The willUploadImgFilePaths to add.
         */
        private void addAllWillUploadImgFilePaths(
                Iterable<java.lang.String> values) {
            ensureWillUploadImgFilePathsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, willUploadImgFilePaths_);

        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         */
        private void clearWillUploadImgFilePaths() {
            willUploadImgFilePaths_ = emptyProtobufList();
        }

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param value The bytes of the willUploadImgFilePaths to add.
         */
        private void addWillUploadImgFilePathsBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            ensureWillUploadImgFilePathsIsMutable();
            willUploadImgFilePaths_.add(value.toStringUtf8());
        }

        public static WillUploadImage parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WillUploadImage parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WillUploadImage parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WillUploadImage parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WillUploadImage parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WillUploadImage parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WillUploadImage parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WillUploadImage parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WillUploadImage parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WillUploadImage parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WillUploadImage parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WillUploadImage parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(WillUploadImage prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.WillUploadImage}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WillUploadImage, Builder> implements
                WillUploadImageOrBuilder {
            // Construct using MomentModule.WillUploadImage.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 scene = 1;</code>
             *
             * @return The scene.
             */
            @Override
            public int getScene() {
                return instance.getScene();
            }

            /**
             * <code>int32 scene = 1;</code>
             *
             * @param value The scene to set.
             * @return This builder for chaining.
             */
            public Builder setScene(int value) {
                copyOnWrite();
                instance.setScene(value);
                return this;
            }

            /**
             * <code>int32 scene = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearScene() {
                copyOnWrite();
                instance.clearScene();
                return this;
            }

            /**
             * <code>string sessionId = 2;</code>
             *
             * @return The sessionId.
             */
            @Override
            public java.lang.String getSessionId() {
                return instance.getSessionId();
            }

            /**
             * <code>string sessionId = 2;</code>
             *
             * @return The bytes for sessionId.
             */
            @Override
            public com.google.protobuf.ByteString
            getSessionIdBytes() {
                return instance.getSessionIdBytes();
            }

            /**
             * <code>string sessionId = 2;</code>
             *
             * @param value The sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            /**
             * <code>string sessionId = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSessionId() {
                copyOnWrite();
                instance.clearSessionId();
                return this;
            }

            /**
             * <code>string sessionId = 2;</code>
             *
             * @param value The bytes for sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSessionIdBytes(value);
                return this;
            }


            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @return A list containing the willUploadImgFilePaths.
             */
            @Override
            public java.util.List<java.lang.String>
            getWillUploadImgFilePathsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getWillUploadImgFilePathsList());
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @return The count of willUploadImgFilePaths.
             */
            @Override
            public int getWillUploadImgFilePathsCount() {
                return instance.getWillUploadImgFilePathsCount();
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @param index The index of the element to return.
             * @return The willUploadImgFilePaths at the given index.
             */
            @Override
            public java.lang.String getWillUploadImgFilePaths(int index) {
                return instance.getWillUploadImgFilePaths(index);
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @param index The index of the value to return.
             * @return The bytes of the willUploadImgFilePaths at the given index.
             */
            @Override
            public com.google.protobuf.ByteString
            getWillUploadImgFilePathsBytes(int index) {
                return instance.getWillUploadImgFilePathsBytes(index);
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @param index The index to set the value at.
             * @param value The willUploadImgFilePaths to set.
             * @return This builder for chaining.
             */
            public Builder setWillUploadImgFilePaths(
                    int index, java.lang.String value) {
                copyOnWrite();
                instance.setWillUploadImgFilePaths(index, value);
                return this;
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @param value The willUploadImgFilePaths to add.
             * @return This builder for chaining.
             */
            public Builder addWillUploadImgFilePaths(
                    java.lang.String value) {
                copyOnWrite();
                instance.addWillUploadImgFilePaths(value);
                return this;
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @param values The willUploadImgFilePaths to add.
             * @return This builder for chaining.
             */
            public Builder addAllWillUploadImgFilePaths(
                    Iterable<java.lang.String> values) {
                copyOnWrite();
                instance.addAllWillUploadImgFilePaths(values);
                return this;
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearWillUploadImgFilePaths() {
                copyOnWrite();
                instance.clearWillUploadImgFilePaths();
                return this;
            }

            /**
             * <code>repeated string willUploadImgFilePaths = 3;</code>
             *
             * @param value The bytes of the willUploadImgFilePaths to add.
             * @return This builder for chaining.
             */
            public Builder addWillUploadImgFilePathsBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addWillUploadImgFilePathsBytes(value);
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WillUploadImage();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "scene_",
                            "sessionId_",
                            "willUploadImgFilePaths_",
                    };
                    java.lang.String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002\u0208\u0003\u021a";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<WillUploadImage> parser = PARSER;
                    if (parser == null) {
                        synchronized (WillUploadImage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<WillUploadImage>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final WillUploadImage DEFAULT_INSTANCE;

        static {
            WillUploadImage defaultInstance = new WillUploadImage();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    WillUploadImage.class, defaultInstance);
        }

        public static WillUploadImage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<WillUploadImage> PARSER;

        public static com.google.protobuf.Parser<WillUploadImage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface WillUploadImageOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>int32 scene = 1;</code>
         *
         * @return The scene.
         */
        int getScene();

        /**
         * <code>string sessionId = 2;</code>
         *
         * @return The sessionId.
         */
        java.lang.String getSessionId();

        /**
         * <code>string sessionId = 2;</code>
         *
         * @return The bytes for sessionId.
         */
        com.google.protobuf.ByteString
        getSessionIdBytes();

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @return A list containing the willUploadImgFilePaths.
         */
        java.util.List<java.lang.String>
        getWillUploadImgFilePathsList();

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @return The count of willUploadImgFilePaths.
         */
        int getWillUploadImgFilePathsCount();

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The willUploadImgFilePaths at the given index.
         */
        java.lang.String getWillUploadImgFilePaths(int index);

        /**
         * <code>repeated string willUploadImgFilePaths = 3;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the willUploadImgFilePaths at the given index.
         */
        com.google.protobuf.ByteString
        getWillUploadImgFilePathsBytes(int index);

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.UploadImageResult}
     */
    public static final class UploadImageResult extends GeneratedMessageLite<UploadImageResult, UploadImageResult.Builder> implements UploadImageResultOrBuilder {

        private UploadImageResult() {
        }

        public static final int UPLOADED_IMG_INFOS_FIELD_NUMBER = 1;
        private com.google.protobuf.Internal.ProtobufList<PostPicture> uploadedImgInfos_ = emptyProtobufList();

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        public java.util.List<PostPicture> getUploadedImgInfosList() {
            return uploadedImgInfos_;
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        public java.util.List<? extends PostPictureOrBuilder>
        getUploadedImgInfosOrBuilderList() {
            return uploadedImgInfos_;
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        public int getUploadedImgInfosCount() {
            return uploadedImgInfos_.size();
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        public PostPicture getUploadedImgInfos(int index) {
            return uploadedImgInfos_.get(index);
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        public PostPictureOrBuilder getUploadedImgInfosOrBuilder(
                int index) {
            return uploadedImgInfos_.get(index);
        }

        private void ensureUploadedImgInfosIsMutable() {
            com.google.protobuf.Internal.ProtobufList<PostPicture> tmp =
                    uploadedImgInfos_;
            if (!tmp.isModifiable()) {
                uploadedImgInfos_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        private void setUploadedImgInfos(
                int index, PostPicture value) {
            value.getClass();
            ensureUploadedImgInfosIsMutable();
            uploadedImgInfos_.set(index, value);
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        private void addUploadedImgInfos(PostPicture value) {
            value.getClass();
            ensureUploadedImgInfosIsMutable();
            uploadedImgInfos_.add(value);
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        private void addUploadedImgInfos(
                int index, PostPicture value) {
            value.getClass();
            ensureUploadedImgInfosIsMutable();
            uploadedImgInfos_.add(index, value);
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        private void addAllUploadedImgInfos(
                Iterable<? extends PostPicture> values) {
            ensureUploadedImgInfosIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, uploadedImgInfos_);
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        private void clearUploadedImgInfos() {
            uploadedImgInfos_ = emptyProtobufList();
        }

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        private void removeUploadedImgInfos(int index) {
            ensureUploadedImgInfosIsMutable();
            uploadedImgInfos_.remove(index);
        }

        public static UploadImageResult parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UploadImageResult parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UploadImageResult parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UploadImageResult parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UploadImageResult parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UploadImageResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UploadImageResult parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UploadImageResult parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UploadImageResult parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UploadImageResult parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UploadImageResult parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UploadImageResult parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(UploadImageResult prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.UploadImageResult}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UploadImageResult, Builder> implements
                UploadImageResultOrBuilder {
            // Construct using MomentModule.UploadImageResult.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            @Override
            public java.util.List<PostPicture> getUploadedImgInfosList() {
                return java.util.Collections.unmodifiableList(
                        instance.getUploadedImgInfosList());
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            @Override
            public int getUploadedImgInfosCount() {
                return instance.getUploadedImgInfosCount();
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            @Override
            public PostPicture getUploadedImgInfos(int index) {
                return instance.getUploadedImgInfos(index);
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder setUploadedImgInfos(
                    int index, PostPicture value) {
                copyOnWrite();
                instance.setUploadedImgInfos(index, value);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder setUploadedImgInfos(
                    int index, PostPicture.Builder builderForValue) {
                copyOnWrite();
                instance.setUploadedImgInfos(index, builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder addUploadedImgInfos(PostPicture value) {
                copyOnWrite();
                instance.addUploadedImgInfos(value);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder addUploadedImgInfos(
                    int index, PostPicture value) {
                copyOnWrite();
                instance.addUploadedImgInfos(index, value);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder addUploadedImgInfos(
                    PostPicture.Builder builderForValue) {
                copyOnWrite();
                instance.addUploadedImgInfos(builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder addUploadedImgInfos(
                    int index, PostPicture.Builder builderForValue) {
                copyOnWrite();
                instance.addUploadedImgInfos(index, builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder addAllUploadedImgInfos(
                    Iterable<? extends PostPicture> values) {
                copyOnWrite();
                instance.addAllUploadedImgInfos(values);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder clearUploadedImgInfos() {
                copyOnWrite();
                instance.clearUploadedImgInfos();
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
             */
            public Builder removeUploadedImgInfos(int index) {
                copyOnWrite();
                instance.removeUploadedImgInfos(index);
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UploadImageResult();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "uploadedImgInfos_",
                            PostPicture.class,
                    };
                    java.lang.String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<UploadImageResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (UploadImageResult.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<UploadImageResult>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final UploadImageResult DEFAULT_INSTANCE;

        static {
            UploadImageResult defaultInstance = new UploadImageResult();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    UploadImageResult.class, defaultInstance);
        }

        public static UploadImageResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<UploadImageResult> PARSER;

        public static com.google.protobuf.Parser<UploadImageResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface UploadImageResultOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        java.util.List<PostPicture>
        getUploadedImgInfosList();

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        PostPicture getUploadedImgInfos(int index);

        /**
         * <code>repeated .MomentModule.PostPicture uploadedImgInfos = 1;</code>
         */
        int getUploadedImgInfosCount();

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.SelectImageOption}
     */
    public static final class SelectImageOption extends GeneratedMessageLite<SelectImageOption, SelectImageOption.Builder> implements SelectImageOptionOrBuilder {

        private SelectImageOption() {
        }

        public static final int SESSIONID_FIELD_NUMBER = 1;
        private java.lang.String sessionId_ = "";

        /**
         * <code>string sessionId = 1;</code>
         *
         * @return The sessionId.
         */
        public java.lang.String getSessionId() {
            return sessionId_;
        }

        /**
         * <code>string sessionId = 1;</code>
         *
         * @return The bytes for sessionId.
         */
        public com.google.protobuf.ByteString
        getSessionIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sessionId_);
        }

        /**
         * <code>string sessionId = 1;</code>
         *
         * @param value The sessionId to set.
         */
        private void setSessionId(
                java.lang.String value) {
            value.getClass();

            sessionId_ = value;
        }

        /**
         * <code>string sessionId = 1;</code>
         */
        private void clearSessionId() {

            sessionId_ = getDefaultInstance().getSessionId();
        }

        /**
         * <code>string sessionId = 1;</code>
         *
         * @param value The bytes for sessionId to set.
         */
        private void setSessionIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);

            sessionId_ = value.toStringUtf8();

        }

        public static final int SOURCE_FIELD_NUMBER = 2;
        private int source_;

        /**
         * <code>int32 source = 2;</code>
         *
         * @return The source.
         */
        public int getSource() {
            return source_;
        }

        /**
         * <code>int32 source = 2;</code>
         *
         * @param value The source to set.
         */
        private void setSource(int value) {

            source_ = value;
        }

        /**
         * <code>int32 source = 2;</code>
         */
        private void clearSource() {

            source_ = 0;
        }

        public static final int MAX_SELECT_COUNT_FIELD_NUMBER = 3;
        private int maxSelectCount_;

        /**
         * <pre>
         * 最多可以选择多少张
         * </pre>
         *
         * <code>int32 maxSelectCount = 3;</code>
         *
         * @return The maxSelectCount.
         */
        public int getMaxSelectCount() {
            return maxSelectCount_;
        }

        /**
         * <pre>
         * 最多可以选择多少张
         * </pre>
         *
         * <code>int32 maxSelectCount = 3;</code>
         *
         * @param value The maxSelectCount to set.
         */
        private void setMaxSelectCount(int value) {

            maxSelectCount_ = value;
        }

        /**
         * <pre>
         * 最多可以选择多少张
         * </pre>
         *
         * <code>int32 maxSelectCount = 3;</code>
         */
        private void clearMaxSelectCount() {

            maxSelectCount_ = 0;
        }

        public static SelectImageOption parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SelectImageOption parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SelectImageOption parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SelectImageOption parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SelectImageOption parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SelectImageOption parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SelectImageOption parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SelectImageOption parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SelectImageOption parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SelectImageOption parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SelectImageOption parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SelectImageOption parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SelectImageOption prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.SelectImageOption}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SelectImageOption, Builder> implements
                SelectImageOptionOrBuilder {
            // Construct using MomentModule.SelectImageOption.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string sessionId = 1;</code>
             *
             * @return The sessionId.
             */
            @Override
            public java.lang.String getSessionId() {
                return instance.getSessionId();
            }

            /**
             * <code>string sessionId = 1;</code>
             *
             * @return The bytes for sessionId.
             */
            @Override
            public com.google.protobuf.ByteString
            getSessionIdBytes() {
                return instance.getSessionIdBytes();
            }

            /**
             * <code>string sessionId = 1;</code>
             *
             * @param value The sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            /**
             * <code>string sessionId = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSessionId() {
                copyOnWrite();
                instance.clearSessionId();
                return this;
            }

            /**
             * <code>string sessionId = 1;</code>
             *
             * @param value The bytes for sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSessionIdBytes(value);
                return this;
            }


            /**
             * <code>int32 source = 2;</code>
             *
             * @return The source.
             */
            @Override
            public int getSource() {
                return instance.getSource();
            }

            /**
             * <code>int32 source = 2;</code>
             *
             * @param value The source to set.
             * @return This builder for chaining.
             */
            public Builder setSource(int value) {
                copyOnWrite();
                instance.setSource(value);
                return this;
            }

            /**
             * <code>int32 source = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSource() {
                copyOnWrite();
                instance.clearSource();
                return this;
            }


            /**
             * <pre>
             * 最多可以选择多少张
             * </pre>
             *
             * <code>int32 maxSelectCount = 3;</code>
             *
             * @return The maxSelectCount.
             */
            @Override
            public int getMaxSelectCount() {
                return instance.getMaxSelectCount();
            }

            /**
             * <pre>
             * 最多可以选择多少张
             * </pre>
             *
             * <code>int32 maxSelectCount = 3;</code>
             *
             * @param value The maxSelectCount to set.
             * @return This builder for chaining.
             */
            public Builder setMaxSelectCount(int value) {
                copyOnWrite();
                instance.setMaxSelectCount(value);
                return this;
            }

            /**
             * <pre>
             * 最多可以选择多少张
             * </pre>
             *
             * <code>int32 maxSelectCount = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearMaxSelectCount() {
                copyOnWrite();
                instance.clearMaxSelectCount();
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SelectImageOption();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "sessionId_",
                            "source_",
                            "maxSelectCount_",
                    };
                    java.lang.String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SelectImageOption> parser = PARSER;
                    if (parser == null) {
                        synchronized (SelectImageOption.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<SelectImageOption>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SelectImageOption DEFAULT_INSTANCE;

        static {
            SelectImageOption defaultInstance = new SelectImageOption();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    SelectImageOption.class, defaultInstance);
        }

        public static SelectImageOption getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SelectImageOption> PARSER;

        public static com.google.protobuf.Parser<SelectImageOption> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface SelectImageOptionOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string sessionId = 1;</code>
         *
         * @return The sessionId.
         */
        java.lang.String getSessionId();

        /**
         * <code>string sessionId = 1;</code>
         *
         * @return The bytes for sessionId.
         */
        com.google.protobuf.ByteString
        getSessionIdBytes();

        /**
         * <code>int32 source = 2;</code>
         *
         * @return The source.
         */
        int getSource();

        /**
         * <pre>
         * 最多可以选择多少张
         * </pre>
         *
         * <code>int32 maxSelectCount = 3;</code>
         *
         * @return The maxSelectCount.
         */
        int getMaxSelectCount();

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.SelectImageResult}
     */
    public static final class SelectImageResult extends GeneratedMessageLite<SelectImageResult, SelectImageResult.Builder> implements SelectImageResultOrBuilder {

        private SelectImageResult() {
        }

        public static final int IS_CANCEL_FIELD_NUMBER = 1;
        private boolean isCancel_;

        /**
         * <code>bool isCancel = 1;</code>
         *
         * @return The isCancel.
         */
        public boolean getIsCancel() {
            return isCancel_;
        }

        /**
         * <code>bool isCancel = 1;</code>
         *
         * @param value The isCancel to set.
         */
        private void setIsCancel(boolean value) {

            isCancel_ = value;
        }

        /**
         * <code>bool isCancel = 1;</code>
         */
        private void clearIsCancel() {

            isCancel_ = false;
        }

        public static final int SELECTED_IMG_FILE_PATHS_FIELD_NUMBER = 2;
        private com.google.protobuf.Internal.ProtobufList<java.lang.String> selectedImgFilePaths_ = emptyProtobufList();

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @return A list containing the selectedImgFilePaths.
         */
        public java.util.List<java.lang.String>
        getSelectedImgFilePathsList() {
            return selectedImgFilePaths_;
        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @return The count of selectedImgFilePaths.
         */
        public int getSelectedImgFilePathsCount() {
            return selectedImgFilePaths_.size();
        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param index The index of the element to return.
         * @return The selectedImgFilePaths at the given index.
         */
        public java.lang.String getSelectedImgFilePaths(int index) {
            return selectedImgFilePaths_.get(index);
        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the selectedImgFilePaths at the given index.
         */
        public com.google.protobuf.ByteString
        getSelectedImgFilePathsBytes(int index) {
            return com.google.protobuf.ByteString.copyFromUtf8(
                    selectedImgFilePaths_.get(index));
        }

        private void ensureSelectedImgFilePathsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp =
                    selectedImgFilePaths_;
            if (!tmp.isModifiable()) {
                selectedImgFilePaths_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param index The index to set the value at.
         * @param value The selectedImgFilePaths to set.
         */
        private void setSelectedImgFilePaths(
                int index, java.lang.String value) {
            value.getClass();
            ensureSelectedImgFilePathsIsMutable();
            selectedImgFilePaths_.set(index, value);

        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param value The selectedImgFilePaths to add.
         */
        private void addSelectedImgFilePaths(
                java.lang.String value) {
            value.getClass();
            ensureSelectedImgFilePathsIsMutable();
            selectedImgFilePaths_.add(value);

        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param values The selectedImgFilePaths to add.
         */
        private void addAllSelectedImgFilePaths(
                Iterable<java.lang.String> values) {
            ensureSelectedImgFilePathsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, selectedImgFilePaths_);

        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         */
        private void clearSelectedImgFilePaths() {
            selectedImgFilePaths_ = emptyProtobufList();
        }

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param value The bytes of the selectedImgFilePaths to add.
         */
        private void addSelectedImgFilePathsBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            ensureSelectedImgFilePathsIsMutable();
            selectedImgFilePaths_.add(value.toStringUtf8());
        }

        public static SelectImageResult parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SelectImageResult parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SelectImageResult parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SelectImageResult parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SelectImageResult parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SelectImageResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SelectImageResult parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SelectImageResult parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SelectImageResult parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SelectImageResult parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SelectImageResult parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SelectImageResult parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SelectImageResult prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.SelectImageResult}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SelectImageResult, Builder> implements
                SelectImageResultOrBuilder {
            // Construct using MomentModule.SelectImageResult.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>bool isCancel = 1;</code>
             *
             * @return The isCancel.
             */
            @Override
            public boolean getIsCancel() {
                return instance.getIsCancel();
            }

            /**
             * <code>bool isCancel = 1;</code>
             *
             * @param value The isCancel to set.
             * @return This builder for chaining.
             */
            public Builder setIsCancel(boolean value) {
                copyOnWrite();
                instance.setIsCancel(value);
                return this;
            }

            /**
             * <code>bool isCancel = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearIsCancel() {
                copyOnWrite();
                instance.clearIsCancel();
                return this;
            }


            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @return A list containing the selectedImgFilePaths.
             */
            @Override
            public java.util.List<java.lang.String>
            getSelectedImgFilePathsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getSelectedImgFilePathsList());
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @return The count of selectedImgFilePaths.
             */
            @Override
            public int getSelectedImgFilePathsCount() {
                return instance.getSelectedImgFilePathsCount();
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @param index The index of the element to return.
             * @return The selectedImgFilePaths at the given index.
             */
            @Override
            public java.lang.String getSelectedImgFilePaths(int index) {
                return instance.getSelectedImgFilePaths(index);
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @param index The index of the value to return.
             * @return The bytes of the selectedImgFilePaths at the given index.
             */
            @Override
            public com.google.protobuf.ByteString
            getSelectedImgFilePathsBytes(int index) {
                return instance.getSelectedImgFilePathsBytes(index);
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @param index The index to set the value at.
             * @param value The selectedImgFilePaths to set.
             * @return This builder for chaining.
             */
            public Builder setSelectedImgFilePaths(
                    int index, java.lang.String value) {
                copyOnWrite();
                instance.setSelectedImgFilePaths(index, value);
                return this;
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @param value The selectedImgFilePaths to add.
             * @return This builder for chaining.
             */
            public Builder addSelectedImgFilePaths(
                    java.lang.String value) {
                copyOnWrite();
                instance.addSelectedImgFilePaths(value);
                return this;
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @param values The selectedImgFilePaths to add.
             * @return This builder for chaining.
             */
            public Builder addAllSelectedImgFilePaths(
                    Iterable<java.lang.String> values) {
                copyOnWrite();
                instance.addAllSelectedImgFilePaths(values);
                return this;
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSelectedImgFilePaths() {
                copyOnWrite();
                instance.clearSelectedImgFilePaths();
                return this;
            }

            /**
             * <code>repeated string selectedImgFilePaths = 2;</code>
             *
             * @param value The bytes of the selectedImgFilePaths to add.
             * @return This builder for chaining.
             */
            public Builder addSelectedImgFilePathsBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addSelectedImgFilePathsBytes(value);
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SelectImageResult();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "isCancel_",
                            "selectedImgFilePaths_",
                    };
                    java.lang.String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0007\u0002\u021a";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SelectImageResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (SelectImageResult.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<SelectImageResult>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SelectImageResult DEFAULT_INSTANCE;

        static {
            SelectImageResult defaultInstance = new SelectImageResult();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    SelectImageResult.class, defaultInstance);
        }

        public static SelectImageResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SelectImageResult> PARSER;

        public static com.google.protobuf.Parser<SelectImageResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface SelectImageResultOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>bool isCancel = 1;</code>
         *
         * @return The isCancel.
         */
        boolean getIsCancel();

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @return A list containing the selectedImgFilePaths.
         */
        java.util.List<java.lang.String>
        getSelectedImgFilePathsList();

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @return The count of selectedImgFilePaths.
         */
        int getSelectedImgFilePathsCount();

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param index The index of the element to return.
         * @return The selectedImgFilePaths at the given index.
         */
        java.lang.String getSelectedImgFilePaths(int index);

        /**
         * <code>repeated string selectedImgFilePaths = 2;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the selectedImgFilePaths at the given index.
         */
        com.google.protobuf.ByteString
        getSelectedImgFilePathsBytes(int index);

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.PostPicture}
     */
    public static final class PostPicture extends GeneratedMessageLite<PostPicture, PostPicture.Builder> implements PostPictureOrBuilder {

        private PostPicture() {
        }

        public static final int URL_FIELD_NUMBER = 1;
        private java.lang.String url_ = "";

        /**
         * <code>string url = 1;</code>
         *
         * @return The url.
         */
        public java.lang.String getUrl() {
            return url_;
        }

        /**
         * <code>string url = 1;</code>
         *
         * @return The bytes for url.
         */
        public com.google.protobuf.ByteString
        getUrlBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(url_);
        }

        /**
         * <code>string url = 1;</code>
         *
         * @param value The url to set.
         */
        private void setUrl(
                java.lang.String value) {
            value.getClass();

            url_ = value;
        }

        /**
         * <code>string url = 1;</code>
         */
        private void clearUrl() {

            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <code>string url = 1;</code>
         *
         * @param value The bytes for url to set.
         */
        private void setUrlBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);

            url_ = value.toStringUtf8();

        }

        public static final int WIDTH_FIELD_NUMBER = 2;
        private int width_;

        /**
         * <code>int32 width = 2;</code>
         *
         * @return The width.
         */
        public int getWidth() {
            return width_;
        }

        /**
         * <code>int32 width = 2;</code>
         *
         * @param value The width to set.
         */
        private void setWidth(int value) {

            width_ = value;
        }

        /**
         * <code>int32 width = 2;</code>
         */
        private void clearWidth() {

            width_ = 0;
        }

        public static final int HEIGHT_FIELD_NUMBER = 3;
        private int height_;

        /**
         * <code>int32 height = 3;</code>
         *
         * @return The height.
         */
        public int getHeight() {
            return height_;
        }

        /**
         * <code>int32 height = 3;</code>
         *
         * @param value The height to set.
         */
        private void setHeight(int value) {

            height_ = value;
        }

        /**
         * <code>int32 height = 3;</code>
         */
        private void clearHeight() {

            height_ = 0;
        }

        public static final int EXTRAMAP_FIELD_NUMBER = 4;
        public static final class ExtraMapDefaultEntryHolder {
            public static final com.google.protobuf.MapEntryLite<
                    java.lang.String, java.lang.String> defaultEntry =
                    com.google.protobuf.MapEntryLite
                            .<java.lang.String, java.lang.String>newDefaultInstance(
                                    com.google.protobuf.WireFormat.FieldType.STRING,
                                    "",
                                    com.google.protobuf.WireFormat.FieldType.STRING,
                                    "");

            private ExtraMapDefaultEntryHolder() {
            }
        }

        private com.google.protobuf.MapFieldLite<
                java.lang.String, java.lang.String> extraMap_ =
                com.google.protobuf.MapFieldLite.emptyMapField();

        private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
        internalGetExtraMap() {
            return extraMap_;
        }

        private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
        internalGetMutableExtraMap() {
            if (!extraMap_.isMutable()) {
                extraMap_ = extraMap_.mutableCopy();
            }
            return extraMap_;
        }

        public int getExtraMapCount() {
            return internalGetExtraMap().size();
        }

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */

        @Override
        public boolean containsExtraMap(
                java.lang.String key) {
            key.getClass();
            return internalGetExtraMap().containsKey(key);
        }

        /**
         * Use {@link #getExtraMapMap()} instead.
         */
        @Deprecated

        @Override
        public java.util.Map<java.lang.String, java.lang.String> getExtraMap() {
            return getExtraMapMap();
        }

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */

        @Override
        public java.util.Map<java.lang.String, java.lang.String> getExtraMapMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetExtraMap());
        }

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */

        @Override
        public java.lang.String getExtraMapOrDefault(
                java.lang.String key,
                java.lang.String defaultValue) {
            key.getClass();
            java.util.Map<java.lang.String, java.lang.String> map =
                    internalGetExtraMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */

        @Override
        public java.lang.String getExtraMapOrThrow(
                java.lang.String key) {
            key.getClass();
            java.util.Map<java.lang.String, java.lang.String> map =
                    internalGetExtraMap();
            if (!map.containsKey(key)) {
                throw new java.lang.IllegalArgumentException();
            }
            return map.get(key);
        }

        private java.util.Map<java.lang.String, java.lang.String>
        getMutableExtraMapMap() {
            return internalGetMutableExtraMap();
        }

        public static PostPicture parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PostPicture parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PostPicture parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PostPicture parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PostPicture parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PostPicture parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PostPicture parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PostPicture parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PostPicture parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PostPicture parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PostPicture parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PostPicture parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PostPicture prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.PostPicture}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PostPicture, Builder> implements
                PostPictureOrBuilder {
            // Construct using MomentModule.PostPicture.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string url = 1;</code>
             *
             * @return The url.
             */
            @Override
            public java.lang.String getUrl() {
                return instance.getUrl();
            }

            /**
             * <code>string url = 1;</code>
             *
             * @return The bytes for url.
             */
            @Override
            public com.google.protobuf.ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <code>string url = 1;</code>
             *
             * @param value The url to set.
             * @return This builder for chaining.
             */
            public Builder setUrl(
                    java.lang.String value) {
                copyOnWrite();
                instance.setUrl(value);
                return this;
            }

            /**
             * <code>string url = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearUrl() {
                copyOnWrite();
                instance.clearUrl();
                return this;
            }

            /**
             * <code>string url = 1;</code>
             *
             * @param value The bytes for url to set.
             * @return This builder for chaining.
             */
            public Builder setUrlBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUrlBytes(value);
                return this;
            }


            /**
             * <code>int32 width = 2;</code>
             *
             * @return The width.
             */
            @Override
            public int getWidth() {
                return instance.getWidth();
            }

            /**
             * <code>int32 width = 2;</code>
             *
             * @param value The width to set.
             * @return This builder for chaining.
             */
            public Builder setWidth(int value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            /**
             * <code>int32 width = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }


            /**
             * <code>int32 height = 3;</code>
             *
             * @return The height.
             */
            @Override
            public int getHeight() {
                return instance.getHeight();
            }

            /**
             * <code>int32 height = 3;</code>
             *
             * @param value The height to set.
             * @return This builder for chaining.
             */
            public Builder setHeight(int value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            /**
             * <code>int32 height = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }


            @Override
            public int getExtraMapCount() {
                return instance.getExtraMapMap().size();
            }

            /**
             * <code>map&lt;string, string&gt; extraMap = 4;</code>
             */
            @Override

            public boolean containsExtraMap(
                    java.lang.String key) {
                key.getClass();
                return instance.getExtraMapMap().containsKey(key);
            }

            public Builder clearExtraMap() {
                copyOnWrite();
                instance.getMutableExtraMapMap().clear();
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; extraMap = 4;</code>
             */

            public Builder removeExtraMap(
                    java.lang.String key) {
                key.getClass();
                copyOnWrite();
                instance.getMutableExtraMapMap().remove(key);
                return this;
            }

            /**
             * Use {@link #getExtraMapMap()} instead.
             */
            @Deprecated
            @Override
            public java.util.Map<java.lang.String, java.lang.String> getExtraMap() {
                return getExtraMapMap();
            }

            /**
             * <code>map&lt;string, string&gt; extraMap = 4;</code>
             */
            @Override
            public java.util.Map<java.lang.String, java.lang.String> getExtraMapMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getExtraMapMap());
            }

            /**
             * <code>map&lt;string, string&gt; extraMap = 4;</code>
             */
            @Override

            public java.lang.String getExtraMapOrDefault(
                    java.lang.String key,
                    java.lang.String defaultValue) {
                key.getClass();
                java.util.Map<java.lang.String, java.lang.String> map =
                        instance.getExtraMapMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <code>map&lt;string, string&gt; extraMap = 4;</code>
             */
            @Override

            public java.lang.String getExtraMapOrThrow(
                    java.lang.String key) {
                key.getClass();
                java.util.Map<java.lang.String, java.lang.String> map =
                        instance.getExtraMapMap();
                if (!map.containsKey(key)) {
                    throw new java.lang.IllegalArgumentException();
                }
                return map.get(key);
            }

            public Builder putExtraMap(
                    java.lang.String key,
                    java.lang.String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                instance.getMutableExtraMapMap().put(key, value);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; extraMap = 4;</code>
             */

            public Builder putAllExtraMap(
                    java.util.Map<java.lang.String, java.lang.String> values) {
                copyOnWrite();
                instance.getMutableExtraMapMap().putAll(values);
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PostPicture();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "url_",
                            "width_",
                            "height_",
                            "extraMap_",
                            ExtraMapDefaultEntryHolder.defaultEntry,
                    };
                    java.lang.String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0001\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0004\u00042";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PostPicture> parser = PARSER;
                    if (parser == null) {
                        synchronized (PostPicture.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<PostPicture>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final PostPicture DEFAULT_INSTANCE;

        static {
            PostPicture defaultInstance = new PostPicture();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    PostPicture.class, defaultInstance);
        }

        public static PostPicture getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<PostPicture> PARSER;

        public static com.google.protobuf.Parser<PostPicture> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PostPictureOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string url = 1;</code>
         *
         * @return The url.
         */
        java.lang.String getUrl();

        /**
         * <code>string url = 1;</code>
         *
         * @return The bytes for url.
         */
        com.google.protobuf.ByteString
        getUrlBytes();

        /**
         * <code>int32 width = 2;</code>
         *
         * @return The width.
         */
        int getWidth();

        /**
         * <code>int32 height = 3;</code>
         *
         * @return The height.
         */
        int getHeight();

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */
        int getExtraMapCount();

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */
        boolean containsExtraMap(
                java.lang.String key);

        /**
         * Use {@link #getExtraMapMap()} instead.
         */
        @Deprecated
        java.util.Map<java.lang.String, java.lang.String>
        getExtraMap();

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */
        java.util.Map<java.lang.String, java.lang.String>
        getExtraMapMap();

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */

        /* nullable */
        java.lang.String getExtraMapOrDefault(
                java.lang.String key,
                /* nullable */
                java.lang.String defaultValue);

        /**
         * <code>map&lt;string, string&gt; extraMap = 4;</code>
         */

        java.lang.String getExtraMapOrThrow(
                java.lang.String key);

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.MomentImgPreviewData}
     */
    public static final class MomentImgPreviewData extends GeneratedMessageLite<MomentImgPreviewData, MomentImgPreviewData.Builder> implements MomentImgPreviewDataOrBuilder {

        private MomentImgPreviewData() {
        }

        public static final int CURRENT_INDEX_FIELD_NUMBER = 1;
        private int currentIndex_;

        /**
         * <code>int32 currentIndex = 1;</code>
         *
         * @return The currentIndex.
         */
        public int getCurrentIndex() {
            return currentIndex_;
        }

        /**
         * <code>int32 currentIndex = 1;</code>
         *
         * @param value The currentIndex to set.
         */
        private void setCurrentIndex(int value) {

            currentIndex_ = value;
        }

        /**
         * <code>int32 currentIndex = 1;</code>
         */
        private void clearCurrentIndex() {

            currentIndex_ = 0;
        }

        public static final int PICTURE_FIELD_NUMBER = 2;
        private com.google.protobuf.Internal.ProtobufList<PostPicture> picture_ = emptyProtobufList();

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        public java.util.List<PostPicture> getPictureList() {
            return picture_;
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        public java.util.List<? extends PostPictureOrBuilder>
        getPictureOrBuilderList() {
            return picture_;
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        public int getPictureCount() {
            return picture_.size();
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        public PostPicture getPicture(int index) {
            return picture_.get(index);
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        public PostPictureOrBuilder getPictureOrBuilder(
                int index) {
            return picture_.get(index);
        }

        private void ensurePictureIsMutable() {
            com.google.protobuf.Internal.ProtobufList<PostPicture> tmp =
                    picture_;
            if (!tmp.isModifiable()) {
                picture_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        private void setPicture(
                int index, PostPicture value) {
            value.getClass();
            ensurePictureIsMutable();
            picture_.set(index, value);
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        private void addPicture(PostPicture value) {
            value.getClass();
            ensurePictureIsMutable();
            picture_.add(value);
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        private void addPicture(
                int index, PostPicture value) {
            value.getClass();
            ensurePictureIsMutable();
            picture_.add(index, value);
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        private void addAllPicture(
                Iterable<? extends PostPicture> values) {
            ensurePictureIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, picture_);
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        private void clearPicture() {
            picture_ = emptyProtobufList();
        }

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        private void removePicture(int index) {
            ensurePictureIsMutable();
            picture_.remove(index);
        }

        public static final int UID_FIELD_NUMBER = 3;
        private long uid_;

        /**
         * <code>int64 uid = 3;</code>
         *
         * @return The uid.
         */
        public long getUid() {
            return uid_;
        }

        /**
         * <code>int64 uid = 3;</code>
         *
         * @param value The uid to set.
         */
        private void setUid(long value) {

            uid_ = value;
        }

        /**
         * <code>int64 uid = 3;</code>
         */
        private void clearUid() {

            uid_ = 0L;
        }

        public static final int POST_ID_FIELD_NUMBER = 4;
        private long postId_;

        /**
         * <code>int64 postId = 4;</code>
         *
         * @return The postId.
         */
        public long getPostId() {
            return postId_;
        }

        /**
         * <code>int64 postId = 4;</code>
         *
         * @param value The postId to set.
         */
        private void setPostId(long value) {

            postId_ = value;
        }

        /**
         * <code>int64 postId = 4;</code>
         */
        private void clearPostId() {

            postId_ = 0L;
        }

        public static final int POST_POS_FIELD_NUMBER = 5;
        private int postPos_;

        /**
         * <code>int32 postPos = 5;</code>
         *
         * @return The postPos.
         */
        public int getPostPos() {
            return postPos_;
        }

        /**
         * <code>int32 postPos = 5;</code>
         *
         * @param value The postPos to set.
         */
        private void setPostPos(int value) {

            postPos_ = value;
        }

        /**
         * <code>int32 postPos = 5;</code>
         */
        private void clearPostPos() {

            postPos_ = 0;
        }

        public static final int SOURCE_FIELD_NUMBER = 6;
        private int source_;

        /**
         * <code>int32 source = 6;</code>
         *
         * @return The source.
         */
        public int getSource() {
            return source_;
        }

        /**
         * <code>int32 source = 6;</code>
         *
         * @param value The source to set.
         */
        private void setSource(int value) {

            source_ = value;
        }

        /**
         * <code>int32 source = 6;</code>
         */
        private void clearSource() {

            source_ = 0;
        }

        public static MomentImgPreviewData parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MomentImgPreviewData parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MomentImgPreviewData parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MomentImgPreviewData parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MomentImgPreviewData parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MomentImgPreviewData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MomentImgPreviewData parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MomentImgPreviewData parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MomentImgPreviewData parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MomentImgPreviewData parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MomentImgPreviewData parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MomentImgPreviewData parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(MomentImgPreviewData prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.MomentImgPreviewData}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MomentImgPreviewData, Builder> implements
                MomentImgPreviewDataOrBuilder {
            // Construct using MomentModule.MomentImgPreviewData.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 currentIndex = 1;</code>
             *
             * @return The currentIndex.
             */
            @Override
            public int getCurrentIndex() {
                return instance.getCurrentIndex();
            }

            /**
             * <code>int32 currentIndex = 1;</code>
             *
             * @param value The currentIndex to set.
             * @return This builder for chaining.
             */
            public Builder setCurrentIndex(int value) {
                copyOnWrite();
                instance.setCurrentIndex(value);
                return this;
            }

            /**
             * <code>int32 currentIndex = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCurrentIndex() {
                copyOnWrite();
                instance.clearCurrentIndex();
                return this;
            }


            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            @Override
            public java.util.List<PostPicture> getPictureList() {
                return java.util.Collections.unmodifiableList(
                        instance.getPictureList());
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            @Override
            public int getPictureCount() {
                return instance.getPictureCount();
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            @Override
            public PostPicture getPicture(int index) {
                return instance.getPicture(index);
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder setPicture(
                    int index, PostPicture value) {
                copyOnWrite();
                instance.setPicture(index, value);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder setPicture(
                    int index, PostPicture.Builder builderForValue) {
                copyOnWrite();
                instance.setPicture(index, builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder addPicture(PostPicture value) {
                copyOnWrite();
                instance.addPicture(value);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder addPicture(
                    int index, PostPicture value) {
                copyOnWrite();
                instance.addPicture(index, value);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder addPicture(
                    PostPicture.Builder builderForValue) {
                copyOnWrite();
                instance.addPicture(builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder addPicture(
                    int index, PostPicture.Builder builderForValue) {
                copyOnWrite();
                instance.addPicture(index, builderForValue.build());
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder addAllPicture(
                    Iterable<? extends PostPicture> values) {
                copyOnWrite();
                instance.addAllPicture(values);
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder clearPicture() {
                copyOnWrite();
                instance.clearPicture();
                return this;
            }

            /**
             * <code>repeated .MomentModule.PostPicture picture = 2;</code>
             */
            public Builder removePicture(int index) {
                copyOnWrite();
                instance.removePicture(index);
                return this;
            }


            /**
             * <code>int64 uid = 3;</code>
             *
             * @return The uid.
             */
            @Override
            public long getUid() {
                return instance.getUid();
            }

            /**
             * <code>int64 uid = 3;</code>
             *
             * @param value The uid to set.
             * @return This builder for chaining.
             */
            public Builder setUid(long value) {
                copyOnWrite();
                instance.setUid(value);
                return this;
            }

            /**
             * <code>int64 uid = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearUid() {
                copyOnWrite();
                instance.clearUid();
                return this;
            }


            /**
             * <code>int64 postId = 4;</code>
             *
             * @return The postId.
             */
            @Override
            public long getPostId() {
                return instance.getPostId();
            }

            /**
             * <code>int64 postId = 4;</code>
             *
             * @param value The postId to set.
             * @return This builder for chaining.
             */
            public Builder setPostId(long value) {
                copyOnWrite();
                instance.setPostId(value);
                return this;
            }

            /**
             * <code>int64 postId = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPostId() {
                copyOnWrite();
                instance.clearPostId();
                return this;
            }


            /**
             * <code>int32 postPos = 5;</code>
             *
             * @return The postPos.
             */
            @Override
            public int getPostPos() {
                return instance.getPostPos();
            }

            /**
             * <code>int32 postPos = 5;</code>
             *
             * @param value The postPos to set.
             * @return This builder for chaining.
             */
            public Builder setPostPos(int value) {
                copyOnWrite();
                instance.setPostPos(value);
                return this;
            }

            /**
             * <code>int32 postPos = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPostPos() {
                copyOnWrite();
                instance.clearPostPos();
                return this;
            }


            /**
             * <code>int32 source = 6;</code>
             *
             * @return The source.
             */
            @Override
            public int getSource() {
                return instance.getSource();
            }

            /**
             * <code>int32 source = 6;</code>
             *
             * @param value The source to set.
             * @return This builder for chaining.
             */
            public Builder setSource(int value) {
                copyOnWrite();
                instance.setSource(value);
                return this;
            }

            /**
             * <code>int32 source = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSource() {
                copyOnWrite();
                instance.clearSource();
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MomentImgPreviewData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "currentIndex_",
                            "picture_",
                            PostPicture.class,
                            "uid_",
                            "postId_",
                            "postPos_",
                            "source_",
                    };
                    java.lang.String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0004\u0002\u001b\u0003\u0002\u0004\u0002\u0005\u0004\u0006\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<MomentImgPreviewData> parser = PARSER;
                    if (parser == null) {
                        synchronized (MomentImgPreviewData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<MomentImgPreviewData>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final MomentImgPreviewData DEFAULT_INSTANCE;

        static {
            MomentImgPreviewData defaultInstance = new MomentImgPreviewData();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    MomentImgPreviewData.class, defaultInstance);
        }

        public static MomentImgPreviewData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<MomentImgPreviewData> PARSER;

        public static com.google.protobuf.Parser<MomentImgPreviewData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface MomentImgPreviewDataOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>int32 currentIndex = 1;</code>
         *
         * @return The currentIndex.
         */
        int getCurrentIndex();

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        java.util.List<PostPicture>
        getPictureList();

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        PostPicture getPicture(int index);

        /**
         * <code>repeated .MomentModule.PostPicture picture = 2;</code>
         */
        int getPictureCount();

        /**
         * <code>int64 uid = 3;</code>
         *
         * @return The uid.
         */
        long getUid();

        /**
         * <code>int64 postId = 4;</code>
         *
         * @return The postId.
         */
        long getPostId();

        /**
         * <code>int32 postPos = 5;</code>
         *
         * @return The postPos.
         */
        int getPostPos();

        /**
         * <code>int32 source = 6;</code>
         *
         * @return The source.
         */
        int getSource();

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code MomentModule.CardGroupChatInfoPb}
     */
    public static final class CardGroupChatInfoPb extends GeneratedMessageLite<CardGroupChatInfoPb, CardGroupChatInfoPb.Builder> implements CardGroupChatInfoPbOrBuilder {

        private CardGroupChatInfoPb() {
        }

        public static final int GROUPCHATID_FIELD_NUMBER = 1;
        private long groupChatId_;

        /**
         * <pre>
         * 群ID
         * </pre>
         *
         * <code>int64 groupChatId = 1;</code>
         *
         * @return The groupChatId.
         */
        public long getGroupChatId() {
            return groupChatId_;
        }

        /**
         * <pre>
         * 群ID
         * </pre>
         *
         * <code>int64 groupChatId = 1;</code>
         *
         * @param value The groupChatId to set.
         */
        private void setGroupChatId(long value) {

            groupChatId_ = value;
        }

        /**
         * <pre>
         * 群ID
         * </pre>
         *
         * <code>int64 groupChatId = 1;</code>
         */
        private void clearGroupChatId() {

            groupChatId_ = 0L;
        }

        public static final int GROUPCHATNAME_FIELD_NUMBER = 2;
        private java.lang.String groupChatName_ = "";

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         *
         * @return The groupChatName.
         */
        public java.lang.String getGroupChatName() {
            return groupChatName_;
        }

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         *
         * @return The bytes for groupChatName.
         */
        public com.google.protobuf.ByteString
        getGroupChatNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(groupChatName_);
        }

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         *
         * @param value The groupChatName to set.
         */
        private void setGroupChatName(
                java.lang.String value) {
            value.getClass();

            groupChatName_ = value;
        }

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         */
        private void clearGroupChatName() {

            groupChatName_ = getDefaultInstance().getGroupChatName();
        }

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         *
         * @param value The bytes for groupChatName to set.
         */
        private void setGroupChatNameBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);

            groupChatName_ = value.toStringUtf8();

        }

        public static final int STATUS_FIELD_NUMBER = 3;
        private int status_;

        /**
         * <pre>
         * 群状态
         * </pre>
         *
         * <code>int32 status = 3;</code>
         *
         * @return The status.
         */
        public int getStatus() {
            return status_;
        }

        /**
         * <pre>
         * 群状态
         * </pre>
         *
         * <code>int32 status = 3;</code>
         *
         * @param value The status to set.
         */
        private void setStatus(int value) {

            status_ = value;
        }

        /**
         * <pre>
         * 群状态
         * </pre>
         *
         * <code>int32 status = 3;</code>
         */
        private void clearStatus() {

            status_ = 0;
        }

        public static final int GROUPOWNERUID_FIELD_NUMBER = 4;
        private long groupOwnerUid_;

        /**
         * <pre>
         * 群主ID
         * </pre>
         *
         * <code>int64 groupOwnerUid = 4;</code>
         *
         * @return The groupOwnerUid.
         */
        public long getGroupOwnerUid() {
            return groupOwnerUid_;
        }

        /**
         * <pre>
         * 群主ID
         * </pre>
         *
         * <code>int64 groupOwnerUid = 4;</code>
         *
         * @param value The groupOwnerUid to set.
         */
        private void setGroupOwnerUid(long value) {

            groupOwnerUid_ = value;
        }

        /**
         * <pre>
         * 群主ID
         * </pre>
         *
         * <code>int64 groupOwnerUid = 4;</code>
         */
        private void clearGroupOwnerUid() {

            groupOwnerUid_ = 0L;
        }

        public static final int TYPE_FIELD_NUMBER = 5;
        private int type_;

        /**
         * <pre>
         * 群类型
         * </pre>
         *
         * <code>int32 type = 5;</code>
         *
         * @return The type.
         */
        public int getType() {
            return type_;
        }

        /**
         * <pre>
         * 群类型
         * </pre>
         *
         * <code>int32 type = 5;</code>
         *
         * @param value The type to set.
         */
        private void setType(int value) {

            type_ = value;
        }

        /**
         * <pre>
         * 群类型
         * </pre>
         *
         * <code>int32 type = 5;</code>
         */
        private void clearType() {

            type_ = 0;
        }

        public static final int CREATETIME_FIELD_NUMBER = 6;
        private long createTime_;

        /**
         * <pre>
         * 群创建时间
         * </pre>
         *
         * <code>int64 createTime = 6;</code>
         *
         * @return The createTime.
         */
        public long getCreateTime() {
            return createTime_;
        }

        /**
         * <pre>
         * 群创建时间
         * </pre>
         *
         * <code>int64 createTime = 6;</code>
         *
         * @param value The createTime to set.
         */
        private void setCreateTime(long value) {

            createTime_ = value;
        }

        /**
         * <pre>
         * 群创建时间
         * </pre>
         *
         * <code>int64 createTime = 6;</code>
         */
        private void clearCreateTime() {

            createTime_ = 0L;
        }

        public static final int GROUPAVATAR_FIELD_NUMBER = 7;
        private java.lang.String groupAvatar_ = "";

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         *
         * @return The groupAvatar.
         */
        public java.lang.String getGroupAvatar() {
            return groupAvatar_;
        }

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         *
         * @return The bytes for groupAvatar.
         */
        public com.google.protobuf.ByteString
        getGroupAvatarBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(groupAvatar_);
        }

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         *
         * @param value The groupAvatar to set.
         */
        private void setGroupAvatar(
                java.lang.String value) {
            value.getClass();

            groupAvatar_ = value;
        }

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         */
        private void clearGroupAvatar() {

            groupAvatar_ = getDefaultInstance().getGroupAvatar();
        }

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         *
         * @param value The bytes for groupAvatar to set.
         */
        private void setGroupAvatarBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);

            groupAvatar_ = value.toStringUtf8();

        }

        public static final int GROUPCREATEOWNERUID_FIELD_NUMBER = 8;
        private long groupCreateOwnerUid_;

        /**
         * <pre>
         * 原群主Id
         * </pre>
         *
         * <code>int64 groupCreateOwnerUid = 8;</code>
         *
         * @return The groupCreateOwnerUid.
         */
        public long getGroupCreateOwnerUid() {
            return groupCreateOwnerUid_;
        }

        /**
         * <pre>
         * 原群主Id
         * </pre>
         *
         * <code>int64 groupCreateOwnerUid = 8;</code>
         *
         * @param value The groupCreateOwnerUid to set.
         */
        private void setGroupCreateOwnerUid(long value) {

            groupCreateOwnerUid_ = value;
        }

        /**
         * <pre>
         * 原群主Id
         * </pre>
         *
         * <code>int64 groupCreateOwnerUid = 8;</code>
         */
        private void clearGroupCreateOwnerUid() {

            groupCreateOwnerUid_ = 0L;
        }

        public static final int EXTRAINFO_FIELD_NUMBER = 9;
        public static final class ExtraInfoDefaultEntryHolder {
            public static final com.google.protobuf.MapEntryLite<
                    java.lang.String, java.lang.String> defaultEntry =
                    com.google.protobuf.MapEntryLite
                            .<java.lang.String, java.lang.String>newDefaultInstance(
                                    com.google.protobuf.WireFormat.FieldType.STRING,
                                    "",
                                    com.google.protobuf.WireFormat.FieldType.STRING,
                                    "");

            private ExtraInfoDefaultEntryHolder() {
            }
        }

        private com.google.protobuf.MapFieldLite<
                java.lang.String, java.lang.String> extraInfo_ =
                com.google.protobuf.MapFieldLite.emptyMapField();

        private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
        internalGetExtraInfo() {
            return extraInfo_;
        }

        private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
        internalGetMutableExtraInfo() {
            if (!extraInfo_.isMutable()) {
                extraInfo_ = extraInfo_.mutableCopy();
            }
            return extraInfo_;
        }

        public int getExtraInfoCount() {
            return internalGetExtraInfo().size();
        }

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */

        @Override
        public boolean containsExtraInfo(
                java.lang.String key) {
            key.getClass();
            return internalGetExtraInfo().containsKey(key);
        }

        /**
         * Use {@link #getExtraInfoMap()} instead.
         */
        @Deprecated

        @Override
        public java.util.Map<java.lang.String, java.lang.String> getExtraInfo() {
            return getExtraInfoMap();
        }

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */

        @Override
        public java.util.Map<java.lang.String, java.lang.String> getExtraInfoMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetExtraInfo());
        }

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */

        @Override
        public java.lang.String getExtraInfoOrDefault(
                java.lang.String key,
                java.lang.String defaultValue) {
            key.getClass();
            java.util.Map<java.lang.String, java.lang.String> map =
                    internalGetExtraInfo();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */

        @Override
        public java.lang.String getExtraInfoOrThrow(
                java.lang.String key) {
            key.getClass();
            java.util.Map<java.lang.String, java.lang.String> map =
                    internalGetExtraInfo();
            if (!map.containsKey(key)) {
                throw new java.lang.IllegalArgumentException();
            }
            return map.get(key);
        }

        private java.util.Map<java.lang.String, java.lang.String>
        getMutableExtraInfoMap() {
            return internalGetMutableExtraInfo();
        }

        public static CardGroupChatInfoPb parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CardGroupChatInfoPb parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CardGroupChatInfoPb parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CardGroupChatInfoPb parseFrom(
                com.google.protobuf.ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CardGroupChatInfoPb parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CardGroupChatInfoPb parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CardGroupChatInfoPb parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CardGroupChatInfoPb parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CardGroupChatInfoPb parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CardGroupChatInfoPb parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CardGroupChatInfoPb parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CardGroupChatInfoPb parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(CardGroupChatInfoPb prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MomentModule.CardGroupChatInfoPb}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        CardGroupChatInfoPb, Builder> implements
                CardGroupChatInfoPbOrBuilder {
            // Construct using MomentModule.CardGroupChatInfoPb.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 群ID
             * </pre>
             *
             * <code>int64 groupChatId = 1;</code>
             *
             * @return The groupChatId.
             */
            @Override
            public long getGroupChatId() {
                return instance.getGroupChatId();
            }

            /**
             * <pre>
             * 群ID
             * </pre>
             *
             * <code>int64 groupChatId = 1;</code>
             *
             * @param value The groupChatId to set.
             * @return This builder for chaining.
             */
            public Builder setGroupChatId(long value) {
                copyOnWrite();
                instance.setGroupChatId(value);
                return this;
            }

            /**
             * <pre>
             * 群ID
             * </pre>
             *
             * <code>int64 groupChatId = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroupChatId() {
                copyOnWrite();
                instance.clearGroupChatId();
                return this;
            }


            /**
             * <pre>
             * 群名称
             * </pre>
             *
             * <code>string groupChatName = 2;</code>
             *
             * @return The groupChatName.
             */
            @Override
            public java.lang.String getGroupChatName() {
                return instance.getGroupChatName();
            }

            /**
             * <pre>
             * 群名称
             * </pre>
             *
             * <code>string groupChatName = 2;</code>
             *
             * @return The bytes for groupChatName.
             */
            @Override
            public com.google.protobuf.ByteString
            getGroupChatNameBytes() {
                return instance.getGroupChatNameBytes();
            }

            /**
             * <pre>
             * 群名称
             * </pre>
             *
             * <code>string groupChatName = 2;</code>
             *
             * @param value The groupChatName to set.
             * @return This builder for chaining.
             */
            public Builder setGroupChatName(
                    java.lang.String value) {
                copyOnWrite();
                instance.setGroupChatName(value);
                return this;
            }

            /**
             * <pre>
             * 群名称
             * </pre>
             *
             * <code>string groupChatName = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroupChatName() {
                copyOnWrite();
                instance.clearGroupChatName();
                return this;
            }

            /**
             * <pre>
             * 群名称
             * </pre>
             *
             * <code>string groupChatName = 2;</code>
             *
             * @param value The bytes for groupChatName to set.
             * @return This builder for chaining.
             */
            public Builder setGroupChatNameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setGroupChatNameBytes(value);
                return this;
            }


            /**
             * <pre>
             * 群状态
             * </pre>
             *
             * <code>int32 status = 3;</code>
             *
             * @return The status.
             */
            @Override
            public int getStatus() {
                return instance.getStatus();
            }

            /**
             * <pre>
             * 群状态
             * </pre>
             *
             * <code>int32 status = 3;</code>
             *
             * @param value The status to set.
             * @return This builder for chaining.
             */
            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            /**
             * <pre>
             * 群状态
             * </pre>
             *
             * <code>int32 status = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStatus() {
                copyOnWrite();
                instance.clearStatus();
                return this;
            }


            /**
             * <pre>
             * 群主ID
             * </pre>
             *
             * <code>int64 groupOwnerUid = 4;</code>
             *
             * @return The groupOwnerUid.
             */
            @Override
            public long getGroupOwnerUid() {
                return instance.getGroupOwnerUid();
            }

            /**
             * <pre>
             * 群主ID
             * </pre>
             *
             * <code>int64 groupOwnerUid = 4;</code>
             *
             * @param value The groupOwnerUid to set.
             * @return This builder for chaining.
             */
            public Builder setGroupOwnerUid(long value) {
                copyOnWrite();
                instance.setGroupOwnerUid(value);
                return this;
            }

            /**
             * <pre>
             * 群主ID
             * </pre>
             *
             * <code>int64 groupOwnerUid = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroupOwnerUid() {
                copyOnWrite();
                instance.clearGroupOwnerUid();
                return this;
            }


            /**
             * <pre>
             * 群类型
             * </pre>
             *
             * <code>int32 type = 5;</code>
             *
             * @return The type.
             */
            @Override
            public int getType() {
                return instance.getType();
            }

            /**
             * <pre>
             * 群类型
             * </pre>
             *
             * <code>int32 type = 5;</code>
             *
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            /**
             * <pre>
             * 群类型
             * </pre>
             *
             * <code>int32 type = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }


            /**
             * <pre>
             * 群创建时间
             * </pre>
             *
             * <code>int64 createTime = 6;</code>
             *
             * @return The createTime.
             */
            @Override
            public long getCreateTime() {
                return instance.getCreateTime();
            }

            /**
             * <pre>
             * 群创建时间
             * </pre>
             *
             * <code>int64 createTime = 6;</code>
             *
             * @param value The createTime to set.
             * @return This builder for chaining.
             */
            public Builder setCreateTime(long value) {
                copyOnWrite();
                instance.setCreateTime(value);
                return this;
            }

            /**
             * <pre>
             * 群创建时间
             * </pre>
             *
             * <code>int64 createTime = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCreateTime() {
                copyOnWrite();
                instance.clearCreateTime();
                return this;
            }


            /**
             * <pre>
             * 群头像配置信息
             * </pre>
             *
             * <code>string groupAvatar = 7;</code>
             *
             * @return The groupAvatar.
             */
            @Override
            public java.lang.String getGroupAvatar() {
                return instance.getGroupAvatar();
            }

            /**
             * <pre>
             * 群头像配置信息
             * </pre>
             *
             * <code>string groupAvatar = 7;</code>
             *
             * @return The bytes for groupAvatar.
             */
            @Override
            public com.google.protobuf.ByteString
            getGroupAvatarBytes() {
                return instance.getGroupAvatarBytes();
            }

            /**
             * <pre>
             * 群头像配置信息
             * </pre>
             *
             * <code>string groupAvatar = 7;</code>
             *
             * @param value The groupAvatar to set.
             * @return This builder for chaining.
             */
            public Builder setGroupAvatar(
                    java.lang.String value) {
                copyOnWrite();
                instance.setGroupAvatar(value);
                return this;
            }

            /**
             * <pre>
             * 群头像配置信息
             * </pre>
             *
             * <code>string groupAvatar = 7;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroupAvatar() {
                copyOnWrite();
                instance.clearGroupAvatar();
                return this;
            }

            /**
             * <pre>
             * 群头像配置信息
             * </pre>
             *
             * <code>string groupAvatar = 7;</code>
             *
             * @param value The bytes for groupAvatar to set.
             * @return This builder for chaining.
             */
            public Builder setGroupAvatarBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setGroupAvatarBytes(value);
                return this;
            }


            /**
             * <pre>
             * 原群主Id
             * </pre>
             *
             * <code>int64 groupCreateOwnerUid = 8;</code>
             *
             * @return The groupCreateOwnerUid.
             */
            @Override
            public long getGroupCreateOwnerUid() {
                return instance.getGroupCreateOwnerUid();
            }

            /**
             * <pre>
             * 原群主Id
             * </pre>
             *
             * <code>int64 groupCreateOwnerUid = 8;</code>
             *
             * @param value The groupCreateOwnerUid to set.
             * @return This builder for chaining.
             */
            public Builder setGroupCreateOwnerUid(long value) {
                copyOnWrite();
                instance.setGroupCreateOwnerUid(value);
                return this;
            }

            /**
             * <pre>
             * 原群主Id
             * </pre>
             *
             * <code>int64 groupCreateOwnerUid = 8;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGroupCreateOwnerUid() {
                copyOnWrite();
                instance.clearGroupCreateOwnerUid();
                return this;
            }


            @Override
            public int getExtraInfoCount() {
                return instance.getExtraInfoMap().size();
            }

            /**
             * <code>map&lt;string, string&gt; extraInfo = 9;</code>
             */
            @Override

            public boolean containsExtraInfo(
                    java.lang.String key) {
                key.getClass();
                return instance.getExtraInfoMap().containsKey(key);
            }

            public Builder clearExtraInfo() {
                copyOnWrite();
                instance.getMutableExtraInfoMap().clear();
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; extraInfo = 9;</code>
             */

            public Builder removeExtraInfo(
                    java.lang.String key) {
                key.getClass();
                copyOnWrite();
                instance.getMutableExtraInfoMap().remove(key);
                return this;
            }

            /**
             * Use {@link #getExtraInfoMap()} instead.
             */
            @Deprecated
            @Override
            public java.util.Map<java.lang.String, java.lang.String> getExtraInfo() {
                return getExtraInfoMap();
            }

            /**
             * <code>map&lt;string, string&gt; extraInfo = 9;</code>
             */
            @Override
            public java.util.Map<java.lang.String, java.lang.String> getExtraInfoMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getExtraInfoMap());
            }

            /**
             * <code>map&lt;string, string&gt; extraInfo = 9;</code>
             */
            @Override

            public java.lang.String getExtraInfoOrDefault(
                    java.lang.String key,
                    java.lang.String defaultValue) {
                key.getClass();
                java.util.Map<java.lang.String, java.lang.String> map =
                        instance.getExtraInfoMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <code>map&lt;string, string&gt; extraInfo = 9;</code>
             */
            @Override

            public java.lang.String getExtraInfoOrThrow(
                    java.lang.String key) {
                key.getClass();
                java.util.Map<java.lang.String, java.lang.String> map =
                        instance.getExtraInfoMap();
                if (!map.containsKey(key)) {
                    throw new java.lang.IllegalArgumentException();
                }
                return map.get(key);
            }

            public Builder putExtraInfo(
                    java.lang.String key,
                    java.lang.String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                instance.getMutableExtraInfoMap().put(key, value);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; extraInfo = 9;</code>
             */

            public Builder putAllExtraInfo(
                    java.util.Map<java.lang.String, java.lang.String> values) {
                copyOnWrite();
                instance.getMutableExtraInfoMap().putAll(values);
                return this;
            }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CardGroupChatInfoPb();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "groupChatId_",
                            "groupChatName_",
                            "status_",
                            "groupOwnerUid_",
                            "type_",
                            "createTime_",
                            "groupAvatar_",
                            "groupCreateOwnerUid_",
                            "extraInfo_",
                            ExtraInfoDefaultEntryHolder.defaultEntry,
                    };
                    java.lang.String info =
                            "\u0000\t\u0000\u0000\u0001\t\t\u0001\u0000\u0000\u0001\u0002\u0002\u0208\u0003\u0004\u0004\u0002\u0005\u0004\u0006\u0002\u0007\u0208\b\u0002\t2";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<CardGroupChatInfoPb> parser = PARSER;
                    if (parser == null) {
                        synchronized (CardGroupChatInfoPb.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<CardGroupChatInfoPb>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final CardGroupChatInfoPb DEFAULT_INSTANCE;

        static {
            CardGroupChatInfoPb defaultInstance = new CardGroupChatInfoPb();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    CardGroupChatInfoPb.class, defaultInstance);
        }

        public static CardGroupChatInfoPb getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<CardGroupChatInfoPb> PARSER;

        public static com.google.protobuf.Parser<CardGroupChatInfoPb> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface CardGroupChatInfoPbOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 群ID
         * </pre>
         *
         * <code>int64 groupChatId = 1;</code>
         *
         * @return The groupChatId.
         */
        long getGroupChatId();

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         *
         * @return The groupChatName.
         */
        java.lang.String getGroupChatName();

        /**
         * <pre>
         * 群名称
         * </pre>
         *
         * <code>string groupChatName = 2;</code>
         *
         * @return The bytes for groupChatName.
         */
        com.google.protobuf.ByteString
        getGroupChatNameBytes();

        /**
         * <pre>
         * 群状态
         * </pre>
         *
         * <code>int32 status = 3;</code>
         *
         * @return The status.
         */
        int getStatus();

        /**
         * <pre>
         * 群主ID
         * </pre>
         *
         * <code>int64 groupOwnerUid = 4;</code>
         *
         * @return The groupOwnerUid.
         */
        long getGroupOwnerUid();

        /**
         * <pre>
         * 群类型
         * </pre>
         *
         * <code>int32 type = 5;</code>
         *
         * @return The type.
         */
        int getType();

        /**
         * <pre>
         * 群创建时间
         * </pre>
         *
         * <code>int64 createTime = 6;</code>
         *
         * @return The createTime.
         */
        long getCreateTime();

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         *
         * @return The groupAvatar.
         */
        java.lang.String getGroupAvatar();

        /**
         * <pre>
         * 群头像配置信息
         * </pre>
         *
         * <code>string groupAvatar = 7;</code>
         *
         * @return The bytes for groupAvatar.
         */
        com.google.protobuf.ByteString
        getGroupAvatarBytes();

        /**
         * <pre>
         * 原群主Id
         * </pre>
         *
         * <code>int64 groupCreateOwnerUid = 8;</code>
         *
         * @return The groupCreateOwnerUid.
         */
        long getGroupCreateOwnerUid();

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */
        int getExtraInfoCount();

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */
        boolean containsExtraInfo(
                java.lang.String key);

        /**
         * Use {@link #getExtraInfoMap()} instead.
         */
        @Deprecated
        java.util.Map<java.lang.String, java.lang.String>
        getExtraInfo();

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */
        java.util.Map<java.lang.String, java.lang.String>
        getExtraInfoMap();

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */

        /* nullable */
        java.lang.String getExtraInfoOrDefault(
                java.lang.String key,
                /* nullable */
                java.lang.String defaultValue);

        /**
         * <code>map&lt;string, string&gt; extraInfo = 9;</code>
         */

        java.lang.String getExtraInfoOrThrow(
                java.lang.String key);

        @Override
        com.google.protobuf.MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    private MomentModule() {
    }

}
