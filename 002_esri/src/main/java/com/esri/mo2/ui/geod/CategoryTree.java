/*
 * Builds the tree of CatalogNode groups and TableNode leaves behind the projection selection tree
 * from a brace-nested text file, and keeps the GeodeticDatabase it was given. Each TableNode is
 * created with this tree, which exposes that database through getDatabase. The no-argument form
 * makes only a labelled root with no database.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.util.Resource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Stack;

/*
Class CategoryTree is the model for the projection selection tree.
*/

public class CategoryTree 
{
    private CatalogNode root;
    public CatalogNode getRoot() {return root;}

    private GeodeticDatabase database;
    public GeodeticDatabase getDatabase() {return database;}



    public CategoryTree() 
    {
        database = null;
        root = new CatalogNode("Projections",null,Resource.getBundleText("CSTPSystems"));
    }

    /**
     * Reads the file as UTF-8. A quoted string adds a CatalogNode under the current level, '{'
     * descends into the node added last, and '}' returns to the enclosing level. Any other
     * non-blank text adds a TableNode when its newline is reached. A read or parse error is
     * printed and leaves the tree as built so far.
     */
    public CategoryTree(URL categoryFile, GeodeticDatabase db) 
    {
        database = db;
        InputStream in = null;
        try
        {
            root = new CatalogNode();
            in = categoryFile.openStream();
            InputStreamReader rin = new InputStreamReader(in,"UTF8");
            BufferedReader bin = new BufferedReader(rin);
            int c;
            StringBuffer buffer = new StringBuffer(16);
            boolean inString = false;

            // clevel is the parent for new nodes, and plevel is the node added last, which a
            // following '{' makes the new parent.
            CatalogNode clevel = root;
            CatalogNode plevel = root;
            // Holds the enclosing levels. A '}' with nothing pushed makes pop throw, and the catch
            // below keeps the tree built so far.
            Stack nodes = new Stack();

            while ( (c = bin.read()) != -1)
            {

                char ch = (char)c;
                if (ch == '"')
                {
                    inString = !inString;
                    if (inString == false && buffer.length() > 0)
                    {
                        String str = buffer.toString();
                        str = str.trim();
                        if (str.length() > 0)
                            plevel = new CatalogNode(str,clevel);
                    }
                    // The buffer is emptied at both the opening and the closing quote, so in a
                    // line such as abc "Name" the text abc is dropped and only Name becomes a
                    // node.
                    buffer = new StringBuffer(16);
                }
                else if (ch == '{')
                {
                    nodes.push(clevel);
                    clevel = plevel;
                }
                else if (ch == '}')
                {
                    clevel = (CatalogNode)nodes.pop();
                    // Because plevel is reset here, a '{' straight after '}' descends into the
                    // same level again rather than into the node just closed.
                    plevel = clevel;
                }
                else if (ch == '\n')
                {
                    if (buffer.length() > 0)
                    {
                        String str = buffer.toString();
                        str = str.trim();
                        if (str.length() > 0)
                            plevel = new TableNode(this,str,clevel);
                        buffer = new StringBuffer(16);
                    }
                }
                else if (ch == '\r' || ch == '\t')
                {
                    // ignored
                }
                else if (ch == ' ')
                {
                    // Outside quotes a space is kept only after other text, so the leading blanks
                    // of a table entry are dropped.
                    if (inString) buffer.append(ch);
                    else if (buffer.length() != 0)
                        buffer.append(ch);
                }
                else
                {
                    buffer.append(ch);
                }
            }
            bin.close();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed here as well, so it is released when reading fails before the
            // reader is closed.
            if (in != null)
            {
                try { in.close(); } catch (Exception e) { }
            }
        }
    }

}
