package ru.dalbera.cloudpayments.cloudpayments;

public final class R {
    private R() {
        super();
    }

    public static final class color {
        public static int transparent = 0x7f060289;

        private color() {
            super();
        }
    }

    public static final class style {
        public static int Theme_Transparent = 0x7f130279;

        private style() {
            super();
        }
    }
}
