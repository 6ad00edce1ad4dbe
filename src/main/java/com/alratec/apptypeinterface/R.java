package com.alratec.apptypeinterface;

public final class R {
    private R() {}
    public static final class string {
        public static int app_name = 2131689503;
        private string() {}
    }
}
