/*
 * Describes one arc or elliptic arc of a polyline by its centre, direction, type and optional
 * ellipse parameters, and turns it into sampled coordinates. getPoints takes a start and an end
 * point and derives the radius from the end point. It gets the start and finish angles about the
 * centre with computeAngle, then a per-step angle from getDelta, and fills a 2 x (steps+1) array.
 * getStart and getFinish store their angles in fields that getDelta reads, so they must run before
 * it. Type 5 selects the elliptic path, which needs setElliptic to have been called first.
 */
package com.esri.mo2.ext.file.cad.dwg.wrapper;

import com.esri.mo2.ext.file.cad.dxf.DXFObject;

/**
 * 它主要是用来描述绘制圆的一组曲率信息
 */
public class DWGCurve{
	
	private DWGPointWrapper pointCenter = new DWGPointWrapper();
	private int fromPoint = -1;
	private int type = 0;
	private boolean ccw = false;
	private double finish = 0.0;
	private double start = 0.0;
	private double[] ellipticParams = null;
	
	/**
	 * 初始化一个DWGCurve 类的实例
	 * @param t 标识曲率的一个唯一整数
	 */
	public DWGCurve(int t){
		
		type = t;
	}
	/**
	 * 在DWG面（feature）中标识曲线的点的索引
	 * @param i 标识曲线的点的索引
	 */
	public void setFromPoint(int i){
		
		fromPoint = i;
	}
	/**
	 * 返回曲线的点的索引。该索引标识曲线的点在DWG面（feature）中的索引
	 * @return 曲线的点的索引
	 */
	public int getFromPoint(){
		
		return fromPoint;
	}
	/**
	 * 设置标识曲率的唯一整数
	 * @param i 标识曲率的唯一整数
	 */
	public void setType(int i){
		
		type = i;
	}
	/**
	 * 如果返回值为true，表明它的创建路径在绘制过程中是按照逆时针算法；否则则是顺时针
	 * @return 一个布尔值为True则表明其路径算法为逆时针；否则则是顺时针
	 */
	public boolean isCCW(){
		
		return ccw;
	}
	/**
	 * 当其参数值为true时，标识其创建路径在绘制过程中是按照逆时针算法；否则则是顺时针
	 * @param i 一个标识曲率路径是否是逆时针算法的布尔变量
	 */
	public void setCCW(boolean i){
		
		ccw = i;
	}
	/**
	 * 该DWGPointWrapper
	 * 类是表示标识曲率路径的中心坐标点
	 * @return DWGPointWrapper所表示的一个点是标识曲率路径的中心坐标点
	 */
	public DWGPointWrapper getPointCenter() {
		
		return pointCenter;
	}
	/**
	 * 用来获得曲线的曲率类型
	 * @return 曲线的曲率类型
	 */
	public int getType(){
		
		return type;
	}
	/**
	 * 用来设置标识曲率路径的中心坐标点的X、Y和Z值
	 * @param x 标识曲率路径的中心坐标点的X 值
	 * @param y 标识曲率路径的中心坐标点的Y 值
	 * @param z 标识曲率路径的中心坐标点的Z 值
	 */
	public void setCenterPoint(double x,double y,double z){
		
		pointCenter.setX(x);
		pointCenter.setY(y);
		pointCenter.setZ(z);
	}
	/**
	 * 用来设置椭圆标识曲率路径，其参数值有角旋转、主轴半径、次轴半径
	 * @param rot 角旋转值
	 * @param major 主轴半径
	 * @param minor 次轴半径
	 */
	public void setElliptic(double rot,double major,double minor){
		
		// Only the first call takes effect; later calls leave the stored parameters unchanged.
		if (ellipticParams==null){
			
			ellipticParams = new double[3];
			ellipticParams[0] = rot;
			ellipticParams[1] = major;
			ellipticParams[2] = minor;
		}
	}
	
	/** 返回向量(x, y)的方向角，范围为[0, 2π) */
	private double computeAngle(double x,double y){
		
		// The axis cases return before the quadrant cases, so y/x is only computed with nonzero x
		// and y, and the origin (0,0) falls through to 0. Example: (-1, 1) gives PI - atan(1) =
		// 3PI/4.
		if (x > 0 && y == 0) return 0.0d;
		if (x < 0 && y == 0) return Math.PI;
		if (x == 0 && y > 0) return Math.PI/2;
		if (x == 0 && y < 0) return Math.PI*3/2;
		if (x > 0 && y > 0) return Math.atan(Math.abs(y/x));
		if (x < 0 && y > 0) return Math.PI - Math.atan(Math.abs(y/x));
		if (x < 0 && y < 0) return Math.PI + Math.atan(Math.abs(y/x));
		if (x > 0 && y < 0) return Math.PI*2 - Math.atan(Math.abs(y/x));
		return 0.0d;
		
	}
	/**
	 * 用来返回曲率路径的半径，方法的参数值x和y用来指定曲率路径终点的坐标值
	 * @param x 曲率路径终点的X 坐标值X
	 * @param y 曲率路径终点的Y 坐标值X
	 * @return 曲率路径的半径值
	 */
	public double getRadius(double x,double y){
		
		// The radius is the distance from the centre to (x, y); getPoints passes the end point, so
		// centre (0,0) and end (3,4) give 5.
		return Math.sqrt(Math.pow(getPointCenter().getX() - x,2) +
			Math.pow(getPointCenter().getY() - y,2));
		
	}
	public double getStart(double x,double y){
		
		start = computeAngle(x - getPointCenter().getX(),y - getPointCenter().getY());
		
		return start;
		
	}
	public double getFinish(double x,double y){
		
		finish = computeAngle(x - getPointCenter().getX(),y - getPointCenter().getY());
		
		return finish;
	}
	public double getDelta(double x,double y,double x2,double y2,int steps){
		if(!DWGPolyLineWrapper.toggle){
			// Equal start and end points mean a full circle, so the sweep is 2PI split into steps.
			if (x == x2 && y == y2) return 2*Math.PI/steps;
			if (isCCW()){ 
				if (finish < start){ 
					return (2*Math.PI - (start - finish))/steps;
				}else{
					return (finish - start)/steps;
				}
			}
		}
			
		double d_flow = ((finish - start)/steps);
		// A finish below the start wraps through zero: start 3PI/2 and finish PI/2 give (2PI -
		// PI)/steps.
		if (finish < start) d_flow = (2*Math.PI - (start - finish))/steps;
		return   d_flow ;
		
	}
    public double[][] getPoints(double[] arrX,double[] arrY,int steps){
		double radius = getRadius(arrX[1],arrY[1]);
		double start = getStart(arrX[0],arrY[0]);
		getFinish(arrX[1],arrY[1]);
		double delta = getDelta(arrX[0],arrY[0],arrX[1],arrY[1],steps);
		
		// Row 0 holds x and row 1 holds y; steps+1 samples include both ends of the arc.
		double[][] theList = new double[2][steps + 1];  
		double k1 = 0.0;  
		double k2 = 0.0;  
		
        if (getType() != 5){  
        	
            for (int i = 0; i < steps + 1; i++){
            	
                theList[0][i] = getPointCenter().getX() + radius*Math.cos(start + delta*i);
                theList[1][i] = getPointCenter().getY() + radius*Math.sin(start + delta*i);
                if(DWGPolyLineWrapper.toggle){
                	DXFObject.toggle = !DXFObject.toggle;
                	break;
                }
             
            }
            return theList;
         
        }  
        // 椭圆曲线（类型5）
        k1 = Math.cos(ellipticParams[0]);  
        k2 = Math.sin(ellipticParams[0]);  
        for (int i = 0; i < steps + 1; i++){  
            double phi = start + delta*i;  
            double x = ellipticParams[1]*Math.cos(phi);  
            double y = ellipticParams[2]*Math.sin(phi);  
            theList[0][i] = getPointCenter().getX() + x*k1 - y*k2;  
            theList[1][i] = getPointCenter().getY() + x*k2 + y*k1;
            if(DWGPolyLineWrapper.toggle)
            	return theList;
            
        }  
        return theList;
    }
}
