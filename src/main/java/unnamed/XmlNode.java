/*
 * A minimal tree node with a name, a text value and child nodes. Children are held in a Vector
 * created on the first addChild, so getChildren returns null until then.
 */
package unnamed;

import java.util.Vector;

public final class XmlNode
{
    public String name, value;

    public Vector children;

    public XmlNode(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public final Vector getChildren()
    {
        return children;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(final String value)
    {
        this.value = value;
    }

    public final void addChild(final XmlNode child)
    {
        if (children == null) children = new Vector(2);
        children.addElement(child);
    }

    public final XmlNode findChild(final String name)
    {
        // Returns the first child whose name matches exactly, or null when none does or there are
        // no children.
        if (children == null) return null;
        XmlNode tmp;
        for (int i = 0, n = children.size(); i < n; i++)
        {
            tmp = (XmlNode) children.elementAt(i);

            if (tmp.name.equals(name)) return tmp;
        }
        return null;
    }
}
