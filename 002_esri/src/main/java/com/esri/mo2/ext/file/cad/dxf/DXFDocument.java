/*
 * Reads a DXF file through a DXFTokenizer into header, tables and blocks, then hands out entities
 * one at a time. open resets every section object and reads the first token. On key 6 it parses
 * sections until key 4. readNext then pulls entities from the tokenizer, expanding an insert into
 * the items of its block through the pendingItems iterator before reading more. goToBegin and
 * reopen read the file again from the start while carrying over the current header's EXTMIN and
 * EXTMAX.
 */
package com.esri.mo2.ext.file.cad.dxf;

import com.esri.mo2.ext.file.cad.dxf.entities.Entities;
import com.esri.mo2.ext.file.cad.dxf.sections.Blocks;
import com.esri.mo2.ext.file.cad.dxf.sections.Header;
import com.esri.mo2.ext.file.cad.dxf.sections.Tables;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.ext.file.cad.h.CADHeader;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.ext.file.cad.h.entities.CADInsert;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 主要是描述DXF 实现coreAPI 的文档对象，它可以从文档中读取块、表以及DXF 实体。
 */
public class DXFDocument implements CADDocument{

   private boolean verbose = false;
   private Blocks blocks = new Blocks(this);
   private Entities entities = new Entities(this);
   private Header  header = new Header(this);
   private Tables tables = new Tables(this);
   /**
    * Set only by open; close, goToBegin and readNext use it directly, so open must have run first.
    */
   private DXFTokenizer tokenizer;
   private String fileName;

   /**
    * 用来返回文档块的集合实例对象
    * @return 文档块的集合实例对象
    */
   public Blocks getBlocks() {
      return this.blocks;
   }

   /**
    * 返回文档头实例对象
    * @return 文档头实例对象
    */
   public CADHeader getHeader() {
      return this.header;
   }

   /**
    * 返回文档表的实例对象
    * @return 文档表的实例对象
    */
   public Tables getTables() {
      return this.tables;
   }

   // 插入块中尚未返回的实体
   private Iterator pendingItems = new ArrayList().iterator();

   /**
    * 重新打开文件，使读取位置回到文件开头
    */
   public final void goToBegin(){
      try {
         close();
         // The extents are saved before open, because open replaces the header with a new one and
         // the reread would otherwise lose them.
         CADSimplePoint currentEXTMIN = this.getHeader().getEXTMIN();
         CADSimplePoint currentEXTMAX = this.getHeader().getEXTMAX();
         open(this.fileName);
         this.getHeader().setEXTMIN(currentEXTMIN);
         this.getHeader().setEXTMAX(currentEXTMAX);
         this.pendingItems = new ArrayList().iterator();
      } catch (IOException ex) {
         MessageCentre.get().log(this, "Error: Coudn't reopen DXF file " +
                this.fileName,
                                 2);
         // Failure is wrapped in an unchecked exception since goToBegin declares none.
         throw new RuntimeException("Coudn't reopen DXF file " + this.fileName, ex);
      }
   }

   /**
    * 用来从一个DXF 文件中创建新的DXF 文档实体。这个方法有一个输入参数fileName，
    * 它是一个数据文件的名称，数据要从这里分解出来
    * 
    * @param theFileName 数据文件的名称
    * @throws IOException 数据文件的名称不存在
    */
   public final void open(String theFileName) throws IOException {
      boolean toggle = DXFTokenizer.toggle;
      // Fresh section objects are made on each call, so a second open doesn't mix in data from an
      // earlier read.
      this.header = new Header(this);
      this.tables = new Tables(this);
      this.blocks = new Blocks(this);
      this.entities = new Entities(this);
      this.pendingItems = new ArrayList().iterator();
      this.fileName = theFileName;
      this.tokenizer = new DXFTokenizer(this.fileName, this.verbose);
      try {
         // The first token's key decides the layout: 6 starts section parsing, 3 leaves the
         // switch, and any other key is reported through badInstruction.
         this.tokenizer.nextToken();
         switch (tokenizer.getKey()) {
   	         case 3:
   	        	 break;
   	         case 6:
   	            readSections();
   	            if(toggle){
   	            	DXFObject.toggle = !DXFObject.toggle;
   	            	break;
   	            }
   	            return;
   	         default:
   	            tokenizer.badInstruction();
   	            return;
         }
      } catch (IOException e) {
         // A file that can't be read to the end is not left open.
         this.tokenizer.close();
         throw e;
      }
      
      if(!toggle)
    	  return;
      tokenizer.badInstruction();
     
   }

  /**
   * 可能IO错误。
   * 
   * @return 重新打开文档以备未来的文档请求读取操作
   * @throws IOException 重新打开文档可能产生IO 错误
   */
   public CADDocument reopen() throws IOException {
      if(fileName == null) {
         throw new IOException("File name was not settled; use \"open(String)\" mrthod before");
      }
      // A separate document is built so this one's tokenizer position is untouched; it then gets
      // this header's extents.
      CADDocument result = new DXFDocument();
      result.open(this.fileName);
      result.getHeader().setEXTMAX(this.getHeader().getEXTMAX());
      result.getHeader().setEXTMIN(this.getHeader().getEXTMIN());
      return result;
   }

   /**
    * 用来关闭一个打开的DXF 文档
    * @throws IOException 如果关闭一个DXF 文档时候发生IO 异常，则抛出该异常
    */
   public final void close() throws IOException {
      this.tokenizer.close();
   }
//********************************************************************
   /** internal use only */
   private final void readSections () throws IOException {
     boolean toggle = DXFTokenizer.toggle;
	   
     // Each pass dispatches on the current key to a section reader and then advances one token;
     // key 4 ends the loop.
     while (tokenizer.getKey() != 4) {  
       
       // 设置toggle时，各分支依次落入下一个分支
       switch (tokenizer.getKey()) {
         case 5:
           header.readDXF(tokenizer);
           if(!toggle)
        	   break;
         case 8:
           tables.readDXF(tokenizer);
           if(!toggle)
        	   break;
           
         case 1:

           blocks.readDXF(tokenizer);
           if(!toggle)
        	   break;
         default:
         	
           // A key with no section reader is reported through badInstruction, and the loop still
           // advances past it.
           tokenizer.badInstruction();
           break;
       }
       tokenizer.nextToken();
       
       if(toggle)
		   break;
     }
   }// end of readSections

   /**
    * 用来读取什么是CAD文件里列举的下一个CAD 实体对象。正如下面所述，实体可能从文档中进行迭代浏览和过滤
    * @return 下一个CAD 实体对象
    * @throws IOException 读取下一个CAD 实体对象可能发生IO 错误
    * 
    */
   public CADEntity readNext() throws IOException {
      CADEntity entity = null;
      // Items left over from an insert are returned before the tokenizer is read again.
      if (pendingItems.hasNext()) {
         entity = (CADEntity)pendingItems.next();
      }
      else {
         entity = entities.readDXF(tokenizer);
         if (entity != null && entity instanceof CADInsert) {
            // Get pending entities stored in a block being inserted
            pendingItems = ((CADInsert)entity).items().iterator();
            // An insert whose block has no items is returned as the insert itself.
            if (pendingItems.hasNext()) {
               entity = (CADEntity)pendingItems.next();
            }
         }
      }
      // A null from entities.readDXF is passed straight back.
      return entity;
   }

   /**
    * 与readNext()相同，参数index未被使用
    * @param index 未使用
    * @return DXF 实体对象信息
    * @throws IOException 可能发生IO 异常
    */
   public CADEntity readNext(int index) throws IOException {

       // Same steps as readNext(); index is never read.
       CADEntity entity = null;
       if (pendingItems.hasNext()) {
           entity = (CADEntity)pendingItems.next();
       }
       else {
           entity = entities.readDXF(tokenizer
                                     );
           if (entity != null && entity instanceof CADInsert) {
               // Get pending entities stored in a block being inserted
               pendingItems = ((CADInsert)entity).items().iterator();
               if (pendingItems.hasNext()) {
                   entity = (CADEntity)pendingItems.next();
               }
           }
       }
       return entity;
   }
   //******************************************************************************
  /**
   * 用来返回一个DXF 文档的文件名
   * @return 用来返回一个DXF 文档的文件名称
   */
   public String getName() {
      // Null until open has been called.
      return fileName;
   }
}
