package com.pelvovex.fw.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is a SORT utility class.
 */

public class ResultListSort {

	/**
	 * Sort a list for any field in VO<br>
	 * The method getXXX need for get any propertity value in VO<br>
	 * <b>
	 * @param sortList List
	 * @param sortFieldDescriptors List
	 *
	 */
	public static void sortListCompound(List sortList, List sortFieldDescriptors) throws Exception{
		// Returns with the list unchanged when there is nothing to sort or no sort field is given.
		if(sortList.isEmpty() || sortFieldDescriptors.isEmpty()){
		    return;
		}
		final int sortComp = sortFieldDescriptors.size();
		Method[] method = new Method[sortComp];
		for (int i=0;i<sortComp;i++) {
			// Getters are resolved once, from the runtime class of the first element. Any element
			// that is not that class or a subclass fails in invoke, and the sort ends with an error.
			method[i] = getMethodObject(sortList.get(0).getClass().getName(), ((SortFieldDescriptor)sortFieldDescriptors.get(i)).getFieldName());
		}
		final Method[] theMethod = method;
		// Collections.sort is stable, so elements equal on every field keep their current relative
		// order.
		Collections.sort(sortList,new Comparator(){			
			public int compare(Object o1, Object o2){
				Object[] vo1FieldValue = new Object[sortComp];
				Object[] vo2FieldValue = new Object[sortComp];
				int i =0;
				int j = sortComp;
				SortFieldDescriptor sfd = null;
				for(int i1=0;i1<sortComp;i1++){
					// A failing getter is rethrown unchecked and ends the sort. SLCollator sorts
					// null before any non-null value.
					try{
						vo1FieldValue[i1] = theMethod[i1].invoke(o1);
						vo2FieldValue[i1] = theMethod[i1].invoke(o2);
					}catch (Exception ex){
						throw new RuntimeException(ex);
					}
				}
				SLCollator myCollator = new SLCollator();
				int comparisonResult = 0;
 				// i is the current field and j the number of fields left, the current one
 				// included.
 				sfd = (SortFieldDescriptor) sortFieldDescriptors.get(i);
		        // Any order other than ORDER_ASC sorts descending by swapping the operands. This
		        // includes the char 0 of a descriptor whose order was never set.
		        if (sfd.getOrder()==SortFieldDescriptor.ORDER_ASC )	{
		            comparisonResult = myCollator.compare(vo1FieldValue[i], vo2FieldValue[i]);
		        } else {
		            comparisonResult = myCollator.compare(vo2FieldValue[i], vo1FieldValue[i]);
		        }
				// With one field left there is no tie-breaker, so its result is final even when
				// zero.
				if(j == 1){
					return comparisonResult;
				}
				// The next field is tried only on a tie. For example, with fields name then age,
				// age is compared only when both names are equal.
				while(comparisonResult==0){
					++i;
					--j;
					sfd = (SortFieldDescriptor) sortFieldDescriptors.get(i);
				    if (sfd.getOrder() == SortFieldDescriptor.ORDER_ASC ) {
				        comparisonResult = myCollator.compare(vo1FieldValue[i], vo2FieldValue[i]);
				    } else {
				        comparisonResult = myCollator.compare(vo2FieldValue[i], vo1FieldValue[i]);
				    }
					if(j == 1){
						return comparisonResult;
					}
				}
				return comparisonResult;
			}
		});
	}

	/**
	 * Sort a list for it's fields in VO<br>
	 * The method getXXX need for get any propertity value in VO<br>
	 * Example :
	 * <code>
	 * sortListCompoundAsc(listInfo, new String[] {"name"});
	 * </code>
	 * name is name field in VO, and first letter has been uppercase in method calling<br>
	 * <b>
	 * @param sortList List
	 * @param sortFields String[]
	 * @exception Exception
	 */
	public static void sortListCompoundAsc(List sortList, String[] sortFields) throws Exception{
		// An empty sortList throws from get(0) here, since there is no empty check.
		final int sortComp = sortFields.length;
		Method[] method = new Method[sortComp];
		for (int i=0;i<sortComp;i++) {
			method[i] = getMethodObject(sortList.get(0).getClass().getName(), sortFields[i]);
		}
		final Method[] theMethod = method;
		Collections.sort(sortList,new Comparator(){			
			public int compare(Object o1, Object o2){
				Object[] vo1FieldValue = new Object[sortComp];
				Object[] vo2FieldValue = new Object[sortComp];
				for(int i =0;i<sortComp;i++){
					try{
						vo1FieldValue[i] = theMethod[i].invoke(o1);
						vo2FieldValue[i] = theMethod[i].invoke(o2);
					}catch (Exception ex){
						throw new RuntimeException(ex);
					}
				}
				SLCollator myCollator = new SLCollator();
				// Every field compares ascending. Ties are broken field by field, in the order
				// given in sortFields.
				int comparisonResult = myCollator.compare(vo1FieldValue[0], vo2FieldValue[0]);
				int i =0;
				int j = sortComp;
				if(j == 1){
					return comparisonResult;
				}
				while(comparisonResult==0){
					++i;
					--j;
					comparisonResult = myCollator.compare(vo1FieldValue[i], vo2FieldValue[i]);
					if(j == 1){
						return comparisonResult;
					}
				}
				return comparisonResult;

			}
		});
	}

	/**
	 * Sort a list for it's fields in VO<br>
	 * The method getXXX need for get any propertity value in VO<br>
	 * Example :<code>
	 * sortListCompoundDesc(listInfo, new String[] {"name"});
	 * </code>
	 * name is name field in VO, and first letter has been uppercase in method calling<br>
	 * <b>
	 * @param sortList List
	 * @param sortFields String[]
	 * @exception Exception
	 */
	public static void sortListCompoundDesc(List sortList, String[] sortFields) throws Exception{
		final int sortComp = sortFields.length;
		Method[] method = new Method[sortComp];
		for (int i=0;i<sortComp;i++) {
			method[i] = getMethodObject(sortList.get(0).getClass().getName(), sortFields[i]);
		}
		final Method[] theMethod = method;
		Collections.sort(sortList,new Comparator(){			
			public int compare(Object o1, Object o2){
				Object[] vo1FieldValue = new Object[sortComp];
				Object[] vo2FieldValue = new Object[sortComp];
				for(int i =0; i<sortComp; i++){
					try{
						vo1FieldValue[i] = theMethod[i].invoke(o1);
						vo2FieldValue[i] = theMethod[i].invoke(o2);
					}catch (Exception ex){
						throw new RuntimeException(ex);
					}
				}
				SLCollator myCollator = new SLCollator();
				// Operands are swapped on every field, so all fields sort descending and nulls
				// come last.
				int comparisonResult = myCollator.compare(vo2FieldValue[0], vo1FieldValue[0]);
				int i =0;
				int j = sortComp;
				if(j == 1){
					return comparisonResult;
				}
				while(comparisonResult==0){
					++i;
					--j;
					comparisonResult = myCollator.compare(vo2FieldValue[i], vo1FieldValue[i]);
					if(j == 1){
						return comparisonResult;
					}
				}
				return comparisonResult;
			}
		});
	}

	/**
	 * Sort alist for it's field in VO<br>
	 * The method getXXX need for get any propertity value in VO<br>
	 * Example:
	 * <code>
	 * sortListByFieldAsc(listInfo, "name");
	 *</code>
	 * name is name field in VO, and first letter has been uppercase in method calling<br>
	 * <b>
	 * @param sortList List
	 * @param sortField String
	 * @exception Exception
	 */
	public static void sortListByFieldAsc(List sortList, String sortField) throws Exception{
		if(sortList.isEmpty()){
		    return;
		}

		// Resolved once from the first element's class. For example, "name" calls getName().
		final Method method = getMethodObject(sortList.get(0).getClass().getName(), sortField);

		Collections.sort(sortList,new Comparator(){			
			public int compare(Object o1, Object o2){
				Object vo1FieldValue = null;
				Object vo2FieldValue = null;
				try{
					vo1FieldValue = method.invoke(o1);
					vo2FieldValue = method.invoke(o2);
				}catch (Exception ex){
					throw new RuntimeException(ex);
				}
		        SLCollator myCollator = new SLCollator();
		        return myCollator.compare(vo1FieldValue, vo2FieldValue);
			}
		});
	}

	/**
	 * Sort a list for it's field in VO<br>
	 * The method getXXX need for get any propertity value in VO<br>
	 * <code>
	 * sortListByFieldAscList(listInfo, "name");
	</code>
	 * name is name field in VO, and first letter has been uppercase in method calling<br>
	 * <b>
	 * @param sortList List
	 * @param sortField String
	 * @return List
	 * @exception Exception
	 */
	public static List sortListByFieldAscList(List sortList, String sortField) throws Exception{
		// An empty list throws from get(0). The same list instance is sorted in place and
		// returned.
		final Method method = getMethodObject(sortList.get(0).getClass().getName(), sortField);
		Collections.sort(sortList,new Comparator(){
			public int compare(Object o1, Object o2){
				Object vo1FieldValue = null;
				Object vo2FieldValue = null;
				try{
					vo1FieldValue = method.invoke(o1);
					vo2FieldValue = method.invoke(o2);
				}catch (Exception ex){
					throw new RuntimeException(ex);
				}
		        SLCollator myCollator = new SLCollator();
		        return myCollator.compare(vo1FieldValue, vo2FieldValue);
			}
		});
		return sortList;
	}

	/**
	 * Sort a list for it's field of VO<br>
	 * The method getXXX need for get any propertity value in VO<br>
	 * Example:
<code>

	 * sortListByFieldDesc(listInfo, "name");
	</code>
	 * name is name field in VO, and first letter has been uppercase in method calling<br>
	 * <b>
	 * @param sortList List
	 * @param sortField String
	 * @exception Exception
	 */
	public static void sortListByFieldDesc(List sortList, String sortField) throws Exception{
		if(sortList.isEmpty()){
		    return;
		}
		final Method method = getMethodObject(sortList.get(0).getClass().getName(), sortField);

		Collections.sort(sortList,new Comparator(){			
			public int compare(Object o1, Object o2){
				Object vo1FieldValue = null;
				Object vo2FieldValue = null;

				try{
					vo1FieldValue = method.invoke(o1);
					vo2FieldValue = method.invoke(o2);
				}catch (Exception ex){
					throw new RuntimeException(ex);
				}
		        SLCollator myCollator = new SLCollator();
		        // Swapped operands give descending order, so null values end up last.
		        return myCollator.compare(vo2FieldValue, vo1FieldValue);
			}
		});
	}


	@SuppressWarnings("unchecked")
	private static Method getMethodObject(String className, String fieldName) throws ClassNotFoundException, NoSuchMethodException
	{
		// Class.forName loads through this class's loader. A class visible only to another loader
		// throws ClassNotFoundException.
		Class c = Class.forName(className);
		// The getter name is "get" plus the field name with its first letter upper-cased, so
		// "name" gives "getName". An empty field name throws from substring, and "is" getters are
		// never found.
		String methodName = "get" +  fieldName.substring(0,1).toUpperCase() +   fieldName.substring(1,fieldName.length());
		// Only public no-argument methods are found, inherited ones included.
		return c.getMethod(methodName);
	}


}
