package unnamed;

import java.util.Vector;

/**
 * Contains a set of helper methods to parse a PGN data format.
 */
public final class PgnParser
{
    /**
     * info must have at least 6 entries: index 4 holds the layout and index 5 the moves. A null
     * moves entry gives a position with no moves.
     */
    public static GameState parseGameRecord(final String[] info)
    {
        String boardPos = info[4];//game layout
        String moves = info[5];//moves, in Chess Notation
        return buildPosition(boardPos, moves);
    }

    /**
     * Tokens are space-separated. "WHITE:" and "BLACK:" (in any case) switch the target array:
     * white pieces go to whitePieces and black to blackPieces, and white is the default. A 2-char
     * token is a pawn square and a 3-char token is a type letter plus a square. Example: "Ke1"
     * gives type K, column 4, row 0.
     */
    private static GameState buildPosition(String position, String moves)
    {
        GameState code = new GameState();
        byte[][] whitePieces = new byte[8][8];
        byte[][] blackPieces = new byte[8][8];
        //prepare for pieces by moves
        Tokenizer tk = new Tokenizer(position, ' ');
        // 0x10 marks white and 0 marks black; parseMoves uses the same values for move.side.
        int lastColor = 0x10;//white
        while (tk.hasMoreTokens()){
            String token = tk.nextToken().trim();
            if (token.length() == 0){
                continue;
            }
            //let's see if user has provided complete information
            String token2 = token.toUpperCase();
            if (token2.equals("WHITE:")){
                //we are about to define white pieces
                lastColor = 0x10;
                continue;
            }
            if (token2.equals("BLACK:")){
                //we are about to define black pieces
                lastColor = 0;
                continue;
            }
            //legal cases are over. Now let's try to find a figure type
            if (token.length() > 3) {///nope not recognized.
                throw new ChessException("Can't recognize this token:" + token);
            }
            char type;
            char file;
            char rank;
            //find out what is the type.
            if (token.length() == 2){
                type = 'P';
                file = token.charAt(0);
                rank = token.charAt(1);
            } else {
                type = token.charAt(0);
                file = token.charAt(1);
                rank = token.charAt(2);
            }
            byte the_piece = MoveParser.figureType(type);
            // Rank '1'..'8' maps to row 0..7. A non-digit gives -2, and the array store then
            // throws.
            byte r = (byte) (Character.digit(rank, 10) - 1);
            byte fl = toColumn(file);
            if (lastColor == 0x10){
                whitePieces[r][fl] = the_piece;
            }else{
                blackPieces[r][fl] = the_piece;
            }
        }
        code.whitePieces = whitePieces;
        code.blackPieces = blackPieces;
        if (moves != null){
            applyVariants(code, moves);
        }
        return code;
    }

    /**
     * Joins the two piece lists into the layout buildPosition expects. ("Ke8", "Ke1 Qd1") becomes
     * "BLACK: Ke8 WHITE: Ke1 Qd1".
     */
    public static GameState parseGame(String blackTokens, String whiteTokens, String moves)
    {
        //now construct string compatible with current parser
        String position = "BLACK: "+ blackTokens+ " WHITE: " + whiteTokens;
        return buildPosition(position, moves);
    }

    /**
     Parses variants of raw moves. It returns Vector onbject representing a list
     of turns.
     @param gameCode gameCode - used to keep moves that were used in first variant
     @param line a string representing all possible variants.
     @param theGame main line (first parsed variant), for which game moves will be inserted.
     @return a Vector containing turns of a game.
     */
    private static Vector parseMoves(final GameState gameCode,
                                     String line,
                                     Vector theGame)
    {
        /** The game being parsed.*/
        final GameRecord game = new GameRecord();
        // Moves are replayed on this record in order so each one is parsed against the current
        // position. Copied main-line moves must therefore be added before new ones.
        game.setGameLayout(gameCode);

        //type of a turn.
        // [0] is white move
        // [1] is black move
        final Vector turns = new Vector(2);

        /** A proper implementation moving move parsing functionality
         to a different abstraction.*/
        final MoveParser parser = new MoveParser();

        StringBuffer code = new StringBuffer();
        code.append(line.trim());
        //Remove last random `.' character because of all flexibility in the PGN standard
        MoveParser.trimTrailing(code, '.');

        StringBuffer buffer = new StringBuffer();
        for (int i=0, len=code.length();i<len;){
            char c = code.charAt(i);
            if ( isSeparator( c ) ){
                i++;
                continue;
            }
            // now we are in a new turn or continue existing turn
            GameMove[] turn = new GameMove[2];
            turns.addElement(turn);
            if (Character.isDigit(c)){
                buffer.setLength(0);//no need to trim a buffer
                buffer.append(c);
                //game number followed by a dot.
                while (i+1 < len){
                    //this is needed to ensure that there are more chars
                    i++;
                    c = code.charAt(i);
                    if (! Character.isDigit(c)){
                        break;
                    }
                    buffer.append(c);
                }
                // Example "12...Nf6": turns 1 to 11 are copied from the main line, white's move
                // comes from its turn 12, then Nf6 is parsed as black.
                int gameNr = Integer.parseInt( buffer.toString() );
                String rest = code.toString().substring(i);
                if (rest.startsWith("...")){
                    //continuation by a black move. Need to initialize
                    //previous moves according to a previous variant
                    if (theGame == null) {
                        throw new ChessException(
                            "First move by black side is not supported!");
                    } else {
                        //no need to copy a vector, because all
                        //references to a turn are treated as constant
                        int len2 = theGame.size();
                        // Copies at most gameNr-1 turns. The arrays are shared with the main line
                        // rather than duplicated.
                        for (int j=0; j<len2 && j<gameNr-1; j++) {
                            GameMove[] turns2 = (GameMove[])theGame.elementAt(j);
                            turns.insertElementAt(turns2, j);
                            if (turns2[0] != null) {
                                //insert existing move
                                game.addMove(turns2[0]);
                            }
                            if (turns2[1] != null) {
                                game.addMove(turns2[1]);
                            }
                        }
                        if (gameNr-1 >= theGame.size()) {
                            //this should not happen with a well formed PGN string
                            throw new ChessException(
                                "First variant of game does not have a turn with number "+
                                gameNr+"!");
                        }
                        //get white move from corresponding turn of the first variant
                        GameMove[] move = (GameMove[]) theGame.elementAt(gameNr-1);
                        turn[0] = move[0];
                        game.addMove(turn[0]);
                        // i is on the first dot after the digits, so adding 3 skips "...".
                        i+= 3;//three dots read
                    }
                } else if (rest.charAt(0) != '.') {
                    throw new ChessException(
                        "A move number should be followed by '.' character! " +
                        "It is not:"+code);
                } else {
                    i++;//skip the dot
                }
            }else{
                throw new ChessException(
                    "Each game turn must start with a number. This one is not:"
                    +code);
            }
            buffer.setLength(0);
            // Reads tokens until the turn holds two moves. In a "..." turn, slot 0 is already
            // filled, so the first parsed move gets side 0 and lands in slot 1.
            while (i < len){
                c = code.charAt(i);
                i++;
                if (isSeparator(c)){
                    if (buffer.length() > 0){
                        GameMove move = new GameMove();
                        if (turn[0] == null){
                            move.side = 0x10;
                        }else{
                            move.side = 0;
                        }
                        parser.parseMove(game, move, buffer.toString());
                        //insert move into game object
                        buffer.setLength(0);
                        game.addMove(move);
                        if (turn[0] == null){
                            turn[0] = move;
                        }else{
                            turn[1] = move;
                            break;
                        }
                    }
                }else{
                    buffer.append(c);
                }
            }
            // The last token of the line has no trailing separator and is handled here.
            if (buffer.length() > 0){
                //last move of the line
                GameMove move = new GameMove();
                if (turn[0] == null){
                    move.side = 0x10;
                }else{
                    move.side = 0;
                }
                parser.parseMove(game, move, buffer.toString());
                game.addMove(move);
                if (turn[0] == null){
                    turn[0] = move;
                }else{
                    turn[1] = move;
                }
                buffer.setLength(0);
            }
        }
        return turns;
    }

    /**
     * @param c char to be tested.
     * @return <code>true</code> if the character can be used to separate
     * tokens - words from the chess notation.
     */
    private static boolean isSeparator(char c)
    {
        // Tabs are not separators here; applyVariants turns them into spaces beforehand.
        if (c == ' ') {
            return true;
        }
        if (c == '\n') {
            return true;
        }
        if (c == '\r') {
            return true;
        }
        return false;
    }

    /**
     * Maps 'a'..'h' to 0..7 in either case; 'E' gives 4.
     */
    private static byte toColumn(char c)
    {
        c = Character.toLowerCase(c);
        return (byte) (c - 'a');
    }

    /**
     * Parses moves from a sequence of variants.
     * @param gameCode gameCode - used to keep moves that were used in first variant
     * @param moves a string containing a complete set of variants as specified
     * by the PGN standard (or WinBoard engine)
     */
    private static void applyVariants(GameState gameCode, String moves)
    {
        //let's just delete all unnecessary white spaces.
        String moves1 = moves.replace('\n', ' ');
        String moves2 = moves1.replace('\r', ' ');//mac style
        moves1 = moves2.replace('\t', ' ');//tab usually replaces a white space
        System.out.println("new string:" + moves1);
        //every game turn is stored in raw ordering.
        //a vector, singed by a turn number.
        Vector variants = new Vector(1);
        // Each element is one variant's Vector of turns, and the first is the main line.
        gameCode.solutions = variants;
        Vector theGame = null;

        // Variants are comma-separated.
        Tokenizer tk = new Tokenizer(moves1, ',');
        while (tk.hasMoreTokens()){
            String token = tk.nextToken();
            Vector game = parseMoves(gameCode, token, theGame);
            // Only the first variant is kept as the reference, so every later "N..." continuation
            // branches from the main line.
            if (theGame == null) {
                theGame = game;
            }
            variants.addElement(game);
        }
    }
}
