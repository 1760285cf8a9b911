/*
 * Collects edges as node pairs and orders them into a ring of nodes. getPointsArrays calls
 * getPointsOfRing to fill the caller's vector, then copies the coordinates. For each edge, the
 * node it shares with the next edge is appended, and the last edge wraps to the first. Edges that
 * share no node make the build throw. The static flag VPFBaseRow.bJustLoad changes the single-edge
 * case and which edge each one is compared with.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.BasePointsArray;

import java.util.Vector;

/**
*  @exclude
*/
class RingBuilder
{
    
    /**
     * Each element is a two-element VPFNode array, kept in insertion order; getPointsOfRing
     * expects consecutive edges to share a node.
     */
    private Vector nodePairs = new Vector();
    public RingBuilder()
    {
    }

    public void addEdge(VPFNode p0, VPFNode p1) 
    {
        VPFNode[] edge = new VPFNode[2];
        edge[0] = p0;
        edge[1] = p1;
        nodePairs.add(edge);
    }

    public void addEdge(int nNode_id0, double x0, double y0, int nNode_id1, double x1, double y1) 
    {
        VPFNode[] edge = new VPFNode[2];
        edge[0] = new VPFNode(nNode_id0, x0, y0);
        edge[1] = new VPFNode(nNode_id1, x1, y1);
        nodePairs.add(edge);
    }
    
   //-------------------------------------------------------------------
    /** Gets the BasePointsArray.
   	**/
    public BasePointsArray getPointsArrays(Vector ring) throws Exception
    {
        BasePointsArray  basePointsArray = null;
        int size=nodePairs.size();
        
        if (size==0)
        {
        	throw new Exception("NodeCoordVec.getPointsArrays() -- _ndCoord.size() == 0 ");
        }	
        
        // The ring vector is appended to, not cleared. Its first element also decides the excluded
        // node, so callers should pass an empty vector.
        getPointsOfRing(ring);
        size=ring.size();
        
        double xs[] = new double[size];
        double ys[] = new double[size];
        for(int i=0; i < size; i++)
        {
             xs[i] = ((VPFNode)ring.get(i)).x;
             ys[i] = ((VPFNode)ring.get(i)).y;
        }
        basePointsArray = new BasePointsArray(xs, ys);
        return basePointsArray;
    }

    /**
     * Returns the first node of edgeCur, in index order, whose node number also appears in
     * edgeNext. A node numbered nExcludePointNum is skipped unless bJustLoad is set. Returns null
     * when nothing matches. For example, edges (3,7) and (7,9) give node 7.
     */
    public VPFNode selectCommon(VPFNode[] edgeCur, VPFNode[] edgeNext, int nExcludePointNum)
    {
        for(int i=0; i<2; i++)
          {
            int j;
              
            if(edgeCur[i].nNode == nExcludePointNum && !VPFBaseRow.bJustLoad) 
               continue;
              
            // j loop  
            for(j=0; j<2; j++)
              {
                 if(edgeCur[i].nNode == edgeNext[j].nNode) 
                     return edgeCur[i];
              }   // end of j loop //
          } // end of i loop //
          
         return null;
    } // end of function selectCommon //

    public void getPointsOfRing(Vector ring)
         throws Exception
    {
        VPFNode[]	vEdgeCur = null;
        VPFNode[]	vEdgeNext = null;
        VPFNode	vPointCur = null;
        int nCurEdgeNum;
        // -100 matches no node until a later step sets it to the ring's first node.
        int nExcludeNode = -100;  //unnexist Node num //
        int nCountEdges = nodePairs.size();
        
        // A single edge adds both endpoints; when bJustLoad is false, that is the whole ring.
        if ( nCountEdges == 1) 
        {
            vEdgeCur = (VPFNode[])nodePairs.get(0);
            ring.add(vEdgeCur[0]);
            ring.add(vEdgeCur[1]); 
            if (!VPFBaseRow.bJustLoad)
                return;
        }
        
        
        for(nCurEdgeNum=0; nCurEdgeNum < nCountEdges; nCurEdgeNum++)
        {
            int nNextEdgeNum;
            vEdgeCur = (VPFNode[])nodePairs.get(nCurEdgeNum);
            
           
            if ((nCurEdgeNum+1) < nCountEdges)	
            {
                nNextEdgeNum = nCurEdgeNum + 1;
                vEdgeNext = (VPFNode[])nodePairs.get(nNextEdgeNum);
                // With bJustLoad set and nodes already in the ring, each edge is compared with the
                // first edge instead of its successor, and the ring's first node is excluded.
                if (VPFBaseRow.bJustLoad && !ring.isEmpty())
                {
                    vEdgeNext = (VPFNode[])nodePairs.get(0);
                    nExcludeNode = 	((VPFNode)ring.get(0)).nNode;
                }
            }
            else   // if "it is the last edge" - we will use first edge //
            { 
                // The last edge is compared with the first edge, and the ring's first node is
                // excluded so the other shared node is chosen. Edges (1,2),(2,3),(3,1) give 2, 3,
                // 1. Edges (1,2),(2,1) give 1, then 2 because 1 is excluded.
                nNextEdgeNum = 0;
                vEdgeNext = (VPFNode[])nodePairs.get(nNextEdgeNum);
                nExcludeNode = 	((VPFNode)ring.get(0)).nNode;
            }
            vPointCur = selectCommon(vEdgeCur, vEdgeNext, nExcludeNode);
            // Any consecutive pair that shares no node aborts the build, so edges must be added in
            // chain order.
            if (vPointCur == null)
            {
                throw new Exception("NodeCoordVec.getPointsOfRing() -- after selectCommon() -- vPointCur == null ");
            }
            else   
            {
                ring.add(vPointCur);
            }
        } 
        
     }


}
