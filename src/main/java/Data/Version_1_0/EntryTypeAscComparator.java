/*
 * Orders entries by display type name, not by code, so Other (7) sorts before Server (3).
 */
package Data.Version_1_0;

import java.util.Comparator;

public class EntryTypeAscComparator implements Comparator{

	public int compare(Object object1, Object object2){
		Entry entry1 = (Entry) object1;
		Entry entry2 = (Entry) object2;
		
		return entry1.getTypeName().compareTo(entry2.getTypeName());
	}
	
}
