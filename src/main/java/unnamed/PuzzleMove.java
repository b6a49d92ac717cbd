/*
 * Holds one move as seven byte fields and converts it to and from an underscore-separated text
 * form. serialize writes the fields in the same order that parse reads them, so a serialized move
 * parses back to one that equalsMove accepts.
 */
package unnamed;

public class PuzzleMove {
    public byte side;
    public byte piece;
    public byte fromRow;
    public byte fromCol;
    public byte toRow;
    public byte toCol;
    public byte promotion = 0;

    /**
     * Reads "side_piece_fromRow_fromCol_toRow_toCol_promotion", for example "1_0_7_4_7_6_0". A
     * missing or non-numeric token stops parsing there: later fields stay 0 and the partly filled
     * move is still returned. Values outside byte range wrap.
     */
    public static PuzzleMove parse(final String serializable) {
        PuzzleMove result = new PuzzleMove();
        Tokenizer lst = new Tokenizer(serializable, '_');
        try {
            //deserialize
            result.side = (byte) Integer.parseInt(lst.nextToken());
            result.piece = (byte) Integer.parseInt(lst.nextToken());
            result.fromRow = (byte) Integer.parseInt(lst.nextToken());
            result.fromCol = (byte) Integer.parseInt(lst.nextToken());
            result.toRow = (byte) Integer.parseInt(lst.nextToken());
            result.toCol = (byte) Integer.parseInt(lst.nextToken());
            result.promotion = (byte) Integer.parseInt(lst.nextToken());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fields are written as decimal bytes, for example from row 6 col 0 to row 7 col 0 with
     * promotion 2 and side 0, piece 6 gives "0_6_6_0_7_0_2"; negative values keep their minus sign
     * and still parse back.
     */
    public final String serialize() {
        StringBuffer buf = new StringBuffer();
        //don't touch the field order: parse() reads them back one by one

        buf.append(side);
        buf.append('_');
        buf.append(piece);
        buf.append('_');
        buf.append(fromRow);
        buf.append('_');
        buf.append(fromCol);
        buf.append('_');
        buf.append(toRow);
        buf.append('_');
        buf.append(toCol);
        buf.append('_');
        buf.append(promotion);

        return buf.toString();
    }

    /**
     * Compares all seven fields, so moves between the same squares that differ only in promotion
     * are not equal. equals is not overridden, so Vector.contains and similar calls still compare
     * by identity.
     */
    public final boolean equalsMove(final PuzzleMove anotherPM) {
        if (side != anotherPM.side) return false;
        if (piece != anotherPM.piece) return false;
        if (fromRow != anotherPM.fromRow) return false;
        if (fromCol != anotherPM.fromCol) return false;
        if (toRow != anotherPM.toRow) return false;
        if (toCol != anotherPM.toCol) return false;
        if (promotion != anotherPM.promotion) return false;
        return true;
    }
}
