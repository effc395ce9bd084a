import javax.microedition.lcdui.Image;

public final class ImageLoader {

    /** Loads the image /name.png; null where there is none. */
    public final Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            return null;
        }
    }
}
