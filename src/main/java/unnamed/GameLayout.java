package unnamed;

import java.util.Vector;

public final class GameLayout
{
    private byte[][] initBoard = new byte[0][0], //
    finalBoard = new byte[0][0];

    private byte turn = 0;

    private boolean canShortCastle_Black, canLongCastle_Black, canShortCastle_White, canLongCastle_White;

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
        String lb, rb;
        Tokenizer parser;
        parser = new Tokenizer(str, '$');

        lb = parser.nextToken();
        layout.initBoard = parseBoard(8, lb);
        rb = parser.nextToken();
        layout.finalBoard = parseBoard(8, rb);

        String str2;
        str2 = parser.nextToken();
        try
        {
            layout.turn = (byte) Integer.parseInt(str2);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        str2 = parser.nextToken();
        if (str2.equals("true")) layout.canShortCastle_Black = true;

        str2 = parser.nextToken();
        if (str2.equals("true")) layout.canLongCastle_Black = true;

        str2 = parser.nextToken();
        if (str2.equals("true")) layout.canShortCastle_White = true;

        str2 = parser.nextToken();
        if (str2.equals("true")) layout.canLongCastle_White = true;

        while (parser.hasMoreTokens())
        {
            str2 = parser.nextToken();
            ByteRecord move = ByteRecord.parse(str2);
            layout.moves.addElement(move);
        }

        return layout;
    }

    private static String serializeBoard(final byte[][] board)
    {
        StringBuffer buffer = new StringBuffer();
        byte[] arr1;
        int n1, n;
        n = board.length;
        for (int i = 0; i < n; i++)
        {
            arr1 = board[i];
            n1 = arr1.length;
            for (int j = 0; j < n1; j++)
            {
                buffer.append(arr1[j]);
                if (j + 1 < n1)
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
        Tokenizer parser;
        byte[][] board = new byte[8][8];
        parser = new Tokenizer(str, ';');

        String str2;
        int counter2, counter = 0;
        while (parser.hasMoreTokens())
        {
            str2 = parser.nextToken();
            counter2 = 0;

            final Tokenizer p2 = new Tokenizer(str2, ',');
            while (p2.hasMoreTokens())
            {
                str2 = p2.nextToken().trim();
                try
                {
                    board[counter][counter2] = (byte) Integer.parseInt(str2);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                counter2++;
            }
            counter++;
        }

        return board;
    }

    public final Vector getMoves()
    {
        return moves;
    }

    public final void setMoves(Vector moves)
    {
        this.moves = moves;
    }

}
