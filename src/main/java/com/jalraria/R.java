package com.jalraria;

public final class R {
    private R() {
        // NO-OP
    }


    public static final class string {
        private string() {
            // NO-OP
        }

        public static final int app_name = 0x7f12002f;
    }

}
