package com.esri.mo2.util;

import com.esri.mo2.cs.geom.Envelope;

import java.util.Vector;

/**
 * A class of static methods for dealing with Envelopes as jigsaw pieces
 * rather than logical collections of coordinates.
 */
public class Mosaic
{ // begin Mosaic

/**
 * The side of the piece on which the cut-off strip lies. cutOff reads it to decide which part to
 * return.
 */
static final int LEFT  = 0;
static final int RIGHT = 1;
static final int ABOVE = 2;
static final int BELOW = 3;

/**
 * Constructor is declared private so that this class cannot be instantiated.
 * All methods provided by this class are static.
 */
private Mosaic()
{
}

/**
 * <code>difference</code> returns the portion of <code>whole</code> that
 * is not also part of <code>piece</code>. The result is an array of
 * envelopes and may be empty if <code>piece</code> contains
 * <code>whole</code>, or could have one or more envelopes! The result will
 * always be an orthogonal mosaic, i.e.  none of the envelopes will overlap,
 * but in some casses could be "pinwheel" in form.
 *
 * @return the array of envelopes constituting the difference of whole-piece,
 * or a zero-length array if <code>piece</code> contains <code>whole</code>.
 * <code>null</code> is returned if the envelopes overlap but no cut is found.
 */
static public Envelope[]
difference (Envelope whole, Envelope piece)
{
// Stays null only when the envelopes overlap but no cut candidate is found.
Envelope[] E = null;

if (piece.contains(whole))
{
E = new Envelope[0];
}
else if (piece.intersects(whole) || whole.contains(piece))
{
// cutOff shrinks whole in place, so each cut applies to what earlier cuts left, and the caller's
// envelope is changed.
SplitList SP = new SplitList (whole, piece);
int ncuts = SP.size();
if (ncuts > 0)
  {
  E = new Envelope[ncuts];
  // A set haltFlag ends the loop early, leaving later slots null.
  for (int k=0; k<ncuts; k++)
    {
    E[k] = SP.cutOff (whole, k);
    if (com.esri.mo2.util.Resource.haltFlag!=0) break;
    }
  }
}
else
{
E = new Envelope[1];
E[0] = whole;
}

return E;

} // difference ()

static private class Segment {} // end Segment

static private class HorizontalLine extends Segment
{
double y;

HorizontalLine (double y)
{
this.y = y;
}

} // end HorizontalLine

static private class VerticalLine extends Segment
{
double x;

VerticalLine (double x)
{
this.x = x;
}

} // end VerticalLine

static private final class HorizontalSegment extends HorizontalLine
{
double x1, x2;

HorizontalSegment (double y, double x1, double x2)
{
super (y);
this.x1 = x1; // not necessarily less than x2
this.x2 = x2;
}

/**
 * Delegates so both directions share one test.
 */
boolean
intersects (VerticalSegment b)
{
return b.intersects(this);
}

/**
 * Return the minimum distance <code>this</code> is from the segment
 * <code>b</code>. If the segments intersect, the distance will be zero.
 */
double
distance (VerticalSegment b)
{
// Off the segment, this is the horizontal gap from b.x to the nearer end. A segment at y=0 from x
// 0 to 10, against x=12, gives 2.
return (intersects(b)) ? 0.0:
	Math.min(Math.abs(b.x-x1), Math.abs(b.x-x2));
}

public String
toString ()
{ return "[HLS] y="+y+", x1,x2="+x1+","+x2; }


} // end HorizontalSegment

static private final class VerticalSegment extends VerticalLine
{
double y1, y2;

VerticalSegment (double x, double y1, double y2)
{
super(x);
this.y1 = y1; // not necessarily less than y2
this.y2 = y2;
}

boolean
intersects (HorizontalSegment b)
{
// Only finds a crossing when y1<=y2 and b.x1<=b.x2, which holds for edges built from a
// non-negative width and height.
return (y1 <= b.y && b.y <= y2 &&
	b.x1 <= x && x <= b.x2);
}

/**
 * Return the minimum distance <code>this</code> is from the segment
 * <code>b</code>. If the segments intersect, the distance will be
 * zero.
 */
double
distance (HorizontalSegment b)
{
return (intersects(b)) ? 0.0:
	Math.min(Math.abs(b.y-y1), Math.abs(b.y-y2));
}

public String
toString ()
{ return "[VLS] x="+x+", y1,y2="+y1+","+y2; }

} // end VerticalSegment

static private final class EnvelopeEdges
{
VerticalSegment left, right;
HorizontalSegment bottom, top;

EnvelopeEdges (Envelope E)
{
left   = new VerticalSegment (E.x, E.y, E.y+E.height);
right  = new VerticalSegment (E.x+E.width, E.y, E.y+E.height);
// top lies at E.y and bottom at E.y+height.
top    = new HorizontalSegment (E.y, E.x, E.x+E.width);
bottom = new HorizontalSegment (E.y+E.height, E.x, E.x+E.width);
}

} // end EnvelopeEdges

static private final class SplitCandidate
{
double weight;
Segment line; // the splitting Line, Hor or Vert
int side;
SplitCandidate (Segment line, double weight, int side)
{
this.line   = line;
this.weight = weight;
this.side   = side;
}

public String
toString ()
{
StringBuffer sb = new StringBuffer ("wt="+weight);
sb.append (", side="+
	(side==LEFT?"left":(side==RIGHT?"right":(side==ABOVE?"above":"below"))));
sb.append (", ln="+line.toString());
return sb.toString();
}

} // end SplitCandidate

static private final class SplitList extends Vector
{

boolean
isInside (Envelope E, VerticalSegment L)
{
return ((E.contains(L.x, L.y1)) && E.contains(L.x, L.y2));
}

boolean
isInside (Envelope E, HorizontalSegment L)
{
return ((E.contains(L.x1, L.y)) && E.contains(L.x2, L.y));
}

SplitList (Envelope E, Envelope P)
{
// Initial capacity of four, one per edge of the piece.
super (4);

EnvelopeEdges WE = new EnvelopeEdges (E);
EnvelopeEdges PE = new EnvelopeEdges (P);

addVerticalCuts (PE.left, E, WE, LEFT);
addVerticalCuts (PE.right, E, WE, RIGHT);
addHorizontalCuts (PE.bottom, E, WE, ABOVE);
addHorizontalCuts (PE.top, E, WE, BELOW);
}

void
addVerticalCuts (VerticalSegment L, Envelope E, EnvelopeEdges WE, int side)
{
// Ignore segments lying on a vertical edge of the whole envelope
if (FloatingPointCompare.ne(L.x, WE.left.x) && FloatingPointCompare.ne(L.x, WE.right.x))
{
if (isInside(E, L))
{ // totally inside, weight equals min distance to a surface
// The weight is the distance to the nearer horizontal edge of the whole. Smaller weights sort
// first and are cut first.
insertSorted (new SplitCandidate (L,
	  Math.min(L.distance(WE.bottom), L.distance(WE.top)), side));
if (com.esri.mo2.util.Resource.haltFlag==0) return;
}
if (L.intersects(WE.bottom))
{
// A segment crossing the bottom edge is weighed by its distance to the top edge.
insertSorted (new SplitCandidate (L, L.distance(WE.top), side));
if (com.esri.mo2.util.Resource.haltFlag==0) return;
}
if (L.intersects(WE.top))
insertSorted (new SplitCandidate (L, L.distance(WE.bottom), side));
}

} // addVerticalCuts()

void
addHorizontalCuts (HorizontalSegment L, Envelope E, EnvelopeEdges WE, int side)
{
// Ignore segments lying on a horizontal edge of the whole envelope
if (FloatingPointCompare.ne(L.y, WE.bottom.y) && FloatingPointCompare.ne(L.y, WE.top.y))
{
if (isInside(E, L))
{ // totally inside, weight equals min distance to a surface
insertSorted (new SplitCandidate (L,
	  Math.min(L.distance(WE.left), L.distance(WE.right)), side));
if (com.esri.mo2.util.Resource.haltFlag==0) return;
}
if (L.intersects(WE.left))
{
insertSorted (new SplitCandidate (L, L.distance(WE.right), side));
if (com.esri.mo2.util.Resource.haltFlag==0) return;
}
if (L.intersects(WE.right))
insertSorted (new SplitCandidate (L, L.distance(WE.left), side));
}

} // addHorizontalCuts

/**
 * Cut off a portion of <code>E</code>, modifying <code>E</code> itself
 * and returning the cut-off part as a new Envelope.
 */
Envelope
cutOff (Envelope E, int index)
{
Envelope F = null;
SplitCandidate cand = (SplitCandidate)elementAt(index);

switch (cand.side)
{
case LEFT:
VerticalLine lvl = (VerticalLine)cand.line;
// Coordinates stay absolute. With E.x=0, width 10 and a cut at x=4, F spans 0 to 4 and E keeps 4
// to 10.
double w2 = lvl.x - E.x; // distance from the left edge of E to the cut
F = new Envelope (E.x, E.y, w2, E.height);
E.setRect (lvl.x, E.y, E.width-w2, E.height);
break;
case RIGHT:
lvl = (VerticalLine)cand.line;
w2 = lvl.x - E.x;
F = new Envelope (lvl.x, E.y, E.width-w2, E.height);
E.setRect (E.x, E.y, w2, E.height);
break;
// E keeps y up to the cut, and the strip beyond the cut is returned.
case ABOVE:
HorizontalLine lhl = (HorizontalLine)cand.line;
double h2 = lhl.y - E.y;
F = new Envelope (E.x, lhl.y, E.width, E.height-h2);
E.setRect (E.x, E.y, E.width, h2);
break;
case BELOW:
lhl = (HorizontalLine)cand.line;
h2 = lhl.y - E.y;
F = new Envelope (E.x, E.y, E.width, h2);
E.setRect (E.x, lhl.y, E.width, E.height-h2);
break;
}

return F;
}

void
insertSorted (SplitCandidate sc)
{
// Least Weight -> 0 index
int i=0;
// Equal weights go after existing ones, so the order is stable: inserting 3 into [1,3] lands at
// index 2.
while (i < elementCount && !(sc.weight<((SplitCandidate)elementAt(i)).weight))
  {
  i++;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
insertElementAt (sc, i);
}

} // end SplitList

} // end Mosaic
