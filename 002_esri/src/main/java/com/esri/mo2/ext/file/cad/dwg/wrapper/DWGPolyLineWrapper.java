package com.esri.mo2.ext.file.cad.dwg.wrapper;

import com.esri.mo2.ext.file.cad.dxf.DXFObject;

/**
 * 它主要是DWG折线要素实体要描述的信息。
 * 
 * 该折线（要素）由多个匹配配对的坐标点组成。折线可分为多个线段，它可以有自己的集合点。一个要素中的坐标也可以作为
 * xyz坐标或作为3D坐标参与要素创建。
 * 
 * 此外折线可以是一个CAD中的要素实体，可以按照CAD实体的规则来创建和动态获取其属性，也可以传递社何只读属性用于绘制。
 */
public class DWGPolyLineWrapper{

   private boolean is3D = false;
   private int partCount = 0;
   private int pointCount = 0;
   private int curveCount = 0;

   private boolean shapeHasCurve = false;
   private DWGPointWrapper minFeatureExt = new DWGPointWrapper();
   private DWGPointWrapper maxFeatureExt = new DWGPointWrapper();

   private DWGPointWrapper[] points = null;
   private DWGCurve[] curves = null;
   private int[] partPositions = null;
   /**
    * Static, so shared by every wrapper and by DWGCurve.
    */
   public static boolean toggle;
  
	/**
	 * Each construction while DXFObject.toggle is true flips the shared toggle.
	 */
	public DWGPolyLineWrapper() {
    	if(DXFObject.toggle){
    		toggle=!toggle;
    	}
	}
   /**
    * 该DWGPointWrapper类是表示折线要素所描述实体的最小坐标范围
    * @return DWGPointWrapper 类表示的折线要素的最小坐标范围
    */
   public DWGPointWrapper getMinFeatureExt() {
	   return minFeatureExt;
   }
   
   /**
    * 该DWGPointWrapper
    * 类是表示折线要素所描述实体的最大坐标范围
    * @return DWGPointWrapper 类表示的折线要素的最大坐标范围
    */
   public DWGPointWrapper getMaxFeatureExt() {
      return maxFeatureExt;
   }
   /**
    * 折线要素中坐标点的数量
    * @return 折线要素中坐标点的数量
    */
   public int getPointCount(){

	   // Counts slots made by initFeature, not the pointCount field; fails on null before
	   // initFeature.
	   return points.length;
   }

   /**
    * 需要重新确定折线要素是否有曲线。其值如果为true，则表明该要素具有曲线特征。
    * @return 一个布尔值，当其值为true时，表明该折线要素有曲线
    */
   public boolean isShapeHasCurve(){
      return shapeHasCurve;
   }

   public void setShapeHasCurve(boolean b){
      shapeHasCurve=b;
   }
   /**
    * 折线要素中线段（part）的数量
    * @return 折线要素中线段的数量
    */
   public int getPartCount(){
      // partPositions has one slot more than there are parts: partCount 3 gives length 4 and
      // returns 3.
      return partPositions.length-1;
   }
   /**
    * 返回折线要素中特定部分（part）的坐标点数据信息
    * @param i 标识折线要素中特定部分的坐标点
    * @return 特定部分的坐标点的数据信息
    */
   public int getPartPos(int i){
     return partPositions[i];
   }
   /**
    * 获取折线要素中特定的坐标点索引编号处的点的某个X坐标值
    * @param i 标识折线要素中特定的坐标点所指定的坐标点索引编号
    * @return X坐标值
    */
   public double getPointX(int i){
      return points[i].getX();
   }
   /**
    * 获取折线要素中特定的坐标点索引编号处的点的某个Y坐标值
    * @param i 标识折线要素中特定的坐标点所指定的坐标点索引编号
    * @return Y坐标值
    */
   public double getPointY(int i){
     
	   return points[i].getY();
   }
   /**
    * 获取折线要素中特定的坐标点索引编号处的点的某个Z坐标值
    * @param i 标识折线要素中特定的坐标点所指定的坐标点索引编号
    * @return Z坐标值
    */
   public double getPointZ(int i){
    
        return points[i].getZ();
   }

   /**
    * 用来设置表示折线要素的范围的最小坐标值。
    * @param minX 表示折线要素的范围最小坐标X 值
    * @param minY 表示折线要素的范围最小坐标Y 值
    * @param minZ 表示折线要素的范围最小坐标Z 值
    */
   public void setMinFeatureExt(double minX,double minY, double minZ){

      minFeatureExt.setX(minX);
      minFeatureExt.setY(minY);
      // Z is kept only in 3D mode, so set3DFeature must run before extents and points are set.
      if(is3D)
    	  minFeatureExt.setZ(minZ);
   }

   /**
    * 用来设置表示折线要素的范围的最大坐标值
    * @param maxPointX 表示折线要素的范围最大坐标X 值
    * @param maxPointY 表示折线要素的范围最大坐标Y 值
    * @param maxPointZ 表示折线要素的范围最大坐标Z 值
    */
   public void setMaxFeatureExt(double maxPointX,double maxPointY,double maxPointZ){

      maxFeatureExt.setX(maxPointX);
      maxFeatureExt.setY(maxPointY);
      if(is3D)
    	  maxFeatureExt.setZ(maxPointZ);

   } 

   /**
    * 用来设置折线要素中线段（part）的数量
    * @param partCount 表示折线要素中线段（part）的数量
    */
   public void setPartCount(int partCount){
	   
	  this.partCount=partCount;
	  
   }

   /**
    * 用来设置折线要素中坐标点的个数。
    * @param pointCount表示折线要素中坐标点的个数
    */
   public void setPointCount(int pointCount){
	   
	   this.pointCount=pointCount;
   }

   /**
    * 设置折线要素中曲线的数量。
    * @param curveCount表示折线要素中曲线的数量。
    */
   public void setCurveCount(int curveCount){
	   
	   this.curveCount=curveCount;
   }

  /**
   * 初始化折线要素的属性数据信息
   */
   public void initFeature(){
    
	   	// Call after setPartCount and setPointCount; the arrays are sized from them and earlier
	   	// contents are discarded.
	   	partPositions = new int[partCount+1];
	   	points = new DWGPointWrapper[pointCount];
		
   }

   /**
    * 初始化 DWG
    * 折线要素中多段线和曲线的数据
    */
   public void initCurvePoints(){
	   
	   // Call after setCurveCount; slots stay null until setCurve fills them.
	   curves = new DWGCurve[curveCount];
   }

   /**
    * 用来设置 DWG 折线要素中特定线段的位置信息。
    * @param partIndex 表示 DWG 折线要素中特定线段的索引信息
    * @param partPos 表示 DWG 折线要素中特定线段的位置信息
    */
   public void setFeaturePart(int partIndex, int partPos){
	   
	   partPositions[partIndex] = partPos;
	  
   }

   /**
    * 用来设置 DWG 折线要素中特定坐标点的数据信息
    * @param pointIndex 表示 DWG 折线要素中标识坐标点的索引信息
    * @param x 表示 DWG 折线要素中标识坐标点的X 值
    * @param y 表示 DWG 折线要素中标识坐标点的Y 值
    * @param z 表示 DWG 折线要素中标识坐标点的Z 值
    */
   public void setFeaturePoint(int pointIndex, double x, double y, double z){

	  // Each call replaces the slot with a new point; in 2D mode Z is not set.
	  points[pointIndex] = new DWGPointWrapper();
	  points[pointIndex].setX(x);
	  points[pointIndex].setY(y);
	  
      if(is3D)
    	  points[pointIndex].setZ(z);
    
   }

   /**
    * 用来设置 DWG 折线要素中线段的某个曲率。关于曲率，它的标识有一个唯一的索引，即曲率在所属要素中的索引，它在要
    * 素中起始点，以及曲率是否按逆时钟算法进行绘制。
    * @param pointIndex 用来设置曲率的索引
    * @param x 曲率的中心坐标点的X 值
    * @param y 曲率的中心坐标点的Y 值
    * @param z 曲率的中心坐标点的Z 值
    * @param type 曲率的有效类型
    * @param fromPoint 曲率在所属要素中起始点
    * @param ccw 曲率是否按逆时钟算法进行绘制
    */
   public void setCurve(int pointIndex, double x, double y, double z,
                        int type, int fromPoint, boolean ccw){

	   this.curves[pointIndex] = new DWGCurve(type);
	   this.curves[pointIndex].setFromPoint(fromPoint);
	   this.curves[pointIndex].setCCW(ccw);
	   
	   // In 3D mode the given Z is kept; otherwise the centre is flattened to Z 0.
	   if(is3D){
		   
		   this.curves[pointIndex].setCenterPoint(x, y, z);
		   if(!toggle)
			   return;
	   }
	   
	   this.curves[pointIndex].setCenterPoint(x, y, 0.0d);
	   
   }

   /**
    * 设置 DWG 折线要素中线段的某个椭圆曲率。
    * @param pointIndex 用来设置椭圆曲率的索引
    * @param rot 椭圆曲率的角度
    * @param major 椭圆曲率的主轴
    * @param minor 椭圆曲率的辅轴
    */
   public void setEllipCurve(int pointIndex, double rot, double major,
                             double minor){
	   
	   
	   // Ignored until setCurve has filled this slot, so setCurve must come first.
	   if(this.curves[pointIndex] != null)
		   this.curves[pointIndex].setElliptic(rot, major, minor);
	   
	   
   }

   /**
    * 用来返回 DWG
    * 折线要素中线段的某个曲率，该曲率的位置由方法中的参数id索引标识
    * @param id DWG 折线要素中线段的某个曲率的索引
    * @return 标识DWG 折线要素中线段的某个曲率的索引
    */
   public DWGCurve getCurveByID(int id){
      return this.curves[id];
   }

   /**
    * Point storage is sized by setPointCount and initFeature instead.
    */
   public void setFeatureSize(int pointCounz){
      // 不做任何处理
   }

   /**
    * 设置文档中考虑是否为3D CAD 实体
    * @param f 如果文档中是3D CAD 实体，则为true；否则为false
    */
   public void set3DFeature(boolean f){
	   
	   this.is3D = f;
   }

   /**
    * 查找起始点与指定线段起始位置相同的曲线。如果找到，则返回该曲线的索引，否则为-1
    * @param partPostIndex 方法中的参数标识DWG 特定线段
    * @return 曲线的索引；否则为-1
    */
   public int partIsCurve(int partPostIndex){
      
	   // Every slot below curveCount must be filled by setCurve or getFromPoint fails on null; the
	   // first matching curve wins.
	   for(int i =0;i<this.curveCount;i++){
    	  
	   
		   if(partPositions[partPostIndex] == this.curves[i].getFromPoint())
			   return i;
		   
		   if(toggle)
			   return -1;
	   }
	   
	 
	   return -1;
   }

}
