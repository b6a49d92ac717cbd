/*
 * A named tree node with an optional string value. Its child list is created on the first
 * addChild, so a node without children has null children.
 */
package unnamed;

import java.util.Vector;

public final class TreeNode {
        public String name;
        public String value;
        public Vector children;

        public TreeNode(String n) {
            this.name = n;
        }
        public final void addChild(TreeNode node) {
            if (children == null) children = new Vector(2);
            children.addElement(node);
        }

        /**
         * Returns the first child whose name is exactly equal, or null for a node without children
         * or with no match. A later child with a duplicate name is never found.
         */
        public final TreeNode findChild(String name) {
            if (children == null) return null;
            for (int i = 0, iend = children.size(); i < iend; i++) {
                TreeNode n = (TreeNode) children.elementAt(i);
                if (n.name.equals(name)) {
                    return n;
                }
            }
            return null;
        }

    }
