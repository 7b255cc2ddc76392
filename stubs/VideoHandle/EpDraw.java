// Stand-in for the EpEditor video library (VideoHandle): a picture drawn over the video (animation flag unused).
package VideoHandle;

public class EpDraw {

    final String picPath;
    final int x, y, width, height;

    public EpDraw(String picPath, int x, int y, int width, int height, boolean animation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
