/*
 * Adds no members to DWGPolyLineWrapper; it gives polygon features a distinct type that shares the
 * polyline storage.
 */
package com.esri.mo2.ext.file.cad.dwg.wrapper;

/**
 * 它主要是描述DWG 面（polygon）实体要素信息。
 * 
 * 该面实际上是由多个闭合的部分组成，每一部分由三个或者更多的坐标点构成。面由外部构造区域和内部构造区域组成，
 * 或者携带着时钟方式和逆时钟方式算法。
 * 
 * 同时面的每一个点都是由标识x、y、z的坐标构成的。
 * 此外，该面也可以是CAD中的要素实体，可以按照CAD实体的规则来创建和动态获取其属性，也可以传递社何只读属性用于绘制面。
 */
public class DWGPolygonWrapper extends DWGPolyLineWrapper{

   public DWGPolygonWrapper() {
      super();
   }
}
