package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**Repository of game records.
 * Load ID tells who is responisble for loading this data.
 * see {@link LoaderRegistry}
 */
public interface GameRepository
{
    /**
     * @return an ID of this repository
     */
    String getName();

    /**
     * @return names of categories that are stored in this repository
     */
    Vector getCategories();

    /**
     * This method is called to find how many games are stored
     * in this repository (in specified categories)
     * @param categories which categories are to be investigated
     * @return for each category (category String) stores size (as Integer) of games 
     */    
    Hashtable countGamesByCategory(Vector categories);

    /**
     * Returns new games stored in this repository.
     * The result of this method is utilized to show listings
     * in user-interface
     * @param categoryName category of the games.
     * @return a Vector of {@link Triple} entries describing the games.
     */
    Vector getNewGames(String categoryName);

    /**
     * Returns all games stored in this repository.
     * The result of this method is utilized to show listings
     * in user-interface
     * @param categoryName category of the games.
     * @return a Vector of {@link Triple} entries describing the games.
     */
    Vector getAllGames(String categoryName);

    /**
     * This method is called to read raw position of the game/puzzle.
     * @param code - representation of the game. The data type depends
     * on {@link GameRepository} implementation.
     * @return raw location of the game.
     */    
    GameState getPosition(Triple code);

    /**
     * Stores the game as solved, so that the counts and listings of its category leave it out.
     * @param code the game's entry, as returned by the listings.
     */
    void saveLayout(Triple code);
}
