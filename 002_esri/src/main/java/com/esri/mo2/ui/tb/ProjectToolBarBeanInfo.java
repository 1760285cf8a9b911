/*
 * Describes ProjectToolBar to JavaBeans tools: a bean descriptor, 16 and 32 pixel color icons, and
 * the superclass's BeanInfo as additional info so inherited properties are merged in. Construction
 * also loads six action icons into public static fields shared by all instances.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

/**
 *  JavaBeans BeanInfo class for the ProjectToolBar.
 */
public class ProjectToolBarBeanInfo extends SimpleBeanInfo
{
  private static final Class beanClass = com.esri.mo2.ui.tb.ProjectToolBar.class;
  /**
   * These static fields are reassigned from the resource paths below each time a BeanInfo is
   * constructed.
   */
  public static ImageIcon OPEN_ICON;
  public static ImageIcon SAVE_ICON;
  public static ImageIcon CLOSE_ICON;
  public static ImageIcon COPYTOFILE_ICON;
  public static ImageIcon PRINT_ICON;
  public static ImageIcon SAVEAS_ICON;
  public static String OPEN_ICON_SRC = "cmn/openFile.gif";
  public static String SAVE_ICON_SRC = "cmn/save.gif";
  public static String CLOSE_ICON_SRC = "cmn/closeFile.gif";
  public static String COPYTOFILE_ICON_SRC = "tb/copytofile.gif";
  public static String PRINT_ICON_SRC = "cmn/print.gif";
  public static String SAVEAS_ICON_SRC = "cmn/saveas.gif";

  //........................................................................

  public ProjectToolBarBeanInfo()
  {
  // Each construction loads all six icons through Resource.getIcon.
  initIcons();
  }

  //........................................................................

  public BeanInfo [] getAdditionalBeanInfo()
  {
  try
    {
    BeanInfo [] result = new BeanInfo [1];

    // Introspecting the superclass lets builders expose BaseToolBar's properties alongside this
    // class's own.
    result[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

    return result;
    }
  catch(IntrospectionException ex)
    {
    // An introspection failure is turned into an Error, so callers face no checked exception.
    throw new Error(ex.toString());
    }
  }

  //........................................................................

  public BeanDescriptor getBeanDescriptor()
  {
  return new BeanDescriptor(beanClass);
  }

  /**
   * Returns an image object that can be used to represent the bean 
   * in toolboxes, toolbars etc.
   *
   * @param iconKind specification of the icon kind:
   * <UL>
   * <LI><div CLASS="COMMENT"> BeanInfo.ICON_MONO_16x16 </div>
   * <LI><div CLASS="COMMENT"> BeanInfo.ICON_MONO_32x32 </div>
   * <LI><div CLASS="COMMENT"> BeanInfo.ICON_COLOR_16x16 </div>
   * <LI><div CLASS="COMMENT"> BeanInfo.ICON_COLOR_32x32 </div>
   * </UL>
   */
  public java.awt.Image getIcon( int iconKind )
  { 
    java.awt.Image icon = null;
    // Mono icon kinds match neither branch and yield null.
    if (iconKind == BeanInfo.ICON_COLOR_16x16) 
    { 
      icon = Resource.getIcon( "/com/esri/mo2/res/ico/bean/16/projectbar16.gif" ); 
    }
    if (iconKind == BeanInfo.ICON_COLOR_32x32) 
    { 
      icon = Resource.getIcon( "/com/esri/mo2/res/ico/bean/32/projectbar32.gif" ); 
    }
    return icon; 
  } 

  private void initIcons()
  {
    OPEN_ICON = new ImageIcon( Resource.getIcon(OPEN_ICON_SRC) );
    SAVE_ICON = new ImageIcon( Resource.getIcon(SAVE_ICON_SRC) );
    CLOSE_ICON = new ImageIcon( Resource.getIcon(CLOSE_ICON_SRC) );
    COPYTOFILE_ICON = new ImageIcon( Resource.getIcon(COPYTOFILE_ICON_SRC) );
    PRINT_ICON = new ImageIcon( Resource.getIcon(PRINT_ICON_SRC) );
    SAVEAS_ICON = new ImageIcon( Resource.getIcon(SAVEAS_ICON_SRC) );
  }
}
