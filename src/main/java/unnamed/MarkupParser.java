package unnamed;

import java.util.Stack;

/**
This class reads XML (Markup) from a string buffer and returns the root node.
This parser does not support namespaces, processor instructions and entities
like &quot; and &lt;
<P>
Text never is trimmed.
*/
public final class MarkupParser 
{

    /** Utility class. Can't instantiate it.*/
    private MarkupParser()
    {
    }

    /**
     Reads XML from a string.
     @param text string representing valid markup.
     @exception RuntimeException when parsing error occurs.
     */
    public static XmlNode parse(final String text)
    {
        // Single pass in which codeBuffer holds either the text between tags or the text inside
        // one pair of brackets. The whole bracket content, spaces included, becomes the element
        // name.
        final StringBuffer buffer = new StringBuffer(text);

        boolean rootFound = false;
        //stores opened but not yet closed tags. This stack is needed 
        // when returning from a child element to a parent element
        Stack tagStack = new Stack();
        XmlNode currentNode = null;
        //the root once it is closed; nothing may follow it
        XmlNode root = null;
        StringBuffer codeBuffer = new StringBuffer();

        for (int i=0, length=buffer.length();i<length;){
            char c;  //current char
            c = buffer.charAt(i);
            if (c == '<') {
                // A node's value is the last text run seen before a tag, so a run that follows a
                // child element replaces any earlier one.
                if (codeBuffer.length() > 0){
                    //check that text parts are not outside of elements
                    if (currentNode == null){
                        // Whitespace outside the root element is allowed; any other text there
                        // throws.
                        String text1 = codeBuffer.toString().trim();
                        if (text1.length() > 0){
                            throw new RuntimeException(
                            "Characters without matching element are found at index " + i);
                        }
                    } else {
                        //tag is closed, characters belongs to the current node
                        currentNode.value  = codeBuffer.toString();
                        //do not trim the text!
                    }
                    codeBuffer.setLength(0);
                }
                //start element reading
                int tagStart = i;
                i++;
                boolean tagClosed = false;
                // Scans to the matching '>'. Another '<' before it, or reaching the end of input,
                // throws.
                while (i < buffer.length()){
                    c = buffer.charAt(i);
                    if (c == '<'){
                        throw new RuntimeException(
                            "Tag without closing bracket at index " + tagStart);
                    }
                    if (c == '>'){
                        tagClosed = true;
                        break;
                    }
                    codeBuffer.append(c);
                    i++;
                }
                if ( ! tagClosed ){
                    //exiting from the loop, we have not reached final char
                    throw new RuntimeException(
                        "Tag without closing bracket at index " + tagStart);
                }
                if ( codeBuffer.length() == 0 ){
                    throw new RuntimeException(
                        "A tag name can not be empty. Error at index " + tagStart);
                }
                if (codeBuffer.charAt(0) == '/'){
                    //closing tag
                    if (currentNode ==  null){
                        throw new RuntimeException(
                            "A closing tag without starting tag at index " + tagStart);
                    }
                    //this is closing tag
                    codeBuffer.deleteCharAt(0);
                    if (!currentNode.name.equals(codeBuffer.toString())){
                        throw new RuntimeException(
                            "Start and close tags mismatch! Index: " + tagStart);
                    }
                    //return from a child to the parent element.
                    if (!tagStack.isEmpty() ){
                        currentNode = (XmlNode) tagStack.pop();
                    } else {
                        root = currentNode;
                        currentNode = null;
                    }
                }else{
                    //opening tag of the node
                    //ensure that there is only one top level tag.
                    if (rootFound && currentNode == null){
                        throw new RuntimeException(
                            "Only one top level element is allowed! Another one started at " + tagStart);
                    }
                    XmlNode elem = new XmlNode(codeBuffer.toString());
                    rootFound = true;
                    if (currentNode == null){
                        //the root node is created
                        currentNode = elem;
                    }else{
                        tagStack.push(currentNode);
                        currentNode.addChild(elem);
                        currentNode = elem;
                    }
                }
                codeBuffer.setLength(0);
            }else{
                codeBuffer.append(c);
            }
            // Steps past the '>' or past the plain character just buffered.
            i++;
        }
        // Empty or whitespace-only input throws here.
        if (!rootFound){
            throw new RuntimeException("Nothing to parse!");
        }
        // An element left open, the root included, is still the current node.
        if ( currentNode != null ){
            //this means that the document was not closed properly.
            //there are either incomplete tags
            throw new RuntimeException(
                            "Document contains incomplete tags!");
        }
        return root;
    }
}
