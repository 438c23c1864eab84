package com.dalvenor.lazy.util;

public final class R {

    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int lazy_photo_pick_options = 0x7f030001;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f11003d;
        public static final int lazy_photo_can_not_open_album = 0x7f110074;
        public static final int lazy_photo_can_not_use_camera = 0x7f110075;
        public static final int lazy_photo_no_camera = 0x7f110076;
        public static final int lazy_photo_no_enough_space = 0x7f110077;

    }
}
