/*
 * Holds two byte boards, a turn value, four castling flags and a list of ByteRecord moves, and
 * converts them to and from one '$'-separated string. serialize writes each part followed by '$'
 * in a fixed order, and parse reads the tokens back in that same order, so the two methods must
 * change together. Boards are encoded as rows split by ';' and cells split by ','.
 */
package unnamed;

import java.util.Vector;

public final class GameLayout
{
    private byte[][] initBoard = new byte[0][0], //
    finalBoard = new byte[0][0];

    private byte turn = 0;

    private boolean canShortCastle_Black, canLongCastle_Black, canShortCastle_White, canLongCastle_White;

    /**
     * Holds ByteRecord elements; serialize casts each one, so an element of another type fails
     * with ClassCastException.
     */
    private Vector moves = new Vector(2);

    public final byte[][] getPrimaryBoard()
    {
        return initBoard;
    }

    public final void setPrimaryBoard(byte[][] initBoard)
    {
        this.initBoard = initBoard;
    }

    public final byte[][] getSecondaryBoard()
    {
        return finalBoard;
    }

    public final void setSecondaryBoard(byte[][] finalBoard)
    {
        this.finalBoard = finalBoard;
    }

    public final String serialize()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(serializeBoard(initBoard));
        buffer.append('$');

        buffer.append(serializeBoard(finalBoard));
        buffer.append('$');

        buffer.append(turn);
        buffer.append('$');

        buffer.append(canShortCastle_Black);
        buffer.append('$');

        buffer.append(canLongCastle_Black);
        buffer.append('$');

        buffer.append(canShortCastle_White);
        buffer.append('$');

        buffer.append(canLongCastle_White);
        buffer.append('$');

        // Every move is followed by '$', so the string always ends with '$', and an empty list
        // adds nothing after the last castling flag.
        for (int i = 0, n = moves.size(); i < n; i++)
        {
            buffer.append(((ByteRecord) moves.elementAt(i)).serialize());
            buffer.append('$');
        }
        return buffer.toString();
    }

    public static GameLayout parse(String str)
    {
        GameLayout layout = new GameLayout();
        Tokenizer parser = new Tokenizer(str, '$');

        layout.initBoard = parseBoard(8, parser.nextToken());
        layout.finalBoard = parseBoard(8, parser.nextToken());

        String token = parser.nextToken();
        // A non-numeric turn token is reported to stderr and turn stays 0; a number outside byte
        // range is truncated, for example 300 becomes 44.
        try
        {
            layout.turn = (byte) Integer.parseInt(token);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        token = parser.nextToken();
        // Only the exact text true sets a flag; any other token, including TRUE, leaves it false.
        if (token.equals("true")) layout.canShortCastle_Black = true;

        token = parser.nextToken();
        if (token.equals("true")) layout.canLongCastle_Black = true;

        token = parser.nextToken();
        if (token.equals("true")) layout.canShortCastle_White = true;

        token = parser.nextToken();
        if (token.equals("true")) layout.canLongCastle_White = true;

        while (parser.hasMoreTokens())
        {
            ByteRecord move = ByteRecord.parse(parser.nextToken());
            layout.moves.addElement(move);
        }

        return layout;
    }

    private static String serializeBoard(final byte[][] board)
    {
        StringBuffer buffer = new StringBuffer();
        int n = board.length;
        for (int i = 0; i < n; i++)
        {
            byte[] row = board[i];
            int rowLength = row.length;
            for (int j = 0; j < rowLength; j++)
            {
                buffer.append(row[j]);
                // Separators go only between items, so {{1,0},{2,3}} becomes 1,0;2,3 with no
                // trailing comma or semicolon.
                if (j + 1 < rowLength)
                {
                    buffer.append(',');
                }
            }
            if (i + 1 < n)
            {
                buffer.append(';');
            }
        }
        return buffer.toString();
    }

    private static byte[][] parseBoard(final int boardDimension, final String str)
    {
        // The array is always 8x8 whatever the input holds; cells the string does not fill stay 0.
        // Example: 1,2;3 sets [0][0]=1, [0][1]=2 and [1][0]=3.
        byte[][] board = new byte[8][8];
        Tokenizer parser = new Tokenizer(str, ';');

        int row = 0;
        while (parser.hasMoreTokens())
        {
            int col = 0;

            final Tokenizer cells = new Tokenizer(parser.nextToken(), ',');
            while (cells.hasMoreTokens())
            {
                String cell = cells.nextToken().trim();
                try
                {
                    // A bad cell is reported to stderr and left 0, but col still advances so later
                    // cells keep their positions; a ninth row or column raises
                    // ArrayIndexOutOfBoundsException.
                    board[row][col] = (byte) Integer.parseInt(cell);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                col++;
            }
            row++;
        }

        return board;
    }

    /**
     * Returns the live list, so changes to it alter what serialize writes.
     */
    public final Vector getMoves()
    {
        return moves;
    }

    public final void setMoves(Vector moves)
    {
        this.moves = moves;
    }

}
