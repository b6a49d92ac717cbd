package unnamed;

public final class Triple {
    public String first;
    public String second;
    public String third;

    /**
     * Fields are joined with ';', so a field containing ';' would not read back as one field. A
     * null field is written as "null".
     */
    public final String serialize() {
        StringBuffer result = new StringBuffer();
        result.append(first);
        result.append(";");
        result.append(second);
        result.append(";");
        result.append(third);
        return result.toString();
    }

    public static Triple parse(String str) {
        Triple result = new Triple();
        Tokenizer tok = new Tokenizer(str, ';');

        result.first = tok.nextToken();
        result.second = tok.nextToken();
        result.third = tok.nextToken();

        return result;
    }

}
