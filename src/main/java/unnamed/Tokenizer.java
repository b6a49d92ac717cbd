/*
 * Splits a string on one separator character, returning one token per nextToken call from the
 * shared cursor currentPos, which starts at -1. Runs of separators are skipped, so empty fields
 * never appear as tokens. Once the input is used up, nextToken returns an empty string and
 * hasMoreTokens returns false.
 */
package unnamed;

public final class Tokenizer {

    private String str;
    private char separator;
    private int currentPos = -1;

    public Tokenizer(String str, char separator) {
        this.separator = separator;
        this.str = str;
    }

    public final boolean hasMoreTokens() {
        for (int i = currentPos + 1, cnt = str.length(); i < cnt; i++)
            if (!isSeparator(str.charAt(i)))
                return true;
        return false;
    }

    private boolean isSeparator(char ch) {
        if (ch == separator)
            return true;
        return false;
    }

    public final String nextToken() {
        StringBuffer tmp = new StringBuffer();
        int cnt = str.length();
        currentPos++;
        while (currentPos < cnt) {
            char ch = str.charAt(currentPos);
            if (!isSeparator(ch))
                tmp.append(ch);
            else {
                if (tmp.length() > 0)
                    return tmp.toString();
            }

            currentPos++;
        }
        return tmp.toString();
    }
}
