package com.eldalor.atamb;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int main=0x7f020000;
        public static final int tamb=0x7f020001;
    }
    public static final class id {
        public static final int img=0x7f060001;
        public static final int wnd=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int audio1=0x7f040000;
        public static final int audio2=0x7f040001;
    }
    public static final class string {
        public static final int AppName=0x7f050000;
    }
}
