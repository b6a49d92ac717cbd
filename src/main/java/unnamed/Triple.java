/*
 * Holds three strings and turns them into ';'-joined text and back. parse reads tokens in the same
 * id, description, category order that serialize writes.
 */
package unnamed;

public final class Triple {
    public String id;
    public String description;
    public String category;

    /**
     * StringBuffer writes a null field as the four letters null.
     */
    public final String serialize() {
        StringBuffer result = new StringBuffer();
        result.append(id);
        result.append(";");
        result.append(description);
        result.append(";");
        result.append(category);
        return result.toString();
    }

    public static Triple parse(String str) {
        Triple result = new Triple();
        Tokenizer tok = new Tokenizer(str, ';');

        result.id = tok.nextToken();
        result.description = tok.nextToken();
        result.category = tok.nextToken();

        return result;
    }

}
