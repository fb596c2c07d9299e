/**
 * Frame of an image sheet, given by its x, y, width and height.
 */
public class Box {
    int left, top, right, bottom;

    // Constructor
    public Box(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    // Getter methods for the box's position
    public int getX() {
        return left;
    }

    public int getY() {
        return top;
    }

    public int getWidth() {
        return right;
    }

    public int getHeight() {
        return bottom;
    }
}
