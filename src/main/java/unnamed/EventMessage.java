package unnamed;

/**
 * An app event passed through EventBus to every registered observer: a type id (10013 groups
 * loaded, 10014 exit/withdraw, 10020/10021 history, 10025 note count, 11001 contacts loaded,
 * 11100, 11200 ringing, 11300 record permission, ...), an optional text payload, an optional
 * result code and success flag.
 */
public class EventMessage {
    private final int type;
    private final String data;
    private final int resultCode;
    private final boolean success;

    /**
     * The fields are copied once and never change, so one instance can go to every observer.
     */
    private EventMessage(Builder builder) {
        this.type = builder.type;
        this.data = builder.data;
        this.resultCode = builder.resultCode;
        this.success = builder.success;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * The outcome an event reports, e.g. whether a permission request (11300) was granted.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", data=" + data + ", resultCode=" + resultCode + ", success=" + success + "}";
    }

    public static class Builder {
        /**
         * Unset values stay at Java defaults: type 0, data null, resultCode 0, success false.
         */
        private int type;
        private String data;
        private int resultCode;
        private boolean success;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Each call returns a new message, so one builder can build several messages.
         */
        public EventMessage build() {
            return new EventMessage(this);
        }
    }
}
