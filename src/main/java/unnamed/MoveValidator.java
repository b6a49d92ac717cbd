package unnamed;

import java.util.Vector;

/**
 * Pieces are bytes: the low nibble holds the kind (1 king, 2 queen, 3 bishop, 4 knight, 5 rook, 6
 * pawn) and the bits above it hold the color (0 or 16); 0 is an empty square.
 */
public final class MoveValidator {
	
	/**
	 * Row goes into the high byte and column into the low byte, e.g. row 3, column 5 gives 0x0305
	 * = 773.
	 */
	private static Integer packSquare(byte ar, byte ac) {
		return new Integer((ar << 8) | ac);
	}
	
	/**
	 * Inverse of packSquare for board squares: 773 gives {3, 5}.
	 */
	private static byte[] unpackSquare(Integer v) {
		byte[] r = new byte[2];
		r[0] = (byte)(v.intValue() >> 8);
		r[1] = (byte)(v.intValue() & 0xf);
		return r;
	}
	
	
	
	/*
	 * Pawn move rules: single and double step, captures and en passant.
	 */
	
	private static boolean isPawnStep(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   color, PuzzleMove lastMove) {
	    //a pawn cant move backward. absolute rule.
	    if (color == 0) {
	      // Color 0 moves toward row 0 and starts on row 6; color 16 moves toward row 7 and starts
	      // on row 1.
	      if (br >= ar) return false;
	    } else {
	      if (ar >= br) return false;
	    }

	    // find firstMoveRow
	    int firstMoveRow = 1;
	    if (color == 0) firstMoveRow = 6;
	    // find moveDir
	    int moveDir = 1;
	    if (color == 0) moveDir = -1;

	    // same column: straight move
	    if (ac-bc == 0) {
	      // destination square must be empty
	      if (Math.abs(ar-br)==1) {
	        if ( b[br][bc] != 0 ) {
	          return false;
	        }
	      }
	      else {
	        if (Math.abs(ar-br)==2) { // double jump:
	          // only allowed from the starting row
	          if (ar != firstMoveRow) return false;
	          if ( b[br][bc] != 0 ) {
	            return false;
	          }
	          // intermediate place: also to be empty 
	          if ( b[firstMoveRow+moveDir][bc] != 0 ) {
	            return false;
	          };
	        }
	        else return false;
	      }
	    }

	    // A diagonal step may change the column by at most one.
	    if (Math.abs(ac-bc)>1) return false;

	    // capture
	    if (ac != bc) {
	      // target square must be of the opposite color, en-passant exempted
	      if (b[br][bc]==0) {
	        // maybe en passant capture?
	        if (b[ar][bc]==0) {
	          return false;
	        } else {
	          // rule 1: the pawn to be captured must be of the opponent color
	          if ( (b[ar][bc] & ~0xf) == color) return false;
	          // rule 2: the piece to be captured must be a pawn
	          if ( (b[ar][bc] & 0xf) != 6) return false;
	          // no previous move known
	          if (lastMove==null) return false;
	          // rule 3: last move must have been made by a pawn
	          if (lastMove.piece != 6) return false;
	          // rule 4: and the pawn not be from the same color
	          if (lastMove.side == color) return false;
	          // rule 5: the captured pawn must have started one row beyond the capture square
	          if (lastMove.fromRow != br+moveDir) return false;
	          // rule 6: source square column and due capture column identical
	          if (lastMove.fromCol != bc) return false;
	          // rule 7: and it must have landed beside the capturing pawn
	          if (lastMove.toRow != ar || lastMove.toCol != bc) return false;
	        }
	      } else {
	        // here it will be a 'normal' capture
	        if ( (b[br][bc] & ~0xf) == color) return false;
	        // A diagonal capture must also advance exactly one row.
	        if (Math.abs(br-ar)  != 1) return false;
	      }
	    }
	    
	    return true;
	  }

	// a pawn reaching the last row for its color
	private static boolean isPromotionMove(byte   kind, byte   color, byte   dest) {
	    // True only for a pawn reaching the far row: row 7 for color 16, row 0 for color 0.
	    if (kind != 6) return false;
	    if ((color == 16) && (dest == 7)) return true;
	    if ((color == 0) && (dest == 0)) return true;
	    return false;
	  }

	private static boolean isQueenMove(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   color) {
	  if ( isBishopMove(b, ar, ac, br, bc, color) ) return true;
	  if ( isRookMove(b, ar, ac, br, bc, color)) return true;
	  return false;
	}

	/**
	 * Used when looking for attackers, so only diagonal pawn moves count, onto an empty square too;
	 * a straight step never attacks.
	 */
	private static boolean isPawnMove(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   kind, byte   color, PuzzleMove lastMove) {
	  // an empty square one row ahead on either diagonal is attacked too
	  if (b[br][bc] == 0 && Math.abs(ac-bc) == 1) return br-ar == (color == 0 ? -1 : 1);
	  if (! isPawnStep(b, ar, ac, br, bc, color, lastMove)) return false;

	  // only diagonal captures count here
	  if (bc == ac) return false;
	    	  
	  return true;
	}

	private static boolean isBishopMove(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   color) {
		// abs of diffrow = abs of diffcol

		if (Math.abs(ar-br) != Math.abs(ac-bc))  return false;

		// also, any crossing square must be empty.
		// up or down?
		int dirRow = -1;
		if (br-ar > 0) dirRow = 1;
		int dirCol = -1;
		if (bc-ac > 0) dirCol = 1;

		byte r = ar;
		byte c = ac;
		// Visits only the squares strictly between start and destination.
		while (r+dirRow!=br) {
			r+=dirRow;
			c+=dirCol;
			if (b[r][c] != 0) {
				return false;
			}
		}

		// finally, test dest square:
		byte destContent = b[br][bc];
		if (destContent != 0) {
			if ( (destContent & ~0xf) == color) return false;
		}

		return true;	   
	}

	private static boolean isRookMove(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   color) {
		byte destColor;
		// rook: either along a row or along a column,
		// with nothing in-between and no own piece on the destination.
		byte diffx = (byte) Math.abs(ar-br);
		byte diffy  = (byte) Math.abs(ac-bc);
		if ((diffx!=0) && (diffy!=0)) {
			// neither straight along a row nor along a column
			return false;
		}
		// the crossing positions must be empty.
		// array [rows][cols]
		if (diffx != 0) {
			// rows differ: iterate between start and end rows
			int min = Math.min(ar, br);
			int max = Math.max(ar, br);
			for (int r = min+1; r < max; r++) {
				if ( b[r][bc] != 0) {
					return false; // there is a blocking piece
				}
			}
		} else {
			int min = Math.min(ac, bc);
			int max = Math.max(ac, bc);
			for (int c = min+1; c < max; c++) {
				if ( b[ar][c] != 0) {
					return false; // there is a blocking piece
				} 
			}			
		}
		// finally, test dest:
		byte destContent = b[br][bc];
		if (destContent != 0) {
			destColor = (byte) (destContent & ~0xf);
			if (destColor==color) {
				return false; // we can't take out our own pieces
			}
		}
		return true;
	}

	
	/**
	 * Working copy, overwritten by each isValidMove and isCheckmate call, so one instance must not
	 * run two checks at once.
	 */
	public GameRecord game = new GameRecord();




	private static boolean isKingMove(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   color, boolean checking, PuzzleMove lastMove) {

		int CASTLE_RANK = 0;
		if (color == 0) CASTLE_RANK = 7;
		
		// castling: the king on its home square moves two columns
		if ( ( CASTLE_RANK==ar ) && ( CASTLE_RANK==br ) && (ac == 4)) {
			if ( Math.abs(bc-ac) == 2 ) {
				byte cornerPosition = getCornerRook(b, bc, color);
				if (cornerPosition != 0) {
					if ( ((cornerPosition & 0xf) == 5) &&
							((cornerPosition & ~0xf) == color)) {
						// there is such a corner rook still:
						// the passed squares must not be attacked and in-between fields must be free:
						if (isSquareAttacked(b, bc, (byte) CASTLE_RANK, color, lastMove)) return false;
						// Kingside needs columns 5 and 6 empty, queenside columns 1 to 3.
						if (hasPieceOnRank(b, bc, (byte) CASTLE_RANK )) return false;
						return true;
					}
				}
				return false;
			}
		}
		
		// otherwise 1 step radius
		if (( Math.abs(ar-br) > 1 )) return false;
		if ((Math.abs(ac-bc) > 1)) return false;

		byte destColor;
		// destination can contain piece:
		byte destContent = b[br][bc];
		if (destContent != 0) {
			destColor = (byte) (destContent & ~0xf);
			if (destColor==color) return false; // we can't take out our own pieces
		}

		// the king must not move into check:
		if (checking) 
		{
			
			byte foeColor = 0;
			if (color == 0) {
				foeColor = 16;
			}
			
			
			// Moves the king on a copy so that the board passed in, which may be the game's own
			// board, stays unchanged.
			byte[][] bCopy = new byte[8][8];
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 8; c++) {
					bCopy[r][c] = b[r][c];
				}
			}
			// remove king from origin
			byte kingKind = bCopy[ar][ac];
			bCopy[ar][ac] = 0;
			// set king to destination
			bCopy[br][bc] = kingKind;

			// A null last move leaves en passant out of this test.
			Vector attackers = findMovesToSquare(bCopy, foeColor, br, bc, null);
			if (attackers.size()>0) return false; 
		}
		
	    return true;
	}

	private static boolean isSquareAttacked(byte[][] b, byte bcol, byte rank, byte color, PuzzleMove lastMove) {
		int foeColor = 16;
		if (color == 16) foeColor = 0;
		if (bcol > 4) {
			byte bc = 4;
			while (bc < 7) {
				Vector attackers = findMovesToSquare(b, (byte) foeColor, rank, bc, lastMove);
				if (attackers.size()>0) return true;
				bc++;
			}
		} else {
			byte bc = 2;
			while (bc <= 4) {
				Vector attackers = findMovesToSquare(b, (byte) foeColor, rank, bc, lastMove);
				if (attackers.size()>0) return true;
				bc++;
			}
		}
		return false;
	}

	private static boolean hasPieceOnRank(byte[][] b, byte bcol, byte rank) {
		if (bcol > 4) {
			// kingside
			byte bc = 5;
			while (bc < 7) {
				if (b[rank][bc] != 0) return true;
				bc++;
			}
	
		} else {
			// queenside
			byte bc = 1;
			while (bc < 4) {
				if (b[rank][bc] != 0)  return true;
				bc++;
			}
		}
		return false;
	}

	private static byte getCornerRook(byte[][] b, byte bc, byte color) {
		int castlerank = 0;
		if (color == 0) castlerank = 7;
		
		if (bc > 4) {
			return b[castlerank][7];
		}
		return b[castlerank][0];
	}

	private static boolean isKnightMove(byte[][] b, byte ar, byte ac, byte br, byte bc, byte   color) {
		int diffRows = Math.abs(ar-br);
		int diffCols = Math.abs(ac-bc);
		if ( (diffRows == 0) || (diffCols == 0)) return false;
		if (diffRows+diffCols == 3) {
			// destination can contain piece:
			byte destContent = b[br][bc];
			if (destContent != 0) {
				byte destColor = (byte) (destContent & ~0xf);
				if (destColor==color) return false; // we can't take out our own pieces
			}
			return true;
		}
		return false;
	}
	
	private static boolean isPieceMoveLegal(byte[][] b, byte ar, byte ac, byte br, byte bc, PuzzleMove lastMove) {
		byte piece = b[ar][ac];
		byte pCol = 0, pCell = 0;
		if (piece == 0) return false;
		// a piece does not reach its own square
		if ((ac==bc)&&(ar==br)) return false;
		pCell = (byte) (piece & 0xf);
		pCol = (byte) (piece & ~0xf);
		boolean isLegal = false;
		switch (pCell) {
		case 1: // king
			// without testing whether the king would be in check
			isLegal = isKingMove(b, ar, ac, br, bc, pCol, false, lastMove);
			break;
		case 2: // queen
			isLegal = isQueenMove(b, ar, ac, br, bc, pCol);
			break;
		case 3: // bishop
			isLegal = isBishopMove(b, ar, ac, br, bc, pCol);
			break;
		case 4: // knight
			isLegal = isKnightMove(b, ar, ac, br, bc, pCol);
			break;
		case 5: // rook
			isLegal = isRookMove(b, ar, ac, br, bc, pCol);
			break;
		case 6: // pawn
			isLegal = isPawnMove(b, ar, ac, br, bc, pCell, pCol, lastMove);
			break;
		}
		if (isLegal) return true;
		return false;
	}

	 public final boolean isValidMove(GameRecord currentGameConsidered, byte ar, byte ac, byte br, byte bc) {
		// Works on its own copy so that adding the trial move leaves the caller's record
		// untouched.
		game.copyFrom(currentGameConsidered);
		PuzzleMove lastMove = currentGameConsidered.lastMove();
		byte[][] b = game.board;
		// empty square then false:
		byte piece = b[ar][ac];
		byte pCol = 0, pCell = 0;

		if (piece == 0) {return false;}

		// source and destination must differ
		if ((ac==bc)&&(ar==br)) {return false;}

		boolean isLegal= false;

		pCell = (byte) (piece & 0xf);
		pCol =  (byte) (piece & ~0xf)   ;

		switch (pCell) {
		case 1: // king
			isLegal = isKingMove(b, ar, ac, br, bc, pCol, true, lastMove);
			break;
		case 2: // queen
			isLegal = isQueenMove(b, ar, ac, br, bc, pCol);
			break;
		case 3: // bishop
			isLegal = isBishopMove(b, ar, ac, br, bc, pCol);
			break;
		case 4: // knight
			isLegal = isKnightMove(b, ar, ac, br, bc, pCol);
			break;
		case 5: // rook
			isLegal = isRookMove(b, ar, ac, br, bc, pCol);
			break;
		case 6: // pawn
			// Here straight steps are allowed; the attacker search uses isPawnMove, which accepts
			// only diagonal ones.
			isLegal = isPawnStep(b, ar, ac, br, bc, pCol, currentGameConsidered.lastMove());
			break;
		}

		// well. if not even legal, then not :
		if (isLegal == false) return false;

		// play the move on the copy and see whether our own king is attacked afterwards
		PuzzleMove move = new PuzzleMove();
		move.piece = pCell;
		move.side = pCol;
		move.fromRow = ar;
		move.fromCol = ac;
		move.toRow = br;
		move.toCol = bc;
		if (isPromotionMove(pCell, pCol, br)) {
			move.promotion = 2;
		}

		// After the trial move is added, the mover's own king must not be attacked.
		game.addMove(move);

		Vector attackersOfKing = findAttackersOfKing(pCol);
		if (attackersOfKing.size()>0) {
			return false;
		}
		
		return true;
	}
	 
	private Vector findAttackersOfKing(byte ourKingColor) {
		// find the king position
		byte kingRow = 0, kingCol = 0;
		byte[][] b = game.board;
		PuzzleMove lastMove = game.lastMove();
		// If no king of that color is found, the search falls back to square (0,0).
		loop: for (byte r=0; r<8; r++) {
			for (byte c=0; c<8; c++) {
				if (b[r][c] != 0) {
					byte color  = (byte)(b[r][c] & ~0xf);
					byte kind = (byte)( b[r][c] & 0xf);
					if (color==ourKingColor) {
						if (kind==1) {
							kingRow = r;
							kingCol = c;
							break loop;
						}
					}
				}
			}
		}

		// look up board for attackers
		byte foeColor = 0;
		if (ourKingColor == 0) {
			foeColor = 16;
		}
		return findMovesToSquare(game.board, foeColor, kingRow, kingCol, lastMove);
	}

	/**
	 * Returns the packed squares (see packSquare) of every piece of foeColor that can reach (tr,
	 * tc).
	 */
	private static Vector findMovesToSquare(byte[][] b, byte foeColor,byte tr, byte tc, PuzzleMove lastMove) {
		// squares of all foe pieces that can move to (tr, tc)
		Vector allowedFoeMoves = new Vector();
		   
		
		for (byte r=0; r<8; r++) 
		{
			for (byte c=0; c<8; c++) 
			{
				if (b[r][c] != 0 && (b[r][c]&~0xf) == foeColor) 
				{
					if (isPieceMoveLegal(b,r,c,tr,tc,lastMove)) 
					{
						allowedFoeMoves.addElement(packSquare(r,c));
					}
				}
			}
		}
		return allowedFoeMoves;
	}
	 
	 

	/**
	 * Tests only the king of color 0; (tr, tc) must be that king's square.
	 */
	public final boolean isCheckmate(GameRecord currentGameConsidered, byte tr, byte tc)
	  {
		   
		 game.copyFrom( currentGameConsidered);
		 // king of color 0
		 byte ourKingcolor = 0;
		 byte[][] b = currentGameConsidered.board;
		 
		 Vector attackersOfKing = findAttackersOfKing(ourKingcolor);
		 
		 if (attackersOfKing.size() == 0) 
		 {
			 return false; // no attackers, no check
		 }
		 // can the king step out of check?
		 for (byte ro = (byte) (tr - 1); ro <= tr + 1; ro++) 
		 {
			 if (ro >= 0 && ro <= 7) 
			 {
				 for (byte cc = (byte) (tc - 1); cc <= tc + 1; cc++) 
				 {
					 if (cc >= 0 && cc <= 7)	 
					 {
					 	 if( ro != tr || cc != tc) 
						 {
							boolean valid = isKingMove(b, tr, tc, ro, cc, ourKingcolor, true, game.lastMove());
							
							if (valid) 
							{
								return false;	// the king can escape, no checkmate
							}
							
						}
					}
				}
			}
		}			
		
		// One attacker may be captured or blocked; with two, only a king move helps, and that was
		// already tested.
		if (attackersOfKing.size() == 1) {
			// a single attacker may be captured or blocked:
			// collect the attacker square and the squares between it and the king
			byte[] attackerSq = unpackSquare((Integer) attackersOfKing.elementAt(0));
			Vector squaresBetweenCheckingPieceAndKing = getPathSquares(tr, tc, attackerSq[0], attackerSq[1]);
			if ( canBlockCheck( squaresBetweenCheckingPieceAndKing ) ) { 
				return false; 
			} 
			
			return true;
		}
		// double check: only a king move could help
		return true;
	}
	
	
	private boolean canBlockCheck(Vector squaresBetweenCheckingPieceAndKing) {
		   int count = squaresBetweenCheckingPieceAndKing.size();
		   int i = 0;
		   while (i < count) {
		     byte[] square = (byte[])squaresBetweenCheckingPieceAndKing.elementAt(i);
		     
				// A separate validator lets isValidMove copy from this game without the trial move
				// being added to it.
				MoveValidator tmpValidator = new MoveValidator();
	
				byte[][] b = game.board; 
				
				byte tr = 0;
				while (tr<8) { byte tc=0;
					while (tc < 8)	{
					byte pCell = b[tr][tc];
					if (pCell != 0) { 
						byte pCol =(byte)( pCell & ~0xf );
						// Only pieces of color 0 are tried as captures or blocks.
						if (pCol == 0) {  
							boolean valid = tmpValidator.isValidMove(game, tr, tc, square[0], square[1]);
							// any own piece reaching the square resolves the check
							if (valid) return true;
						}
					}
	
					tc++;
				}
				
				
				tr++;}
		     
		     i ++;
		   }
		   return false;
		}

		private Vector getPathSquares(byte tr, byte tc, byte attackerRow, byte attackerCol) {
		byte attackerType = (byte) (game.board[attackerRow][attackerCol] & 0xf);
		Vector squaresBetweenCheckingPieceAndKing = new Vector();
		// The attacker's own square comes first so that capturing it counts; knights add no further
		// squares, since they cannot be blocked, and a pawn adds only the square it passed.
		squaresBetweenCheckingPieceAndKing.addElement(new byte[] {attackerRow, attackerCol});
		switch (attackerType) 
		{
			case 2: // queen
				// A queen with both row and column differing from the king is attacking along a
				// diagonal.
				if (
						((tr - attackerRow) != 0)
						&&
						((tc - attackerCol) != 0)
					) {
					// diagonal
					addDiagonalPath(tr,tc,attackerRow,attackerCol,squaresBetweenCheckingPieceAndKing);
				} else {
					addStraightPath(tr,tc,attackerRow,attackerCol,squaresBetweenCheckingPieceAndKing);
				}
				break;
				
			case 5: // rook
				addStraightPath(tr,tc,attackerRow,attackerCol,squaresBetweenCheckingPieceAndKing);
				break;
			case 3: // bishop
				addDiagonalPath(tr,tc,attackerRow,attackerCol,squaresBetweenCheckingPieceAndKing);
				break;
			case 6: // pawn: after a double step it may be taken en passant on the square it passed
				if (attackerRow == 3) {
					squaresBetweenCheckingPieceAndKing.addElement(new byte[] {2, attackerCol});
				}
				break;
		}
		
		return squaresBetweenCheckingPieceAndKing;
	}
	
	/**
	 * Adds squares strictly between attacker and king, e.g. attacker (0,0) and king (3,3) give
	 * (1,1) and (2,2).
	 */
	private static void addDiagonalPath(byte tr, byte tc, byte attackerA, byte attackerB, Vector squaresBetweenCheckingPieceAndKing) {
		// increase or decrease row and column
		int dirRow = -1;
		if (tr-attackerA > 0) dirRow = 1;
		
		int dirCol = -1;
		if (tc-attackerB > 0) dirCol = 1;
		
		byte r = attackerA;
		byte c = attackerB;
		while (r+dirRow!=tr) 
		{
			r+=dirRow;
			c+=dirCol;
			squaresBetweenCheckingPieceAndKing.addElement(new byte[] {r,c});
		}
		return;		
	}

/**
 * Adds squares strictly between attacker and king, e.g. attacker (4,0) and king (4,3) give (4,1)
 * and (4,2).
 */
private static void addStraightPath(byte tr, byte tc, byte attackerA, byte attackerB, Vector squaresBetweenCheckingPieceAndKing) {
	// they are both either along the same column or row
	int dir;
	if (tr == attackerA) {
		dir = -1;
		if (tc-attackerB > 0)  { 
			 dir = 1;
		}
		byte cr = attackerB;
		while (cr+dir != tc) {
			cr += dir;
			squaresBetweenCheckingPieceAndKing.addElement(new byte[] {tr,cr});	
		}
		return;
	}
	// else:
	dir = -1;
	if (tr - attackerA > 0) {
		dir = 1;
	}
	byte ro = attackerA;
	while (ro+dir != tr)
	{
		ro += dir;
		squaresBetweenCheckingPieceAndKing.addElement(new byte[] {ro,tc});
	} 

}



}
