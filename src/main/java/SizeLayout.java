import javax.microedition.lcdui.Image;

public final class SizeLayout {
    //Dimension

    private int baseWidth,
        baseHeight;
    private int xValue,
        yValue,
        widthValue,
        heightValue;

    public SizeLayout(int w, int h) {
        baseWidth = w;
        baseHeight = h;
    }

    public void setX(float x, String type) {
        if (type.equals("PER")) {
            xValue = (int) ((baseWidth * x) / 100);
        } else if (type.equals("ABS")) {
            xValue = (int) x;
        }
    }

    public void setY(float y, String type) {
        if (type.equals("PER")) {
            yValue = (int) ((baseHeight * y) / 100);
        } else if (type.equals("ABS")) {
            yValue = (int) y;
        }
    }

    public void setWidth(float width, String type) {
        if (type.equals("PER")) {
            widthValue = (int) ((baseWidth * width) / 100);
        } else if (type.equals("ABS")) {
            widthValue = (int) width;
        }
    }

    public void setHeight(float height, String type) {
        if (type.equals("PER")) {
            heightValue = (int) ((baseHeight * height) / 100);
        } else if (type.equals("ABS")) {
            heightValue = (int) height;
        }
    }

    public int getX() {
        return xValue;
    }

    public int getY() {
        return yValue;
    }

    public int getWidth() {
        return widthValue;
    }

    public int getHeight() {
        return heightValue;
    }

    public static Image scaleImage(Image srcImg, int w, int h, boolean processAlpha,//process alpha channel
        boolean interpolation) {//scaleImage function

        int sw = srcImg.getWidth();
        int sh = srcImg.getHeight();
        if (w == sw && h == sh) {
            return srcImg;//if needed size is same as original then dont convert
        }
        //create new pixel array
        int[] rgb = new int[w * h];
        scaleInterpolate(rgb, w, h, srcImg, processAlpha);
        Image result = Image.createRGBImage(rgb, w, h, true);
        rgb = null;
        return result;
    }

    /**
     * Assumes rgbDst is allocated and bilinear interpolation scaling is used of
     * the passed src image
     *
     * @param rgbDst the scaled rgb is to be stored here with the passed scale
     * factor for width and height
     *
     * @param src the src,original,not scaled image
     */
    private static void scaleInterpolate(int[] rgbDst,//scale with interpolation
        int dstW, int dstH, Image src, boolean processAlpha) {

        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int pixelPos_Dst = 0;//point to first array index
        int firstRow_Src[] = new int[srcW];//hold the first row pixels
        int secondRow_Src[] = new int[srcW];//hold the second row
        for (int j = 0; j < dstH; j++) {//loop rows
            int yPos = (j * srcH << 8) / dstH;
            int yPos1 = yPos >> 8;
            int weightY = yPos & 0xFF;//used for interpolation
            int yPos2 = yPos1 + 1;
            if (yPos2 >= srcH) {
                yPos2 = srcH - 1;
                weightY = 0;
            }
            //dont getRGB for single pixel
            src.getRGB(firstRow_Src, 0, srcW, 0, yPos1, srcW, 1);
            if (weightY != 0) {
                src.getRGB(secondRow_Src, 0, srcW, 0, yPos2, srcW, 1);
            }
            for (int i = 0; i < dstW; i++) {
                int xPos = (i * srcW << 8) / dstW;
                int xPos1 = xPos >> 8;
                int weightX = xPos & 0xFF;
                int xPos2 = xPos1 + 1;
                if (xPos2 >= srcW) {
                    xPos2 = srcW - 1;
                    weightX = 0;
                }
                //up pixels
                int A = firstRow_Src[xPos1];
                int B = firstRow_Src[xPos2];
                int p, q;
                if (weightY == 0) {
                    p = A;
                    q = B;
                } else {//interpolate when not on border
                    int C = secondRow_Src[xPos1];//corres pixels one row down
                    int D = secondRow_Src[xPos2];

                    p = ColorBlender.blendColor(C, A, weightY);
                    q = ColorBlender.blendColor(D, B, weightY);
                }
                int c = ColorBlender.blendColor(q, p, weightX);
                rgbDst[pixelPos_Dst++] = c;
            }
        }
    }
}
