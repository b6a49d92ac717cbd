/*
 * Holds the four edge coordinates of a box, readable as width, height and a text form. The board
 * sets and reads the edges through static helpers rather than instance methods.
 */
package chess;

final class Rectangle {
    private int left,top,right,bottom;

    /**
     * The board argument is not used, and every edge starts at 0.
     */
    Rectangle(BoardCanvas board) {
    }

    /**
     * Width is right minus left, so left 10 and right 50 give 40.
     */
    public final int getWidth() {
        return (right-left);
    }
    public final int getHeight() {
        return (bottom-top);
    }
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(").append(left).append(", ").append(top).append(") (").
                append(right).append(", ").append(bottom).append(")");
        return buf.toString();
    }

    // static accessors for the owning board
    static int getLeft(Rectangle rect) {
        return rect.left;
    }

    static int getTop(Rectangle rect) {
        return rect.top;
    }

    static int setLeft(Rectangle rect, int left) {
        rect.left = left;
        return left;
    }

    static int setTop(Rectangle rect, int top) {
        rect.top = top;
        return top;
    }

    static int setRight(Rectangle rect, int right) {
        rect.right = right;
        return right;
    }

    static int setBottom(Rectangle rect, int bottom) {
        rect.bottom = bottom;
        return bottom;
    }
}
