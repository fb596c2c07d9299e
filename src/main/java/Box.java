/**
 * Plain rectangle given by its four edges; nothing checks that left <= right or top <= bottom.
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
    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
