package top.jalrenia.library;

public final class R {
    public static final class attr {
        /**  字体大小。  */
        public static final int number_size = 0x7f01010f;
        /**  初始数字。  */
        public static final int primary_number = 0x7f01010d;
        /**  目标数字。  */
        public static final int target_number = 0x7f01010e;
    }
    public static final class color {
        public static final int blue01 = 0x7f0e0010;
        public static final int blue02 = 0x7f0e0011;
        public static final int blue03 = 0x7f0e0012;
        public static final int blue04 = 0x7f0e0013;
        public static final int blue05 = 0x7f0e0014;
        public static final int blue06 = 0x7f0e0015;
        public static final int blue07 = 0x7f0e0016;
        public static final int blue08 = 0x7f0e0017;
        public static final int blue09 = 0x7f0e0018;
        public static final int blue10 = 0x7f0e0019;
        public static final int blue11 = 0x7f0e001a;
        public static final int blue12 = 0x7f0e001b;
        public static final int blue13 = 0x7f0e001c;
        public static final int blue14 = 0x7f0e001d;
        public static final int green01 = 0x7f0e005d;
        public static final int green02 = 0x7f0e005e;
        public static final int green03 = 0x7f0e005f;
        public static final int green04 = 0x7f0e0060;
        public static final int green05 = 0x7f0e0061;
        public static final int green06 = 0x7f0e0062;
        public static final int green07 = 0x7f0e0063;
        public static final int green08 = 0x7f0e0064;
        public static final int green09 = 0x7f0e0065;
        public static final int green10 = 0x7f0e0066;
        public static final int green11 = 0x7f0e0067;
        public static final int green12 = 0x7f0e0068;
        public static final int green13 = 0x7f0e0069;
        public static final int green14 = 0x7f0e006a;
        public static final int orange01 = 0x7f0e008b;
        public static final int orange02 = 0x7f0e008c;
        public static final int orange03 = 0x7f0e008d;
        public static final int orange04 = 0x7f0e008e;
        public static final int orange05 = 0x7f0e008f;
        public static final int orange06 = 0x7f0e0090;
        public static final int orange07 = 0x7f0e0091;
        public static final int orange08 = 0x7f0e0092;
        public static final int orange09 = 0x7f0e0093;
        public static final int orange10 = 0x7f0e0094;
        public static final int orange11 = 0x7f0e0095;
        public static final int orange12 = 0x7f0e0096;
        public static final int orange13 = 0x7f0e0097;
        public static final int orange14 = 0x7f0e0098;
        public static final int purple01 = 0x7f0e00aa;
        public static final int purple02 = 0x7f0e00ab;
        public static final int purple03 = 0x7f0e00ac;
        public static final int purple04 = 0x7f0e00ad;
        public static final int purple05 = 0x7f0e00ae;
        public static final int purple06 = 0x7f0e00af;
        public static final int purple07 = 0x7f0e00b0;
        public static final int purple08 = 0x7f0e00b1;
        public static final int purple09 = 0x7f0e00b2;
        public static final int purple10 = 0x7f0e00b3;
        public static final int purple11 = 0x7f0e00b4;
        public static final int purple12 = 0x7f0e00b5;
        public static final int purple13 = 0x7f0e00b6;
        public static final int purple14 = 0x7f0e00b7;
        public static final int red01 = 0x7f0e00ba;
        public static final int red02 = 0x7f0e00bb;
        public static final int red03 = 0x7f0e00bc;
        public static final int red04 = 0x7f0e00bd;
        public static final int red05 = 0x7f0e00be;
        public static final int red06 = 0x7f0e00bf;
        public static final int red07 = 0x7f0e00c0;
        public static final int red08 = 0x7f0e00c1;
        public static final int red09 = 0x7f0e00c2;
        public static final int red10 = 0x7f0e00c3;
        public static final int red11 = 0x7f0e00c4;
        public static final int red12 = 0x7f0e00c5;
        public static final int red13 = 0x7f0e00c6;
        public static final int red14 = 0x7f0e00c7;
    }
    public static final class string {
        public static final int app_name = 0x7f09003a;
    }
    public static final class styleable {
        public static final int MultiScrollNumber_number_size = 2;
        public static final int MultiScrollNumber_primary_number = 0;
        public static final int MultiScrollNumber_target_number = 1;
        public static final int[] MultiScrollNumber = { 0x7f01010d, 0x7f01010e, 0x7f01010f };
    }
}
