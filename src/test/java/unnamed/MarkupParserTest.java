/*
 * Feeds markup strings to MarkupParser and checks either the XmlNode tree it builds or the message
 * of the exception it throws. Good input yields one root whose children Vector keeps elements in
 * order and whose values keep their text untrimmed; bad input is matched by message prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The markup the download server answers with. */
public class MarkupParserTest {
    @Test
    public void elementsTextAndChildren() {
        // Whitespace before the root and a newline after it are accepted.
        XmlNode root = MarkupParser.parse(" <summary><entry><class>2 moves</class><qty>3</qty></entry>"
                + "<entry><class> x </class></entry></summary>\n");
        assertEquals("summary", root.name);
        assertEquals(2, root.children.size());
        XmlNode entry = (XmlNode) root.children.elementAt(0);
        assertEquals("2 moves", entry.findChild("class").value);
        assertEquals("3", entry.findChild("qty").value);
        assertEquals("text is not trimmed", " x ",
                ((XmlNode) root.children.elementAt(1)).findChild("class").value);
    }

    @Test
    public void malformedMarkupIsRejected() {
        String[][] cases = {
            {"Trial refused", "Nothing to parse"},
            {"oops<a></a>", "Characters without matching element"},
            {"<a><b</a>", "Tag without closing bracket"},
            {"<a></a", "Tag without closing bracket"},
            {"<a><></a>", "A tag name can not be empty"},
            {"</a>", "A closing tag without starting tag"},
            {"<a></b>", "Start and close tags mismatch"},
            {"<a><b><c></c>", "Document contains incomplete tags"},
            {"<a><b></b>", "Document contains incomplete tags"},
            {"<a></a><b></b>", "Only one top level element is allowed"},
            {"<a></a></a>", "A closing tag without starting tag"},
        };
        for (int i = 0; i < cases.length; i++) {
            // fail throws an AssertionError, which is not a RuntimeException, so an accepted input
            // escapes the catch and fails the test.
            try {
                MarkupParser.parse(cases[i][0]);
                fail("accepted " + cases[i][0]);
            } catch (RuntimeException e) {
                assertTrue(cases[i][0] + ": " + e.getMessage(), e.getMessage().startsWith(cases[i][1]));
            }
        }
    }
}
