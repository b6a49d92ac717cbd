/*
 * Gives a PuzzleStore two fixed names: getName returns the raw-data name and getSolvedStoreName
 * the solved-store name.
 */
package unnamed;

import chess.ChessAtLeisure;

public final class PaidPuzzles extends PuzzleStore {

	public static String mRawDataName = "paid-puzzles-loader";
	public static String mSolvedStoreName = "paid-puzzles-storage";

 
	public final String getSolvedStoreName() {
		return mSolvedStoreName;
	}

	public PaidPuzzles(ChessAtLeisure midlet) {
		super(midlet);
	}
 
	public final String getName() {
		return mRawDataName;
	}
}
