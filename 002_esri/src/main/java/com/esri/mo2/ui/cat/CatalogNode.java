package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.util.MessageCentre;

import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

//*****************************************************************************
/**
 *  Encapsulates a {@link com.esri.mo2.src.sys.Content} object
 *  for use in a {@link javax.swing.tree.TreeModel}.  CatalogNodes may have children.
 *  <p>
 *  This class is meant to be used by the {@link CatalogTree} class.
 */
//*****************************************************************************

public class CatalogNode extends DefaultMutableTreeNode
{
	
	//*************************************************************************
	// Private members.
	//*************************************************************************

	private String text;
	/**
	 * Either icon may stay null; the getters fall back to the other one, so a node with only one
	 * image uses it in both states.
	 */
	private Icon   closedIcon;
	private Icon   openedIcon;
	/**
	 * Set once a FolderNode has loaded its children. Until then, getChildCount triggers a load.
	 */
	private boolean visited = false;
	
	//*************************************************************************
	// Constructors.
	//*************************************************************************

	private CatalogNode ()
	{
	}


	//*************************************************************************
	// Public methods.
	//*************************************************************************
	
	//*************************************************************************
	public static CatalogNode constructFolderNode(Folder folder)
	{
		// A FolderNode always reports itself as non-leaf and loads its children on demand, so the
		// tree shows an expand handle before the folder is read.
		CatalogNode cNode = new FolderNode();
		
		cNode.setText( folder.getName().trim() ); // subtle... until this.text set, call to getText() will return null 
		                                          // and the super.toString() will get called, giving nonsensical/ugly name
		cNode.setOpenedIcon( folder.getOpenedIcon() ); 
		// The setters ignore null images, so a folder without an opened icon shows its closed icon
		// in both states.
		cNode.setClosedIcon( folder.getIcon() );       
		cNode.setUserObject( folder );
		return cNode;	
	}


	//*************************************************************************
	public static CatalogNode constructContentNode(Content content)
	{
		CatalogNode cNode = new ContentNode();
		cNode.setText( content.getName() );
		// Content nodes never take children; DefaultMutableTreeNode refuses an insert into a node
		// that does not allow children.
		cNode.setAllowsChildren( false );
		cNode.setOpenedIcon( content.getIcon() );
		cNode.setClosedIcon( content.getIcon() );
		cNode.setUserObject( content );
		return cNode;	
	}


	//*************************************************************************
	/**
	 *  Set the <code>String</code> representation of this node.
	 */
	void setText( String name )
	{
		this.text = name;
	}


	//*************************************************************************
	/**
	 *  Set the {@link javax.swing.Icon Icon} representation of this node.
	 */
	//*************************************************************************
	void setOpenedIcon( Image openedIconimage )
	{
		if (openedIconimage!=null) 
			openedIcon = new ImageIcon(openedIconimage);
	}


	//*************************************************************************
	/**
	 *  Set the {@link javax.swing.Icon Icon} representation of this node.
	 */
	void setClosedIcon( Image closedIconimage )
	{
		if (closedIconimage!=null) 
			closedIcon = new ImageIcon(closedIconimage);
	}


	//*************************************************************************
	/**
	 *  Return the <code>String</code> representation of this node.
	 */
	//*************************************************************************
	public String getText()
	{
		return text;
	}


	//*************************************************************************
	/**
	 *  Return the {@link javax.swing.Icon Icon} representation of this node.
	 */
	//*************************************************************************
	public Icon getOpenedIcon()
	{
		// Falls back to the closed icon when no separate opened icon was set.
		return (openedIcon==null ? closedIcon : openedIcon);
	}


	//*************************************************************************
	/**
	 *  Return the {@link javax.swing.Icon Icon} representation of this node.
	 */
	//*************************************************************************
	public Icon getClosedIcon()
	{
		// Falls back to the opened icon when no separate closed icon was set.
		return (closedIcon==null ? openedIcon : closedIcon);
	}


	//*************************************************************************
	/**
	 *  Create a full <code>String</code> path representation of this node.
	 *  The methods access its path of parent nodes, preceeding it in the
	 *  Catalog tree.
	 */
	//*************************************************************************
	public String toPathString ()
	{
		// The path is built from the root down to this node. The root's text is used only when the
		// root is the whole path; otherwise the string starts at the root's first child.
		TreeNode[] nodePath = getPath ();
		CatalogNode cNode   = (CatalogNode) nodePath[0];

		int length = nodePath.length;

		if( length == 1 )
			return cNode.getText ();

		String separator = File.separator;
		StringBuffer pathBuffer = new StringBuffer ();

		pathBuffer.append (((CatalogNode) nodePath[1]).getText ());

		for( int i = 2; i < length; i++ )
		{
			String name = ((CatalogNode) nodePath[i]).getText ();
			// A separator is added only when neither side already supplies one. With "/" as
			// separator, the nodes root, "/", "home", "maps" give "/home/maps", not "//home/maps".
			if( ! pathBuffer.substring(pathBuffer.length()-1).equals(separator) && ! name.startsWith(separator) )     
			pathBuffer.append (separator);
			pathBuffer.append (name);
			if(stopLoops)
				break;
		}

		return pathBuffer.toString ();
	}


	//*************************************************************************
	/**
	 *  Return the <code>String</code> ToolTip to be used by <code>ToolTipManager</code>.
	 */
	//*************************************************************************
	public String getToolTip()
	{
	
		Content	    content    = this.getContent();
		String      description = null;
		          
		// When the content offers data under the type name "java.lang.Exception", the tooltip
		// shows that exception; otherwise it shows the content's description. The Class lookup is
		// cached in exceptionClass after first use.
		if(content.isContentTypeAvailable((exceptionClass == null ? (exceptionClass = classForName("java.lang.Exception")) : exceptionClass).getName()))
		{
			Exception ex = null;
			try
			{
				// If fetching the data throws, the thrown exception itself is described instead.
				ex = (Exception)(this.getContent().getData((exceptionClass == null ? (exceptionClass = classForName("java.lang.Exception")) : exceptionClass).getName()));
			}
			catch(Exception e)
			{
				ex = e;
			}
			description=ex.getMessage();
			// A null or blank message falls back to the exception's simple class name.
			if (description== null || description.trim().length()==0)
				description = simpleClassName(ex);
		}
		else
		{
			description = content.getDescription();
		}

		return description;
	}
	/**
	 * Strips the package: "java.io.IOException" gives "IOException". A name with no dot is
	 * returned whole, because lastIndexOf gives -1 and the substring starts at 0.
	 */
	private final String simpleClassName(Object obj){
		String name = obj.getClass().getName();
		return name.substring(name.lastIndexOf(".")+1);
	}


	//*************************************************************************
	/**
	 *  Return a <code>String</code> representation of this node.
	 */
	//*************************************************************************
	public String toString()
	{
		String text = getText();		
		// Falls back to the default tree-node text while no text has been set.
		return ( (text == null) ? super.toString() : text );
	}


	//*************************************************************************
	public Content getContent()
	{
		return (Content)getUserObject();
	}


	//*************************************************************************
	//Load the children of this node.  Leaf nodes do not have children to load.
	void loadChildren ()
	{
		// Leaf content has nothing to load. FolderNode overrides this, so refreshNode on a content
		// node changes nothing.
		;// no-op
	}


	//*************************************************************************
	public boolean isVisited()
	{
		return visited;
	}


	//*************************************************************************
	// Private inner classes and methods.
	//*************************************************************************


	//*************************************************************************
	final void setVisited( boolean visited )
	{
		this.visited = visited;
	}


	//*************************************************************************
	private final static CatalogNode createNode (Content content)
	{
		CatalogNode child = null;

		if(content instanceof Folder)
		{
			Folder folder = (Folder)content;
			// An empty folder becomes a leaf content node, so it shows no expand handle. Opening
			// it in CatalogTree refreshes it and reloads its parent so it can become a FolderNode.
			if (folder.hasContent())
				child = constructFolderNode(folder);
			else
				child = constructContentNode (content); 
		}
		else
		{
			child = constructContentNode (content);
		}	
		return child;
	}


	//-------------------------------------------------------------------------
	private static class FolderNode extends CatalogNode
	{

		//*********************************************************************
		private FolderNode() 
		{ }


		//*********************************************************************
		public boolean isLeaf()
		{
			return false;
		}


		//*********************************************************************
		public int getChildCount()
		{
			// Lazy load: the first query for the child count reads the folder.
			if( ! isVisited())
				loadChildren();
			// Uses the inherited count; calling this override here would load again.
			return super.getChildCount();
		}


		//*********************************************************************
		private final Folder getFolder()
		{
			return (Folder)getUserObject();
		}


		//*********************************************************************
		synchronized void loadChildren()
		{
			// Clears old children first so that a reload replaces them instead of appending
			// duplicates.
			removeAllChildren();
			Content[] contents = null;
			try
			{
				getFolder().refresh ();
				contents = getFolder().getContents ();
			}
			catch(Exception ex)
			{
				// A folder that fails to refresh or list is logged and shown as empty. It is still
				// marked visited, so it is not retried until loadChildren is called again.
				MessageCentre.get().log(this, ex);
				contents = new Content[0];
			}
			for (int i=0;i<contents.length ;i++)
			{
				CatalogNode child = createNode(contents[i]);
				// super.getChildCount avoids this class's override. visited is still false at this
				// point, so the override would re-enter loadChildren on every insert.
				insert(child,super.getChildCount());
				if(stopLoops)
					break;
			}
			// Marked only after the children are in place, so getChildCount does not trigger
			// another load.
			setVisited(true);
		}

		//*********************************************************************
		public void removeAllChildren()
		{
			// Removes from the end because each remove shifts later children down one index. It
			// uses the inherited count for the same reason as loadChildren.
			for(int i=super.getChildCount()-1; i>=0; i--)
			{
				remove(i);
				if(stopLoops)
					break;
			}
		}
	}


	//-------------------------------------------------------------------------
	private final static class ContentNode extends CatalogNode
	{

		//*********************************************************************
		private ContentNode()
		{ }


		//*********************************************************************
		public boolean isLeaf()
		{
			return true;
		}
	}

	/**
	 * Checked by loops and branches across this package. While it is false, loops run to the end
	 * and the early returns in the mouse and combo handlers take effect.
	 */
	public static boolean stopLoops=false;

	static Class exceptionClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class classForName(String className) {
       try {
         return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)
                  new NoClassDefFoundError( ).initCause(e);
        }
      }

}
