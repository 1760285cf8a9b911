/*
 * Decides whether one row satisfies a comparison. test reduces the left and right operand trees to
 * values for the row through the recursive evaluate. It then gives the right value to the
 * predicate as its operand and asks the predicate to match the left value. Text read from the row
 * comes back wrapped in single quotes, which the arithmetic branch uses to tell concatenation from
 * numeric math. getWhereClause and toString never evaluate; they pass the unevaluated trees on.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Row;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class ComparisonFilter extends QueryNode 
{   
  private int fieldIndex = -1;
  private int secondIndex = -1;
  private QTreeNode leftNode;
  private QTreeNode rightNode;
  
  private QueryPredicate evaluator;
  private Field field;
  
  ComparisonFilter(QTreeNode leftNode, QTreeNode rightNode, QueryPredicate evaluator) 
  {
    this.leftNode   = leftNode;
    this.rightNode = rightNode;
    this.evaluator  = evaluator;
  }
 
  /**
   * Recursively turns an operand tree into a value: Double for numbers, Date, Boolean, quoted
   * String for text fields, Object[2] for a between pair and ArrayList for a comma pair; a node
   * type that none of the checks match returns a bare new Object.
   */
  private Object evaluate(QTreeNode operand, Row record)
  {
	Object name;
	QTreeNode node = (QTreeNode)operand.clone();
	Object result = new Object();
			
	// field reference: the value is read from the row
	if (node.getNodeType() == QTreeNode.IS_FIELD_NAME)
	{
		int fieldIdx = -1;
		name = node.getUserObject();

	    fieldIdx = record.getFields().findField((String)name);
	   
	    if(record.getFields().getField(fieldIdx).isNumeric())
	    {
	    	if(record.getValue(fieldIdx)!=null)
	    	{
	    		// Numeric values are parsed from their text, so any numeric type ends up as a
	    		// Double, e.g. an Integer 5 becomes 5.0.
	    		Double temp = new Double (record.getValue(fieldIdx).toString());
	    		result = new Double(temp.doubleValue());
	    	}
	    	else
	    	{
	    		result = null;
	    	}
	    }
	   else if(record.getFields().getField(fieldIdx).isDate())
	   {
		   result = (Date)record.getValue(fieldIdx);
	   }
	   else if(record.getFields().getField(fieldIdx).isBoolean())
	   {
		   result = (Boolean)record.getValue(fieldIdx);
	   }
	   else
	   {
		   // Text is quoted, e.g. abc becomes 'abc'; a null text value becomes two quote
		   // characters rather than null.
		   if(record.getValue(fieldIdx)!=null)
		   {
		   result = "\'"+ record.getValue(fieldIdx).toString()+"\'";
		   }
		   else
		   {
			result = "\'"+""+"\'";   
		   }
	   }
	}
	
	// number
	if (node.getNodeType() == QTreeNode.IS_NUMBER_VALUE)
		{
			Double temp = new Double (node.getUserObject().toString());
			result = new Double(temp.doubleValue());
		}
	
	// date
	if (node.getNodeType() == QTreeNode.IS_DATE_VALUE)
		{
			 result = (Date)node.getUserObject();
		}
	
	// boolean
	if (node.getNodeType() == QTreeNode.IS_LOGICAL_VALUE)
	{
		 result = (Boolean)node.getUserObject();
	}
	
	// string
	if (node.getNodeType() == QTreeNode.IS_VALUE)
	{
		 // Literal strings are returned as stored, without the quotes that are added to text read
		 // from fields.
		 result = (String)node.getUserObject();	
	}

	// pair of operands, returned in order
	if (node.getNodeType() == QTreeNode.IS_BETWEEN_AND_OPERATOR)
	{
		QTreeNode child1 = (QTreeNode) node.getChildAt(0);
		QTreeNode child2 = (QTreeNode) node.getChildAt(1);
		// Child 0 becomes element 0 and child 1 becomes element 1, both evaluated against the same
		// row.
		Object obj1 = evaluate( child1, record);
		Object obj2 = evaluate( child2, record);
		Object[] results = new Object[2];
		results[0] = obj1;
		results[1] = obj2;
		return results;
	}
	
	// pair of operands, returned as a list in reverse order
	if (node.getNodeType() == QTreeNode.IS_COMMA_OPERATOR)
	{
		QTreeNode child1 = (QTreeNode) node.getChildAt(0);
		QTreeNode child2 = (QTreeNode) node.getChildAt(1);
		Object obj1 = evaluate( child1, record);
		Object obj2 = evaluate( child2, record);
		ArrayList results = new ArrayList();
		// For children a and b the list is [b, a].
		results.add(obj2);
		results.add(obj1);
		return results;
	}
		 
	// arithmetic operator
	if (node.getNodeType() == QTreeNode.IS_NUM_OPERATOR)
	{
		double res = 0.0;
		QTreeNode child1 = (QTreeNode) node.getChildAt(0);
		QTreeNode child2 = (QTreeNode) node.getChildAt(1);
		Object obj1 = evaluate( child1, record);
		Object obj2 = evaluate( child2, record);
		char div = '\'';
		
		// Any null operand makes the result null before the operator is looked at.
		if(obj1 == null || obj2 == null)
		{
			result = null;
		}
		else if(obj1.toString().charAt(0)==div || obj2.toString().charAt(0)==div) 
		{
			//then obviously one is a string so we assume that we're doing concatenation
			String newString1 = obj1.toString().indexOf(div) < 0 ? obj1.toString() : obj1.toString().substring(obj1.toString().indexOf(div)+1,obj1.toString().lastIndexOf(div));
			String newString2 = obj2.toString().indexOf(div) < 0 ? obj2.toString() : obj2.toString().substring(obj2.toString().indexOf(div)+1,obj2.toString().lastIndexOf(div));
			// Outer quotes are stripped from quoted operands and the joined text is quoted again,
			// e.g. 'ab' and 'cd' give 'abcd', and 'ab' with 3.0 gives 'ab3.0'; this branch runs
			// whatever the operator text is.
			result = "'"+newString1+newString2+"'";
			node.setNodeType(QTreeNode.IS_VALUE);
			node.setUserObject(result);
		}
		else
		{
			// The operator is chosen by the node's text, e.g. 7 and 2 under / give 3.5; text other
			// than these four operators leaves res at 0.0.
			if ( node.getUserObject().toString().equals("-"))
			{
				res = new Double(obj1.toString()).doubleValue() - new Double(obj2.toString()).doubleValue();
			}
			
			if ( node.getUserObject().toString().equals("+"))
			{
				res = new Double(obj1.toString()).doubleValue() + new Double(obj2.toString()).doubleValue();
			} 
		
			if ( node.getUserObject().toString().equals("*"))
			{
				res = new Double(obj1.toString()).doubleValue() * new Double(obj2.toString()).doubleValue();
			}
		
			if ( node.getUserObject().toString().equals("/"))
			{
				res = new Double(obj1.toString()).doubleValue() / new Double(obj2.toString()).doubleValue();
			}
			
			result = new Double ( res);
		
			// store the result on the node as a number
			node.setNodeType(QTreeNode.IS_NUMBER_VALUE);
			node.setUserObject(new Double ( res));
   		}	
	}
    
    return result;
  }

  public boolean test(Row value) 
  {
   
    // Both sides are evaluated first, and the predicate receives the right value as its operand
    // before matches tests the left one.
    Object leftValue  = evaluate(this.leftNode, value);
	Object rightValue  = evaluate(this.rightNode, value);
	
	this.evaluator.setOperand(rightValue);
	return this.evaluator.matches(leftValue);
  }
  
  public String toString() 
  {    
    // Produces text such as [ class name: left clause, right clause, predicate ].
    StringBuffer     sb = new StringBuffer();
    sb.append("[ ");
    sb.append(getClass().getName());
    sb.append(": ");  	
    sb.append(QueryEnvironment.composeClause(this.leftNode));
    sb.append(", ");
    sb.append(QueryEnvironment.composeClause(this.rightNode));
    sb.append(", ");
    sb.append(this.evaluator);
    sb.append(" ]");
    return sb.toString();
  }

  public String getWhereClause(Locale locale, boolean useTimeOfDay) 
  {
    // The predicate builds the clause from the unevaluated operand trees, and the locale and
    // time-of-day flag are passed to it unchanged.
    return this.evaluator.composeWhere(this.leftNode, this.rightNode, locale, useTimeOfDay);
  }
 
}
