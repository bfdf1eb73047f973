public final class ColorBlender {

    /**
     * Blends two ARGB colors; alpha is the weight of c0 out of 256.
     */
    public static final int blendColor(int c0, int c1, int alpha) {
        alpha &= 0xFF;//get only lower 8 bits
        //note the color is stored in this form 0xAARRGGBB
        int c0_rb = c0 & 0x00FF00FF;//get red and blue by masking out alpha and green
        int c1_rb = c1 & 0x00FF00FF;
        int c0_g = (c0 >>> 8) & 0x00FF00FF;//after shifting get other two components
        int c1_ag = c1 & 0xFF00FF00;
        int c1_g = c1_ag >>> 8;
        int result_g = c1_ag + (c0_g - c1_g) * alpha & 0xFF00FF00;
        return result_g | c1_rb + ((c0_rb - c1_rb) * alpha >> 8) & 0x00FF00FF;
    }
}
