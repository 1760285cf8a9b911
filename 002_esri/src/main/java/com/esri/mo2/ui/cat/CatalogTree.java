/*
 * Shows catalog content as a Swing tree whose nodes are CatalogNode objects, each holding a
 * Content as its user object. NodeRenderer draws every node with its opened or closed icon and its
 * tooltip, and mouse releases on a node's label become ContentAction requests sent to the shared
 * CatalogModel. A CatalogModelHandler registered on CatalogModel at construction reacts to add,
 * remove and refresh events. It finds the node whose content matches the event, reloads that
 * node's children and tells the tree model that the structure changed. A wait cursor, switched by
 * a flag, is shown from the will-expand event until the expanded event.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.CatalogModelAdapter;
import com.esri.mo2.src.cat.CatalogModelEvent;
import com.esri.mo2.src.cat.CatalogModelListener;
import com.esri.mo2.src.cat.ContentAction;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dnd.ContentDndHandler;
import com.esri.mo2.ui.dnd.DndManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

//*****************************************************************************
//*****************************************************************************
/**
 *  Displays and manages a tree of {@link com.esri.mo2.src.sys.Folder} objects, 
 *  working together with a {@link CatalogTreeModel}, and listens to the
 *  {@link com.esri.mo2.src.cat.CatalogModel} for changes.
 */
//*****************************************************************************
//*****************************************************************************

public class CatalogTree extends JTree
{
  //*************************************************************************
  // Private members.
  //*************************************************************************

  private NodeRenderer         renderer;
  
  /**
   * When true, the wait cursor is turned on in treeWillExpand and off again in treeExpanded. When
   * false, neither call touches the cursor.
   */
  private boolean showWaitingCursor = true;
  
  /**
   * Added to the CatalogModel singleton in the constructor. It maps the model's add, remove and
   * refresh events onto nodes of this tree.
   */
  private CatalogModelListener modelListener;
  
  //*************************************************************************
  // Constructors.
  //*************************************************************************
  
  //*************************************************************************
  public CatalogTree()
  {
    // getTreeModel casts the tree's model back to CatalogTreeModel, so refreshNode depends on the
    // model staying of that type.
    this(new CatalogTreeModel ());
  }
  
  
  //*************************************************************************
  private CatalogTree (TreeModel model)
  {
    super (model);
    
    // The tooltip that NodeRenderer sets on each cell from CatalogNode.getToolTip is only shown
    // once the tree is registered with the ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent (this);

    renderer = new NodeRenderer ();
    this.setCellRenderer (renderer);

    // Only mouse releases are acted on; see NodeMouseListener.
    addMouseListener (new NodeMouseListener ());
    
    // Expanding a FolderNode that has not been visited makes its getChildCount load the children
    // from its folder, which can be slow. For that reason the cursor is switched on before
    // expansion and back off once the tree reports the node expanded.
    addTreeWillExpandListener(new TreeWillExpandListener(){
      public void treeWillExpand (TreeExpansionEvent tEE) throws ExpandVetoException { showWaitingCursorOnExpand(tEE);}
      public void treeWillCollapse (TreeExpansionEvent tEE) {}
    });
    
    addTreeExpansionListener(new TreeExpansionListener(){
      public void treeExpanded (TreeExpansionEvent tEE)
      {
        hideWaitingCursorOnExpand(tEE);
      }
      public void treeCollapsed (TreeExpansionEvent tEE) {}
    });

    // add a model modification listener
    modelListener = new CatalogModelHandler ();
    // The listener is added to the shared model, so changes reported by any part of the program
    // reach this tree.
    CatalogModel.get().addCatalogModelListener (modelListener);
  }

  
  //*************************************************************************
  // Public methods.
  //*************************************************************************

  //*************************************************************************
  /**
   *  Enables the <code>CatalogTree</code> for Drag-and-Drop.
   */
  //*************************************************************************
  public void enableDragAndDrop()
  {
    // Makes the tree a drag source that uses a ContentDndHandler. The constructor does not call
    // this, so dragging stays off until it is called.
    new DndManager (this).startAsDragSource (new ContentDndHandler ());
  }

  
  //*************************************************************************
  // Private methods.
  //*************************************************************************

  
  //*************************************************************************
  private final CatalogTreeModel getTreeModel ()
  {
    // Throws ClassCastException if the tree's model has been replaced by one that is not a
    // CatalogTreeModel.
    return (CatalogTreeModel) getModel ();
  }
  
  
  //*************************************************************************
  /**
   *  Return the appropriate {@link com.esri.mo2.src.sys.Content Content} object from the
   *  current selection of {@link javax.swing.tree.TreePath tree paths}.
   *  
   *  @return <code>Content</code> - the selected <code>Content</code>. An empty array if none.
   *  
   */
//*************************************************************************
  public Content[] getSelectionData()
  {
    // getSelectionPaths returns null when nothing is selected. That case is turned into an empty
    // array below.
    TreePath[] paths = getSelectionPaths();
    Content[] data = null;
    
    if( paths != null )
    {
      data = new Content[paths.length];
      for( int i = 0; i < paths.length; i++ )
      {
        // The last component of each selected path is the node, and its Content is the user
        // object. For example, two selected rows give a two-element array in the order the paths
        // are returned.
        CatalogNode node = (CatalogNode) paths[i].getLastPathComponent();
        data[i] = node.getContent();
        if(CatalogNode.stopLoops)
        	break;
      }
    }
    else
    {
      // The method never returns null: an empty selection gives a zero-length array.
      data = new Content[0];
    }
    
    return data;
  }

  
  //*************************************************************************
  /**
   *  Select a particular <code>TreePath</code> in the tree.
   */
  public void selectPath(TreePath path)
  {
  	// Expanding the parent first creates the row for the path, so that scrolling to it and
  	// selecting it have a visible row to act on.
  	expandPath(path.getParentPath());
    scrollPathToVisible(path);
    setSelectionPath(path);
  }


  //*************************************************************************
  /**
   *  Refresh the <code>CatalogNode</code> and all its children.
   */
  //*************************************************************************
  public void refreshNode (CatalogNode node)
  {
    // A null node is ignored. findNode returns null when no node matches.
    if(node!=null){
    // On a FolderNode this empties the children, refreshes the folder and rebuilds one child per
    // content item; on a ContentNode it does nothing. nodeStructureChanged then makes the tree
    // redraw that subtree; without it the view would keep showing the old rows.
    node.loadChildren();
    
    getTreeModel().nodeStructureChanged(node);
    }
  }
  
  public boolean getShowWaitingCursor(){
  	return showWaitingCursor;
  }
  /**
   * The new value applies from the next expansion. If it is switched off between the will-expand
   * and expanded events, the cursor set before stays on.
   */
  public void setShowWaitingCursor(boolean showWaitingCursor){
  	this.showWaitingCursor=showWaitingCursor;
  }

  //*************************************************************************
  private void showWaitingCursorOnExpand (TreeExpansionEvent tEE) throws ExpandVetoException
  {
   if(showWaitingCursor)
    Util.showWaitingCursor(this,true);
  }
  
  
  //*************************************************************************
  private void hideWaitingCursorOnExpand (TreeExpansionEvent tEE)
  {
   if(showWaitingCursor) 
    Util.showWaitingCursor(this,false);
  }
  
  
  //*************************************************************************
  //*************************************************************************
  private final class NodeRenderer extends DefaultTreeCellRenderer
  {
    /**
     * NodeRenderer draws one tree cell for the node passed as value.
     */
    public Component getTreeCellRendererComponent ( JTree    tree
                                                  , Object   value
                                                  , boolean  selected
                                                  , boolean  expanded
                                                  , boolean  leaf
                                                  , int      row
                                                  , boolean  hasFocus ) {
      // The superclass call sets the label text from the node's toString, which is its text, and
      // applies the selection colours. The lines after it only override the icon, tooltip and
      // background.
      super.getTreeCellRendererComponent (tree, value, selected
                                         , expanded, leaf, row, hasFocus);
      CatalogNode node = (CatalogNode) value;
      // The opened and closed getters fall back on each other, so a node with only one icon shows
      // it in both states.
      setIcon (expanded ? node.getOpenedIcon () : node.getClosedIcon ());
      // The tooltip is the node's content description. If the content offers an Exception, it is
      // that exception's message instead, or its simple class name when the message is blank.
      setToolTipText(node.getToolTip());
      // Non-selected cells take the tree's own background instead of the renderer's default
      // colour.
      setBackgroundNonSelectionColor (CatalogTree.this.getBackground ());
      return this;
    }
  }


  //*************************************************************************
  // Open action (loading an empty folder first) or popup action for the clicked node.
  private final void handleMouseEvent ( TreePath   path
                                      , MouseEvent event ) {
    // handleMouseEvent reads the Content of the clicked node; nothing happens for a node without
    // content.
    CatalogNode node = (CatalogNode) path.getLastPathComponent ();
    Content    content = node.getContent ();

    if( content != null )
    {
	  // For an open event on a Folder that reports no content, the folder is refreshed and the
	  // parent node is rebuilt instead of sending the open action. The rebuild is needed because
	  // createNode turned a folder without content into a leaf ContentNode. After the refresh, the
	  // parent's reload can create it again as an expandable FolderNode.
	  if(Util.isOpenDialogEvent(event)){
      if(content instanceof Folder){
        if(false == ((Folder)content).hasContent()){
          try
          {
            Util.showWaitingCursor(this,true);
            ((Folder)content).refresh();
            refreshNode((CatalogNode)node.getParent());
          }
          catch(Exception ex){ex.printStackTrace();}
          finally{Util.showWaitingCursor(this,false);}
          // While stopLoops is false, the method ends here, so no open action is sent for this
          // click.
          if(!CatalogNode.stopLoops)return;
        }
      }
      // Command 0 is sent for an open event and command 1 for a popup event.
      performContentAction (content, event, 0);
      // While stopLoops is false, an open event never also runs the popup branch below.
      if(!CatalogNode.stopLoops)return;
    }
    
    if( Util.isPopupEvent(event) )
    {
      performContentAction (content, event, 1);
    }
    }
  }


  //*************************************************************************
  private final void performContentAction ( Content             content
                                          , MouseEvent          event
                                          , int                 command ) {
    // The event, the content and the command code are handed to CatalogModel, which decides what
    // the action does.
    CatalogModel.get().performAction( new ContentAction ( event
                                                        , content
                                                        , command ) );
  }


  //*************************************************************************
  //*************************************************************************
  private final class NodeMouseListener extends MouseAdapter
  {
    //***********************************************************************
    //  MouseAdpater implementation.
    //***********************************************************************
    public void mouseReleased (MouseEvent event) {
      // Only releases that fall inside the bounds of a node's label are handled. Releases on empty
      // parts of the tree are ignored.
      int x = event.getX();
      int y = event.getY();
      TreePath path = getPathForLocation (x, y);

      if (path != null) {
        Rectangle bounds = getPathBounds (path);
        if (bounds != null && bounds.contains (x, y)) {

          // If right-click on unselected node, select it...
          if( SwingUtilities.isRightMouseButton (event)
           && ! isPathSelected (path)               )
            setSelectionPath (path);
          // A right click on a node that is not selected selects it first, so the popup acts on
          // the clicked node and not on an older selection.
          handleMouseEvent (path, event);
        }
      }
    }
  }


  //*************************************************************************
  //*************************************************************************
  private final class CatalogModelHandler extends CatalogModelAdapter
  {
    //***********************************************************************
    //  CatalogModelListener implementation.
    //***********************************************************************
    public void add (CatalogModelEvent cme)
    {
      // The search starts at the root and looks for the node of the folder that received the
      // content. An add event for a folder nobody has opened in this tree is ignored.
      Content   content = cme.getContent ();
      Folder folder  = cme.getFolder ();
      CatalogNode rootNode = (CatalogNode)getModel().getRoot();
      CatalogNode[] allNodes = new CatalogNode[] {rootNode};
      CatalogNode targetNode = findNode(allNodes, folder);
      if(targetNode!=null)
      { 
        // New folder content is appended as a folder node, then the target's children are reloaded
        // from its folder and the tree is notified.
        if(content instanceof Folder)
          targetNode.insert(CatalogNode.constructFolderNode((Folder)content),targetNode.getChildCount());
        // refreshNode then rebuilds the target's children from its folder, so the new content
        // appears even when it is not a Folder. getChildCount on a FolderNode that was not visited
        // loads its children first.
        refreshNode(targetNode);
      }
    }

    //***********************************************************************
    public void remove (CatalogModelEvent cme)
    {
      // The parent folder's node is found first, and then only its direct children are searched
      // for the removed content.
      Content               content = cme.getContent ();
      Folder folder  = cme.getFolder ();
      CatalogNode   rootNode  = (CatalogNode)getModel ().getRoot ();
      CatalogNode[] allNodes  = new CatalogNode[] {rootNode};
      CatalogNode   targetNode= findNode(allNodes, folder);
      if (targetNode != null) {
        CatalogNode childNode = findChildNode (targetNode, content);
        if( childNode != null ){
          // After the node is removed and the parent is reloaded, the parent row is scrolled into
          // view and selected, so the selection does not stay on a node that is gone.
          childNode.removeFromParent();
          refreshNode(targetNode);
          TreeNode[] path = targetNode.getPath();
          TreePath tp = new TreePath(path);
          scrollPathToVisible(tp);
          setSelectionPath(tp);
        }
      }
    }

    //***********************************************************************
    public void refresh (CatalogModelEvent cme)
    {
      // The finally block clears the wait cursor even if a folder refresh throws. A refresh for
      // content that has no node ends in refreshNode(null), which does nothing.
      try {
      	Util.showWaitingCursor(CatalogTree.this,true);
        Content      content = cme.getContent ();
        CatalogNode rootNode = (CatalogNode)getModel().getRoot();
        CatalogNode[] allNodes={rootNode};
        CatalogNode targetNode = findNode(allNodes,content);
        refreshNode(targetNode);
      } finally {
        Util.showWaitingCursor(CatalogTree.this,false);
      }
    }
    

  }
  
  
  
  //*************************************************************************
  /**
   *  CatalogNode finder; find a node within a tree, by matching the
   *  content held in the node.
   */
  //*************************************************************************
  CatalogNode findNode(CatalogNode[] nodes, Content content){

    // findNode searches depth-first and returns the first node whose content equals the given
    // content, or null. It only descends into folders that CatalogModel.isAncestorOf reports as
    // containing the content. For example, with a root R whose children are A and B and content
    // inside B, A is skipped and only B's subtree is searched.
    CatalogNode target = null;
    
    for(int i=0; (null == target) && (i<nodes.length); i++)
    {
      CatalogNode node         = nodes[i];
      Content     currentContent = (Content) node.getUserObject ();
      if(currentContent.equals(content)) 
      {
        target = node;
      }
      else if(currentContent instanceof Folder && CatalogModel.isAncestorOf((Folder)currentContent,content)) 
      {
        // getChildCount on a FolderNode that was not visited loads its children, so the search can
        // read folders from the source along the branch it follows.
        CatalogNode[] catChildren = new CatalogNode[node.getChildCount()];
        for(int j=0; j<catChildren.length; j++)
        {
          catChildren[j] = (CatalogNode) node.getChildAt (j);
          if(CatalogNode.stopLoops)
          	break;
        }
        target = findNode(catChildren, content);
      }
      if(CatalogNode.stopLoops)
      	break;
    }
    return target;
  }

  //*************************************************************************
  /**
   *  CatalogNode finder; find a specific node within a tree, by
   *  comparing the content held in the node with the child being searched for.
   *  Do not do a recursive seek i.e. only look at immediate children.
   */
  //*************************************************************************
  CatalogNode findChildNode( CatalogNode parentNode
                         , Content   childContent ) {
    CatalogNode child = null;

    // Only direct children are compared, with Content.equals, and the first match wins.
    // getChildCount may load the parent's children first.
    for( int i = 0, size = parentNode.getChildCount (); (null == child) && (i < size)
        ; i++ )
    {
      CatalogNode possibleMatch  = (CatalogNode) parentNode.getChildAt (i);
      Content     matchedContent = (Content) possibleMatch.getUserObject ();
      if(matchedContent.equals(childContent)) 
      {
          child = possibleMatch;
      }
      if(CatalogNode.stopLoops)
      	break;
    }

    return child;
  }
}
