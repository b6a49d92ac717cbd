/*
 * Wraps a fixed-size Rectangle array whose slots start null; the canvas is ignored.
 */
package chess;

final class PieceArray {
    public Rectangle[] pieces;

    public PieceArray(BoardCanvas canvas, int arraySize) {
        this.pieces = new Rectangle[arraySize];
    }
}
