/*
 * Reads, moves and deletes nodes in a JCR repository for the admin tools. Each public operation
 * that opens its own session gets it from a shared static provider and hands it back with logout
 * in a finally block. Moves run through makeNode, which builds missing ancestors, then
 * moveContent, which clears the destination, moves the node and saves. Deletion first strips
 * references to the node from other nodes' properties, then either removes the node or relocates
 * it under /DeletedContent. Which reference properties survive a soft delete is read from a
 * configuration node by getAuthoringOnlyMixin, on a second session.
 */
package com.tordaren.online.admin.delegates;

import com.tordaren.online.admin.jcr.JCRSessionProvider;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.ContentAccessException;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;
import javax.jcr.nodetype.PropertyDefinition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Content access class for the JCR repo
 * @deprecated
 */
@Deprecated
public class BlogAdminContentDelegate {
    private static Log log = LogFactory.getLog(BlogAdminContentDelegate.class);
    /**
     * Static, so every instance of this delegate draws sessions from the same provider.
     */
    private static JCRSessionProvider sp = new JCRSessionProvider();

    @Deprecated
    public javax.jcr.Session getRepSession() {
        log.info("Getting repository session");
        Session session = null;
        try {
            session = sp.getSession();
        } catch (Exception e) {
            // A failure is only logged, so callers receive null; handing that null to
            // returnRepSession makes logout throw there, where it is logged as well.
            log.error("Problem trying to get a session from the pool", e);
        }
        return session;
    }

    @Deprecated
    public void returnRepSession(javax.jcr.Session s) {
        log.info("Returning repository session");
        try {
            // Logging out ends the session and discards any changes made through it that were not
            // saved.
            s.logout();
        } catch (Exception e) {
            log.error("Problem returning the session back to the pool", e);
        }
    }

    /**
     * creates only nodes that don't exist.
     *
     * @param repSession
     * @param path
     * @param nodeType
     * @return Node
     * @throws RepositoryException
     */
    @Deprecated
    private Node makeNode(javax.jcr.Session repSession, String path, String nodeType) throws RepositoryException {
        // The path is resolved relative to the root node.
        return makeNode(repSession.getRootNode(), path, nodeType);
    }

    /**
     * creates only nodes that don't exist.
     *
     * @param rootNode
     * @param path
     * @param nodeType
     * @return Node
     * @throws RepositoryException
     */
    @Deprecated
    private Node makeNode(Node rootNode, String path, String nodeType) throws RepositoryException {
        // With the leading slash removed, the path is relative to rootNode and its first slash
        // marks the end of the first segment.
        path = StringUtil.stripLeadingSlash(path);
        int counter = 0;
        String partPath = null;
        Node rtnNode = null;
        // For "a/b/c" the loop visits "a" and "a/b", creating each with the default type if
        // missing, then "a/b/c", which alone gets nodeType; it stops once partPath equals the full
        // path.
        counter = path.indexOf("/");
        if (counter > -1) {
            partPath = path.substring(0, counter);
            do {
                if (!rootNode.hasNode(partPath))
                    rootNode.addNode(partPath);
                counter = path.indexOf("/", counter + 1);
                if (counter > -1)
                    partPath = path.substring(0, counter);
                else {
                    partPath = path;
                    if (!rootNode.hasNode(partPath)) {
                        // A null or empty type leaves the choice of node type to the repository.
                        if (nodeType == null || nodeType.equals(""))
                            rtnNode = rootNode.addNode(partPath);
                        else
                            rtnNode = rootNode.addNode(partPath, nodeType);
                    } else //if it exists, get and return
                        rtnNode = rootNode.getNode(partPath);
                }
            } while (!partPath.equals(path));
            // Only the final node is returned, and nothing is saved here; the caller must save.
            return rtnNode;
        }
        // A single-segment path is found or created directly under rootNode.
        partPath = path;
        if (rootNode.hasNode(partPath))  // if it exists, get and return
            return rootNode.getNode(partPath);
        else {
            if (nodeType == null || nodeType.equals(""))
                return rootNode.addNode(partPath);
            else
                return rootNode.addNode(partPath, nodeType);
        }
    }

    /* Content related methods */
    @Deprecated
    public void moveContentToPath(String oldPath, String newPath) throws ContentAccessException {
        javax.jcr.Session repSession = null;
        try {
            repSession = getRepSession();
            // The source's primary type is reused, so the node built at the destination matches
            // it.
            Node node = getNode(repSession, oldPath);
            String nodeType = node.getPrimaryNodeType().getName();
            // This builds every missing ancestor of newPath plus a node at newPath itself;
            // moveContent then finds that node, removes it and moves the source into its place, so
            // the lasting effect is that the ancestors exist.
            makeNode(repSession, newPath, nodeType);
            repSession.save();
            moveContent(oldPath, newPath, repSession);
        } catch (RepositoryException e) {
            log.error("Throwing a RepositoryException: ", e);
            throw new ContentAccessException(e);
        } finally {
            // Runs whether or not the move succeeded, ending the session.
            returnRepSession(repSession);
        }
    }

    @Deprecated
    private void moveContent(String oldPath, String newPath, javax.jcr.Session repSession) throws RepositoryException {
        String oldHandle = StringUtil.stripLeadingSlash(oldPath);
        String newHandle = StringUtil.stripLeadingSlash(newPath);
        Node root = repSession.getRootNode();
        // An existing node at the destination is discarded, so a move overwrites whatever was
        // there.
        if (root.hasNode(newHandle)) {
            Node nodeToRemove = root.getNode(newHandle);
            nodeToRemove.remove();
        } else {
            int lastSlash = newHandle.lastIndexOf("/");
            String parentNewHandle = newHandle;
            // For "x/y/z" the parent "x/y" is built, so the move has a place to land.
            if (lastSlash > 0) {
                parentNewHandle = newHandle.substring(0, lastSlash);
            }
            makeNode(repSession, parentNewHandle, null);
        }
        // Session.move takes absolute paths, hence the slash added back to both handles.
        repSession.move("/" + oldHandle, "/" + newHandle);
        // This save also persists earlier unsaved changes on the same session, such as reference
        // edits made by deleteNodeReferences.
        repSession.save();
    }

    @Deprecated
    public Node getNode(javax.jcr.Session sess, String path) throws PathNotFoundException, RepositoryException {
        Node node = null;
        // A null path yields null rather than an exception; otherwise the path is resolved
        // relative to the root.
        if (path != null) {
            log.info("++++ node path = " + path);
            try {
                node = sess.getRootNode().getNode(path);
            } catch (PathNotFoundException e) {
                log.error("Path was not found", e);
                // The caught exception is wrapped in a new one of the same type, so callers see
                // the original as its cause.
                throw new PathNotFoundException(e);
            } catch (RepositoryException e) {
                log.warn("RepositoryException", e);
                throw new RepositoryException(e);
            }
        }
        return node;
    }

    @Deprecated
    public List<Node> getContentAtPath(javax.jcr.Session sess, String path) throws PathNotFoundException, RepositoryException {
        List<Node> nodes = new ArrayList<Node>();
        if (path != null) {
            log.info("++++ node path = " + path);
            try {
                // Only direct children are collected, in the iterator's order.
                NodeIterator ni = sess.getRootNode().getNode(path).getNodes();
                while (ni.hasNext())
                    nodes.add(ni.nextNode());
                log.info("There are " + nodes.size() + " children at this path.");
            } catch (PathNotFoundException e) {
                log.error("Path was not found", e);
                throw new PathNotFoundException(e);
            } catch (RepositoryException e) {
                log.warn("RepositoryException", e);
                throw new RepositoryException(e);
            }
        }
        // Empty when path is null or the node has no children.
        return nodes;
    }

    /*
     * This method allows for a node to be deleted from the CRX repo.
     * It also has the added benefit of deleting all of the references to which that node is linked to. 
     */
    @Deprecated
    public void deleteNode(javax.jcr.Session sess, Node n, boolean isPermaDelete) throws javax.jcr.RepositoryException {

        // References are cleared first because the repository refuses to save the removal of a
        // node that is still referenced.
        deleteNodeReferences(n, isPermaDelete);

        if (isPermaDelete) {

            n.remove();
            sess.save();
        } else {
            // A soft delete keeps the original path under a fixed root, so /stories/x becomes
            // /DeletedContent/stories/x; moveContent creates /DeletedContent/stories if needed and
            // replaces any earlier node at that spot.
            String deletedPath = "/DeletedContent" + n.getPath();
            log.info("moving deleted node from path: " + n.getPath() + " to " + deletedPath);
            moveContent(n.getPath(), deletedPath, sess);
        }

    }

    @Deprecated
    public void deleteNodeReferences(Node n) throws javax.jcr.RepositoryException {
        // Defaults to a soft delete, so properties named in the authoring-only configuration keep
        // their references.
        deleteNodeReferences(n, false);
    }

    @Deprecated
    public void deleteNodeReferences(Node n, boolean isPermaDelete) throws javax.jcr.RepositoryException {


        // For a permanent delete the list stays empty, so every referencing property is processed;
        // a null list from a failed configuration lookup makes the loop skip every property.
        List toKeepList = new ArrayList();
        if (!isPermaDelete)
            toKeepList = getAuthoringOnlyMixin("PropertyNames");

        long startTime = System.currentTimeMillis();
        // Yields the reference properties elsewhere in the repository that point at n.
        PropertyIterator pi = n.getReferences();
        int depthToParent;
        List<String> valsToKeep = null;
        PropertyDefinition profDef = null;
        Node thisNode;
        int i;
        int refCount = 0;
        while (pi.hasNext()) {
            valsToKeep = new ArrayList<String>();
            Property p = pi.nextProperty();
            if (toKeepList != null && !toKeepList.contains(p.getName())) {
                // A property's depth counts from the root, so its owning node is one level up: for
                // /a/b/prop at depth 3, the ancestor at depth 2 is /a/b.
                depthToParent = p.getDepth() - 1;
                thisNode = (Node) p.getAncestor(depthToParent);
                profDef = p.getDefinition();
                // Values matching n's UUID are dropped and counted; the rest are rebuilt as
                // reference values by resolving each UUID to its node.
                if (profDef.isMultiple()) {
                    Value[] val = p.getValues();
                    for (i = 0; i < val.length; i++) {
                        String testid = val[i].getString();
                        if (testid.equals(n.getUUID())) {
                            refCount++;
                        } else {
                            valsToKeep.add(testid);
                        }
                    }
                    Value[] keepVals = new Value[valsToKeep.size()];
                    for (i = 0; i < valsToKeep.size(); i++) {
                        keepVals[i] = n.getSession().getValueFactory().createValue(n.getSession().getNodeByUUID(valsToKeep.get(i)));
                    }
                    // If every value pointed at n, this stores an empty array rather than removing
                    // the property.
                    p.setValue(keepVals);
                } else {

                    // A single value is kept only when it points elsewhere; otherwise the property
                    // is removed from its parent by setting it to null.
                    Value singleVal = p.getValue();
                    String testid = singleVal.getString();
                    if (testid.equals(n.getUUID())) {
                        refCount++;
                    } else {
                        valsToKeep.add(testid);
                    }
                    Value keepVal = null;
                    if (valsToKeep != null && valsToKeep.size() > 0) {
                        keepVal = n.getSession().getValueFactory().createValue(n.getSession().getNodeByUUID(testid));
                    }

                    if (keepVal != null) {
                        p.setValue(keepVal);
                    } else {

                        singleVal = p.getValue();
                        profDef = p.getDefinition();
                        String name = p.getName();
                        testid = singleVal.getString();

                        thisNode.setProperty(name, (Value) null);
                    }

                }
            }
        }
        // Nothing is saved here; the changes stay pending until the caller's session saves, as
        // deleteNode does directly or through moveContent.
        long elapsedTime = System.currentTimeMillis() - startTime;

        log.info("Deleted " + refCount + " References in " + elapsedTime + " Milliseconds");


    }

    @Deprecated
    public List<String> getAuthoringOnlyMixin(String propertyName) {
        log.info("\n=================\nSearching Mixin Reference ID:" + propertyName + "\n=========");
        javax.jcr.Session repSession = null;
        Node propNode;
        try {
            repSession = getRepSession();
            // The configuration is read through a separate session rather than the caller's, at a
            // path relative to the root.
            propNode = getNode(repSession, "Properties/AdminTypes/props/authoringOnlyMixin");
            return getStringListProperty(propNode, propertyName);
        } catch (RepositoryException e) {
            log.error("AdminTypeProperties were not loaded:" + e);
            // A failed lookup, including a missing configuration node, returns null rather than an
            // empty list.
            return null;
        } finally {
            try {
                returnRepSession(repSession);
            } catch (Exception ex) {
            }
        }
    }

    @Deprecated
    public List<String> getStringListProperty(Node node, String propName) {
        // Returns an empty list when the node or property is missing, or when the property is
        // single-valued and getValues throws; after a read error it returns whatever values were
        // added before the failure.
        List<String> strList = new ArrayList<String>();
        Property prop = getProperty(node, propName);
        try {
            if (prop != null) {
                Value[] vals = prop.getValues();
                for (int i = 0; i < vals.length; i++) {
                    strList.add(vals[i].getString());
                }
            }
        } catch (ValueFormatException e) {
            log.warn(e);
        } catch (PathNotFoundException e) {
            log.warn(e);
        } catch (RepositoryException e) {
            log.warn(e);
        }
        return strList;
    }

    @Deprecated
    private Property getProperty(Node node, String propName) {
        // Null when node is null, the property is absent or the lookup fails; failures are only
        // logged.
        Property prop = null;
        if (node != null) {
            try {
                if (node.hasProperty(propName))
                    prop = node.getProperty(propName);
            } catch (PathNotFoundException e) {
                log.warn(e);
            } catch (RepositoryException e) {
                log.warn(e);
            }
        }
        return prop;
    }
}
