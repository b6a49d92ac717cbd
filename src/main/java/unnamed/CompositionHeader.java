/*
 * Holds three header strings for a composition and converts them to and from one ';'-separated
 * line. serialize writes the fields in the fixed order nationality, author, source, and parse
 * reads three tokens back in that same order, so the two methods must change together.
 */
package unnamed;

public final class CompositionHeader
{

    private String nationality, author, source;

    public final String getFirst()
    {
        return nationality;
    }

    public final void setFirst(String nationality)
    {
        this.nationality = nationality;
    }

    public final String getSecond()
    {
        return author;
    }

    public final void setSecond(String author)
    {
        this.author = author;
    }

    public final String getThird()
    {
        return source;
    }

    public final void setThird(String source)
    {
        this.source = source;
    }

    /**
     * Example: fields A, B and C give A;B;C, and a null field appears as the text null.
     */
    public final String serialize()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(nationality);
        buffer.append(";");

        buffer.append(author);
        buffer.append(";");

        buffer.append(source);
        return buffer.toString();
    }

    public static CompositionHeader parse(String str)
    {
        CompositionHeader h = new CompositionHeader();
        Tokenizer parser = new Tokenizer(str, ';');
        h.nationality = parser.nextToken();
        h.author = parser.nextToken();
        h.source = parser.nextToken();
        return h;
    }
}
