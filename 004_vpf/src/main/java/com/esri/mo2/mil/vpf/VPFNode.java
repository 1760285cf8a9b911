package com.esri.mo2.mil.vpf;

/**
 * The no-argument constructor leaves nNode at 0. The coordinate-only constructor sets it to -1.
 */
class VPFNode
{
	public VPFNode()
	{
	}
	public VPFNode(double xx, double yy)
	{
		this.nNode = -1;
		this.x = xx;
		this.y = yy;
	}

	public VPFNode(int nn, double xx, double yy)
	{
		this.nNode = nn;
		this.x = xx;
		this.y = yy;
	}
	public int nNode;
	public double x;
	public double y;
}
