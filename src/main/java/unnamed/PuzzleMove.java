package unnamed;

/**
 * One move as seven bytes, serialized and compared field by field.
 */
public class PuzzleMove {
    public byte kind;
    public byte color;
    public byte fromRow;
    public byte fromCol;
    public byte toRow;
    public byte toCol;
    public byte extra = 0;

    /**
     * Reads "kind_color_fromRow_fromCol_toRow_toCol_extra", for example "1_0_7_4_7_6_0". A missing
     * or non-numeric token stops parsing there: later fields stay 0 and the partly filled move is
     * still returned. Values outside byte range wrap.
     */
    public static PuzzleMove parse(final String serializable) {
        PuzzleMove result = new PuzzleMove();
        Tokenizer lst = new Tokenizer(serializable, '_');
        try {
            //deserialize
            result.kind = (byte) Integer.parseInt(lst.nextToken());
            result.color = (byte) Integer.parseInt(lst.nextToken());
            result.fromRow = (byte) Integer.parseInt(lst.nextToken());
            result.fromCol = (byte) Integer.parseInt(lst.nextToken());
            result.toRow = (byte) Integer.parseInt(lst.nextToken());
            result.toCol = (byte) Integer.parseInt(lst.nextToken());
            result.extra = (byte) Integer.parseInt(lst.nextToken());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final String serialize() {
        StringBuffer buf = new StringBuffer();
        //don't touch the field order: parse() reads them back one by one

        buf.append(kind);
        buf.append('_');
        buf.append(color);
        buf.append('_');
        buf.append(fromRow);
        buf.append('_');
        buf.append(fromCol);
        buf.append('_');
        buf.append(toRow);
        buf.append('_');
        buf.append(toCol);
        buf.append('_');
        buf.append(extra);

        return buf.toString();
    }

    /**
     * Compares all seven fields; a null argument throws NullPointerException.
     */
    public final boolean equalsMove(final PuzzleMove anotherPM) {
        if (kind != anotherPM.kind) return false;
        if (color != anotherPM.color) return false;
        if (fromRow != anotherPM.fromRow) return false;
        if (fromCol != anotherPM.fromCol) return false;
        if (toRow != anotherPM.toRow) return false;
        if (toCol != anotherPM.toCol) return false;
        if (extra != anotherPM.extra) return false;
        return true;
    }
}
