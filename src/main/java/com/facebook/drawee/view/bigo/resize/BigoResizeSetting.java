package com.facebook.drawee.view.bigo.resize;

/** Whether a view decodes its images at its own size (off unless set). */
public class BigoResizeSetting {
    private final boolean enable;

    private BigoResizeSetting(Builder builder) {
        enable = builder.enable;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isEnable() {
        return enable;
    }

    public static class Builder {
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder copy() {
            return new Builder().setEnable(enable);
        }

        public BigoResizeSetting build() {
            return new BigoResizeSetting(this);
        }
    }
}
